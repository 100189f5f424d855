/*
 * Declares a block of links. Each link is created with an id, a text and a url, and every other
 * method then addresses it by that id for styling, tooltip, action and an optional context menu.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public interface IProductAfterInstallBlockView extends IView
{
	void createLink(String linkId, String text, String url);
	void addLinkStyClass(String linkId, String styClass);
	void removeLinkStyClass(String linkId, String styClass);
	void setLinkTooltip(String linkId, String tipText);
	void setLinkAction(String linkId, EventHandler<ActionEvent> eh);
	void resetLinkActions();
	boolean hasLinks();
	
	void addContextMenu(String linkId);
	void addContextMenuItem(String linkId, String itemName, EventHandler<ActionEvent> eh);
	/**
	 * Lets a caller check for an item name before adding another item with that name under the
	 * same link.
	 */
	boolean hasContextMenuItemWithName(String linkId, String itemName);
}
