package com._1c.installer.ui.fx.forms;

import javafx.beans.property.ReadOnlyBooleanProperty;

import javax.annotation.Nonnull;

/**
 * Interface for form with fields that can be fetched and checked for validity.
 */
public interface IForm {

    /**
     * @return whether the form is in the valid state
     */
    boolean isValid();

    /**
     * Observable boolean property holding the information about the "validity" of the form.
     *
     * @return the validity observable value
     */
    @Nonnull ReadOnlyBooleanProperty validProperty();

    /**
     * Fetch a particular field from the form.
     *
     * @param fieldName the name of the field to fetch
     *
     * @return the field
     */
    @Nonnull <F extends IFormField<?>> F getField(String fieldName);

}
