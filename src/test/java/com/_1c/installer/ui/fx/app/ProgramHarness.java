package com._1c.installer.ui.fx.app;

import com._1c.chassis.gears.guice.GuicyLifeCycle;
import com._1c.chassis.gears.lifecycle.ILifeCycle;
import com._1c.installer.app.params.InstallerEnv;
import com._1c.installer.app.params.InstallerParams;
import com._1c.installer.app.restart.AppRestartModule;
import com._1c.installer.distro.impl.DistroModule;
import com._1c.installer.info.InstallerInfoModule;
import com._1c.installer.logic.impl.InstallerLogicModule;
import com._1c.installer.os.impl.OsModule;
import com._1c.installer.ring.support.RingSupportModule;
import com._1c.installer.sign.SignatureModule;
import com._1c.installer.ui.fx.mvp.IApplication;
import com._1c.installer.ui.fx.ui.controller.INavigationController;
import com._1c.installer.ui.fx.ui.presenter.SplashPresenter;
import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.EventBus;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.util.Modules;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextInputControl;
import javafx.scene.text.Text;
import javafx.stage.PopupWindow;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.inject.Inject;

/**
 * Starts the program the way {@link InstallerFxApp} joins it: the same modules, the same controlled
 * services in the same order, the real logic on a temporary copy of {@code stubs/distro} and a
 * temporary installer data folder. Only {@link IApplication#exit()} is recorded instead of ending
 * the JavaFX runtime, so that several tests share one toolkit.
 */
public final class ProgramHarness extends GuicyLifeCycle implements IApplication, AutoCloseable {

    private static final long TIMEOUT_SECONDS = 30;

    private final Path root;

    private final Path distro;

    private final InstallerParams params;

    private Stage stage;

    private SplashPresenter splashPresenter;

    @Inject
    private Injector injector;

    private volatile boolean exited;

    private volatile boolean handedOver;

    private ProgramHarness(Path root, Path distro, InstallerParams params) {
        this.root = root;
        this.distro = distro;
        this.params = params;
    }

