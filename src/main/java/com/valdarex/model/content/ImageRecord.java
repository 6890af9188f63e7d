/*
 * Keeps an image sub-memo item as a row in ctnt_img plus two files on disk: the source JPEG at
 * sourcePath and a preview at sourcePath + "pic". setImages writes both files and a 128x128 PNG
 * thumbnail, then marks bit 0x10. save later inserts or updates the row from those fields.
 * storedSourcePath remembers which file the row points to, so replaced files are deleted only
 * after the update succeeds. loadFrom moves a stored path to the current app storage when the file
 * is no longer at its old location.
 */
package com.valdarex.model.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.cursor.memo.SubmemoImageCursor;
import com.valdarex.model.cursor.memo.SubmemoImageCursorFactory;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;

public final class ImageRecord extends ContentRecord {
	public static final ImageRecord findById(int id, boolean skipThumb) {
		ImageRecord found = null;
		SQLiteCursor cursor = db.queryWithFactory(
				new SubmemoImageCursorFactory(),
				"SELECT * FROM ctnt_img WHERE _id = " + id);
		if (cursor != null) {
			// The constructor already loads the row through loadFrom, which also overwrites the -1
			// kind with submemo_kind. The next call then reads it again with the caller's
			// skipThumb.
			ImageRecord record = new ImageRecord(-1, cursor);
			
			record.loadFrom(cursor, skipThumb);
			
			// A record with dbId 0 counts as not found, and null is returned.
			if (record.isStored()) {
				found = record;
			}
			
			DateUtils.closeCursor(cursor);
		}
		return found;
	}
	
	protected String sourcePath;
	protected String storedSourcePath;
	protected String previewPath;

	protected Bitmap sourceBitmap;
	protected Bitmap previewBitmap;
	protected Bitmap thumbBitmap;
	protected byte[] thumbBytes;
	
	public ImageRecord(int submemoKind) {
		super((byte) 2, submemoKind);
	}
	
	public ImageRecord(int submemoKind, SQLiteCursor cursor) {
		super((byte) 2, submemoKind, cursor);
	}
	
	@Override
	public void release() {
		if (!released) {
			if (thumbBitmap != null) {
				thumbBitmap = BitmapRecycler.recycle(thumbBitmap);
			}
			
			// The thumbnail bytes are dropped with the bitmap so that a released record cannot
			// write a stale thumb column.
			thumbBytes = null;
			recycleBitmaps();
			
			previewPath = null;
			sourcePath = null;
			storedSourcePath = null;
			
			super.release();
		}
	}
	
	public String getSourcePath() {
		return sourcePath;
	}
	
	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
	
	public String getPreviewPath() {
		return previewPath;
	}
	
	// 以下取预览图；若不存在，则取原图 
	
	public Bitmap getPreviewImage() {
		if (previewPath != null) {
			Bitmap previewBitmap = BitmapLoader.decodeBitmapFile(previewPath);
			if (previewBitmap != null) return previewBitmap;
		}
		
		// When there is no preview path or the preview file cannot be decoded, the full source
		// file is decoded instead.
		return loadSourceBitmap();
	}

	// 以下取原图 
	
	public Bitmap loadSourceBitmap() {
		return BitmapLoader.decodeBitmapFile(sourcePath);
	}
	
	public void recycleBitmaps() {
		if (sourceBitmap != null) {
			sourceBitmap = BitmapRecycler.recycle(sourceBitmap);
		}
		if (previewBitmap != null) {
			previewBitmap = BitmapRecycler.recycle(previewBitmap);
		}
	}
	
	@Override
	public boolean isEmpty() {
		return !FileUtils.checkPathType(sourcePath, false);
	}
	
	@Override
	public void setValue(Object value) {
		setSourceBitmap((Bitmap)value);
	}
	
	public void setSourceBitmap(Bitmap bitmap) {
		// A null bitmap is ignored, so this method can never clear the source image.
		if (sourceBitmap == bitmap) return;
		
		if (bitmap == null) return;
		
		if ((sourceBitmap != null) && (sourceBitmap != bitmap)) {
			BitmapRecycler.recycle(sourceBitmap);
		}
		
		sourceBitmap = bitmap;
		
		value = bitmap;
	}
	
	public boolean setSource(String sourcePath) {
		Bitmap sourceBitmap = BitmapLoader.decodeBitmapFile(sourcePath);
		return setImages(sourceBitmap, sourcePath, null, null);
	}
	
	public boolean setSourceImage(Bitmap sourceBitmap, String sourcePath) {
		return setImages(sourceBitmap, sourcePath, null, null);
	}
	
