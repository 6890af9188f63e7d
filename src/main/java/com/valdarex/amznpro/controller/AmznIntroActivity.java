package com.valdarex.amznpro.controller;

/**
 * 시작 화면, 본 애플리케이션(프로)용. 매니페스트의 런처.
 *
 */
public final class AmznIntroActivity extends com.valdarex.controller.AmznIntroActivity {
}
