package com._1c.installer.ui.fx.mvp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javafx.scene.Node;

import javax.annotation.Nonnull;

/**
 * View interface.
 */
public interface IView {

	/**
	 * Declares stylesheet files used during view rendering.
	 */
	@Target(ElementType.TYPE)
	@Inherited
	@Retention(RetentionPolicy.RUNTIME)
	public @interface StyleSheets {

		/**
		 * Stylesheet file information.
		 */
		public StyleSheet[] value();

	}

	/**
	 * Declares stylesheet file.
	 */
	@Repeatable(StyleSheets.class)
	@Target(ElementType.TYPE)
	@Inherited
	@Retention(RetentionPolicy.RUNTIME)
	public @interface StyleSheet {

		/**
		 * Stylesheet file location.
		 */
		public String value();

	}

	/**
	 * Gets root node of the view.
	 *
	 * @return root node of the view
	 */
	@Nonnull
	Node getRoot();

}
