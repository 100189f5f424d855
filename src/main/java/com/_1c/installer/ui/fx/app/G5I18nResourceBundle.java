package com._1c.installer.ui.fx.app;

import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.google.common.base.Preconditions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Very specific implementation of the resource bundle that based on a localizable class of G5 stnadard.
 */
final class G5I18nResourceBundle extends ResourceBundle {

	private static final Logger LOGGER = LoggerFactory.getLogger(G5I18nResourceBundle.class);

	private final Class<?> messagesClass;
	private final Object messages;

	@SuppressWarnings("null")
	@Nonnull
	static G5I18nResourceBundle create(Class<?> messagesClass) {
		Preconditions.checkArgument(messagesClass != null, "messagesListClass can not be null.");
		Preconditions.checkArgument(messagesClass.getAnnotation(Localizable.class) != null,
				"messagesListClass class must have Localizable annotation.");
		Object messages = null;
		for (Field field : AccessController.doPrivileged((PrivilegedAction<Field[]>)()->messagesClass
				.getDeclaredFields())) {
			if (field.getType() == messagesClass) {
				try {
					if (!field.isAccessible()) {
						AccessController.doPrivileged((PrivilegedAction<Void>)()->{
							field.setAccessible(true);
							return null;
						});
					}
					// get(null) reads a static field, so the instance must already be initialized
					// when the bundle is created.
					messages = field.get(null);
				} catch (IllegalAccessException e) {
					throw new IllegalArgumentException(e);
				}
				break;
			}
		}
		Preconditions.checkArgument(messages != null,
				"messagesListClass must contain an initialized static field of the same type.");
		return new G5I18nResourceBundle(messagesClass, messages);
	}

	private G5I18nResourceBundle(Class<?> messagesClass, Object messages) {
		this.messagesClass = messagesClass;
		this.messages = messages;
	}

	/**
	 * Gets object from G5 standard implementation.
	 * <p>
	 * The implementation is very straigtforward:
	 * - a static field of the messages class type is looked up for on creation
	 * - a method with target name is looked up for
	 * - that method is invoked on a target object
	 * <p>
	 * It means that substituted values are not supported. {@link java.text.MessageFormat} can be
	 * used to substitute variables after a string is obtained.
	 */
	@Override
	protected Object handleGetObject(String key) {
		try {
			Method method = AccessController
					.doPrivileged((PrivilegedExceptionAction<Method>)()->messagesClass.getDeclaredMethod(key));
			if (method.getAnnotation(DefaultString.class) == null) {
				return null;
			}
			if (method.getReturnType() != String.class) {
				return null;
			}
			if (!method.isAccessible()) {
				AccessController.doPrivileged((PrivilegedAction<Void>)()->{
					method.setAccessible(true);
					return null;
				});
			}
			return method.invoke(messages);
		} catch (Exception e) {
			// report a warning to logs
			LOGGER.warn(IMessagesList.Messages.failedToLocaizeKey(key), e);
		}
		return null;
	}

	@Override
	public Enumeration<String> getKeys() {
		// Applies the same filter as handleGetObject, so every listed key resolves. The HashSet
		// drops duplicates, and the iteration order is unspecified.
		HashSet<String> keys = new HashSet<>();
		Method[] declaredMethods = messagesClass.getDeclaredMethods();
		for (Method m : declaredMethods) {
			if (m.getAnnotation(DefaultString.class) == null) {
				continue;
			}
			if (m.getReturnType() != String.class) {
				continue;
			}
			if (m.getParameterTypes().length != 0) {
				continue;
			}
			keys.add(m.getName());
		}
		return Collections.enumeration(keys);
	}

}
