package com.valdarex.amznpro.controller.custom;

/**
 * 파일선택화면, 본 애플리케이션(프로)용.
 *
 */
public final class AmznFilePickerActivity extends com.valdarex.controller.custom.AmznFilePickerActivity {
}
