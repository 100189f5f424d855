/*
 * Runs the installer's main window. onActivate builds the scene on the injected stage, wires the
 * close request, the main menu button and the key handlers, and starts a background check for
 * unsuppressed failed reports; showActivated then shows the window. The border pane's center,
 * right and bottom regions are filled by other presenters, either directly or, while a stash is
 * held, into StashedView until restoreStashedView puts them back. stackView layers overlay nodes
 * on the main root. Event bus subscribers update the title, the menu flag and a past-failures
 * notification panel, whose hide and show steps are timed with the scheduled executor and guarded
 * by failuresNotificationPanelHideScheduled.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.info.IInstallerInfoService;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.mvp.IView;
import com._1c.installer.ui.fx.ui.event.system.ExitImpossibleNotificationEvent;
import com._1c.installer.ui.fx.ui.event.system.ReportsExportCompletedEvent;
import com._1c.installer.ui.fx.ui.event.system.SessionStartedEvent;
import com._1c.installer.ui.fx.ui.event.system.ShowFailureNotificationEvent;
import com._1c.installer.ui.fx.ui.event.user.ExitEvent;
import com._1c.installer.ui.fx.ui.event.user.IMainMenuActionEvent;
import com._1c.installer.ui.fx.ui.event.user.InstallationCancellationConfirmedEvent;
import com._1c.installer.ui.fx.ui.event.user.InstallationCancellationRejectedEvent;
import com._1c.installer.ui.fx.ui.event.user.InstallationCancellationRequestedEvent;
import com._1c.installer.ui.fx.ui.event.user.MainMenuActionEvent;
import com._1c.installer.ui.fx.ui.event.user.ReportsViewClosedEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowAboutEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowHelpEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowMainMenuEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowReportsViewEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowReportsViewMainMenuEvent;
import com._1c.installer.ui.fx.ui.model.InstallationTracker;
import com._1c.installer.ui.fx.ui.service.JavaFxReportingFacade;
import com._1c.installer.ui.fx.ui.view.IMainView;
import com.google.common.base.Preconditions;
import com.google.common.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Keeps the presenters shown in the main border pane and the state of the past-failures panel, and
 * turns window, button and key input into event bus posts.
 */
public class MainPresenter extends AbstractPresenter<IMainView> implements IMainPresenter {

    /**
     * Least time, in milliseconds, that the suppressing state stays on screen before the panel is
     * hidden. It is also the delay before a new failure notice is shown while a hide is pending.
     */
    private static final int MINIMAL_SUPPRESS_DETAILS_PERIOD_MILLIS = 6_000;

    @Inject
    @Named("AppIcons")
    private List<Image> icons;

    /**
     * Window that onActivate fills with the view's root and that showActivated displays.
     */
    @Inject
    private Stage stage;
    @Inject
    private IInstallationManager manager;
    @Inject private IInstallerInfoService installerInfo;
    @Inject private InstallationTracker installationTracker;

    @Inject private ScheduledExecutorService scheduledExecutorService;
    @Inject private JavaFxReportingFacade reportingFacade;

    /**
     * The handlers are kept in fields because each evaluation of a method reference may create a
     * new object; onDeactivate must pass the same instances that onActivate registered, or removal
     * would not find them.
     */
    private EventHandler<? super KeyEvent> keyPressedHandler = this::onKeyPressed;
    private EventHandler<? super KeyEvent> keyReleasedHandler = this::onKeyReleased;

    /**
     * Presenters whose roots currently sit in the border pane regions. While a stash is held, the
     * non-temporary change methods leave these untouched.
     */
    private IPresenter<? extends IView> centerPresenter;
    private IPresenter<? extends IView> bottomPresenter;
    private IPresenter<? extends IView> rightPresenter;
    /**
     * Non-null only between stashCurrentView and restoreStashedView; while it is set,
     * changeCenterView, changeBottomView and changeRightView write into it instead of the pane.
     */
    private StashedView stashedView;

    /**
     * Показано ли меню в данный момент.
     * Используется для того, чтобы много раз не посылать комманду на открытие меню.
     */
    private boolean mainMenuShown = false;

