package com.valdarex.model.submemo;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.content.ContentRecord;
import com.valdarex.model.content.ImageRecord;
import com.valdarex.model.content.TextRecord;
import com.valdarex.model.cursor.item.ContentCursor;
import com.valdarex.model.cursor.item.ContentCursorFactory;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.JsonValueParser;

import java.util.StringTokenizer;

/**
 * 텍스트/사진 페어 서브메모 클래스.
 */
public final class PairSubmemo extends SubmemoModel {
	// 데이터 속성
	protected int type;
	/**
	 * Two slots whose kinds follow type: 0 image/text, 1 text/image, 2 image/image, 3 text/text.
	 */
	protected ContentRecord[] parts;
	
	/**
	 * 지정한 서브메모 데이터베이스 _id 로 영구저장소의 서브메모를 로드.
	 * @param session   본문메모 세션 객체
	 * @param dbid      로드할 서브메모의 데이터베이스 저장 _id
	 * @return
	 */
	public static PairSubmemo load(MemoSession session, int dbid) {
		PairSubmemo submemo = null;
		ContentCursor cursor;
		if (dbid > 0) {
			// SELECT * through ContentCursorFactory yields the ContentCursor that
			// loadFrom(SQLiteCursor) casts to.
			cursor = (ContentCursor) Database.query(new ContentCursorFactory(),
				new StringBuilder()
					.append("SELECT * FROM ")
					.append("submm_pair")
					.append(" WHERE _id = ")
					.append(dbid)
					.toString()
				);
			if (cursor != null) {
				submemo = new PairSubmemo(session, cursor);
				// Dropped unless isSaved() holds after loading; the cursor is closed either way.
				if (!submemo.isSaved()) {
					submemo = null;
				}
				DateUtils.closeCursor(cursor);
			}
		}
		return submemo;
	}
	
	/**
	 * 새로운 데이터 객체를 생성하기 위한 생성자. 
	 * @param session  본문메모 세션 객체
	 */
	public PairSubmemo(MemoSession session) {
		// parts stays null until setPairType, setParts or loading fills it; the part accessors and
		// isDirty need it set.
		super(session, 2, 1);
	}
	
	public PairSubmemo(MemoSession session, int type) {
		super(session, 2, 1);
		setPairType(type);
	}
	
	/**
	 * 기존 데이터 객체를 생성하기 위한 생성자. 
	 * @param session  본문메모 세션 객체
	 * @param cursor   데이터를 로드할 커서
	 */
	public PairSubmemo(MemoSession session, SQLiteCursor cursor) {
		super(session, 2, 1, cursor);
	}
	
	@Override
	public void release() {
		if (!released) {
			super.release();
			// Parts are released and parts set to null, so accessors must not be used afterwards.
			releaseParts();
		}
	}
	
	/** 페어 항목들을 해제. */
	protected void releaseParts() {
		if (parts != null) {
			for (int i=0; i<parts.length;i++) {
				if (parts[i] != null) {
					parts[i].release();
				}
			}
			parts = null;
		}
	}
	
	/**
	 * 페어 타입 반환.
	 * @return
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * 텍스트/텍스트 페어 타입이 아닌지 여부 반환.
	 * @return
	 */
	public boolean isPairable() {
		// Only the text/text type (3) is excluded.
		return type != 3;
	}
	
	/** 지정한 위치의 사진 항목 반환, 사진 항목이 아니면 null. */
	public ImageRecord getImagePart(int index) {
		// index must be 0 or 1 and parts must be set; a part of the other kind yields null.
		if (parts[index] == null || !(parts[index] instanceof ImageRecord)) {
			return null;
		}
		return (ImageRecord) parts[index];
	}
	
	/** 지정한 위치의 텍스트 항목 반환, 텍스트 항목이 아니면 null. */
	public TextRecord getTextPart(int index) {
		if (parts[index] == null || !(parts[index] instanceof TextRecord)) {
			return null;
		}
		return (TextRecord) parts[index];
	}
	
