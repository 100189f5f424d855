package com._1c.installer.ui.fx.ui.model;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.packaging.model.shared.Architecture;
import com._1c.packaging.model.shared.CopyrightPeriod;
import com._1c.packaging.model.shared.OsType;
import com._1c.packaging.model.shared.ProductKey;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Guards the checks of the product data the cards and the description show: a key, a name and the
 * copyright years are required, a missing description is empty.
 */
class ProductInfoTest {

    private static final ProductKey KEY =
            new ProductKey("a", SemanticVersion.fromString("1.0.0"), OsType.ANYOS, Architecture.ANYARCH);

    @Test
    void requiredValuesAreChecked() {
        assertThrows(IllegalArgumentException.class, () -> ProductInfo.builder().setDisplayName(""));
        assertThrows(IllegalArgumentException.class, () -> ProductInfo.builder().setCopyrightPeriod(null));
        assertThrows(IllegalStateException.class,
                () -> ProductInfo.builder().setProductKey(KEY).setDisplayName("Server").build());
    }

    @Test
    void aMissingDescriptionIsEmpty() {
        ProductInfo info = ProductInfo.builder().setProductKey(KEY).setDisplayName("Server")
                .setCopyrightPeriod(new CopyrightPeriod(2020, null)).setDescription(null).build();

        assertEquals("", info.getDescription());
    }
}
