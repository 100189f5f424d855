// Stand-in for the installer model library: disk space needed against disk space available.
package com._1c.installer.model.installed;

import com._1c.chassis.gears.bytesize.ByteSize;

import javax.annotation.Nonnull;

/**
 * The bytes an installation adds and the usable bytes of the products home's file store.
 */
public final class DiskConsumption {

    private final long usable;

    private final long delta;

    /**
     * @param usable the usable bytes
     * @param delta the bytes the installation adds
     */
    public DiskConsumption(long usable, long delta) {
        this.usable = usable;
        this.delta = delta;
    }

    @Nonnull
    public ByteSize getUseableDiskSpaceSize() {
        return ByteSize.ofBytes(usable);
    }

    @Nonnull
    public ByteSize getInstallationDelta() {
        return ByteSize.ofBytes(delta);
    }

    public boolean isEnoughSpace() {
        return delta <= usable;
    }
}
