package com.valdarex.model.album;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;

import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/** 
 * 미디어 저장소의 앨범 및 이미지 목록을 조회하는 모델 클래스입니다.  
 */
public final class AlbumLoader
{
	// 시스템 상수
	/** 앨범 목록을 조회한 상태. **/
	private final byte stateIdle = 1;
	/** 앨범의 이미지 목록을 조회한 상태. **/
	private final byte stateBusy = 2;
	/** 현재 상태. **/
	private int state;
	
	/**
	 * 앨범의 이미지 목록을 조회한 상태인지 여부를 반환한다.
	 */
	public final boolean isBusy()
	{
		return state == stateBusy;
	}
	
	// 리스트 정보
	/** 
	 * 디바이스의 앨범(ImageItem) 목록.
	 */
	private ArrayList albums;
	/** 버킷 아이디별 앨범(ImageItem). 중복 앨범을 걸러내기 위해 사용된다. */
	private HashMap albumMap;
	/** 선택된 앨범의 이미지(SelectableImageItem) 목록. */
	private ArrayList albumImages;
	
	// 현재 정보
	/** 
	 * 현재 선택된 앨범. loadImages()에서 지정된다.
	 */
	private ImageItem currentAlbum;
	
	// 기능 변수
	/** 초기 로딩 여부를 나타낸다. **/
	private boolean loaded;
	/** 참조 객체. **/
	private Activity activity;
	
	/** 
	 * 참조 객체를 받아 생성한다. 
	 * 
	 * @param activity 참조 객체.
	 */
	public AlbumLoader(Activity activity)
	{
		this.activity = activity;
		// Sets the static activity both item classes use for thumbnails. SelectableImageItem keeps
		// only the first one it receives.
		ImageItem.activity = activity;
		SelectableImageItem.init(activity);
		this.albumMap = new HashMap();
		this.albums = new ArrayList();
		this.albumImages = new ArrayList();
	}
	
	/**
	 * 현재 album을 설정한다. 
	 * 
	 * @param currentAblum 로딩될 album 지정 객체.
	 */
	public void setCurrentAlbum(ImageItem currentAblum)
	{
		this.currentAlbum = currentAblum;
	}
	
	/**
	 * 로딩된 album list 객체 (ImageItem 클래스 객체들)를 반환한다.
	 * 
	 * @return 로딩된 album list 객체. Camera, DCIM, kakaoTalk, Screenshots 앨범이 앞에 배치된다.
	 * @see #loadAlbums()
	 */
	public ArrayList getAlbums()
	{
		return albums;
	}
	
	/**
	 * 선택된 album image 목록(SelectableImageItem 클래스 객체들)을 반환한다.
	 * 
	 * @return 선택된 album image 목록. _id DESC 순서로 정렬된다.
	 * @see #loadImages(ImageItem)
	 */
	public ArrayList getAlbumImages()
	{
		return albumImages;
	}
	
	/**
	 * 미디어 저장소의 이미지를 버킷별로 묶어 앨범 목록을 적재한다.
	 * 앨범은 이미지 개수 내림차순으로 정렬되고, Camera, DCIM, kakaoTalk, Screenshots 앨범은 맨 앞에 배치된다.
	 * 한 번 적재된 후에는 다시 조회하지 않는다.
	 * 
	 * @return 적재된 album 목록 리스트 크기. 조회 결과 없는 경우 0을 반환한다.
	 */
	public int loadAlbums()
	{
		// Every call marks the idle state, including calls that return the cached list.
		this.state = this.stateIdle;
		
		if (this.loaded)
		{
			return albums.size();
		}
		
		// Set before querying, so a null or empty result is not retried. Later calls return the
		// cached size.
		this.loaded = true;
		
		int count = 0;
		
		final String[] projection = new String[] {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
		
		// Sorted by _ID DESC, so the first row seen for each bucket is its newest image. That row
		// supplies path and firstImageId.
		final Cursor cursor = activity.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
		if (!albumMap.isEmpty())
		{
			this.albumMap.clear();
		}
		
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					final String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
					
					ImageItem ImageItem = (ImageItem) albumMap.get(bucketId);
					
					if (ImageItem == null)
					{
						ImageItem = new ImageItem();
						// The count starts at 1 for the row that created the album. Each later row
						// of the same bucket adds one.
						ImageItem.imageCount = 1;
						ImageItem.bucketId = bucketId;
						ImageItem.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
						ImageItem.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						ImageItem.cameraAlbum = FileUtils.getParentPath(ImageItem.path);
						// This runs an extra pair of queries once per new bucket, not once per
						// image.
						ImageItem.firstPhotoPath = findFirstImagePath(bucketId);
						ImageItem.firstImageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						this.albums.add(ImageItem);
						this.albumMap.put(bucketId, ImageItem);
					}
					else
					{
						++ImageItem.imageCount;
					}
				}
				while (cursor.moveToNext());
			}
			
			DateUtils.closeCursor(cursor);
			
			count = this.albums.size();
			