    /**
     * Starts the JavaFX toolkit once for the whole test run.
     */
    public static synchronized void startToolkit() {
        try {
            CountDownLatch started = new CountDownLatch(1);
            Platform.startup(started::countDown);
            Platform.setImplicitExit(false);
            started.await();
        } catch (IllegalStateException alreadyStarted) {
            // the toolkit runs already
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies {@code stubs/distro}, points the installer data at a new folder and starts the program
     * on the copy, then waits until the main window shows the products.
     */
    public static ProgramHarness start() throws Exception {
        startToolkit();
        Path root = Files.createTempDirectory("installer-test");
        Path distro = root.resolve("distro");
        copy(Paths.get("stubs", "distro"), distro);
        ProgramHarness program = launch(root, distro, new String[] {"--source", distro.toString()});
        program.waitForMainWindow();
        return program;
    }

    /**
     * Like {@link #start()}, but the program gets these arguments instead of {@code --source <distro copy>}
     * (e.g. a folder that is not a distro); waits only until the controlled services are initialized, not
     * for the main window.
     */
    public static ProgramHarness startWithArgs(String... args) throws Exception {
        startToolkit();
        Path root = Files.createTempDirectory("installer-test");
        Path distro = root.resolve("distro");
        copy(Paths.get("stubs", "distro"), distro);
        return launch(root, distro, args);
    }

    /**
     * Ends this program, keeping its folders, and starts a new one with the same arguments on the same
     * distro copy, installer data and products home (e.g. to see what an installation left); waits for
     * the main window. Closing the new program removes the folders; closing this one does nothing more.
     */
    public ProgramHarness reopen() throws Exception {
        release();
        onFx(() -> {
            stage.close();
            return null;
        });
        handedOver = true;
        ProgramHarness program = launch(root, distro, params.getStartupParams());
        program.waitForMainWindow();
        return program;
    }

    /**
     * Waits for the main window, then until the status panel has checked the products home it shows
     * at start (the check runs after a quiet time of 500 ms, as for typing), as a person needs that
     * long to act anyway. An action that ends before the check would make the late check touch a
     * deactivated status panel.
     */
    private void waitForMainWindow() {
        waitUntil(() -> stage.isShowing() && !texts().isEmpty(), "the main window");
        waitUntil(() -> get(com._1c.installer.ui.fx.ui.model.InstallerSelectionModel.class).toInstallationRequest()
            .getProductsHome().isPresent(), "the check of the products home");
    }

    private static ProgramHarness launch(Path root, Path distro, String[] args) throws Exception {
        System.setProperty("e1c.installer.data", root.resolve("data").toString());
        System.setProperty("e1c.installer.products.home", root.resolve("products").toString());
        InstallerEnv env = new InstallerEnv();
        InstallerParams params = new InstallerParams(args, env.getInstallerSource(), env.getLaunchDateTime(), env.isRestart());
        ProgramHarness program = new ProgramHarness(root, distro, params);
        program.onFx(() -> {
            program.stage = new Stage();
            program.splashPresenter = new SplashPresenter(
                FxViewFactory.createSplashView(new InstallerFxIconProvider().get()), "(c)"
            );
            program.splashPresenter.activate();
            return null;
        });
        program.initialize();
        return program;
    }

    @Override
    protected Optional<Module> createModule() {
        return Optional.of(Modules.combine(
            new InfrastructureModule(params),
            new InstallerInfoModule(),
            new OsModule(),
            new SignatureModule(),
            new DistroModule(),
            new RingSupportModule(),
            new AppRestartModule(),
            new InstallerLogicModule(),
            new InstallerFxModule(this, stage, splashPresenter),
            binder -> binder.requestInjection(this)
        ));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List<Class<? extends ILifeCycle<?>>> getControlledServices() {
        try {
            return ImmutableList.of(
                (Class<? extends ILifeCycle<?>>) Class.forName(InstallerFxApp.class.getName() + "$ApplicationRestarter"),
                AsyncActionsPool.class,
                InstallerLogicPool.class,
                UiDeferredActionsPool.class,
                FxThreadCustomizer.class,
                INavigationController.class
            );
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void exit() {
        exited = true;
    }

    /** @return whether the program asked to exit */
    public boolean hasExited() {
        return exited;
    }

    /** @return the distro copy the program runs on */
    public Path distro() {
        return distro;
    }

    /** @return the temporary folder holding the distro copy and the installer data */
    public Path root() {
        return root;
    }

    /** @return the program's own instance of the type */
    public <T> T get(Class<T> type) {
        return injector.getInstance(type);
    }

    /** Posts an event on the program's bus from the FX thread, as the views do. */
    public void post(Object event) {
        onFx(() -> {
            get(EventBus.class).post(event);
            return null;
        });
    }

    /** Runs the action on the FX thread and returns its result. */
    public <T> T onFx(Callable<T> action) {
        if (Platform.isFxApplicationThread()) {
            try {
                return action.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(action.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the condition, read on the FX thread, holds. */
    public void waitUntil(BooleanSupplier condition, String what) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_SECONDS);
        while (!onFx(condition::getAsBoolean)) {
            if (System.nanoTime() > end) {
                throw new AssertionError("Timed out waiting for " + what + "; the window shows " + texts());
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the window shows a text that contains the fragment. */
    public void waitForText(String fragment) {
        waitUntil(() -> texts().stream().anyMatch(t -> t.contains(fragment)), "\"" + fragment + "\"");
    }

    /** @return the texts of the visible labels, buttons, links and text nodes of the main window */
    public List<String> texts() {
        return onFx(() -> stage.getScene() == null ? List.<String>of() : visible(stage.getScene().getRoot())
            .distinct()
            .filter(n -> !(n.getParent() instanceof Labeled))
            .map(n -> n instanceof Labeled ? ((Labeled) n).getText() : n instanceof Text ? ((Text) n).getText() : null)
            .filter(t -> t != null && !t.isEmpty())
            .collect(Collectors.toList()));
    }

    /** @return the visible nodes of the main window with this fx:id */
    public <N extends Node> List<N> nodes(String fxId, Class<N> type) {
        return onFx(() -> visible(stage.getScene().getRoot())
            .distinct()
            .filter(n -> fxId.equals(n.getId()) && type.isInstance(n))
            .map(type::cast)
            .collect(Collectors.toList()));
    }

    /** @return the visible nodes of the main window of this type */
    public <N extends Node> List<N> nodes(Class<N> type) {
        return onFx(() -> visible(stage.getScene().getRoot())
            .distinct()
            .filter(type::isInstance)
            .map(type::cast)
            .collect(Collectors.toList()));
    }

    /** @return the one visible node of the main window with this fx:id */
    public <N extends Node> N node(String fxId, Class<N> type) {
        List<N> found = nodes(fxId, type);
        if (found.size() != 1) {
            throw new AssertionError(found.size() + " visible nodes #" + fxId + "; the window shows " + texts());
        }
        return found.get(0);
    }

    private static Stream<Node> visible(Node node) {
        if (!node.isVisible()) {
            return Stream.empty();
        }
        Stream<Node> children = node instanceof javafx.scene.Parent
            ? ((javafx.scene.Parent) node).getChildrenUnmodifiable().stream().flatMap(ProgramHarness::visible)
            : Stream.empty();
        if (node instanceof javafx.scene.control.ScrollPane && ((javafx.scene.control.ScrollPane) node).getContent() != null) {
            children = Stream.concat(children, visible(((javafx.scene.control.ScrollPane) node).getContent()));
        }
        return Stream.concat(Stream.of(node), children);
    }

    /** @return the visible nodes of this type in the open dialogs (windows other than the main window and popups) */
    public <N extends Node> List<N> dialogNodes(Class<N> type) {
        return onFx(() -> Window.getWindows().stream()
            .filter(w -> w != stage && w.isShowing() && !(w instanceof PopupWindow) && w.getScene() != null)
            .flatMap(w -> visible(w.getScene().getRoot()))
            .filter(type::isInstance)
            .map(type::cast)
            .collect(Collectors.toList()));
    }

    /** @return the texts of the labels, buttons, text nodes and text fields of the open dialogs */
    public List<String> dialogTexts() {
        return onFx(() -> dialogNodes(Node.class).stream()
            .map(n -> n instanceof Labeled ? ((Labeled) n).getText() : n instanceof Text ? ((Text) n).getText()
                : n instanceof TextInputControl ? ((TextInputControl) n).getText() : null)
            .filter(t -> t != null && !t.isEmpty())
            .collect(Collectors.toList()));
    }

    /**
     * Waits for a shown context menu (e.g. a product card's action menu) with an item of this text, hides
     * the menu and fires the item.
     */
    public void fireMenuItem(String text) {
        waitUntil(() -> menuItem(text).isPresent(), "menu item \"" + text + "\"");
        onFx(() -> {
            MenuItem item = menuItem(text).get();
            item.getParentPopup().hide();
            item.fire();
            return null;
        });
    }

    private static Optional<MenuItem> menuItem(String text) {
        return Window.getWindows().stream()
            .filter(w -> w instanceof ContextMenu && w.isShowing())
            .flatMap(w -> ((ContextMenu) w).getItems().stream())
            .filter(i -> text.equals(i.getText()))
            .findFirst();
    }

    /** Posts an event on the program's bus from the FX thread without waiting, for handlers that open a modal dialog. */
    public void postLater(Object event) {
        Platform.runLater(() -> get(EventBus.class).post(event));
    }

    /** Waits for an open dialog with a button of this text (mnemonic marks ignored) and fires the button. */
    public void pressDialogButton(String text) {
        waitUntil(() -> dialogButton(text).isPresent(), "dialog button \"" + text + "\"");
        onFx(() -> {
            dialogButton(text).get().fire();
            return null;
        });
    }

    private Optional<javafx.scene.control.Button> dialogButton(String text) {
        return dialogNodes(javafx.scene.control.Button.class).stream()
            .filter(b -> text.equals(b.getText().replace("_", "")))
            .findFirst();
    }

    /** Fires a mouse event of this type (primary button, one click) at the node, as the pointer does. */
    public void mouse(Node node, javafx.event.EventType<javafx.scene.input.MouseEvent> type) {
        onFx(() -> {
            node.fireEvent(new javafx.scene.input.MouseEvent(type, 0, 0, 0, 0, javafx.scene.input.MouseButton.PRIMARY,
                1, false, false, false, false, true, false, false, false, false, true, null));
            return null;
        });
    }

    /** Presses and releases the key at the node, as the keyboard does at the focused node. */
    public void key(Node node, javafx.scene.input.KeyCode code) {
        onFx(() -> {
            node.fireEvent(new javafx.scene.input.KeyEvent(javafx.scene.input.KeyEvent.KEY_PRESSED, "", "", code,
                false, false, false, false));
            node.fireEvent(new javafx.scene.input.KeyEvent(javafx.scene.input.KeyEvent.KEY_RELEASED, "", "", code,
                false, false, false, false));
            return null;
        });
    }

    @Override
    public void close() {
        if (handedOver) {
            return;
        }
        release();
        onFx(() -> {
            stage.close();
            splashPresenter.deactivate();
            return null;
        });
        System.clearProperty("e1c.installer.data");
        System.clearProperty("e1c.installer.products.home");
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path p : paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                p.toFile().setWritable(true);
                Files.deleteIfExists(p);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : paths.collect(Collectors.toList())) {
                Files.copy(p, to.resolve(from.relativize(p).toString()));
            }
        }
    }
}
