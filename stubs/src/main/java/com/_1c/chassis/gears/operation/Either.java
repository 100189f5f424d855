// Stand-in for the chassis gears library: a value that is one of two alternatives.
package com._1c.chassis.gears.operation;

import java.util.function.Consumer;

import javax.annotation.Nonnull;

/**
 * Holds either a left value (by convention an error) or a right value.
 *
 * @param <L> the left type
 * @param <R> the right type
 */
public final class Either<L, R> {

    private final boolean left;

    private final L leftValue;

    private final R rightValue;

    private Either(boolean left, L leftValue, R rightValue) {
        this.left = left;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
    }

    /**
     * @param value the left value
     * @return an Either holding the left value
     */
    @Nonnull
    public static <L, R> Either<L, R> fromLeft(L value) {
        return new Either<>(true, value, null);
    }

    /**
     * @param value the right value
     * @return an Either holding the right value
     */
    @Nonnull
    public static <L, R> Either<L, R> fromRight(R value) {
        return new Either<>(false, null, value);
    }

    /**
     * Passes the held value to the matching consumer.
     *
     * @param onLeft called when a left value is held
     * @param onRight called when a right value is held
     */
    public void consume(@Nonnull Consumer<? super L> onLeft, @Nonnull Consumer<? super R> onRight) {
        if (left) {
            onLeft.accept(leftValue);
        } else {
            onRight.accept(rightValue);
        }
    }
}
