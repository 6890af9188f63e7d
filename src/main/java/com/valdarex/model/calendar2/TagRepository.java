package com.valdarex.model.calendar2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valdarex.model.Preferences;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * 태그 관리를 위한 메소드를 제공합니다.
 *
 */
@SuppressLint("UseSparseArrays")
public final class TagRepository {
	//---------------------------------------------------------------------------------------------
	// 정적 멤버 필드
	//
	private static TagRepository instance;
	
	/**
	 * Only the first call's context is used to open the database. Later contexts are ignored.
	 */
	public static TagRepository getInstance(Context context) {
		if (instance == null) {
			instance = new TagRepository(context);
		}
		return instance;
	}
	
	//---------------------------------------------------------------------------------------------
	// 멤버 필드
	//
	private DatabaseHelper database;
	
	private HashMap tagsByKey;
	private HashMap tagsById;

    private boolean loaded;
    private boolean released;

    public static String toDisplayTags(String tagString) {
    	return formatTags(tagString, null);
    }

    /**
     * The "][" pair must be replaced before the single brackets. Example: "[a][b]" gives "a, b",
     * and with substitute "#" it gives "#a, #b".
     */
    public static String formatTags(String tagString, String substitute) {
    	if (tagString != null) {
    		if (substitute != null) {
            	tagString = tagString.replace("][", ", " + substitute)	// 새로운 구분자삽입
            						 .replace("[", substitute)			// 시작
            						 .replace("]", "");					// 끝
    		} else {
            	tagString = tagString.replace("][", ", ")				// 구분자는 콤마와 스페이스
            						 .replace("[", "")					// 시작
            						 .replace("]", "");					// 끝
    		}
    	}
        return tagString;
    }
	
