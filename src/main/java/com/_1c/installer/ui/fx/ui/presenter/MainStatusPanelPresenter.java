/*
 * Drives the installer's status panel, which holds the products home field, the disk size labels
 * and a button that both starts installation and cancels it. Product and component selection
 * events, and edits to the products home field, lead to recalculateDiskConsumption. That method
 * asks the session target for a disk consumption figure without blocking and applies the result on
 * the UI thread. Three fields together decide whether the install button is enabled in
 * toggleInstallButton: productsHomeOk, diskConsumption and currentUserOk. onActivate must run
 * before the field listener fires, because the shaper it uses is created there.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.model.installed.DiskConsumption;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.mvp.IEventsShaper;
import com._1c.installer.ui.fx.ui.event.system.InstallationCancellationForbiddenEvent;
import com._1c.installer.ui.fx.ui.event.system.SessionStartedEvent;
import com._1c.installer.ui.fx.ui.event.user.ComponentsSelectionChangedEvent;
import com._1c.installer.ui.fx.ui.event.user.InstallationCancellationConfirmedEvent;
import com._1c.installer.ui.fx.ui.event.user.InstallationCancellationRejectedEvent;
import com._1c.installer.ui.fx.ui.event.user.InstallationCancellationRequestedEvent;
import com._1c.installer.ui.fx.ui.event.user.InstallationRequestedEvent;
import com._1c.installer.ui.fx.ui.event.user.ProductSelectedToInstallEvent;
import com._1c.installer.ui.fx.ui.event.user.ProductSelectedToUninstallEvent;
import com._1c.installer.ui.fx.ui.event.user.ProductUnselectedToInstallEvent;
import com._1c.installer.ui.fx.ui.event.user.ProductUnselectedToUninstallEvent;
import com._1c.installer.ui.fx.ui.event.user.ProductsHomeChangedEvent;
import com._1c.installer.ui.fx.ui.event.user.UserValidatedEvent;
import com._1c.installer.ui.fx.ui.model.InstallationTracker;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.installer.ui.fx.ui.view.IMainStatusPanelView;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.eventbus.Subscribe;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presenter for the main status panel: products home field, disk size labels and buttons.
 * <p>
 * Panel event processing:
 * <p>
 * <ul>
 * <li/>maintains new installation session (recalculate disk usage and enabling ui)
 * <li/>contains Install/Cancel Button action handler, which reacts to click event based on current status (Install,
 * Cancel)
 * <li/>contains Install/Cancel Button and BrowseButton enabling strategy (Enable/Disable) based on presenter event
 * handling
 * <li/>contains validation logic for path to installation directory (productsHome), sets error style and tooltip
 * message for invalid paths and removes them for valid ones
 * </ul>
 */
