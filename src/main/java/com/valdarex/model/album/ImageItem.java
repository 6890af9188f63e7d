package com.valdarex.model.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images.Thumbnails;

import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.common.DisplayUtils;

/**
 * 이미지 첨부를 위한 앨범(버킷) 목록의 모델 클래스입니다.
 * 썸네일 비트맵 리소스의 회수를 지원한다.
 */
public final class ImageItem
{
	// 클래스 필드 - 공유 객체
	/**
	 * 썸네일 조회에 사용하는 Activity. 
	 */
	public static Activity activity;
	
	// 인스턴스 필드
	/** 미디어 저장소의 버킷 아이디. **/
	public String bucketId;
	/** 버킷의 디스플레이 명. */
	public String displayName;
	/** 버킷의 대표 이미지 경로. */
	public String path;
	/** 대표 이미지 경로(path)로부터 구한 상위 경로. */
	public String cameraAlbum;
	/** 버킷에 속한 이미지의 수. **/
	public int imageCount;
	/** 
	 * 리스트에 보여질 썸네일 이미지. 없을 수도 있다.
	 */
	public Bitmap thumbnail;
	
	/**
	 * 썸네일 조회에 사용하는 대표 이미지의 아이디.
	 */
	public String firstImageId;
	/**
	 * 대표 이미지의 썸네일 파일 경로.
	 * @see #getThumbnail()
	 */
	public String firstPhotoPath;
	
	/** 회수 처리 여부. **/
	private boolean recycled;
	
	/** 
	 * GC에 의해 회수될 때 썸네일 리소스를 해제한다.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		releaseThumbnail();
		super.finalize();
	}
	
	/** 
	 * 썸네일 리소스를 한 번만 회수한다. 
	 */
	public void releaseThumbnail()
	{
		// The flag makes the release run once, even when it is called both directly and from
		// finalize().
		if (!recycled)
		{
			recycled = true;
			thumbnail = BitmapRecycler.recycle(thumbnail);
		}
	}
	
	/**
	 * 현재 객체의 썸네일 비트맵을 반환한다. 값이 없는 경우 사용 시점에 적재한다.
	 * 미디어 저장소의 썸네일, 썸네일 파일, 대표 이미지 파일 순서로 시도한다.
	 * 
	 * @return 썸네일 비트맵. 생성에 실패하면 null이다.
	 */
	public Bitmap getThumbnail()
	{
		// The fallback order is the media store by image id, then the thumbnail file, then the
		// representative image.
		if (thumbnail == null)
		{
			Bitmap bitmap = null;
			
			if (this.firstImageId != null)
			{
				// An id that does not parse gives 0 and skips the media store lookup.
				final int imageId = DateUtils.parseIntOrDefault(this.firstImageId, 0);
					
				// activity must already be set; the AlbumLoader constructor sets it.
				if (imageId != 0)
				{
					// 미디어 저장소의 썸네일을 조회한다.
					thumbnail = Thumbnails.getThumbnail(activity.getContentResolver(), imageId, Thumbnails.MINI_KIND, null);
				}
				
				// A media store thumbnail is returned as is, without the square crop below.
				if (thumbnail != null)
				{
					return thumbnail;
				}
			}
			
			if (this.firstPhotoPath != null)
			{
				// 파일의 사이즈를 검토하여 적합한 사이즈의 비트맵을 생성한다.
				bitmap = BitmapLoader.decodeSampledBitmap(this.firstPhotoPath);
			}
			
			if (bitmap == null)
			{
				if (this.path != null)
				{
					// 파일의 사이즈를 검토하여 적합한 사이즈의 비트맵을 생성한다.
					bitmap = BitmapLoader.decodeSampledBitmap(this.path);
				}
			}
			
			if (bitmap != null)
			{
				// Cropped to a toolbarHeight square. The decoded source is recycled because only
				// the copy is kept.
				thumbnail = ThumbnailUtils.extractThumbnail(bitmap, DisplayUtils.toolbarHeight, DisplayUtils.toolbarHeight);
				bitmap.recycle();
			}
		}
		
		return thumbnail;
	}

	/**
	 * 메모리 가용 공간 확보를 위하여 thumbnail 비트맵을 회수한다.
	 */
	public void recycleThumbnail()
	{
		// Unlike releaseThumbnail(), this does not set the flag, so the next getThumbnail()
		// reloads the image.
		thumbnail = BitmapRecycler.recycle(thumbnail);
	}

	/** The picker rows' name for getThumbnail. */
	public Bitmap loadThumbnail()
	{
		return getThumbnail();
	}
}
