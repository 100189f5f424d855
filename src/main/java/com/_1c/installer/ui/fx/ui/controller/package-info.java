/**
 * Marks every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.installer.ui.fx.ui.controller;

import javax.annotation.ParametersAreNonnullByDefault;
