package com._1c.installer.ui.fx.app;

import com._1c.installer.ui.fx.mvp.IView;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * The factory of views.
 * <p>
 * An implementation of this factory is thread-safe.
 */
@ThreadSafe
interface IViewFactory {

	@Nonnull
	<V extends IView, I extends V> I create(Class<V> viewIface);

}
