// Stand-in for the chassis gears library: an amount of bytes.
package com._1c.chassis.gears.bytesize;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * An amount of bytes with a human readable form.
 */
public final class ByteSize {

    private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB", "EB" };

    private final long bytes;

    private ByteSize(long bytes) {
        this.bytes = bytes;
    }

    /**
     * @param bytes the number of bytes, negative for space that is freed
     * @return the size
     */
    @Nonnull
    public static ByteSize ofBytes(long bytes) {
        return new ByteSize(bytes);
    }

    /**
     * @return the size with its unit in steps of 1024, e.g. {@code "512 B"} or {@code "1.4 GB"}
     */
    @Nonnull
    public String toHumanReadableString() {
        if (Math.abs((double) bytes) < 1024) {
            return bytes + " " + UNITS[0];
        }
        double value = Math.abs((double) bytes);
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%s%.1f %s", bytes < 0 ? "-" : "", value, UNITS[unit]);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ByteSize && ((ByteSize) obj).bytes == bytes;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(bytes);
    }

    @Override
    public String toString() {
        return toHumanReadableString();
    }
}
