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
import javafx.scene.control.Labeled;
import javafx.scene.text.Text;
import javafx.stage.Stage;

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
        System.setProperty("e1c.installer.data", root.resolve("data").toString());
        System.setProperty("e1c.installer.products.home", root.resolve("products").toString());
        InstallerEnv env = new InstallerEnv();
        String[] args = {"--source", distro.toString()};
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
        program.waitUntil(() -> program.stage.isShowing() && !program.texts().isEmpty(), "the main window");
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

    @Override
    public void close() {
        release();
        onFx(() -> {
            stage.close();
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
