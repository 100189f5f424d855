/*
 * Supplies the Guice bindings for the JavaFX installer UI. The application, stage and splash
 * presenter come from the running program and are bound as fixed instances. Each presenter
 * interface is bound to its implementation, and each view interface to a provider that asks
 * IViewFactory for it. The environment, the named async executor and the installation manager must
 * be bound by other modules combined with this one. Infrastructure, the navigation controller, the
 * main menu presenter and the model objects are singletons; most presenters and all views are
 * resolved anew on each injection.
 */
package com._1c.installer.ui.fx.app;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.ui.fx.mvp.EventsShaperFactory;
import com._1c.installer.ui.fx.mvp.IApplication;
import com._1c.installer.ui.fx.mvp.IEventsShaperFactory;
import com._1c.installer.ui.fx.mvp.IUiUpdater;
import com._1c.installer.ui.fx.mvp.IView;
import com._1c.installer.ui.fx.ui.controller.INavigationController;
import com._1c.installer.ui.fx.ui.controller.NavigationController;
import com._1c.installer.ui.fx.ui.model.InstallationTracker;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.installer.ui.fx.ui.presenter.AboutPresenter;
import com._1c.installer.ui.fx.ui.presenter.DescriptionPresenter;
import com._1c.installer.ui.fx.ui.presenter.ErrorPresenter;
import com._1c.installer.ui.fx.ui.presenter.ExitImpossibleNotificationPresenter;
import com._1c.installer.ui.fx.ui.presenter.HelpPresenter;
import com._1c.installer.ui.fx.ui.presenter.HwPreconditionsFailedPresenter;
import com._1c.installer.ui.fx.ui.presenter.IAboutPresenter;
import com._1c.installer.ui.fx.ui.presenter.IDescriptionPresenter;
import com._1c.installer.ui.fx.ui.presenter.IErrorPresenter;
import com._1c.installer.ui.fx.ui.presenter.IExitImpossibleNotificationPresenter;
import com._1c.installer.ui.fx.ui.presenter.IHelpPresenter;
import com._1c.installer.ui.fx.ui.presenter.IHwPreconditionsFailedPresenter;
import com._1c.installer.ui.fx.ui.presenter.IInstallationCompleteStatusPanelPresenter;
import com._1c.installer.ui.fx.ui.presenter.IInstallationPresenter;
import com._1c.installer.ui.fx.ui.presenter.IMainMenuPresenter;
import com._1c.installer.ui.fx.ui.presenter.IMainPresenter;
import com._1c.installer.ui.fx.ui.presenter.IMainStatusPanelPresenter;
import com._1c.installer.ui.fx.ui.presenter.IManageUserPresenter;
import com._1c.installer.ui.fx.ui.presenter.IPreconditionsFailedPresenter;
import com._1c.installer.ui.fx.ui.presenter.IProductCardPresenter;
import com._1c.installer.ui.fx.ui.presenter.IProductListPresenter;
import com._1c.installer.ui.fx.ui.presenter.IProductSignaturePresenter;
import com._1c.installer.ui.fx.ui.presenter.IReportsExportPresenter;
import com._1c.installer.ui.fx.ui.presenter.IReportsPresenter;
import com._1c.installer.ui.fx.ui.presenter.ISelectDistroComponentsPresenter;
import com._1c.installer.ui.fx.ui.presenter.ISelectInstalledComponentsPresenter;
import com._1c.installer.ui.fx.ui.presenter.ISignatureWarningPresenter;
import com._1c.installer.ui.fx.ui.presenter.ISplashPresenter;
import com._1c.installer.ui.fx.ui.presenter.InstallationCompleteStatusPanelPresenter;
import com._1c.installer.ui.fx.ui.presenter.InstallationPresenter;
import com._1c.installer.ui.fx.ui.presenter.MainMenuPresenter;
import com._1c.installer.ui.fx.ui.presenter.MainPresenter;
import com._1c.installer.ui.fx.ui.presenter.MainStatusPanelPresenter;
import com._1c.installer.ui.fx.ui.presenter.PreconditionsFailedPresenter;
import com._1c.installer.ui.fx.ui.presenter.ProductCardPresenter;
import com._1c.installer.ui.fx.ui.presenter.ProductListPresenter;
import com._1c.installer.ui.fx.ui.presenter.ProductSignaturePresenter;
import com._1c.installer.ui.fx.ui.presenter.ReportsExportPresenter;
import com._1c.installer.ui.fx.ui.presenter.ReportsPresenter;
import com._1c.installer.ui.fx.ui.presenter.SelectDistroComponentsPresenter;
import com._1c.installer.ui.fx.ui.presenter.SelectInstalledComponentsPresenter;
import com._1c.installer.ui.fx.ui.presenter.SignatureWarningPresenter;
import com._1c.installer.ui.fx.ui.presenter.SplashPresenter;
import com._1c.installer.ui.fx.ui.presenter.common.text.DefaultTextTokenizer;
import com._1c.installer.ui.fx.ui.presenter.common.text.ITextTokenizer;
import com._1c.installer.ui.fx.ui.service.DesktopActionsProvider;
import com._1c.installer.ui.fx.ui.service.IDesktopActions;
import com._1c.installer.ui.fx.ui.view.IAboutView;
import com._1c.installer.ui.fx.ui.view.IArchiveSignatureCardView;
import com._1c.installer.ui.fx.ui.view.ICertificateDetailsBlockView;
import com._1c.installer.ui.fx.ui.view.IDescriptionView;
import com._1c.installer.ui.fx.ui.view.IErrorView;
import com._1c.installer.ui.fx.ui.view.IExitImpossibleNotificationView;
import com._1c.installer.ui.fx.ui.view.IHelpView;
import com._1c.installer.ui.fx.ui.view.IHwPreconditionsFailedView;
import com._1c.installer.ui.fx.ui.view.IInstallationCancellationView;
import com._1c.installer.ui.fx.ui.view.IInstallationCardView;
import com._1c.installer.ui.fx.ui.view.IInstallationCompleteStatusPanelView;
import com._1c.installer.ui.fx.ui.view.IInstallationView;
import com._1c.installer.ui.fx.ui.view.IMainMenuView;
import com._1c.installer.ui.fx.ui.view.IMainStatusPanelView;
import com._1c.installer.ui.fx.ui.view.IMainView;
import com._1c.installer.ui.fx.ui.view.IManageUserLinuxView;
import com._1c.installer.ui.fx.ui.view.IManageUserWindowsView;
import com._1c.installer.ui.fx.ui.view.IPreconditionsFailedView;
import com._1c.installer.ui.fx.ui.view.IProductAfterInstallBlockView;
import com._1c.installer.ui.fx.ui.view.IProductCardView;
import com._1c.installer.ui.fx.ui.view.IProductErrorBlockView;
import com._1c.installer.ui.fx.ui.view.IProductListView;
import com._1c.installer.ui.fx.ui.view.IProductSignatureView;
import com._1c.installer.ui.fx.ui.view.IReportExportResultsBlockView;
import com._1c.installer.ui.fx.ui.view.IReportsExportView;
import com._1c.installer.ui.fx.ui.view.IReportsView;
import com._1c.installer.ui.fx.ui.view.ISelectDistroComponentsView;
import com._1c.installer.ui.fx.ui.view.ISelectInstalledComponentsView;
import com._1c.installer.ui.fx.ui.view.ISignatureWarningCardView;
import com._1c.installer.ui.fx.ui.view.ISignatureWarningView;
import com._1c.installer.ui.fx.ui.view.ISplashView;
import com.google.common.base.Preconditions;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.google.inject.AbstractModule;
import com.google.inject.Key;
import com.google.inject.Scopes;
import com.google.inject.TypeLiteral;
import com.google.inject.binder.ScopedBindingBuilder;
import com.google.inject.matcher.Matchers;
import com.google.inject.name.Names;
import com.google.inject.util.Providers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Guice module with bindings for JavaFX UI part of installer.
 */
