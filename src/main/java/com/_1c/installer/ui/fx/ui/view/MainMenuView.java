/*
 * Slides a menu pane in and out and wires mouse, keyboard and enabled state to a presenter. The
 * about, help, reports and exit entries are gathered into a fixed list whose order defines the
 * indices used for focus and enabled checks. Hover, exit, root-click and key handlers use
 * addEventHandler, so several can coexist. Per-entry click handlers use the single onMouseClicked
 * property, so each new one replaces the last. Each show or hide call starts a new 350 ms slide.
 */
package com._1c.installer.ui.fx.ui.view;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javafx.animation.TranslateTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import javax.annotation.Nonnull;

public class MainMenuView implements IMainMenuView {

    @FXML
    private BorderPane mainMenuRoot;

    @FXML
    private VBox menuPane;

    @FXML
    private HBox aboutBox;

    @FXML
    private HBox helpBox;

    @FXML
    private HBox reportsBox;

    @FXML
    private HBox exitBox;

    private List<Node> menuItems;

    @FXML
    public void initialize() {
        menuItems = ImmutableList.of(aboutBox, helpBox, reportsBox, exitBox);
    }

    @Nonnull
    @Override
    public Node getRoot() {
        return mainMenuRoot;
    }

    @Override
    public void show() {
        // No start X is set, so the slide runs from the pane's current translateX to 0, its
        // laid-out position.
        TranslateTransition openAnimation = new TranslateTransition(new Duration(350), menuPane);
        openAnimation.setToX(0);
        openAnimation.play();
    }

    @Override
    public void hide(EventHandler<ActionEvent> event) {
        TranslateTransition closeAnimation = new TranslateTransition(new Duration(350), menuPane);
        // The width is read when hide is called: with a 300-pixel pane, translateX moves to 300,
        // pushing the pane one full width to the right, and event runs once the 350 ms have
        // passed.
        closeAnimation.setToX(menuPane.getWidth());
        closeAnimation.setOnFinished(event);
        closeAnimation.play();
    }

    @Override
    public void addAboutBoxMouseEnteredAction(EventHandler<MouseEvent> event) {
        aboutBox.addEventHandler(MouseEvent.MOUSE_ENTERED, event);
    }

    @Override
    public void removeAboutBoxMouseEnteredAction(EventHandler<MouseEvent> event) {
        aboutBox.removeEventHandler(MouseEvent.MOUSE_ENTERED, event);
    }

    @Override
    public void addHelpBoxMouseEnteredAction(EventHandler<MouseEvent> event) {
        helpBox.addEventHandler(MouseEvent.MOUSE_ENTERED, event);
    }

    @Override
    public void removeHelpBoxMouseEnteredAction(EventHandler<MouseEvent> event) {
        helpBox.removeEventHandler(MouseEvent.MOUSE_ENTERED, event);
    }

    @Override
    public void addReportsBoxMouseEnteredAction(EventHandler<MouseEvent> event) {
        reportsBox.addEventHandler(MouseEvent.MOUSE_ENTERED, event);
    }

    @Override
    public void removeReportsBoxMouseEnteredAction(EventHandler<MouseEvent> event) {
        reportsBox.removeEventHandler(MouseEvent.MOUSE_ENTERED, event);
    }

    @Override
    public void addExitBoxMouseEnteredAction(EventHandler<MouseEvent> event) {
        exitBox.addEventHandler(MouseEvent.MOUSE_ENTERED, event);
    }

    @Override
    public void removeExitBoxMouseEnteredAction(EventHandler<MouseEvent> event) {
        exitBox.removeEventHandler(MouseEvent.MOUSE_ENTERED, event);
    }

    @Override
    public void addMainMenuMouseExitedAction(EventHandler<MouseEvent> event) {
        // MOUSE_EXITED and MOUSE_ENTERED reach only the node the pointer leaves or enters, so
        // moving between entries inside menuPane does not fire these handlers; only crossing
        // menuPane's own edge does.
        menuPane.addEventHandler(MouseEvent.MOUSE_EXITED, event);
    }

    @Override
    public void removeMainMenuMouseExitedAction(EventHandler<MouseEvent> event) {
        menuPane.removeEventHandler(MouseEvent.MOUSE_EXITED, event);
    }

