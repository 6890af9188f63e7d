package com.valdarex.view.control.dialog;

/** 아이템 하나의 구조 항목 */
final class ListItem {
	/** 아이템 좌측 아이콘 resource id */
	public int iconRes;
	/** 아이템 string resource id */
	public int textRes;
	/** 아이템 string */
	public String text;
	/** 아이템의 체크 여부 */
	public boolean checked;
	/** 아이템의 type id 지정용 */
	public int id = -1;

	/**
	 * text stays null here, so the label comes from textRes unless text is set later.
	 */
	public ListItem(int iconRes, int textRes, boolean checked, int id) {
		this.iconRes = iconRes;
		this.textRes = textRes;
		this.checked = checked;
		this.id = id;
	}
}
