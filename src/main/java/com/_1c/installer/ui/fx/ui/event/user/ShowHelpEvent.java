/*
 * Stateless main-menu action event whose instances all compare equal and share one constant hash.
 */
package com._1c.installer.ui.fx.ui.event.user;

public class ShowHelpEvent implements IMainMenuActionEvent {
  @Override
  public int hashCode() {
    return 583;
  }

  @Override
  public boolean equals(Object obj) {
    return (obj != null) && (obj instanceof ShowHelpEvent);
  }
}
