package com._1c.installer.ui.fx.ui.model;

import com._1c.packaging.model.shared.CopyrightPeriod;
import com._1c.packaging.model.shared.ProductKey;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Данные продукта.
 */
public final class ProductInfo {

	private final ProductKey productKey;
	private final String displayName;
	private final String logoImagePath;
	private final CopyrightPeriod copyrightPeriod;
	private final String vendor;
	private final String description;

	@Nonnull
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Copies the builder fields as they are, since validation already happened in the setters and
	 * in build().
	 */
	private ProductInfo(Builder b) {
		productKey = b.productKey;
		displayName = b.displayName;
		logoImagePath = b.logoImagePath;
		copyrightPeriod = b.copyrightPeriod;
		vendor = b.vendor;
		description = b.description;
	}

	@Nonnull
	public ProductKey getKey() {
		return productKey;
	}

	@Nonnull
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Null when the builder never received a logo path or received null for it.
	 */
	@Nullable
	public String getLogoImagePath() {
		return logoImagePath;
	}

	@Nonnull
	public CopyrightPeriod getCopyrightPeriod() {
		return copyrightPeriod;
	}

	/**
	 * Null when the builder never received a vendor or received null for it.
	 */
	@Nullable
	public String getVendor() {
		return vendor;
	}

	/**
	 * Never null, because the builder starts with an empty string and setDescription turns null
	 * into an empty string.
	 */
	@Nonnull
	public String getDescription() {
		return description;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		ProductInfo that = (ProductInfo) o;
		// Compares all six fields, so two infos with the same key but, for example, different
		// vendors are unequal.
		return Objects.equals(productKey, that.productKey) && Objects.equals(displayName, that.displayName) &&
				Objects.equals(logoImagePath, that.logoImagePath) &&
				Objects.equals(copyrightPeriod, that.copyrightPeriod) && Objects.equals(vendor, that.vendor) &&
				Objects.equals(description, that.description);
	}

	@Override
	public int hashCode() {
		return Objects.hash(productKey, displayName, logoImagePath, copyrightPeriod, vendor, description);
	}

	@Override
	public String toString() {
		return "ProductInfo{" +
				"productKey=" + productKey +
				", displayName='" + displayName + '\'' +
				'}';
	}

	public static final class Builder {
		private ProductKey productKey;
		private String displayName;
		private String logoImagePath;
		private CopyrightPeriod copyrightPeriod;
		private String vendor;
		/**
		 * Starts empty so that getDescription stays non-null even when setDescription is never
		 * called.
		 */
		private String description = "";

		private Builder() {
		}

		@Nonnull
		public Builder setProductKey(ProductKey productKey) {
			Preconditions.checkArgument(productKey != null, "productKey must not be null");
			this.productKey = productKey;
			return this;
		}

		@Nonnull
		public Builder setDisplayName(String displayName) {
			// Rejects both null and empty names; build() checks again because this setter may
			// never be called at all.
			Preconditions.checkArgument(!Strings.isNullOrEmpty(displayName), "displayName must not be null or empty");
			this.displayName = displayName;
			return this;
		}

		@Nonnull
		public Builder setLogoImagePath(@Nullable String logoImagePath) {
			this.logoImagePath = logoImagePath;
			return this;
		}

		@Nonnull
		public Builder setCopyrightPeriod(CopyrightPeriod copyrightPeriod) {
			Preconditions.checkArgument(copyrightPeriod != null, "copyrightPeriod must not be null");
			this.copyrightPeriod = copyrightPeriod;
			return this;
		}

		@Nonnull
		public Builder setVendor(@Nullable String vendor) {
			this.vendor = vendor;
			return this;
		}

		@Nonnull
		public Builder setDescription(@Nullable String description) {
			// A null description is stored as an empty string, keeping the non-null contract of
			// getDescription.
			this.description = Strings.nullToEmpty(description);
			return this;
		}

		@Nonnull
		public ProductInfo build() {
			// Throws IllegalStateException when a required setter was never called; logo path,
			// vendor and description are optional.
			Preconditions.checkState(productKey != null, "productKey is not set");
			Preconditions.checkState(copyrightPeriod != null, "copyrightPeriod is not set");
			Preconditions.checkState(!Strings.isNullOrEmpty(displayName), "displayName is not set");
			return new ProductInfo(this);
		}
	}
}
