package com.valdarex.amznpro.controller.custom;

/**
 * 템플릿 목록화면, 본 애플리케이션(프로)용.
 *
 */
public final class AmznMyTemplateListActivity extends com.valdarex.controller.custom.AmznMyTemplateListActivity {
}
