package com.valdarex.amznpro.controller.custom;

/**
 * 사진촬영 화면, 본 애플리케이션(프로)용.
 *
 */
public final class AmznCameraActivity extends com.valdarex.controller.custom.AmznCameraActivity {
}
