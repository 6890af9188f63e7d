/*
 * Holds one row of the filter dialog: its type code, id, label, extra text and check state.
 */
package com.valdarex.view.calendar;

/** フィルター項目クラス */
final class FilterItem {
	/** フィルターアイテムタイプ */
	public byte type;
	/** 項目 ID */
	public int itemId;
	/** 項目名 */
	public String name;
	/** 項目付加データ */
	public String extra;
	
	/** チェックマーク初期状態 */
	public boolean initialChecked;
	/** チェックマーク表示状態 */
	public boolean checked;
	
	/** コンストラクタ */
	public FilterItem(byte type, String name, String extra, boolean initialChecked) {
		this.type = type;
		this.name = name;
		this.extra = extra;
		this.initialChecked = initialChecked;
		// checked starts equal to initialChecked so the dialog can detect toggles by comparison.
		this.checked = initialChecked;
	}
}
