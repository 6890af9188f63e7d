/*
 * Receives the page index the pager reports as selected; for a looping adapter this index includes
 * the page offset.
 */
package com.valdarex.view.control.wrapper;

public interface PageSelectionListener {

	public void onPageSelected(int index);

}
