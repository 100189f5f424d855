/*
 * Declares the status panel's controls: the products home field with its browse button and folder
 * dialog, the install button, and the required and available disk space labels. Every value
 * reaches it as a ready-made string, so the caller formats sizes and paths.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import java.io.File;
import java.nio.file.Path;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import javax.annotation.Nullable;

public interface IMainStatusPanelView extends IView
{
	void enableBrowseButton(boolean enable);
	void setBrowseButtonAction(EventHandler<ActionEvent> eh);
	void resetBrowseButtonAction();
	/**
	 * The chosen folder comes back through the consumer rather than as a return value, and initDir
	 * may be null.
	 */
	void showSelectProductsHomeDialog(@Nullable Path initDir, Consumer<File> selectedDirConsumer);
	
	void enableProductsHomeField(boolean enable);
	void setProductsHomeValue(String value);
	/**
	 * May return null, so callers check the value before treating it as a path.
	 */
	@Nullable String getProductsHomeValue();
	void addProductsHomeChangedListener(ChangeListener<String> l);
	void removeProductsHomeChangedListener(ChangeListener<String> l);
	void setProductsHomeToolTip(String text);
	void removeProductsHomeToolTip();
	void addProductsHomeFieldStyleClass(String styleClass);
	void removeProductsHomeFieldStyleClass(String styleClass);
	
	void enableInstallButton(boolean enable);
	void setInstallButtonAction(EventHandler<ActionEvent> eh);
	void resetInstallButtonAction();
	void setInstallButtonText(String text);
	
	void setDiskSize(String size);
	void addDiskSizeStyleClass(String styleClass);
	void removeDiskSizeStyleClass(String styleClass);
	void setUseableDiskSize(String size);
	void setDiskSizeToolTip(String text);
	void removeDiskSizeToolTip();
	
	void requestInstallButtonFocus();
	void requestMainStatusPanelRootFocus();
}
