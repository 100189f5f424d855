/*
 * Drives the screen that packs failure reports into a zip archive and then shows the outcome. The
 * folder and dump flag must be set through the setters before onActivate. onActivate wires the
 * buttons, builds a timestamped archive path in that folder and starts the asynchronous export
 * through the reporting facade, which feeds progress and comment text back to the view. When the
 * shared future finishes, handleExportResult turns success into a list of exported reports,
 * cancellation into close events, and any other failure into a formatted error text. It then
 * replaces the cancel button with a done button. The cancel handler cancels that same future, and
 * isExportInProgress reads it.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logging.LoggingConfigurator;
import com._1c.installer.logic.InstallerException;
import com._1c.installer.logic.report.ReportDescriptor;
import com._1c.installer.logic.report.ReportStatus;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.system.ReportsExportCompletedEvent;
import com._1c.installer.ui.fx.ui.event.user.ReportsExportViewClosedEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowReportsViewEvent;
import static com._1c.installer.ui.fx.ui.presenter.IMessagesList.Messages;
import com._1c.installer.ui.fx.ui.service.JavaFxReportingFacade;
import com._1c.installer.ui.fx.ui.view.IReportExportResultsBlockView;
import com._1c.installer.ui.fx.ui.view.IReportsExportView;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javafx.event.ActionEvent;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static java.lang.System.lineSeparator;

/**
 * Презентер окна отображения экспорта отчётов.
 */
public class ReportsExportPresenter extends AbstractPresenter<IReportsExportView> implements IReportsExportPresenter {

    /**
     * Archive file names are this prefix, a timestamp from the logging configurator's formatter,
     * then ARCHIVE_EXTENSION.
     */
    private static final String ARCHIVE_NAME = "1ce-installer-reports-";

    private static final String ARCHIVE_EXTENSION = ".zip";

    private Logger logger = LoggerFactory.getLogger(ReportsExportPresenter.class);

    @Inject @Named("InstallerLocale") private Locale locale;

    @Inject private JavaFxReportingFacade reportingFacade;

    /**
     * Each result display asks the provider for a new results block view.
     */
    @Inject private Provider<IReportExportResultsBlockView> reportExportResultsBlockViewFactory;

    /**
     * Read by onActivate to build the archive path, so it has to be set before activation.
     */
    private String exportFolderValue;
    private boolean includeDumps;

    /**
     * Shared by the start, cancel and progress query; it stays null until the first onActivate.
     */
    private CompletableFuture<List<ReportDescriptor>> exportFuture;

    private DateTimeFormatter dateTimeFormatter;

    @Override
    public boolean isExportInProgress() {
        // Reading the field once makes the null check and isDone act on the same future.
        Future<List<ReportDescriptor>> localExportFuture = exportFuture;
        return localExportFuture != null ? !localExportFuture.isDone() : false;
    }

    @Override
    public void setExportFolderValue(String exportFolderValue) {
        this.exportFolderValue = exportFolderValue;
    }

    @Override
    public void setIncludeDumps(boolean includeDumps) {
        this.includeDumps = includeDumps;
    }

    @Override
    public void onActivate() {

        // Built at activation from the injected locale and used later to format report dates in
        // the result text.
        dateTimeFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM).withLocale(locale);

        // инициализация UI
        view.setBackButtonEnabled(false);
        // While the export runs, Back is disabled and the action button acts as Cancel; both
        // change once a result arrives.
        view.setBackButtonClickedAction(this::onBackButtonClickedAction);
        view.setActionButtonLabel(Messages.cancelButton());
        view.setActionButtonEnabled(true);
        view.setActionButtonClickedAction(this::onCancelButtonClickedAction);
        view.setCommentLabel(Messages.failuresExportInProgress());

