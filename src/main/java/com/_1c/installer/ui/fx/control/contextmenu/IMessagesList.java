/*
 * Localizable context-menu labels; the shared Messages instance comes from LocalizableFactory, and
 * each method declares its English default text through DefaultString.
 */
package com._1c.installer.ui.fx.control.contextmenu;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

@Localizable
public interface IMessagesList {

    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("Copy")
    String copyToClipboard();

    @DefaultString("Copy link address")
    String copyLinkToClipboard();

    @DefaultString("Copy error message")
    String copyErrorToClipboard();

    @DefaultString("Select all")
    String selectAll();
}
