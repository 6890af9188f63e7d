/*
 * Builds a closed Android Path from a point array: the first point starts the contour and each
 * later group of four slots gives one cubic segment.
 */
package com.caltevan.HwBeautify;

import android.graphics.Path;
import android.graphics.Point;
import android.util.Log;

public class BasicBezier{
	private final String tag="CB::Calligraphy"; 
	private boolean stopAtZeroPoint=true;
	private Path path;
	
	public void clearPath(){
		if(path!=null)
			path.rewind();
		Log.v(tag,"[BasicBezier] clearPath();");
	}
	
	public Path getPath(){
		return path;
	}
	
	public void setBezierContour(Point p[],int pnum){
		if(path==null)
			path=new Path();
		if(pnum<=p.length){
			int i=0;
			path.moveTo(p[0].x, p[0].y);
			Log.v(tag,"[BasicBezier] setBezierContour(); moveTo("+p[0].x+","+p[0].y+"), length:"+pnum);
			// Slots i, i+1 and i+2 are two control points and an end point; slot i+3 is not read.
			for(i=1;i<pnum;i+=4){
				// a (0,0) point marks the end of the contour
				if(stopAtZeroPoint && p[i].x==0 && p[i].y==0){
					i+=4;
					break;
				}
				path.cubicTo(p[i].x, p[i].y, p[i+1].x, p[i+1].y, p[i+2].x, p[i+2].y);
			}
			path.close();
		}
	}
}
