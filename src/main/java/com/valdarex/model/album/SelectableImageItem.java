package com.valdarex.model.album;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;

import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.common.DisplayUtils;

/**
 * 선택된 앨범에서 첨부할 이미지 정보를 표현하는 모델 클래스입니다.
 * 썸네일 비트맵 리소스의 회수를 지원한다.
 */
public final class SelectableImageItem
{
	// 클래스 필드 - 공유 객체
	/**
	 * 썸네일 경로 조회에 사용하는 Activity. 
	 */
	private static Activity activity;
	/**
	 * 썸네일 로딩에 사용하는 ContentResolver. 
	 */
	private static ContentResolver contentResolver;
	
	// 인스턴스 필드
	/** 
	 * 미디어 저장소의 이미지 아이디. 
	 */
	public int imageId;
	public boolean external;
	/** 
	 * 이미지 원본 파일 경로. 썸네일을 얻지 못한 경우 이 경로로 비트맵을 생성한다.
	 */
	public String fallbackPath;
	/** 
	 * 썸네일 파일 경로. 처음 필요할 때 조회하여 저장한다.
	 */
	public String thumbPath;
	/** 
	 * 썸네일 비트맵. 사용될 때 할당된다. 
	 */
	public Bitmap thumbnail;
	/** Marked in the picker's multi-select mode while the image is in the activity's selected list. */
	public boolean selected;
	
	/** 회수 처리 여부. **/
	private boolean released;
	
	/** 
	 * 공유될 전역 참조 객체를 지정한다. 처음 한 번만 지정된다.
	 * 
	 * @param ownerActivity 소유 activity.
	 */
	public static void init(Activity ownerActivity)
	{
		// Only the first activity is kept. Later calls are ignored, even with a different
		// activity.
		if (activity == null)
		{
			activity = ownerActivity;
			contentResolver = activity.getContentResolver();
		}
	}
	
	/** 
	 * GC에 의해 회수될 때 리소스를 해제한다.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		release();
		super.finalize();
	}
	
	/** 
	 * 경로 정보와 썸네일 리소스를 한 번만 회수한다. 
	 */
	public void release()
	{
		// Runs once. The paths are cleared too, so after release getThumbnail() can only use the
		// media store.
		if (!released)
		{
			released = true;
			thumbPath = null;
			fallbackPath = null;
			thumbnail = BitmapRecycler.recycle(thumbnail);
		}
	}
	
	/**
	 * 현재 객체의 썸네일 비트맵을 반환한다. 값이 없는 경우 사용 시점에 적재한다.
	 * 미디어 저장소의 썸네일, 썸네일 파일, 원본 파일 순서로 시도한다.
	 * 
	 * @return 썸네일 비트맵. 생성에 실패하면 null이다.
	 */
	public Bitmap getThumbnail()
	{
		if (thumbnail == null)
		{
			// 미디어 저장소의 썸네일을 조회한다.
			Bitmap rawBitmap = Thumbnails.getThumbnail(contentResolver, imageId, Thumbnails.MINI_KIND, null);
			
			// A found path is cached in thumbPath. A missing one is queried again on the next
			// call.
			if (rawBitmap == null)
			{
				if (thumbPath == null)
				{
					// 썸네일 경로를 조회한다.
					thumbPath = queryThumbPath(imageId);
				}
				if (thumbPath != null)
				{
					rawBitmap = BitmapLoader.decodeSampledBitmap(thumbPath);
				}
			}
			
			// 썸네일 파일에서도 찾지 못하는 경우	
			if (rawBitmap == null)
			{
				if (fallbackPath != null)
				{
					// 파일의 사이즈를 검토하여 적합한 사이즈의 비트맵을 생성한다.
					rawBitmap = BitmapLoader.decodeSampledBitmap(fallbackPath);
				}
			}
				
			// Every source is cropped to a toolbarHeight square. The raw bitmap is recycled
			// because only the copy is kept.
			if (rawBitmap != null)
			{
				// 정사각형 썸네일을 생성한다.
				thumbnail = ThumbnailUtils.extractThumbnail(rawBitmap, DisplayUtils.toolbarHeight, DisplayUtils.toolbarHeight);
				rawBitmap.recycle();
			}
		}
			
		return thumbnail;
	}
	
	/**
	 * 메모리 가용 공간 확보를 위하여 썸네일 비트맵을 회수한다.
	 */
	public void recycleThumbnail()
	{
		// Leaves released unset and the paths intact, so the thumbnail can be rebuilt later.
		thumbnail = BitmapRecycler.recycle(thumbnail);
	}
	
	/**
	 * 주어진 이미지 아이디에 대한 썸네일 파일 경로를 조회한다.
	 * 
	 * @param imageId 조회 대상 이미지의 아이디.
	 * @return 썸네일 파일 경로. 없는 경우 null을 반환한다.
	 */
	private String queryThumbPath(int imageId)
	{
		String imagePath = null;
		
		final String[] projection = {MediaStore.Images.Thumbnails.DATA};
		// Matches on IMAGE_ID and reads only the first row. No row gives null.
		final Cursor cursor = activity.getContentResolver().query(
				Thumbnails.EXTERNAL_CONTENT_URI, projection, Thumbnails.IMAGE_ID + " = " + imageId, null, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
			}
			DateUtils.closeCursor(cursor);
		}
		
		return imagePath;
	}

	/** The picker rows' name for getThumbnail. */
	public Bitmap loadThumbnail()
	{
		return getThumbnail();
	}

	/** The picker rows' name for recycleThumbnail. */
	public void releaseThumbnail()
	{
		recycleThumbnail();
	}
}