	public boolean setImages(Bitmap sourceBitmap, String sourcePath, 
			Bitmap previewBitmap, String previewPath) {
		// Nothing is changed unless the source JPEG is written first, so a false return leaves the
		// record as it was.
		if (sourceBitmap == null) return false;
		if (sourcePath == null) return false;
		
		if (FileUtils.saveBitmapAsJpeg(sourceBitmap, sourcePath) == false) {
			return false;
		}
		
		if (previewPath == null) {
			// Example: "/d/a.jpg" gets the preview "/d/a.jpgpic", the same rule loadFrom and
			// deleteBySubmemo use to find the preview.
			previewPath = sourcePath + "pic";
		}
		
		if (this.thumbBitmap != null) {
			BitmapRecycler.recycle(this.thumbBitmap);
			this.thumbBytes = null;
		}
		
		if (previewBitmap == null) {
			previewBitmap = BitmapLoader.scaleToWidth(
					sourceBitmap, DisplayUtils.largerSide);
		}
		
		if (previewBitmap != null) {
			// When scaleToWidth hands back the source object itself, the JPEG already saved is
			// copied instead of being encoded a second time.
			if (previewBitmap == sourceBitmap) {
				FileUtils.copyFile(sourcePath, previewPath);
			} else {
				FileUtils.saveBitmap(previewBitmap, Bitmap.CompressFormat.JPEG, 90, previewPath);
			}
		}
		
		if (previewBitmap != null) {
			// 取预览图的缩略图
			this.thumbBitmap = ThumbnailUtils.extractThumbnail(
					previewBitmap,
					128,
					128);
		} else if (sourceBitmap != null) {
			// 预览图不能缩小，所以缩略图直接从原图取
			this.thumbBitmap = ThumbnailUtils.extractThumbnail(
					sourceBitmap,
					128,
					128);
		}
		
		if (this.thumbBitmap != null) {
			// 缓存缩略图数据，保存时存入数据库
			this.thumbBytes = BitmapLoader.toPngBytes(this.thumbBitmap);
		}
		
		// When the path changes, the old files are deleted now, unless they are the stored ones,
		// which save deletes after the row is updated.
		if (!DateUtils.equalsIgnoreCaseOrDefault(sourcePath, this.sourcePath, true)
				&& (storedSourcePath == null
					|| !DateUtils.equalsIgnoreCaseOrDefault(this.sourcePath, storedSourcePath, true))) {
			FileUtils.deleteFile(this.sourcePath);
			FileUtils.deleteFile(this.previewPath);
		}
		
		// 先回收本记录原占用的内存（仍在使用的新图不回收）
		if ((this.sourceBitmap == sourceBitmap) || (this.sourceBitmap == previewBitmap)) {
			this.sourceBitmap = null;
		}
		if ((this.previewBitmap == sourceBitmap) || (this.previewBitmap == previewBitmap)) {
			this.previewBitmap = null;
		}
		recycleBitmaps();
		this.sourceBitmap = sourceBitmap;
		this.value = sourceBitmap;
		
		this.previewBitmap = previewBitmap;
		this.sourcePath = sourcePath;
		this.previewPath = previewPath;
		
		// Bit 0x10 makes save write the path and thumbnail columns.
		this.dirtyFlags |= 0x10;
		
		return true;
	}
	
	@Override
	public final boolean loadFrom(SQLiteCursor cursor) {
		return loadFrom(cursor, false);
	}
	
