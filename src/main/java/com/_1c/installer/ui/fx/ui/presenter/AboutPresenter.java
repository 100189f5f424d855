package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.AboutViewClosedEvent;
import com._1c.installer.ui.fx.ui.view.IAboutView;

import javafx.event.ActionEvent;

import javax.inject.Inject;

public class AboutPresenter extends AbstractPresenter<IAboutView> implements IAboutPresenter {
	@Inject
	private IInstallerInfoService installerInfo;

	@Override
	public void onActivate() {
		view.setBackButtonClickedAction(this::onBackButtonClickedAction);

		// For example, title Installer and version 1.0 give "Installer (1.0)".
		String aboutLine = installerInfo.getTitle() + " (" + installerInfo.getVersion() + ")";
		view.setProgramNameTextFieldText(aboutLine);

		view.setCopyrightLabelText(installerInfo.getCopyright());
	}

	@Override
	public void onDeactivate() {
		view.resetBackButtonClickedAction();
	}

	private void onBackButtonClickedAction(ActionEvent actionEvent) {
		postEvent(new AboutViewClosedEvent());
	}
}
