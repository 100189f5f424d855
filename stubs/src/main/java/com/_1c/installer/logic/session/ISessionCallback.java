// Stand-in for the installer logic library: how a session reports that it opened.
package com._1c.installer.logic.session;

import javax.annotation.Nonnull;

/**
 * Receives exactly one of the two calls per opened session.
 */
public interface ISessionCallback {

    void onSessionStarted(@Nonnull IInstallationSession session);

    void onSessionFailure(@Nonnull Throwable error);
}
