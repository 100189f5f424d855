/*
 * Presents the installer's main menu by wiring mouse and keyboard handlers to the view while
 * active and turning user input into posted events. A click on the about, help, reports or exit
 * box posts the matching event. A click that arrives while the pointer is outside the menu, or a
 * press of Escape, Alt or F10, posts a menu action event. Up and Down move a keyboard focus index
 * over the view's traversable nodes, skipping disabled items, and Enter replays the focused node's
 * click handler. Hovering an item moves that same index, so mouse and keyboard share one focus
 * position.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.ExitEvent;
import com._1c.installer.ui.fx.ui.event.user.MainMenuActionEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowAboutEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowHelpEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowReportsViewMainMenuEvent;
import com._1c.installer.ui.fx.ui.view.IMainMenuView;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

public class MainMenuPresenter extends AbstractPresenter<IMainMenuView> implements IMainMenuPresenter
{
	/**
	 * Handlers are kept in fields so onDeactivate removes the very instances onActivate added; a
	 * new method reference would be a different object and would not match.
	 */
	private EventHandler<MouseEvent> mainMenuMouseExitedHandler = this::onMainMenuMouseExitedAction;
	private EventHandler<MouseEvent> mainMenuMouseEnteredHandler = this::onMainMenuMouseEnteredAction;
	private EventHandler<MouseEvent> mouseClickedHandler = this::onMouseClickedAction;
	private EventHandler<MouseEvent> aboutClickedHandler = this::onAboutBoxActivatedAction;
	private EventHandler<MouseEvent> helpClickedHandler = this::onHelpBoxActivatedAction;
	private EventHandler<MouseEvent> reportsClickedHandler = this::onReportsBoxActivatedAction;
	private EventHandler<MouseEvent> exitClickedHandler = this::onExitBoxActivatedAction;
	private EventHandler<KeyEvent> keyReleasedAction = this::onKeyReleasedAction;
	private EventHandler<MouseEvent> aboutMouseEnteredHandler = this::onAboutMouseEnteredAction;
	private EventHandler<MouseEvent> helpMouseEnteredHandler = this::onHelpMouseEnteredAction;

	private EventHandler<MouseEvent> reportsMouseEnteredHandler = this::onReportsMouseEnteredAction;
	private EventHandler<MouseEvent> exitMouseEnteredHandler = this::onExitMouseEnteredAction;

	/**
	 * Lets show and hide ignore repeated calls, so the view is shown or hidden only once per
	 * change.
	 */
	private boolean visible = false;
	/**
	 * Starts true, so a click before the pointer ever enters the menu counts as outside.
	 */
	private boolean mouseExited = true;

	/**
	 * A value of -1 means no item has focus. Enter is ignored then, and the first Down starts its
	 * search at index 0.
	 */
	private int focusPosition = -1;

	@Override
	public void onActivate()
	{
		view.addMainMenuMouseExitedAction(mainMenuMouseExitedHandler);
		view.addMainMenuMouseEnteredAction(mainMenuMouseEnteredHandler);
		view.addMouseClickedAction(mouseClickedHandler);
		view.addAboutBoxMouseClickedAction(aboutClickedHandler);
		view.addHelpBoxMouseClickedAction(helpClickedHandler);
		view.addReportsBoxMouseClickedAction(reportsClickedHandler);
		view.addExitBoxMouseClickedAction(exitClickedHandler);
		view.addKeyReleasedAction(keyReleasedAction);
		view.addAboutBoxMouseEnteredAction(aboutMouseEnteredHandler);
		view.addHelpBoxMouseEnteredAction(helpMouseEnteredHandler);
		view.addReportsBoxMouseEnteredAction(reportsMouseEnteredHandler);
		view.addExitBoxMouseEnteredAction(exitMouseEnteredHandler);
	}

	@Override
	public void onDeactivate()
	{
		view.removeMainMenuMouseExitedAction(mainMenuMouseExitedHandler);
		view.removeMainMenuMouseEnteredAction(mainMenuMouseEnteredHandler);
		view.removeMouseClickedAction(mouseClickedHandler);
		view.removeAboutBoxMouseClickedAction(aboutClickedHandler);
		view.removeHelpBoxMouseClickedAction(helpClickedHandler);
		view.removeReportsBoxMouseClickedAction(reportsClickedHandler);
		view.removeExitBoxMouseClickedAction(exitClickedHandler);
		view.removeKeyReleasedAction(keyReleasedAction);
		view.removeAboutBoxMouseEnteredAction(aboutMouseEnteredHandler);
		view.removeHelpBoxMouseEnteredAction(helpMouseEnteredHandler);
		view.removeReportsBoxMouseEnteredAction(reportsMouseEnteredHandler);
		view.removeExitBoxMouseEnteredAction(exitMouseEnteredHandler);
	}

	@Override
	public void show()
	{
		if (visible)
		{
			return;
		}

		// Resetting here makes every new showing start keyboard navigation from nothing focused.
		focusPosition = -1;
		view.show();
		visible = true;
	}

	@Override
	public void hide(EventHandler<ActionEvent> handler)
	{
		if (!visible)
		{
			return;
		}

		// The handler is passed to the view unchanged; visible is cleared right after the call.
		view.hide(handler);
		visible = false;
	}

	@Override
	public void setAboutButtonEnabled(boolean enabled)
	{
		view.setAboutBoxEnabled(enabled);
	}

	@Override
	public void setHelpButtonEnabled(boolean enabled)
	{
		view.setHelpBoxEnabled(enabled);
	}

	@Override
	public void setReportsButtonEnabled(boolean enabled)
	{
		view.setReportsButtonEnabled(enabled);
	}

	@Override
	public void setExitButtonEnabled(boolean enabled)
	{
		view.setExitButtonEnabled(enabled);
	}

	private void onMainMenuMouseExitedAction(MouseEvent e)
	{
		mouseExited = true;
	}

	private void onMainMenuMouseEnteredAction(MouseEvent e)
	{
		mouseExited = false;
	}

	/**
	 * Clicks made while the pointer is over the menu do not post the event here.
	 */
	private void onMouseClickedAction(MouseEvent e)
	{
		if (mouseExited)
		{
			postEvent(new MainMenuActionEvent());
		}
	}

	private void onExitBoxActivatedAction(MouseEvent e)
	{
		postEvent(new ExitEvent());
	}

	private void onAboutBoxActivatedAction(MouseEvent e)
	{
		postEvent(new ShowAboutEvent());
	}

	private void onHelpBoxActivatedAction(MouseEvent e)
	{
		postEvent(new ShowHelpEvent());
	}

	private void onReportsBoxActivatedAction(MouseEvent e)
	{
		postEvent(new ShowReportsViewMainMenuEvent());
	}

	private void onKeyReleasedAction(KeyEvent e)
	{
		// Read on each key release; its size bounds the wrap-around of the index.
		List<Node> traversable = view.getTraversableNodes();

		if (KeyCode.ESCAPE == e.getCode())
		{
			// Consumed so the key is not handled further up the scene.
			e.consume();
			postEvent(new MainMenuActionEvent());
		}
		else if (KeyCode.DOWN == e.getCode())
		{
			// Makes at most one step per node. With 4 nodes, focus at 3 and item 0 disabled, the
			// index goes 3→0 (skipped)→1, and item 1 gets focus. If every item is disabled, the
			// loop ends with no focus request.
			for (int i = 0; i < traversable.size(); i++)
			{
				focusPosition++;

				if (focusPosition == traversable.size())
				{
					focusPosition = 0;
				}

				if (view.isMenuItemEnabled(focusPosition))
				{
					// The lambda reads the focusPosition field when the deferred update runs, not
					// when it is queued.
					updateUiDeferred(() -> view.requestMenuItemFocus(focusPosition));
					break;
				}
			}
		}
		else if (KeyCode.UP == e.getCode())
		{
			for (int i = 0; i < traversable.size(); i++)
			{
				focusPosition--;

				// From -1, Up wraps straight to the last node.
				if (focusPosition < 0)
				{
					focusPosition = traversable.size() - 1;
				}

				if (view.isMenuItemEnabled(focusPosition))
				{
					updateUiDeferred(() -> view.requestMenuItemFocus(focusPosition));
					break;
				}
			}
		}
		else if (KeyCode.ENTER == e.getCode())
		{
			if (focusPosition == -1)
			{
				return;
			}

			// This is the handler set on the node's onMouseClicked property, which may be null.
			EventHandler<? super MouseEvent> clickHandler = traversable.get(focusPosition).getOnMouseClicked();
			if (clickHandler != null)
			{
				// Builds a synthetic primary-button MOUSE_CLICKED with a click count of 1, zero
				// coordinates and a null pick result, so Enter runs the same code as a real click.
				clickHandler.handle(
						new MouseEvent(
								MouseEvent.MOUSE_CLICKED,
								0,
								0,
								0,
								0,
								MouseButton.PRIMARY,
								1,
								true,
								true,
								true,
								true,
								true,
								true,
								true,
								true,
								true,
								true,
								null));
			}
		}
		else if (KeyCode.ALT == e.getCode() || KeyCode.F10 == e.getCode())
		{
			e.consume();
			postEvent(new MainMenuActionEvent());
		}
	}

	/**
	 * Hover uses fixed indices: about 0, help 1, reports 2, exit 3.
	 */
	private void onAboutMouseEnteredAction(MouseEvent e)
	{
		selectMenuItem(0);
	}

	private void onHelpMouseEnteredAction(MouseEvent e)
	{
		selectMenuItem(1);
	}

	private void onReportsMouseEnteredAction(MouseEvent e)
	{
		selectMenuItem(2);
	}

	private void onExitMouseEnteredAction(MouseEvent e)
	{
		selectMenuItem(3);
	}

	/**
	 * Stores the index so the next arrow key continues from the hovered item, then queues the
	 * focus request through updateUiDeferred.
	 */
	private void selectMenuItem(int index)
	{
		focusPosition = index;
		updateUiDeferred(() -> view.requestMenuItemFocus(index));
	}
}
