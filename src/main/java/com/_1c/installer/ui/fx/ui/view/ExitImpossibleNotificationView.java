/*
 * Shows a one-button notification dialog owned by the injected primary stage. The dialog is set up
 * once, on the first show call; later calls only open it again. Each call blocks until the user
 * closes the dialog.
 */
package com._1c.installer.ui.fx.ui.view;

import com.google.inject.Inject;

import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.annotation.Nonnull;
import javax.inject.Named;

/**
 * Реализация диалогового окна уведомления о необходимости подтвердить
 * невозможность выхода из приложения.
 */
public class ExitImpossibleNotificationView implements IExitImpossibleNotificationView {

  @FXML
  private Dialog<ButtonType> notificationDialog; // inj
  @Inject
  private Stage stage; // inj: primary stage
  @Inject
  @Named("AppIcons")
  private List<Image> icons; // inj: application's icon images

  /**
   * Guards the one-time setup in show. Owner and modality must be set before the dialog is first
   * shown, so they cannot be repeated on later calls.
   */
  private boolean initialized = false;

  @Override
  public void show() {
    if (this.initialized == false) {
      notificationDialog.initOwner(this.stage);
      notificationDialog.initModality(Modality.APPLICATION_MODAL);

      notificationDialog.setTitle(IMessagesList.Messages.exitImpossibleTitle());
      notificationDialog.setHeaderText(IMessagesList.Messages.exitImpossibleHeader());
      notificationDialog.setContentText(IMessagesList.Messages.exitImpossibleText());

      Window window = notificationDialog.getDialogPane().getScene().getWindow();
      if (window instanceof Stage) {
        ((Stage) window).getIcons().setAll(this.icons);
      }

      // The single OK button only closes the dialog; show returns nothing, so the result is never
      // read.
      final ButtonType okButton = new ButtonType(IMessagesList.Messages.ok(), ButtonBar.ButtonData.OK_DONE);
      notificationDialog.getDialogPane().getButtonTypes().setAll(okButton);

      this.initialized = true;
    }

    notificationDialog.showAndWait();
  }

  @Override
  @Nonnull
  public Node getRoot() {
    return notificationDialog.getDialogPane();
  }
}
