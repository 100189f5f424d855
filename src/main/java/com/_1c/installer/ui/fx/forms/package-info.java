@ParametersAreNonnullByDefault
package com._1c.installer.ui.fx.forms;

import javax.annotation.ParametersAreNonnullByDefault;