    /**
     * Пока выполняется запрос суппрессирования ошибок, панель уведомления о
     * прошлых ошибках остаётся видимой.
     * <p>
     * Если успешный запрос суппрессирования выполнился быстрее, чем за
     * {@link #MINIMAL_SUPPRESS_DETAILS_PERIOD_MILLIS}, скрытие панели откладывается,
     * чтобы она успела быть заметной.
     * <p>
     * Флаг хранит, запланировано ли скрытие панели. Если оно запланировано и появляется
     * новая ошибка, показ уведомления о ней также откладывается.
     */
    private volatile boolean failuresNotificationPanelHideScheduled;

    /**
     * Set at the end of onActivate; showActivated refuses to run until it is true.
     */
    private boolean activated;

    /**
     * The scene is built from the view's root and sized to it before the title, style and position
     * are set. The installer title is used until onSessionStarted may replace it with the distro
     * title.
     */
    @Override
    public void onActivate() {
        stage.getIcons().setAll(icons);
        Scene scene = new Scene(view.getRoot());
        stage.setScene(scene);
        stage.sizeToScene();
        stage.setTitle(installerInfo.getTitle());

        view.setTitle(installerInfo.getTitle());

        stage.initStyle(StageStyle.DECORATED);
        stage.centerOnScreen();

        stage.setOnCloseRequest(this::onCloseRequest);
        //show main menu by clicking button MainMenu
        view.setMainMenuButtonAction(this::onMainMenuButtonAction);

        view.addKeyReleasedAction(keyReleasedHandler);
        view.addKeyPressedAction(keyPressedHandler);
        activated = true;

        // проверяем в фоне, есть ли неподавленные ошибки, и при их наличии показываем уведомление
        scheduledExecutorService.execute(() -> {
            if (reportingFacade.hasUnsuppressedFailedReports()) {
                updateViewDeffered(currentView -> showPastFailuresNotification(currentView,
                        IMessagesList.Messages.pastFailuresNotification()));
            }
        });
    }

    /**
     * Undoes the menu button and key wiring from onActivate, using the same handler instances kept
     * in the fields.
     */
    @Override
    public void onDeactivate() {
        view.resetMainMenuButtonAction();
        view.removeKeyReleasedAction(keyReleasedHandler);
        view.removeKeyPressedAction(keyPressedHandler);
    }

    /**
     * Throws IllegalStateException if onActivate has not run.
     */
    @Override
    public void showActivated() {
        // Pinning the minimum size here, after show, means the window cannot shrink below the size
        // that sizeToScene gave it.
        Preconditions.checkState(activated, "Presenter must be activated (call this method from within the same thread you call activate)");
        stage.show();
        // минимальный размер берётся по фактическому размеру уже показанного окна
        stage.setMinWidth(stage.getWidth());
        stage.setMinHeight(stage.getHeight());
    }

    /**
     * Without a stash, the center presenter is recorded and its root is placed in the pane. With a
     * stash, only the stash is updated, so the new center appears when restoreStashedView runs.
     */
    @Override
    public void changeCenterView(IPresenter<? extends IView> center) {
        if (stashedView == null) {
            this.centerPresenter = center;
            // Calls getView on center without a null check, so a center presenter is required
            // here, unlike bottom and right.
            view.getMainBorderPane().setCenter(center.getView().getRoot());
            // Skins are made now, so nodes inside a scroll pane join the scene before the view's
            // deferred focus request runs.
            center.getView().getRoot().applyCss();
        } else {
            stashedView.setCenter(center);
        }
    }

    /**
     * A null bottom clears the region, or clears the stashed bottom while a stash is held.
     */
    @Override
    public void changeBottomView(@Nullable IPresenter<? extends IView> bottom) {
        if (stashedView == null) {
            this.bottomPresenter = bottom;
            view.getMainBorderPane().setBottom(bottom != null ? bottom.getView().getRoot() : null);
        } else {
            stashedView.setBottom(bottom);
        }
    }

    /**
     * Same rule as changeBottomView, for the right region.
     */
    @Override
    public void changeRightView(@Nullable IPresenter<? extends IView> right) {
        if (stashedView == null) {
            this.rightPresenter = right;
            view.getMainBorderPane().setRight(right != null ? right.getView().getRoot() : null);
        } else {
            stashedView.setRight(right);
        }
    }