        // запуск экспорта
        Path zipPath = Paths.get(exportFolderValue)
                .resolve(ARCHIVE_NAME
                        + LoggingConfigurator.getInstance().getDateTimeFormatter().format(ZonedDateTime.now())
                        + ARCHIVE_EXTENSION);
        // Progress and comment callbacks do not touch the view directly; they go through
        // updateViewDeffered.
        exportFuture = reportingFacade.exportFailedLogs(zipPath, includeDumps, this::updateExportProgress,
                this::updateExportComment);
        // handle runs on success and on every failure, including cancellation, so all outcomes
        // reach handleExportResult; the future it returns is not kept.
        exportFuture.handle((r, e) -> handleExportResult(zipPath, r, e));

    }

    @Override
    public void onDeactivate() {
        // Detaching the handlers keeps a deactivated view from calling back into this presenter.
        view.resetBackButtonClickedAction();
        view.resetActionButtonClickedAction();
    }

    private void updateExportComment(String comment) {
        updateViewDeffered(currentView -> currentView.setCommentLabel(comment));
    }

    private void updateExportProgress(Double progress) {
        updateViewDeffered(currentView -> currentView.setReportExportProgress(progress));
    }

    /**
     * Returns Void null so it can serve as the handle function; exactly one of the two arguments
     * is expected to be non-null.
     */
    private Void handleExportResult(Path zipPath, @Nullable List<ReportDescriptor> exportedReports,
            @Nullable Throwable exportFailure) {
        String resultText;

        if (exportFailure == null) {

            // экспорт успешно завершён
            StringBuilder resultBuilder = new StringBuilder(Messages.failuresExportCompleted(zipPath));

            // With a null list, the result text is only the completion message with the archive
            // path.
            if (exportedReports != null) {

                resultBuilder.append("\n\n").append(Messages.failuresExportIncludes()).append('\n');
                for (ReportDescriptor descriptor : exportedReports) {
                    resultBuilder.append("  • ");
                    // OPENED reports are labelled as program failures, like PROGRAM_FAILURE, and
                    // any status other than the three checked falls into uncategorized; each entry
                    // becomes a line such as "  • program failure" plus the localized dated text.
                    if (descriptor.getReportInfo().getReportStatus() == ReportStatus.PROGRAM_FAILURE
                            || descriptor.getReportInfo().getReportStatus() == ReportStatus.OPENED) {
                        resultBuilder.append(Messages.programFailure().toLowerCase(locale));
                    } else if (descriptor.getReportInfo().getReportStatus() == ReportStatus.OPERATION_FAILURE) {
                        resultBuilder.append(Messages.operationFailure().toLowerCase(locale));
                    } else {
                        resultBuilder.append(Messages.uncategorizedFailure().toLowerCase(locale));
                    }
                    resultBuilder.append(' ');
                    resultBuilder.append(Messages.dated(dateTimeFormatter.format(descriptor.getReportDateTime())));
                    resultBuilder.append('\n');
                }
            }

            resultText = resultBuilder.toString();
            // The success event is posted before the UI update below is queued.
            postEvent(new ReportsExportCompletedEvent(true));

        } else {

            // Cancellation is not an error: it is logged at info, this view closes, the reports
            // view is requested again, and returning here skips the results block.
            if (exportFailure instanceof CancellationException) {

                // экспорт прерван
                logger.info(Messages.failuresExportInterrupted());
                postEvent(new ReportsExportViewClosedEvent());
                postEvent(new ShowReportsViewEvent());
                return null;
            }

            // произошла ошибка во время формирования архива
            reportingFacade.recordFailure(exportFailure);
            // A real failure is both recorded through the facade and logged as a warning with its
            // stack trace.
            logError(Messages.failuresExportFailed(), exportFailure);

            resultText = formatErrorMessage(Messages.failuresExportFailed(), exportFailure);
            postEvent(new ReportsExportCompletedEvent(false));
        }

        // отобразить результат
        uiUpdater.updateUi(() -> {
            IReportExportResultsBlockView resultsBlockView = reportExportResultsBlockViewFactory.get();
            resultsBlockView.setContentTextAreaText(resultText);

            view.showExportsResultsBlockView(resultsBlockView);
            view.setActionButtonLabel(Messages.doneButton());
            view.setActionButtonEnabled(true);
            view.setActionButtonClickedAction(this::onBackButtonClickedAction);
            view.setBackButtonEnabled(true);
            updateViewDeffered(IReportsExportView::requestActionButtonFocus);
        });
        return null;
    }

    private void onCancelButtonClickedAction(ActionEvent actionEvent) {
        // Disabling the button stops repeated cancels; cancelling the future completes it with a
        // CancellationException, which handleExportResult treats as an interruption.
        view.setActionButtonEnabled(false);
        exportFuture.cancel(true);
    }

    private void onBackButtonClickedAction(@Nullable ActionEvent event) {
        postEvent(new ReportsExportViewClosedEvent());
    }

    /**
     * Builds the header, a blank line and the top message, then, if details are allowed, the top
     * suppressed throwables and the causal chain. Example: ex caused by c1, itself caused by c2,
     * yields "caused by c1" at indent 0 and " caused by c2" at indent 1, with each link's
     * suppressed throwables at its indent plus 2.
     */
    private String formatErrorMessage(@Nullable String errorText, Throwable ex) {
        StringBuilder sb = new StringBuilder();
        if (Strings.emptyToNull(errorText) != null) {
            sb.append(errorText);
            sb.append(lineSeparator());
            sb.append(lineSeparator());
        }
        sb.append(getMessage(ex));

        boolean showDetails = isShowDetailsToUser(ex);
        // Stays empty when details are hidden, so the suppressed loop below adds nothing.
        List<Throwable> suppressed = new ArrayList<>(4);
        if (showDetails) {
            Collections.addAll(suppressed, ex.getSuppressed());
        }

        Throwable cause = ex.getCause();
        for (Throwable th : suppressed) {
            sb.append(lineSeparator());
            sb.append("  ").append(Messages.causedBy()).append(" ").append(getMessage(th));
        }

        if (cause != null && showDetails) {
            // The chain starts at the cause itself, so the first "caused by" line is the direct
            // cause.
            List<Throwable> chain = Throwables.getCausalChain(cause);
            int level = 0;
            for (Throwable th : chain) {
                sb.append(lineSeparator());
                sb.append(Strings.repeat(" ", level)).append(Messages.causedBy()).append(" ").append(getMessage(th));

                for (Throwable sth : th.getSuppressed()) {
                    sb.append(lineSeparator());
                    sb.append(Strings.repeat(" ", level + 2)).append(Messages.causedBy()).append(" ").append(getMessage(sth));
                }

                level++;
            }
        }
        return sb.toString();
    }

    private boolean isShowDetailsToUser(Throwable th) {
        // Only an InstallerException can hide its causes; every other throwable shows them.
        if (th instanceof InstallerException) {
            return ((InstallerException) th).isShowCauseToUser();
        }
        return true;
    }

    private String getMessage(Throwable th) {
        String message = th.getMessage();
        // A null or empty message falls back to toString, which at least gives the class name.
        return Strings.isNullOrEmpty(message) ? th.toString() : message;
    }

    private void logError(String text, @Nullable Throwable error) {
        logger.warn(text, error);
    }
}
