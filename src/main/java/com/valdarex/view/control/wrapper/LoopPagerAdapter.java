/*
 * Abstract PagerAdapter base that adds getRealCount. Subclasses implement it to report the number
 * of distinct pages behind the large repeated count.
 */
package com.valdarex.view.control.wrapper;

import android.support.v4.view.PagerAdapter;

/**
 * A pager adapter that repeats its pages endlessly: getCount is large and getRealCount is the
 * number of distinct pages. AmznViewPager starts such an adapter in the middle of the run.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

	public abstract int getRealCount();

}
