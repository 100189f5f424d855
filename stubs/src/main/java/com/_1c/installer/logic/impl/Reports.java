// Stand-in for the installer logic library: the reports of installer starts.
package com._1c.installer.logic.impl;

import static com._1c.installer.logic.impl.IMessagesList.Messages;

import com._1c.installer.app.params.InstallerEnv;
import com._1c.installer.app.params.InstallerParams;
import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.report.IReportProcessingService;
import com._1c.installer.logic.report.IReportRecordingService;
import com._1c.installer.logic.report.ReportDescriptor;
import com._1c.installer.logic.report.ReportInfo;
import com._1c.installer.logic.report.ReportStatus;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One report per start in {@code <installer data>/reports/<start time>/}: {@code report.properties}
 * (start time, status, hidden, dumps), {@code report.log} (what happened) and {@code threads.txt}
 * (thread dumps). A start with a failure status, or one that never recorded its end, is a failed
 * start. Thread-safe.
 */
@Singleton
public final class Reports implements IReportRecordingService, IReportProcessingService {

    private static final Logger LOG = LoggerFactory.getLogger(Reports.class);

    private static final String INFO_FILE = "report.properties";

    private static final String LOG_FILE = "report.log";

    private static final String DUMP_FILE = "threads.txt";

    private static final DateTimeFormatter FOLDER_NAME = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS");

    private final Path folder;

    private final Inventory inventory;

    private final IInstallerInfoService installerInfo;

    private final InstallerParams params;

    private final ExecutorService executor;

    private Path current;

    private final Properties currentInfo = new Properties();

    private Distro distro;

    private boolean tracking;

    @Inject
    Reports(Inventory inventory, IInstallerInfoService installerInfo, InstallerParams params,
            @Named("InstallerLogic") ExecutorService executor) {
        this.folder = new InstallerEnv().getInstallerData().resolve("reports");
        this.inventory = inventory;
        this.installerInfo = installerInfo;
        this.params = params;
        this.executor = executor;
    }

    @Override
    public synchronized void recordInitialState() {
        open();
        append("Installer " + installerInfo.getTitle() + " " + installerInfo.getVersion() + " started at "
                + currentInfo.getProperty("dateTime") + ", process " + ProcessHandle.current().pid()
                + ", arguments " + Arrays.toString(params.getStartupParams())
                + (params.isRestart() ? ", restarted" : ""));
    }

    @Override
    public synchronized void recordEnvironmentInfo() {
        StringBuilder text = new StringBuilder("Environment:");
        for (String key : new String[] { "java.version", "java.vendor", "os.name", "os.version", "os.arch",
                "user.name", "user.home" }) {
            text.append(System.lineSeparator()).append("  ").append(key).append('=').append(System.getProperty(key));
        }
        text.append(System.lineSeparator()).append("  processors=").append(Runtime.getRuntime().availableProcessors());
        text.append(System.lineSeparator()).append("  maxHeap=").append(Runtime.getRuntime().maxMemory());
        if (ManagementFactory.getOperatingSystemMXBean() instanceof com.sun.management.OperatingSystemMXBean) {
            text.append(System.lineSeparator()).append("  physicalMemory=").append(
                    ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
                            .getTotalMemorySize());
        }
        text.append(System.lineSeparator()).append("  locale=").append(Locale.getDefault());
        append(text.toString());
    }

    /**
     * Remembers the distro of the session being opened for {@link #recordDistroInfo()}.
     */
    synchronized void sessionOpened(@Nonnull Distro distro) {
        this.distro = distro;
    }

    @Override
    public synchronized void recordDistroInfo() {
        if (distro == null || !distro.isDistroFound()) {
            append("No distro");
            return;
        }
        StringBuilder text = new StringBuilder("Distro " + distro.getDistroInfo().get().getTitle()
                + (distro.getDistroInfo().get().getSignatureStatus().hasDarSignatureWarning() ? " (certificate warning)"
                        : ""));
        distro.getProducts().forEach(p -> text.append(System.lineSeparator()).append("  ").append(p.getProductKey())
                .append(p.hasSignatureWarning() ? " (certificate warning)" : ""));
        append(text.toString());
    }

    @Override
    public void recordInitialInventoryVersionAndTrackFollowing() {
        // Read before locking: the inventory calls recordEvent while holding its own lock.
        String snapshot = inventory.describe();
        synchronized (this) {
            append(snapshot);
            if (!tracking) {
                tracking = true;
                inventory.addListener(this::recordEvent);
            }
        }
    }

    @Override
    public synchronized void recordFinalState(ReportStatus status) {
        Preconditions.checkArgument(status != null, "status must not be null");
        open();
        ReportStatus recorded = ReportStatus.valueOf(currentInfo.getProperty("status"));
        if (status.compareTo(recorded) > 0) {
            currentInfo.setProperty("status", status.name());
        }
        currentInfo.setProperty("dumps", Boolean.toString(Files.exists(current.resolve(DUMP_FILE))));
        Inventory.store(current.resolve(INFO_FILE), currentInfo);
        append("Final state " + status + ", report status " + currentInfo.getProperty("status"));
    }

