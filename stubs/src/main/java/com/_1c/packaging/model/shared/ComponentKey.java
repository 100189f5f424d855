// Stand-in for the packaging model library: the identity of a product component.
package com._1c.packaging.model.shared;

import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Identifies a component by its product and its id within the product.
 */
public final class ComponentKey {

    private final ProductKey productKey;

    private final String componentId;

    /**
     * @param productKey the product the component belongs to, not {@code null}
     * @param componentId the component id within the product, not empty
     */
    public ComponentKey(@Nonnull ProductKey productKey, @Nonnull String componentId) {
        Preconditions.checkArgument(productKey != null, "productKey must not be null");
        Preconditions.checkArgument(componentId != null && !componentId.isEmpty(), "componentId must not be empty");
        this.productKey = productKey;
        this.componentId = componentId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ComponentKey)) {
            return false;
        }
        ComponentKey other = (ComponentKey) obj;
        return productKey.equals(other.productKey) && componentId.equals(other.componentId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(productKey, componentId);
    }

    /**
     * @return {@code <product key>:<component id>}
     */
    @Override
    public String toString() {
        return productKey + ":" + componentId;
    }
}
