// Stand-in for the packaging model library: the processor architecture a product is built for.
package com._1c.packaging.model.shared;

/**
 * Processor architectures in product keys.
 */
public enum Architecture {
    /** Any architecture. */
    ANYARCH
}
