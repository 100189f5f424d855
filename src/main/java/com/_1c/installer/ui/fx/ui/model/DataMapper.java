/*
 * Static conversions from distro-content and installed-product records into the UI's ProductInfo
 * and ComponentInfo objects. The overloads share names, and the list mappers pick the matching
 * overload by element type through the method reference. Each call copies the source fields into a
 * fresh object built through the target type's builder.
 */
package com._1c.installer.ui.fx.ui.model;

import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledProductInfo;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * Серии функций-мапперов для статичных данных между моделью наполнения дистрибутива и моделью
 * данных для UI.
 */
public final class DataMapper {
  /**
   * The private constructor blocks instantiation of this static-only holder.
   */
  private DataMapper() {}

  @Nonnull
  public static List<ProductInfo> mapDistroProducts(List<DistroProductInfo> infos) {
    // Preserves input order. An empty list yields an empty list, and a null list throws
    // NullPointerException from stream().
    return infos.stream().map(DataMapper::mapProductInfo).collect(Collectors.toList());
  }

  @Nonnull
  public static ProductInfo mapProductInfo(DistroProductInfo productInfo) {
    return ProductInfo.builder()
        .setProductKey(productInfo.getProductKey())
        .setCopyrightPeriod(productInfo.getCopyrightPeriod())
        .setDisplayName(productInfo.getDisplayName())
        .setLogoImagePath(productInfo.getLogoImagePath())
        .setDescription(productInfo.getDescription())
        .setVendor(productInfo.getVendor())
        .build();
  }

  @Nonnull
  public static List<ProductInfo> mapInstalledProducts(List<InstalledProductInfo> infos) {
    // Here DataMapper::mapProductInfo resolves to the InstalledProductInfo overload, so the same
    // method names serve both sources.
    return infos.stream().map(DataMapper::mapProductInfo).collect(Collectors.toList());
  }

  @Nonnull
  public static ProductInfo mapProductInfo(InstalledProductInfo productInfo) {
    // The installed model exposes its key as getKey, unlike getProductKey on the distro model.
    return ProductInfo.builder()
        .setProductKey(productInfo.getKey())
        .setCopyrightPeriod(productInfo.getCopyrightPeriod())
        .setDisplayName(productInfo.getDisplayName())
        .setLogoImagePath(productInfo.getLogoImagePath())
        .setDescription(productInfo.getDescription())
        .setVendor(productInfo.getVendor())
        .build();
  }

  @Nonnull
  public static ComponentInfo mapComponentInfo(DistroComponentInfo componentInfo) {
    // ComponentInfo's builder rejects a null key or size, and a null or empty display name, with
    // IllegalArgumentException, while a null description becomes "". So a source component with no
    // name makes this method throw.
    return ComponentInfo.builder()
        .setComponentKey(componentInfo.getComponentKey())
        .setDescription(componentInfo.getDescription())
        .setDisplayName(componentInfo.getDisplayName())
        .setRequired(componentInfo.isRequired())
        .setSize(componentInfo.getSize())
        .build();
  }

  @Nonnull
  public static ComponentInfo mapComponentInfo(InstalledComponentInfo componentInfo) {
    return ComponentInfo.builder()
        .setComponentKey(componentInfo.getKey())
        .setDescription(componentInfo.getDescription())
        .setDisplayName(componentInfo.getDisplayName())
        .setRequired(componentInfo.isRequired())
        .setSize(componentInfo.getSize())
        .build();
  }
}
