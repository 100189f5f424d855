/**
 * Makes parameters across this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.installer.ui.fx.app;

import javax.annotation.ParametersAreNonnullByDefault;
