package com.valdarex.view.calendar;

/** フィルター設定変更リスナー */
public interface FilterChangeListener {
	/** リスナーコールバックメソッド */
	void onFilterChanged(boolean isChanged);
}
