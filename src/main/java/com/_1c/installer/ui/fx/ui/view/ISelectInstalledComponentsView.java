/*
 * Has the same members as ISelectDistroComponentsView. Group titles and checkboxes are added under
 * a component id, and that id is then used to tick, focus, restyle and listen to single
 * checkboxes. Select-all, reset and back actions are set and reset in pairs, and key-press
 * handlers are added and removed in pairs.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import javax.annotation.Nullable;

public interface ISelectInstalledComponentsView extends IView {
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
     * selectedChangedListener may be null; later per-checkbox calls use the componentId passed
     * here.
     */
    void addCheckbox(String componentId, String componentName, boolean selectable, boolean selected,
            @Nullable ChangeListener<Boolean> selectedChangedListener);
    void selectCheckBox(String componentId, boolean value);

    void requestFocusOnCheckBox(String componentId);
    /**
     * The remove methods take the handler or listener to drop, so callers must keep the instance
     * they added.
     */
    void addCheckBoxMousePressedEventHandler(String componentId, EventHandler<MouseEvent> handler);
    void removeCheckBoxMousePressedEventHandler(String componentId, EventHandler<MouseEvent> handler);
    void addCheckBoxFocusListener(String componentId, ChangeListener<Boolean> listener);
    void removeCheckBoxFocusListener(String componentId, ChangeListener<Boolean> listener);
    void addCheckBoxStyleClass(String componentId, String styleClass);
    void removeCheckBoxStyleClass(String componentId, String styleClass);

    void addKeyPressedAction(EventHandler<? super KeyEvent> eventHandler);
    void removeKeyPressedAction(EventHandler<? super KeyEvent> eventHandler);
}
