/*
 * Declares the failure report export screen. It has a back button, an action button whose label
 * and handler the caller sets, a comment label, a progress value and a place to show an
 * IReportExportResultsBlockView.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public interface IReportsExportView extends IView
{
	void setBackButtonEnabled(boolean enable);
	void setBackButtonClickedAction(EventHandler<ActionEvent> eh);
	void resetBackButtonClickedAction();
	void setActionButtonEnabled(boolean enable);
	void setActionButtonLabel(String text);
	void setActionButtonClickedAction(EventHandler<ActionEvent> eh);
	void resetActionButtonClickedAction();
	void setCommentLabel(String text);
	void setReportExportProgress(Double progress);
	void showExportsResultsBlockView(IReportExportResultsBlockView view);
	
	void requestActionButtonFocus();
}
