package com.valdarex.amznpro.controller.custom;

/**
 * 매크로 목록화면, 본 애플리케이션(프로)용.
 *
 */
public class AmznMyMacroListActivity extends com.valdarex.controller.custom.AmznMyMacroListActivity {
}
