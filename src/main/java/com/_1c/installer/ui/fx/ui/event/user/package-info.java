/**
 * Marks every method parameter in this package non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.installer.ui.fx.ui.event.user;

import javax.annotation.ParametersAreNonnullByDefault;
