/*
 * Declares what a presenter needs from the reports screen: handlers for the back, folder-selection
 * and export controls, each with a reset counterpart, plus the export folder text, its colour and
 * tooltip, an export switch, a list of past failures and a folder picker.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

import javax.annotation.Nullable;

public interface IReportsView extends IView {
    void setBackButtonClickedAction(EventHandler<ActionEvent> action);
    void resetBackButtonClickedAction();

    void setSelectExportFolderButtonAction(EventHandler<ActionEvent> action);
    void resetSelectExportFolderButtonAction();

    void setExportButtonAction(EventHandler<ActionEvent> action);
    void resetExportButtonAction();

    void setExportFolderFieldOnKeyReleased(EventHandler<KeyEvent> action);
    void resetExportFolderFieldOnKeyReleased();
    void setExportFolderFieldTextColor(String textColor, boolean isBold);
    void setExportFolderFieldTooltip(@Nullable String value);

    void setExportEnabled(boolean enabled);

    void setExportFolderValue(String value);
    String getExportFolderValue();

    void showNoUnprocessedPastFailures();
    void showUnprocessedPastFailures(List<FailureDescriptor> failureDescriptors);

    /**
     * The chosen folder comes back through the consumer rather than as a return value, and
     * currentFolder may be null when there is no starting folder.
     */
    void showSelectExportFolderDialog(@Nullable Path currentFolder, Consumer<File> consumer);

    boolean isIncludeDumps();

    void requestBackButtonFocus();
    void requestExportButtonFocus();
}
