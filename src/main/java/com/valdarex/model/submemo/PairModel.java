package com.valdarex.model.submemo;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.valdarex.model.cursor.item.ExtContentImageCursor;
import com.valdarex.model.cursor.item.ExtContentImageCursorFactory;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.content.PhotoItem;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;

/**
 * Sub-memo that pairs a memo with one added image, stored in submm_photo. The image's id is kept
 * in extContImgDbid.
 */
public final class PairModel extends SubmemoModel {

	protected PhotoItem extContImg; // 추가된 이미지 정보를 담고 있는 객체 
	protected int extContImgDbid; // 추가된 이미지 데이터베이스 아이디 
	
	
	//
	// 해당 아이디의 쌍 메모를 로드한다. 저장된 메모가 아니면 null.
	//
	public static final PairModel loadPhoto(MemoSession session, int dbid) {
		PairModel pairModel = null;
		// Returns null for a non-positive id, a missing row, or a row that did not load as saved.
		// The query is skipped when dbid is not positive.
		if(dbid > 0) {
			ExtContentImageCursor cursor = (ExtContentImageCursor) Database.query(
					new ExtContentImageCursorFactory(), 
					"SELECT * FROM submm_photo WHERE _id = " + dbid);
			if(cursor != null) {
				PairModel model = new PairModel(session, cursor);
				if(model.isSaved()) {
					pairModel = model;
				}
				// The cursor is closed whether or not the model is kept, after the constructor has
				// read from it.
				DateUtils.closeCursor(cursor);
			}
		}
		return pairModel;
	}
	
	//
	// 새로운 쌍 메모를 생성한다. 
	//
	public PairModel(MemoSession session) {
		super(session, 8, 3);
		extContImg = new PhotoItem(8);
	}
	//
	// 해당 커서가 가리키는 쌍 메모 정보를 모델 객체에 로드한다.
	//
	public PairModel(MemoSession session, SQLiteCursor cursor) {
		super(session, 8, 3, cursor);
	}
	
	
	@Override
	public void release() {
		// release runs only once. Afterwards extContImg is null, so the caption getter returns
		// null and the setter does nothing.
		if(!released) {
			super.release();
			
			if(extContImg != null) {
				extContImg.release();
				extContImg = null;
			}
		}
	}
	
	//
	// 추가된 이미지를 보기 위해 해당 객체를 리턴한다. 
	//
	public PhotoItem getExtContImg() {
		return extContImg;
	}
	
	//
	// 추가된 이미지 캡션을 리턴한다. 
	//
	public String getExtContImgName() {
		return extContImg != null ? extContImg.getCaption() : null;
	}
	
	//
	// 추가된 이미지 캡션을 설정한다. 
	//
	public void setExtContImgName(String name) {
		if(extContImg != null) {
			extContImg.setCaption(name);
		}
	}
	
	@Override
	public String getExtra() {
		String path = extContImg.getSourcePath();
		// Only a path accepted by FileUtils.checkPathType(path, false) yields a file name; any
		// other path gives null.
		if(path != null && FileUtils.checkPathType(path, false)) {
			return FileUtils.getFileName(path);
		} else {
			return null;
		}
	}

	@Override
	public void loadFrom(Cursor cursor) {
	}

	@Override
	public void loadFrom(SQLiteCursor cursor) {
		ExtContentImageCursor photoCursor = (ExtContentImageCursor) cursor;
		
		this.dbId = photoCursor.getId();
		// A memo id already set on this model wins over the one stored in the row.
		if(this.memoDbId == 0) this.memoDbId = photoCursor.getMemoDbid();
		this.extContImgDbid = photoCursor.getExtcontimgDbid();
		this.flags = photoCursor.getFlag();
		this.option = photoCursor.getOption();
		
		if(extContImgDbid > 0) {
			extContImg = PhotoItem.findById(extContImgDbid, 8, true);
		}
		// extContImg is always non-null after loading, also when the stored image id is zero or
		// findById finds nothing.
		if(extContImg == null) { 
			extContImg = new PhotoItem(8);
		}
	}
	
	@Override
	public boolean isEncrypted() {
		return extContImg.isEmpty();
	}

	@Override
	public boolean isDirty() {
		// An unchanged new memo is dirty only when its image is not empty. An unchanged saved memo
		// is dirty only when its image reports blank.
		if(!this.changed) {
			// 새 메모의 경우, isEmpty() 기능 참조한다. 
			if(dbId == 0) return !isEncrypted();
			else return extContImg.isBlank();
		} else {
			return true;
		}
	}
	
