/*
 * Turns pen input or text into vector outlines through the native engine in BeautifyNative, and
 * converts the engine's contour buffers into Android Paths. Each constructor starts engine setup
 * on a background thread; the one that takes a Context also loads the asset data and sets the
 * canvas rectangle from the static CANVAS_WIDTH and CANVAS_HEIGHT. The create...Path methods pass
 * interleaved x,y ints to the engine, which fills an int buffer. When it reports success,
 * getPathFromContourData splits that buffer at marker pairs into closed Bézier contours. The
 * stroke and real-time calls also keep the last buffer and count in mContourResult and
 * mContourNum.
 */
package com.caltevan.HwBeautify;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

public class BeautifyManager {
	/**
	 * Static, so each constructor call that takes a Context replaces it for all instances;
	 * initEngineAndLoadData reads it from the background thread.
	 */
	private static Context context;
	private static String tag="CB::BeautifyManager";
	private static boolean verbose=true;
	/**
	 * Read once by initEngineAndLoadData and on each setBeautifyTextLayout call; both stay 0
	 * unless set before those run.
	 */
	public static int CANVAS_WIDTH=0;
	public static int CANVAS_HEIGHT=0;
	/**
	 * Hold the last successful stroke or real-time result: the full 65536-int buffer the engine
	 * filled and the count it reported; a failed call leaves both unchanged.
	 */
	public int[] mContourResult=null;
	public int mContourNum=0;
	
	/**
	 * Returns before the engine is ready; nothing here waits for or joins the loader thread, so
	 * engine calls made right after construction may run before loading ends.
	 */
	public BeautifyManager(Context context){
		this.context=context;
		Thread t=new Thread(new Runnable(){
            public void run(){
            	initEngineAndLoadData();
            }
        });
		t.start();
	}
	
	/**
	 * Only initialises the engine: no data file is loaded and no canvas rectangle is set.
	 */
	public BeautifyManager(){
		Thread t=new Thread(new Runnable(){
            public void run(){
	            	BeautifyNative.cbInitEngine();
            }
        });
		t.start();
	}
	
	static void initEngineAndLoadData(){
		BeautifyNative.cbInitEngine();
		InputStream is=null;
		// open db file
		try{
			// The cast requires the asset stream to be an AssetInputStream; available() is only
			// the starting buffer size, and getByteFromInputStream grows the buffer if the stream
			// holds more.
			AssetManager.AssetInputStream ais=(AssetManager.AssetInputStream)context.getAssets().open("ChnTrial.pdb");
			is=ais;
			byte chByteArray[]=getByteFromInputStream(ais,ais.available());
			BeautifyNative.cbLoadPDB(chByteArray.length, chByteArray);
		}catch(Exception ex){
            // The classpath fallback runs only when the asset could not be opened at all; a
            // failure after opening leaves is non-null and skips it.
            if(is==null){
            	URL fs=BeautifyManager.class.getResource("/resource/ChnTrial.pdb");
                try{
                    if(fs!=null){
                    	is=fs.openStream();
                    	byte chByteArray[]=getByteFromInputStream(is,is.available());
                    	BeautifyNative.cbLoadPDB(chByteArray.length, chByteArray);
                    }
                }catch(IOException e){
                	ex.printStackTrace();
                }
            }
        }
		// This also runs when no data file was loaded, so the rectangle is sent after init either
		// way.
		int layoutWidth = CANVAS_WIDTH;
		int layoutHeight = CANVAS_HEIGHT;
		DisplayMetrics dm=new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		// densityDpi divided by 2.54 gives dots per centimetre, truncated by the cast: 320 dpi
		// gives 125.98, sent as 125.
		float ppi = dm.densityDpi/2.54F;
		BeautifyNative.cbSetRect(layoutWidth, layoutHeight,(int)ppi);
	}
	
