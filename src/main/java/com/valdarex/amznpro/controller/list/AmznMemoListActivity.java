/*
 * Extends the shared memo list activity with a delayed startup check and license checker cleanup.
 * initialize schedules a StartupCheckTask on a new Timer 200 ms after base setup; release destroys
 * the checker if one was set.
 */
package com.valdarex.amznpro.controller.list;

import com.google.android.vending.licensing.LicenseChecker;

import java.util.Timer;

/*
 * 메모 목록화면, 본 애플리케이션(프로)용.
 */
public final class AmznMemoListActivity extends com.valdarex.controller.list.AmznMemoListActivity {

    static boolean startupChecked;
    LicenseChecker licenseChecker;       // 구글 Licensing 처리클래스
    
    /**
     * 초기화를 실행한다.
     */
    @Override
    protected boolean initialize() {
        // Base setup runs before the check is scheduled.
        super.initialize();

        //=========================================================================
        // 시작 체크를 백그라운드에서 일정시간 경과 후 실시한다.
        //=========================================================================
        new Timer().schedule(new StartupCheckTask(this), 200L);

        return true;
    }
    
	/**
     * 처리를 종료한다.
     */
    @Override
    protected void release() {
        super.release();
                        
        if (licenseChecker != null) {
            try {
                // Errors from onDestroy are swallowed, and nulling the field makes a repeated
                // release skip it.
                licenseChecker.onDestroy();
            } catch (final Exception ignore) {}
            licenseChecker = null;
        }
    }

}
