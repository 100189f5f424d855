/*
 * Controls the past-failures screen: a table of failure descriptors, a checkbox to leave out
 * memory dumps, an export folder field with a chooser button, and export and back buttons, all
 * wired from outside. The injected Stage owns the directory chooser dialog. Setters and resetters
 * come in pairs, and each reset clears its handler with null. Export controls become visible only
 * when failures are passed in.
 */
package com._1c.installer.ui.fx.ui.view;

import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

public class ReportsView implements IReportsView {
	@Inject
	private Stage stage;
	@FXML
	private BorderPane reportsRoot;
	@FXML
	private TableView<FailureDescriptor> failuresTable;
	@FXML
	private CheckBox excludeMemoryDumps;
	@FXML
	private VBox exportVBox;
	@FXML
	private TextField exportFolderField;
	@FXML
	private Button selectExportFolderButton;
	@FXML
	private Button exportButton;
	@FXML
	private Button backButton;

	@SuppressWarnings("unchecked")
	@FXML
	public void initialize() {

		// Requires at least two columns from FXML; the second is bound to the width left after the
		// first minus 5 pixels, so a 600-pixel table with a 150-pixel first column gives the
		// second 445.
		failuresTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		failuresTable.getColumns().get(1).prefWidthProperty()
				.bind(failuresTable.widthProperty().subtract(failuresTable.getColumns().get(0).widthProperty())
						.subtract(5));

		// Max width follows the same value, so the second column can never grow wider than the
		// space left.
		failuresTable.getColumns().get(1).maxWidthProperty()
				.bind(failuresTable.widthProperty().subtract(failuresTable.getColumns().get(0).widthProperty())
						.subtract(5));

	}

	@Nonnull
	@Override
	public Node getRoot() {
		return reportsRoot;
	}

	@Override
	public void setBackButtonClickedAction(EventHandler<ActionEvent> action) {
		backButton.setOnAction(action);
	}

	@Override
	public void resetBackButtonClickedAction() {
		backButton.setOnAction(null);
	}

	@Override
	public void setSelectExportFolderButtonAction(EventHandler<ActionEvent> action) {
		selectExportFolderButton.setOnAction(action);
	}

	@Override
	public void resetSelectExportFolderButtonAction() {
		selectExportFolderButton.setOnAction(null);
	}

	@Override
	public void setExportButtonAction(EventHandler<ActionEvent> action) {
		exportButton.setOnAction(action);
	}

	@Override
	public void resetExportButtonAction() {
		exportButton.setOnAction(null);
	}

	@Override
	public void setExportFolderFieldOnKeyReleased(EventHandler<KeyEvent> action) {
		exportFolderField.setOnKeyReleased(action);
	}

	@Override
	public void resetExportFolderFieldOnKeyReleased() {
		exportFolderField.setOnKeyReleased(null);
	}

	@Override
	public void setExportFolderFieldTextColor(String textColor, boolean isBold) {
		// The whole inline style is replaced on each call; ("red", true) gives "-fx-text-fill:
		// red;-fx-font-weight: bold;".
		exportFolderField.setStyle("-fx-text-fill: " + textColor + ";" + (isBold ? "-fx-font-weight: bold;" : "-fx-font-weight: normal;"));
	}

	@Override
	public void setExportFolderFieldTooltip(@Nullable String tooltipText) {
		// Null or empty text removes the tooltip; any other text installs a new one.
		exportFolderField.setTooltip(Strings.emptyToNull(tooltipText) != null ? new Tooltip(tooltipText) : null);
	}

	@Override
	public void setExportEnabled(boolean enabled) {
		exportButton.setDisable(!enabled);
	}

	@Override
	public void showNoUnprocessedPastFailures() {
		// Only visibility changes, so the hidden nodes keep their layout space and the table keeps
		// any rows.
		excludeMemoryDumps.setVisible(false);
		exportVBox.setVisible(false);
	}

	@Override
	public void showUnprocessedPastFailures(List<FailureDescriptor> failures) {
		// Rows are appended, not replaced, so calling this twice lists the same failures twice.
		failuresTable.getItems().addAll(failures);
		excludeMemoryDumps.setVisible(true);
		exportVBox.setVisible(true);
	}

	@Override
	public void showSelectExportFolderDialog(@Nullable Path initialPath, Consumer<File> directorySelectedCallback) {
		DirectoryChooser chooser = new DirectoryChooser();
		if (initialPath != null) {
			chooser.setInitialDirectory(initialPath.toFile());
		}
		// showDialog blocks until the user closes the dialog and returns null on cancel, in which
		// case the callback is not run.
		File selectedDirectory = chooser.showDialog(stage);
		if (selectedDirectory != null) {
			directorySelectedCallback.accept(selectedDirectory);
		}
	}

	@Override
	public String getExportFolderValue() {
		return exportFolderField.getText();
	}

	@Override
	public void setExportFolderValue(String value) {
		exportFolderField.setText(value);
	}

	@Override
	public boolean isIncludeDumps() {
		// The checkbox asks to exclude dumps, so its value is inverted here.
		return !excludeMemoryDumps.isSelected();
	}

	@Override
	public void requestBackButtonFocus() {
		backButton.requestFocus();
	}

	@Override
	public void requestExportButtonFocus() {
		exportButton.requestFocus();
	}
}
