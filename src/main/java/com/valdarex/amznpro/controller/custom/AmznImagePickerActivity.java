package com.valdarex.amznpro.controller.custom;

/**
 * 이미지선택화면, 본 애플리케이션(프로)용.
 *
 */
public final class AmznImagePickerActivity extends com.valdarex.controller.custom.AmznImagePickerActivity {
}
