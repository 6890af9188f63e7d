/*
 * Passes page selections from the pager on to its PageSelectionListener and ignores scroll
 * callbacks. It reads the field on every selection, so a listener set later is still used.
 */
package com.valdarex.view.control.wrapper;

import android.support.v4.view.ViewPager;

class PageChangeRelay implements ViewPager.OnPageChangeListener {

	final AmznViewPager pager;

	PageChangeRelay(AmznViewPager pager) {
		this.pager = pager;
	}

	public void onPageScrollStateChanged(int state) {}

	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	public void onPageSelected(int index) {
		if (pager.pageSelectionListener != null) {
			pager.pageSelectionListener.onPageSelected(index);
		}
	}

}
