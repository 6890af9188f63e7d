package com.valdarex.amznpro.controller.custom;

/**
 * 패스코드 확인화면, 본 애플리케이션(프로)용.
 *
 */
public final class AmznPasscodeActivity extends com.valdarex.controller.custom.AmznPasscodeActivity {
}