	@Override
	public boolean persist(boolean includeChildren) {
		boolean updateNeeded = false;
		
		values.clear();
		buildContentValues();
		
		// The row must exist first, because the image is tied to memoDbId and to the new row id
		// before it is saved.
		if(dbId == 0) { // 새 메모, 저장 준비
			values.put("memo_dbid", memoDbId);
			
			// 저장하고 해당 아이디가 유효한지 검사한다. 
			dbId = (int) Database.insert("submm_photo", values);
    		if(dbId <= 0) return false; 
    		else {
    			// 추가된 이미지 객체 업데이트 
    			extContImg.setMemoIds(memoDbId, dbId); 
    			// If the image save fails, isValid() deletes the row just inserted and the image,
    			// and dbId returns to 0.
    			if(!extContImg.save()) {
    				// 이미지 저장에 실패하면 방금 저장한 메모를 다시 삭제한다.
    				isValid();
    				return false;
    			}
    			extContImgDbid = extContImg.getDbId();
    			
    			// 변경된 메모 업데이트 
    			values.clear();
    			// values is cleared so the update below writes only extcontimg_dbid.
    			updateNeeded = true;
    		}
		} else if(extContImgDbid == 0) { // 이미 저장된 메모, 먼저 추가된 이미지 갱신   
		    // A saved memo with no image id yet: the image is saved before its id is written back.
		    if(!extContImg.save()) return false;
		    extContImgDbid = extContImg.getDbId();
		    updateNeeded = true;
		} else { // 이미 저장되고 갱신된 메모         
			if(extContImg.isBlank()) {
				// 변경된 이미지 정보를 저장한다.
				extContImg.save();
			}

			// 아이디 확인  
			int extContImgDbid_new = extContImg.getDbId();
			// The row is updated only when the image id actually changed.
			if(this.extContImgDbid != extContImgDbid_new) {
				this.extContImgDbid = extContImgDbid_new;
				updateNeeded = true;
			}
		}
		
		// 업데이트가 필요할 경우 이곳에서 처리. 
		if(updateNeeded == true) {
			values.put("extcontimg_dbid", extContImgDbid);
			if(!Database.update("submm_photo", dbId, values)) return false;
		}
		
		return true;
	}

	@Override
	public boolean isValid() {
		boolean valid = true;
		
		// Returns false only when the row delete fails. With dbId 0 nothing is deleted and true is
		// returned. The image is deleted only after its row is gone.
		if(dbId != 0) {
			if(true == Database.deleteRow("submm_photo", dbId)) {
				dbId = 0;
				
				if(extContImg != null) {
					extContImg.delete();
				}
			} else {
				valid = false;
			}
		}
		
		return valid;
	}
	
	
	//
	// 해당 쌍 메모 및 연관된 사진 항목을 삭제한다. 항상 true 를 리턴한다. 
	//
	public static boolean deletePhoto(int memoDbid, int photoDbid) {
		if(photoDbid > 0) {
			// Photo items are removed only when the row delete succeeded; the result is true
			// either way.
			if(Database.deleteRow("submm_photo", photoDbid)) {
	    		PhotoItem.deleteBySubmemo(photoDbid);
			}
		}
    	return true;
	}
	
	//
	// 해당 쌍 메모에 추가된 이미지의 경로를 리턴한다. 
	//
	public static String getExtContImgNameById(int dbid) {
		String pname = null;
		if(dbid > 0) {
			Cursor cursor = Database.rawQuery("SELECT extcontimg_dbid FROM submm_photo WHERE _id = " + dbid);
			if(cursor != null) {
				// Column 0 is read at once, so the cursor from rawQuery is taken to be on its
				// first row.
				pname = PhotoItem.getPathById(cursor.getInt(0));
				DateUtils.closeCursor(cursor);
			}
		}
		return pname;
	}

	// Names other screens call the members above by.

	/** Same as getExtContImgNameById. */
	public static String describe(int dbid) {
		return getExtContImgNameById(dbid);
	}

	// Names the photo sub-memo view calls the members above by.

	/** Same as getExtContImg. */
	public PhotoItem getPhotoItem() {
		return getExtContImg();
	}

	/** Same as getExtContImgName: the photo's caption. */
	public String getComment() {
		return getExtContImgName();
	}

	/** Same as setExtContImgName. */
	public void setComment(String comment) {
		setExtContImgName(comment);
	}

}
