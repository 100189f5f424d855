// Stand-in for the G5 i18n library: the default text of a message method.
package com.e1c.g5.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The default text of a message, a {@link java.text.MessageFormat} pattern when the method takes arguments.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DefaultString {

    /**
     * @return the default text
     */
    String value();
}
