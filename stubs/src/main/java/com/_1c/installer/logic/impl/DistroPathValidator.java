// Stand-in for the installer logic library: checks a distro folder the user gave.
package com._1c.installer.logic.impl;

import static com._1c.installer.logic.impl.IMessagesList.Messages;

import com._1c.installer.logic.distro.IDistroPathValidator;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The folder must exist, be readable and hold the distro descriptor.
 */
final class DistroPathValidator implements IDistroPathValidator {

    @Override
    public void validateSourceDirectory(Path sourceDirectory) {
        String path = sourceDirectory.toString();
        if (!Files.exists(sourceDirectory)) {
            throw new DistroException(Messages.distroFolderMissing(path), null);
        }
        if (!Files.isDirectory(sourceDirectory)) {
            throw new DistroException(Messages.distroNotFolder(path), null);
        }
        if (!Files.isReadable(sourceDirectory)) {
            throw new DistroException(Messages.distroNotReadable(path), null);
        }
        if (!Files.isRegularFile(sourceDirectory.resolve(Distro.DESCRIPTOR))) {
            throw new DistroException(Messages.distroDescriptorMissing(path, Distro.DESCRIPTOR), null);
        }
    }
}