			// With a single album there is nothing to reorder.
			if (count > 1)
			{
				// 목록 최상위로 이동할 우선 순위 앨범명
				final ImageItem picture = takeAlbum("Camera");
				final ImageItem dcim = takeAlbum("DCIM");
				final ImageItem kakaoTalk = takeAlbum("kakaoTalk");
				final ImageItem screenshots = takeAlbum("Screenshots");
				
				// 앨범 목록 정렬
				if (count > 1)
				{
					Collections.sort(this.albums, new AlbumCountComparator());
				}
				
				// 우선 순위 앨범명에 해당하는 목록을 최상위로 이동
				if (screenshots != null)
				{
					// Inserted at index 0 in reverse, which leaves Camera, DCIM, kakaoTalk,
					// Screenshots at the top in that order.
					this.albums.add(0, screenshots);
				}
				if (kakaoTalk != null)
				{
					this.albums.add(0, kakaoTalk);
				}
				if (dcim != null)
				{
					this.albums.add(0, dcim);
				}
				if (picture != null)
				{
					this.albums.add(0, picture);
				}
			}
		}
		
		return count;
	}
	
	/**
	 * 현재 로딩된 앨범 목록에서 주어진 앨범명의 항목을 꺼내어 반환한다.
	 * 목록의 뒤에서부터 찾으며, 찾은 항목은 목록에서 제거된다.
	 * 
	 * @param displayName 추출될 앨범명.
	 * @return 추출된 앨범. 없는 경우 null을 반환한다. 
	 */
	private ImageItem takeAlbum(String displayName)
	{
		ImageItem item;
		
		// Searches from the end and removes only the first match found. A second album with the
		// same name stays in the count order.
		for (int i = this.albums.size() - 1; i >= 0; --i)
		{
			item = (ImageItem) this.albums.get(i);
			if (item != null)
			{
				if (DateUtils.equalsIgnoreCaseOrDefault(item.displayName, displayName, false))
				{
					// 리스트로부터 해당 아이템을 제거 후 함께 반환한다.
					this.albums.remove(i);
					return item;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 이미지 목록의 각 항목 리소스를 회수하고 목록을 비운다.
	 */
	public void releaseImages()
	{
		if (!this.albumImages.isEmpty())
		{
			// Each item's bitmap and paths are released before the list is cleared.
			for (Iterator iter = this.albumImages.iterator(); iter.hasNext();)
			{
				((SelectableImageItem) iter.next()).release();
			}
			this.albumImages.clear();
		}
	}
	
	/**
	 * 주어진 앨범의 이미지 목록을 조회하여 적재한다.
	 * 기존 이미지 목록은 먼저 회수되며, 썸네일은 이곳에서 로딩하지 않는다.
	 * 
	 * @param imageItem 조회 대상 앨범.
	 * @return 적재된 이미지 목록 크기. 조회 결과 없는 경우 0을 반환한다.
	 */
	public int loadImages(ImageItem imageItem)
	{
		final String[] projection = new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		
		// 조회 이전에 기존 객체들에 대한 회수를 시도한다.
		releaseImages();
		this.currentAlbum = imageItem;
		// Stays busy until the next loadAlbums() call.
		this.state = stateBusy;
		
		// Newest images come first (_ID DESC). Thumbnails are not loaded here.
		final Cursor cursor = activity.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.BUCKET_ID + " = " + imageItem.bucketId, null, MediaStore.Images.Media._ID + " DESC");
		
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					final int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					final int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					
					SelectableImageItem selectableImageItem = new SelectableImageItem();
					selectableImageItem.imageId = cursor.getInt(idIndex);
					selectableImageItem.fallbackPath = cursor.getString(pathIndex);
					this.albumImages.add(selectableImageItem);
				}
				while (cursor.moveToNext());
			}
			
			DateUtils.closeCursor(cursor);
		}
		
		return this.albumImages.size();
	}
	
	/**
	 * 버킷의 첫 이미지에 대한 썸네일 파일 경로를 조회한다.
	 * 
	 * @param bucketId 조회 대상 버킷 아이디.
	 * @return 썸네일 파일의 경로. 없는 경우 null을 반환한다.
	 */
	private String findFirstImagePath(String bucketId)
	{
		String imagePath = null;
		// 0 means no image was found, which skips the thumbnail query.
		int imageId = 0;
		{
			final String[] projection = new String[] {MediaStore.Images.Media._ID};
			// No sort order is given, so which image of the bucket comes first is left to the
			// provider.
			final Cursor __cursor__ = activity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.BUCKET_ID + " = " + bucketId, null, null);
			
			if (__cursor__ != null)
			{
				if (__cursor__.moveToFirst())
				{
					final int idIndex = __cursor__.getColumnIndex(MediaStore.Images.Media._ID);
					imageId = __cursor__.getInt(idIndex);
				}
				
				DateUtils.closeCursor(__cursor__);
			}
		}
		
		// 찾은 이미지의 썸네일 경로를 조회한다.
		if (imageId != 0)
		{
			// Looks up the thumbnail file path, not the image path. Gives null when the image has
			// no thumbnail row.
			final String[] projection = new String[] {MediaStore.Images.Thumbnails.DATA};
			final Cursor __cursor__ = activity.getContentResolver().query(
					Thumbnails.EXTERNAL_CONTENT_URI, projection, Thumbnails.IMAGE_ID + " = " + imageId, null, null);
			
			if (__cursor__ != null)
			{
				if (__cursor__.moveToFirst())
				{
					final int columnIndex = __cursor__.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
					// A -1 column index is skipped rather than read.
					if (columnIndex != -1)
					{
						imagePath = __cursor__.getString(columnIndex);
					}
				}
				DateUtils.closeCursor(__cursor__);
			}
		}
		
		return imagePath;
	}
}
