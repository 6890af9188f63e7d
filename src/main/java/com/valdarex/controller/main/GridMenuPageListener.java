/*
 * On each page change of the grid menu, moves the indicator (when there is one) to the same index
 * and stores that index in preferences, so the indicator and the saved page both follow the page
 * shown.
 */
package com.valdarex.controller.main;

import com.valdarex.model.Preferences;
import com.valdarex.view.control.wrapper.PageSelectionListener;

/**
 * 그리드 메뉴 페이지 전환: 인디케이터를 맞추고 마지막 페이지를 저장한다.
 *
 */
final class GridMenuPageListener implements PageSelectionListener {

    final AmznMainActivity activity;

    GridMenuPageListener(AmznMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int index) {
        if (null != activity.gridPagerIndicator) {
            activity.gridPagerIndicator.setSelectedIndex(index);
        }
        // The main screen reopens the grid on this page.
        Preferences.setInt("3701612287", index);
    }
}
