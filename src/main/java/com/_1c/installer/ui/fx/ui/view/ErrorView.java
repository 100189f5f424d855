/*
 * Shows an error dialog loaded from FXML and turns the button the user pressed into a RETRY or
 * EXIT choice. Callers set the message text and whether retry is offered, then call show. show
 * blocks until the dialog closes, and it sets the title, window icons and buttons again on every
 * call.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.control.contextmenu.ContextMenuFactory;
import com.google.inject.Inject;

import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.annotation.Nonnull;
import javax.inject.Named;

/**
 * Реализация диалогового окна уведомления об ошибке.
 */
public class ErrorView implements IErrorView {
  @FXML
  private Dialog<ButtonType> errorDialog; // inj: main dialog window
  @FXML
  private TextArea contentTextArea; // inj: text area for error message
  @Inject
  @Named("AppIcons")
  private List<Image> icons; // inj: application's icon images
  /**
   * Read only inside show, so it must be set before show is called to take effect.
   */
  private boolean retryButtonVisible = false;

  @FXML
  public void initialize() {
    ContextMenuFactory.installReadonlyTextContextMenu(contentTextArea);
  }

  @Override
  public void setContentTextAreaText(String text) {
    contentTextArea.setText(text);
  }

  @Override
  public void setRetryButtonVisible(boolean visible) {
    this.retryButtonVisible = visible;
  }

  @Override
  @Nonnull
  public IErrorView.UserAction show() {
    // update window icons and texts
    errorDialog.setTitle(IMessagesList.Messages.errorTitle());

    Scene scene = errorDialog.getDialogPane().getScene();
    // The dialog pane may not be in a scene yet, so icons are set only when a scene exists and its
    // window is a Stage.
    if (scene != null) {
      Window window = scene.getWindow();
      if (window instanceof Stage) {
        ((Stage) window).getIcons().setAll(this.icons);
      }
    }

    // prepare and show dialog
    ButtonType retryButton = new ButtonType(IMessagesList.Messages.retryButton(), ButtonBar.ButtonData.YES);
    ButtonType exitButton = new ButtonType(IMessagesList.Messages.exitButton(), ButtonBar.ButtonData.NO);
    if (this.retryButtonVisible) {
      errorDialog.getDialogPane().getButtonTypes().setAll(retryButton, exitButton);
    } else {
      errorDialog.getDialogPane().getButtonTypes().setAll(exitButton);
    }
    // The converter compares by identity against the retryButton created in this same call, so a
    // button from another call would never match. Every other button maps to ButtonType.NO.
    errorDialog.setResultConverter(dialogButton -> {
      return (dialogButton == retryButton) ? ButtonType.YES : ButtonType.NO;
    });
    errorDialog.showAndWait();
    ButtonType result = errorDialog.getResult();

    // get user action
    if (result == ButtonType.YES) {
      return IErrorView.UserAction.RETRY;
    } else {
      return IErrorView.UserAction.EXIT;
    }
  }

  @Override
  @Nonnull
  public Node getRoot() {
    return errorDialog.getDialogPane();
  }
}
