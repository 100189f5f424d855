/*
 * Adapts a TextField to the form-field contract, using its text as the validated String value.
 * Instances come from the Builder, which requires a text field. Hiding the field makes both label
 * and text field unmanaged, so the surrounding layout closes the gap.
 */
package com._1c.installer.ui.fx.forms;

import com.google.common.base.Preconditions;

import javafx.scene.control.TextField;

import javax.annotation.Nonnull;

public final class FxTextField extends AbstractFormField<String> implements IFxTextField {

    private final TextField delegate;


    @Nonnull
    public static Builder builder(String name) {
        return new Builder(name);
    }


    private FxTextField(Builder b) {
        // textProperty changes on each edit, so the validators rerun as the user types.
        super(b, b.textField, b.textField.textProperty());
        delegate = b.textField;
    }

    @Override
    public boolean isVisible() {
        return delegate.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        delegate.setVisible(visible);
        // Unmanaging the field lets its parent reflow without leaving an empty slot.
        delegate.setManaged(visible);
    }

    @Override
    public boolean isEnabled() {
        return !delegate.isDisabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        delegate.setDisable(!enabled);
    }

    /**
     * Builder for {@link FxTextField}.
     */
    public static final class Builder extends AbstractBuilder<Builder> {

        private TextField textField;

        private Builder(String name) {
            super(name);
        }

        public Builder textField(TextField textField) {
            Preconditions.checkArgument(textField != null, "textField must not be null");
            this.textField = textField;
            return this;
        }

        public FxTextField build() {
            // Calling build without textField throws IllegalStateException.
            Preconditions.checkState(textField != null, "textField is not set");
            return new FxTextField(this);
        }

    }
}
