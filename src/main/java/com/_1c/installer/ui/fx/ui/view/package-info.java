@ParametersAreNonnullByDefault
package com._1c.installer.ui.fx.ui.view;

import javax.annotation.ParametersAreNonnullByDefault;
