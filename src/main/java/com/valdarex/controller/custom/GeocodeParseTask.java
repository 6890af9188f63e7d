/*
 * Second stage of a place search: turns a geocoding JSON string into GeocodePlace objects and
 * hands them to the map activity. doInBackground runs parsePlaces with GeocodeResultParser off the
 * UI thread, and onPostExecute passes the resulting list of maps to deliverPlaces, which calls
 * showPlaces.
 */
package com.valdarex.controller.custom;

import android.os.AsyncTask;

import com.valdarex.model.processor.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class GeocodeParseTask
	extends AsyncTask
{
	/** アクティビティ */
	private AmznMapV2Activity activity;
	
	protected Object doInBackground(Object[] gpelements)
	{
		return parsePlaces((String[])gpelements);
	}
	protected void onPostExecute(Object gpe)
	{
		deliverPlaces((List)gpe);
	}
	
	public GeocodeParseTask(AmznMapV2Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * ジオコードJSONデータを処理して、座標と地名をリスト形態で返還する。
	 * 
	 * @param geojson  地名と座標が含まれたJSONデータ文字列
	 * @return  処理後の地名と座標のリスト
	 */
	protected List parsePlaces(String... geojson)
	{
		List places = null;
		GeocodeResultParser jParser = new GeocodeResultParser();
		// Only the first argument is parsed; any exception leaves the result null after it is
		// shown and logged.
		try { places = jParser.parseResults(new JSONObject(geojson[0])); }
		catch (Exception ex)
		{
			activity.showErrorText(ex.toString());
			ErrorLogger.logException(ex);
		}
		return places;
	}
	
	/**
	 * 処理した地名と座標リストをマップに表示するためにMapActivityへ伝達する。
	 * 
	 * @param places  表示する地名と座標リスト
	 */
	protected void deliverPlaces(List places)
	{
		// A null or empty parse result leaves placelist null, so the loop runs zero times and
		// showPlaces receives null rather than an empty list.
		ArrayList placelist = (places == null || places.isEmpty()) ? null : new ArrayList(places.size());
		HashMap place = null;
		double lat = 0.0;
		double lng = 0.0;
		String formattedAddress = null;
		
		for (int i = 0, size = (placelist != null) ? places.size() : 0; i < size; i++)
		{
			place = (HashMap)places.get(i);
			// parsePlace returns an empty map when geometry or location is missing, so such
			// entries are skipped here.
			if (place.get("lat") == null || place.get("lng") == null) continue;
			lat = Double.parseDouble((String)place.get("lat"));
			lng = Double.parseDouble((String)place.get("lng"));
			formattedAddress = (String)place.get("formatted_address");
			placelist.add(new GeocodePlace(lat, lng, formattedAddress));
		}
		activity.showPlaces(placelist);
	}
}
