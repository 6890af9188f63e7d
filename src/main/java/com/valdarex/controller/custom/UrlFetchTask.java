/*
 * First stage of a place search: fetches the text body of a URL on a background thread, then on
 * the UI thread hands it to a new GeocodeParseTask. Failures are shown and logged, and the null
 * result is still passed on to the parse task.
 */
package com.valdarex.controller.custom;

import android.os.AsyncTask;

import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ジオコードURLからJSONデータを取得し、解析タスクへ渡すタスククラス
 */
final class UrlFetchTask
	extends AsyncTask
{
	/** アクティビティ */
	private AmznMapV2Activity activity;
	
	protected Object doInBackground(Object[] fetchkey)
	{
		return fetchUrl((String[])fetchkey);
	}
	protected void onPostExecute(Object geojson)
	{
		parseResponse((String)geojson);
	}
	
	public UrlFetchTask(AmznMapV2Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * 指定されたURLからジオコードJSONデータを取得する。
	 * 
	 * @param fetchkey  問い合わせるURL
	 * @return  取得したJSONデータ
	 */
	protected String fetchUrl(String... fetchkey)
	{
		HttpURLConnection connection = null;
		InputStream istream = null;
		BufferedReader reader = null;
		try
		{
			// Only the first argument is used as the URL.
			URL url = new URL(fetchkey[0]);
			connection = (HttpURLConnection)url.openConnection();
			connection.connect();
			istream = connection.getInputStream();
			// InputStreamReader without a charset decodes with the platform default charset.
			reader = new BufferedReader(new InputStreamReader(istream));
			
			// readLine drops line terminators, so lines are joined without newlines, which a JSON
			// parser does not need.
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = reader.readLine()) != null) sb.append(line);
			
			return sb.toString();
		}
		catch (Exception ex)
		{
			activity.showErrorText(ex.toString());
			ErrorLogger.logException(ex);
		}
		finally
		{
			DateUtils.closeReader(reader);
			DateUtils.closeStream(istream);
			// The finally block releases reader, stream and connection on both the success and
			// failure paths.
			if (connection != null) connection.disconnect();
		}
		return null;
	}
	
	/**
	 * 取得したジオコードJSONデータを処理するために、
	 * 別のタスクGeocodeParseTaskを開始する。
	 * 
	 * @param geojson  GeocodeParseTaskに渡すJSONデータ
	 */
	protected void parseResponse(String geojson)
	{
		new GeocodeParseTask(activity).execute(new String[]{geojson});
	}
}