	private TagRepository(Context context) {
		database = DatabaseHelper.getInstance(context);
		Tag.setDatabase(database);
		// 1. 보관할 저장소를 생성한다.
		tagsByKey = new HashMap();
		tagsById = new HashMap();
	}
	
    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }
    public void release() {
    	if (!released) {
    		released = true;
			if (instance == this) {
				instance = null;
			}
			loaded = false;
			tagsByKey.clear();
			tagsByKey = null;
			// 사용된 모든 태그가 아이디 맵에 보관되어 있으므로 순회하면서 해제한다.
			for (Iterator i=tagsById.values().iterator(); i.hasNext(); ) {
				((Tag)i.next()).release();
			}
			tagsById.clear();
			tagsById = null;
			database = null;
    	}
    }

    // -------------------------------------------------------------------------
    // 
    public void load() {
    	// 1. 아직 로드되지 않았다면 로드한다.
    	if (!loaded) {
    		// 2. 포함된 태그를 읽어 컨테이너를 채운다.
	        final DatabaseHelper db = database;
	        // The do/while reads a row before moveToNext(), so the returned cursor must already be
	        // on its first row.
	        Cursor cursor = db.queryFirst("SELECT _id, tag, flags, option FROM tags");
	        if (cursor != null) {
	        	do {
	        		// 3. 태그를 생성하여 컨테이너에 추가한다.
	        		final Tag tag = new Tag(cursor);
    				// Tags whose names differ only in case share a key. The later one replaces the
    				// earlier in tagsByKey, but both stay in tagsById.
    				tagsByKey.put(tag.key, tag);
    				tagsById.put(tag.dbId, tag);
	        	} while (cursor.moveToNext());
	   			// 4. 커서가 열려있다면 모두 종료한다.
	   			DateUtils.closeCursor(cursor);
	        }
	        // 5. 태그가 하나도 없다면 미리 정의된 태그명들을 등록한다.
			if (tagsByKey.isEmpty()) {
				// 6. 기본 태그 생성 설정값이 2일 때만 생성한다.
				final int autoCreate = Preferences.getInt("tag_create_default_flag", 2);
				// Unset means 2. createDefaults() writes 1, so the defaults are not created again,
				// even after every tag is deleted.
				if (autoCreate == 2) {
					createDefaults();
				}
			}
			loaded = true;
    	}
    }
    
    public HashMap getTagsById() { return tagsById; }
    
    /**
     * The stored order is ids joined by ';', e.g. "12;5;9". Unknown ids are dropped, missing tags
     * are appended in map order, and any mismatch rewrites the order.
     */
    public ArrayList getOrderedTags() {
		boolean changed = false;

		ArrayList taglist;
		// 1. 정렬 순서 값이 없다면 전체 태그 목록을 사용한다.
		final String orderString = Preferences.getString(5, null);
		// With no stored order, the getAllTags() order is used and then saved.
		if (orderString == null) {
			taglist = getAllTags();
			// 2. 변경된 내역을 저장하면 된다.
			changed = true;
		} else {
			taglist = new ArrayList();
			// 3. 값이 있다면 순서에 맞게 배치한다.
			final HashMap currentItems = new HashMap(tagsById);
			Tag item;
			for (String ids: (ArrayList<String>) DateUtils.splitToList(orderString, ";")) {
				// 4. 태그의 번호별로 해시맵에서 태그값을 얻고, 존재하면 해시맵에서 제거한다.
				// 모든 항목이 처리되었다면 남은 항목은 태그 항목이 해시맵에서 제거가 되지 않았다는 의미이다.
				item = (Tag) currentItems.remove(Integer.valueOf(ids));
				if (item != null) {
					taglist.add(item);
					continue;
				}
				// 5. 태그가 존재하지 않거나 에러가 발생시에는 변경된 것으로 처리한다.
				changed = true;
			}
			if (!currentItems.isEmpty()) {
				// 6. 저장시 누락이 된 항목이 있다는 뜻이다. 이 항목들은 출력은 되어야 하므로 끝부분에 추가한다.
				for (Iterator i = currentItems.values().iterator(); i.hasNext(); ) {
					taglist.add(i.next());
				}
				changed = true;
			}
		}
		// --------------------------------------------------------------
		//
		if (changed) {
			// 7. 변경사항이 발생하였다면 정렬된 순서 값으로 다시 저장한다.
			saveOrder(taglist);
		}
		return taglist;
    }
    
    /**
     * Works on the caller's list in place. With no stored order the list is left as it is.
     * Otherwise its old contents are replaced by tags from tagsById.
     */
    public void reorderTags(ArrayList taglist) {
		boolean changed = false;
		// --------------------------------------------------------------
		//
    	int orderedPosition = 0;
		// 2. 값이 있다면 순서에 맞게 배치한다.
		final String orderString = Preferences.getString(5, null);
		if (orderString != null) {
			final HashMap currentItems = new HashMap(tagsById);
			// 0. 순서를 바꾸는 것이므로 클리어한다.
			taglist.clear();
			Tag item;
			int index;
			for (String ids: (ArrayList<String>) DateUtils.splitToList(orderString, ";")) {
				// 1. 태그의 번호별로 해시맵에서 태그값을 얻고, 존재하면 해시맵에서 제거한다.
				// 모든 항목이 처리되었다면 남은 항목은 태그 항목이 해시맵에서 제거가 되지 않았다는 의미이다.
				item = (Tag) currentItems.remove(Integer.valueOf(ids));
				if (item != null) {
					taglist.add(item);
					// 2. 새롭게 추가된 태그는 맨 끝에 배치되므로 이를 쳐리하고 순서에 맞게 다시 집어넣어야 한다.
					index = taglist.lastIndexOf(item);
					if (index >= 0) {
						taglist.remove(index);
						taglist.add(orderedPosition++, item);
					}
					continue;
				}
				// 3. 태그가 존재하지 않거나 에러가 발생시에는 변경된 것으로 처리한다.
				changed = true;
			}
			// 4. 태그 항목중 순서 리스트에 없는 항목을 추가해야 한다.
			if (!currentItems.isEmpty()) {
				taglist.addAll(currentItems.values());
				changed = true;
			}
		}
		// --------------------------------------------------------------
		//
		if (changed) {
			// 5. 변경사항이 발생하였다면 정렬된 순서 값으로 다시 저장한다.
			saveOrder(taglist);
		}
    }
    
    public ArrayList getAllTags() {
        ArrayList tags = new ArrayList();
        // 1. 모든 태그를 리스트로 만든다.
        tags.addAll(tagsById.values());
        // 2. 리스트를 정렬하여 반환한다.
		sortByName(tags);
        return tags;
    }

    public void sortByName(ArrayList items) {
    	if (items.size() > 1) {
    		Collections.sort(items, new NameComparator());
    	}
    }

    public void sortByOrder(ArrayList items) {
    	if (items.size() > 1) {
    		Collections.sort(items, new NameComparator());
    		reorderTags(items);
    	}
    }

    public ArrayList getAllTagsOrdered() {
        ArrayList tags = new ArrayList();
        // 1. 모든 태그를 리스트로 만든다.
		tags.addAll(tagsById.values());
        // 2. 리스트를 정렬하여 반환한다.
		sortByOrder(tags);
        return tags;
    }
    
    /**
     * Tags with ids 3 and 7 give "3;7". An empty list stores null, and a null list writes nothing.
     */
    public String saveOrder(ArrayList items) {
		// 1. 태그의 순서값을 저장한다.
		String orderString = null;
		if (items != null) {
			StringBuilder ids = null;
			for (Iterator i=items.iterator(); i.hasNext(); ) {
				// 2. 각 항목별로 아이디 값을 빌더에 추가한다.
				if (ids == null) {
					ids = new StringBuilder();
				} else {
					ids.append(';');
				}
				ids.append(((Tag)i.next()).dbId);
			}
			if (ids != null) {
				orderString = ids.toString();
			}
			// 3. 태그의 순서값은 문자열 리스트의 순서와 관계된다. 숫자와 세미콜론으로 구성된 문자열
			Preferences.setString(5, orderString);
		}
		return orderString;
    }
    
    /**
     * Names are inserted with cache off, so a name repeated in the resource gets two rows, and the
     * later one wins in tagsByKey.
     */
    protected void createDefaults() {
		// 1. 미리 정의된 태그들을 리소스에서 불러와서 기본 태그를 생성한다.
		final String[] createList = ResourceHelper.getStringArray(ResourceIds.init_create_tagnames);
		Tag tag;
		if (createList != null && createList.length > 0) {
			final ContentValues values = new ContentValues();
			// 2. 등록할 각 태그의 이름에 대해 태그를 생성하고 등록한다.
			for (int n=0; n<createList.length; n++) {
				tag = new Tag(createList[n]);
				values.put("tag", tag.name);
				values.put("flags", tag.flags);
				// 3. 태그를 등록한다. 이 때 요청된 태그로 응답받은 값은 다루지 않아도 된다.
				addTag(tag, false, true, values);
				// The same ContentValues is reused, so it is emptied after each insert.
				values.clear();
			}
			// 4. 기본 태그를 생성하였음을 설정에 저장한다.
			Preferences.setInt("tag_create_default_flag", 1, true);
		}
    }
    
    // -------------------------------------------------------------------------
    // 사용자 조작 및 다른 메소드에서 사용
    //
	/**
	 * 테그의 키(대문자 이름)를 모두 반환한다.
	 * @return Set
	 */
    public Set getKeys() {
		return tagsByKey.keySet();
	}
	/**
	 * 테그의 이름을 이용하여 해당 테그가 보관되어 있는지 확인한다.
	 * @param tagName - 이름 (대소문자 구분 없음)
	 * @return boolean
	 */
	public boolean containsTag(String tagName) {
		boolean contained = false;
        if (tagName != null) {
    		// Upper-casing matches the key built in Tag.setNameFormatted, so case is ignored.
    		contained = tagsByKey.containsKey(tagName.toUpperCase());
        }
		return contained;
	}
	/**
	 * 테그의 번호를 이용하여 해당 테그를 반환한다.
	 * @param tagId - int 태그 번호
	 * @return Tag
	 */
	public Tag getTagById(int tagId) {
    	// Returns null for an unknown id.
    	return (Tag) tagsById.get(tagId);
    }
	
	/**
	 * 새로운 테그를 등록한다. 이 때 cache가 참이고 해당 테그의 이름으로 이미 등록된 테그가 있으면 해당 테그를 반환하고 등록되지 않은 테그면 등록후 반환한다.
	 * @param tag - Tag 등록할 태그
	 * @param data - ContentValues 데이터베이스에 저장할 값 (널이면 태그에서 만든다)
	 * @return Tag - 등록되었거나 이미 존재하는 태그, 태그가 올바르지 않으면 널값
	 */
	public Tag addTag(Tag tag, boolean cache, boolean withDb, ContentValues data) {
		Tag newTag = null;
		if (tag != null && tag.key != null) {
			if (cache) {
				// 1. 테그 해시에서 검색한다. 존재하면 해당 테그를 그대로 반환한다.
				Tag cachedTag = (Tag) tagsByKey.get(tag.key);
				if (cachedTag != null) {
					// 2. 이미 해당 테그가 있으면 이를 반환한다.
					return cachedTag;
				}
			}
			
			// With withDb false the tag stays in memory only, and must already carry its id for
			// the id map.
			if (withDb) {
				if (data == null) {
					data = new ContentValues();
				    data.put("tag", tag.name);		// 3.1 태그의 이름
				    data.put("flags", tag.flags);	// 3.2 태그의 플래그
				}
				// 3. 테그 정보가 없으므로 새로 등록한다.
				long insertedId = database.insertRow("tags", data);
				// 6. 등록된 테그의 아이디를 저장한다.
				tag.setDbId((int) insertedId);
			}
			// With cache false, an existing tag with the same key is replaced in both maps.
			tagsByKey.put(tag.key, tag);
			tagsById.put(tag.boxedId, tag);
			
			// 7. 새로운테그를 등록후 테그 객체를 반환한다.
			newTag = tag;
		}
		return newTag;
	}
	
	/**
	 * 테그를 해시에서 제거한다. 사용자의 선택에 따라 데이터베이스에서 태그를 제거한다.
	 * @param tag - Tag 해시에서 제거할 테그
	 * @return boolean - 제거되었다면 <code>true</code>
	 */
	public boolean removeTag(Tag tag, boolean withDb) {
		boolean removed = false;
		// With withDb set, the row is deleted before the map check. A tag missing from tagsByKey
		// still loses its row, but the method returns false.
		if (tag != null && tag.key != null	// 태그 객체가 존재
				&& (!withDb || tag.delete())
				&& tagsByKey.remove(tag.key) != null) {	// 해시에 포함되어 있다면
			tagsById.remove(tag.boxedId);
			removed = true;
		}
		return removed;
	}
	
	// -------------------------------------------------------------------------
	// 태그 관리 메소드
	//
	public void findTags(String tagString, ArrayList listToSet) {
		if (listToSet != null) {
			listToSet.clear();
			if (tagString != null) {
				// 1. 주어진 텍스트에서 테그문자열 분리
				// 테그 문자열 예: Tag1][Tag2] or [Tag1][Tag2]
				StringTokenizer tags = new StringTokenizer(tagString, "][");
				String tname;
				Tag thisTag;
				while (tags.hasMoreTokens()) {
					// 1. 이름을 얻는다.
					tname = (String) tags.nextElement();
					// 2. 이름이 테그해시에 포함되어 있는지 확인한다.
					thisTag = (Tag) tagsByKey.get(tname.toUpperCase());
					if (thisTag != null) {
						// 4. 동일테그가 포함되어 있다면 리스트에 추가한다.
						listToSet.add(thisTag);
					}
				}
			}
		}
	}

	// Names other screens call the members above by.

	/** Same as containsTag. */
	public boolean contains(String tagName) {
		return containsTag(tagName);
	}

	/** Same as removeTag. */
	public boolean deleteTag(Tag tag, boolean withDb) {
		return removeTag(tag, withDb);
	}

	/** Same as getTagById. */
	public Tag findById(int tagId) {
		return getTagById(tagId);
	}

	/** Same as getOrderedTags. */
	public ArrayList loadOrderedTags() {
		return getOrderedTags();
	}

	/** Same as getTagsById. */
	public HashMap getTagMap() {
		return getTagsById();
	}

	/** Same as getAllTags (sorted by name). */
	public ArrayList loadNameSortedTags() {
		return getAllTags();
	}

	/** Same as findTags. */
	public void collectTags(String tagString, ArrayList listToSet) {
		findTags(tagString, listToSet);
	}

	/** All tags, the most recently added (highest id) first. */
	public ArrayList loadRecentSortedTags() {
		ArrayList tags = new ArrayList(tagsById.values());
		sortByRecent(tags);
		return tags;
	}

	/** Sorts by id, the most recently added first. */
	public void sortByRecent(ArrayList items) {
		Collections.sort(items, new Comparator() {
			@Override
			public int compare(Object tag1, Object tag2) {
				return ((Tag) tag2).dbId - ((Tag) tag1).dbId;
			}
		});
	}


    /** Same as formatTags. */
    public static String parseTags(String tagString, String substitute) {
        return formatTags(tagString, substitute);
    }

    /** The names of all tags, as they were written (the keys are upper-cased). */
    public Set getTagNames() {
        Set names = new LinkedHashSet();
        for (Iterator ite = tagsByKey.values().iterator(); ite.hasNext(); ) {
            names.add(((Tag) ite.next()).name);
        }
        return names;
    }
}