    /**
     * Unlike changeCenterView, this writes to the pane even while a stash is held, so a view can
     * be shown over the stashed layout and later replaced by restoreStashedView.
     */
    @Override
    public void changeCenterViewTemporary(IPresenter<? extends IView> center) {
        this.centerPresenter = center;
        view.getMainBorderPane().setCenter(center.getView().getRoot());
    }

    @Override
    public void changeBottomViewTemporary(@Nullable IPresenter<? extends IView> bottom) {
        this.bottomPresenter = bottom;
        view.getMainBorderPane().setBottom(bottom != null ? bottom.getView().getRoot() : null);
    }

    @Override
    public void changeRightViewTemporary(@Nullable IPresenter<? extends IView> right) {
        this.rightPresenter = right;
        view.getMainBorderPane().setRight(right != null ? right.getView().getRoot() : null);
    }

    /**
     * On YES the menu flag is cleared and a confirmation event is posted, followed by a main menu
     * action event. On NO a rejection event is posted. Any other answer throws
     * UnsupportedOperationException before anything is returned. The result is true only for YES.
     */
    @Override
    public boolean confirmInstallationCancellation() {
        ButtonType buttonType = view.showCancelInstallationDialog();
        if (buttonType == ButtonType.YES) {
            mainMenuShown = false;
            postEvent(new InstallationCancellationConfirmedEvent());
            postEvent(new MainMenuActionEvent());
        } else if (buttonType == ButtonType.NO) {
            postEvent(new InstallationCancellationRejectedEvent());
        } else {
            // диалог вернул неподдерживаемый тип кнопки
            throw new UnsupportedOperationException("Developer error. Supported button types are " + ButtonType.YES + " and "
                + ButtonType.NO + " is " + buttonType);
        }
        return buttonType == ButtonType.YES;
    }

    /**
     * Saves the three current presenters; calling this again before restoreStashedView throws
     * IllegalStateException.
     */
    @Override
    public void stashCurrentView() {
        Preconditions.checkState(stashedView == null, "stashCurrentView must not be fired twice");
        stashedView = new StashedView(centerPresenter, rightPresenter, bottomPresenter);
    }

    /**
     * Puts the stashed presenters back as current, including any set by changeX calls during the
     * stash, replaces all three pane regions with their roots or null, then clears the stash so a
     * new one may be taken.
     */
    @Override
    public void restoreStashedView() {
        Preconditions.checkState(stashedView != null, "stashCurrentView must be fired before restoring view");

        centerPresenter = stashedView.center();
        rightPresenter = stashedView.right();
        bottomPresenter = stashedView.bottom();

        view.getMainBorderPane().setCenter(centerPresenter == null ? null : centerPresenter.getView().getRoot());
        view.getMainBorderPane().setRight(rightPresenter == null ? null : rightPresenter.getView().getRoot());
        view.getMainBorderPane().setBottom(bottomPresenter == null ? null : bottomPresenter.getView().getRoot());
        stashedView = null;
    }

    /**
     * The current top child of the main root is disabled before the new node is added, so only the
     * newest overlay takes input.
     */
    @Override
    public void stackView(IPresenter<? extends IView> presenter) {
        Node node = presenter.getView().getRoot();
        // отключаем текущий верхний элемент mainRoot перед добавлением нового поверх него
        view.enableMainRootLastChild(false);
        view.addMainRootChild(node);

    }

    /**
     * After the node is removed, the last child is the one that was below it, and it is
     * re-enabled. Overlays are expected to be removed in the reverse order of stacking.
     */
    @Override
    public void removeStackedView(IPresenter<? extends IView> presenter) {
        Node node = presenter.getView().getRoot();
        view.removeMainRootChild(node);
        view.enableMainRootLastChild(true);
    }

    /**
     * The center presenter is called unconditionally, so a center view must have been set before
     * this runs; bottom and right are skipped when absent.
     */
    @Override
    public void stashFocus() {
        centerPresenter.stashFocus();
        if (bottomPresenter != null) {
            bottomPresenter.stashFocus();
        }
        if (rightPresenter != null) {
            rightPresenter.stashFocus();
        }
    }

