/*
 * The text area itself is the root, so whoever places this block places only that area, and
 * setContentTextAreaText replaces its whole text.
 */
package com._1c.installer.ui.fx.ui.view;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.TextArea;

import javax.annotation.Nonnull;

/**
 * View контента папки назначения при выгрузке отчёта об аварии.
 */
public class ReportExportResultsBlockView implements IReportExportResultsBlockView {
	@FXML
	private TextArea contentTextArea;

	@Nonnull
	@Override
	public Node getRoot() {
		return contentTextArea;
	}

	@Override
	public void setContentTextAreaText(String text) {
		contentTextArea.setText(text);
	}
}