	/**
	 * 페어 타입 설정.
	 * @param type
	 */
	public void setPairType(int type) {
		// An unknown type changes nothing, neither type nor parts.
		switch (type) {
		case 0:
			setParts(type, new ImageRecord(2), new TextRecord(2));
			break;
		case 1:
			setParts(type, new TextRecord(2), new ImageRecord(2));
			break;
		case 2:
			setParts(type, new ImageRecord(2), new ImageRecord(2));
			break;
		case 3:
			setParts(type, new TextRecord(2), new TextRecord(2));
			break;
		}
	}
	
	/**
	 * 페어 항목 설정.
	 * @param type
	 * @param part1
	 * @param part2
	 */
	public void setParts(
		final int type,
		final ContentRecord part1,
		final ContentRecord part2
		) {
		// type is stored even when unknown, which leaves both new slots null; existing parts are
		// released before the new array is built.
		this.type = type;
		if (parts != null) {
			releaseParts();
			
		}
		parts = new ContentRecord[2];
		switch (type) {
		case 0:
			// A part is kept only when getType() matches the slot: 2 where setPairType places an
			// ImageRecord, 1 where it places a TextRecord. A null or mismatched part leaves the
			// slot null.
			if (part1 != null && part1.getType() == 2) {
				parts[0] = part1;
			}
			if (part2 != null && part2.getType() == 1) {
				parts[1] = part2;
			}
			break;
		case 1:
			if (part1 != null && part1.getType() == 1) {
				parts[0] = part1;
			}
			if (part2 != null && part2.getType() == 2) {
				parts[1] = part2;
			}
			break;
		case 2:
			if (part1 != null && part1.getType() == 2) {
				parts[0] = part1;
			}
			if (part2 != null && part2.getType() == 2) {
				parts[1] = part2;
			}
			break;
		case 3:
			if (part1 != null && part1.getType() == 1) {
				parts[0] = part1;
			}
			if (part2 != null && part2.getType() == 1) {
				parts[1] = part2;
			}
			break;
		}
	}
	
	@Override
	public String getExtra() {
		// A non-empty "title" in option wins and is unescaped before returning.
		if (option != null) {
			String value = JsonValueParser.getStringParam(option, "title", null);
			if (!DateUtils.isStringEmpty(value)) {
				return JsonValueParser.unescapeParamValue(value);
			}
		}
		
		String value;
		// Image/image pairs have no text, so only a title can name them; otherwise the first
		// non-blank text part is used, else null.
		if (type != 2) {
			TextRecord textRecord = getTextPart(0);
			if (textRecord != null) {
				value = textRecord.getText();
				if (!DateUtils.isStringBlank(value)) {
					return value;
				}
			}
			textRecord = getTextPart(1);
			if (textRecord != null) {
				value = textRecord.getText();
				if (!DateUtils.isStringBlank(value)) {
					return value;
				}
			}
		}
		return null;
	}
	
	/**
	 * 서브메모 데이터를 주어진 커서로부터 복원.
	 * @param cursor   데이터를 복원할 커서
	 */
	@Override
	public void loadFrom(Cursor cursor) {
	}
	
