// Stand-in for the installer logic library: the user texts of the installation run.
package com._1c.installer.logic.impl.session.install;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

/**
 * User texts of the installation run.
 */
@Localizable
interface IMessagesList {

    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("The user \"{0}\" already exists, so it cannot be created.")
    String userExists(String username);

    @DefaultString("The user \"{0}\" does not exist, so it cannot be updated.")
    String userMissing(String username);

    @DefaultString("These installation folders already hold files:")
    String foldersNotEmpty();

    @DefaultString("Retry removes their content and installs again.")
    String foldersRetry();

    @DefaultString("{0} needs {1} of memory; this computer has {2}.")
    String notEnoughMemory(String product, String needed, String available);

    @DefaultString("The distro file \"{0}\" has no valid certificate.")
    String distroNotSigned(String file);

    @DefaultString("The installer component \"{0}\" has no valid certificate.")
    String installerNotSigned(String name);

    @DefaultString("The product {0} has no valid certificate.")
    String productNotSigned(String name);

    @DefaultString("The component {0} has no valid certificate.")
    String componentNotSigned(String name);

    @DefaultString("Installation of {0} {1}")
    String installStep(String product, String version);

    @DefaultString("Uninstallation of {0} {1}")
    String uninstallStep(String product, String version);

    @DefaultString("Modification of {0} {1}")
    String modifyStep(String product, String version);

    @DefaultString("Removing the earlier content of {0}...")
    String clearing(String folder);

    @DefaultString("Copying {0}...")
    String copying(String file);

    @DefaultString("Removing {0}...")
    String removing(String file);

    @DefaultString("Finishing...")
    String finishing();

    @DefaultString("The files of the component \"{0}\" are missing in the distro: {1}")
    String payloadMissing(String component, String folder);

    @DefaultString("Cannot copy \"{0}\": {1}")
    String cannotCopy(String file, String reason);

    @DefaultString("Cannot remove \"{0}\": {1}")
    String cannotRemove(String file, String reason);

    @DefaultString("{0} failed: {1}")
    String stepFailed(String step, String reason);

    @DefaultString("{0} has been interrupted.")
    String stepInterrupted(String step);

    @DefaultString("The changes of {0} have been rolled back.")
    String stepRolledBack(String step);

    @DefaultString("{0} The changes have been rolled back.")
    String errorRolledBack(String error);

    @DefaultString("The changes of {0} could not be rolled back: {1}")
    String rollbackFailed(String step, String reason);

    @DefaultString("Check the folders {0} and remove what is left there.")
    String checkFolders(String folders);

    @DefaultString("The installation failed: {0}")
    String runFailed(String reason);
}
