/*
 * Switches the app language from a single-choice dialog. The picked index selects a code from the
 * activity's languageCodes. The code is saved as locale_langcode and the locale is reloaded. A
 * message then offers a RestartRunnable that restarts the app.
 */
package com.valdarex.controller.config;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.R;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;

// 다국어 처리 설정 변경 리스너
class LocaleChangeListener implements MaterialDialog.ListCallbackSingleChoice {

    final AmznConfigActivity activity;

    LocaleChangeListener(AmznConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which < 0)
            return true;

        String curLang = ResourceHelper.getLocale().getLanguage();
        // An index past the end of languageCodes falls back to "en". For example, with three
        // codes, index 5 picks "en".
        String language = ((which >= 0) && (which < activity.languageCodes.length)? activity.languageCodes[which]: "en");
        // 현재 언어와 같으면 선택을 반영하지 않음
        if ((curLang != null) && (curLang.equals(language)))
            return false;

        String message = ResourceHelper.getString(R.string.msg_complet_change) + "\n " + ResourceHelper.getString(R.string.msg_restart);
        // If DateUtils.isValid rejects the code, nothing is saved, the locale is not reloaded and
        // no message is shown.
        if (DateUtils.isValid(language)) {
            Preferences.putString("locale_langcode", language);
            ResourceHelper.reloadLocale();
        } else {
            return true;
        }

        activity.showMessage(message, new RestartRunnable(this));

        return true;
    }



}
