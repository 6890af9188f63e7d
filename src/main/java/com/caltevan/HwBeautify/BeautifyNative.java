/*
 * Java front end to the native CBJni library. The static block loads the library when the class
 * loads, and the public cb methods forward their arguments to the matching native declarations.
 * Beyond forwarding, they only keep a Java-side initialised flag, lock stroke beautifying on the
 * class, cast object results to ReturnInfo and log style parameters.
 */
package com.caltevan.HwBeautify;

import android.content.res.AssetManager;
import android.util.Log;

public class BeautifyNative {

	/**
	 * True only after a cbInitEngine call that returned 0, and until cbCloseEngine; calling the
	 * native methods directly does not touch it.
	 */
	static private boolean engineInitialized;
	static {
        // If loading fails, the error is only logged, and any later native call throws
        // UnsatisfiedLinkError.
        try{
        	System.loadLibrary("CBJni");
        }catch(UnsatisfiedLinkError uex) {
            Log.e("CB::BeautifyNative", "WARNING: Could not load libjni_secime natives");
        }
		engineInitialized=false;
	}
	
    static native int nativeCBInitEngine();
    static native void nativeCBCloseEngine();
    static native int nativeCBLoadGHBEx(Object assetManager);
    static native int nativeCBLoadGHB(int size, byte []data);
    static native int nativeCBLoadPDBEx(Object assetManager);
    static native int nativeCBLoadPDB(int size, byte []data);
    static native int nativeCBSetPDBSize(int size);
    static native int nativeCBSetGHBSize(int size);
    static native Object nativeCBBeautifyStrokes(int strok[], int strokLen, int result[], int resultLen);
    static native Object nativeCBBeautifyText(int unicode[], int unicodeNum, int mode, int width, int height, int result[], int resultLen);
    static native int nativeCBSetCbRect(int width, int height, int wdpi);
    static native int nativeCBSetStyle(int styleId);
    static native int nativeCBGetStyleParams(int sytleId, int[]param);
    static native Object nativeCBRealtimeDraw(int strok[], int strokLen, int result[], int resultLen);
    static native int nativeCBSetStyleParam(int id, int paramValue);
    static native int nativeCBGetStyleParam(int silleId, int sliId);
 
    static native int nativeCBSetSlantValue(int value);
    static native int nativeCBGetSlantDir();
   
    static native int nativeCBSetLayout(int charHeight, int charSpaceWidth, int charSpaceHeight, int lineSpaceHeight, int lineSpaceWidth
            ,int paragraphSpaceHeight, int lineHeight, int pageHeight, int pageWidth,int layoutWidth, int urLineMargin, int urMargin,
            int urLayoutWidth,int urLayoutHeight, int left_bottom_margin, int left_current_margin);

      
    /**
     * A non-zero return leaves the flag as it was, so a failed re-init after a good one still
     * reports initialised.
     */
    public static int cbInitEngine(){
    	int ret = nativeCBInitEngine();
    	if(ret==0)
    		engineInitialized=true;
    	return ret;
    }
    
    public static boolean cbIsEngineinitialized(){
    	return engineInitialized;
    }
    
    /**
     * Clears the flag whatever the native close does.
     */
    public static void cbCloseEngine(){
    	nativeCBCloseEngine();
    	engineInitialized=false;
    }
    
    public static int cbLoadGHBEx(AssetManager am){
    	return nativeCBLoadGHBEx(am);
    }
    
    public static int cbLoadGHB(int size, byte data[]){
    	return nativeCBLoadGHB(size,data);
    }
    
    public static int cbLoadPDBEx(AssetManager am){
    	return nativeCBLoadPDBEx(am);
    }
    
    public static int cbLoadPDB(int size, byte data[]){
    	return nativeCBLoadPDB(size,data);
    }

    public static int cbSetPDBSize(int size){
    	return nativeCBSetPDBSize(size);
    }
    
    public static int cbSetGHBSize(int size){
    	return nativeCBSetGHBSize(size);
    }
    
    /**
     * Static synchronized, so stroke beautifying calls run one at a time on the class lock; the
     * other engine calls here take no lock. The cast throws ClassCastException if the native side
     * returns anything other than a ReturnInfo or null.
     */
    public static synchronized ReturnInfo cbBeautifyStrokes(int strok[], int strokLen, int result[], int resultLen){
    		return (ReturnInfo)nativeCBBeautifyStrokes(strok,strokLen,result,resultLen); 
    }
    /**
     * Not synchronized; the same cast rule applies, and a null native result reaches callers as
     * null.
     */
    public static ReturnInfo cbBeautifyText(int unicode[], int unicodeNum, int mode, int width, int height, int result[], int resultLen){
    		return (ReturnInfo)nativeCBBeautifyText(unicode,unicodeNum,mode,width,height,result,resultLen);
    }

    public static int cbSetRect(int width, int height, int wdpi){
    	return nativeCBSetCbRect(width,height,wdpi);
    }
    
    public static int cbSetStyle(int styleId){
    	return nativeCBSetStyle(styleId);
    }
    
    /**
     * param must hold at least six ints, or the logging line throws ArrayIndexOutOfBoundsException
     * after the native call has already run.
     */
    public static int cbGetStyleParams(int sytleId, int []param){
    	int ret = nativeCBGetStyleParams(sytleId,param);
    	Log.d("CB::BeautifyNative","cbGetStyleParams, styleId = "+sytleId);
    	Log.d("CB::BeautifyNative","cbGetStyleParams, Caoshu = "+param[0]+",bimai = "+param[1]+",qingbi = "+param[2]+",lianmian = "+param[3]+",kuandu = "+param[4]+",yiyang = "+param[5]);
    	return ret;
    }
    
    /**
     * Takes the same buffer arguments as cbBeautifyStrokes, but without its class lock.
     */
    public static ReturnInfo  cbRealtimeDraw(int []point, int pointLen, int result[], int resultLen){
    		return (ReturnInfo)nativeCBRealtimeDraw(point,pointLen,result,resultLen);
    }
    
    public static int cbSetStyleParam(int id, int paramValue){
    	return nativeCBSetStyleParam(id,paramValue);
    }
    
    public static int cbGetStyleParam(int silleId, int sliId){
    	return nativeCBGetStyleParam(silleId,sliId);
    }
    
    public static int cbSetSlantValue(int value){
    	return nativeCBSetSlantValue(value);
    }
    
    public static int cbGetSlantDirection(){
    	return nativeCBGetSlantDir();
    }
    
  //set the data for text layout
    public static int cbSetLayout(int char_h, int char_s, int char_v, int line_s, int line_v
            ,int paragragh_s, int line_h, int page_h, int page_w,int layout_w, int margin_l, int margin_r,
            int override_w,int override_h, int left_bottom_margin, int left_current_margin){
    		// Arguments go over in the same positional order and only the parameter names differ
    		// from the native declaration, so reordering either list changes their meaning.
    		int ret = nativeCBSetLayout(char_h,char_s,char_v,line_s,line_v,paragragh_s,line_h,page_h,page_w,
    				layout_w,margin_l,margin_r,override_w,override_h,left_bottom_margin,left_current_margin);
    	return ret;
    }
}
