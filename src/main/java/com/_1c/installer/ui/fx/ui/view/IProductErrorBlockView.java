/*
 * Declares a block that shows an error text with a collapsible details pane, whose expanded state
 * can be both set and read, plus an action for the details link.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public interface IProductErrorBlockView extends IView
{
	void setDetailsLinkAction(EventHandler<ActionEvent> eh);
	void setDetailsTitledPaneExpanded(boolean expanded);
	boolean getDetailsTitledPaneExpanded();
	void setErrorText(String text);
	void setTextAreaAutoResizeble();
}
