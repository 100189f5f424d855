// Stand-in for the chassis gears library: a semantic version (MAJOR.MINOR.PATCH[-PRE][+BUILD]).
package com._1c.chassis.gears.versions;

import com.google.common.base.Preconditions;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A semantic version {@code MAJOR.MINOR.PATCH[-PRE][+BUILD]}, ordered by SemVer 2.0 precedence;
 * build metadata takes part in equality and breaks ties in the order.
 */
public final class SemanticVersion implements Comparable<SemanticVersion> {

    private static final String NUMBER = "0|[1-9]\\d*";

    private static final String PRE_ID = NUMBER + "|\\d*[A-Za-z-][0-9A-Za-z-]*";

    private static final Pattern FORMAT = Pattern.compile("(" + NUMBER + ")\\.(" + NUMBER + ")\\.(" + NUMBER + ")"
            + "(?:-((?:" + PRE_ID + ")(?:\\.(?:" + PRE_ID + "))*))?"
            + "(?:\\+([0-9A-Za-z-]+(?:\\.[0-9A-Za-z-]+)*))?");

    private final int major;

    private final int minor;

    private final int patch;

    @Nullable
    private final String preRelease;

    @Nullable
    private final String build;

    private SemanticVersion(int major, int minor, int patch, @Nullable String preRelease, @Nullable String build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.preRelease = preRelease;
        this.build = build;
    }

    /**
     * Parses a version.
     *
     * @param version text like {@code 1.2.3}, {@code 1.2.3-rc.1} or {@code 1.2.3+45}
     * @return the version
     * @throws IllegalArgumentException when the text is not a semantic version
     */
    @Nonnull
    public static SemanticVersion fromString(@Nonnull String version) {
        Preconditions.checkArgument(version != null, "version must not be null");
        Matcher matcher = FORMAT.matcher(version);
        Preconditions.checkArgument(matcher.matches(), "Not a semantic version: %s", version);
        return new SemanticVersion(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
                Integer.parseInt(matcher.group(3)), matcher.group(4), matcher.group(5));
    }

    @Override
    public int compareTo(SemanticVersion other) {
        int result = Integer.compare(major, other.major);
        if (result == 0) {
            result = Integer.compare(minor, other.minor);
        }
        if (result == 0) {
            result = Integer.compare(patch, other.patch);
        }
        if (result == 0) {
            result = comparePreRelease(preRelease, other.preRelease);
        }
        if (result == 0) {
            // Not part of SemVer precedence; keeps the order consistent with equals.
            result = build == null ? (other.build == null ? 0 : -1)
                    : (other.build == null ? 1 : build.compareTo(other.build));
        }
        return result;
    }

    private static int comparePreRelease(@Nullable String a, @Nullable String b) {
        if (a == null || b == null) {
            // A release ranks above any of its pre-releases.
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.min(left.length, right.length); i++) {
            boolean leftNumeric = left[i].chars().allMatch(Character::isDigit);
            boolean rightNumeric = right[i].chars().allMatch(Character::isDigit);
            int result;
            if (leftNumeric && rightNumeric) {
                result = left[i].length() != right[i].length() ? Integer.compare(left[i].length(), right[i].length())
                        : left[i].compareTo(right[i]);
            } else if (leftNumeric != rightNumeric) {
                result = leftNumeric ? -1 : 1;
            } else {
                result = left[i].compareTo(right[i]);
            }
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(left.length, right.length);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SemanticVersion)) {
            return false;
        }
        SemanticVersion other = (SemanticVersion) obj;
        return major == other.major && minor == other.minor && patch == other.patch
                && Objects.equals(preRelease, other.preRelease) && Objects.equals(build, other.build);
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, patch, preRelease, build);
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch + (preRelease == null ? "" : "-" + preRelease)
                + (build == null ? "" : "+" + build);
    }
}
