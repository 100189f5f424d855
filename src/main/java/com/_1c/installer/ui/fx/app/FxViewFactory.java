package com._1c.installer.ui.fx.app;

import com._1c.installer.ui.fx.mvp.AppConventions;
import com._1c.installer.ui.fx.mvp.IUiUpdater;
import com._1c.installer.ui.fx.mvp.IView;
import com._1c.installer.ui.fx.ui.view.ISplashView;
import com._1c.installer.ui.fx.ui.view.SplashView;
import com.google.common.collect.ImmutableSet;
import com.google.inject.Injector;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Dialog;
import javafx.scene.image.Image;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The factory creates all views.
 */
@ThreadSafe
class FxViewFactory implements IViewFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(FxViewFactory.class);

	/**
	 * All common style sheets in JavaFX.
	 */
	private static final ImmutableSet<String> COMMON_CSS = ImmutableSet.of("common/Backgrounds.css",
			"common/Buttons.css", "common/Cards.css", "common/ContentAreas.css", "common/CustomScroller.css",
			"common/Headers.css", "common/Links.css", "common/Text.css");

	/**
	 * One bundle is shared by all loads. FXML %key references are resolved through it.
	 */
	private static final G5I18nResourceBundle UI_RESOURCE_BUNDLE = G5I18nResourceBundle
			.create(com._1c.installer.ui.fx.ui.view.IMessagesList.class);

	@Inject
	private Injector injector;

	@Inject
	private IUiUpdater uiUpdater;

	/**
	 * Prepares a special view suitable for use in splash schreen be beaing invoked on FX thread.
	 *
	 * @param icons to apply to the window
	 * @return a new splash view
	 */
	static ISplashView createSplashView(List<Image> icons) {
		// loader from the view class location
		FXMLLoader loader = new FXMLLoader(getFxmlLocation(ISplashView.class));
		loader.setResources(UI_RESOURCE_BUNDLE);
		loader.setCharset(StandardCharsets.UTF_8);
		SplashView view = new SplashView(icons);
		// this is the only difference from the normal view creation - another controller
		loader.setController(view);
		try {
			Object loaded = loader.load();
			// For a Dialog root, styles go on its dialog pane. Any other root must be a Node or
			// the cast fails.
			Node node = loaded instanceof Dialog ? ((Dialog<?>)loaded).getDialogPane() : (Node)loaded;
			attachCommonsStyleSheets(node);
			attachDefaultStyleSheet(ISplashView.class, node);
			attachAdditionalStyleSheets(view.getClass(), node);
			return view;
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * Callable from any thread. The FXML is loaded on the FX thread while the caller blocks on the
	 * future, and stylesheets are attached afterwards on the calling thread.
	 */
	@Override
	@Nonnull
	public <V extends IView, I extends V> I create(Class<V> iface) {
		// loader from the view class location
		FXMLLoader loader = new FXMLLoader(getFxmlLocation(iface));
		loader.setResources(UI_RESOURCE_BUNDLE);
		loader.setCharset(StandardCharsets.UTF_8);
		// it is important to set controller before loading
		I view = prepareView(iface);
		loader.setController(view);
		try {
			// load FXML on FX thread
			CompletableFuture<Object> loadFuture = new CompletableFuture<>();
			uiUpdater.updateUi(()->{
				try {
					Object loadedContent = loader.load();
					loadFuture.complete(loadedContent);
				} catch (IOException e) {
					loadFuture.completeExceptionally(e);
				}
			});
			Object loaded = loadFuture.get();
			Node node = loaded instanceof Dialog ? ((Dialog<?>)loaded).getDialogPane() : (Node)loaded;
			attachCommonsStyleSheets(node);
			attachDefaultStyleSheet(iface, node);
			attachAdditionalStyleSheets(view.getClass(), node);
			return view;
		} catch (InterruptedException e) {
			// Restores the interrupt flag before failing so callers can still see the
			// interruption.
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		} catch (ExecutionException e) {
			// Load I/O failures surface as UncheckedIOException. Any other cause is wrapped in
			// IllegalStateException.
			if (e.getCause() instanceof IOException) {
				throw new UncheckedIOException((IOException)e.getCause());
			}
			throw new IllegalStateException(e.getCause());
		}
	}

	/**
	 * Instantiates the correct controller and injects it.
	 */
	private <V extends IView, I extends V> I prepareView(Class<V> viewIface) {
		try {
			@SuppressWarnings("unchecked")
			Class<I> viewImplClass = (Class<I>)getClassLoaderPrivileged()
					.loadClass(AppConventions.getViewImplClassName(viewIface));
			I view = viewImplClass.newInstance();
			injector.injectMembers(view);
			return view;
		} catch (ClassCastException | ClassNotFoundException | IllegalAccessException | InstantiationException ex) {
			throw new IllegalStateException("Cannot prepare view", ex);
		}
	}

	@Nullable
	private static URL getFxmlLocation(Class<? extends IView> viewIface) {
		return FxViewFactory.class.getResource(AppConventions.getFxmlLocation(viewIface));
	}

	@Nullable
	private static String getStyleSheetLocation(Class<? extends IView> ifaceClass) {
		String cssLocation = AppConventions.getStyleSheetLocation(ifaceClass);
		return FxViewFactory.class.getResource(cssLocation) != null ? cssLocation : null;
	}

	@Nullable
	private static String getStyleSheetLocation(String fileName) {
		String cssLocation = AppConventions.getStyleSheetLocation(fileName);
		return FxViewFactory.class.getResource(cssLocation) != null ? cssLocation : null;
	}

	/**
	 * Attach common style sheets to the view what is loaded from FXML.
	 * <p>
	 * A missing CSS file is reported to the log.
	 * <p>
	 * @param node is the node that represents the root view node
	 */
	private static void attachCommonsStyleSheets(Node node) {
		// Only Parent nodes have a stylesheet list. Other roots get no styles at all.
		if (!(node instanceof Parent)) {
			// cannot attach styles to this node type
			return;
		}
		Parent p = (Parent)node;
		COMMON_CSS.forEach(file->{
			String cssLocation = getStyleSheetLocation(file);
			if (cssLocation != null) {
				p.getStylesheets().add(cssLocation);
			} else {
				LOGGER.warn(IMessagesList.Messages.cannotLoadCss(file));
			}
		});
	}

	/**
	 * Attach default style sheet for the class: name based on the class name.
	 * <p>
	 * If corresponding CSS file does not exist then it is NOT added to the view.
	 * <p>
	 * @param ifaceClass is an iface of the FXML view, it is not necessary iface of the controller
	 * @param node is the node that represents the root view node
	 */
	private static void attachDefaultStyleSheet(Class<? extends IView> ifaceClass, Node node) {
		if (!(node instanceof Parent)) {
			// cannot attach styles to this node type
			return;
		}
		String cssLocation = getStyleSheetLocation(ifaceClass);
		if (cssLocation != null) {
			Parent p = (Parent)node;
			p.getStylesheets().add(cssLocation);
		}
	}

	/**
	 * Attach additional style sheets for the class: names based on string values in the annotation.
	 * <p>
	 * If corresponding CSS file does not exist then it is NOT added to the view.
	 * <p>
	 * @param implClass is a class of the view controller
	 * @param node is the node that represents the root view node
	 */
	private static void attachAdditionalStyleSheets(Class<? extends IView> implClass, Node node) {
		if (!(node instanceof Parent)) {
			// cannot attach styles to this node type
			return;
		}
		// The annotation is repeatable. Sheets are added in declaration order after the default
		// sheet, and missing ones are skipped without logging.
		IView.StyleSheet[] additional = implClass.getAnnotationsByType(IView.StyleSheet.class);
		if (additional == null) {
			return;
		}
		Parent p = (Parent)node;
		for (IView.StyleSheet ss : additional) {
			String cssLocation = getStyleSheetLocation(ss.value());
			if (cssLocation != null) {
				p.getStylesheets().add(cssLocation);
			}
		}
	}

	private static ClassLoader getClassLoaderPrivileged() {
		// Gets the class loader with this class's permissions when a security manager is
		// installed.
		return AccessController.doPrivileged((PrivilegedAction<ClassLoader>)FxViewFactory.class::getClassLoader);
	}

}
