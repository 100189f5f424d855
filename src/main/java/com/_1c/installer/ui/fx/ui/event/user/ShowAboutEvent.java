/*
 * Stateless main-menu action event; all instances compare equal and share one constant hash.
 */
package com._1c.installer.ui.fx.ui.event.user;

public final class ShowAboutEvent implements IMainMenuActionEvent {
  @Override
  public int hashCode() {
    return 17;
  }

  @Override
  public boolean equals(Object obj) {
    return (obj != null) && (obj instanceof ShowAboutEvent);
  }
}