	/**
	 * 서브메모 데이터를 주어진 커서로부터 복원.
	 * @param cursor   데이터를 복원할 커서
	 */
	@Override
	public void loadFrom(SQLiteCursor cursor) {
		ContentCursor pairCursor = (ContentCursor) cursor;
		if (parts != null) {
			releaseParts();
		}
		parts = new ContentRecord[2];
		dbId = pairCursor.getId();
		if (memoDbId == 0) {
			memoDbId = pairCursor.getMemoDbid();
		}
		type = pairCursor.getContentType();
		flags = pairCursor.getFlag();
		option = pairCursor.getOption();
		
		// 서브메모를 구성하는 데이터 파싱
		String dbidsText = pairCursor.getContentDbids();
		// content_dbids holds "id1;id2", so "12;34" gives 12 and 34. Fewer than two tokens leaves
		// both 0; an unparsable token becomes 0.
		StringTokenizer pairs = new StringTokenizer(dbidsText != null ? dbidsText : "", ";");
		int dbid1 = 0;
		int dbid2 = 0;
		if (pairs.countTokens() >= 2) {
			// 파싱
			dbid1 = DateUtils.parseIntOrDefault(pairs.nextToken(), 0);
			dbid2 = DateUtils.parseIntOrDefault(pairs.nextToken(), 0);
		}
		
		// 페어항목1, 2 데이터 로드
		if (parts == null) {
			parts = new ContentRecord[2];
		}
		// For types 0 to 3 each slot ends non-null, falling back to an empty record of the
		// expected kind when the id is 0 or not found; other types leave both slots null.
		switch (type) {
		case 0:
			// 이미지 로드
			parts[0] = ImageRecord.findById(dbid1, true);
			if (parts[0] == null) {
				parts[0] = new ImageRecord(2);
			}
			
			// 텍스트 로드
			parts[1] = TextRecord.findById(dbid2);
			if (parts[1] == null) {
				parts[1] = new TextRecord(2);
			}
			break;
		case 1:
			// 텍스트(1) 로드
			parts[0] = TextRecord.findById(dbid1);
			if (parts[0] == null) {
				parts[0] = new TextRecord(2);
			}
			
			// 이미지 로드
			parts[1] = ImageRecord.findById(dbid2, true);
			if (parts[1] == null) {
				parts[1] = new ImageRecord(2);
			}
			break;
		case 2:
			// 이미지 로드
			parts[0] = ImageRecord.findById(dbid1, true);
			if (parts[0] == null) {
				parts[0] = new ImageRecord(2);
			}
			
			// 이미지 로드
			parts[1] = ImageRecord.findById(dbid2, true);
			if (parts[1] == null) {
				parts[1] = new ImageRecord(2);
			}
			break;
		case 3:
			// 텍스트(1) 로드
			parts[0] = TextRecord.findById(dbid1);
			if (parts[0] == null) {
				parts[0] = new TextRecord(2);
			}
			
			// 텍스트(2) 로드
			parts[1] = TextRecord.findById(dbid2);
			if (parts[1] == null) {
				parts[1] = new TextRecord(2);
			}
			break;
		}
	}
	
	@Override
	public boolean isEncrypted() {
		// Returns true only when both parts are empty.
		return (parts[0].isEmpty() && parts[1].isEmpty());
	}
	
	@Override
	public boolean isDirty() {
		// Before insert, dirty when either part has content; after insert, when either part is
		// blank.
		return (super.isDirty() ||
			(dbId == 0 ?
				!parts[0].isEmpty() || !parts[1].isEmpty() :
				parts[0].isBlank() || parts[1].isBlank())
		);
	}
	
	/**
	 * 서브메모 데이터를 영구저장소에 저장.
	 * @return  true: 저장 성공, false: 저장 실패
	 */
	@Override
	public boolean persist(boolean update) {
		String dbids = null;
		boolean result = false;
		if (dbId == 0) {
			values.clear();
			values.put("memo_dbid", memoDbId);
			values.put("type", type);
			
			buildContentValues();
			// The row is inserted first because the parts need its dbId through setMemoIds before
			// they can be saved.
			dbId = (int)Database.insert("submm_pair", values);
			if (dbId > 0) {
				parts[0].setMemoIds(memoDbId, dbId);
				parts[1].setMemoIds(memoDbId, dbId);
				// The second part is not saved if the first fails; either failure makes isValid()
				// delete the row and parts, and the result stays false.
				if (parts[0].save() && parts[1].save()) {
					// Part ids 12 and 34 give content_dbids "12;34", the format loadFrom parses.
					dbids = new StringBuilder()
						.append(parts[0].getDbId())
						.append(';')
						.append(parts[1].getDbId())
						.toString();
					values.clear();
					values.put("content_dbids", dbids);
					
					// 저장된 데이터로 업데이트
					result = Database.update("submm_pair", dbId, values);
				}
				// 실패: 저장한 데이터 삭제
				else {
					this.isValid();
				}
			}
		} else {
			buildContentValues();
			// The row update is skipped when values is empty; if it fails the parts are not saved,
			// and the second part is saved only after the first succeeds.
			result = ((values.size() <= 0 || Database.update("submm_pair", dbId, values)) &&
				parts[0].save() &&
				parts[1].save());
		}
		return result;
	}
	
