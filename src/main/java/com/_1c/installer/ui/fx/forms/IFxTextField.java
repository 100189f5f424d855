package com._1c.installer.ui.fx.forms;

/**
 * Simple {@link IFormField} wrapper for JavaFX text field, combined with label.
 */
public interface IFxTextField extends IFormField<String> {
}
