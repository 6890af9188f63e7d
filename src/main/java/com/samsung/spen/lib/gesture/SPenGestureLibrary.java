/*
 * Wraps a gesture engine that stores, loads, saves and recognizes multi-stroke pen gestures given
 * as arrays of point arrays. openSPenGestureEngine builds a new engine over an app-private folder
 * and applies this class's point, stroke and size limits to it. The other methods pass their
 * arguments through to that engine. The delete, load, save, register and recognize calls log an
 * error and return false or null when no engine is open. The getters call the engine directly, so
 * the engine must be opened before they are used. tempMakeBitmapFromPoint draws stroke data into a
 * small preview bitmap without using the engine.
 */
package com.samsung.spen.lib.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import com.samsung.spen.engine.gesture.GestureEngine;

import java.io.File;
import java.util.ArrayList;

public class SPenGestureLibrary
{
	/**
	 * Bounds handed to the engine after a successful open: each gesture has 2 to 1000 points and
	 * at most 10 strokes.
	 */
	public static final int		GESTURE_MIN_GESTURE_POINT	= 2;
	public static final int		GESTURE_MAX_GESTURE_POINT	= 1000;
	public static final int		GESTURE_MAX_GESTURE_STROKE	= 10;
	/**
	 * Registration is refused once the engine's gestureCount reaches this value, so at most 50
	 * gestures are stored.
	 */
	public static final int		GESTURE_MAX_GESTURE			= 50;
	/**
	 * Side length in pixels of the square that the engine normalizes into, and also of the preview
	 * canvas.
	 */
	public static final int		GESTURE_NORMALIZE_WIDTH_HEIGHT	= 220;

	/**
	 * Null until openSPenGestureEngine runs; each open replaces it with a new instance.
	 */
	private GestureEngine		engine;
	private Context 			context		= null;

	public SPenGestureLibrary(Context context)
	{
		this.context = context;
	}

	/**
	 * Builds an SPenGesture folder under the parent of the app's files directory, ending the path
	 * with a slash. For example, "/data/data/app" gives "/data/data/app/SPenGesture/". Returns
	 * null if the folder can't be created.
	 */
	private static String getGestureDirectory(Context paramContext)
	{
		String packageName = paramContext.getFilesDir().getParent();

		File gestureDir = new File(packageName + "/SPenGesture/");

		// mkdirs runs only when the folder isn't already a directory.
		if ((!gestureDir.isDirectory()) && (!gestureDir.mkdirs()))
			return null;

		return gestureDir.getAbsolutePath() + "/";
	}

	public boolean closeSPenGestureEngine()
	{
		boolean bReturn = false;

		if (this.engine == null)
			Log.e("SPenSDK", "Gesture Engine is not Opened!");
		else
		{
			bReturn = this.engine.close();
		}
		return bReturn;
	}

	public boolean deleteAllSPenGesture()
	{
		boolean bReturn = false;
		if (this.engine == null)
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
		else
		{
			bReturn = this.engine.deleteAllGestures();
		}

		return bReturn;
	}

	public boolean deleteSPenGesture(int index)
	{
		boolean bReturn = false;

		if (this.engine == null)
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
		else
		{
			bReturn = this.engine.deleteGesture(index);
		}

		return bReturn;
	}

	/**
	 * These getters skip the open check that the other methods make.
	 */
	public ArrayList getRegisteredSPenGesture()
	{
		return this.engine.getRegisteredGestures();
	}

	public int getRegisteredSPenGestureID(int gestureIndex)
	{
		return this.engine.getGestureId(gestureIndex);
	}

	public String getRegisteredSPenGestureName(int gestureIndex)
	{
		return this.engine.getGestureName(gestureIndex);
	}

	public int getRegisteredSPenGestureNumber()
	{
		return this.engine.getGestureCount();
	}

	public PointF[][] getRegisteredSPenGesturePosition(int gestureIndex)
	{
		return this.engine.getGesturePosition(gestureIndex);
	}