    @Override
    public void restoreFocus() {
        // Mirrors stashFocus, with the same non-null requirement on the center presenter.
        centerPresenter.restoreFocus();

        if (bottomPresenter != null) {
            bottomPresenter.restoreFocus();
        }

        if (rightPresenter != null) {
            rightPresenter.restoreFocus();
        }
    }

    @Override
    @Nullable
    public IPresenter<? extends IView> getCenterPresenter() {
        return centerPresenter;
    }

    /**
     * When the current session's distro has info, its title replaces the installer title in the
     * view; when the Optional is empty, the title from onActivate stays.
     */
    @Subscribe
    public void onSessionStarted(SessionStartedEvent event) {
        manager
                .currentSession()
                .distro()
                .getDistroInfo()
                .ifPresent(distroInfo -> view.setTitle(distroInfo.getTitle()));
    }

    @Subscribe
    public void onIMainMenuActionEvent(IMainMenuActionEvent event) {
        // выбрано действие главного меню, меню больше не показано
        mainMenuShown = false;
    }

    /**
     * The export link is hidden while the reports view is opened from the main menu, and shown
     * again on help, about or reports view close.
     */
    @Subscribe
    void onShowReportsViewMainMenuEvent(ShowReportsViewMainMenuEvent event) {
        updateViewDeffered(this::hideExportAction);
    }

    @Subscribe
    void onShowHelpEvent(ShowHelpEvent event) {
        updateViewDeffered(this::showExportAction);
    }

    @Subscribe
    void onShowAboutEvent(ShowAboutEvent event) {
        updateViewDeffered(this::showExportAction);
    }

    @Subscribe
    void onReportsViewClosedEvent(ReportsViewClosedEvent event) {
        updateViewDeffered(this::showExportAction);
    }

    /**
     * A successful export marks a hide as pending and hides the panel. On failure, if a hide is
     * pending, the new failure notice waits 6,000 ms so that the pending hide does not remove it;
     * otherwise it is shown at once.
     */
    @Subscribe
    void onReportsExportCompletedEvent(ReportsExportCompletedEvent event) {
        if (event.isSuccess()) {
            failuresNotificationPanelHideScheduled = true;
            updateViewDeffered(this::hidePastFailuresNotification);
        } else {
            if (failuresNotificationPanelHideScheduled) {
                // скрытие панели уже запланировано, поэтому уведомление о новой ошибке
                // показываем после задержки
                scheduledExecutorService.schedule(() -> {
                    updateViewDeffered(visibleView -> showPastFailuresNotification(visibleView,
                            IMessagesList.Messages.newFailureNotification()));
                }, MINIMAL_SUPPRESS_DETAILS_PERIOD_MILLIS, TimeUnit.MILLISECONDS);
            } else {
                updateViewDeffered(visibleView -> showPastFailuresNotification(visibleView,
                        IMessagesList.Messages.newFailureNotification()));
            }
        }
    }

    @Subscribe
    void onShowFailureNotificationEvent(ShowFailureNotificationEvent event) {
        updateViewDeffered(visibleView -> showPastFailuresNotification(visibleView,
                IMessagesList.Messages.newFailureNotification()));
    }

    /**
     * Hides only the export link; the panel and its other actions keep their visibility.
     */
    private void hideExportAction(IMainView mainView) {
        mainView.setPastFailuresNotificationFormExportActionVisible(false);
    }

    private void showExportAction(IMainView mainView) {
        mainView.setPastFailuresNotificationFormExportActionVisible(true);
    }

