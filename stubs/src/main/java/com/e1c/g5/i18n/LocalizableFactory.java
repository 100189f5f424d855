// Stand-in for the G5 i18n library: builds implementations of @Localizable message interfaces.
package com.e1c.g5.i18n;

import com.google.common.base.Preconditions;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.MessageFormat;
import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * Creates implementations of message interfaces whose methods return their {@link DefaultString} texts.
 */
public final class LocalizableFactory {

    private LocalizableFactory() {
    }

    /**
     * Creates an implementation of the message interface. A method without arguments returns its
     * {@link DefaultString} text verbatim; a method with arguments returns the text formatted with
     * {@link MessageFormat} over them. The result is thread-safe.
     *
     * @param iface the message interface, not {@code null}
     * @param <T> the interface type
     * @return the implementation, never {@code null}
     */
    @Nonnull
    public static <T> T create(@Nonnull Class<T> iface) {
        Preconditions.checkArgument(iface != null && iface.isInterface(), "iface must be an interface");
        Object proxy = Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface },
                (self, method, args) -> invoke(iface, self, method, args));
        return iface.cast(proxy);
    }

    private static Object invoke(Class<?> iface, Object self, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
            case "equals":
                return self == args[0];
            case "hashCode":
                return System.identityHashCode(self);
            default:
                return iface.getName() + "@" + Integer.toHexString(System.identityHashCode(self));
            }
        }
        DefaultString text = method.getAnnotation(DefaultString.class);
        if (text == null) {
            throw new IllegalStateException("No @DefaultString on " + iface.getName() + "." + method.getName());
        }
        if (args == null || args.length == 0) {
            return text.value();
        }
        // MessageFormat is not thread-safe, so each call gets its own.
        return new MessageFormat(text.value(), Locale.getDefault()).format(args);
    }
}
