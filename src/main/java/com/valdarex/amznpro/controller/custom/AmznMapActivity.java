package com.valdarex.amznpro.controller.custom;

/**
 * 지도화면, 본 애플리케이션(프로)용.
 *
 */
public final class AmznMapActivity extends com.valdarex.controller.custom.AmznMapActivity {
}
