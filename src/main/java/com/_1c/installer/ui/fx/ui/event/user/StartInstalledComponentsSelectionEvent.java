/*
 * Immutable event naming a product by ProductKey and display name. The constructor validates both,
 * and equals and hashCode use both, so equal key and name mean equal events.
 */
package com._1c.installer.ui.fx.ui.event.user;

import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Objects;

import javax.annotation.Nonnull;

public final class StartInstalledComponentsSelectionEvent {

  private final ProductKey productKey;
  private final String displayName;

  public StartInstalledComponentsSelectionEvent(ProductKey productKey,
      String displayName) {
    Preconditions.checkArgument(productKey != null, "productKey must not be null");
    // Null and empty names are both rejected with IllegalArgumentException, which backs the
    // non-null, non-empty contract of getDisplayName.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(displayName), "displayName must not be null or empty");

    this.productKey = productKey;
    this.displayName = displayName;
  }

  @Nonnull
  public ProductKey getProductKey() {
    return productKey;
  }

  @Nonnull
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing runtime classes means an instance never equals the distro-selection event, even
    // when key and name match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StartInstalledComponentsSelectionEvent that = (StartInstalledComponentsSelectionEvent) o;
    return Objects.equals(productKey, that.productKey)
        && Objects.equals(displayName, that.displayName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(productKey, displayName);
  }

  @Override
  public String toString() {
    return "StartComponentsSelectionEvent{" + "productKey=" + productKey +
        ", displayName='" + displayName + '\'' + '}';
  }
}