    /**
     * Builds a fresh handler each time the panel is shown. On click the panel switches to the
     * suppressing state, the start time is taken, and suppressFailedReports runs; its completion
     * callback picks one of three outcomes.
     */
    private EventHandler<ActionEvent> onHideLinkClicked() {
        return (event -> {
            updateViewDeffered(this::showPastFailuresNotificationSuppressing);
            long suppressStart = System.currentTimeMillis();
            reportingFacade
                    .suppressFailedReports()
                    .handle((r, ex) -> {
                        // On failure the error is recorded and the failure text is shown with
                        // actions hidden; after 6,000 ms the notice is shown again with its
                        // actions, so the user can retry.
                        if (ex != null) {
                            reportingFacade.recordFailure(ex);
                            updateViewDeffered(this::showPastFailuresNotificationSuppressingFailure);

                            scheduledExecutorService.schedule(() -> {
                                updateViewDeffered(visibleView -> showPastFailuresNotification(visibleView,
                                        IMessagesList.Messages.newFailureNotification()));
                            }, MINIMAL_SUPPRESS_DETAILS_PERIOD_MILLIS, TimeUnit.MILLISECONDS);
                        } else {
                            long suppressFinish = System.currentTimeMillis();
                            // Example: suppression finished in 1,500 ms, so the hide is scheduled
                            // after 6,000 − 1,500 = 4,500 ms, keeping the suppressing state
                            // visible about 6,000 ms from the click. At 6,000 ms or more the panel
                            // is hidden at once.
                            if (suppressFinish - suppressStart < MINIMAL_SUPPRESS_DETAILS_PERIOD_MILLIS) {
                                // суппрессирование завершилось слишком быстро: скрываем панель с задержкой,
                                // чтобы сообщение успело быть замечено
                                failuresNotificationPanelHideScheduled = true;
                                scheduledExecutorService.schedule(() -> {
                                    updateViewDeffered(this::hidePastFailuresNotification);
                                }, MINIMAL_SUPPRESS_DETAILS_PERIOD_MILLIS - (suppressFinish - suppressStart),
                                        TimeUnit.MILLISECONDS);
                            } else {
                                failuresNotificationPanelHideScheduled = true;
                                updateViewDeffered(this::hidePastFailuresNotification);
                            }
                        }
                        // The callback's result is not used; null only completes the chained
                        // stage.
                        return null;
                    });
        });
    }

    /**
     * Clearing the flag here ends the pending-hide state, so later export failures are shown
     * without delay.
     */
    private void hidePastFailuresNotification(IMainView visibleMainView) {
        visibleMainView.setPastFailuresNotificationFormVisible(false);
        failuresNotificationPanelHideScheduled = false;
    }

    /**
     * Each call reinstalls both link handlers, so a panel reshown after a failed suppression gets
     * a working hide link again.
     */
    private void showPastFailuresNotification(IMainView visibleMainView, String notificationText) {
        visibleMainView.setPastFailuresNotificationFormVisible(true);
        visibleMainView.setPastFailuresNotificationFormColor("#d53c25");
        visibleMainView.setPastFailuresNotificationFormText(notificationText);
        visibleMainView.setPastFailuresNotificationFormActionsVisible(true);
        visibleMainView.setPastFailuresNotificationFormExportLinkAction(onExportLinkClicked());
        visibleMainView.setPastFailuresNotificationFormHideLinkAction(onHideLinkClicked());
    }

    /**
     * Actions are hidden so the hide link cannot start a second suppression while one is running.
     */
    private void showPastFailuresNotificationSuppressing(IMainView visibleMainView) {
        visibleMainView.setPastFailuresNotificationFormColor("#888888");
        visibleMainView.setPastFailuresNotificationFormText(IMessagesList.Messages.pastFailuresSuppressInProgress());
        visibleMainView.setPastFailuresNotificationFormActionsVisible(false);
    }

    private void showPastFailuresNotificationSuppressingFailure(IMainView visibleMainView) {
        visibleMainView.setPastFailuresNotificationFormColor("#888888");
        visibleMainView.setPastFailuresNotificationFormText(IMessagesList.Messages.pastFailuresSuppressFailed());
        visibleMainView.setPastFailuresNotificationFormActionsVisible(false);
    }

    /**
     * Export opens the reports view through an event; this presenter does not open it itself.
     */
    private EventHandler<ActionEvent> onExportLinkClicked() {
        return (event -> {
            postEvent(new ShowReportsViewEvent());
        });
    }

    /**
     * Consuming the request keeps the stage from closing by itself; an ExitEvent is posted
     * instead.
     */
    private void onCloseRequest(WindowEvent windowEvent) {
        windowEvent.consume();
        postEvent(new ExitEvent());
    }

    /**
     * Setting the flag first keeps the ALT or F10 hotkey from posting a second show-menu event
     * while the menu is open.
     */
    private void onMainMenuButtonAction(ActionEvent event) {
        mainMenuShown = true;
        postEvent(new ShowMainMenuEvent());
    }

