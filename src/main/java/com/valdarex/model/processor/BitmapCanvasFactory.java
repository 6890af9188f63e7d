package com.valdarex.model.processor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.util.Pair;
import android.view.View;

/**
 * 비트맵과 캔버스를 생성한다.
 *
 */
public final class BitmapCanvasFactory {

	// 캔버스에 그리기 용 parameters
    protected final static Rect srcRect = new Rect();
    /**
     * Shared scratch rectangles are overwritten by every draw call, so these methods must not run
     * concurrently.
     */
    protected final static Rect dstRect = new Rect();

	/**
	 * 캔버스에 비트맵의 일부만 그린다.
	 * 
	 * @param g	대상 캔버스
	 * @param x	canvas x position
	 * @param y	canvas y position
	 * @param width	width to draw
	 * @param height	height to draw
	 * @param image	이미지
	 * @param offsetX	x offset
	 * @param offsetY	y offset
	 * @param paint	페인트
	 */
    public static void drawBitmapRegion(final Canvas g, 
    									final int x, 
    									final int y, 
    									final int width, 
    									final int height, 
    									final Bitmap image, 
    									final int offsetX, 
    									final int offsetY, 
    									final Paint paint) {
    	// Source and destination are the same size, so the region is copied unscaled from
    	// (offsetX, offsetY) to (x, y).
    	srcRect.set(offsetX, offsetY, offsetX + width, offsetY + height);
        dstRect.set(x, y, x + width, y + height);
        g.drawBitmap(image, srcRect, dstRect, paint);
    }

    /**
     * 캔버스에 비트맵을 그린다.
     * 
     * @param g	대상 캔버스
     * @param x	canvas x position
     * @param y	canvas y position
     * @param width	width to draw
     * @param height	height to draw
     * @param image	비트맵
     * @param paint	페인트
     */
    public static void drawBitmap(final Canvas g, 
    							final int x, 
    							final int y, 
    							final int width, 
    							final int height, 
    							final Bitmap image, 
    							final Paint paint) {
    	// The whole image is scaled to fit width x height.
    	srcRect.set(0, 0, image.getWidth(), image.getHeight());
        dstRect.set(x, y, x + width, y + height);
        g.drawBitmap(image, srcRect, dstRect, paint);
    }

	/**
	 * 그릴 수 있는 형태의 비트맵을 생성한다. 안드로이드는 생성된 비트맵에서 게터로 캔버스를 바로 구할 수 없어서 
	 * 비트맵과 캔버스를 묶어서 생성하는 방안을 제시한다. 이 함수는 이러한 추천안을 따르는 함수이다.
	 * 
	 * @param width	가로 크기
	 * @param height	세로 크기
	 * @param bgColor	배경색
	 * 
	 * @return	생성된 비트맵과 비트맵을 그릴 수 있는 캔버스
     * 			(first is Bitmap, second is Canvas)
	 */
	public static Pair createCanvasBitmap(int width, int height, int bgColor) {
		// ARGB_8888 uses 4 bytes per pixel: 100 x 100 takes 40,000 bytes.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A new bitmap starts transparent, so bgColor 0 skips the fill. fillRect takes corner
		// coordinates, so (0, 0, width, height) covers the whole bitmap.
		if(bgColor != 0) {
			final Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(bgColor);
			fillRect(canvas, 0, 0, width, height, paint);
		}
		return new Pair(bitmap, canvas);
	}

	/**
	 * 분할 채우기 한다.
	 * 
	 * @param g	캔버스
	 * @param image	분할 타일용 이미지
	 * @param x1	채우기 시작 좌표 x
	 * @param y1	채우기 시작 좌표 y
	 * @param x2	채우기 끝 좌표 x
	 * @param y2	채우기 끝 좌표 y
	 */
	public static void tileBitmap(Canvas g, Bitmap image, int x1, int y1, int x2, int y2) {
        final int imgWidth	= image.getWidth();
        final int imgHeight = image.getHeight();
        final int startX	= x1;
        int x = startX;
        int y = y1;

        // for full-height rows
        while(y + imgHeight < y2) {
            while(x + imgWidth < x2) {
            	g.drawBitmap(image, x, y, null);
            	x += imgWidth;
            }
        	drawBitmapRegion(g, x, y, x2 - x, imgHeight, image, 0, 0, null);
        	y += imgHeight;
        	x = startX;
        }
        // for bottom row (clipped height)
        final int h = y2 - y;
        while(x + imgWidth < x2) {
        	drawBitmapRegion(g, x, y, imgWidth, h, image, 0, 0, null);
        	x += imgWidth;
        }
    	drawBitmapRegion(g, x, y, x2 - x, h, image, 0, 0, null);
	}

