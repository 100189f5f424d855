/*
 * Decides which presenters fill the main window's center, right and bottom slots, reacting to
 * event-bus events and to installer-session callbacks. initialize subscribes to the bus, activates
 * the error and exit-notification presenters, optionally validates a user-given source directory,
 * and opens a session with this object as the callback. onSessionStarted then builds the product
 * model and replaces the splash with the main page on the UI thread. Transient presenters come
 * from providers and are kept in nullable fields that act as "currently shown" flags; the matching
 * closing event deactivates them and resets them to null. Installation runs through a
 * GUI-thread-proxied listener, and InstallationTracker tells the exit and cancellation handlers
 * whether installation is running.
 */
package com._1c.installer.ui.fx.ui.controller;

import com._1c.installer.app.params.InstallerParams;
import com._1c.installer.logic.distro.IDistroPathValidator;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.logic.session.IInstallationSession;
import com._1c.installer.logic.session.ISessionCallback;
import com._1c.installer.logic.session.host.ITargetHostService;
import com._1c.installer.logic.session.install.IHardwareValidationFailure;
import com._1c.installer.logic.session.install.IInstallationListener;
import com._1c.installer.logic.session.install.IPreconditionFailure;
import com._1c.installer.logic.session.install.ISignatureValidationFailure;
import com._1c.installer.logic.session.install.IUserActionsValidationFailure;
import com._1c.installer.logic.session.install.InstallationActionRequest;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.installer.ui.fx.mvp.BaseController;
import com._1c.installer.ui.fx.mvp.IApplication;
import com._1c.installer.ui.fx.mvp.IPresenter;
import com._1c.installer.ui.fx.mvp.IUiUpdater;
import com._1c.installer.ui.fx.mvp.IView;
import com._1c.installer.ui.fx.ui.event.system.ApplicationErrorEvent;
import com._1c.installer.ui.fx.ui.event.system.ExitImpossibleNotificationEvent;
import com._1c.installer.ui.fx.ui.event.system.InstallationCompleteEvent;
import com._1c.installer.ui.fx.ui.event.system.InstallationFailedEvent;
import com._1c.installer.ui.fx.ui.event.system.PreconditionsFailedEvent;
import com._1c.installer.ui.fx.ui.event.system.ReportsExportCompletedEvent;
import com._1c.installer.ui.fx.ui.event.system.SessionStartedEvent;
import com._1c.installer.ui.fx.ui.event.system.ValidationErrorEvent;
import com._1c.installer.ui.fx.ui.event.user.AboutViewClosedEvent;
import com._1c.installer.ui.fx.ui.event.user.ComponentsSelectionCompletedEvent;
import com._1c.installer.ui.fx.ui.event.user.ExitEvent;
import com._1c.installer.ui.fx.ui.event.user.HelpViewClosedEvent;
import com._1c.installer.ui.fx.ui.event.user.InstallationCancellationRequestedEvent;
import com._1c.installer.ui.fx.ui.event.user.InstallationConfirmedEvent;
import com._1c.installer.ui.fx.ui.event.user.InstallationRequestedEvent;
import com._1c.installer.ui.fx.ui.event.user.MainMenuActionEvent;
import com._1c.installer.ui.fx.ui.event.user.ProductSignatureButtonClickedEvent;
import com._1c.installer.ui.fx.ui.event.user.ReportsExportViewClosedEvent;
import com._1c.installer.ui.fx.ui.event.user.ReportsExportViewEvent;
import com._1c.installer.ui.fx.ui.event.user.ReportsViewClosedEvent;
import com._1c.installer.ui.fx.ui.event.user.SelectProductsEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowAboutEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowHelpEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowMainMenuEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowReportsViewEvent;
import com._1c.installer.ui.fx.ui.event.user.ShowReportsViewMainMenuEvent;
import com._1c.installer.ui.fx.ui.event.user.StartDistroComponentsSelectionEvent;
import com._1c.installer.ui.fx.ui.event.user.StartInstalledComponentsSelectionEvent;
import com._1c.installer.ui.fx.ui.event.user.StartManageUserEvent;
import com._1c.installer.ui.fx.ui.event.user.UserManagementCompletedEvent;
import com._1c.installer.ui.fx.ui.model.DataMapper;
import com._1c.installer.ui.fx.ui.model.InstallationTracker;
import com._1c.installer.ui.fx.ui.model.InstallerSelectionModel;
import com._1c.installer.ui.fx.ui.model.ProductInfo;
import com._1c.installer.ui.fx.ui.presenter.AboutPresenter;
import com._1c.installer.ui.fx.ui.presenter.HelpPresenter;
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
import com._1c.installer.ui.fx.ui.presenter.IProductListPresenter;
import com._1c.installer.ui.fx.ui.presenter.IProductSignaturePresenter;
import com._1c.installer.ui.fx.ui.presenter.IReportsExportPresenter;
import com._1c.installer.ui.fx.ui.presenter.IReportsPresenter;
import com._1c.installer.ui.fx.ui.presenter.ISelectDistroComponentsPresenter;
import com._1c.installer.ui.fx.ui.presenter.ISelectInstalledComponentsPresenter;
import com._1c.installer.ui.fx.ui.presenter.ISignatureWarningPresenter;
import com._1c.installer.ui.fx.ui.presenter.ISplashPresenter;
import com._1c.installer.ui.fx.ui.presenter.ReportsExportPresenter;
import com._1c.installer.ui.fx.ui.presenter.ReportsPresenter;
import com._1c.installer.ui.fx.ui.service.JavaFxReportingFacade;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.common.eventbus.Subscribe;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Основной контроллер для управления представлением приложения.
 * Представление покрывает как статические интерфейсы (управление, продукты,
 * параметры и т.п.), так и временные, которые регистрируются в экземпляре и
 * освобождаются по завершении их использования (диалоги подтверждения, и т.п.)
 */
