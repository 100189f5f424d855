// Stand-in for the installer model library: a link that a distro product or component declares.
package com._1c.installer.model.distro.product;

import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A link declared in the distro; the target host resolves it against the installed product.
 */
public final class DistroLinkInfo {

    /**
     * What the link opens.
     */
    public enum Type {
        /** A file of the installed product, opened for reading. */
        DOCUMENT,
        /** A web address. */
        WEB,
        /** A program of the installed product, executed. */
        APPLICATION
    }

    private final ProductKey productKey;

    private final Type type;

    private final String displayName;

    private final String target;

    private final List<String> args;

    private final String workingDirectory;

    /**
     * @param productKey the product that declares the link
     * @param type the link type
     * @param displayName the link text
     * @param target a URL for web links, else a path relative to the product's installation folder
     * @param args the program arguments (application links)
     * @param workingDirectory the working directory relative to the installation folder, may be {@code null}
     */
    public DistroLinkInfo(@Nonnull ProductKey productKey, @Nonnull Type type, @Nonnull String displayName,
            @Nonnull String target, @Nonnull List<String> args, @Nullable String workingDirectory) {
        Preconditions.checkArgument(productKey != null && type != null, "productKey and type must be set");
        Preconditions.checkArgument(displayName != null && target != null, "displayName and target must be set");
        this.productKey = productKey;
        this.type = type;
        this.displayName = displayName;
        this.target = target;
        this.args = ImmutableList.copyOf(args);
        this.workingDirectory = workingDirectory;
    }

    @Nonnull
    public ProductKey getProductKey() {
        return productKey;
    }

    @Nonnull
    public Type getType() {
        return type;
    }

    @Nonnull
    public String getDisplayName() {
        return displayName;
    }

    @Nonnull
    public String getTarget() {
        return target;
    }

    @Nonnull
    public List<String> getArgs() {
        return args;
    }

    @Nullable
    public String getWorkingDirectory() {
        return workingDirectory;
    }
}