final class InstallerFxModule extends AbstractModule {

    /**
     * These three instances are bound through Providers.of, so every injection of their types
     * returns these same objects.
     */
    private final Stage primaryStage;

    private final IApplication application;

    private final SplashPresenter splashPresenter;

    InstallerFxModule(IApplication application, Stage primaryStage, SplashPresenter splashPresenter) {
        // A null argument surfaces here as IllegalArgumentException at construction rather than
        // later during injection.
        Preconditions.checkArgument(application != null, "application must not be null");
        Preconditions.checkArgument(primaryStage != null, "primaryStage must not be null");
        Preconditions.checkArgument(splashPresenter != null, "splashPresenter must not be null");
        this.application = application;
        this.primaryStage = primaryStage;
        this.splashPresenter = splashPresenter;
    }

    /**
     * The requireBinding calls bind nothing. They make injector creation fail unless another
     * combined module binds the environment, the executor named InstallerAsyncActions and the
     * installation manager.
     */
    @Override
    protected void configure() {
        //  Environment.
        requireBinding(IEnvironment.class);

        //  Async actions management.
        requireBinding(Key.get(ExecutorService.class, Names.named("InstallerAsyncActions")));

        requireBinding(IInstallationManager.class);

        //  Stage
        bind(Stage.class).toProvider(Providers.of(primaryStage));

        //  FX rendering thread customizer.
        bind(FxThreadCustomizer.class).in(Scopes.SINGLETON);

        //  Application icons.
        bind(new IconsListType())
            .annotatedWith(Names.named("AppIcons"))
            .toProvider(InstallerFxIconProvider.class)
            .in(Scopes.SINGLETON);
        // UI API.
        bind(IApplication.class).toProvider(Providers.of(this.application));
        // FxViewFactory is a singleton, so every ViewProvider below delegates to the same factory
        // instance.
        bind(IViewFactory.class).to(FxViewFactory.class).in(Scopes.SINGLETON);
        bind(IUiUpdater.class).to(FxUiUpdater.class).in(Scopes.SINGLETON);
        // EventBus.
        bind(EventBus.class).toProvider(EventBusProvider.class).in(Scopes.SINGLETON);
        // UI Actions scheduler.
        bind(UiDeferredActionsPool.class).in(Scopes.SINGLETON);
        // This linked binding has no scope of its own and resolves through the singleton
        // UiDeferredActionsPool binding. Code that injects ScheduledExecutorService therefore gets
        // the same pool instance that InstallerFxApp lists as a controlled service.
        bind(ScheduledExecutorService.class).to(UiDeferredActionsPool.class);
        bind(IEventsShaperFactory.class).to(EventsShaperFactory.class).in(Scopes.SINGLETON);
        //  Logging when EventBus receives events.
        bindInterceptor(
            Matchers.any(),
            Matchers.annotatedWith(Subscribe.class),
            new LoggingEventHandlerInterceptor()
        );

        //  Configured with default, tolerable "quiet after inputs" time.
        bind(Duration.class).annotatedWith(Names.named("TextInputEventsQuietTime"))
            .toInstance(Duration.ofMillis(500));
        // Views controller.
        bind(INavigationController.class).to(NavigationController.class).in(Scopes.SINGLETON);
        // Splash view presenter and view.
        bind(ISplashPresenter.class)
            .toProvider(Providers.of(this.splashPresenter));
        // Main view, ui tree.
        bind(IMainPresenter.class)
            .to(MainPresenter.class);
        // Unscoped presenter bindings create a new instance for each injection point or provider
        // call, so two injections never share a presenter.
        bind(IMainStatusPanelPresenter.class)
            .to(MainStatusPanelPresenter.class);
        bind(IProductListPresenter.class)
            .to(ProductListPresenter.class);
        bind(ISelectDistroComponentsPresenter.class)
            .to(SelectDistroComponentsPresenter.class);
        bind(ISelectInstalledComponentsPresenter.class)
            .to(SelectInstalledComponentsPresenter.class);
        // MainMenuPresenter is the only presenter given singleton scope here, so all its injection
        // points share one instance.
        bind(IMainMenuPresenter.class).to(MainMenuPresenter.class).in(Scopes.SINGLETON);
        bind(IAboutPresenter.class).to(AboutPresenter.class);
        bind(IHelpPresenter.class).to(HelpPresenter.class);
        bind(IReportsPresenter.class).to(ReportsPresenter.class);
        bind(IReportsExportPresenter.class).to(ReportsExportPresenter.class);
        bind(IDescriptionPresenter.class).to(DescriptionPresenter.class);
        bind(IInstallationPresenter.class).to(InstallationPresenter.class);
        bind(IPreconditionsFailedPresenter.class).to(PreconditionsFailedPresenter.class);
        bind(IHwPreconditionsFailedPresenter.class).to(HwPreconditionsFailedPresenter.class);
        bind(ISignatureWarningPresenter.class).to(SignatureWarningPresenter.class);
        bind(IInstallationCompleteStatusPanelPresenter.class).to(InstallationCompleteStatusPanelPresenter.class);
        bind(IErrorPresenter.class).to(ErrorPresenter.class);
        bind(IExitImpossibleNotificationPresenter.class).to(ExitImpossibleNotificationPresenter.class);
        // The key is the wildcard type IManageUserPresenter<? extends IView>, so only injection
        // points declaring exactly that type match it. The unscoped provider is called for each
        // injection.
        bind(new ManageUserPresenterType()).toProvider(ManageUserPresenterProvider.class);
        bind(IProductSignaturePresenter.class).to(ProductSignaturePresenter.class);
        bind(IProductCardPresenter.class).to(ProductCardPresenter.class);

        //  Text Tokenizer
        bind(ITextTokenizer.class).to(DefaultTextTokenizer.class);

        // Each view interface gets its own ViewProvider. A view interface missing from this list
        // cannot be injected, because Guice cannot create an interface without a binding.
        bindView(ISplashView.class);
        bindView(IMainView.class);
        bindView(IMainStatusPanelView.class);
        bindView(IProductListView.class);
        bindView(IProductCardView.class);
        bindView(ISelectDistroComponentsView.class);
        bindView(ISelectInstalledComponentsView.class);
        bindView(IMainMenuView.class);
        bindView(IAboutView.class);
        bindView(IHelpView.class);
        bindView(IReportsView.class);
        bindView(IReportsExportView.class);
        bindView(IDescriptionView.class);
        bindView(IInstallationView.class);
        bindView(IInstallationCardView.class);
        bindView(IPreconditionsFailedView.class);
        bindView(IHwPreconditionsFailedView.class);
        bindView(ISignatureWarningView.class);
        bindView(IInstallationCompleteStatusPanelView.class);
        bindView(IInstallationCancellationView.class);
        bindView(IErrorView.class);
        bindView(IExitImpossibleNotificationView.class);
        bindView(ISignatureWarningCardView.class);
        bindView(IManageUserLinuxView.class);
        bindView(IManageUserWindowsView.class);
        bindView(IArchiveSignatureCardView.class);
        bindView(IProductSignatureView.class);
        bindView(ICertificateDetailsBlockView.class);
        bindView(IProductErrorBlockView.class);
        bindView(IProductAfterInstallBlockView.class);
        bindView(IReportExportResultsBlockView.class);

        //  Model objects
        bind(InstallerSelectionModel.class).in(Scopes.SINGLETON);
        // Both model classes are singletons, so every presenter that injects one shares a single
        // instance.
        bind(InstallationTracker.class).in(Scopes.SINGLETON);

        //  Services for interaction with the OS.
        bind(IDesktopActions.class).toProvider(DesktopActionsProvider.class);
    }

