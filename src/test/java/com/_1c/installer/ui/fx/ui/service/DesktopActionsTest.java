package com._1c.installer.ui.fx.ui.service;

import static com._1c.installer.ui.fx.ui.service.IMessagesList.Messages;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Guards how the Linux and macOS desktop actions report a failed command: a utility that cannot
 * start, and each meaning of a non-zero exit. The actions run in a child JVM whose PATH holds
 * only a folder of this test, so that xdg-open, xdg-email and open are real programs that fail
 * (each exits with the number after the last '-' of its argument) or are missing.
 */
class DesktopActionsTest {

    @TempDir
    Path dir;

    @Test
    void reportsUtilityThatCannotStart() throws Exception {
        Path empty = Files.createDirectory(dir.resolve("empty"));
        String mail = "mailto:someone@example.invalid";
        assertEquals(List.of(
                Messages.cannotOpenLink("a b") + " <- URISyntaxException",
                Messages.xdgOpenNotFound() + " <- CommandExecutionException",
                Messages.xdgEmailNotFound() + " <- CommandExecutionException",
                Messages.cannotOpenLink(mail) + " <- CommandExecutionException"),
            run(empty, "linux url a b", "linux url https://example.invalid/", "linux mail " + mail, "macos mail " + mail));
    }

    @Test
    void reportsCommandThatExitsNonZero() throws Exception {
        Path bin = Files.createDirectory(dir.resolve("bin"));
        for (String name : new String[] {"xdg-open", "xdg-email", "open"}) {
            Path script = Files.writeString(bin.resolve(name), "#!/bin/sh\nexit \"${1##*-}\"\n");
            Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwxr-xr-x"));
        }
        Path file = Files.writeString(dir.resolve("file-1"), "text");
        Path missing = dir.resolve("missing-2");
        Path missingForOpen = dir.resolve("missing-0");
        assertEquals(List.of(
                "done",
                Messages.errorWhileStartingBrowser(),
                Messages.fileDoesNotExist(missing),
                Messages.errorWhileStartingEditor(),
                Messages.errorWhileStartingMailClient(),
                Messages.fileDoesNotExist(missingForOpen),
                Messages.errorWhileStartingEditor()),
            run(bin,
                "linux url https://example.invalid/ok-0",
                "linux url https://example.invalid/page-3",
                "linux edit " + missing,
                "linux edit " + file,
                "linux mail mailto:someone@example.invalid?subject=x-1",
                "macos edit " + missingForOpen,
                "macos edit " + file));
    }

    /**
     * Runs each "os action argument" call in a child JVM with PATH set to the folder.
     *
     * @return per call "done" or the message of the DesktopActionsException and its cause
     */
    private static List<String> run(Path path, String... calls) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(
            Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), Probe.class.getName()));
        command.addAll(List.of(calls));
        ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD);
        builder.environment().put("PATH", path.toString());
        Process process = builder.start();
        List<String> lines = List.of(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
            .split("\n"));
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        return lines;
    }

    /** The child JVM's program. */
    public static final class Probe {

        public static void main(String[] args) {
            for (String call : args) {
                String[] part = call.split(" ", 3);
                IDesktopActions actions = part[0].equals("linux") ? new LinuxDesktopActions() : new MacosDesktopActions();
                try {
                    if (part[1].equals("url")) {
                        actions.openUrl(part[2]);
                    } else if (part[1].equals("edit")) {
                        actions.editFile(Paths.get(part[2]));
                    } else {
                        actions.openEmailClient(URI.create(part[2]));
                    }
                    System.out.println("done");
                } catch (DesktopActionsException e) {
                    System.out.println(e.getMessage() + (e.getCause() == null ? "" : " <- " + e.getCause().getClass().getSimpleName()));
                }
            }
        }
    }
}
