package com._1c.installer.ui.fx.mvp;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

/**
 * Contains MVP conventions.
 */
public final class AppConventions {

	private static final String VIEW_PACKAGE_PATH = "/com/_1c/installer/ui/fx/ui/view";

	/**
	 * Gets view name.
	 *
	 * @param clazz
	 *        class object to get view for
	 *
	 * @return view name for provided class object
	 */
	@Nonnull
	public static String getViewName(Class<?> clazz) {
		Preconditions.checkArgument(clazz != null, "clazz must not be null");
		String viewName = clazz.getSimpleName();
		// Only a leading 'I' is stripped, so IFooPresenter gives FooView. An empty simple name, as
		// for an anonymous class, makes charAt throw.
		if (viewName.charAt(0) == 'I') {
			viewName = viewName.substring(1);
		}
		// Every occurrence of "Presenter" is replaced, not only a trailing one.
		return viewName
				.replace("Presenter", "View");
	}

	/**
	 * Gets view implementation class name for provided view interface.
	 *
	 * @param viewIface
	 *        view interface to get implementation class name for
	 *
	 * @return view implementation class name for provided view interface
	 */
	@Nonnull
	public static String getViewImplClassName(Class<? extends IView> viewIface) {
		Preconditions.checkArgument(viewIface != null, "viewIface must not be null");
		String viewIfaceClassName = viewIface.getSimpleName();
		// The implementation must live in the interface's package under the name without the
		// leading 'I', e.g. com.x.IFooView maps to com.x.FooView.
		if (viewIfaceClassName.charAt(0) != 'I') {
			throw new IllegalArgumentException("Invalid view interface name.");
		}
		return viewIface.getPackage().getName() + "." + viewIfaceClassName.substring(1);
	}

	/**
	 * Gets FXML document location for provided view interface.
	 *
	 * @param viewIface
	 *        view interface to get FXML document location for
	 *
	 * @return FXML document location for provided view interface
	 */
	@Nonnull
	public static String getFxmlLocation(Class<? extends IView> viewIface) {
		String viewName = getViewName(viewIface);
		// e.g. IFooView resolves to VIEW_PACKAGE_PATH + "/FooView.fxml".
		return VIEW_PACKAGE_PATH + "/" + viewName + ".fxml";
	}

	/**
	 * Gets default stylesheet file location for provided view interface.
	 *
	 * @param viewIface
	 *        view interface to get stylesheet location for
	 *
	 * @return default stylesheet file location for provided view interface
	 */
	@Nonnull
	public static String getStyleSheetLocation(Class<? extends IView> viewIface) {
		String viewName = getViewName(viewIface);
		return VIEW_PACKAGE_PATH + "/" + viewName + ".css";
	}

	/**
	 * Gets stylesheet file location for specified file name.
	 *
	 * @param cssFileName
	 *        stylesheet file name
	 *
	 * @return stylesheet file location for specified file name
	 */
	@Nonnull
	public static String getStyleSheetLocation(String cssFileName) {
		// The name is appended unchanged, so it must include its extension.
		return VIEW_PACKAGE_PATH + "/" + cssFileName;
	}

	private AppConventions() {
		// nothing
	}

}
