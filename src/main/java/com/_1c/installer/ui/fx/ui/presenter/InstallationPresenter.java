/*
 * Shows the progress of an install, uninstall and modify session as a stack of cards, one per
 * product, plus a general card added at the top for errors that belong to no single product.
 * setProductsInfo must run first: it creates the maps and the display order that every later
 * callback reads through card(). The session callbacks then update each card's status text,
 * progress bar and style classes, move the active product's card to the top with an animation, and
 * post events for the rest of the UI. The installingProduct, modifyingProduct, uninstallingProduct
 * and currentProduct fields record which product is in flight, and error and cancellation messages
 * go to that product's card. After a product installs or is modified, a links block is built from
 * the product and component links in the distro. Clicking a link runs its action on a background
 * pool and marks the link if the action fails. When a session ends, cards for products that were
 * never reached are faded out.
 */
package com._1c.installer.ui.fx.ui.presenter;

import static com._1c.installer.ui.fx.ui.presenter.IMessagesList.Messages;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.logic.impl.session.install.plan.InstallationErrorException;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.logic.session.host.ITargetHostService;
import com._1c.installer.logic.session.install.IPreconditionFailure;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.InstalledApplicationLinkInfo;
import com._1c.installer.model.installed.InstalledDocumentLinkInfo;
import com._1c.installer.model.installed.InstalledLinkInfo;
import com._1c.installer.model.installed.InstalledWebLinkInfo;
import com._1c.installer.process.CommandExecutor;
import com._1c.installer.ui.fx.control.contextmenu.ContextMenuFactory;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.system.InstallationCancellationForbiddenEvent;
import com._1c.installer.ui.fx.ui.event.system.InstallationCompleteEvent;
import com._1c.installer.ui.fx.ui.event.system.InstallationFailedEvent;
import com._1c.installer.ui.fx.ui.event.system.PreconditionsFailedEvent;
import com._1c.installer.ui.fx.ui.event.system.ShowFailureNotificationEvent;
import com._1c.installer.ui.fx.ui.event.user.ProductFocusedEvent;
import com._1c.installer.ui.fx.ui.model.InstallationTracker;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.installer.ui.fx.ui.model.ProductInfo;
import com._1c.installer.ui.fx.ui.service.IDesktopActions;
import com._1c.installer.ui.fx.ui.service.JavaFxReportingFacade;
import com._1c.installer.ui.fx.ui.view.IInstallationCardView;
import com._1c.installer.ui.fx.ui.view.IInstallationView;
import com._1c.installer.ui.fx.ui.view.IProductAfterInstallBlockView;
import com._1c.installer.ui.fx.ui.view.IProductErrorBlockView;
import com._1c.packaging.model.shared.Architecture;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.OsType;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import javafx.animation.Animation;
import javafx.scene.Node;
import javafx.scene.image.Image;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallationPresenter extends AbstractPresenter<IInstallationView> implements IInstallationPresenter
{
    /**
     * Fixed key for the general card in cards, rootsByCard and displayOrder.
     * removeUnprocessedProducts leaves it out of removal, so an error card stays visible. No
     * ProductInfo is ever stored under it.
     */
    private static final ProductKey GENERAL_CARD_KEY = new ProductKey("generalProduct", //$NON-NLS-1$
        SemanticVersion.fromString("1.0.0"), OsType.ANYOS, Architecture.ANYARCH); //$NON-NLS-1$

    private Logger logger = LoggerFactory.getLogger(InstallationPresenter.class);

    @Inject
    private IInstallationManager manager;

    @Inject
    private Provider<IInstallationCardView> cardViewFactory;

    @Inject
    private InstallationTracker installationTracker;

    @Inject
    private CardAnimations animations;

    @Inject
    private Provider<IProductErrorBlockView> errorBlockFactory;

    @Inject
    private Provider<IProductAfterInstallBlockView> afterInstallBlockFactory;

    @Inject
    private InstallerSelectionModel model;

    @Inject
    private IDesktopActions desktopActions;

    @Inject
    @Named("InstallerAsyncActions") //$NON-NLS-1$
    private ExecutorService asyncActionsPool;

    @Inject
    private JavaFxReportingFacade reportingFacade;

    /**
     * Product of the first card built by createProductCard. It is only assigned while null.
     * setProductsInfo posts a focus event for it.
     */
    private ProductInfo first;
    /**
     * View of each card, keyed by product. card() reads every lookup from this map and fails when
     * a key is missing.
     */
    private Map<ProductKey, IInstallationCardView> cards;
    /**
     * Root node of each card, kept apart from the views so animations and layout can work on plain
     * nodes. It is updated together with cards and displayOrder in addCard and removeCards.
     */
    private Map<ProductKey, Node> rootsByCard;
    /**
     * ProductInfo for each product card, used in focus events. The general card has no entry here.
     */
    private Map<ProductKey, ProductInfo> infos;
    /**
     * Order in which card roots are set as the view's children; index 0 comes first. moveOnTop
     * replaces it, and removeCards trims it.
     */
    private List<ProductKey> displayOrder;

    /**
     * True only when the session uninstalls and neither installs nor modifies. It selects
     * uninstall wording for cancellation titles and for the general card.
     */
    private boolean uninstallationOnly;
    /**
     * Set once a cancellation is requested and never cleared here. After that, completion and
     * rollback callbacks for install and modify return early, so the cancellation handlers set the
     * final status.
     */
    private boolean cancellationRequested;

    /**
     * Product whose install is running. It is cleared on completion, on a non-rollbackable error
     * and after rollback, and cancellation handlers use it to pick a card.
     */
    private ProductKey installingProduct;
    /**
     * Product whose uninstall is running, cleared the same way as installingProduct.
     */
    private ProductKey uninstallingProduct;
    /**
     * Product whose modification is running. onCancellationError and processCancellationComplete
     * check it after installingProduct.
     */
    private ProductKey modifyingProduct;
    /**
     * Last product that started any operation, never cleared. When it is null, the install has not
     * reached a product, and errors go to the general card.
     */
    private ProductKey currentProduct;
    
    /**
     * Every links block ever created, including those with no links, so that onDeactivate can
     * reset their click actions.
     */
    private Set<IProductAfterInstallBlockView> createdLinksBlocks = new HashSet<>(5);

    @Override
    public void onDeactivate()
    {
        // Clears the link actions held by each created block when this presenter is deactivated.
        createdLinksBlocks.forEach(IProductAfterInstallBlockView::resetLinkActions);
    }

    @Override
    public void setProductsInfo(
        Collection<ProductInfo> productsToInstall,
        Collection<ProductInfo> productsToUninstall,
        Collection<ProductInfo> productsToModify)
    {
        // Fresh collections on each call. Cards are built in three passes (install, uninstall,
        // modify), and each card is appended to the end of displayOrder, so that is their first
        // on-screen order.
        cards = new HashMap<>();
        rootsByCard = new HashMap<>();
        infos = new HashMap<>();
        displayOrder = new ArrayList<>();

        for (ProductInfo p : productsToInstall)
        {
            IInstallationCardView card = createProductCard(p);
            // Products to install take their logo from the distro being installed.
            configureAvailableCard(p, card);
        }
        for (ProductInfo p : productsToUninstall)
        {
            IInstallationCardView card = createProductCard(p);
            // Products already on the machine take their logo from the target host.
            configureInstalledCard(p, card);
        }
        for (ProductInfo p : productsToModify)
        {
            IInstallationCardView card = createProductCard(p);
            configureInstalledCard(p, card);
        }
        // Example: two products to uninstall and none to install or modify gives true. Adding a
        // single install or modify makes it false.
        uninstallationOnly =
            !productsToUninstall.isEmpty()
                && productsToInstall.isEmpty()
                && productsToModify.isEmpty();
        // first is null only if no card was ever built, which happens when all three collections
        // are empty.
        if (first != null)
        {
            postEvent(new ProductFocusedEvent(first));
        }
    }

    @Override
    public void onPreconditionsFailed(final IPreconditionFailure failure)
    {
        // Tracking stops before the event is posted, so listeners see a stopped installation.
        installationTracker.stopInstallation();

        postEvent(new PreconditionsFailedEvent(failure));
    }

    @Override
    public void onInstallationStarted()
    {
        // The title depends on whether the selection model has anything to install, not on what
        // the tracker has done.
        view.setInstallationFormLabelText(
            this.model.hasAnythingToInstall()
                ? Messages.installationInProgressTitle() : Messages.uninstallationInProgressTitle());
    }

    @Override
    public void onInstallationCancellationForbidden()
    {
        // Records that cancelling is no longer possible before telling listeners through the
        // event.
        installationTracker.markInstallationUninterruptible();

        postEvent(new InstallationCancellationForbiddenEvent());
    }

    @Override
    public void onInstallationError(String errorText, List<String> completedStepsDescription,
        List<String> failedStepsDescription, @Nullable String uncompletedStepStatusDescription,
        @Nullable String uncompletedStepRollbackStatusDescription, List<String> userRecoveryInstructions,
        List<String> notStartedStepsDescription, Throwable th)
    {
        // Stops tracking, records the failure and queues the failure notification before any card
        // changes.
        installationTracker.stopInstallation();

        reportingFacade.recordFailure(th);
        postEventDeffered(new ShowFailureNotificationEvent());

        String userMessage = errorText;

        // A non-empty status from the step that was cut short replaces the general error text.
        // emptyToNull treats "" as absent. Example: errorText "E" with status "" keeps "E"; with
        // status "S" the message is "S".
        if (Strings.emptyToNull(uncompletedStepStatusDescription) != null)
        {
            userMessage = uncompletedStepStatusDescription;
        }

        // No product has started yet, so the error goes on a general card inserted at index 0 with
        // the error style.
        if (currentProduct == null)
        {
            String status = Messages.installationErrorTitle();
            createGeneralCard(status, userMessage, true);
            view.setInstallationFormLabelText(status);
        }
        else
        {
            String status;
            // Installation wording when the tracker lists the product as not installed or not
            // modified; otherwise uninstallation wording.
            if (installationTracker.isNotInstalledProduct(currentProduct)
                || installationTracker.isNotModifiedProduct(currentProduct))
            {
                status = Messages.onProductInstallationErrorLabel();
                view.setInstallationFormLabelText(Messages.installationErrorTitle());
            }
            else
            {
                status = Messages.onProductUninstallationErrorLabel();
                view.setInstallationFormLabelText(Messages.uninstallationErrorTitle());
            }

            showProductInstallationError(currentProduct, status, userMessage);
        }
        // Removes cards after the current one that the tracker never handled, so only products
        // that were reached stay on screen.
        removeUnprocessedProducts();
        // Posted last, after the cards and title are final.
        postEvent(new InstallationFailedEvent(userMessage, th));
    }

    @Override
    public void onInstallationErrorRolledBack(final String errorText, final List<String> completedStepsDescription,
        final List<String> failedStepsDescription, @Nullable final String uncompletedStepStatusDescription,
        @Nullable final String uncompletedStepRollbackStatusDescription, final List<String> userRecoveryInstructions,
        final List<String> notStartedStepsDescription, Throwable th)
    {
        // Same flow as onInstallationError, but the message prefers the rollback status of the
        // step that was cut short.
        installationTracker.stopInstallation();

        reportingFacade.recordFailure(th);
        postEventDeffered(new ShowFailureNotificationEvent());

        String userMessage = errorText;
        // A non-empty rollback status replaces errorText; null or "" keeps errorText.
        if (Strings.emptyToNull(uncompletedStepRollbackStatusDescription) != null)
        {
            userMessage = uncompletedStepRollbackStatusDescription;
        }
        view.setInstallationFormLabelText(Messages.installationErrorTitle());
        if (currentProduct == null)
        {
            String status = Messages.installationErrorTitle();
            createGeneralCard(status, userMessage, true);
            view.setInstallationFormLabelText(Messages.installationErrorTitle());
        }
        else
        {
            String status;
            if (installationTracker.isNotInstalledProduct(currentProduct)
                || installationTracker.isNotModifiedProduct(currentProduct))
            {
                status = Messages.onProductInstallationErrorLabel();
                view.setInstallationFormLabelText(Messages.installationErrorTitle());
            }
            else
            {
                status = Messages.onProductUninstallationErrorLabel();
                view.setInstallationFormLabelText(Messages.uninstallationErrorTitle());
            }

            showProductInstallationError(currentProduct, status, userMessage);
        }
        removeUnprocessedProducts();

        postEvent(new InstallationFailedEvent(userMessage, th));
    }

    @Override
    public void onInstallationComplete()
    {
        // Tracking stops first. The tracker, not the selection model, then decides whether the
        // title says uninstall or install.
        installationTracker.stopInstallation();
        String successText;

        // Uses the uninstall title when the tracker holds no installed and no modified products,
        // which covers a session that only uninstalled.
        if (installationTracker.hasNoInstalledAndModifiedProducts())
        {
            successText = Messages.uninstallationCompleteTitle();
        }
        else
        {
            successText = Messages.installationCompleteTitle();
        }

        view.setInstallationFormLabelText(successText);

        postEvent(new InstallationCompleteEvent());
    }

    @Override
    public void onProductInstallationStarted(ProductKey productKey)
    {
        // Sets both currentProduct and installingProduct. The card is then moved on top, set to
        // the initializing status, highlighted, and focused.
        currentProduct = productKey;
        installingProduct = productKey;
        // moveOnTop changes displayOrder at once and re-lays the cards out when the animation
        // ends.
        moveOnTop(productKey);
        updateStatus(productKey, Messages.initializing());
        card(productKey).addStyleClass("current-product"); //$NON-NLS-1$

        postEvent(new ProductFocusedEvent(infos.get(productKey)));
    }

    @Override
    public void onProductModificationStarted(ProductKey productKey)
    {
        // Same sequence as an install start, but it records modifyingProduct.
        modifyingProduct = productKey;
        currentProduct = productKey;
        moveOnTop(productKey);
        updateStatus(productKey, Messages.initializing());
        card(productKey).addStyleClass("current-product"); //$NON-NLS-1$

        postEvent(new ProductFocusedEvent(infos.get(productKey)));
    }

    @Override
    public void onProductModificationStatusUpdated(ProductKey productKey, String statusText)
    {
        updateStatus(productKey, statusText);
    }

    @Override
    public void onProductModificationProgressUpdated(ProductKey productKey, double progress)
    {
        updateProgress(productKey, progress);
    }

    @Override
    public void onProductModificationComplete(ProductKey productKey)
    {
        // After a cancellation request the completion is ignored. modifyingProduct stays set, so
        // processCancellationComplete can still find and update this card.
        if (cancellationRequested)
        {
            return;
        }
        modifyingProduct = null;
        installationTracker.markProductModified(productKey);
        updateStatus(productKey, Messages.modificationComplete());
        card(productKey).removeStyleClass("current-product");
        removeProgress(productKey);

        // Looks up the product in the distro by id, version text and architecture text. The links
        // block is built only when at least one match exists, because createLinksBlock reads the
        // product's links from the distro.
        Set<DistroProductInfo> distroProductInfos =
            this.manager.currentSession().distro().findDistroProductInfos(productKey.getId(),
                productKey.getVersion().toString(), productKey.getArchitecture().toString());
        if (!distroProductInfos.isEmpty())
        {
            // The block is kept in createdLinksBlocks even if it has no links and is not shown.
            IProductAfterInstallBlockView linksBlock = createLinksBlock(productKey);
            if (linksBlock.hasLinks())
            {
                card(productKey).showLinksBlock(linksBlock);
            }
        }
    }

    @Override
    public void onProductModificationError(ProductKey productKey, String errorText, @Nullable Throwable th,
        boolean rollbackable)
    {
        // The product is marked as not modified before the wording is chosen, so the tracker check
        // below already includes it.
        installationTracker.markProductNotModified(productKey);
        logger.warn(errorText, th);
        String status;
        if (this.installationTracker.isNotInstalledProduct(productKey)
            || this.installationTracker.isNotModifiedProduct(productKey))
        {
            status = Messages.onProductInstallationErrorLabel();
        }
        else
        {
            status = Messages.onProductUninstallationErrorLabel();
        }
        showProductInstallationError(productKey, status, errorText);
        // A rollbackable error keeps modifyingProduct set, so the rollback and cancellation
        // callbacks that follow still target this card.
        if (!rollbackable)
        {
            modifyingProduct = null;
        }
    }

    @Override
    public void onProductUninstallationStarted(ProductKey productKey)
    {
        // Same sequence as an install start, recorded under uninstallingProduct.
        uninstallingProduct = productKey;
        currentProduct = productKey;
        moveOnTop(productKey);
        updateStatus(productKey, Messages.initializing());
        card(productKey).addStyleClass(
            "current-product"); //$NON-NLS-1$
        postEvent(new ProductFocusedEvent(infos.get(productKey)));
    }

    @Override
    public void onProductUninstallationStatusUpdated(ProductKey productKey, String statusText)
    {
        updateStatus(productKey, statusText);
    }

    @Override
    public void onProductUninstallationProgressUpdated(ProductKey productKey, double progress)
    {
        updateProgress(productKey, progress);
    }

    @Override
    public void onProductUninstallationComplete(ProductKey productKey)
    {
        // Unlike the install and modify completions, this runs even after a cancellation request.
        installationTracker.markProductUninstalled(productKey);
        updateStatus(productKey, Messages.uninstallationComplete());
        card(productKey).removeStyleClass("current-product"); //$NON-NLS-1$
        removeProgress(productKey);
        uninstallingProduct = null;
    }

    @Override
    public void onProductUninstallationError(
        ProductKey productKey, String errorText, @Nullable Throwable th, boolean rollbackable)
    {
        // The product is marked as not uninstalled. A missing throwable is replaced by an
        // InstallationErrorException built from the text, so logging and reporting always receive
        // a non-null throwable.
        installationTracker.markProductNotUninstalled(productKey);
        Throwable installerTh = th == null ? new InstallationErrorException(errorText) : th;

        logger.warn(errorText, installerTh);
        
        reportingFacade.recordFailure(installerTh);

        // Always uses uninstallation wording, without asking the tracker.
        String status = Messages.onProductUninstallationErrorLabel();
        showProductInstallationError(productKey, status, errorText);
        if (!rollbackable)
        {
            uninstallingProduct = null;
        }
    }

    @Override
    public void onProductInstallationStatusUpdated(ProductKey productKey, String statusText)
    {
        updateStatus(productKey, statusText);
    }

    @Override
    public void onProductInstallationProgressUpdated(ProductKey productKey, double progress)
    {
        updateProgress(productKey, progress);
    }

    @Override
    public void onProductInstallationComplete(ProductKey productKey)
    {
        // Ignored once cancellation is requested. installingProduct stays set for the cancellation
        // handlers.
        if (cancellationRequested)
        {
            return;
        }

        installationTracker.markProductInstalled(productKey);
        updateStatus(productKey, Messages.installationComplete());
        card(productKey).removeStyleClass("current-product"); //$NON-NLS-1$
        removeProgress(productKey);
        installingProduct = null;

        // A links block is built for every installed product. It is shown only if at least one
        // product or selected component link was added.
        IProductAfterInstallBlockView linksBlock = createLinksBlock(productKey);
        if (linksBlock.hasLinks())
        {
            card(productKey).showLinksBlock(linksBlock);
        }
    }

    @Override
    public void onProductInstallationError(
        ProductKey productKey, String errorText, @Nullable Throwable th, boolean rollbackable)
    {
        // The product is marked as not installed before the wording is chosen, so the tracker
        // check sees this product.
        installationTracker.markProductNotInstalled(productKey);
        logger.warn(errorText, th);
        String status;

        if (this.installationTracker.isNotInstalledProduct(productKey)
            || this.installationTracker.isNotModifiedProduct(productKey))
        {
            status = Messages.onProductInstallationErrorLabel();
        }
        else
        {
            status = Messages.onProductUninstallationErrorLabel();
        }
        showProductInstallationError(productKey, status, errorText);
        // A rollbackable error keeps installingProduct so that rollback callbacks and cancellation
        // still reach this card.
        if (!rollbackable)
        {
            installingProduct = null;
        }
    }

    @Override
    public void onCancellationRequested()
    {
        // Set before the view update so that completions arriving later are already ignored.
        cancellationRequested = true;

        updateViewDeffered(visibleView -> {
            visibleView.setInstallationFormLabelText(Messages.installationInterruptionRequestedTitle());
        });
    }

    @Override
    public void onCancellationPlanned(String uninterruptibleStepStatusDescription)
    {
        // Cancellation must wait for an uninterruptible step. The install and modify checks are
        // independent, so each product in flight gets the step's status text and its own forbidden
        // event.
        if (installingProduct != null)
        {
            updateViewDeffered(
                visibleView -> visibleView.setInstallationFormLabelText(Messages.installationInterruptionImpossible()));

            updateStatus(installingProduct, uninterruptibleStepStatusDescription);

            postEvent(new InstallationCancellationForbiddenEvent());
        }

        if (modifyingProduct != null)
        {
            updateViewDeffered(
                visibleView -> visibleView.setInstallationFormLabelText(Messages.modificationInterruptionImpossible()));

            updateStatus(modifyingProduct, uninterruptibleStepStatusDescription);

            postEvent(new InstallationCancellationForbiddenEvent());
        }
    }

    @Override
    public void onCancellationStarted(List<String> completedStepsDescription,
        List<String> failedStepsDescription, String uncompletedStepDescription,
        List<String> notStartedStepsDescription)
    {
        // The tracker enters cancellation mode here, and processCancellationComplete or
        // onCancellationError ends it with stopCancellation.
        installationTracker.startCancellation();

        updateViewDeffered(visibleView -> visibleView
            .setInstallationFormLabelText(Messages.installationInterruptionInProgressTitle()));

        if (installingProduct != null)
        {
            card(installingProduct).setStatusText(Messages.installationInterruptionInProgress());
            // -1.0 is the value JavaFX uses for an indeterminate progress bar, which fits while
            // the end of the rollback is unknown.
            card(installingProduct).setProgressBarValue(-1.0);
        }
        if (modifyingProduct != null)
        {
            card(modifyingProduct).setStatusText(Messages.modificationInterruptionInProgress());
            card(modifyingProduct).setProgressBarValue(-1.0);
        }
    }

    @Override
    public void onCancellationNotNecessary(List<String> completedStepsDescription,
        List<String> failedStepsDescription, List<String> notStartedStepsDescription)
    {
        // Starts cancellation on the tracker so the stopCancellation in
        // processCancellationComplete has a matching start. Both step statuses are null, so the
        // form label is chosen from the not-started steps.
        installationTracker.startCancellation();

        processCancellationComplete(completedStepsDescription, failedStepsDescription,
            null,
            null,
            notStartedStepsDescription);
    }

    @Override
    public void onCancellationComplete(List<String> completedStepsDescription,
        List<String> failedStepsDescription, @Nullable String uncompletedStepStatusDescription,
        @Nullable String uncompletedStepRollbackStatusDescription,
        List<String> notStartedStepsDescription)
    {
        processCancellationComplete(completedStepsDescription, failedStepsDescription,
            uncompletedStepStatusDescription,
            uncompletedStepRollbackStatusDescription,
            notStartedStepsDescription);
    }

    @Override
    public void onCancellationError(String errorText, List<String> completedStepsDescription,
        List<String> failedStepsDescription, @Nullable String uncompletedStepStatusDescription,
        @Nullable String uncompletedStepRollbackStatusDescription,
        List<String> userRecoveryInstructions,
        List<String> notActivatedStepsDescription, Throwable th)
    {
        // Reports the failure and queues the notification before any UI change, as the install
        // error handlers do.
        reportingFacade.recordFailure(th);
        postEventDeffered(new ShowFailureNotificationEvent());

        updateViewDeffered(visibleView -> {
            visibleView.setInstallationFormLabelText(
                this.uninstallationOnly
                    ? Messages.uninstallationInterruptionFailureTitle()
                    : Messages.installationInterruptionFailureTitle());
        });
        // Only one card receives the error, and installingProduct wins over modifyingProduct. Each
        // message is the first non-empty value of rollback status, step status and errorText.
        // Example: (null, "", "boom") gives "boom".
        if (installingProduct != null)
        {
            showProductInstallationError(installingProduct,
                Messages.installationInterruptionFailure(),
                getFirstNotNull(uncompletedStepRollbackStatusDescription, uncompletedStepStatusDescription,
                    errorText));
        }
        else if (modifyingProduct != null)
        {
            showProductInstallationError(modifyingProduct,
                Messages.modificationInterruptionFailure(),
                getFirstNotNull(uncompletedStepRollbackStatusDescription, uncompletedStepStatusDescription,
                    errorText));
        }
        else
        {
            // No install or modify is in flight, so the failure goes on a general card at index 0
            // instead.
            createGeneralCard(
                this.uninstallationOnly
                    ? Messages.uninstallationInterruptionFailure()
                    : Messages.installationInterruptionFailure(),
                getFirstNotNull(uncompletedStepRollbackStatusDescription, uncompletedStepStatusDescription, errorText),
                true);
            view.setInstallationFormLabelText(
                Messages.installationInterruptionFailureTitle());
        }

        // Cancellation mode ends before the unreached cards are removed and the failure event is
        // posted.
        installationTracker.stopCancellation();
        removeUnprocessedProducts();

        postEvent(new InstallationFailedEvent(Messages.installationInterruptionFailureTitle(), th));
    }

    @Override
    public void onNoCancellation()
    {
        // nop
    }

    @Override
    public void onProductInstallationRollback(ProductKey productKey, String messageText)
    {
        logger.warn(messageText);
        // During a requested cancellation, rollback is expected, so nothing is reported or shown.
        // installingProduct is also left set for processCancellationComplete.
        if (!cancellationRequested)
        {
            reportingFacade.recordFailure(new InstallationErrorException(messageText));
            postEventDeffered(new ShowFailureNotificationEvent());
            String status = getErrorStatus(productKey);
            showProductInstallationError(productKey, status, messageText);
            installingProduct = null;
        }
    }

    @Override
    public void onProductInstallationRollbackError(ProductKey productKey, String errorText,
        @Nullable Throwable th, List<String> userRecoveryInstructions)
    {
        // Always reported, even after a cancellation request. It does not post
        // InstallationFailedEvent, while the uninstall and modify rollback error handlers below
        // do.
        Throwable installerTh = th == null ? new InstallationErrorException(errorText) : th;

        logger.warn(errorText, installerTh);
        
        postEventDeffered(new ShowFailureNotificationEvent());
        reportingFacade.recordFailure(installerTh);

        String status = getErrorStatus(productKey);
        showProductInstallationError(productKey, status, errorText);
        installingProduct = null;
    }

    @Override
    public void onProductUninstallationRollback(ProductKey productKey, String messageText)
    {
        logger.warn(messageText);
        // Same rule as install rollback: a rollback caused by cancellation is not shown as an
        // error.
        if (!cancellationRequested)
        {
            // Product uninstall
            reportingFacade.recordFailure(new InstallationErrorException(messageText));
            postEventDeffered(new ShowFailureNotificationEvent());
            String status = getErrorStatus(productKey);
            showProductInstallationError(productKey, status, messageText);
            uninstallingProduct = null;
        }
    }

    @Override
    public void onProductUninstallationRollbackError(ProductKey productKey, String errorText,
        @Nullable Throwable th, List<String> userRecoveryInstructions)
    {
        // A missing throwable becomes an InstallationErrorException from the text, so the log, the
        // report and the failure event all get one.
        Throwable installerTh = th == null ? new InstallationErrorException(errorText) : th;

        logger.warn(errorText, installerTh);
        
        reportingFacade.recordFailure(installerTh);
        postEventDeffered(new ShowFailureNotificationEvent());

        String status = getErrorStatus(productKey);
        showProductInstallationError(productKey, status, errorText);
        postEvent(new InstallationFailedEvent(errorText, installerTh));
        uninstallingProduct = null;
    }

    @Override
    public void onProductModificationRollback(ProductKey productKey, String messageText)
    {
        logger.warn(messageText);
        // A rollback during a requested cancellation is skipped, which leaves modifyingProduct set
        // for the cancellation handlers.
        if (!cancellationRequested)
        {
            reportingFacade.recordFailure(new InstallationErrorException(messageText));
            postEventDeffered(new ShowFailureNotificationEvent());

            String status = getErrorStatus(productKey);
            showProductInstallationError(productKey, status, messageText);
            modifyingProduct = null;
        }
    }

    @Override
    public void onProductModificationRollbackError(ProductKey productKey, String errorText,
        @Nullable Throwable th, List<String> userRecoveryInstructions)
    {
        // Same as the uninstall rollback error: report, error card, failure event, and then
        // modifyingProduct is cleared.
        Throwable installerTh = th == null ? new InstallationErrorException(errorText) : th;

        logger.warn(errorText, installerTh);
        
        reportingFacade.recordFailure(installerTh);
        postEventDeffered(new ShowFailureNotificationEvent());

        String status = getErrorStatus(productKey);
        showProductInstallationError(productKey, status, errorText);
        postEvent(new InstallationFailedEvent(errorText, installerTh));
        modifyingProduct = null;
    }

    @Override
    public void onInstallationPartialComplete(final List<String> completedStepsDescription,
        final List<String> failedStepsDescription, final List<String> userRecoveryInstructions,
        final List<String> notActivatedStepsDescription)
    {
        // Cards for unreached products are removed before the title is chosen.
        installationTracker.stopInstallation();
        removeUnprocessedProducts();
        String successText;
        // Install-only selections get the partial install title and uninstall-only selections get
        // the partial uninstall title. In a mixed selection where the tracker has no not-modified
        // and no not-installed products, the uninstall title is used, and every other case gets
        // the partial install title.
        if (this.model.hasAnythingToInstall() && !this.model.hasAnythingToUninstall())
        {
            successText = Messages.partialInstallationCompleteTitle();
        }
        else if (this.model.hasAnythingToUninstall() && !this.model.hasAnythingToInstall())
        {
            successText = Messages.partialUninstallationCompleteTitle();
        }
        else if (this.installationTracker.getNotModifiedProducts().isEmpty()
            && this.installationTracker.getNotInstalledProducts().isEmpty())
        {
            successText = Messages.partialUninstallationCompleteTitle();
        }
        else
        {
            if (this.installationTracker.getNotUninstalledProducts().isEmpty())
            {
                successText = Messages.partialInstallationCompleteTitle();
            }
            else
            {
                successText = Messages.partialInstallationCompleteTitle();
            }
        }
        view.setInstallationFormLabelText(successText);
        // The session ends through the failure event, with a synthetic exception that carries the
        // title.
        postEvent(new InstallationFailedEvent(successText, new InstallationErrorException(successText)));
    }

    /**
     * Shared end of a cancellation that finished normally or was not needed: it sets the form
     * title, updates the card in flight, ends cancellation mode and posts a completion event.
     */
    private void processCancellationComplete(
        List<String> completedStepsDescription,
        List<String> failedStepsDescription, @Nullable String uncompletedStepStatusDescription,
        @Nullable String uncompletedStepRollbackStatusDescription,
        List<String> notStartedStepsDescription)
    {
        String formLabelText;

        // A non-null status for a step that was cut short means cancellation stopped work midway,
        // so this title wins over every other case.
        if (uncompletedStepStatusDescription != null)
        {
            formLabelText = Messages.installationInterruptionCompletedTitle();
            updateViewDeffered(visibleView -> visibleView.setInstallationFormLabelText(formLabelText));
        }
        else
        {
            // With nothing left unstarted, everything ran. Example: onCancellationNotNecessary
            // with an empty not-started list and no request shows the plain complete title; the
            // same list after a request shows "completed before interruption".
            if (notStartedStepsDescription.isEmpty())
            {
                if (this.cancellationRequested)
                {
                    formLabelText =
                        this.uninstallationOnly
                            ? Messages.uninstallationCompletedBeforeInterruptionTitle()
                            : Messages.installationCompletedBeforeInterruptionTitle();
                }
                else
                {
                    formLabelText =
                        this.uninstallationOnly
                            ? Messages.uninstallationCompleteTitle()
                            : Messages.installationCompleteTitle();
                }
            }
            else
            {
                // Some steps never started, so the title says the interruption finished.
                formLabelText =
                    this.uninstallationOnly
                        ? Messages.uninstallationInterruptionCompletedTitle()
                        : Messages.installationInterruptionCompletedTitle();
            }
            updateViewDeffered(visibleView -> visibleView.setInstallationFormLabelText(formLabelText));
        }

        // Only the install or modify card is updated here, with install taking priority; an
        // uninstall in flight is left as it is.
        if (installingProduct != null)
        {
            updateStatus(installingProduct, Messages.installationInterruptionCompleted());
            removeProgress(installingProduct);
            card(installingProduct).removeStyleClass("current-product"); //$NON-NLS-1$
        }
        else if (modifyingProduct != null)
        {
            updateStatus(modifyingProduct, Messages.modificationInterruptionCompleted());
            removeProgress(modifyingProduct);
            card(modifyingProduct).removeStyleClass("current-product"); //$NON-NLS-1$
        }

        installationTracker.stopCancellation();
        removeUnprocessedProducts();
        // Posts a completion event, not a failure event, because the cancellation itself
        // succeeded.
        postEvent(new InstallationCompleteEvent());
    }

    /**
     * Installation wording when the tracker lists the product as not installed or not modified;
     * otherwise uninstallation wording. The rollback handlers share it.
     */
    private String getErrorStatus(ProductKey productKey)
    {
        final String status;
        if (installationTracker.isNotInstalledProduct(productKey)
            || installationTracker.isNotModifiedProduct(productKey))
        {
            status = Messages.onProductInstallationErrorLabel();
        }
        else
        {
            status = Messages.onProductUninstallationErrorLabel();
        }
        return status;
    }

    /**
     * Returns the first argument that is neither null nor "", or "" when none is. Calling it with
     * no arguments throws IllegalArgumentException.
     */
    private String getFirstNotNull(String... strings)
    {
        Preconditions.checkArgument(strings != null && strings.length > 0, "strings must not be empty."); //$NON-NLS-1$

        return Arrays.stream(strings)
            .filter(s -> Strings.emptyToNull(s) != null)
            .findFirst()
            .orElse(""); //$NON-NLS-1$
    }

    private void showProductInstallationError(ProductKey productKey, String status, String details)
    {
        // card() is resolved first, so a missing key fails before the card is changed.
        IInstallationCardView card = card(productKey);
        updateStatus(productKey, status);
        // Switches the card into its error look: error status, error style, no progress bar, and
        // an error block holding the details.
        card.addStyleClass("installation-error"); //$NON-NLS-1$
        removeProgress(productKey);
        card.showErrorBlock(createErrorBlock(details));
    }

    private IProductErrorBlockView createErrorBlock(String detailedText)
    {
        // Each call takes a new block from the provider. Its details link toggles the block's own
        // titled pane through the captured reference.
        IProductErrorBlockView errorBlock = errorBlockFactory.get();
        errorBlock.setTextAreaAutoResizeble();
        errorBlock.setErrorText(detailedText);
        errorBlock.setDetailsLinkAction(
            event -> onDetailLinkClicked(errorBlock));
        return errorBlock;
    }

    /**
     * Builds a links block: product links first, then links for each component selected to
     * install. An empty selection Optional leaves only product links.
     */
    @Nonnull
    private IProductAfterInstallBlockView createLinksBlock(ProductKey productKey)
    {
        IProductAfterInstallBlockView linksBlock = afterInstallBlockFactory.get();
        this.createdLinksBlocks.add(linksBlock);
        Optional<Set<ComponentKey>> comps = model.getSelectedToInstallComponents(productKey);
        // The product is read from the distro of the current session, so the product must be
        // present there.
        DistroProductInfo productInfo = manager.currentSession().distro().getProduct(productKey);
        createProductLinksBlock(linksBlock, productInfo);
        comps.ifPresent(
            componentKeys -> componentKeys.forEach(c -> createComponentLinksBlock(linksBlock, c, productInfo)));

        return linksBlock;
    }

    private void createComponentLinksBlock(IProductAfterInstallBlockView linksBlock,
        ComponentKey componentKey, DistroProductInfo productInfo)
    {
        // Each distro link is resolved against the target host into an installed link with a
        // concrete path or URL.
        DistroComponentInfo componentInfo = productInfo.getComponent(componentKey);
        ITargetHostService targetHostService =
            this.manager.currentSession().target();
        List<InstalledLinkInfo> links = componentInfo.getLinks()
            .stream()
            .map(targetHostService::resolveLink)
            .collect(Collectors.toList());

        // Components accept document, web and application links. Any other type throws
        // IllegalStateException, which stops the rest of the block from being built.
        for (InstalledLinkInfo linkInfo : links)
        {

            if (linkInfo instanceof InstalledDocumentLinkInfo)
            {
                createDocumentLink(linksBlock, (InstalledDocumentLinkInfo)linkInfo);
            }
            else if (linkInfo instanceof InstalledWebLinkInfo)
            {
                createWebLink(linksBlock, (InstalledWebLinkInfo)linkInfo);
            }
            else if (linkInfo instanceof InstalledApplicationLinkInfo)
            {
                createAppLink(linksBlock, (InstalledApplicationLinkInfo)linkInfo);
            }
            else
            {
                throw new IllegalStateException("Unsupported linkInfo type " + linkInfo.getClass());
            }
        }
    }

    private void createProductLinksBlock(IProductAfterInstallBlockView linksBlock, DistroProductInfo productInfo)
    {
        ITargetHostService targetHostService =
            this.manager.currentSession().target();
        // Product-level links are resolved the same way, but only document and web links are
        // accepted here; an application link throws.
        List<InstalledLinkInfo> links = productInfo.getLinks()
            .stream()
            .map(targetHostService::resolveLink)
            .collect(Collectors.toList());

        for (InstalledLinkInfo linkInfo : links)
        {
            if (linkInfo instanceof InstalledDocumentLinkInfo)
            {
                createDocumentLink(linksBlock, (InstalledDocumentLinkInfo)linkInfo);
            }
            else if (linkInfo instanceof InstalledWebLinkInfo)
            {
                createWebLink(linksBlock, (InstalledWebLinkInfo)linkInfo);
            }
            else
            {
                throw new IllegalStateException("Unsupported linkInfo type " + linkInfo.getClass());
            }
        }

    }

    private void createDocumentLink(IProductAfterInstallBlockView linksBlock,
        InstalledDocumentLinkInfo doc)
    {
        // A random id addresses this link in every later call: tooltip, action, context menu and
        // style classes.
        String id = generateLinkId();
        String resolvedFile = doc.getPath().toString();
        linksBlock.createLink(id, doc.getDisplayName(), resolvedFile);
        linksBlock.setLinkTooltip(id, resolvedFile);
        // Clicking opens the resolved path through the desktop actions service, via followLink, so
        // failures are shown on the link.
        linksBlock.setLinkAction(id, event -> followLink(linksBlock, id,
            () -> this.desktopActions.editFile(doc.getPath()), doc.getDisplayName(), resolvedFile));
        linksBlock.addContextMenu(id);
        // The context menu copies the resolved path.
        linksBlock.addContextMenuItem(id, ContextMenuFactory.messages().copyLinkToClipboard(), event -> copyToClipboard(resolvedFile));
    }

    private void createWebLink(IProductAfterInstallBlockView linksBlock, InstalledWebLinkInfo web)
    {
        // Same pattern as a document link, but clicking opens the URL and the menu copies the URL.
        String id = generateLinkId();
        String resolvedUrl = web.getUrl();
        linksBlock.createLink(id, web.getDisplayName(), resolvedUrl);
        linksBlock.setLinkTooltip(id, resolvedUrl);
        linksBlock.setLinkAction(id, event -> followLink(linksBlock, id,
            () -> this.desktopActions.openUrl(resolvedUrl), web.getDisplayName(), resolvedUrl));
        linksBlock.addContextMenu(id);
        linksBlock.addContextMenuItem(id, ContextMenuFactory.messages().copyLinkToClipboard(), event -> copyToClipboard(resolvedUrl));
    }

    private void createAppLink(IProductAfterInstallBlockView linksBlock,
        InstalledApplicationLinkInfo app)
    {
        String id = generateLinkId();
        // The command list is the executable followed by its resolved arguments. Example:
        // executable "tool" with args ["-a", "x"] gives the shown text "tool -a x".
        List<String> command = new ArrayList<>();
        String executable = app.getPath().toString();
        List<String> resolvedArgs = app.getArgs();
        command.add(executable);
        command.addAll(resolvedArgs);
        String displayLink = Joiner.on(" ").join(command); //$NON-NLS-1$
        
        linksBlock.createLink(id, app.getDisplayName(), displayLink);
        linksBlock.setLinkTooltip(id, displayLink);
        linksBlock.setLinkAction(id, 
            event -> followLink(
                linksBlock, 
                id, 
                () -> new CommandExecutor(command, app.getWorkingDirectory()).exec(), 
                app.getDisplayName(), 
                displayLink));
        linksBlock.addContextMenu(id);
        linksBlock.addContextMenuItem(id, ContextMenuFactory.messages().copyLinkToClipboard(), event -> copyToClipboard(displayLink));
    }

    private void copyToClipboard(String link)
    {
        // Uses the AWT system clipboard. A null owner means no callback when another program takes
        // the clipboard.
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(new StringSelection(link), null);
    }

    private String generateLinkId()
    {
        // Random UUIDs keep ids unique across all blocks created in this presenter.
        return UUID.randomUUID().toString();
    }

    private void followLink(IProductAfterInstallBlockView linksBlock, String id,
        Runnable runnable, String displayName, String linkValue)
    {
        // Clears any earlier warning look and restores the plain tooltip on the calling thread, so
        // a retried link appears normal while it runs.
        linksBlock.removeLinkStyClass(id,  "ui-link-warning"); //$NON-NLS-1$
        linksBlock.addLinkStyClass(id, "ui-link"); //$NON-NLS-1$
        linksBlock.setLinkTooltip(id, linkValue);
        
        // The action runs on the shared pool so a slow open or launch does not block the UI
        // thread.
        this.asyncActionsPool.submit(() -> {
            try
            {
                runnable.run();
            }
            catch (RuntimeException ex)
            {
                uiUpdater.updateUi(() -> {
                    logger.warn(Messages.cannotFollowLink(displayName), ex);

                    linksBlock.addLinkStyClass(id,  "ui-link-warning"); //$NON-NLS-1$
                    linksBlock.removeLinkStyClass(id, "ui-link"); //$NON-NLS-1$
                    String error = Messages.cannotFollowLinkTooltip(linkValue, ex.getMessage());
                    linksBlock.setLinkTooltip(id, error);
                    
                    String menuItemText = ContextMenuFactory.messages().copyErrorToClipboard();
                    // On repeated failures the copy-error item is added only once.
                    if (!linksBlock.hasContextMenuItemWithName(id, menuItemText))
                    {
                        linksBlock.addContextMenuItem(id, menuItemText, event -> copyToClipboard(error));
                    }
                });
            }
        });
        
    }

    private void onDetailLinkClicked(IProductErrorBlockView errorBlock)
    {
        // Flips the details pane between expanded and collapsed.
        errorBlock.setDetailsTitledPaneExpanded(!errorBlock.getDetailsTitledPaneExpanded());
    }

    private void removeUnprocessedProducts()
    {
        ProductKey currentKey = currentProduct;
        // Nothing was processed and no product started, so every product card is removed and only
        // a general card may remain.
        if (!installationTracker.hasChanges() && currentKey == null)
        {
            // Nothing has been done: remove every product card, keep only the general card.
            Set<ProductKey> toRemove = new HashSet<>(cards.keySet());
            toRemove.remove(GENERAL_CARD_KEY);
            removeCards(toRemove);
        }
        else if (currentKey != null)
        {
            // A copy of the order is scanned so that removeCards can change displayOrder
            // afterwards.
            List<ProductKey> displayOrderCopy = new ArrayList<>(displayOrder);
            int index = displayOrderCopy.indexOf(currentKey);
            if (index != -1)
            {
                Set<ProductKey> toRemove = new HashSet<>();
                // Only cards after the current one are candidates, and tracked products are kept.
                // Example: order [A, B, C, D], current B, with D tracked: only C is removed. When
                // the tracker has changes but no product started, nothing is removed.
                for (int i = index + 1; i < displayOrderCopy.size(); ++i)
                {
                    ProductKey productKey = displayOrderCopy.get(i);
                    if (!installationTracker.wasTrackedProduct(productKey))
                    {
                        toRemove.add(productKey);
                    }
                }
                removeCards(toRemove);
            }
        }

    }

    private void updateStatus(ProductKey productKey, String status)
    {
        // Status, progress and removal all go through card(), so an unknown key fails with
        // IllegalStateException and not a NullPointerException.
        card(productKey).setStatusText(status);
    }

    private void updateProgress(ProductKey productKey, double value)
    {
        card(productKey).setProgressBarValue(value);
    }

    private void removeProgress(ProductKey productKey)
    {
        card(productKey).removeProgressBar();
    }

    @Nonnull
    private IInstallationCardView card(ProductKey productKey)
    {
        IInstallationCardView card = cards.get(productKey);
        // Throws IllegalStateException naming the product when no card exists for the key.
        Preconditions.checkState(card != null, "Cannot find InstallationCard for product %s", productKey); //$NON-NLS-1$
        return card;
    }

    private void moveOnTop(ProductKey productKey)
    {
        // An empty result leaves the order and layout as they are. Otherwise displayOrder is
        // replaced at once, so later reads see the new order before the animation ends.
        animations.moveOnTop(displayOrder, rootsByCard, productKey)
            .ifPresent(nextState -> {
                displayOrder = nextState.getNewDisplayOrder();
                Animation move = nextState.getAnimation();

                CardAnimations.play(move, event -> onMoveOnTopFinished());

            });
    }

    private void onMoveOnTopFinished()
    {
        // After the move, the translations are reset and the children are set again in the new
        // order, so the final positions come from layout alone.
        List<Node> newCards = cardsInOrder();
        newCards.forEach(c -> c.setTranslateY(0));
        view.setContentChildren(newCards);
    }

    private void removeCards(Collection<ProductKey> keys)
    {
        if (keys.isEmpty())
        {
            return;
        }

        // The nodes are collected before the keys leave rootsByCard, so the fade can still run on
        // them.
        Set<Node> nodesToFade = rootsByCard
            .entrySet()
            .stream()
            .filter(e -> keys.contains(e.getKey()))
            .map(Map.Entry::getValue)
            .collect(Collectors.toSet());

        // The maps and order change at once, but the view keeps the faded nodes until the
        // animation ends and the children are set again.
        displayOrder.removeAll(keys);
        cards.keySet().removeAll(keys);
        rootsByCard.keySet().removeAll(keys);

        CardAnimations.play(animations.fadeAll(nodesToFade),
            event -> view.setContentChildren(cardsInOrder()));
    }

    /**
     * Returns each root in displayOrder order. A key without a root would yield null here.
     */
    private List<Node> cardsInOrder()
    {
        // Called whenever the children are set again: after a move, after a fade and when a
        // general card is added.
        return displayOrder.stream()
            .map(c -> rootsByCard.get(c))
            .collect(Collectors.toList());
    }

    private IInstallationCardView createProductCard(ProductInfo p)
    {
        // Only the first product card ever built becomes first.
        if (first == null)
        {
            first = p;
        }

        IInstallationCardView card = cardViewFactory.get();
        // Integer.MAX_VALUE tells addCard to append, so product cards appear in the order they
        // were created.
        addCard(p.getKey(), card, Integer.MAX_VALUE, p);
        card.setProductLabelText(p.getDisplayName());
        card.setVersionLabelText(p.getKey().getVersion().toString());

        if (!Strings.isNullOrEmpty(p.getVendor()))
        {
            card.setCopyrightText(
                CopyrightPresentationUtils.createProductCopyrightString(p.getVendor(), p.getCopyrightPeriod()));
        }
        else
        {
            card.hideCopyrightLabel();
        }

        // Adds just this root to the view; the other cards stay where they are.
        view.addContentChild(card.getRoot());
        return card;
    }

    private void createGeneralCard(String status, String details, boolean error)
    {
        IInstallationCardView card = cardViewFactory.get();
        // Index 0 puts the general card first. No ProductInfo is passed, so it never appears in
        // infos or focus events.
        addCard(GENERAL_CARD_KEY, card, 0, null);

        if (error)
        {
            // The title reads as an error or an interruption, depending on the flag; in the
            // handlers here the flag is always true.
            card.setProductLabelText(Messages.installerErrorTitle());
        }
        else
        {
            card.setProductLabelText(Messages.installerInterruptedTitle());
        }

        card.hideCopyrightLabel();
        card.hideVersionLabel();
        card.setVersionLabelText(null);

        card.setStatusText(status);
        if (error)
        {
            card.addStyleClass("installation-error"); //$NON-NLS-1$
        }
        card.removeProgressBar();
        card.showErrorBlock(createErrorBlock(details));

        // All children are set again from displayOrder so the new card appears at the top.
        view.setContentChildren(cardsInOrder());
    }

    private void addCard(ProductKey productKey, IInstallationCardView card, int order, @Nullable ProductInfo productInfo)
    {
        cards.put(productKey, card);
        rootsByCard.put(productKey, card.getRoot());
        // Integer.MAX_VALUE means append; any other value is an insert index and must be between 0
        // and the current size, or List.add throws IndexOutOfBoundsException.
        if (order != Integer.MAX_VALUE)
        {
            displayOrder.add(order, productKey);
        }
        else
        {
            displayOrder.add(productKey);
        }

        // Only product cards pass a ProductInfo, so infos holds no entry for the general card.
        if (productInfo != null)
        {
            infos.put(productKey, productInfo);
        }
    }

    private void configureAvailableCard(ProductInfo productInfo, IInstallationCardView card)
    {
        // A null or empty logo path, or a file the distro cannot resolve, leaves the card without
        // a logo.
        String logoPath = productInfo.getLogoImagePath();
        if (Strings.isNullOrEmpty(logoPath))
        {
            return;
        }

        this.manager.currentSession()
            .distro()
            .getFileUrl(productInfo.getKey(), logoPath)
            .ifPresent(url -> setLogoOnCard(card, url));
    }

    private void configureInstalledCard(ProductInfo productInfo, IInstallationCardView card)
    {
        // Same as configureAvailableCard, but the logo file is resolved on the target host where
        // the product is installed.
        String logoPath = productInfo.getLogoImagePath();
        if (Strings.isNullOrEmpty(logoPath))
        {
            return;
        }

        this.manager.currentSession()
            .target()
            .getFileUrl(productInfo.getKey(), logoPath)
            .ifPresent(url -> setLogoOnCard(card, url));
    }

    private void setLogoOnCard(IInstallationCardView card, URL logo)
    {
        // The Image is built from the URL text inside a deferred view update, so it is loaded and
        // set when that update runs.
        updateViewDeffered(currentView -> card.setProductLogoImage(new Image(logo.toString())));
    }
}
