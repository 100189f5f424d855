/**
 * Makes parameters in this package non-null by default unless they are annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.installer.ui.fx.ui.presenter;

import javax.annotation.ParametersAreNonnullByDefault;
