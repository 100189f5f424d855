/*
 * Builds a vertical list of post-install hyperlinks, each reached through an id the caller
 * chooses. createLink must come first for an id, because every other per-link method looks the
 * hyperlink up in the links map by that id. The context-menu methods also need addContextMenu to
 * have run for the id before items are added or searched.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.control.contextmenu.ContextMenuFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

public class ProductAfterInstallBlockView
		implements
			IProductAfterInstallBlockView
{

	@FXML
	private VBox productAfterInstallBlockViewRoot;
	@FXML
	private VBox linksVbox;

	/**
	 * Keyed by id. Calling createLink again with an id that already exists replaces the map entry,
	 * while the earlier hyperlink stays in linksVbox.
	 */
	private Map<String,Hyperlink> links = new HashMap<String, Hyperlink>();

	@Nonnull
	@Override
	public Node getRoot()
	{
		return productAfterInstallBlockViewRoot;
	}

	@Override
	public void createLink( String id, String text, String link )
	{
		Hyperlink hyperlink = new Hyperlink();
		hyperlink.setText( text );
		hyperlink.getStyleClass().add( "ui-link" );
		hyperlink.getStyleClass().add( "next-link" );

		links.put( id, hyperlink );
		linksVbox.getChildren().add( hyperlink );
	}

	@Override
	public void addLinkStyClass( String id, String styleclass )
	{
		hyperlink( id ).getStyleClass().add( styleclass );
	}

	@Override
	public void removeLinkStyClass( String id, String styleclass )
	{
		hyperlink( id ).getStyleClass().remove( styleclass );
	}

	@Override
	public void setLinkTooltip( String id, String text )
	{
		Tooltip tooltip = new Tooltip();
		tooltip.setText( text );
		// With auto-hide off, the tooltip does not close on its own when the user clicks outside
		// it.
		tooltip.setAutoHide( false );
		hyperlink( id ).setTooltip( tooltip );
	}

	@Override
	public void setLinkAction( String id, EventHandler<ActionEvent> action )
	{
		hyperlink( id ).setOnAction( action );
	}

	@Override
	public void resetLinkActions()
	{
		// Clears the handlers but keeps the hyperlinks and their map entries, so hasLinks still
		// returns true afterwards.
		links.values().forEach( l -> l.setOnAction( null ) );
	}

	@Override
	public boolean hasLinks()
	{
		return !links.isEmpty();
	}

	@Override
	public void addContextMenu( String id )
	{
		Hyperlink hyperlink = hyperlink( id );
		// The menu starts with no items; addContextMenuItem adds them afterwards.
		hyperlink.setContextMenu( ContextMenuFactory.createContextMenu( hyperlink,
																		Collections.emptyList() ) );

	}

	@Override
	public void addContextMenuItem( String id, String name, EventHandler<ActionEvent> action )
	{
		MenuItem menuItem = new MenuItem( name );
		menuItem.setOnAction( action );
		// Every item gets this same id, whichever link or caption it belongs to.
		menuItem.setId( "product-menu-item" );
		hyperlink( id ).getContextMenu().getItems().add( menuItem );
	}

	@Override
	public boolean hasContextMenuItemWithName( String id, String name )
	{
		ContextMenu menu = hyperlink( id ).getContextMenu();
		// Compares the exact caption text, which lets a caller check for an existing entry before
		// adding another with the same name.
		return menu.getItems().stream().anyMatch( menuItem -> name.equals( menuItem.getText() ) );
	}
	
	private Hyperlink hyperlink( String id )
	{
		// Returns null for an id that createLink never registered, and the calling methods then
		// throw NullPointerException.
		return links.get( id );
	}
}
