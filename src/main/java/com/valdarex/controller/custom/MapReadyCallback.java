/*
 * Runs once the Google map is ready: it stores the GoogleMap in the activity's googleMap field,
 * configures the map and registers the map listeners. The field is assigned first because every
 * later step reaches the map through activity.googleMap. Configuration selects the normal map
 * type, turns on the my-location layer, indoor maps, traffic and 3D buildings, and enables zoom
 * controls, compass, toolbar, indoor level picker and scroll, rotate and zoom gestures. The
 * my-location layer needs location permission already granted, as the Maps SDK throws
 * SecurityException otherwise. Seven listeners follow, for marker and info-window clicks, location
 * changes, map clicks, the my-location button, map load and camera moves.
 */
package com.valdarex.controller.custom;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

/**
 * 地図の初期化リスナ
 */
class MapReadyCallback
	implements OnMapReadyCallback
{
	/** Googleマップを表示するアクティビティ */
	final AmznMapV2Activity activity;
	
	/**
	 * 地図の初期化リスナ
	 * @param activity  AmznMapV2Activity
	 */
	MapReadyCallback(AmznMapV2Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * 地図の初期化リスナ
	 * @param googleMap  Googleマップ
	 */
	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		/************************************
		 * 地図の初期化処理
		 ************************************/
		// Googleマップをアクティビティのフィールドに格納する。
		this.activity.googleMap = googleMap;
		// 通常マップをセットする。
		activity.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// MyLocationボタンを設定する。
		activity.googleMap.setMyLocationEnabled(true);
		// 屋内マップを設定する。
		activity.googleMap.setIndoorEnabled(true);
		// 交通状況設定する。
		activity.googleMap.setTrafficEnabled(true);
		// 3Dビル表示を設定する。
		activity.googleMap.setBuildingsEnabled(true);
		// マップの機能を設定する。
		UiSettings mapsettings = activity.googleMap.getUiSettings();
		// マップのズームコントロール
		mapsettings.setZoomControlsEnabled(true);
		// マップのコンパス機能を有効にする。
		mapsettings.setCompassEnabled(true);
		// Mapツールバーを設定する。
		mapsettings.setMapToolbarEnabled(true);
		// 屋内マップの階層選択を設定する。
		mapsettings.setIndoorLevelPickerEnabled(true);
		// 移動機能
		mapsettings.setScrollGesturesEnabled(true);
		// 回転機能
		mapsettings.setRotateGesturesEnabled(true);
		// ズーム機能
		mapsettings.setZoomGesturesEnabled(true);
		
		/***********************************
		 * リスナをセットする。
		 ***********************************/
		// マーカークリック時の処理を行う。
		activity.googleMap.setOnMarkerClickListener(
			new MarkerClickListener(this));
		// マーカーの情報ウィンドウクリック処理
		activity.googleMap.setOnInfoWindowClickListener(
			new InfoWindowClickListener(this));
		// 現在地点変更時の処理
		activity.googleMap.setOnMyLocationChangeListener(
			new MyLocationChangeListener(this));
		
		// 地図クリック時の処理
		activity.googleMap.setOnMapClickListener(
			new MapClickListener(this));
		// 現在地ボタンクリック時の処理
		activity.googleMap.setOnMyLocationButtonClickListener(
			new MyLocationButtonListener(this));
		// 地図ローディング完了コールバック
		activity.googleMap.setOnMapLoadedCallback(
			new MapLoadedListener(this));
		// カメラ位置変化コールバック
		activity.googleMap.setOnCameraChangeListener(
			new CameraChangeListener(this));
	}
}