public class NavigationController extends BaseController
    implements INavigationController, ISessionCallback
{

  /**
   * Контроллер верхнего уровня. Нужен в том числе для завершения работы приложения.
   */
  @Inject
  private IApplication application;

  /**
   * Сохраняет текущее состояние процесса установки. Нужен для взаимодействия с ядром
   * установщика.
   */
  @Inject
  private IInstallationManager manager;

  /**
   * Позволяет формировать отчеты о работе приложения.
   */
  @Inject
  private JavaFxReportingFacade reportingFacade;

  /**
   * Основной отображатель информации об ошибке. Активируется при инициализации.
   */
  @Inject
  private IErrorPresenter errorPresenter;

  /**
   * Отображатель уведомления о невозможности завершения работы приложения во время
   * установки. Активируется при инициализации.
   */
  @Inject
  private IExitImpossibleNotificationPresenter exitImpossibleNotificationPresenter;

  /**
   * Основной отображатель страницы приложения.
   */
  @Inject
  private IMainPresenter mainPresenter;

  /**
   * Основной отображатель заставки. Деактивируется после открытия сессии.
   */
  @Inject
  private ISplashPresenter splashPresenter;


  /**
   * Провайдер отображения строки состояния. Требует активации только как часть
   * основной страницы приложения, поэтому создается только при ее активации.
   */
  @Inject
  private Provider<IMainStatusPanelPresenter> statusPanelPresenterProvider;

  /**
   * Провайдер отображения списка продуктов. Требует активации только как часть основной
   * страницы приложения, поэтому создается только при ее активации.
   */
  @Inject
  private Provider<IProductListPresenter> productListPresenterProvider;

  /**
   * Провайдер отображения выбора компонентов дистрибутива.
   */
  @Inject
  private Provider<ISelectDistroComponentsPresenter> selectDistroComponentsPresenterProvider;

  /**
   * Провайдер отображения выбора установленных компонентов.
   */
  @Inject
  private Provider<ISelectInstalledComponentsPresenter> selectInstalledComponentsPresenterProvider;

  /**
   * Провайдер отображения диалога «О приложении». Требует активации и деактивации
   * динамически, по потребности.
   */
  @Inject
  private Provider<IAboutPresenter> showAboutPresenterProvider;

  /**
   * Провайдер отображения окна помощи. Требует активации и деактивации динамически, по
   * потребности.
   */
  @Inject
  private Provider<IHelpPresenter> showHelpPresenterProvider;

  /**
   * Провайдер отображения отчетов о работе установщика.
   */
  @Inject
  private Provider<IReportsPresenter> reportsPresenterProvider;

  /**
   * Supplies a new export presenter each time onReportsExportViewEvent opens the export view.
   */
  @Inject
  private Provider<IReportsExportPresenter> reportsExportPresenterProvider;

  /**
   * Отображатель описания в правой панели.
   */
  @Inject
  private IDescriptionPresenter descriptionPresenter;

  /**
   * Провайдер отображения процесса установки. Требует активации только при активации
   * соответствующей функции.
   */
  @Inject
  private Provider<IInstallationPresenter> installationPresenterProvider;


  /**
   * Провайдер отображения ошибок невыполненных предусловий установки.
   */
  @Inject
  private Provider<IPreconditionsFailedPresenter> preconditionsFailedPresenterProvider;

  /**
   * Провайдер отображения диалога с ошибками в конфигурации оборудования. Требует
   * активации при возникновении ошибки проверки оборудования.
   */
  @Inject
  private Provider<IHwPreconditionsFailedPresenter> hwPreconditionsFailedPresenterProvider;

  /**
   * Провайдер отображения предупреждений о подписях продуктов.
   */
  @Inject
  private Provider<ISignatureWarningPresenter> signatureWarningPresenterProvider;

  /**
   * Панель состояния по завершении установки.
   */
  @Inject
  private IInstallationCompleteStatusPanelPresenter installationCompleteStatusPanelPresenter;

  /**
   * Отображатель главного меню программы, требует активации.
   */
  @Inject
  private IMainMenuPresenter mainMenuPresenter;

  /**
   * Провайдер диалога для управления пользователями для продукта. Требует активации
   * только когда должна быть выведена соответствующая функциональность.
   */
  @Inject
  private Provider<IManageUserPresenter<? extends IView>> manageUserPresenterProvider;


  /**
   * Провайдер отображения подписи продукта.
   */
  @Inject
  private Provider<IProductSignaturePresenter> productSignaturePresenterProvider;

  /**
   * Отображатель окна со списком доступных продуктов. Требует активации только как
   * часть основного окна.
   */
  private IProductListPresenter productListPresenter;

  /**
   * Основной отображатель строки состояния. Требует активации только как часть основной
   * страницы приложения.
   */
  private IMainStatusPanelPresenter statusPanelPresenter;

  /**
   * Отображатель выбора компонентов дистрибутива. Требует активации только при активации
   * соответствующей функции.
   */
  private ISelectDistroComponentsPresenter selectDistroComponentsPresenter;

  /**
   * Отображатель выбора установленных компонентов. Требует активации только при активации
   * соответствующей функции.
   */
  private ISelectInstalledComponentsPresenter selectInstalledComponentsPresenter;

  /**
   * Диалог «О приложении». Требует активации только при его отображении.
   */
  private IAboutPresenter showAboutPresenter;

  /**
   * Диалог помощи. Требует активации только при его отображении.
   */
  private IHelpPresenter showHelpPresenter;

  /**
   * Non-null only while a reports view opened by showReportsView is live; onReportsViewClosedEvent
   * and onReportsExportViewEvent deactivate it and reset it to null.
   */
  private IReportsPresenter reportsPresenter;

  /**
   * Set by onReportsExportViewEvent and cleared by onReportsExportViewClosedEvent; onExitEvent
   * reads it and refuses to exit while isExportInProgress reports true.
   */
  private IReportsExportPresenter reportsExportPresenter;

  /**
   * Представитель процесса установки. Требует активации только при активации
   * соответствующей функции.
   */
  private IInstallationPresenter installationPresenter;

  /**
   * Диалог невыполненных предусловий установки. Требует активации только при
   * диагностике ошибок выбора компонентов.
   */
  private IPreconditionsFailedPresenter preconditionsFailedPresenter;

  /**
   * Диалог невыполненных аппаратных предусловий установки. Требует активации только
   * при диагностике ошибок выбора компонентов.
   */
  private IHwPreconditionsFailedPresenter hwPreconditionsFailedPresenter;


  /**
   * Диалог предупреждения по подписям. Требует активации только при диагностике ошибок
   * выбора компонентов.
   */
  private ISignatureWarningPresenter signatureWarningPresenter;

  /**
   * Отображатель диалога управления пользователями.
   */
  private IManageUserPresenter<? extends IView> manageUserPresenter;

  /**
   * Отображатель диалога продуктовой подписи.
   */
  private IProductSignaturePresenter productSignaturePresenter;

  /**
   * Модель текущего сеанса установки.
   */
  @Inject
  private InstallerSelectionModel model;

  /**
   * Модель статуса текущей установки.
   */
  @Inject
  private InstallationTracker installationTracker;

  /**
   * Launch parameters; initialize reads the source directory and whether the user set it
   * explicitly.
   */
  @Inject
  private InstallerParams installerParams;

  /**
   * Checks a user-defined source directory before a session is opened; any exception it throws
   * stops initialization.
   */
  @Inject
  private IDistroPathValidator distroPathValidator;

  /**
   * Produces the available, installed and distro product lists once the session starts;
   * getInstalledComponents reuses its installed list.
   */
  @Inject
  private ProductListComputer productListComputer;

  /**
   * Creates the IInstallationListener proxies passed to the manager both when installation starts
   * and when it is cancelled.
   */
  @Inject
  private UiThreadProxy uiThreadProxy;

  /**
   * Used by onSessionStarted to run all main-page activation as one deferred UI update.
   */
  @Inject
  private IUiUpdater uiUpdater;

  /**
   * Records application entry first, then subscribes to the bus and activates the error and
   * exit-notification presenters before the validation and session steps that may end in error
   * events. If the user gave a source directory and validation throws, a ValidationErrorEvent is
   * posted and no session is opened, so neither session callback runs.
   */
  @Override
  public void initialize()
  {
    reportingFacade.recordApplicationEnter();

    // Registering here lets this object's @Subscribe handlers receive every event posted from this
    // point on, including the ones posted below.
    eventBus.register(this);
    errorPresenter.activate();
    exitImpossibleNotificationPresenter.activate();

    // An absent source directory becomes null and is passed to openSession as is.
    Path sourceDirectoryPath = installerParams.getSourceDirectory().orElse(null);
    // Only a user-defined path is validated. Example: isSourceDirectoryDefinedByUser is true but
    // getSourceDirectory is empty, so validation is skipped and openSession(null, this) runs.
    if (installerParams.isSourceDirectoryDefinedByUser() && sourceDirectoryPath != null)
    {
      try
      {
        distroPathValidator.validateSourceDirectory(sourceDirectoryPath);
      }
      catch (Exception e)
      {
        // Any exception, checked or runtime, is wrapped into a ValidationErrorEvent rather than
        // propagating out of initialize.
        postEventDeffered(new ValidationErrorEvent(e));

        // Returning here skips openSession for this run.
        return;
      }
    }

    // This controller is the ISessionCallback, so the manager answers through onSessionStarted or
    // onSessionFailure.
    manager.openSession(sourceDirectoryPath, this);
  }

  /**
   * Only unsubscribes from the bus; presenters activated by this controller stay as they are.
   */
  @Override
  public void release()
  {
    eventBus.unregister(this);
  }


  /**
   * Called by the manager once the session is open. The model gets its product lists, and the
   * status-panel and product-list presenters are created here so they exist only once a session
   * does. All view work is deferred through uiUpdater into one block, where any exception becomes
   * an ApplicationErrorEvent instead of escaping.
   */
  @Override
  public void onSessionStarted(IInstallationSession session)
  {
    reportingFacade.recordSessionOpen();
    // compute must run before its getters are read below, including inside getInstalledComponents.
    productListComputer.compute();

    // The installed-components map is keyed by each installed product's key and built from the
    // same computed installed list.
    model.initializeProductsList(productListComputer.getAvailableProducts(),
        productListComputer.getInstalledProducts(), getInstalledComponents(session), productListComputer.getDistroProducts());
    // Kept in fields so later handlers reuse the same instances, for example refreshButtons and
    // switching the center back to the list.
    statusPanelPresenter = statusPanelPresenterProvider.get();
    productListPresenter = productListPresenterProvider.get();

    uiUpdater
        .updateUiDeferred(() -> {
          try
          {
            // The main page is activated first, so its slots exist before the bottom, center and
            // right views are placed in them.
            mainPresenter.activate();
            mainPresenter.changeBottomView(statusPanelPresenter);

            statusPanelPresenter.activate();

            productListPresenter.activate();
            mainPresenter.changeCenterView(productListPresenter);

            descriptionPresenter.activate();
            mainPresenter.changeRightView(descriptionPresenter);

            mainMenuPresenter.activate();

            // Posted only after the main page and menu are active, so handlers of this event find
            // them in place.
            postEventDeffered(new SessionStartedEvent());

            // Focus is requested before the main page is shown and the splash is removed.
            statusPanelPresenter.requestInstallButtonFocus();

            // The main page is shown before the splash goes away; the splash field is then nulled
            // because it is never used again.
            mainPresenter.showActivated();
            splashPresenter.deactivate();
            splashPresenter = null;
          }
          catch (Exception e)
          {
            // Any failure in this block ends in the same kind of error event as a failed session
            // open, with the same false flag.
            postEventDeffered(new ApplicationErrorEvent(e, false));
          }
        });
  }

  /**
   * A failed session open is reported the same way as a UI failure in onSessionStarted, but it is
   * posted right away.
   */
  @Override
  public void onSessionFailure(Throwable error)
  {
    postEvent(new ApplicationErrorEvent(error, false));
  }

  /**
   * Checks run in this order: a cancellation already running means the request is ignored; a
   * running export also means it is ignored; a running installation turns the request into either
   * a notification or a cancellation prompt; only otherwise is the exit reason recorded, the
   * session closed and the application exited.
   */
  @Subscribe
  public void onExitEvent(ExitEvent event)
  {
    if (installationTracker.isCancellationInProgress())
    {
      // Отмена установки уже идет, повторные запросы выхода игнорируются
      return;
    }
    // The field is null unless the export view exists, hence the null check.
    if (reportsExportPresenter != null && reportsExportPresenter.isExportInProgress())
    {
      // Идет экспорт отчетов, выход не выполняется
      return;
    }

    if (installationTracker.isInstallationInProgress())
    {
      // Example: installing and uninterruptible gives ExitImpossibleNotificationEvent; installing
      // but interruptible gives InstallationCancellationRequestedEvent, and the application keeps
      // running in both cases.
      if (installationTracker.isInstallationUninterruptible())
      {
        postEvent(new ExitImpossibleNotificationEvent());
      }
      else
        postEvent(new InstallationCancellationRequestedEvent());
    }
    else
    {
      // A FAILURE exit records its cause; any other status records a normal exit.
      if (event.getExitStatus() == ExitEvent.ExitStatus.FAILURE)
        reportingFacade.recordFailure(event.getFailure());
      else
        reportingFacade.recordApplicationExit();

      // Closing is asynchronous. application.exit runs through updateUi only when the close
      // succeeds; if it fails, the error is recorded and posted and the application is not exited
      // here.
      if (manager.currentSessionIfOpened().isPresent())
        manager.closeSession().whenComplete((nil, e) -> {
          if (e != null)
          {
            reportingFacade.recordFailure(e);
            postErrorEvent(e, false);
          }
          else
            updateUi(() -> application.exit());
        });
      else
        updateUi(() -> application.exit());
    }
  }

  /**
   * A second request is ignored while the field is non-null. Focus is stashed so
   * onCompleteComponentsSelectionEvent can restore it, and any earlier selection stored in the
   * model for this product is loaded into the view.
   */
  @Subscribe
  public void onShowDistroComponentsSelectionEvent(
      StartDistroComponentsSelectionEvent event)
  {
    if (selectDistroComponentsPresenter != null)
    {
      return;
    }
    mainPresenter.stashFocus();

    selectDistroComponentsPresenter =
        selectDistroComponentsPresenterProvider.get();
    // The product's components are displayed first, then the model's earlier selection, if any, is
    // applied to them.
    selectDistroComponentsPresenter.displayComponents(event.getProductKey());
    model.getSelectedToInstallComponents(event.getProductKey()).ifPresent(
        selected -> selectDistroComponentsPresenter
            .setSelected(selected));

    // The view is placed in the center before the presenter is activated.
    mainPresenter.changeCenterView(selectDistroComponentsPresenter);
    selectDistroComponentsPresenter.activate();
  }

  /**
   * Same flow as the distro selection, except that both the install and the uninstall selections
   * stored in the model for the product are restored.
   */
  @Subscribe
  public void onShowInstalledComponentsSelectionEvent(
      StartInstalledComponentsSelectionEvent event)
  {
    if (selectInstalledComponentsPresenter != null)
    {
      return;
    }
    mainPresenter.stashFocus();

    selectInstalledComponentsPresenter =
        selectInstalledComponentsPresenterProvider.get();
    ProductKey key = event.getProductKey();
    selectInstalledComponentsPresenter.displayComponents(key);
    model.getSelectedToInstallComponents(key).ifPresent(
        toInstall -> selectInstalledComponentsPresenter
            .setComponentsToInstall(toInstall));
    model.getSelectedToUninstallComponents(key).ifPresent(
        toUninstall -> selectInstalledComponentsPresenter
            .setComponentsToUninstall(toUninstall));

    mainPresenter.changeCenterView(selectInstalledComponentsPresenter);
    selectInstalledComponentsPresenter.activate();
  }

  /**
   * Either selection presenter may be open, so both are checked. The center returns to the product
   * list, the focus stashed on opening is restored, and both fields are reset to null so a new
   * selection can open.
   */
  @Subscribe
  public void onCompleteComponentsSelectionEvent(
      ComponentsSelectionCompletedEvent event)
  {

    if (selectDistroComponentsPresenter != null)
    {
      selectDistroComponentsPresenter.deactivate();
    }
    if (selectInstalledComponentsPresenter != null)
    {
      selectInstalledComponentsPresenter.deactivate();
    }

    mainPresenter.changeCenterView(productListPresenter);
    mainPresenter.restoreFocus();

    selectDistroComponentsPresenter = null;
    selectInstalledComponentsPresenter = null;
  }

  /**
   * Focus is stashed here; onInstallationConfirmedEvent calls startInstallation without stashing
   * again.
   */
  @Subscribe
  public void onInstallationRequestedEvent(InstallationRequestedEvent event)
  {
    mainPresenter.stashFocus();
    startInstallation();
  }

  /**
   * Does nothing if the tracker already reports an installation. Otherwise it marks the tracker,
   * turns the model selection into a request, and maps the matching distro and installed products
   * into three ProductInfo lists for a new installation presenter. Selection and user-management
   * views are closed, and the manager is started with a GUI-thread-proxied listener.
   */
  private void startInstallation()
  {
    if (installationTracker.isInstallationInProgress())
      return;
    // Marked before the manager starts, so onExitEvent and repeated requests already see a running
    // installation.
    installationTracker.startInstallation();

    // The one request drives both the lists shown below and the actual manager.startInstallation
    // call.
    InstallationActionRequest request = model.toInstallationRequest();

    // Install candidates come from the distro and are matched by product key.
    Collection<ProductInfo> productsToInstall = manager.currentSession()
        .distro().getProducts().stream()
        .filter(product -> request.plannedToInstall(product.getProductKey()))
        .map(DataMapper::mapProductInfo).collect(Collectors.toList());
    // Uninstall and modify candidates both come from the target's installed products; a product
    // goes into each list whose predicate accepts its key.
    Collection<ProductInfo> productsToUninstall = manager.currentSession().target().getInstalledProducts()
        .stream()
        .filter(product -> request.plannedToUninstall(product.getKey()))
        .map(DataMapper::mapProductInfo).collect(Collectors.toList());
    Collection<ProductInfo> productsToModify = manager.currentSession().target().getInstalledProducts()
        .stream()
        .filter(product -> request.plannedToModify(product.getKey()))
        .map(DataMapper::mapProductInfo).collect(Collectors.toList());

    // A new presenter for each installation; it also receives cancellation callbacks later.
    installationPresenter = installationPresenterProvider.get();
    installationPresenter.setProductsInfo(productsToInstall,
                                          productsToUninstall,
                                          productsToModify);
    installationPresenter.activate();

    // These views are closed because the installation presenter takes the center.
    if (selectDistroComponentsPresenter != null)
    {
      selectDistroComponentsPresenter.deactivate();
      selectDistroComponentsPresenter = null;
    }
    if (selectInstalledComponentsPresenter != null)
    {
      selectInstalledComponentsPresenter.deactivate();
      selectInstalledComponentsPresenter = null;
    }
    if (manageUserPresenter != null)
    {
      manageUserPresenter.deactivate();
      manageUserPresenter = null;
    }
    mainPresenter.changeCenterView(installationPresenter);
    // The right panel is emptied while the status panel stays at the bottom.
    mainPresenter.changeRightView(null);
    mainPresenter.changeBottomView(statusPanelPresenter);

    // Взаимодействие с ядром установки происходит посредством слушателя событий,
    // вызовы которого проксируются в GUI поток.
    manager.startInstallation(request,
                              uiThreadProxy.create(IInstallationListener.class,
                                             installationPresenter));
  }

  /**
   * Closes whichever precondition, hardware or signature dialog is open, then retries
   * startInstallation, whose tracker guard still applies.
   */
  @Subscribe
  public void onInstallationConfirmedEvent(InstallationConfirmedEvent event)
  {
    if (preconditionsFailedPresenter != null)
    {
      preconditionsFailedPresenter.deactivate();
      preconditionsFailedPresenter = null;
    }

    if (hwPreconditionsFailedPresenter != null)
    {
      hwPreconditionsFailedPresenter.deactivate();
      hwPreconditionsFailedPresenter = null;
    }

    if (signatureWarningPresenter != null)
    {
      signatureWarningPresenter.deactivate();
      signatureWarningPresenter = null;
    }

    startInstallation();
  }

  /**
   * Returns from any failure or signature dialog to the product list. Up to four dialogs are
   * closed, the status buttons are refreshed, all three slots are restored, and the focus stashed
   * when that path began comes back.
   */
  @Subscribe
  public void onSelectProductsEvent(SelectProductsEvent event)
  {
    if (preconditionsFailedPresenter != null)
    {
      preconditionsFailedPresenter.deactivate();
      preconditionsFailedPresenter = null;
    }

    if (hwPreconditionsFailedPresenter != null)
    {
      hwPreconditionsFailedPresenter.deactivate();
      hwPreconditionsFailedPresenter = null;
    }

    if (signatureWarningPresenter != null)
    {
      signatureWarningPresenter.deactivate();
      signatureWarningPresenter = null;
    }

    if (productSignaturePresenter != null)
    {
      productSignaturePresenter.deactivate();
      productSignaturePresenter = null;
    }

    statusPanelPresenter.refreshButtons();

    mainPresenter.changeCenterView(productListPresenter);
    mainPresenter.changeRightView(descriptionPresenter);
    mainPresenter.changeBottomView(statusPanelPresenter);

    mainPresenter.restoreFocus();
  }

  /**
   * A repeated request is ignored while a cancellation is already running. Installation is paused
   * for the confirmation dialog and resumed on either answer; on yes, the manager cancels with a
   * new proxy around the same installation presenter.
   */
  @Subscribe
  public void onInstallationCancellationRequestedEvent(
      InstallationCancellationRequestedEvent event)
  {
    if (installationTracker.isCancellationInProgress())
    {

      return;
    }

    // Pausing keeps installation from advancing while the user answers.
    manager.suspendInstallation();

    // Спрашиваем подтверждение отмены у пользователя.
    if (mainPresenter.confirmInstallationCancellation())
    {
      // Resumed before cancelling; the check below covers an installation that finished during the
      // dialog.
      manager.resumeInstallation();

      // Установка могла завершиться, пока пользователь отвечал. В этом случае
      // ничего делать не нужно.
      if (!installationTracker.isInstallationInProgress())
      {
        return;
      }

      // The bottom slot gets the completion panel instead of the status panel.
      mainPresenter.changeCenterView(installationPresenter);
      mainPresenter.changeBottomView(installationCompleteStatusPanelPresenter);
      mainPresenter.changeRightView(null);

      // Здесь не запускаем процесс, а отменяем его.
      manager.cancelInstallation(uiThreadProxy.create(IInstallationListener.class,
                                                installationPresenter));
    }
    else
    {
      manager.resumeInstallation();
    }
  }

  /**
   * Отображает представление, соответствующее типу невыполненного предусловия установки.
   */
  @Subscribe
  public void onPreconditionsFailedEvent(PreconditionsFailedEvent event)
  {
    // The installation presenter is closed first because installation did not go ahead. The first
    // matching instanceof branch wins if a failure implements more than one interface; any other
    // failure type falls through to the general preconditions dialog.
    if (installationPresenter != null)
    {
      installationPresenter.deactivate();
      installationPresenter = null;
    }

    IPreconditionFailure failure = event.getFailure();
    if (failure instanceof IUserActionsValidationFailure)
    {
      // Unlike the other branches, the user-management view keeps the description and status
      // panels visible.
      showUserManagementView(((IUserActionsValidationFailure) failure)
          .getProductKey());
      statusPanelPresenter.refreshButtons();
    }
    else if (failure instanceof ISignatureValidationFailure)
    {
      // Отображаем соответствующий вид.
      signatureWarningPresenter = signatureWarningPresenterProvider.get();
      // Activated before it is placed in the center, and the warnings are displayed only after the
      // slots are set.
      signatureWarningPresenter.activate();
      mainPresenter.changeCenterView(signatureWarningPresenter);
      mainPresenter.changeBottomView(null);
      mainPresenter.changeRightView(null);
      signatureWarningPresenter.displaySignatureWarnings();
    }
    else if (failure instanceof IHardwareValidationFailure)
    {
      hwPreconditionsFailedPresenter =
          hwPreconditionsFailedPresenterProvider.get();
      hwPreconditionsFailedPresenter.activate();
      mainPresenter.changeCenterView(hwPreconditionsFailedPresenter);
      mainPresenter.changeBottomView(null);
      mainPresenter.changeRightView(null);
      hwPreconditionsFailedPresenter
          .displayErrors((IHardwareValidationFailure) failure);
    }
    else
    {
      preconditionsFailedPresenter =
          preconditionsFailedPresenterProvider.get();
      preconditionsFailedPresenter.activate();
      mainPresenter.changeCenterView(preconditionsFailedPresenter);
      mainPresenter.changeBottomView(null);
      mainPresenter.changeRightView(null);
      preconditionsFailedPresenter.displayErrors(failure);
    }
  }

  /**
   * The status panel and the description presenter are deactivated and nulled, and the bottom gets
   * the completion panel; the center keeps the installation presenter.
   */
  @Subscribe
  public void onInstallationCompleteEvent(InstallationCompleteEvent event)
  {
    // Тут будет выведено сообщение об окончании установки.
    statusPanelPresenter.deactivate();
    statusPanelPresenter = null;
    descriptionPresenter.deactivate();
    descriptionPresenter = null;

    installationCompleteStatusPanelPresenter.activate();
    mainPresenter.changeRightView(null);
    mainPresenter.changeBottomView(installationCompleteStatusPanelPresenter);
    installationCompleteStatusPanelPresenter.displayInstallationResult();
  }

  /**
   * Same teardown as a completed installation, but the completion panel shows the event's
   * throwable.
   */
  @Subscribe
  public void onInstallationFailedEvent(InstallationFailedEvent event)
  {
    // Тут будет выведено сообщение об окончании установки и сообщение об
    // ошибке.
    statusPanelPresenter.deactivate();
    statusPanelPresenter = null;
    descriptionPresenter.deactivate();
    descriptionPresenter = null;

    installationCompleteStatusPanelPresenter.activate();
    mainPresenter.changeRightView(null);
    mainPresenter.changeBottomView(installationCompleteStatusPanelPresenter);

    installationCompleteStatusPanelPresenter
        .displayInstallationError(event.getThrowable());
  }

  /**
   * The menu is stacked over the current view instead of replacing the center; the stashed focus
   * comes back when the menu is hidden.
   */
  @Subscribe
  public void onShowMainMenuEvent(ShowMainMenuEvent event)
  {
    mainPresenter.stashFocus();
    mainPresenter.stackView(mainMenuPresenter);

    mainMenuPresenter.show();
  }

  /**
   * Runs after the menu is hidden. The About button is disabled and the others enabled. The
   * current view is stashed only if it is persistent, so the earlier stash is kept when another
   * temporary view is replaced. Example: product list, then help (list stashed), then about (no
   * stash); closing about restores the list.
   */
  @Subscribe
  public void onShowAboutEvent(ShowAboutEvent event)
  {
    hideMenuAndThen(() -> {
    
      mainMenuPresenter.setAboutButtonEnabled(false);
      mainMenuPresenter.setHelpButtonEnabled(true);
      mainMenuPresenter.setReportsButtonEnabled(true);
      // Сохраняем текущее представление, если оно не временное.
    
      IPresenter<? extends IView> current = mainPresenter.getCenterPresenter();
      if(current != null 
      && !(current instanceof AboutPresenter)
      && !(current instanceof HelpPresenter)
      && !(current instanceof ReportsPresenter)
      && !(current instanceof ReportsExportPresenter) )
        mainPresenter.stashCurrentView();
      // The temporary variants are used for all three slots and are undone by restoreStashedView
      // on close.
      showAboutPresenter = showAboutPresenterProvider.get();
      showAboutPresenter.activate();
      mainPresenter.changeCenterViewTemporary(showAboutPresenter);
      mainPresenter.changeBottomViewTemporary(null);
      mainPresenter.changeRightViewTemporary(null);
    });
  }

  /**
   * Mirrors onShowAboutEvent with the Help button disabled instead of About.
   */
  @Subscribe
  public void onShowHelpEvent(ShowHelpEvent event)
  {
    hideMenuAndThen(() -> {
    
      mainMenuPresenter.setHelpButtonEnabled(false);
      mainMenuPresenter.setAboutButtonEnabled(true);
      mainMenuPresenter.setReportsButtonEnabled(true);
      // Сохраняем текущее представление, если оно не временное.
    
      IPresenter<? extends IView> current = mainPresenter.getCenterPresenter();
      if(current != null 
      && !(current instanceof AboutPresenter)
      && !(current instanceof HelpPresenter)
      && !(current instanceof ReportsPresenter)
      && !(current instanceof ReportsExportPresenter) )
        mainPresenter.stashCurrentView();
      showHelpPresenter = showHelpPresenterProvider.get();
      showHelpPresenter.activate();
      mainPresenter.changeCenterViewTemporary(showHelpPresenter);
      mainPresenter.changeBottomViewTemporary(null);
      mainPresenter.changeRightViewTemporary(null);
    });
  }

  /**
   * The menu is hidden first and the reports view is shown in its completion callback.
   */
  @Subscribe
  public void onShowReportsViewMainMenuEvent(ShowReportsViewMainMenuEvent event)
  {
    hideMenuAndThen(this::showReportsView);
  }

  /**
   * Shows reports directly, without going through the menu.
   */
  @Subscribe
  public void onShowReportsViewEvent(ShowReportsViewEvent event)
  {
    showReportsView();
  }

  /**
   * Opens export from the reports view. All four menu buttons, exit included, are disabled. The
   * reports presenter is closed, but the center may still hold it here, so no new stash is taken;
   * the stash made by showReportsView is the one restored when export closes.
   */
  @Subscribe
  public void onReportsExportViewEvent(ReportsExportViewEvent event)
  {
   
    mainMenuPresenter.setHelpButtonEnabled(false);
    mainMenuPresenter.setAboutButtonEnabled(false);
    mainMenuPresenter.setReportsButtonEnabled(false);
    mainMenuPresenter.setExitButtonEnabled(false);
    // На время экспорта следует заблокировать пользователю возможность выхода из программы.

    reportsPresenter.deactivate();
    reportsPresenter = null;

    IPresenter<? extends IView> current = mainPresenter.getCenterPresenter();
    if(current != null 
    && !(current instanceof AboutPresenter)
    && !(current instanceof HelpPresenter)
    && !(current instanceof ReportsPresenter)
    && !(current instanceof ReportsExportPresenter) )
      mainPresenter.stashCurrentView();


    reportsExportPresenter = reportsExportPresenterProvider.get();

    // The export folder and the dumps option come from the event and are set before activation.
    reportsExportPresenter.setExportFolderValue(event.getExportFolderValue());
    reportsExportPresenter.setIncludeDumps(event.isIncludeDumps());

    reportsExportPresenter.activate();
    mainPresenter.changeCenterViewTemporary(reportsExportPresenter);
    mainPresenter.changeBottomViewTemporary(null);
    mainPresenter.changeRightViewTemporary(null);
  }

  /**
   * checkState throws IllegalStateException when no About view is open, for example on a duplicate
   * close event. The stashed view is restored before focus.
   */
  @Subscribe
  public void onAboutViewClosedEvent(AboutViewClosedEvent event)
  {
    Preconditions.checkState(showAboutPresenter != null,
                             "AboutPresenter is not active");
    showAboutPresenter.deactivate();
    showAboutPresenter = null;

    mainMenuPresenter.setAboutButtonEnabled(true);
    mainPresenter.restoreStashedView();
    mainPresenter.restoreFocus();
  }

  /**
   * Same close sequence as About, for the help view.
   */
  @Subscribe
  public void onHelpViewClosedEvent(HelpViewClosedEvent event)
  {
    Preconditions.checkState(showHelpPresenter != null,
                             "HelpPresenter is not active");
    showHelpPresenter.deactivate();
    showHelpPresenter = null;

    mainMenuPresenter.setHelpButtonEnabled(true);
    
    mainPresenter.restoreStashedView();
    mainPresenter.restoreFocus();
  }

  /**
   * Same close sequence, re-enabling only the Reports button.
   */
  @Subscribe
  public void onReportsViewClosedEvent(ReportsViewClosedEvent event)
  {
    Preconditions.checkState(reportsPresenter != null,
                             "ReportsPresenter is not active");
    reportsPresenter.deactivate();
    reportsPresenter = null;

    mainMenuPresenter.setReportsButtonEnabled(true);

    mainPresenter.restoreStashedView();
    mainPresenter.restoreFocus();
  }

  /**
   * Help, About and exit are re-enabled, but Reports stays disabled until the export view closes;
   * the export presenter stays active.
   */
  @Subscribe
  public void onReportsExportCompletedEvent(ReportsExportCompletedEvent event)
  {
    Preconditions.checkState(reportsExportPresenter != null,
        "ReportsExportPresenter is not active");
    // После завершения экспорта снова разрешаем кнопки справки, «О программе»
    // и выхода в главном меню.
    mainMenuPresenter.setHelpButtonEnabled(true);
    mainMenuPresenter.setAboutButtonEnabled(true);
    mainMenuPresenter.setExitButtonEnabled(true);
  }

  /**
   * All four buttons are re-enabled and the view stashed before reports opened is restored.
   */
  @Subscribe
  public void onReportsExportViewClosedEvent(ReportsExportViewClosedEvent event)
  {
    Preconditions.checkState(reportsExportPresenter != null,
        "ReportsExportPresenter is not active");
    reportsExportPresenter.deactivate();
    reportsExportPresenter = null;

    mainMenuPresenter.setHelpButtonEnabled(true);
    mainMenuPresenter.setAboutButtonEnabled(true);
    mainMenuPresenter.setReportsButtonEnabled(true);
    mainMenuPresenter.setExitButtonEnabled(true);

    mainPresenter.restoreStashedView();
    mainPresenter.restoreFocus();
  }

  @Subscribe
  public void onShowManageUserEvent(StartManageUserEvent event)
  {
    showUserManagementView(event.getProductKey());
  }

  /**
   * Throws if no user-management view is open. The center returns to the product list; the right
   * and bottom slots stay as showUserManagementView left them.
   */
  @Subscribe
  public void onCompleteManageUserEvent(UserManagementCompletedEvent event)
  {
    Preconditions.checkState(manageUserPresenter != null,
                             "ManageUserPresenter is not active");
    manageUserPresenter.deactivate();

    mainPresenter.changeCenterView(productListPresenter);
    mainPresenter.restoreFocus();

    manageUserPresenter = null;
  }

  /**
   * Ignored while the signature view is open; it is closed by onSelectProductsEvent. The bottom
   * and right slots are emptied before the center is set.
   */
  @Subscribe
  public void onDisplayProductSignatureEvent(ProductSignatureButtonClickedEvent event)
  {
    if (productSignaturePresenter != null)
      return;

    productSignaturePresenter = productSignaturePresenterProvider.get();
    // The signature for the product is loaded before the view is placed and activated.
    productSignaturePresenter.displayProductSignature(event.getProductKey());

    mainPresenter.stashFocus();
    mainPresenter.changeBottomView(null);
    mainPresenter.changeRightView(null);
    mainPresenter.changeCenterView(productSignaturePresenter);
    productSignaturePresenter.activate();
  }

  /**
   * hide takes a callback run once the menu is hidden; the menu is taken off the stack and focus
   * restored only then, and the callback's argument is unused.
   */
  @Subscribe
  public void onMainMenuActionEvent(MainMenuActionEvent event)
  {
    mainMenuPresenter.hide(action -> {
      mainPresenter.removeStackedView(mainMenuPresenter);
      mainPresenter.restoreFocus();
    });
  }

  /**
   * The runnable runs after the menu leaves the stack and before focus is restored, so the new
   * view is already in place when focus returns.
   */
  private void hideMenuAndThen(Runnable runnable)
  {
    // Прячем меню и по окончании выполняем переданное действие.
    mainMenuPresenter.hide(action -> {
     
      mainPresenter.removeStackedView(mainMenuPresenter);

      runnable.run();

      mainPresenter.restoreFocus();
    });
  }

  /**
   * Ignored while a user-management view is open. Reached both from StartManageUserEvent and from
   * a user-actions precondition failure; it keeps the description and status panels in their
   * slots.
   */
  private void showUserManagementView(ProductKey productKey)
  {
    if (manageUserPresenter != null)
    {
      return;
    }
    manageUserPresenter = manageUserPresenterProvider.get();
    manageUserPresenter.configureManageUserView(productKey);

    mainPresenter.stashFocus();

    mainPresenter.changeCenterView(manageUserPresenter);
    mainPresenter.changeRightView(descriptionPresenter);
    mainPresenter.changeBottomView(statusPanelPresenter);
    manageUserPresenter.activate();
  }

  /**
   * Collectors.toMap throws IllegalStateException on a duplicate key, so two installed products
   * with the same key make onSessionStarted fail before its deferred UI block.
   */
  @Nonnull
  private Map<ProductKey, List<InstalledComponentInfo>> getInstalledComponents(IInstallationSession session)
  {
    ITargetHostService host = session.target();
    return productListComputer.getInstalledProducts().stream()
        .collect(Collectors
            .toMap(InstalledProductInfo::getKey,
                   product -> host.getInstalledComponents(product.getKey())));
  }
  /**
   * Does nothing if reports already fill the center. The stash rule matches About and Help, and
   * the reports view is the only temporary view shown with the description presenter on the right.
   * showFailures runs after the slots are set.
   */
  private void showReportsView()
  {
    IPresenter<? extends IView> current = mainPresenter.getCenterPresenter();
    if(current instanceof ReportsPresenter)
      return;

    mainMenuPresenter.setHelpButtonEnabled(true);
    mainMenuPresenter.setAboutButtonEnabled(true);
    mainMenuPresenter.setReportsButtonEnabled(false);
    // Сохраняем текущее представление, если оно не временное.

    if(current != null 
    && !(current instanceof AboutPresenter)
    && !(current instanceof HelpPresenter)
    && !(current instanceof ReportsExportPresenter) )
      mainPresenter.stashCurrentView();

    reportsPresenter = reportsPresenterProvider.get();
    reportsPresenter.activate();
    mainPresenter.changeCenterViewTemporary(reportsPresenter);
    mainPresenter.changeBottomViewTemporary(null);
    mainPresenter.changeRightViewTemporary(descriptionPresenter);
    reportsPresenter.showFailures();
  }
}
