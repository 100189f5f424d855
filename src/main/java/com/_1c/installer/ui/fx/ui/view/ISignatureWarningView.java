/*
 * Declares a confirmation view that stacks warning cards and offers cancel and
 * confirm-installation actions, cancel focus and key-press handling.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

public interface ISignatureWarningView extends IView {
    void setCancelButtonAction(EventHandler<ActionEvent> handler);
    void resetCancelButtonAction();
    void setConfirmInstallationButtonAction(EventHandler<ActionEvent> handler);
    void resetConfirmInstallationButtonAction();

    void addWarningCard(ISignatureWarningCardView cardView);

    void requestCancelButtonFocus();
    void addKeyPressedAction(EventHandler<? super KeyEvent> eventHandler);
    void removeKeyPressedAction(EventHandler<? super KeyEvent> eventHandler);
}