    @Override
    public synchronized void recordThreadStacks() {
        open();
        StringBuilder text = new StringBuilder("Threads at " + ZonedDateTime.now() + System.lineSeparator());
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            text.append('"').append(entry.getKey().getName()).append("\" ").append(entry.getKey().getState())
                    .append(System.lineSeparator());
            Arrays.stream(entry.getValue()).forEach(e -> text.append("    at ").append(e).append(System.lineSeparator()));
        }
        write(current.resolve(DUMP_FILE), text.toString());
    }

    /**
     * Records a line in this start's report.
     */
    public synchronized void recordEvent(@Nonnull String text) {
        append(text);
    }

    /**
     * Records a failure with its stack in this start's report.
     */
    public synchronized void recordFailure(@Nonnull String text, @Nullable Throwable th) {
        append("Failure: " + text + (th == null ? "" : System.lineSeparator() + Throwables.getStackTraceAsString(th)));
    }

    @Override
    public boolean hasUnsuppressedFailedReports() {
        return failedReports().stream().anyMatch(r -> !Boolean.parseBoolean(info(r).getProperty("suppressed")));
    }

    @Override
    public CompletableFuture<Void> suppressFailedReports() {
        return CompletableFuture.runAsync(() -> failedReports().forEach(this::suppress), executor);
    }

    @Override
    public boolean hasFailedReports() {
        return !failedReports().isEmpty();
    }

    @Override
    public List<ReportDescriptor> listFailedReports() {
        return failedReports().stream().map(Reports::descriptor).collect(Collectors.toList());
    }

    @Override
    public CompletableFuture<List<ReportDescriptor>> exportFailedLogs(Path zipFilePath, boolean includeDumps,
            Consumer<Double> progressConsumer, Consumer<String> phaseConsumer) {
        CompletableFuture<List<ReportDescriptor>> future = new CompletableFuture<>();
        executor.execute(() -> {
            try {
                List<ReportDescriptor> result = export(zipFilePath, includeDumps, progressConsumer, phaseConsumer,
                        future);
                future.complete(result);
            } catch (Throwable e) {
                LOG.info("The export to {} has stopped: {}", zipFilePath, e.toString());
                try {
                    Files.deleteIfExists(zipFilePath);
                } catch (IOException deleteError) {
                    e.addSuppressed(deleteError);
                }
                future.completeExceptionally(e);
            }
        });
        return future;
    }

    private List<ReportDescriptor> export(Path zipFilePath, boolean includeDumps, Consumer<Double> progress,
            Consumer<String> phase, CompletableFuture<?> future) throws IOException {
        phase.accept(Messages.exportCollecting());
        progress.accept(0.0);
        List<Path> reports = failedReports();
        List<Path> files = new ArrayList<>();
        for (Path report : reports) {
            try (Stream<Path> list = Files.list(report)) {
                list.filter(f -> includeDumps || !f.getFileName().toString().equals(DUMP_FILE))
                        .filter(Files::isRegularFile)
                        .sorted()
                        .forEach(files::add);
            }
        }
        long total = Math.max(1, files.stream().mapToLong(f -> f.toFile().length()).sum());
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (OutputStream out = Files.newOutputStream(zipFilePath); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path file : files) {
                String name = file.getParent().getFileName() + "/" + file.getFileName();
                phase.accept(Messages.exportAdding(name));
                zip.putNextEntry(new ZipEntry(name));
                try (InputStream in = Files.newInputStream(file)) {
                    for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                        if (future.isCancelled()) {
                            throw new CancellationException();
                        }
                        zip.write(buffer, 0, read);
                        done += read;
                        progress.accept((double) done / total);
                    }
                }
                zip.closeEntry();
            }
        }
        reports.forEach(this::suppress);
        progress.accept(1.0);
        phase.accept(Messages.exportDone());
        return reports.stream().map(Reports::descriptor).collect(Collectors.toList());
    }

    /**
     * @return the reports of earlier starts that did not end normally, and this start's when it failed
     */
    private synchronized List<Path> failedReports() {
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> reports = Files.list(folder)) {
            return reports.filter(r -> Files.isRegularFile(r.resolve(INFO_FILE)))
                    .filter(r -> {
                        ReportStatus status = status(info(r));
                        return r.equals(current) ? status.compareTo(ReportStatus.CLOSED) > 0
                                : status != ReportStatus.CLOSED;
                    })
                    .sorted()
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void open() {
        if (current != null) {
            return;
        }
        ZonedDateTime now = ZonedDateTime.now();
        current = folder.resolve(FOLDER_NAME.format(now) + "-" + ProcessHandle.current().pid());
        currentInfo.setProperty("dateTime", now.toString());
        currentInfo.setProperty("status", ReportStatus.OPENED.name());
        Inventory.store(current.resolve(INFO_FILE), currentInfo);
        LOG.info("The report of this start is {}", current);
    }

    private void append(String text) {
        open();
        write(current.resolve(LOG_FILE), ZonedDateTime.now() + " " + text + System.lineSeparator());
    }

    private static void write(Path file, String text) {
        try {
            Files.writeString(file, text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private synchronized void suppress(Path report) {
        Properties info = report.equals(current) ? currentInfo : info(report);
        info.setProperty("suppressed", "true");
        Inventory.store(report.resolve(INFO_FILE), info);
    }

    private static ReportDescriptor descriptor(Path report) {
        Properties info = info(report);
        String dumps = info.getProperty("dumps");
        return new ReportDescriptor(ZonedDateTime.parse(info.getProperty("dateTime")), new ReportInfo(status(info)),
                dumps == null ? null : Boolean.valueOf(dumps));
    }

    private static ReportStatus status(Properties info) {
        return ReportStatus.valueOf(info.getProperty("status", ReportStatus.OPENED.name()));
    }

    private static Properties info(Path report) {
        Properties info = new Properties();
        try (Reader reader = Files.newBufferedReader(report.resolve(INFO_FILE), StandardCharsets.UTF_8)) {
            info.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return info;
    }
}
