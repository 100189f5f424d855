/*
 * Immutable event holding one ProductKey. Two events are equal exactly when their keys are equal,
 * and hashing follows the same key.
 */
package com._1c.installer.ui.fx.ui.event.user;

import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

public final class UserManagementCompletedEvent {

  private final ProductKey productKey;

  public UserManagementCompletedEvent(ProductKey productKey) {
    // Null is rejected with IllegalArgumentException at construction, so getProductKey can be
    // marked @Nonnull.
    Preconditions.checkArgument(productKey != null, "productKey must not be null");
    this.productKey = productKey;
  }

  @Nonnull
  public ProductKey getProductKey() {
    return productKey;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing runtime classes keeps this from equalling the manage-user event that carries the
    // same key.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserManagementCompletedEvent that = (UserManagementCompletedEvent) o;
    return Objects.equals(productKey, that.productKey);
  }

  @Override
  public int hashCode() {
    return Objects.hash(productKey);
  }

  @Override
  public String toString() {
    return "ComponentsSelectionCompletedEvent{" + "productKey=" + productKey + '}';
  }
}
