/*
 * Each test builds the same data twice, once as distro objects and once as installed objects, maps
 * both through DataMapper and compares the results with a single ProductInfo or ComponentInfo
 * built by hand. Because the comparison uses equals, a field that either mapping drops or changes
 * fails the test. The key and distroProduct helpers build fixtures that share one version and one
 * set of texts, so the product keys are the only thing that varies.
 */
package com._1c.installer.ui.fx.ui.model;

import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.model.distro.product.DistroComponentInfo;
import com._1c.installer.model.distro.product.DistroProductInfo;
import com._1c.installer.model.installed.InstalledComponentInfo;
import com._1c.installer.model.installed.InstalledProductInfo;
import com._1c.installer.sign.FileSignatureStatus;
import com._1c.packaging.model.shared.Architecture;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.CopyrightPeriod;
import com._1c.packaging.model.shared.OsType;
import com._1c.packaging.model.shared.ProductKey;

import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Guards that a product and a component show the same data whether they come from the distro or
 * from the installed products, and that lists keep their order.
 */
class DataMapperTest {

    /**
     * These two keys differ only by id.
     */
    private static final ProductKey A = key("a");
    private static final ProductKey B = key("b");
    private static final CopyrightPeriod YEARS = new CopyrightPeriod(2020, 2024);

    @Test
    void distroAndInstalledProductsMapAlikeInListOrder() {
        ProductInfo expected = ProductInfo.builder().setProductKey(A).setDisplayName("Server")
                .setDescription("About").setVendor("Vendor").setCopyrightPeriod(YEARS).setLogoImagePath("logo.png")
                .build();
        InstalledProductInfo installed = new InstalledProductInfo(A, "Server", "About", "Vendor", YEARS, "logo.png",
                SemanticVersion.fromString("1.0.0"));

        // B is passed before A; if the mapper sorted its input, the first assertion would fail.
        List<ProductInfo> distro = DataMapper.mapDistroProducts(List.of(distroProduct(B), distroProduct(A)));

        assertEquals(List.of(B, A), distro.stream().map(ProductInfo::getKey).collect(Collectors.toList()));
        // Index 1 is A's mapping, given the input order.
        assertEquals(expected, distro.get(1));
        assertEquals(List.of(expected), DataMapper.mapInstalledProducts(List.of(installed)));
    }

    @Test
    void distroAndInstalledComponentsMapAlike() {
        ComponentKey key = new ComponentKey(A, "core");
        // The expected component is required and 2048 bytes in size.
        ComponentInfo expected = ComponentInfo.builder().setComponentKey(key).setDisplayName("Core")
                .setDescription("The core").setRequired(true).setSize(ByteSize.ofBytes(2048)).build();
        // The raw size 2048 has to map to ByteSize.ofBytes(2048), so the distro size is read as a
        // count of bytes.
        DistroComponentInfo distro = new DistroComponentInfo(key, "core", "Core", "The core", null, true, true, false,
                Set.of(), List.of(), Paths.get("core"), 2048, new FileSignatureStatus("core", false, false, List.of()));
        // The installed component repeats the key, names, description, required flag and the
        // 2048-byte size of the distro component.
        InstalledComponentInfo installed = new InstalledComponentInfo(key, "core", "Core", "The core", null, null, true,
                Set.of(), 2048);

        assertEquals(expected, DataMapper.mapComponentInfo(distro));
        assertEquals(expected, DataMapper.mapComponentInfo(installed));
    }

    private static DistroProductInfo distroProduct(ProductKey key) {
        return DistroProductInfo.builder().setProductKey(key).setDisplayName("Server").setDescription("About")
                .setVendor("Vendor").setCopyrightPeriod(YEARS).setLogoImagePath("logo.png")
                .setInstallerVersion(SemanticVersion.fromString("1.0.0"))
                .setParSignatureStatus(new FileSignatureStatus("par", false, false, List.of())).build();
    }

    private static ProductKey key(String id) {
        return new ProductKey(id, SemanticVersion.fromString("1.0.0"), OsType.ANYOS, Architecture.ANYARCH);
    }
}