	//from inputstream to byte[]
	public static byte[] getByteFromInputStream(InputStream is, int filesize){
        // The buffer starts at the caller's size hint; with a hint of 0 the first loop pass grows
        // it at once. A null stream returns null.
        byte[] arr=new byte[filesize];
        if(is!=null){
            int off=0;
            try{
                // Each read appends to arr, growing it when full, until end of stream; the stream
                // is always closed in finally.
                int n;
                while(true){
                    // Growth example: a full 1000-byte array becomes 3024 bytes, so a low hint
                    // only costs extra copies.
                    if(off==arr.length) arr=Arrays.copyOf(arr,arr.length*2+1024);
                    n=is.read(arr,off,arr.length-off);
                    if(n==-1) break;
                    off+=n;
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }finally{
                try{is.close();} catch (IOException e) {e.printStackTrace();}
            }
            // Trims spare capacity so the length equals the bytes read; after a read error it
            // holds whatever arrived before the exception.
            if(off<arr.length) arr=Arrays.copyOf(arr,off);
            Log.v(tag,"[getByteFromInputStream] byte lenght:"+arr.length);
        }
        else
            arr=null;
        return arr;
    }
	//create bitmap from path
	public Bitmap createBmpFromPath(Path pBitmap,Paint paint){
		// The bitmap is sized to the path's bounds truncated to ints; empty bounds give a width or
		// height of 0, which Bitmap.createBitmap rejects with an exception.
		RectF boundf = new RectF();
		pBitmap.computeBounds(boundf, true);
		Canvas c = new Canvas();
		int width  =  (int)boundf.width();
		int height =  (int)boundf.height();
		Log.v(tag,"Width = "+width+", Heigth = "+height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		c.setBitmap(bitmap); 
		// Shifts the caller's Path in place so its top-left corner lands at the bitmap origin; the
		// path stays shifted after return.
		pBitmap.offset(-boundf.left, -boundf.top);
		c.drawPath(pBitmap, paint);
		return bitmap;
	}
	
	/**
	 * Synchronized on this manager. Input is x,y pairs, so the division drops an odd trailing
	 * value. Returns an empty Path when there are no points, the engine returns null, or
	 * resultValue is not 0.
	 */
	synchronized public Path createHTHPathFromPointArray(int[]arrayPointData){
		int contourPointRetNum=65536;//max contour len
		Path result=new Path();
		int resultValue=-1;
		int contourNumRet=0;
		Log.v(tag,"call in the createHTHPathFromPointArray");
		int pointNum=(arrayPointData.length)/2;
		int[] contourPoints = new int[contourPointRetNum];
		Log.v(tag,"[createHandwritePathFromPointArray] pointNum is="+pointNum);
		if ((pointNum!=0)) {
			ReturnInfo rbs = BeautifyNative.cbBeautifyStrokes(arrayPointData, pointNum, contourPoints, contourPointRetNum);
			if(rbs!=null){
				resultValue=rbs.resultValue;
				Log.v(tag,"[createHTHPathFromPointArray]resultValue = "+resultValue);
				contourNumRet=rbs.contourNum;//the number of contour
				Log.v(tag,"[createHTHPathFromPointArray]contourNum = "+contourNumRet);
			}
			if(resultValue==0){
				result =getPathFromContourData(contourPoints,contourNumRet);
				mContourResult = contourPoints;
				mContourNum = contourNumRet;
			}
		}
		return result; 
	}
	
	/**
	 * Same flow as createHTHPathFromPointArray, but through the real-time engine call, without the
	 * synchronized lock and without the zero-point check, so the engine is called even for empty
	 * input.
	 */
	public Path createRealTimePathFromPointArray(int[]arrayPointData){
		int contourPointRetNum=65536;//max contour len
		Path result=new Path();
		int resultValue=-1;
		int contourNumRet=0;
		Log.v("liangdas","call in the realtime");
		int pointNum=(arrayPointData.length)/2;
		int[] contourPoints = new int[contourPointRetNum];
		ReturnInfo rbs = BeautifyNative.cbRealtimeDraw(arrayPointData, pointNum, contourPoints, contourPointRetNum);
		if(rbs!=null){
			resultValue=rbs.resultValue;
			Log.v(tag,"[createHTHPathFromPointArray]resultValue = "+resultValue);
			contourNumRet=rbs.contourNum;//the number of contour
			Log.v(tag,"[createHTHPathFromPointArray]contourNum = "+contourNumRet);
		}
		if(resultValue==0){
			result =getPathFromContourData(contourPoints,contourNumRet);
			mContourResult = contourPoints;
			mContourNum = contourNumRet;
		}
		return result; 
	}
	
	public Path createTTHPathFromUnicodeArray(int []unicodeArr){
		Path result=new Path();
		if(unicodeArr!=null){
			// Four times the stroke buffer: 262144 ints.
			int contourPointRetNum = 256 * 1024;// max contour len
			int[] contourPoints = new int[contourPointRetNum];
			int unicodeNum = unicodeArr.length;
			int resultValue = -1;
			// The result offsets and returned character count are only logged; unlike the stroke
			// methods, this does not update mContourResult or mContourNum.
			ReturnInfo rbt = BeautifyNative.cbBeautifyText(unicodeArr, unicodeNum, 1, 56, 56, contourPoints, contourPointRetNum);
			int contourNumRet = 0;//the number of contour
			if(rbt!=null){
				resultValue = rbt.resultValue;
				Log.v(tag,"[beautifyText]resultValue = "+resultValue);
				contourNumRet=rbt.contourNum;//the number of contour
				Log.v(tag,"[beautifyText]contourNum = "+contourNumRet);
				short retUnicodeNum =  rbt.retUnicodeNum;
				Log.v(tag,"[beautifyText]retUnicodeNum = "+retUnicodeNum);
				
				short retOffsetX =  rbt.retOffsetX,retOffsetY =  rbt.retOffsetY;
				Log.v(tag,"[beautifyText]retOffsetX = "+retOffsetX+", retOffsetY = "+retOffsetY);
			}
			if(resultValue==0)
				result =getPathFromContourData(contourPoints,contourNumRet);
		}
		return result; 
	}
	
	/**
	 * Every element must be a Float or the cast throws; the int cast truncates toward zero, so
	 * 12.9 becomes 12 and -3.7 becomes -3.
	 */
	public int[] getDataFromPointArray(Vector pointArray){
		int []arrayPointData=new int[pointArray.size()];
		Log.v(tag,"[getDataFromPointArray] pointNum is="+pointArray.size());
		for(int i=0;i<pointArray.size();i++){
			arrayPointData[i]=(int)((Float)pointArray.get(i)).floatValue();
		}
		// Logs whole pairs only, so with an odd element count the last value is not printed.
		if(verbose){
			int pnum=arrayPointData.length/2;
			for(int i=0;i<pnum;i++){
				Log.d(tag, "data["+i+"]= ["+arrayPointData[2*i]+", "+arrayPointData[2*i+1]+"]");
			}
		}//verbose
		return arrayPointData;
	}
	
	/**
	 * contourPointsNum is both the number of ints scanned in contourData and the Point pool size;
	 * since each point takes two ints, the pool is larger than any one stroke needs.
	 */
	public Path getPathFromContourData(int []contourData,int contourPointsNum){
		Log.v(tag, "Enter into the getPathFromContourData");
		Log.v(tag,"[getPathFromContourData] contourPointsNum="+contourPointsNum);
		// Points are allocated once and overwritten for each stroke, so every stroke reuses the
		// same pool from index 0.
		Point contourPoints[]=new Point[contourPointsNum];
		Log.v(tag, "create contourPoints");
		for(int i=0;i<contourPointsNum;i++)
			contourPoints[i]=new Point(0,0);
		Log.v(tag, "End the contourPoints");
		BasicBezier mCurBezier;
		Path pathResult=new Path();
		Log.v(tag, "create pathResult");
		pathResult.rewind();
		
		Log.v(tag, "[getPathFromContourData] Begin to enter the while");
		//segregate the contourData to strokes
		int j=0;
		boolean hasmorestrokes=true;
		// Trace: data 10,20,30,40,50,60,70,80,65535,0,65535,65535 with a count of 12 collects four
		// points. The separator turns them into moveTo(10,20) plus
		// cubicTo((30,40),(50,60),(70,80)), j jumps to 10, and the end pair stops both loops.
		while(hasmorestrokes){//parse the strokes
			int pointnum=0;
			mCurBezier=new BasicBezier();
			while(j+1<contourPointsNum){//parse point
				//	end flag : 65535,65535
				if((contourData[j]==65535) && (contourData[j+1]==65535)){
					hasmorestrokes=false;
					break;
				}
				//	sep flag : 65535,0
				if(contourData[j]==65535 && contourData[j+1]==0){
					// A fresh BasicBezier is made for each stroke, so clearPath finds no path yet;
					// setBezierContour then creates it and closes the contour before it is
					// appended.
					mCurBezier.clearPath();
					mCurBezier.setBezierContour(contourPoints,pointnum);
					pathResult.addPath(mCurBezier.getPath());
					j=j+2;
					break;
				}
				// Points are buffered until a separator; if the data ends with no separator or end
				// pair, those points are dropped.
				contourPoints[pointnum].set(contourData[j], contourData[j+1]);
				pointnum++;
				j=j+2;
			}
			// This also ends parsing when the last separator was the final pair; otherwise the
			// outer loop would repeat with an inner loop that never runs.
			if(j+1>=contourPointsNum)
				hasmorestrokes=false;
		}//while
		return pathResult;
	}
	
	public int [] readUnicodeArrayFromString(String urString){
		Log.v(tag,"[readUnicodeArrayFromString] str = "+urString+", length = "+urString.length());
		byte []unicodeArr=(byte[])null;
		try{
			// If the charset were unsupported, the array would stay null and the conversion would
			// return null.
			unicodeArr=urString.getBytes("UTF-16");
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return unicodeByteArrayToIntArray(unicodeArr);
	}
	
	//c+e layout
	public void setBeautifyTextLayout(int height,int width){
		// Spacing scales with height: for height 80, space_w is 10 and space_e is 24. width*0.125
		// goes in the third argument, so width 64 gives 8.
		int space_w = (int) (height*0.125), space_e = (int) (height*0.3);	
		int space_cur_y = 0,space_bot= 0;
		BeautifyNative.cbSetLayout(height, width, (int) (width*0.125), height, space_w, space_e, width, height, width, height, 0, 0,CANVAS_WIDTH, CANVAS_HEIGHT, space_bot, space_cur_y);
	}
	
	public int[] unicodeByteArrayToIntArray(byte[] unicodeArr){
		Log.v(tag,"[unicodeByteArrayToIntArray] begin to call unicodeByteArrayToIntArray");
		if((unicodeArr!=null)){
			// skip the 2-byte byte order mark
			int intLen=Math.max(0,(unicodeArr.length-2)/2);
			// Skips the first two bytes, then builds one int per following byte pair, taking the
			// second byte of the pair as the high byte: bytes 0x41,0x00 give 0x41. Input shorter
			// than 4 bytes gives an empty array.
			int UnicodeIntArray[]=new int[intLen];
			Log.v(tag,"[unicodeByteArrayToIntArray] intLen:"+intLen);
			int i=0;
			for(i=0;i<intLen;i++){
				int shifts0,shift1;
				// Adding 256 to a negative byte recovers its unsigned value, so -1 becomes 255
				// before the shift.
				shift1=(unicodeArr[2*i+3]<0)?(unicodeArr[2*i+3]+256):unicodeArr[2*i+3];
				shift1=shift1<<8;
				shifts0=(unicodeArr[2*i+2]<0)?(unicodeArr[2*i+2]+256):unicodeArr[2*i+2];
				UnicodeIntArray[i]=shift1+shifts0;
			}
			for(i=0;i<intLen;i++){
				Log.v(tag,"[unicodeByteArrayToIntArray] UnicodeIntArray["+i+"] = "+String.format( "0x%x", UnicodeIntArray[i]));
			}
			return UnicodeIntArray;
		}
		else{
			Log.v(tag,"[unicodeByteArrayToIntArray] bytes is null");
			return null;
		}
	}

}