    /**
     * Views are bound to a provider instance rather than a class. Guice injects the members of
     * such provider instances, which fills ViewProvider.viewFactory before get can be called.
     */
    private <V extends IView> ScopedBindingBuilder bindView(Class<V> viewIface) {
        return bind(viewIface).toProvider(new ViewProvider<V>(viewIface));
    }

    /**
     * Remembers one view interface and asks the shared IViewFactory for that interface on each get
     * call.
     */
    private static final class ViewProvider<V extends IView> implements Provider<V> {

        /**
         * Filled by Guice member injection of this provider instance; it is null until the
         * injector has been created.
         */
        @Inject
        private IViewFactory viewFactory;

        private final Class<V> viewIface;

        ViewProvider(Class<V> viewIface) {
            this.viewIface = viewIface;
        }

        @Override
        public V get() {
            // Nothing is cached here, so every injection of the view calls the factory again.
            return viewFactory.create(viewIface);
        }

    }

    /**
     * A TypeLiteral subclass captures the generic type List<Image>, which a plain class literal
     * cannot express, giving the icon list its own binding key.
     */
    private static final class IconsListType extends TypeLiteral<List<Image>> {
    }

    /**
     * Captures the wildcard generic type as a binding key, so the manage-user presenter provider
     * can be bound to it.
     */
    private static final class ManageUserPresenterType
        extends TypeLiteral<IManageUserPresenter<? extends IView>> {

    }

}
