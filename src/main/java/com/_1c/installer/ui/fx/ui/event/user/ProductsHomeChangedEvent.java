/*
 * Immutable event value carrying a non-null filesystem Path. Two events are equal exactly when
 * their paths are equal, so instances work as map keys and in equality checks.
 */
package com._1c.installer.ui.fx.ui.event.user;

import com.google.common.base.Preconditions;

import java.nio.file.Path;
import java.util.Objects;

import javax.annotation.Nonnull;

public final class ProductsHomeChangedEvent {

  private final Path productsHome;

  public ProductsHomeChangedEvent(Path productsHome) {
    // A null path fails here with IllegalArgumentException, which is what lets getProductsHome
    // promise a non-null result.
    Preconditions.checkArgument(productsHome != null, "productsHome must not be null");
    this.productsHome = productsHome;
  }

  @Nonnull
  public Path getProductsHome() {
    return productsHome;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProductsHomeChangedEvent that = (ProductsHomeChangedEvent) o;
    return Objects.equals(productsHome, that.productsHome);
  }

  @Override
  public int hashCode() {
    return Objects.hash(productsHome);
  }

  @Override
  public String toString() {
    return "ProductsHomeChangedEvent{" + "productsHome=" + productsHome + '}';
  }
}
