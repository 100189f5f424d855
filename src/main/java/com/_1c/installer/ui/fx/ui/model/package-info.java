@ParametersAreNonnullByDefault
package com._1c.installer.ui.fx.ui.model;

import javax.annotation.ParametersAreNonnullByDefault;
