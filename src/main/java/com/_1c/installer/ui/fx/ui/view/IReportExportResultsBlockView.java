/*
 * Declares a block that shows export results as text in a text area.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

public interface IReportExportResultsBlockView extends IView
{
	void setContentTextAreaText(String text);
}