    private void onKeyPressed(KeyEvent event) {
        handleInstallationInterruptByEsc(event);
        enterOnButtonPressed(event);
    }

    /**
     * Escape acts only while an installation is in progress: an uninterruptible one posts a notice
     * that exit is impossible, otherwise a cancellation request is posted.
     */
    private void handleInstallationInterruptByEsc(KeyEvent event) {
        if (KeyCode.ESCAPE == event.getCode() && installationTracker.isInstallationInProgress()) {
            if (installationTracker.isInstallationUninterruptible()) {
                postEvent(new ExitImpossibleNotificationEvent());
            } else {
                postEvent(new InstallationCancellationRequestedEvent());
            }
        }
    }

    /**
     * Together with enterOnButtonReleased, lets Enter press the focused button: press arms it
     * here, and release fires it. Non-Enter keys and focus owners that are not ButtonBase are
     * ignored.
     */
    private void enterOnButtonPressed(KeyEvent event) {
        if (event.getCode() != KeyCode.ENTER) {
            return;
        }
        Node focusOwner = view.getRoot().getScene().getFocusOwner();
        if (!(focusOwner instanceof ButtonBase)) {
            return;
        }
        ButtonBase button = (ButtonBase) focusOwner;
        // arm нажимает на кнопку - подсвечивает её. Аналог того, как если бы мышь нажала на неё и
        // не отпустила. Событие на самом деле не посылается
        button.arm();
    }

    private void onKeyReleased(KeyEvent event) {
        showMainMenuOnHotkey(event);
        enterOnButtonReleased(event);
    }

    /**
     * Fires on release of ALT or F10, and only when the menu flag is false; the flag is cleared by
     * IMainMenuActionEvent or a confirmed cancellation.
     */
    private void showMainMenuOnHotkey(KeyEvent event) {
        if (((KeyCode.ALT == event.getCode()) || (KeyCode.F10 == event.getCode())) && !mainMenuShown) {
            mainMenuShown = true;
            postEvent(new ShowMainMenuEvent());
        }
    }

    /**
     * Firing only an armed button means a release with no matching press on the same focused
     * button does nothing. Disarming afterwards resets the pressed look.
     */
    private void enterOnButtonReleased(KeyEvent event) {
        if (event.getCode() != KeyCode.ENTER) {
            return;
        }
        Node focusOwner = view.getRoot().getScene().getFocusOwner();
        if (!(focusOwner instanceof ButtonBase)) {
            return;
        }
        ButtonBase button = (ButtonBase) focusOwner;
        // fire посылает кнопке событие действия.
        // Вызывается только для кнопки, которая была предварительно нажата (arm)
        if (button.isArmed()) {
            button.fire();
            button.disarm();
        }
    }

    /**
     * Holds the three region presenters while a stash is active; any of them may be null.
     */
    private class StashedView {
        @Nullable
        private IPresenter<? extends IView> stashedCenter;
        @Nullable
        private IPresenter<? extends IView> stashedRight;
        @Nullable
        private IPresenter<? extends IView> stashedBottom;

        /**
         * Parameter order is center, right, bottom, matching the call in stashCurrentView.
         */
        StashedView(@Nullable IPresenter<? extends IView> stashedCenter,
                    @Nullable IPresenter<? extends IView> stashedRight, @Nullable IPresenter<? extends IView> stashedBottom) {
            this.stashedCenter = stashedCenter;
            this.stashedRight = stashedRight;
            this.stashedBottom = stashedBottom;
        }

        @Nullable
        public IPresenter<? extends IView> center() {
            return stashedCenter;
        }

        @Nullable
        public IPresenter<? extends IView> right() {
            return stashedRight;
        }

        @Nullable
        public IPresenter<? extends IView> bottom() {
            return stashedBottom;
        }

        public void setCenter(@Nullable IPresenter<? extends IView> stashedCenter) {
            this.stashedCenter = stashedCenter;
        }

        public void setRight(@Nullable IPresenter<? extends IView> stashedRight) {
            this.stashedRight = stashedRight;
        }

        public void setBottom(@Nullable IPresenter<? extends IView> stashedBottom) {
            this.stashedBottom = stashedBottom;
        }
    }
}
