// Stand-in for the packaging model library: the years of a product's copyright.
package com._1c.packaging.model.shared;

import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The copyright years of a product: since a year, till a year or open-ended.
 */
public final class CopyrightPeriod {

    private final int since;

    @Nullable
    private final Integer till;

    /**
     * @param since the first year
     * @param till the last year, not before {@code since}, or {@code null} when open-ended
     */
    public CopyrightPeriod(int since, @Nullable Integer till) {
        Preconditions.checkArgument(till == null || till >= since, "till %s is before since %s", till, since);
        this.since = since;
        this.till = till;
    }

    /**
     * @return the first year
     */
    public int getSince() {
        return since;
    }

    /**
     * @return the last year, or {@code null} when open-ended
     */
    @Nullable
    public Integer getTill() {
        return till;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CopyrightPeriod && ((CopyrightPeriod) obj).since == since
                && Objects.equals(((CopyrightPeriod) obj).till, till);
    }

    @Override
    public int hashCode() {
        return Objects.hash(since, till);
    }
}