	/**
	 * 페어 서브메모 데이터 삭제.
	 * 서브메모가 저장되어 있는 경우, DB 에서 서브메모 데이터를 삭제한다. 이때 부속 데이터인
	 * 페어 항목도 같이 삭제한다. 삭제 이후 메모리에 있는 데이터를 invalid 상태로 변경한다.
	 * @return 삭제 성공 여부
	 */
	@Override
	public boolean isValid() {
		boolean result = true;
		if (dbId != 0) {
			// On success dbId becomes 0, so a later call returns true without a query; parts are
			// deleted only after the row is gone.
			if (Database.delete("submm_pair", dbId)) {
				dbId = 0;
				if (parts != null) {
					parts[0].delete();
					parts[1].delete();
				}
			} else {
				result = false;
			}
		}
		return result;
	}
	
	/** 주어진 서브메모 _id 의 레코드와 페어 항목 삭제. */
	public static boolean deleteRecord(int memo_dbid, int dbid) {
		// Text and image records are deleted by submemo id only when the row delete succeeds;
		// returns true either way.
		if (dbid > 0 && Database.delete("submm_pair", dbid)) {
			TextRecord.deleteBySubmemo(dbid);
			ImageRecord.deleteBySubmemo(dbid);
		}
		return true;
	}
	
	/**
	 * 주어진 서브메모 _id 페어 타입/조회(표시용).
	 * @param dbid
	 * @return
	 */
	public static int[] queryValuesByMemo(int dbid) {
		int[] result = null;
		if (dbid > 0) {
			Cursor cursor = Database.rawQuery(
				new StringBuilder()
					.append("SELECT type, content_dbids FROM ")
					.append("submm_pair")
					.append(" WHERE _id = ").append(dbid).toString()
				);
			if (cursor != null) {
				String dbids = cursor.getString(1);
				if (dbids != null) {
					// 서브메모를 구성하는 데이터 파싱
					StringTokenizer pairs = new StringTokenizer(dbids, ";");
					
					// 토큰(두 개 이상이어야 정상 데이터임)
					if (pairs.countTokens() >= 2) {
						// Result layout is {type, first id, second id}; null when the ids string
						// is null or has fewer than two tokens.
						result = new int[]{
							cursor.getInt(0),
							DateUtils.parseIntOrDefault(pairs.nextToken(), 0),
							DateUtils.parseIntOrDefault(pairs.nextToken(), 0)
						};
					}
				}
				DateUtils.closeCursor(cursor);
			}
		}
		return result;
	}
	
	public static int queryType(int dbid) {
		// -1 when dbid is not positive or no cursor comes back.
		int result = -1;
		if (dbid > 0) {
			Cursor cursor = Database.rawQuery("SELECT type FROM "
					+ "submm_pair"
					+ " WHERE _id = " + dbid);
			if (cursor != null) {
				result = cursor.getInt(0);
				DateUtils.closeCursor(cursor);
			}
		}
		return result;
	}
	
	/**
	 * 페어 서브메모 객체의 상태를 문자열로 리턴.
	 * @return  페어 서브메모 객체의 문자열 표시
	 */
	@Override
	public final String toString() {
		final StringBuilder builder = new StringBuilder();
		super.appendDescription(builder);
		builder
			.append("\n").append("[PAIR_SUBMEMO]")
			.append(" type=").append(type);
		return builder.toString();
	}
}
