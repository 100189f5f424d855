package com._1c.installer.ui.fx.forms;

import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A field runs its validators in the order added. The first error returned is the one shown.
 */
public interface IFieldValidator<T> {

    /**
     * Performs validation of field value.
     *
     * @return Either empty optional (which means success), or validation error message
     */
    @Nonnull Optional<String> validate(@Nullable T value);

}
