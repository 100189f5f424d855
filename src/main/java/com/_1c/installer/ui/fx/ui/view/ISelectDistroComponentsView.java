/*
 * Declares the calls a presenter uses to build and drive a component-selection screen. It adds
 * group titles and checkboxes keyed by a component id, then reaches single checkboxes by that id
 * to tick, focus and restyle them and to attach or detach mouse-press and focus listeners.
 * Select-all, reset and back actions come as set/reset pairs, and key presses are handled through
 * add/remove pairs.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import javax.annotation.Nullable;

public interface ISelectDistroComponentsView extends IView {
    void setProductTitleLabelText(String value);

    void setSelectAllHyperlinkAction(EventHandler<ActionEvent> handler);
    void resetSelectAllHyperlinkAction();

    void setResetHyperlinkAction(EventHandler<ActionEvent> handler);
    void resetResetHyperlinkAction();

    void setBackButtonAction(EventHandler<ActionEvent> handler);
    void resetBackButtonAction();
    void enableBackButton(boolean value);

    void addGroupTitle(String groupId);
    /**
     * selectedChangedListener may be null; the per-checkbox calls below take the same componentId
     * given here to find the checkbox.
     */
    void addCheckbox(String componentId, String componentName, boolean selectable, boolean selected,
            @Nullable ChangeListener<Boolean> selectedChangedListener);
    void selectCheckBox(String componentId, boolean value);

    void requestFocusOnCheckBox(String componentId);
    void addCheckBoxMousePressedEventHandler(String componentId, EventHandler<MouseEvent> handler);
    void removeCheckBoxMousePressedEventHandler(String componentId, EventHandler<MouseEvent> handler);
    void addCheckBoxFocusListener(String componentId, ChangeListener<Boolean> listener);
    void removeCheckBoxFocusListener(String componentId, ChangeListener<Boolean> listener);
    void addCheckBoxStyleClass(String componentId, String styleClass);
    void removeCheckBoxStyleClass(String componentId, String styleClass);

    void addKeyPressedAction(EventHandler<? super KeyEvent> eventHandler);
    void removeKeyPressedAction(EventHandler<? super KeyEvent> eventHandler);
}
