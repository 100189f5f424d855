/*
 * Controls the crash-report export page: a comment label, an action button, a progress bar and a
 * back button, each configured from outside. The center box can have its content swapped for a
 * results block view.
 */
package com._1c.installer.ui.fx.ui.view;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

/**
 * View для формирования контента страницы выгрузки отчетов об аварии.
 */
public class ReportsExportView implements IReportsExportView {
	@FXML
	private BorderPane reportsExportRoot;
	@FXML
	private VBox centerVBox;
	@FXML
	private Label commentLabel;
	@FXML
	private Button actionButton;
	@FXML
	private ProgressBar progressBar;
	@FXML
	private Button backButton;

	@Nonnull
	@Override
	public Node getRoot() {
		return reportsExportRoot;
	}

	@Override
	public void setBackButtonEnabled(boolean enabled) {
		backButton.setDisable(!enabled);
	}

	@Override
	public void setBackButtonClickedAction(EventHandler<ActionEvent> action) {
		backButton.setOnAction(action);
	}

	@Override
	public void resetBackButtonClickedAction() {
		// Null removes the handler, so clicks do nothing until a new action is set.
		backButton.setOnAction(null);
	}

	@Override
	public void setActionButtonEnabled(boolean enabled) {
		actionButton.setDisable(!enabled);
	}

	@Override
	public void setActionButtonClickedAction(EventHandler<ActionEvent> action) {
		actionButton.setOnAction(action);
	}

	@Override
	public void resetActionButtonClickedAction() {
		actionButton.setOnAction(null);
	}

	@Override
	public void setActionButtonLabel(String label) {
		actionButton.setText(label);
	}

	@Override
	public void setCommentLabel(String comment) {
		commentLabel.setText(comment);
	}

	@Override
	public void setReportExportProgress(Double progress) {
		// The Double is unboxed, so null throws NullPointerException; JavaFX reads values from 0
		// to 1 as a fraction and negative values as indeterminate progress.
		progressBar.setProgress(progress);
	}

	@Override
	public void showExportsResultsBlockView(IReportExportResultsBlockView view) {
		// Clearing first means the block replaces everything the center box held instead of
		// stacking below it.
		centerVBox.getChildren().clear();
		centerVBox.getChildren().add(view.getRoot());
		// Vgrow ALWAYS lets the block take all spare height of the box.
		VBox.setVgrow(view.getRoot(), Priority.ALWAYS);
	}

	@Override
	public void requestActionButtonFocus() {
		actionButton.requestFocus();
	}
}
