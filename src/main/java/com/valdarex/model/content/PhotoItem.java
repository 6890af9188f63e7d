/*
 * Keeps a photo item as a row in ctnt_extimg plus a source file and a preview at sourcePath +
 * "pic", and also records width, height, an attr value and a caption kept inside the option
 * string. setSourceImage reuses files already on disk where it can, builds the 128x128 PNG
 * thumbnail and marks bit 0x10 for save. save inserts a new row or updates only the changed
 * columns, and then deletes replaced files. loadFrom moves stored paths to current app storage and
 * reads the caption back out of option.
 */
package com.valdarex.model.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.cursor.memo.MemoImageCursor;
import com.valdarex.model.cursor.memo.MemoImageCursorFactory;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.JsonValueParser;

public final class PhotoItem extends ContentRecord {
	public static final PhotoItem findById(int id, int submemoKind, boolean skipThumb) {
		PhotoItem found = null;
		SQLiteCursor cursor = db.queryWithFactory(
				new MemoImageCursorFactory(),
				"SELECT * FROM ctnt_extimg WHERE _id = " + id);
		
		if (cursor != null) {
			// loadFrom does not read submemo_kind here, so the kind passed by the caller is the
			// one the record keeps.
			PhotoItem imagePath = new PhotoItem(submemoKind);
			imagePath.loadFrom(cursor, skipThumb);
			
			if (imagePath.isStored()) found = imagePath;
			
			DateUtils.closeCursor(cursor);
		}
		
		return found;
	}
	
    /**
     * This field is filled only by loadFrom, from the "caption" parameter in option.
     */
    protected String caption;
	protected String sourcePath;
	protected String storedSourcePath;
	protected String previewPath;

	protected Bitmap sourceBitmap;
	protected Bitmap previewBitmap;
	protected Bitmap thumbBitmap;
	protected byte[] thumbBytes;
	
	protected int width;
	protected int height;
	protected int attr;
	
	public PhotoItem(int submemoKind) {
		super((byte) 4, submemoKind);
	}
	
	@Override
	public void release() {
		if (!released) {
			if (thumbBitmap != null) {
				thumbBitmap = BitmapRecycler.recycle(thumbBitmap);
			}
			
			thumbBytes = null;
			recycleBitmaps();
			
			previewPath = null;
			sourcePath = null;
			storedSourcePath = null;
			
			caption = null;
			
			super.release();
		}
	}
	
	public String getCaption() {
		return caption;
	}
	
	public void setCaption(String caption) {
		String option;
		
		if (caption != null) {
			String param = JsonValueParser.escapeParamValue(caption);
			// Only the option string changes here, escaped and marked dirty through setOption.
			// getCaption keeps returning the value loadFrom read until the record is loaded again.
			option = JsonValueParser.setParamWithFlag(this.option, "caption", param, true);
		} else {
			// A null caption removes the parameter instead of storing an empty one.
			option = JsonValueParser.removeParam(this.option, "caption");
		}
		
		setOption(option);
	}
	
	public String getSourcePath() {
		return sourcePath;
	}
	
	public String getPreviewPath() {
		return previewPath;
	}
	
	// 以下取预览图；若不存在，则取原图 
	
	public Bitmap getPreviewBitmap() {
		if (previewPath != null) {
			Bitmap previewBitmap = BitmapLoader.decodeBitmapFile(previewPath);
			if (previewBitmap != null) return previewBitmap;
		}
		
		// When there is no preview path or the preview cannot be decoded, the full source file is
		// decoded instead.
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
		if (sourceBitmap == bitmap) return;
		
		// A null bitmap is ignored, so this method can never clear the source image.
		if (bitmap == null) return;
		
		if ((sourceBitmap != null) && (sourceBitmap != bitmap)) {
			BitmapRecycler.recycle(sourceBitmap);
		}
		
		sourceBitmap = bitmap;
		
		value = bitmap;
	}
	
	public boolean setSourcePath(String sourcePath) {
		// An unreadable path gives a null bitmap, which makes setSourceImage return false without
		// changing anything.
		Bitmap sourceBitmap = BitmapLoader.decodeBitmapFile(sourcePath);
		return setSourceImage(sourceBitmap, sourcePath);
	}

	public boolean setSource(String sourcePath) {
		return setSourcePath(sourcePath);
	}
	
