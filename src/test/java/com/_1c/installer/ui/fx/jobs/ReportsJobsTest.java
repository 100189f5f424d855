/*
 * Writes earlier reports under data/reports, then checks three behaviours. The reports view must
 * list only the failed starts, in order, each with its type. The export must zip the failed
 * starts, without dumps, into a chosen folder. A notice about a failed earlier start must be
 * dismissable. Each test starts its own program. The first two share writePastReports, which
 * writes three failed starts and one normal one; the normal one must not appear in the table or in
 * the zip.
 */
package com._1c.installer.ui.fx.jobs;

import com._1c.installer.logic.report.ReportStatus;
import com._1c.installer.ui.fx.app.ProgramHarness;
import com._1c.installer.ui.fx.ui.service.JavaFxReportingFacade;
import com._1c.installer.ui.fx.ui.view.FailureDescriptor;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import javax.annotation.Nullable;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J25, J26 and J27: the reports view lists the failed earlier starts by date and failure type;
 * the export zips them into the chosen folder; the notice of a failed earlier start is dismissed
 * with its hide link.
 */
class ReportsJobsTest {

    @Test
    void reportsViewListsTheFailedStartsByType() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            writePastReports(program);

            JobSteps.chooseMenuItem(program, "reportsBox");
            program.waitUntil(() -> !program.nodes("failuresTable", TableView.class).isEmpty(), "the reports view");
            @SuppressWarnings("unchecked")
            List<FailureDescriptor> rows = program.onFx(() -> List.copyOf(program.node("failuresTable", TableView.class).getItems()));
            // The OPENED report is listed as a program failure, and the PROGRAM_FAILURE report
            // with dumps gets the dumps suffix; the CLOSED 2024 start is absent.
            assertEquals(List.of("Program failure", "Operation failure", "Program failure (contains dumps)"),
                rows.stream().map(FailureDescriptor::getType).collect(Collectors.toList()));
            // The first row is the 2021 report and the third the 2023 one, so the rows keep the
            // order in which the reports were dated.
            assertTrue(rows.get(0).getDateTime().contains("2021") && rows.get(2).getDateTime().contains("2023"),
                "dates in report order: " + rows);

