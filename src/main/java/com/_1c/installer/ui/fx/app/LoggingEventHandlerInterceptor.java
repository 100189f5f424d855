/*
 * Method interceptor that logs each intercepted call as the class name, method name and
 * comma-separated arguments when debug logging is on, then proceeds and returns the call's result
 * unchanged.
 */
package com._1c.installer.ui.fx.app;

import com.google.common.base.Joiner;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LoggingEventHandlerInterceptor implements MethodInterceptor {

    /**
     * Null arguments print as null instead of making the joiner throw.
     */
    private static final Joiner JOINER = Joiner.on(", ").useForNull("null");

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        if (logger.isDebugEnabled()) {
            logger.debug("EVENT: {}#{}({})", invocation.getMethod().getDeclaringClass().getName(),
                    invocation.getMethod().getName(), JOINER.join(invocation.getArguments()));
        }
        return invocation.proceed();
    }
}
