/*
 * Declares the main menu view that a presenter drives. The presenter shows or hides the menu,
 * enables or disables the about, help, reports and exit entries, and registers mouse and key
 * handlers on those entries and on the menu as a whole. Every handler method comes as an
 * add/remove pair, so a caller keeps each handler it adds and passes that same object to the
 * remove method later. The traversable node list and the numbered focus and enabled queries serve
 * keyboard navigation.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import javax.annotation.Nonnull;

public interface IMainMenuView extends IView
{
	void show();
	/**
	 * hide takes an ActionEvent handler from the caller instead of returning anything; the
	 * implementation decides when that handler fires.
	 */
	void hide(EventHandler<ActionEvent> onActionedEH);
	
	void addAboutBoxMouseEnteredAction(EventHandler<MouseEvent> eh);
	void removeAboutBoxMouseEnteredAction(EventHandler<MouseEvent> eh);
	
	void addHelpBoxMouseEnteredAction(EventHandler<MouseEvent> eh);
	void removeHelpBoxMouseEnteredAction(EventHandler<MouseEvent> eh);
	
	void addReportsBoxMouseEnteredAction(EventHandler<MouseEvent> eh);
	void removeReportsBoxMouseEnteredAction(EventHandler<MouseEvent> eh);
	void addExitBoxMouseEnteredAction(EventHandler<MouseEvent> eh);
	void removeExitBoxMouseEnteredAction(EventHandler<MouseEvent> eh);
	
	/**
	 * These entered and exited handlers cover the whole menu, apart from the per-entry entered
	 * handlers above.
	 */
	void addMainMenuMouseExitedAction(EventHandler<MouseEvent> eh);
	void removeMainMenuMouseExitedAction(EventHandler<MouseEvent> eh);
	void addMainMenuMouseEnteredAction(EventHandler<MouseEvent> eh);
	void removeMainMenuMouseEnteredAction(EventHandler<MouseEvent> eh);
	
	void addMouseClickedAction(EventHandler<MouseEvent> eh);
	void removeMouseClickedAction(EventHandler<MouseEvent> eh);
	
	void addAboutBoxMouseClickedAction(EventHandler<MouseEvent> eh);
	void removeAboutBoxMouseClickedAction(EventHandler<MouseEvent> eh);
	
	void addHelpBoxMouseClickedAction(EventHandler<MouseEvent> eh);
	void removeHelpBoxMouseClickedAction(EventHandler<MouseEvent> eh);
	
	void addReportsBoxMouseClickedAction(EventHandler<MouseEvent> eh);
	void removeReportsBoxMouseClickedAction(EventHandler<MouseEvent> eh);
	
	void addExitBoxMouseClickedAction(EventHandler<MouseEvent> eh);
	void removeExitBoxMouseClickedAction(EventHandler<MouseEvent> eh);
	
	void addKeyReleasedAction(EventHandler<? super KeyEvent> eh);
	void removeKeyReleasedAction(EventHandler<? super KeyEvent> eh);
	
	void setAboutBoxEnabled(boolean enabled);
	void setHelpBoxEnabled(boolean enabled);
	void setReportsButtonEnabled(boolean enabled);
	void setExitButtonEnabled(boolean enabled);
	
	@Nonnull List<Node> getTraversableNodes();
	
	/**
	 * Here a menu item is addressed by an int, while the setters above address each entry by name;
	 * the implementation maps one to the other.
	 */
	void requestMenuItemFocus(int menuItemNumber);
	boolean isMenuItemEnabled(int menuItemNumber);
}