	/**
	 * 비트맵을 디코딩하고 Drawable을 생성한다. (Bitmap은 메모리 소비가 크므로 유의)
	 * 
	 * @param resources	자원
	 * @param resId	리소스 아이디
	 * 
	 * @return BitmapDrawable
	 */
	public static BitmapDrawable decodeDrawable(Resources resources, int resId) {
		// Returns null when decoding fails.
		final Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
		return toTiledDrawable(bitmap);
	}

	/**
	 * resource 폴더에서 로드한 BitmapDrawable에 타일 모드를 적용하여 반환한다.
	 * 
	 * @param resId	리소스 아이디
	 * 
	 * @return	BitmapDrawable
	 */
	public static BitmapDrawable loadBitmapDrawable(int resId) {
		final Bitmap bitmap = ResourceHelper.loadBitmap(resId);
		return toTiledDrawable(bitmap);
	}

	public static BitmapDrawable toTiledDrawable(Bitmap bitmap) {
        BitmapDrawable drawable = null;
        if(bitmap != null) {
        	drawable = new BitmapDrawable(bitmap);
            // Repeats on both axes, so the image tiles when its bounds exceed the bitmap.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return drawable;
	}

	/**
	 * 영역을 채운다.
	 * 
	 * @param g  오프스크린
	 * @param x1	채우기 시작 좌표 x
	 * @param y1	채우기 시작 좌표 y
	 * @param x2	채우기 끝 좌표 x
	 * @param y2	채우기 끝 좌표 y
	 * @param paint	페인트
	 */
	public static void fillRect(Canvas g, int x1, int y1, int x2, int y2, Paint paint) {
		// Takes corner coordinates (x2, y2), not width and height.
		g.drawRect(new Rect(x1, y1, x2, y2), paint);
	}

	/**
	 * 영역을 채운다.
	 * 
	 * @param g  오프스크린
	 * @param x1	채우기 시작 좌표 x
	 * @param y1	채우기 시작 좌표 y
	 * @param x2	채우기 끝 좌표 x
	 * @param y2	채우기 끝 좌표 y
	 * @param color	색상 (0xaarrggbb)
	 */
	public static void fillRect(Canvas g, int x1, int y1, int x2, int y2, int color) {
		fillRect(g, new Rect(x1, y1, x2, y2), color);
	}

	/**
	 * 영역을 채운다.
	 * 
	 * @param g  오프스크린
	 * @param rect	Rect
	 * @param color	색상 (0xaarrggbb)
	 */
	public static void fillRect(Canvas g, Rect rect, int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		g.drawRect(rect, paint);
	}

	/**
	 * 외곽선이 있는 글씨를 쓴다.
	 * 
	 * @param g	대상 캔버스
	 * @param text	그릴 글씨
	 * @param x	시작 좌표 x
	 * @param y	시작 좌표 y
	 * @param paint	페인트
	 * @param outlinePaint	외곽선 페인트
	 * @param dblLine	이중선 글꼴 적용 여부
	 */
	public static void drawOutlinedText(Canvas g, 
			String text, 
			int x, 
			int y, 
			Paint paint, 
			Paint outlinePaint, 
			boolean dblLine) {
		// These are the eight neighbours around (x, y). The outline is drawn first so the fill
		// lands on top.
		final int[][] offsets = new int[][]{{0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, 
				{0, -1}, {1, -1}, {1, 0}, {1, 1}};
		if(dblLine) {
			for(int i = 0; i < 8; i++) {
			    g.drawText(text, x + offsets[i][0], y + offsets[i][1], outlinePaint);
			    // x shifts by one after the {1, -1} offset, so the last two outline passes sit one
			    // pixel further right. Together they surround the two fill passes at the original
			    // x and x + 1.
			    if(i == 5) x += 1;
			}
			g.drawText(text, x, y, paint);	// + weight
			g.drawText(text, x - 1, y, paint);	// + weight
		} else {
			for(int i = 0; i < 8; i++) {
			    g.drawText(text, x + offsets[i][0], y + offsets[i][1], outlinePaint);
			}
			g.drawText(text, x, y, paint);
		}
	}

	/**
	 * 그리기(뷰를 비트맵으로 +필요하면 배경을 채운다)
	 * 
	 * @param view	대상 뷰
	 * @param x	x
	 * @param y	y
	 * @param width	width
	 * @param height	height
	 * @param bgColor	배경색
	 * 
	 * @return	캡처된 비트맵
	 */
	public static Bitmap captureView(View view, int x, int y, int width, int height, int bgColor) {
		Bitmap bitmap = null;
		if(view != null) {
			Pair pair = createCanvasBitmap(width, height, 0);
			if(pair != null) {
				// The background is filled before the view draws, so the view paints over it. The
				// view draws from its own origin into a width x height bitmap.
				if(bgColor != 0) {
					fillRect((Canvas)pair.second, 0, 0, width, height, bgColor);
				}
				view.draw((Canvas)pair.second);
				bitmap = (Bitmap)pair.first;
			}
		}
		return bitmap;
	}

	/**
	 * Exif 로부터 회전 각도를 구한다. 
	 * 
	 * @param filePath	이미지 파일 경로
	 * 
	 * @return	회전 각도 (-1이면 판단 보류)
	 */
	public static int getExifRotation(String filePath) {
		// -1 is kept only when reading the file throws. Normal, mirrored and undefined
		// orientations give 0.
		int rotation = -1;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			if(exif != null) {
				switch(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 
						ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
				default:
					rotation = 0;
					break;
				}
			}
		} catch(Exception e) {
		}
		return rotation;
	}

	/**
	 * Bitmap을 degree 만큼 회전한다.
	 * 
	 * @param degree	회전 각도
	 */
	public static Bitmap rotateBitmap(Bitmap src, int degree) {
		Bitmap result = null;
		// For 0 degrees or a null source, the same object is returned. Otherwise a new filtered
		// bitmap is created, with width and height swapped for 90 and 270.
		if(degree != 0 && src != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate((float)degree);
			result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		} else {
			result = src;
		}
		return result;
	}

	/**
	 * Bitmap을 가로 대칭시킨다.
	 * 
	 * @param src Source bitmap
	 * 
	 * @return Modified bitmap
	 */
	public static Bitmap flipHorizontal(final Bitmap src) {
		Matrix matrix = new Matrix();
		// createBitmap translates the mirrored result back into positive coordinates. Filtering is
		// off, so pixels stay exact.
		matrix.setScale(-1, 1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
	}

	/**
	 * Bitmap을 세로 대칭시킨다.
	 * 
	 * @param src Source bitmap
	 * 
	 * @return Modified bitmap
	 */
	public static Bitmap flipVertical(final Bitmap src) {
		Matrix matrix = new Matrix();
		matrix.setScale(1, -1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
	}

	// Names the screens call for the methods above.

	public static Pair create(int width, int height, int bgColor) {
		return createCanvasBitmap(width, height, bgColor);
	}

	public static Pair createBitmapCanvas(int width, int height, int bgColor) {
		return createCanvasBitmap(width, height, bgColor);
	}

	public static Bitmap rotate(Bitmap src, int degree) {
		return rotateBitmap(src, degree);
	}

	public static int getRotation(String filePath) {
		return getExifRotation(filePath);
	}

	public static BitmapDrawable loadDrawable(int resId) {
		return loadBitmapDrawable(resId);
	}

	public static BitmapDrawable createDrawable(int resId) {
		return loadBitmapDrawable(resId);
	}

	public static BitmapDrawable loadDrawable(Resources resources, int resId) {
		return decodeDrawable(resources, resId);
	}

	public static BitmapDrawable createTileBackground(Resources resources, int resId) {
		return decodeDrawable(resources, resId);
	}

	public static void drawCellBackground(Canvas g, int x, int y, int width, int height, Bitmap image,
			int offsetX, int offsetY, Paint paint) {
		drawBitmapRegion(g, x, y, width, height, image, offsetX, offsetY, paint);
	}

	public static void drawTiledBitmap(Canvas g, int x, int y, int width, int height, Bitmap image,
			int offsetX, int offsetY, Paint paint) {
		drawBitmapRegion(g, x, y, width, height, image, offsetX, offsetY, paint);
	}

	public static void drawText(Canvas g, String text, int x, int y, Paint paint, Paint outlinePaint,
			boolean dblLine) {
		drawOutlinedText(g, text, x, y, paint, outlinePaint, dblLine);
	}

	/** Fills width x height at (x, y) with color (the picture canvas filled with a picked colour). */
	public static void draw(Canvas g, int x, int y, int width, int height, int color) {
		fillRect(g, x, y, x + width, y + height, color);
	}
}
