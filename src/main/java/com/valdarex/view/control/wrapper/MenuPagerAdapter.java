/*
 * Pager adapter over a list of fragments owned by the caller. The list is kept by reference, not
 * copied. Each element must be an ItemGridFragment, or getItem fails on the cast.
 */
package com.valdarex.view.control.wrapper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MenuPagerAdapter extends FragmentStatePagerAdapter {

	private List fragments;

	public MenuPagerAdapter(FragmentManager fm, List f) {
		super(fm);
		fragments = f;
	}

	public Fragment getItem(int position) {
		// A null list or a position past its end gives null.
		return fragments != null && position < fragments.size()? (ItemGridFragment)fragments.get(position): null;
	}

	public int getCount() {
		return fragments != null? fragments.size(): 0;
	}

}
