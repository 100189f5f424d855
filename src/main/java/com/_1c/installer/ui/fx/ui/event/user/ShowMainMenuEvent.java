/*
 * Stateless final marker event; instances all compare equal and hash to one constant.
 */
package com._1c.installer.ui.fx.ui.event.user;

public final class ShowMainMenuEvent {
  @Override
  public int hashCode() {
    return 5;
  }

  @Override
  public boolean equals(Object obj) {
    return (obj != null) && (obj instanceof ShowMainMenuEvent);
  }
}
