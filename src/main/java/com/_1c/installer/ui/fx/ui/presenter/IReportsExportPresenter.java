/*
 * Presenter contract for failure report export, exposing whether an export is running and setters
 * for the target folder and dump inclusion.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.ui.view.IReportsExportView;

public interface IReportsExportPresenter extends IPresenter<IReportsExportView> {

	public boolean isExportInProgress();

	public void setExportFolderValue(String value);

	public void setIncludeDumps(boolean value);
}
