/*
 * Adapts a CheckBox to the form-field contract, using its selected state as the validated Boolean
 * value. Instances come only from the Builder, which requires a check box before build. Visibility
 * and enablement are applied to both the label and the box. Unlike the text field, a hidden box
 * stays managed and keeps its layout space.
 */
package com._1c.installer.ui.fx.forms;

import com.google.common.base.Preconditions;

import javafx.scene.control.CheckBox;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class FxCheckBoxField extends AbstractFormField<Boolean> implements IFxCheckBoxField {

    private final CheckBox delegate;


    @Nonnull
    public static Builder builder(String name) {
        return new Builder(name);
    }


    private FxCheckBoxField(Builder b) {
        // Passing selectedProperty means every toggle reruns the validators.
        super(b, b.checkBox, b.checkBox.selectedProperty());
        delegate = b.checkBox;
    }

    @Override
    public boolean isVisible() {
        return delegate.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Only visibility changes here. The box is not unmanaged, so its space in the layout
        // remains.
        delegate.setVisible(visible);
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

    @Override
    public void setText(@Nullable String text) {
        // This is the box's caption, separate from the label and from the validated value.
        delegate.setText(text);
    }

    @Nullable
    @Override
    public String getText() {
        return delegate.getText();
    }

    /**
     * Builder for {@link FxCheckBoxField}.
     */
    public static final class Builder extends AbstractBuilder<Builder> {

        private CheckBox checkBox;

        private Builder(String name) {
            super(name);
        }

        public Builder checkBox(CheckBox checkBox) {
            Preconditions.checkArgument(checkBox != null, "checkBox must not be null");
            this.checkBox = checkBox;
            return this;
        }

        public FxCheckBoxField build() {
            // Calling build without checkBox throws IllegalStateException.
            Preconditions.checkState(checkBox != null, "checkBox is not set");
            return new FxCheckBoxField(this);
        }

    }
}
