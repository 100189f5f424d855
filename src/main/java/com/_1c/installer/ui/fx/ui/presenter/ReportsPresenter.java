/*
 * Drives the screen that lists past failure reports and lets the user choose where to export them.
 * onActivate builds the date formatter and attaches the view handlers that onDeactivate detaches,
 * so it must run before showFailures, which summarises the reports with that formatter.
 * showFailures pre-fills the user's home folder and enables export only if that folder is
 * writable. Key releases in the folder field and folder dialog choices re-check the path, recolour
 * the field and toggle the export button. The export button posts an event carrying the raw folder
 * text and the dump flag.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.report.ReportDescriptor;
import com._1c.installer.logic.report.ReportStatus;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.ReportsExportViewEvent;
import com._1c.installer.ui.fx.ui.event.user.ReportsViewClosedEvent;
import static com._1c.installer.ui.fx.ui.presenter.IMessagesList.Messages;
import com._1c.installer.ui.fx.ui.service.JavaFxReportingFacade;
import com._1c.installer.ui.fx.ui.view.FailureDescriptor;
import com._1c.installer.ui.fx.ui.view.IReportsView;
import com.google.common.base.Strings;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.event.ActionEvent;
import javafx.scene.input.KeyEvent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Презентер окна отображения отчётов об ошибках.
 */
public class ReportsPresenter extends AbstractPresenter<IReportsView> implements IReportsPresenter {

    private DateTimeFormatter dateTimeFormatter;

    @Inject @Named("InstallerLocale") private Locale locale;

    @Inject private JavaFxReportingFacade reportingFacade;

    @Override
    public void onActivate() {
        // buildFailuresSummary uses this formatter, so showFailures before activation would hit a
        // null formatter.
        dateTimeFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM).withLocale(locale);

        view.setBackButtonClickedAction(this::onBackButtonClickedAction);
        view.setSelectExportFolderButtonAction(this::onSelectExportFolderButtonAction);
        view.setExportFolderFieldOnKeyReleased(this::onExportFolderFieldKeyInAction);
        view.setExportButtonAction(this::onExportButtonAction);

    }

    @Override
    public void onDeactivate() {
        view.resetBackButtonClickedAction();
        view.resetSelectExportFolderButtonAction();
        view.resetExportFolderFieldOnKeyReleased();
        view.resetExportButtonAction();
    }

    @Override
    public void showFailures() {
        if (!reportingFacade.hasFailedReports()) {
            view.showNoUnprocessedPastFailures();
        } else {
            view.showUnprocessedPastFailures(buildFailuresSummary());
        }
        // The default folder is only checked for writability, not also for being a directory as
        // the key handler does.
        String defaultExportPath = getUserHome();
        view.setExportFolderValue(defaultExportPath);
        changeExportFieldAndExportButtonStatus(Files.isWritable(Paths.get(defaultExportPath)));
        view.requestBackButtonFocus();
        view.requestExportButtonFocus();
    }

    private List<FailureDescriptor> buildFailuresSummary() {
        ArrayList<FailureDescriptor> failures = new ArrayList<>();
        List<ReportDescriptor> reportDescriptors = reportingFacade.listFailedReports();
        for (ReportDescriptor descriptor : reportDescriptors) {
            String dateTime = dateTimeFormatter.format(descriptor.getReportDateTime());

            String type;
            // OPENED counts as a program failure here too, matching the export result text; other
            // unmatched statuses are uncategorized.
            if (descriptor.getReportInfo().getReportStatus() == ReportStatus.PROGRAM_FAILURE
                    || descriptor.getReportInfo().getReportStatus() == ReportStatus.OPENED) {
                type = Messages.programFailure();
            } else if (descriptor.getReportInfo().getReportStatus() == ReportStatus.OPERATION_FAILURE) {
                type = Messages.operationFailure();
            } else {
                type = Messages.uncategorizedFailure();
            }

            // The dumps label is appended only when the report states whether it has dumps and the
            // answer is yes, giving the type text followed by the label in parentheses.
            if (descriptor.isContainsDumpsDefined() && descriptor.isContainsDumps()) {
                type += " (" + Messages.containsDumps() + ")";
            }

            failures.add(new FailureDescriptor(dateTime, type));
        }
        return failures;
    }

    /**
     * Runs on every key release; export is enabled only for text that parses to an absolute path
     * naming an existing, writable directory, so a relative path disables it even if it exists.
     */
    private void onExportFolderFieldKeyInAction(KeyEvent keyEvent) {
        Path initialPath = null;
        String value = view.getExportFolderValue();

        if (!Strings.isNullOrEmpty(value)) {
            Path p = safeGetPath(value);
            if (p != null && p.isAbsolute()) {
                initialPath = p;
            }
        }
        changeExportFieldAndExportButtonStatus(
                initialPath != null && Files.isDirectory(initialPath) && Files.isWritable(initialPath));
    }

    private void onSelectExportFolderButtonAction(@Nullable ActionEvent event) {
        Path initialPath = null;
        String value = view.getExportFolderValue();

        if (!Strings.isNullOrEmpty(value)) {
            Path p = safeGetPath(value);
            if (p != null && p.isAbsolute()) {
                initialPath = p;
            }
        }

        // An absolute path that is not an existing directory is dropped, so the dialog receives
        // null instead.
        if (initialPath != null && !Files.isDirectory(initialPath)) {
            initialPath = null;
        }

        // The callback runs only for a chosen folder, which then replaces the field text and is
        // re-checked for writability.
        view.showSelectExportFolderDialog(initialPath, selected -> {
            view.setExportFolderValue(selected.toString());
            changeExportFieldAndExportButtonStatus(Files.isWritable(selected.toPath()));
        });
    }

    /**
     * Moves the button state, field colour and tooltip together, so they always reflect the same
     * verdict.
     */
    private void changeExportFieldAndExportButtonStatus(boolean appropriateDirChoosen) {
        if (appropriateDirChoosen) {
            view.setExportEnabled(true);
            view.setExportFolderFieldTextColor("#000000", false);
            view.setExportFolderFieldTooltip(null);
        } else {
            view.setExportEnabled(false);
            view.setExportFolderFieldTextColor("#d53c25", true);
            view.setExportFolderFieldTooltip(Messages.cannotExportIntoDestination());
        }
    }

    private void onExportButtonAction(@Nullable ActionEvent event) {
        boolean includeDumps = view.isIncludeDumps();
        String exportFolderValue = view.getExportFolderValue();
        // The folder text is sent as typed without re-checking it; only the disabled export button
        // keeps invalid folders out.
        postEvent(new ReportsExportViewEvent(exportFolderValue, includeDumps));
    }

    @Nullable
    private Path safeGetPath(@Nullable String path) {
        // Both empty input and text that Paths.get rejects give null, so callers treat them the
        // same as no path.
        if (Strings.isNullOrEmpty(path)) {
            return null;
        }
        try {
            return Paths.get(path);
        } catch (InvalidPathException ex) {
            return null;
        }
    }

    private void onBackButtonClickedAction(@Nullable ActionEvent event) {
        postEvent(new ReportsViewClosedEvent());
    }

    @Nonnull
    private String getUserHome() {
        // Reads user.home inside doPrivileged, so the read runs with this code's own privileges.
        return AccessController.doPrivileged((PrivilegedAction<String>)() -> System.getProperty("user.home"));
    }

}
