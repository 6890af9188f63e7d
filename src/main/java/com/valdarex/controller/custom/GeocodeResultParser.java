/*
 * Reads the results array of a geocoding response into a list of maps holding formatted_address,
 * lat and lng strings. JSON errors are logged and the affected part is skipped instead of thrown,
 * so a missing results key gives an empty list rather than null.
 */
package com.valdarex.controller.custom;

import com.valdarex.model.processor.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ジオコードJSONパーサ
 */
final class GeocodeResultParser
{
	/**
	 * 指定されたJSONオブジェクトからすべての地名を取得してリスト形態で返還する。
	 * 
	 * @param object  JSONオブジェクト
	 * @return  全ての地名リスト
	 */
	public List parseResults(JSONObject object)
	{
		JSONArray resultarray = null;
		try { resultarray = object.getJSONArray("results"); }
		catch (JSONException ex) { ErrorLogger.logException(ex); }
		return parseResultArray(resultarray);
	}
	
	/**
	 * 指定された配列からすべての地名を取得してリスト形態で返還する。
	 * 
	 * @param array  地名配列
	 * @return  全ての地名リスト
	 */
	private List parseResultArray(JSONArray array)
	{
		// A null array, which comes from a missing results key, counts as length zero.
		int length = (array != null) ? array.length() : 0;
		List places = new ArrayList();
		for (int i = 0; i < length; i++)
		{
			try
			{
				places.add(
					parsePlace((JSONObject)array.get(i)));
			}
			catch (JSONException ex) { ErrorLogger.logException(ex); }
		}
		return places;
	}
	
	/**
	 * 地名の情報をMapに格納して返還する。
	 * 
	 * @param object  JSONオブジェクト
	 * @return  解析された地名情報Map
	 */
	private HashMap parsePlace(JSONObject object)
	{
		HashMap place = new HashMap();
		// Kept when formatted_address is absent or JSON null.
		String formattedAddress = "-NA-";
		String lat = "";
		String lng = "";
		try
		{
			if (!object.isNull("formatted_address"))
				formattedAddress = object.getString("formatted_address");
			
			// getString also accepts numeric values and returns their text, so 35.68 becomes
			// "35.68".
			lat = object.getJSONObject("geometry").getJSONObject("location").getString("lat");
			lng = object.getJSONObject("geometry").getJSONObject("location").getString("lng");
			
			// The three puts run only after both coordinates were read, so a failure leaves the
			// map empty rather than half-filled.
			place.put("formatted_address", formattedAddress);
			place.put("lat", lat);
			place.put("lng", lng);
		}
		catch (JSONException ex) { ErrorLogger.logException(ex); }
		return place;
	}
}
