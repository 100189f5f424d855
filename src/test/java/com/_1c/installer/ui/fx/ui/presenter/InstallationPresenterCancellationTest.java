package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.ui.fx.app.ProgramHarness;
import com._1c.installer.ui.fx.ui.model.DataMapper;
import com._1c.installer.ui.fx.ui.model.InstallationTracker;
import com._1c.installer.ui.fx.ui.model.ProductInfo;
import com._1c.installer.ui.fx.ui.service.JavaFxReportingFacade;
import com._1c.packaging.model.shared.ProductKey;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.BorderPane;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The end of a cancellation in {@link InstallationPresenter}, driven with the listener calls the
 * logic makes (on the FX thread, as the program's proxy does): a cancellation that came after
 * everything was installed gets the "completed before the cancellation" title (c2), and a product
 * rollback is a failure only when the user did not cancel, for uninstallation as for installation
 * (c3).
 */
class InstallationPresenterCancellationTest {

    private static final String STEP = "Demo server 1.0.0";

    @Test
    void cancellationAfterEverythingWasInstalledSaysSo() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            InstallationPresenter presenter = start(program, true);
            ProductKey demo = demo(program).getProductKey();
            program.onFx(() -> {
                presenter.onInstallationStarted();
                presenter.onProductInstallationStarted(demo);
                presenter.onProductInstallationComplete(demo);
                presenter.onCancellationRequested();
                presenter.onCancellationNotNecessary(List.of(STEP), List.of(), List.of());
                return null;
            });
            // the title is set later on the FX thread, so it is read after what the calls queued there
            assertEquals("The installation completed before the cancellation", program.onFx(() -> title(presenter)));
        }
    }

    @Test
    void uninstallationRolledBackByTheUsersCancellationIsNoFailure() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            InstallationPresenter presenter = start(program, false);
            ProductKey demo = demo(program).getProductKey();
            program.onFx(() -> {
                presenter.onInstallationStarted();
                presenter.onProductUninstallationStarted(demo);
                presenter.onCancellationRequested();
                presenter.onCancellationStarted(List.of(), List.of(), STEP, List.of());
                presenter.onProductUninstallationRollback(demo, "Rolled back: " + STEP);
                presenter.onCancellationComplete(List.of(), List.of(), "Interrupted: " + STEP, "Rolled back: " + STEP, List.of());
                return null;
            });
            assertTrue(errorTexts(program, presenter).isEmpty(), "no error on the card");
            assertFalse(program.get(JavaFxReportingFacade.class).hasFailedReports(), "no failure recorded");
        }
    }

    @Test
    void uninstallationRolledBackAfterAnErrorIsShownAsFailure() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            InstallationPresenter presenter = start(program, false);
            ProductKey demo = demo(program).getProductKey();
            program.onFx(() -> {
                presenter.onInstallationStarted();
                presenter.onProductUninstallationStarted(demo);
                presenter.onProductUninstallationError(demo, "Cannot remove a file", null, true);
                presenter.onProductUninstallationRollback(demo, "Cannot remove a file. The changes have been rolled back.");
                return null;
            });
            assertEquals(Set.of("Cannot remove a file. The changes have been rolled back."), errorTexts(program, presenter),
                "the card shows the rollback");
        }
    }

    /** Starts a presenter for demo as the navigation controller does: tracker first, then the cards, then activation. */
    private static InstallationPresenter start(ProgramHarness program, boolean install) {
        return program.onFx(() -> {
            InstallationPresenter presenter = program.get(InstallationPresenter.class);
            ProductInfo demo = DataMapper.mapProductInfo(demo(program));
            program.get(InstallationTracker.class).startInstallation();
            presenter.setProductsInfo(install ? List.of(demo) : List.of(), install ? List.of() : List.of(demo), List.of());
            presenter.activate();
            return presenter;
        });
    }

    private static DistroProductInfo demo(ProgramHarness program) {
        return program.get(IInstallationManager.class).currentSession().distro().getProducts().stream()
            .filter(p -> p.getProductKey().getId().equals("demo")).findFirst().orElseThrow();
    }

    private static String title(InstallationPresenter presenter) {
        return ((Label) presenter.getView().getRoot().lookup("#installationFormLabel")).getText();
    }

    /** @return the texts of the error blocks on the cards (the cards are the content of the view's scroll pane) */
    private static Set<String> errorTexts(ProgramHarness program, InstallationPresenter presenter) {
        return program.onFx(() -> ((ScrollPane) ((BorderPane) presenter.getView().getRoot()).getCenter()).getContent()
            .lookupAll("#detailsTitledPane").stream()
            .map(n -> ((TextArea) ((TitledPane) n).getContent()).getText())
            .collect(Collectors.toSet()));
    }
}
