/*
 * Wraps an interface implementation in a dynamic proxy that hands every call to the UI updater
 * instead of running it on the caller's thread. The handler always returns null, so the proxy
 * suits interfaces whose methods return void.
 */
package com._1c.installer.ui.fx.ui.controller;

import com._1c.installer.ui.fx.mvp.IUiUpdater;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to create proxy for UI thread running.
 */
class UiThreadProxy {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Inject
	private IUiUpdater uiUpdater;

	/**
	 * Creates proxy for specified interface to run delegate in UI thread.
	 * 
	 * @param iface
	 *        interface to proxy
	 * @param target
	 *        delegate
	 * @return UI thread proxy
	 */
	<T> T create(Class<T> iface, T target) {
		boolean traceEnabled = logger.isTraceEnabled();
		// The trace flag and the caller stack are captured once, when the proxy is created, so the
		// logged stack shows where the proxy was built and not where each call came from.
		Throwable clientStack = traceEnabled ? new RuntimeException("client stack") : null;
		InvocationHandler handler = (proxy, method, args) -> {

			uiUpdater.updateUi(() -> {
				try {
					method.invoke(target, args);
				} catch (InvocationTargetException ex) {
					// Unwraps the reflective wrapper so that the target's own exception is
					// rethrown inside the UI action.
					throw propagate(traceEnabled, clientStack, ex.getCause());
				} catch (IllegalAccessException ex) {
					throw propagate(traceEnabled, clientStack, ex);
				}
			});

			return null;
		};

		// The proxy uses the target's class loader, so that loader must be able to see iface.
		Object proxy = AccessController
				.doPrivileged((PrivilegedAction<Object>) () -> Proxy.newProxyInstance(target
						.getClass()
						.getClassLoader(), new Class<?>[] { iface }, handler));

		return iface.cast(proxy);
	}

	private RuntimeException propagate(boolean traceEnabled, @Nullable Throwable clientStack, Throwable target) {

		if (traceEnabled) {
			logger.trace("Client stack for exception {}", target, clientStack);
		}

		// Runtime exceptions pass through unchanged, while checked exceptions and errors are
		// wrapped, since the Runnable cannot throw them.
		if (target instanceof RuntimeException) {
			return (RuntimeException) target;
		}

		return new RuntimeException(target);
	}

}