	public boolean setSourceImage(Bitmap sourceBitmap, String sourcePath) {
		if (sourceBitmap == null) return false;
		
		// An existing file at sourcePath is kept as it is; the bitmap is written as JPEG only when
		// no such file exists.
		if (FileUtils.checkPathType(sourcePath, false) == false) {
			if (FileUtils.saveBitmapAsJpeg(sourceBitmap, sourcePath) == false) {
				return false;
			}
		}
		
		String previewPath = sourcePath + "pic";
		
		Bitmap previewBitmap;
		
		if (this.thumbBitmap != null) {
			BitmapRecycler.recycle(this.thumbBitmap);
			this.thumbBytes = null;
		}
		
		// An existing preview file is reused, and in that case the thumbnail is cut from the
		// source bitmap instead.
		if (!FileUtils.checkPathType(previewPath, false)) {
			// 一般的大图，缩小为合适的预览图
			previewBitmap = BitmapLoader.scaleToWidth(
					sourceBitmap, DisplayUtils.largerSide);
			if (previewBitmap != null) {
				// When scaleToWidth hands back the source object itself, the source file is copied
				// instead of being encoded again.
				if (previewBitmap == sourceBitmap) {
					FileUtils.copyFile(sourcePath, previewPath);
				} else {
					FileUtils.saveBitmap(previewBitmap, Bitmap.CompressFormat.JPEG, 90, previewPath);
				}
				
				// 取预览图的缩略图
				this.thumbBitmap = ThumbnailUtils.extractThumbnail(
						previewBitmap,
						128,
						128);
			} else {
				// 预览图不能缩小，所以缩略图直接从原图取
				this.thumbBitmap = ThumbnailUtils.extractThumbnail(
						sourceBitmap,
						128,
						128);
			}
		} else {
			this.thumbBitmap = ThumbnailUtils.extractThumbnail(
					sourceBitmap,
					128,
					128);
		}
		
		if (this.thumbBitmap != null) {
			// 缓存缩略图数据，保存时存入数据库
			this.thumbBytes = BitmapLoader.toPngBytes(this.thumbBitmap);
		}
		
		// When the path changes, the old source and preview files are deleted now, unless they
		// are the stored ones, which save deletes after the row is updated.
		if (this.sourcePath != null) {
			if (!DateUtils.equalsIgnoreCaseOrDefault(sourcePath, this.sourcePath, true)
					&& (storedSourcePath == null
						|| !DateUtils.equalsIgnoreCaseOrDefault(this.sourcePath, storedSourcePath, true))) {
				FileUtils.deleteFile(this.sourcePath);
				FileUtils.deleteFile(this.previewPath);
			}
		}
		
		// 先回收本记录原占用的内存
		if (this.sourceBitmap == sourceBitmap) this.sourceBitmap = null;
		recycleBitmaps();
		this.sourceBitmap = sourceBitmap;
		this.value = sourceBitmap;
		
		this.sourcePath = sourcePath;
		this.previewPath = previewPath;
		
		// The dimensions come from the bitmap in memory, not from the file, and are written with
		// the path on the next save.
		this.width = this.sourceBitmap.getWidth();
		this.height = this.sourceBitmap.getHeight();
		
		this.dirtyFlags |= 0x10;
		
		return true;
	}
	
	@Override
	public final boolean loadFrom(SQLiteCursor cursor) {
		return loadFrom(cursor, false);
	}
	
