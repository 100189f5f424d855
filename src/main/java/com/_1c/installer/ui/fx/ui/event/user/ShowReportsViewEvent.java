/*
 * Stateless marker event; any two instances compare equal and share one constant hash.
 */
package com._1c.installer.ui.fx.ui.event.user;

public class ShowReportsViewEvent {
  @Override
  public int hashCode() {
    return 597;
  }

  @Override
  public boolean equals(Object obj) {
    return (obj != null) && (obj instanceof ShowReportsViewEvent);
  }
}
