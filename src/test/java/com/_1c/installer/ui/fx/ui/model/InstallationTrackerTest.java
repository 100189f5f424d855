/*
 * Each test works on its own new InstallationTracker and checks two things: the one-time marks
 * kept for each product, and the phase state machine for installation, the uninterruptible part
 * and cancellation. A transition the current phase does not allow throws IllegalStateException,
 * while the tracker keeps its state. The three keys differ only by id.
 */
package com._1c.installer.ui.fx.ui.model;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.packaging.model.shared.Architecture;
import com._1c.packaging.model.shared.OsType;
import com._1c.packaging.model.shared.ProductKey;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Guards what the session remembers about finished runs (each product is marked once; which marks
 * count as installs or modifications) and the order of the installation and cancellation phases.
 */
class InstallationTrackerTest {

    private static final ProductKey A = key("a");
    private static final ProductKey B = key("b");
    private static final ProductKey C = key("c");

    /**
     * The field is initialized for each test instance, so marks and phases do not carry over from
     * one test to the next.
     */
    private final InstallationTracker tracker = new InstallationTracker();

    @Test
    void aProductIsMarkedOnlyOnce() {
        tracker.markProductNotInstalled(A);

        // Once A has been marked, a second mark of a different kind throws, and A keeps its first
        // mark.
        assertThrows(IllegalStateException.class, () -> tracker.markProductModified(A));
        assertTrue(tracker.wasTrackedProduct(A) && tracker.isNotInstalledProduct(A));
        assertFalse(tracker.wasTrackedProduct(B));
    }

    @Test
    void uninstallsAreChangesButNeitherInstallsNorModifications() {
        assertFalse(tracker.hasChanges());

        // An uninstall-side mark counts as a change, yet the tracker still reports no installed
        // and no modified products.
        tracker.markProductNotUninstalled(A);

        assertTrue(tracker.hasChanges() && tracker.hasNoInstalledAndModifiedProducts());

        // A not-modified mark, even on another product, is enough to make that report false.
        tracker.markProductNotModified(B);

        assertFalse(tracker.hasNoInstalledAndModifiedProducts());
    }

    @Test
    void marksAreListedInTheirOrderAsSnapshots() {
        tracker.markProductInstalled(B);
        tracker.markProductInstalled(A);
        // The set is taken before C is added and still holds only B and A later, so
        // getInstalledProducts hands back a snapshot in the order the products were marked.
        Set<ProductKey> before = tracker.getInstalledProducts();

        tracker.markProductInstalled(C);

        assertEquals(List.of(B, A), List.copyOf(before));
        assertEquals(List.of(B, A, C), List.copyOf(tracker.getInstalledProducts()));
    }

    @Test
    void stoppingEndsTheUninterruptiblePart() {
        tracker.startInstallation();
        tracker.markInstallationUninterruptible();
        // The uninterruptible mark can be made only once per installation.
        assertThrows(IllegalStateException.class, tracker::markInstallationUninterruptible);

        tracker.stopInstallation();

        // Stopping clears both the running flag and the uninterruptible flag; a second stop throws
        // because nothing is running.
        assertFalse(tracker.isInstallationInProgress() || tracker.isInstallationUninterruptible());
        assertThrows(IllegalStateException.class, tracker::stopInstallation);
        // After the stop, the uninterruptible mark is accepted again without a running
        // installation.
        tracker.markInstallationUninterruptible();
    }

    @Test
    void cancellationReplacesTheInstallationUntilItStops() {
        // A cancellation cannot start while no installation is running.
        assertThrows(IllegalStateException.class, tracker::startCancellation);
        tracker.startInstallation();

        tracker.startCancellation();

        // Starting a cancellation ends the installation phase, so while it runs neither starting
        // nor stopping an installation is allowed.
        assertTrue(tracker.isCancellationInProgress() && !tracker.isInstallationInProgress());
        assertThrows(IllegalStateException.class, tracker::startInstallation);
        assertThrows(IllegalStateException.class, tracker::stopInstallation);

        tracker.stopCancellation();

        assertThrows(IllegalStateException.class, tracker::stopCancellation);
        // Once the cancellation has stopped, a new installation can start.
        tracker.startInstallation();
    }

    private static ProductKey key(String id) {
        return new ProductKey(id, SemanticVersion.fromString("1.0.0"), OsType.ANYOS, Architecture.ANYARCH);
    }
}