	public final boolean loadFrom(SQLiteCursor cursor, boolean skipThumb) {
		MemoImageCursor icursor = (MemoImageCursor)cursor;
		
		dbId = icursor.getId();
		memoDbId = icursor.getMemoDbid();
		submemoDbId = icursor.getSubmemoDbid();
		
		sourcePath = icursor.getPath();
		if (sourcePath != null) {
			if (FileUtils.checkPathType(sourcePath, false)) {
				previewPath = sourcePath + "pic";
				
				storedSourcePath = sourcePath;
			} else {
				// 转为当前存储的动态路径 
				String path = StoragePaths.toCurrentAppPath(sourcePath, false);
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
		
		if (!skipThumb) {
			byte[] bytes = icursor.getThumb();
			if (bytes != null) {
				thumbBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		}
		
		attr = icursor.getAttr();
		width = icursor.getWidth();
		height = icursor.getHeight();
		
		flag = icursor.getFlag();
		
		option = icursor.getOption();
        if (option != null) {
        	// A caption exists only when option holds the "caption" parameter; otherwise the field
        	// keeps its earlier value, which is null for a new item.
        	caption = JsonValueParser.getStringParam(option, "caption", null);
        	if (caption != null) {
        		caption = JsonValueParser.unescapeParamValue(caption);
        	}
        }
        
		return true;
	}
	
	@Override
	public boolean save() {
		boolean ok = false;
		
		// A record whose source file is missing is never written, and save returns false.
		if (FileUtils.checkPathType(sourcePath, false)) {
			ContentValues values = new ContentValues();
			if ((dirtyFlags & 0x10) != 0) {
				values.put("path", sourcePath);
				values.put("width", width);
				values.put("height", height);
				if (thumbBytes != null) {
					values.put("thumb", thumbBytes);
				} else if (dbId == 0) {
					thumbBytes = BitmapLoader.toPngBytes(thumbBitmap);
					if (thumbBytes != null) {
						values.put("thumb", thumbBytes);
					}
				}
			}
			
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
					long dbId = db.insertRow("ctnt_extimg", values);
					this.dbId = (int)dbId;
				}
				
				// Only non-default columns go into an insert; when nothing is set, no row is
				// created and this stays false.
				ok = (this.dbId > 0);
			} else {
				// attr is written on update only when bit 0x20 is set in dirtyFlags.
				if ((dirtyFlags & 0x20) != 0) {
					values.put("attr", attr);
				}
				if ((dirtyFlags & 0x04) != 0) {
					values.put("flag", flag);
				}
				if ((dirtyFlags & 0x02) != 0) {
					values.put("option", option);
				}
				
				if (values.size() > 0) {
					if (!db.updateById("ctnt_extimg", dbId, values)) {
						return false;
					}
					
					// 若源文件变过，要删除先前的源文件，并更新 storedSourcePath
					if (!DateUtils.equalsIgnoreCaseOrDefault(storedSourcePath, sourcePath, true)) {
						FileUtils.deleteFile(storedSourcePath + "pic");
						FileUtils.deleteFile(storedSourcePath);
						
						storedSourcePath = sourcePath;
					}
				}
				
				ok = true;
			}
		}
		
		return ok;
	}
	
	@Override
	public boolean delete() {
		if (dbId > 0) {
			if (!deleteRow("ctnt_extimg", dbId)) {
				return false;
			}
			
			if (sourcePath != null) {
				FileUtils.deleteFile(sourcePath);
				sourcePath = null;
				
				// The preview is deleted only together with the source, because its path is
				// derived from the source path.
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
					"SELECT _id, path FROM ctnt_extimg" + 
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
					db.deleteById("ctnt_extimg", dbId);
				}
			}
		}
		
		return true;
	}
	
	// 取原图路径
	
	public static String getPathById(int dbId) {
		if (dbId > 0) {
			String sql = "SELECT path FROM ctnt_extimg" + 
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
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[EXTIMAGE]");
		
		sb.append("dbId=").append(dbId).append(" memoDbId=").append(memoDbId);
		
		sb.append("\nsourceBitmap=");
		if (sourceBitmap != null) {
			// Each bitmap is shown by its row byte count, not by its pixels, which keeps the text
			// short.
			sb.append(sourceBitmap.getRowBytes());
		} else {
			sb.append("null");
		}
		
		sb.append("\npreviewBitmap=");
		if (previewBitmap != null) {
			sb.append(previewBitmap.getRowBytes());
		} else {
			sb.append("null");
		}
		
		sb.append("\nthumbBitmap=");
		if (thumbBitmap != null) {
			sb.append(thumbBitmap.getRowBytes());
		} else {
			sb.append("null");
		}
		
		sb.append("\nsourcePath=").append(sourcePath);
		sb.append("\npreviewPath=").append(previewPath);
		
		sb.append("\nwidth=").append(width).append(" height=").append(height);
		sb.append(" attribute=").append(attr);
		
		return sb.toString();
	}

	// Names the photo sub-memo view calls the members above by.

	/** Same as getSourcePath. */
	public String getPath() {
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

	/** Same as getPreviewBitmap. */
	public Bitmap loadBitmap() {
		return getPreviewBitmap();
	}

	/** Same as setSourceImage. */
	public boolean setImage(Bitmap sourceBitmap, String sourcePath) {
		return setSourceImage(sourceBitmap, sourcePath);
	}
}
