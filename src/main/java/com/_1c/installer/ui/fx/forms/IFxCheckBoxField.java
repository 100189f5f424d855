/*
 * Boolean form field that also carries editable caption text.
 */
package com._1c.installer.ui.fx.forms;

import javax.annotation.Nullable;

public interface IFxCheckBoxField extends IFormField<Boolean> {

    void setText(@Nullable String text);

    @Nullable String getText();

}