    @Override
    public void addMainMenuMouseEnteredAction(EventHandler<MouseEvent> event) {
        menuPane.addEventHandler(MouseEvent.MOUSE_ENTERED, event);
    }

    @Override
    public void removeMainMenuMouseEnteredAction(EventHandler<MouseEvent> event) {
        menuPane.removeEventHandler(MouseEvent.MOUSE_ENTERED, event);
    }

    @Override
    public void addMouseClickedAction(EventHandler<MouseEvent> event) {
        // Clicks on nodes under the root also bubble up to this handler unless a handler below
        // consumes them.
        mainMenuRoot.addEventHandler(MouseEvent.MOUSE_CLICKED, event);
    }

    @Override
    public void removeMouseClickedAction(EventHandler<MouseEvent> event) {
        mainMenuRoot.removeEventHandler(MouseEvent.MOUSE_CLICKED, event);
    }

    @Override
    public void addAboutBoxMouseClickedAction(EventHandler<MouseEvent> event) {
        aboutBox.setOnMouseClicked(event);
    }

    /**
     * The argument is ignored: onMouseClicked holds one handler, so this clears whatever is set,
     * even if that is not event; the other remove...MouseClickedAction methods work the same way.
     */
    @Override
    public void removeAboutBoxMouseClickedAction(EventHandler<MouseEvent> event) {
        aboutBox.setOnMouseClicked(null);
    }

    @Override
    public void addHelpBoxMouseClickedAction(EventHandler<MouseEvent> event) {
        helpBox.setOnMouseClicked(event);
    }

    @Override
    public void removeHelpBoxMouseClickedAction(EventHandler<MouseEvent> event) {
        helpBox.setOnMouseClicked(null);
    }

    @Override
    public void addReportsBoxMouseClickedAction(EventHandler<MouseEvent> event) {
        reportsBox.setOnMouseClicked(event);
    }

    @Override
    public void removeReportsBoxMouseClickedAction(EventHandler<MouseEvent> event) {
        reportsBox.setOnMouseClicked(null);
    }

    @Override
    public void addExitBoxMouseClickedAction(EventHandler<MouseEvent> event) {
        exitBox.setOnMouseClicked(event);
    }

    @Override
    public void removeExitBoxMouseClickedAction(EventHandler<MouseEvent> event) {
        exitBox.setOnMouseClicked(null);
    }

    @Override
    public void addKeyReleasedAction(EventHandler<? super KeyEvent> eventHandler) {
        // Releases whose target is the root or any node under it reach this handler as they bubble
        // up.
        mainMenuRoot.addEventHandler(KeyEvent.KEY_RELEASED, eventHandler);
    }

    @Override
    public void removeKeyReleasedAction(EventHandler<? super KeyEvent> eventHandler) {
        mainMenuRoot.removeEventHandler(KeyEvent.KEY_RELEASED, eventHandler);
    }

    @Override
    public void setAboutBoxEnabled(boolean value) {
        aboutBox.setDisable(!value);
    }

    @Override
    public void setHelpBoxEnabled(boolean value) {
        helpBox.setDisable(!value);
    }

    @Override
    public void setReportsButtonEnabled(boolean value) {
        reportsBox.setDisable(!value);
    }

    @Override
    public void setExitButtonEnabled(boolean value) {
        exitBox.setDisable(!value);
    }

    @Nonnull
    @Override
    public List<Node> getTraversableNodes() {
        // The same immutable list is returned each time, so callers cannot add or remove entries.
        return menuItems;
    }

    @Override
    public void requestMenuItemFocus(int index) {
        // Out-of-range indices such as -1 or 4 are ignored rather than throwing.
        if (index < 0 || index >= menuItems.size()) {
            return;
        }
        menuItems.get(index).requestFocus();
    }

    @Override
    public boolean isMenuItemEnabled(int index) {
        // isDisabled is also true when an ancestor such as menuPane is disabled, so this can
        // return false even after setAboutBoxEnabled(true); the index must be 0 to 3, since
        // List.get throws for any other value.
        return !menuItems.get(index).isDisabled();
    }
}
