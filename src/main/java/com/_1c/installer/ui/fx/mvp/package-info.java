/**
 * Marks every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.installer.ui.fx.mvp;

import javax.annotation.ParametersAreNonnullByDefault;