            ProductCards.press(program, "backButton");
            program.waitUntil(() -> program.nodes("reportsRoot", Node.class).isEmpty()
                && !program.nodes("productCardRoot", Node.class).isEmpty(), "the product list");
        }
    }

    @Test
    void exportZipsTheFailedStartsIntoTheFolder() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            writePastReports(program);
            // The export folder is created empty, so the only file in it afterwards is the zip.
            Path folder = Files.createDirectories(program.root().resolve("export"));

            JobSteps.chooseMenuItem(program, "reportsBox");
            program.waitUntil(() -> !program.nodes("exportFolderField", TextField.class).isEmpty(), "the reports view");
            TextField field = program.node("exportFolderField", TextField.class);
            program.onFx(() -> {
                field.setText(folder.toString());
                // Excluding memory dumps keeps the threads.txt written beside the 2023 report out
                // of the zip.
                program.node("excludeMemoryDumps", CheckBox.class).setSelected(true);
                return null;
            });
            program.key(field, KeyCode.END);
            // The export button must be enabled for a writable folder before it is pressed.
            assertFalse(program.onFx(() -> program.node("exportButton", Button.class).isDisabled()), "a writable folder");
            ProductCards.press(program, "exportButton");

            program.waitUntil(() -> !program.nodes("contentTextArea", TextArea.class).isEmpty(), "the export result");
            String result = program.onFx(() -> program.node("contentTextArea", TextArea.class).getText());
            Path zip;
            try (Stream<Path> files = Files.list(folder)) {
                // Taking the first listed file is enough because the folder held nothing before
                // the export.
                zip = files.collect(Collectors.toList()).get(0);
            }
            assertTrue(zip.getFileName().toString().matches("1ce-installer-reports-.+\\.zip"), zip.toString());
            // The result text must both announce completion and name the zip's full path.
            assertTrue(result.startsWith("Failures report creation completed.") && result.contains(zip.toString()), result);
            try (ZipFile zipFile = new ZipFile(zip.toFile())) {
                // Entry names are sorted, so the comparison does not depend on the order in which
                // the zip stores them.
                List<String> entries = Collections.list(zipFile.entries()).stream().map(ZipEntry::getName).sorted()
                    .collect(Collectors.toList());
                // Three report.properties files: 2021, 2022 and 2023; the CLOSED 2024 start is
                // left out, and so is threads.txt.
                assertEquals(List.of("20210301-1/report.properties", "20220402-1/report.properties",
                    "20230503-1/report.properties"), entries, "the failed starts without dumps");
            }

            // actionButton on the result leads back to the product list.
            ProductCards.press(program, "actionButton");
            program.waitUntil(() -> program.nodes("reportsExportRoot", Node.class).isEmpty()
                && !program.nodes("productCardRoot", Node.class).isEmpty(), "the product list");
        }
    }

    @Test
    void noticeOfAFailedEarlierStartIsDismissed() throws Exception {
        try (ProgramHarness first = ProgramHarness.start(); ProgramHarness program = first.reopen()) {
            // the first start never recorded its end, so the new one finds a failed start
            program.waitForText("Previous failed 1C:Enterprise Installer start is found.");

            Hyperlink hide = program.node("hideLink", Hyperlink.class);
            program.onFx(() -> {
                hide.fire();
                return null;
            });
            program.waitForText("Notification is suppressed. Report can be created via main menu item \u00abFailure reports\u00bb.");
            // The notice label must disappear, not only gain the suppression text.
            program.waitUntil(() -> program.nodes("messageLabel", Label.class).isEmpty(), "the hidden notice");
            // Hiding the notice must also clear the facade's unsuppressed-failure flag.
            assertFalse(program.get(JavaFxReportingFacade.class).hasUnsuppressedFailedReports());
        }
    }

    /** Three failed earlier starts (crashed, operation failure, program failure with dumps) and a normal one. */
    private static void writePastReports(ProgramHarness program) throws IOException {
        // An OPENED report with no dumps key stands for a start that never recorded its end.
        pastReport(program, "2021-03-01T10:15:00Z", ReportStatus.OPENED, null);
        pastReport(program, "2022-04-02T10:15:00Z", ReportStatus.OPERATION_FAILURE, false);
        // pastReport returns the report folder, so threads.txt lands beside report.properties as
        // that report's dump file.
        Path dumps = pastReport(program, "2023-05-03T10:15:00Z", ReportStatus.PROGRAM_FAILURE, true);
        Files.writeString(dumps.resolve("threads.txt"), "\"main\" RUNNABLE");
        // A CLOSED report is a normal start; the view and the export must both skip it.
        pastReport(program, "2024-06-04T10:15:00Z", ReportStatus.CLOSED, false);
    }

    private static Path pastReport(ProgramHarness program, String dateTime, ReportStatus status, @Nullable Boolean dumps)
        throws IOException {
        // The folder name is the date with dashes removed, plus "-1": "2021-03-01T10:15:00Z" gives
        // "20210301-1", matching the zip entry prefixes.
        Path report = Files.createDirectories(
            program.root().resolve("data/reports/" + dateTime.substring(0, 10).replace("-", "") + "-1"));
        Properties info = new Properties();
        info.setProperty("dateTime", dateTime);
        info.setProperty("status", status.name());
        // A null dumps value leaves the key out instead of writing "null".
        if (dumps != null) {
            info.setProperty("dumps", dumps.toString());
        }
        try (Writer writer = Files.newBufferedWriter(report.resolve("report.properties"))) {
            info.store(writer, null);
        }
        return report;
    }
}
