/*
 * The tests build ComponentInfo through its builder. The display name and size setters reject null
 * at once with IllegalArgumentException, while a required value that was never set is caught only
 * by build, which throws IllegalStateException.
 */
package com._1c.installer.ui.fx.ui.model;

import com._1c.chassis.gears.bytesize.ByteSize;
import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.packaging.model.shared.Architecture;
import com._1c.packaging.model.shared.ComponentKey;
import com._1c.packaging.model.shared.OsType;
import com._1c.packaging.model.shared.ProductKey;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Guards the checks of the component data the component lists show: a key, a name and a size are
 * required, a missing description is empty.
 */
class ComponentInfoTest {

    /**
     * A single shared key for every case: version 1.0.0 with any operating system and any
     * architecture.
     */
    private static final ComponentKey KEY = new ComponentKey(
            new ProductKey("a", SemanticVersion.fromString("1.0.0"), OsType.ANYOS, Architecture.ANYARCH), "core");

    @Test
    void requiredValuesAreChecked() {
        assertThrows(IllegalArgumentException.class, () -> ComponentInfo.builder().setDisplayName(null));
        assertThrows(IllegalArgumentException.class, () -> ComponentInfo.builder().setSize(null));
        // Key and name are set but no size, so only build can detect what is missing.
        assertThrows(IllegalStateException.class,
                () -> ComponentInfo.builder().setComponentKey(KEY).setDisplayName("Core").build());
    }

    @Test
    void aMissingDescriptionIsEmpty() {
        // A null description passes the setter without failing and is kept as the empty string.
        ComponentInfo info = ComponentInfo.builder().setComponentKey(KEY).setDisplayName("Core")
                .setSize(ByteSize.ofBytes(1)).setDescription(null).build();

        assertEquals("", info.getDescription());
    }
}