	public final boolean loadFrom(SQLiteCursor cursor, boolean skipThumb) {
		SubmemoImageCursor icursor = (SubmemoImageCursor)cursor;
		
		dbId = icursor.getId();
		memoDbId = icursor.getMemoDbid();
		submemoDbId = icursor.getSubmemoDbid();
		submemoKind = icursor.getSubmemoKind();
		
		sourcePath = icursor.getPath();
		if (sourcePath != null) {
			// When the file exists at the stored path, that path is kept, and storedSourcePath
			// records it for later file clean-up.
			if (FileUtils.checkPathType(sourcePath, false)) {
				previewPath = sourcePath + "pic";
				
				storedSourcePath = sourcePath;
			} else {
				// 转为当前存储的动态路径 
				String path = StoragePaths.toCurrentAppPath(sourcePath, false);
				// The reference check accepts only a newly built string, meaning the conversion
				// changed the path. If no file exists at either path, sourcePath becomes null and
				// isEmpty reports true.
				if ((path != sourcePath) && FileUtils.checkPathType(path, false)) {
					sourcePath = path;
					storedSourcePath = sourcePath;
					previewPath = sourcePath + "pic";
				} else {
					// 路径找不到文件，无法加载记录的文件 
					sourcePath = null;
				}
			}
		}
		
		// With skipThumb the thumbnail blob is not decoded, so thumbBitmap keeps whatever it held
		// before.
		if (!skipThumb) {
			byte[] bytes = icursor.getThumb();
			if (bytes != null) {
				thumbBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		}
		
		flag = icursor.getFlag();
		option = icursor.getOption();
		
		return true;
	}
	
	@Override
	public boolean save() {
		// A record without a source file is saved only when sourcePath holds the same marker
		// literal, and its path column is then written as null.
		if (!FileUtils.checkPathType(sourcePath, false)) {
			// 特殊值：不带源文件也保存
			if (sourcePath != "skip_source_path") {
				return false;
			} else {
				sourcePath = null;
			}
		}
		
		ContentValues values = new ContentValues();
		if ((dirtyFlags & 0x10) != 0) {
			values.put("path", sourcePath);
			if (thumbBytes != null) {
				values.put("thumb", thumbBytes);
			} else if (dbId == 0) {
				thumbBytes = BitmapLoader.toPngBytes(thumbBitmap);
				if (thumbBytes != null) {
					values.put("thumb", thumbBytes);
				}
			}
		}
		
		boolean ok;
		
		// For an insert, only non-default columns are added. With nothing to write, no row is
		// created, dbId stays 0 and save returns false.
		if (dbId == 0) {
			if (memoDbId > 0) {
				values.put("memo_dbid", memoDbId);
			}
			if (submemoDbId > 0) {
				values.put("submemo_dbid", submemoDbId);
			}
			if (submemoKind > 0) {
				values.put("submemo_kind", submemoKind);
			}
			if (flag != 0) {
				values.put("flag", flag);
			}
			if (option != null) {
				values.put("option", option);
			}
			
			if (values.size() > 0) {
				long dbId = db.insertRow("ctnt_img", values);
				this.dbId = (int)dbId;
			}
			
			ok = (this.dbId > 0);
		} else {
			if ((dirtyFlags & 0x04) != 0) {
				values.put("flag", flag);
			}
			if ((dirtyFlags & 0x02) != 0) {
				values.put("option", option);
			}
			
			if (values.size() > 0) {
				if (!db.updateById("ctnt_img", dbId, values)) {
					return false;
				}
				
				// 若源文件变过，要删除先前的源文件
				if (!DateUtils.equalsIgnoreCaseOrDefault(storedSourcePath, sourcePath, true)) {
					FileUtils.deleteFile(storedSourcePath + "pic");
					FileUtils.deleteFile(storedSourcePath);
					
					storedSourcePath = null;
				}
			}
			
			ok = true;
		}
		
		return ok;
	}
	
	@Override
	public boolean delete() {
		if (dbId > 0) {
			if (!deleteRow("ctnt_img", dbId)) {
				return false;
			}
			
			// The preview is deleted only together with the source, because the preview path is
			// derived from the source path.
			if (sourcePath != null) {
				FileUtils.deleteFile(sourcePath);
				sourcePath = null;
				
				if (previewPath != null) {
					FileUtils.deleteFile(previewPath);
					previewPath = null;
				}
			}
		}
		
		return true;
	}
	
	public static boolean deleteBySubmemo(int submemoDbId) {
		if (submemoDbId > 0) {
			Cursor cursor = db.queryFirst(
					"SELECT _id, path FROM ctnt_img" + 
					" WHERE submemo_dbid = " + submemoDbId);
			if (cursor != null) {
				// The do/while reads the current row before moving, so it needs queryFirst to
				// return a cursor already on the first row, or null when there are no rows.
				int[] dbIds = new int[cursor.getCount()];
				
				int i = 0;
				do {
					dbIds[i] = cursor.getInt(0);
					
					String sourcePath = cursor.getString(1);
					if (sourcePath != null) {
						FileUtils.deleteFile(sourcePath);
						FileUtils.deleteFile(sourcePath + "pic");
					}
					
					i++;
				} while (cursor.moveToNext());
				
				DateUtils.closeCursor(cursor);
				
				// Rows are deleted by id only after the cursor is closed.
				for (int dbId : dbIds) {
					db.deleteById("ctnt_img", dbId);
				}
			}
		}
		
		return true;
	}
	
	// 取原图路径
	
	public static String getPathById(int dbId) {
		if (dbId > 0) {
			String sql = "SELECT path FROM ctnt_img" + 
					" WHERE _id = " + dbId;
			
			Cursor cursor = db.queryFirst(sql);
			if (cursor != null) {
				// This is the raw stored path, without the conversion to current storage that
				// loadFrom applies.
				String path = cursor.getString(0);
				
				DateUtils.closeCursor(cursor);
				
				return path;
			}
		}
		
		return null;
	}

	// Names the location sub-memo view calls the members above by.

	/** Same as getSourcePath. */
	public String getImagePath() {
		return getSourcePath();
	}

	/** Same as getPreviewPath. */
	public String getThumbnailPath() {
		return getPreviewPath();
	}

	/** Whether a picture is set. */
	public boolean hasImage() {
		return !isEmpty();
	}

	/** Same as getPreviewImage. */
	public Bitmap getBitmap() {
		return getPreviewImage();
	}

	/** Same as setSourceImage. */
	public boolean save(Bitmap sourceBitmap, String sourcePath) {
		return setSourceImage(sourceBitmap, sourcePath);
	}
}
