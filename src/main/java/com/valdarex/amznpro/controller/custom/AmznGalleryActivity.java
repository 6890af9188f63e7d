package com.valdarex.amznpro.controller.custom;

/**
 * 사진선택화면, 본 애플리케이션(프로)용.
 *
 */
public final class AmznGalleryActivity extends com.valdarex.controller.custom.AmznGalleryActivity {
}
