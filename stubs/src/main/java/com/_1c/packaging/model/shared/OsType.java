// Stand-in for the packaging model library: the operating system a product is built for.
package com._1c.packaging.model.shared;

/**
 * Operating systems in product keys.
 */
public enum OsType {
    /** Any operating system. */
    ANYOS
}
