package com.valdarex.controller.custom;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.DateUtils;

import java.util.ArrayList;

/**
 * 地点選択リストから選択された地点を確認するリスナクラス
 */
class PlaceSelectionCallback
	implements MaterialDialog.ListCallback
{
	/** アクティビティ */
	final AmznMapV2Activity activity;
	
	/** 地名と座標が含まれたリスト */
	final ArrayList places;
	
	/**
	 * 地名リストを処理するためのリスナを生成する。
	 * 
	 * @param activity  リスナが属するアクティビティ
	 * @param places  処理する地点情報リスト
	 */
	PlaceSelectionCallback(AmznMapV2Activity activity, ArrayList places)
	{
		this.activity = activity;
		this.places = places;
	}
	
	/**
	 * 地名リストから選択された地名の座標に地図を移動する。
	 * 
	 * @param dialog  リストダイアログ
	 * @param itemView  選択された項目のView
	 * @param which  選択された項目のインデックス
	 * @param text  選択された項目の文字列
	 */
	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
	{
		/* 地点選択リストで場所が選択される場合、
		 * キーボードを隠し、その地点に移動する。 */
		DateUtils.hideSoftKeyboard((Context)activity, (EditText)activity.searchField);
		// The keyboard is hidden even when nothing is chosen, and a negative index ends here.
		if (which < 0) return;
		// which indexes places directly, so the dialog items must be in the same order as places.
		GeocodePlace gp = (GeocodePlace)places.get(which);
		// A null entry leaves the map where it is.
		if (gp == null) return;
		activity.moveToPlace(gp.latitude, gp.longitude);
	}
}
