package com.valdarex.model.calendar2;

import android.content.ContentValues;
import android.database.Cursor;

import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;

/**
 * 태그 하나를 나타낸다.
 *
 */
public final class Tag {
	//---------------------------------------------------------------------------------------------
	// 정적 멤버 필드
	//
	protected static DatabaseHelper database;
	
	/**
	 * Set by the TagRepository constructor. save() and delete() use this shared helper, so a
	 * repository must exist first.
	 */
	public static void setDatabase(DatabaseHelper database) {
		Tag.database = database;
	}
	
	//---------------------------------------------------------------------------------------------
	// 멤버 필드
	//
	public int dbId;
	public Integer boxedId;

	public String name;
	public String key;
	
	public int sortOrder;
	public int flags;
	/** Same as dbId (set with it). */
	public int id;
	/** Number of memos carrying this tag, counted by the tag list. */
	public int memoCount;
	
	private boolean released;

	public Tag(Cursor cursor) {
		// 0. 커서의 컬럼색인값은 고정적이다. (_id, tag, flags, option) = (0,1,2,3)
		setDbId(cursor.getInt(0));
		flags = cursor.getInt(2);
		// 1. 이름을 화면 서식을 적용하여 기록한다.
		setName(cursor.getString(1));
	}
	
	public Tag(String tagName) {
		setName(tagName);
	}
	
    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }
    public void release() {
    	if (!released) {
    		released = true;
    		boxedId = null;
    		key = null;
    		name = null;
    	}
    }
	
	public void setDbId(int dbId) {
		this.dbId = dbId;
		id = dbId;
		// boxedId mirrors dbId so the repository's Integer-keyed map can use it. Always set both
		// through this method.
		boxedId = dbId;
	}
	
	public void setName(String name) {
		// 0. 기본은 화면의 서식을 반영한다.
		setNameFormatted(name, true);
	}
	
	public void setNameFormatted(String name, boolean toFormat) {
		// A null or empty name leaves name and key unchanged. A Tag built from one keeps a null
		// key, and addTag rejects it.
		if (name != null && name.length() > 0) {
			// 1. 서식을 적용하는 경우 "][" 를 ")(" 로 바꾼다.
			if (toFormat) {
				// Only name gets the replacement. key comes from the raw argument, so "a][b" gives
				// name "a)(b" and key "A][B".
				this.name = name.replace("][", ")(");
			// 1. 서식을 적용하지 않는 경우 그대로 사용한다.
			} else {
				this.name = name;
			}
				
			// 2. 대소문자만 다른 태그(Company, company)는 모두 같은 태그로 인식한다.
			key = name.toUpperCase();
		}
		
	}

    // --------------------------------------------------------------------
	// equals() 메소드
	//
    /**
     * 현재 객체와 인수인 두 객체로 각 객체가 보관하고 있는 값을 비교하여 동일한지를 알려줍니다. 
     * @param o - Object 현재 객체와 비교할 대상입니다. <code>Tag</code>타입이 아니라면 <code>false</code>를 반환합니다.
     */
    @Override
    public boolean equals(Object o) {
    	boolean equal = (this == o);
    	if (!equal) {
    		if (o instanceof Tag) {
    			// 1. 각 항목을 모두 비교하여 확인한다.
    			final Tag memo = (Tag)o;
    			// Compares id, flags and key. name and sortOrder are not compared.
    			equal = dbId == memo.dbId
    					&& flags == memo.flags
    					&& DateUtils.equalsOrDefault(key, memo.key, false);
    		}
    	}
    	return equal;
    }
	
    // --------------------------------------------------------------------
	// 데이터베이스 처리 메소드
	//
	public boolean save() {
		boolean success = false;
		// A tag without a positive id has no row yet, so nothing is written and false is returned.
		if (dbId > 0) {
			final DatabaseHelper db = database;
			// 1. 저장할 값들을 세팅한다.
			ContentValues values = new ContentValues();
			values.put("tag", name);	// 화면의 서식을 사용하여 저장한다.
			values.put("flags", flags);
			
			// 2. 업데이트 실행
			success = db.updateById("tags", dbId, values);
		}
		return success;
	}
	
	public boolean delete() {
    	final DatabaseHelper db = database;
    	boolean success = db.deleteById("tags", dbId);
    	return success;
	}
	
	// --------------------------------------------------------------------
    //
	@Override
	public String toString() {
		int id = dbId;
		String thisName = name;
		String flg = " 플래그=" + flags;
		return "테그=> dbId:" + id + " 이름:" + thisName + flg; 
	}
}