	public boolean loadDefaultSPenGestureData()
	{
		boolean bReturn = false;

		if (this.engine == null)
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
		else
		{
			bReturn = this.engine.loadDefaultData();
		}
		return bReturn;
	}

	public boolean loadUserSPenGestureData(String fileName)
	{
		boolean bReturn = false;

		if (this.engine == null)
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
		else if (fileName.length() < 260)
		{
			bReturn = this.engine.loadUserData(fileName);
		}

		return bReturn;
	}

	public PointF[][] normalizePosition(PointF[][] points)
	{
		return this.engine.normalizePosition(points);
	}

	public boolean openSPenGestureEngine()
	{
		String gestureDir;
		// This may be null when the folder can't be made, and it is still passed to open.
		gestureDir = getGestureDirectory(context);

		this.engine = new GestureEngine();

		boolean bReturn = true;
		// Limits are set only after a successful open; if open fails, the new engine stays in the
		// field with whatever limits it already had.
		if (!this.engine.open(gestureDir)) {
			bReturn = false;
		}
		else
		{
			this.engine.maxGesturePoint = GESTURE_MAX_GESTURE_POINT;
			this.engine.minGesturePoint = GESTURE_MIN_GESTURE_POINT;
			this.engine.maxGestureStroke = GESTURE_MAX_GESTURE_STROKE;

			this.engine.normalizeSize = GESTURE_NORMALIZE_WIDTH_HEIGHT;
		}

		return bReturn;
	}

	public ArrayList recognizeSPenGesture(PointF[][] points)
	{
		ArrayList result = null;
		if (this.engine == null)
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
		else
		{
			result = this.engine.recognize(points);
		}

		return result;
	}

	public boolean registerSPenGesture(String userGestureName, PointF[][] userGesturePoint)
	{
		boolean bReturn = false;

		// A null or empty name or null points is logged with the same message as an unopened
		// engine.
		if ((this.engine == null) || (userGestureName == null) || (userGestureName.compareTo("") == 0) || (userGesturePoint == null))
		{
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
		}
		else if (GESTURE_MAX_GESTURE > this.engine.gestureCount)
		{
			bReturn = this.engine.register(userGestureName, userGesturePoint);
		}

		return bReturn;
	}

	public boolean saveUserSPenGestureData(String fileName)
	{
		boolean bReturn = false;
		if (this.engine == null)
			Log.e("SPenSDK", "Gesture( Engine is not Opened!");
		else if (fileName.length() < 260)
		{
			bReturn = this.engine.saveUserData(fileName);
		}

		return bReturn;
	}

	/**
	 * Draws every stroke as green 4-pixel lines on a white 220x220 canvas, circles the first point
	 * with radius 6, then returns a 100x100 copy. Null input returns null. Coordinates are used as
	 * given, so points outside 0..220 fall off the canvas.
	 */
	public Bitmap tempMakeBitmapFromPoint(PointF[][] Point)
	{
		if (Point != null)
		{
			Bitmap workSpace = Bitmap.createBitmap(GESTURE_NORMALIZE_WIDTH_HEIGHT, GESTURE_NORMALIZE_WIDTH_HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(workSpace);
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint();
			paint.setColor(0xFF68E23A);
			paint.setStrokeWidth(4.0F);
			// Mark the starting point of the first stroke
			canvas.drawCircle(Point[0][0].x, Point[0][0].y, 6.0F, paint);
			for (int i = 0; i < Point.length; i++)
			{
				// Starting at j=1 joins each point to the one before it, so a one-point stroke
				// draws nothing.
				for (int j = 1; j < Point[i].length; j++)
				{
					canvas.drawLine(Point[i][(j - 1)].x, Point[i][(j - 1)].y, Point[i][j].x, Point[i][j].y, paint);
				}
			}

			canvas.drawBitmap(workSpace, 0, 0, null);
			// With filtering on, this shrinks the image by 220/100 = 2.2 on each axis.
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(workSpace, 100, 100, true);
			return resizedBitmap;
		}

		return null;
	}
}
