// Stand-in for the installer logic library: the user texts of the logic.
package com._1c.installer.logic.impl;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

/**
 * User texts of the logic implementation.
 */
@Localizable
interface IMessagesList {

    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("The distro folder \"{0}\" does not exist.")
    String distroFolderMissing(String path);

    @DefaultString("\"{0}\" is not a folder.")
    String distroNotFolder(String path);

    @DefaultString("The distro folder \"{0}\" cannot be read.")
    String distroNotReadable(String path);

    @DefaultString("The folder \"{0}\" holds no distro (the file {1} is missing).")
    String distroDescriptorMissing(String path, String descriptor);

    @DefaultString("The distro descriptor \"{0}\" is invalid: {1}")
    String distroDescriptorInvalid(String path, String reason);

    @DefaultString("The products home must be an absolute path.")
    String homeNotAbsolute();

    @DefaultString("\"{0}\" is a file, not a folder.")
    String homeIsFile(String path);

    @DefaultString("There is no permission to write into \"{0}\".")
    String homeNotWritable(String path);

    @DefaultString("Products are already installed in \"{0}\"; the products home cannot be changed.")
    String homeCannotChange(String path);

    @DefaultString("The user name must start with a lowercase Latin letter or \"_\" and contain only lowercase Latin letters, digits, \"_\" and \"-\".")
    String linuxUsernameInvalid();

    @DefaultString("The user name must not contain the characters \" / \\ [ ] : ; | = , + * ? < > @ or end with a dot.")
    String windowsUsernameInvalid();

    @DefaultString("The user name must not be longer than {0} characters.")
    String usernameTooLong(int max);

    @DefaultString("The description must not contain \":\" or line breaks.")
    String descriptionInvalid();

    @DefaultString("The description must not be longer than {0} characters.")
    String descriptionTooLong(int max);

    @DefaultString("The password must not contain control characters.")
    String passwordInvalid();

    @DefaultString("The password must not be longer than {0} characters.")
    String passwordTooLong(int max);

    @DefaultString("The group name must start with a lowercase Latin letter or \"_\" and contain only lowercase Latin letters, digits, \"_\" and \"-\".")
    String groupInvalid();

    @DefaultString("Collecting the failure reports...")
    String exportCollecting();

    @DefaultString("Adding {0}...")
    String exportAdding(String file);

    @DefaultString("The reports are exported.")
    String exportDone();
}
