/*
 * Immutable UI model of one installable component, created only through its nested Builder. The
 * builder gathers the key, required flag, name, description and size, checks them, and hands
 * itself to the private constructor, which copies the fields once. Equality covers all five
 * fields, while toString shows just the key and name.
 */
package com._1c.installer.ui.fx.ui.model;

import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.packaging.model.shared.ComponentKey;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ComponentInfo {
  private final ComponentKey componentKey;
  /**
   * Defaults to false when the builder's setRequired is never called.
   */
  private final boolean required;
  private final String displayName;
  /**
   * Never null: the builder starts it as an empty string and maps a null argument to empty.
   */
  private final String description;
  private final ByteSize size;

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Private, so values arrive only after build() has checked the mandatory fields.
   */
  private ComponentInfo(Builder b) {
    componentKey = b.componentKey;
    required = b.required;
    displayName = b.displayName;
    description = b.description;
    size = b.size;
  }

  @Nonnull
  public ComponentKey getKey() {
    return componentKey;
  }

  public boolean isRequired() {
    return required;
  }

  @Nonnull
  public String getDisplayName() {
    return displayName;
  }

  @Nonnull
  public String getDescription() {
    return description;
  }

  @Nonnull
  public ByteSize getSize() {
    return size;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentInfo that = (ComponentInfo) o;
    // Compares the cheap boolean first, then the object fields, using the same field set as
    // hashCode.
    return required == that.required &&
        Objects.equals(componentKey, that.componentKey) &&
        Objects.equals(displayName, that.displayName) &&
        Objects.equals(description, that.description) &&
        Objects.equals(size, that.size);
  }

  @Override
  public int hashCode() {
    return Objects.hash(componentKey, required, displayName, description, size);
  }

  @Override
  public String toString() {
    return "ComponentInfo{" + "componentKey=" + componentKey + ", displayName='" + displayName + '\'' + '}';
  }

  public static final class Builder {
    private ComponentKey componentKey;
    private boolean required;
    private String displayName;
    /**
     * The empty default lets the description stay optional while getDescription still returns a
     * non-null string.
     */
    private String description = "";
    private ByteSize size;

    @Nonnull
    public Builder setComponentKey(ComponentKey componentKey) {
      Preconditions.checkArgument(componentKey != null, "componentKey must not be null");
      this.componentKey = componentKey;
      return this;
    }

    @Nonnull
    public Builder setRequired(boolean required) {
      this.required = required;
      return this;
    }

    @Nonnull
    public Builder setDisplayName(String displayName) {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(displayName), "displayName must not be null or empty");
      this.displayName = displayName;
      return this;
    }

    @Nonnull
    public Builder setDescription(@Nullable String description) {
      // Null is normalized rather than rejected: setDescription(null) stores "".
      this.description = Strings.nullToEmpty(description);
      return this;
    }

    @Nonnull
    public Builder setSize(ByteSize size) {
      Preconditions.checkArgument(size != null, "size must not be null");
      this.size = size;
      return this;
    }

    @Nonnull
    public ComponentInfo build() {
      // Re-checks the mandatory fields because their setters may never have been called. Omitting
      // setSize, for example, throws IllegalStateException here, even though setSize itself
      // rejects null with IllegalArgumentException.
      Preconditions.checkState(componentKey != null, "componentKey must be set");
      Preconditions.checkState(size != null, "size must be set");
      Preconditions.checkState(!Strings.isNullOrEmpty(displayName), "displayName must be set");
      return new ComponentInfo(this);
    }
  }
}