public class MainStatusPanelPresenter extends AbstractPresenter<IMainStatusPanelView>
        implements
        IMainStatusPanelPresenter {

    private Logger logger = LoggerFactory.getLogger(MainStatusPanelPresenter.class);

    @Inject
    private IInstallationManager manager;

    /**
     * Validator component for productsHome string.
     */
    @Inject
    private ProductsHomeValidator productsHomeValidator;

    /**
     * Time used in shapers.
     */
    @Inject
    @Named("TextInputEventsQuietTime")
    private Duration quietTime;

    @Inject
    private InstallerSelectionModel selectionModel;

    @Inject
    private InstallationTracker installationTracker;

    /**
     * Products home changed listener.
     */
    private ChangeListener<String> productsHomeChangedListener = this::onProductsHomeChanged;

    /**
     * Stays null until onActivate. onProductsHomeChanged pushes every edit through it.
     */
    private IEventsShaper productsHomeChangedShaper;

    /**
     * Flag indicates that productsHome field contains valid path.
     * <p>
     * Controlled by user interaction with productsHome field and ProductsHomeValidator.
     */
    private boolean productsHomeOk = true;

    /**
     * Last disk usage calculation result.
     */
    private DiskConsumption diskConsumption;

    /**
     * Cached value indicating that the selected user is valid.
     */
    private boolean currentUserOk = true;

    @Override
    public void onActivate() {
        // A new shaper is built on every activation, with the injected quiet time, before the
        // listener that uses it is registered on the next line.
        this.productsHomeChangedShaper = eventsShaperFactory.createDroppingShaper(quietTime, logger.getName());
        view.addProductsHomeChangedListener(productsHomeChangedListener);

        view.setInstallButtonAction(this::onInstallButtonAction);
        view.setBrowseButtonAction(this::onBrowseButtonAction);

        // The field is filled before the recalculation, because recalculateDiskConsumption reads
        // the path back from the view and not from the session.
        view.setProductsHomeValue(manager.currentSession().target().getProductsHome().toString());
        recalculateDiskConsumption();

        refreshInstallButtonText();
    }

    @Override
    public void onDeactivate() {
        view.removeProductsHomeChangedListener(productsHomeChangedListener);
        view.resetInstallButtonAction();
        view.resetBrowseButtonAction();
    }

    /**
     * This only ever enables the browse button and the home field; it never disables them. It then
     * refreshes disk figures and the button text, as a selection change does.
     */
    @Override
    public void refreshButtons() {
        if (manager.currentSession().target().canChangeProductsHome()) {
            view.enableBrowseButton(true);
            view.enableProductsHomeField(true);
        }

        recalculateDiskConsumption();

        refreshInstallButtonText();
    }

    @Override
    public void requestInstallButtonFocus() {
        updateUiDeferred(() -> view.requestInstallButtonFocus());
    }

    /**
     * Focus is requested through the deferred UI update in requestInstallButtonFocus, not set at
     * once.
     */
    @Subscribe
    public void onSessionStartedEvent(SessionStartedEvent event) {
        if (manager.currentSession().target().canChangeProductsHome()) {
            view.enableBrowseButton(true);
            view.enableProductsHomeField(true);
        }
        requestInstallButtonFocus();
    }

    @Subscribe
    public void onProductSelectedToInstall(ProductSelectedToInstallEvent event) {
        recalculateDiskConsumption();
        refreshInstallButtonText();
    }

    @Subscribe
    public void onProductSelectedToUninstall(ProductSelectedToUninstallEvent event) {
        recalculateDiskConsumption();
        refreshInstallButtonText();
    }

    @Subscribe
    public void onProductUnselectedToInstall(ProductUnselectedToInstallEvent event) {
        recalculateDiskConsumption();
        refreshInstallButtonText();
    }

    @Subscribe
    public void onProductUnselectedToUninstall(ProductUnselectedToUninstallEvent event) {
        recalculateDiskConsumption();
        refreshInstallButtonText();
    }

    @Subscribe
    public void onComponentsSelectedEvent(ComponentsSelectionChangedEvent event) {
        recalculateDiskConsumption();
        refreshInstallButtonText();
    }

    /**
     * The user verdict is cached, so later disk recalculations can combine it with the other
     * conditions in toggleInstallButton.
     */
    @Subscribe
    public void onUserValidatedEvent(UserValidatedEvent event) {
        this.currentUserOk = event.isValid();
        toggleInstallButton();
    }

    /**
     * During installation the button acts as Cancel and was disabled when the cancel was
     * requested. Rejecting the cancellation makes it clickable again.
     */
    @Subscribe
    public void onInstallationCancellationRejectedEvent(InstallationCancellationRejectedEvent event) {
        if (installationTracker.isInstallationInProgress()) {
            // restore Cancel button
            view.enableInstallButton(true);
        }
    }

    @Subscribe
    public void onInstallationCancellationConfirmedEvent(InstallationCancellationConfirmedEvent event) {
        if (installationTracker.isInstallationInProgress()) {
            // disable button when user confirms cancellation
            view.enableInstallButton(false);
        }
    }

    @Subscribe
    public void onInstallationCancellationForbiddenEvent(InstallationCancellationForbiddenEvent event) {
        if (installationTracker.isInstallationInProgress()) {
            // disable button when operations that cannot be cancelled are in progress
            view.enableInstallButton(false);
        }
    }

    @VisibleForTesting
    void setSelectionModel(InstallerSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    /**
     * The path comes from the field text and may be null when the text is empty or not a valid
     * path. The calculation completes asynchronously, so the view is touched only inside
     * uiUpdater.updateUi. On failure an error event is posted and diskConsumption keeps its
     * previous value. If several calculations are in flight, the result applied last is the one
     * that stays in diskConsumption.
     */
    private void recalculateDiskConsumption() {
        Path uiProductsHome = safeGetPath(view.getProductsHomeValue());
        manager.currentSession().target()
                .calculateDiskConsumption(selectionModel.toDiskConsumptionRequest(uiProductsHome))
                .whenComplete((dc, e) -> {
                    if (e != null) {
                        postErrorEvent(e, false);
                        return;
                    }
                    uiUpdater.updateUi(() -> {
                        // Remember disk consumption
                        MainStatusPanelPresenter.this.diskConsumption = dc;
                        // Display disk consumption details
                        view.setUseableDiskSize(dc.getUseableDiskSpaceSize().toHumanReadableString());
                        view.setDiskSize(dc.getInstallationDelta().toHumanReadableString());
                        // Ensure button and label states correspond to new disk consumption state
                        toggleInstallButton();
                        toggleDiskSizeLabel();
                    });
                });
    }

    /**
     * Validation is handed to the shaper built from quietTime instead of running inline on each
     * change. Both outcomes apply their changes on the UI thread.
     */
    private void onProductsHomeChanged(ObservableValue<? extends String> observable,
            String oldValue,
            String newValue) {
        productsHomeChangedShaper.push(() -> {
            productsHomeValidator.validate(newValue)
                    .consume(
                            error -> updateUi(() -> {
                                logger.debug("productsHome validation error: {}", error);
                                productsHomeOk = false;
                                // Inform the model that products home has changed anyway
                                selectionModel.changeProductsHome(safeGetPath(newValue));
                                view.setProductsHomeToolTip(error);
                                view.addProductsHomeFieldStyleClass("validation-error");
                                // Recalculate disk space anyway
                                recalculateDiskConsumption();
                            }),
                            home -> updateUi(() -> {
                                // The valid branch clears the error style and tooltip set by the
                                // error branch, so the field never keeps a stale error.
                                logger.debug("productsHome changed: {}", home);
                                productsHomeOk = true;
                                view.removeProductsHomeFieldStyleClass("validation-error");
                                view.removeProductsHomeToolTip();
                                selectionModel.changeProductsHome(home);
                                recalculateDiskConsumption();
                                // Posted after the model and disk figures are updated, and only
                                // for homes that pass validation.
                                postEvent(new ProductsHomeChangedEvent(home));
                            }));
        });
    }

    /**
     * One button serves two roles, chosen by installationTracker. When no installation is running,
     * a click locks the home field and browse button, requests installation and relabels the
     * button as Cancel. When an installation is running, the click is a cancel request.
     */
    private void onInstallButtonAction(ActionEvent event) {
        if (!installationTracker.isInstallationInProgress()) {
            // click is valid when we are not in progress of installation and cancel request

            view.enableBrowseButton(false);
            view.enableProductsHomeField(false);
            postEvent(new InstallationRequestedEvent());

            view.setInstallButtonText(com._1c.installer.ui.fx.ui.view.IMessagesList.Messages.cancelButton());
            view.requestMainStatusPanelRootFocus();
        } else {
            // here when "install" button pressed and installation is already in progress -- this is cancel request
            view.enableInstallButton(false);
            // The button is disabled just before the request is posted, so a second click cannot
            // post another request while the answer is pending. The rejected or confirmed events
            // then decide its state.
            postEvent(new InstallationCancellationRequestedEvent());
        }
    }

    /**
     * The dialog starts from the field's path only if that path is absolute. Otherwise it starts
     * from the session's products home. For example, a field value of "opt/x" is relative, so the
     * session home is used. If the chosen start is not an existing directory, the dialog gets no
     * initial path.
     */
    private void onBrowseButtonAction(ActionEvent event) {
        Path initialPath = manager.currentSession().target().getProductsHome();
        String value = view.getProductsHomeValue();
        if (!Strings.isNullOrEmpty(value)) {
            Path p = safeGetPath(value);
            if (p != null && p.isAbsolute()) {
                initialPath = p;
            }
        }
        if (!Files.isDirectory(initialPath)) {
            // not an existing directory, open the dialog without initial path
            initialPath = null;
        }

        // The chosen directory is written into the field and not into the model directly.
        view.showSelectProductsHomeDialog(initialPath, selected -> view.setProductsHomeValue(selected.toString()));

    }

    /**
     * Toggles install button based on products home validity, disk space, selection changes and user validity.
     */
    private void toggleInstallButton() {
        // Before the first calculation completes, diskConsumption is null. enoughSpace is then
        // false, so the button stays disabled.
        boolean enoughSpace = diskConsumption != null && diskConsumption.isEnoughSpace();
        boolean enabled = productsHomeOk
                && enoughSpace
                && selectionModel.hasChanges()
                && currentUserOk;
        view.enableInstallButton(enabled);
    }

    /**
     * A null diskConsumption counts as no error here, so the label shows no warning before the
     * first result arrives.
     */
    private void toggleDiskSizeLabel() {
        if (diskConsumption != null && !diskConsumption.isEnoughSpace()) {
            view.setDiskSizeToolTip(IMessagesList.Messages.notEnoughDiskSpace());
            view.addDiskSizeStyleClass("validation-error");
        } else {
            view.removeDiskSizeToolTip();
            view.removeDiskSizeStyleClass("validation-error");
        }
    }

    /**
     * Returns null for null, empty or unparsable text. InvalidPathException from Paths.get is
     * swallowed, so callers must handle a null path and not an exception.
     */
    @Nullable
    private Path safeGetPath(@Nullable String path) {
        if (Strings.isNullOrEmpty(path)) {
            return null;
        }
        try {
            return Paths.get(path);
        } catch (InvalidPathException ex) {
            return null;
        }
    }

    /**
     * If both flags match, the label is Apply. That covers both installing and uninstalling
     * something, and also having nothing to install or uninstall. Otherwise the label is Install
     * when only installs are pending and Uninstall when only uninstalls are pending.
     */
    private void refreshInstallButtonText() {
        String installButtonText = (selectionModel.hasAnythingToInstall() == selectionModel
                .hasAnythingToUninstall())
                        ? com._1c.installer.ui.fx.ui.view.IMessagesList.Messages.applyButton()
                        : (selectionModel.hasAnythingToInstall()
                                ? com._1c.installer.ui.fx.ui.view.IMessagesList.Messages.installButton()
                                : com._1c.installer.ui.fx.ui.view.IMessagesList.Messages.uninstallButton());
        view.setInstallButtonText(installButtonText);
    }
}
