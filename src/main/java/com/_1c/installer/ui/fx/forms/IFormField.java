/*
 * Contract for a named, labelled form field that holds an observable value, runs validators on it,
 * and reports validity.
 */
package com._1c.installer.ui.fx.forms;

import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyProperty;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Generic interface for form field.
 */
public interface IFormField<T> {

    /**
     * Style class added to a control while its value fails validation. Stylesheets can select it
     * to highlight the field.
     */
    String FIELD_ERROR_STYLE_CLASS = "validation-error";

    @Nonnull String getName();

    @Nullable String getLabel();

    void setLabel(@Nullable String label);

    @Nullable T getValue();

    void setValue(@Nullable T value);

    Property<T> valueProperty();

    boolean isValid();

    @Nonnull ReadOnlyProperty<Boolean> validProperty();

    void addValidator(IFieldValidator<T> validator);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isEnabled();

    void setEnabled(boolean enabled);

}
