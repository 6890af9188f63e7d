/*
 * Handles the search key of the map screen's search field: blank input shows a notice, otherwise
 * searchPlaces starts a lookup.
 */
package com.valdarex.controller.custom;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.ResourceIds3;

/**
 * 地名検索フィールドの検索アクションを処理するリスナクラス
 */
class SearchEditorActionListener
	implements TextView.OnEditorActionListener
{
	/** アクティビティ */
	final AmznMapV2Activity activity;
	
	/**
	 * 地名検索フィールドの検索アクションリスナを生成する
	 * @param activity  アクティビティ
	 */
	SearchEditorActionListener(AmznMapV2Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * 地名検索フィールドで検索アクションが実行された場合、入力された地名で検索する
	 * @param v  TextView
	 * @param actionId  押されたキーのcode(IME_ACTION_*)
	 * @param ev  KeyEvent
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent ev)
	{
		boolean consumed = false;
		switch (actionId)
		{
		case EditorInfo.IME_ACTION_SEARCH:
			String place = DateUtils.getTrimmedText(activity.searchField);
			// TextUtils.isEmpty treats both null and "" as empty, and in that case the action
			// stays unconsumed.
			if (TextUtils.isEmpty(place))
				activity.showNotice(ResourceIds3.msg_main_search_emptyword);
			else
			{
				activity.searchPlaces(place);
				consumed = true;
			}
		}
		// Only a search with text returns true; any other action id returns false, leaving the
		// editor's default handling in place.
		return consumed;
	}
}
