/**
 * Treats parameters in this package as non-null unless they are annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.installer.ui.fx;

import javax.annotation.ParametersAreNonnullByDefault;
