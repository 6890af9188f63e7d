package com.valdarex.amznpro.controller.custom;

/**
 * 템플릿 설정화면, 본 애플리케이션(프로)용.
 *
 */
public final class AmznMyTemplateInputActivity extends com.valdarex.controller.custom.AmznMyTemplateInputActivity {
}
