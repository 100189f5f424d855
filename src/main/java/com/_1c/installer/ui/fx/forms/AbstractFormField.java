/*
 * Wraps a JavaFX control's value property so that each change to the value reruns the field's
 * validators, and shows the outcome on the control as an error tooltip and style class. Subclasses
 * pass in the control and its underlying property. ValuePropertyWrapper listens to that property
 * and calls validate on every change. setValue turns off that listener-driven pass and validates
 * once itself. The optional label from the builder follows the field's visibility and enabled
 * state.
 */
package com._1c.installer.ui.fx.forms;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

abstract class AbstractFormField<T> implements IFormField<T> {

    private final String name;
    private final Control control;

    private final Label label;
    private final List<IFieldValidator<T>> validators = new ArrayList<>(2);

    private final Property<T> valueProperty;

    private final SimpleBooleanProperty validProperty = new SimpleBooleanProperty(true);
    /**
     * The plain flag backs isValid and the property backs validProperty, and validate keeps them
     * equal. Both start true and no validator runs at construction, so an initially bad value
     * reads as valid until the value changes or setValue is called.
     */
    private boolean valid = true;
    private boolean skipValidate;

    /**
     * Captured once at construction. Error tooltips are built on it, and clearing an error
     * restores it. A tooltip set on the control later is replaced at the next validation.
     */
    private String originalTooltipText;

    AbstractFormField(AbstractBuilder<?> b, Control control, Property<T> originalValueProperty) {
        name = b.name;
        this.control = control;
        label = b.label;
        // Constructing the wrapper attaches the validation listener to the original property, so
        // validation is live from here on.
        valueProperty = new ValuePropertyWrapper(originalValueProperty);
        Tooltip tooltip = control.getTooltip();
        if (tooltip != null) {
            originalTooltipText = tooltip.getText();
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return name;
    }

    @Nullable
    @Override
    public String getLabel() {
        // Returns null when the field was built without a label.
        return label == null ? null : label.getText();
    }

    @Override
    public void setLabel(@Nullable String label) {
        if (this.label != null) {
            this.label.setText(label);
        }
    }

    @Nullable
    @Override
    public T getValue() {
        return valueProperty.getValue();
    }

    @Override
    public void setValue(@Nullable T value) {
        // The flag mutes the listener-triggered validate during the write, and the explicit call
        // below then validates exactly once. That call also runs when the value is unchanged,
        // where the change listener would stay silent.
        skipValidate = true;
        valueProperty.setValue(value);
        skipValidate = false;
        validate(value);
    }

    @Override
    public Property<T> valueProperty() {
        return valueProperty;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Nonnull
    @Override
    public ReadOnlyBooleanProperty validProperty() {
        return validProperty;
    }

    @Override
    public void addValidator(IFieldValidator<T> validator) {
        validators.add(validator);
    }

    @Override
    public void setVisible(boolean visible) {
        // setManaged as well as setVisible, so a hidden label also gives up its layout space.
        // Subclasses handle the control itself.
        if (label != null) {
            label.setVisible(visible);
            label.setManaged(visible);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (label != null) {
            label.setDisable(!enabled);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "name='" + name + '\'' +
                ", valid=" + valid +
                '}';
    }


    /**
     * Validators run in the order they were added, and the first error wins. With validators
     * [returns empty, returns "Required"], the tooltip shows "Required" and valid becomes false.
     * With no validators, the field is always valid.
     */
    private void validate(@Nullable T value) {
        if (skipValidate) {
            return;
        }

        boolean ok = true;
        for (IFieldValidator<T> validator : validators) {
            Optional<String> error = validator.validate(value);
            if (error.isPresent()) {
                ok = false;
                showErrorOnField(error.get());
                break;
            }
        }
        if (ok) {
            clearErrorFromField();
        }
        valid = ok;
        validProperty.set(valid);
    }

    private void showErrorOnField(String text) {
        StringBuilder sb = new StringBuilder();
        // With original tooltip "Install path" and error "Required", the tooltip becomes "Install
        // path\n\nRequired".
        if (!Strings.isNullOrEmpty(originalTooltipText)) {
            sb.append(originalTooltipText).append("\n\n");
        }
        sb.append(text);
        control.setTooltip(new Tooltip(sb.toString()));

        ObservableList<String> classes = control.getStyleClass();
        // The check avoids stacking duplicate style classes when successive validations fail.
        if (!classes.contains(FIELD_ERROR_STYLE_CLASS)) {
            classes.add(FIELD_ERROR_STYLE_CLASS);
        }
    }

    private void clearErrorFromField() {
        if (!Strings.isNullOrEmpty(originalTooltipText)) {
            control.setTooltip(new Tooltip(originalTooltipText));
        } else {
            // With no original tooltip text, the error tooltip is removed entirely.
            control.setTooltip(null);
        }
        control.getStyleClass().remove(FIELD_ERROR_STYLE_CLASS);
    }


    /**
     * Base builder for form fields.
     */
    abstract static class AbstractBuilder<B extends AbstractBuilder<B>> {

        private final String name;
        private Label label;

        protected AbstractBuilder(String name) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name must not be null or empty");
            this.name = name;
        }

        public B label(@Nullable Label label) {
            this.label = label;
            // The unchecked cast holds because B is meant to be the concrete subclass itself, per
            // the self-referencing bound.
            return (B) this;
        }

    }

    /**
     * Forwards every call to the original property. Its only extra role is keeping the validation
     * listener in place.
     */
    private class ValuePropertyWrapper implements Property<T> {

        private final Property<T> originalValueProperty;
        private final ChangeListener<T> validationListener;

        ValuePropertyWrapper(Property<T> originalValueProperty) {
            this.originalValueProperty = originalValueProperty;
            validationListener = (observable, oldValue, newValue) -> validate(newValue);
            this.originalValueProperty.addListener(validationListener);
        }

        @Override
        public void bind(ObservableValue<? extends T> observable) {
            originalValueProperty.bind(observable);
        }

        @Override
        public void unbind() {
            originalValueProperty.unbind();
        }

        @Override
        public boolean isBound() {
            return originalValueProperty.isBound();
        }

        @Override
        public void bindBidirectional(Property<T> other) {
            originalValueProperty.bindBidirectional(other);
        }

        @Override
        public void unbindBidirectional(Property<T> other) {
            originalValueProperty.unbindBidirectional(other);
        }

        @Override
        public Object getBean() {
            return originalValueProperty.getBean();
        }

        @Override
        public String getName() {
            return originalValueProperty.getName();
        }

        @Override
        public void addListener(ChangeListener<? super T> listener) {
            // Re-adding validationListener after each new change listener keeps it last among
            // those added through the wrapper. Because JavaFX notifies in registration order,
            // those listeners run before the field revalidates.
            originalValueProperty.removeListener(validationListener);
            originalValueProperty.addListener(listener);
            originalValueProperty.addListener(validationListener);
        }

        @Override
        public void removeListener(ChangeListener<? super T> listener) {
            originalValueProperty.removeListener(listener);
        }

        @Override
        public T getValue() {
            return originalValueProperty.getValue();
        }

        @Override
        public void setValue(T value) {
            originalValueProperty.setValue(value);
        }

        /**
         * Invalidation listeners are forwarded without any reordering.
         */
        @Override
        public void addListener(InvalidationListener listener) {
            originalValueProperty.addListener(listener);
        }

        @Override
        public void removeListener(InvalidationListener listener) {
            originalValueProperty.removeListener(listener);
        }

    }
}
