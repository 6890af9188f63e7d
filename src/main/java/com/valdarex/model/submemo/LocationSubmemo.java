package com.valdarex.model.submemo;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.content.ImageRecord;
import com.valdarex.model.cursor.item.LocationCursor;
import com.valdarex.model.cursor.item.LocationCursorFactory;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

/**
 * Location submemo stored in submm_loc. Coordinates are integers in E6 form (degrees times
 * 1,000,000), so 37.5665 is 37566500. The saved* fields hold the last loaded values, and isDirty
 * and persist compare against them instead of a dirty mask.
 */
public final class LocationSubmemo extends SubmemoModel {
	// 데이터 속성
	private int imageDbid;
	private int latitude;
	private int longitude;
	
	// 관리 속성
	private int savedLatitude;
	private int savedLongitude;
	private String address;
	private String savedAddress;
	private ImageRecord images;
	
	/**
	 * 지정한 서브메모 데이터베이스 _id 로 영구저장소의 서브메모를 로드.
	 * @param session   본문메모 세션 객체
	 * @param dbid      로드할 서브메모의 데이터베이스 저장 _id
	 * @return
	 */
	public static final LocationSubmemo load(MemoSession session, int dbid) {
		LocationSubmemo submemo = null;
		LocationCursor cursor;
		if (dbid > 0) {
			// SELECT * through LocationCursorFactory yields the LocationCursor that
			// loadFrom(SQLiteCursor) casts to.
			cursor = (LocationCursor) Database.query(new LocationCursorFactory(),
				new StringBuilder()
					.append("SELECT * FROM ")
					.append("submm_loc")
					.append(" WHERE _id = ")
					.append(dbid)
					.toString()
				);
			if (cursor != null) {
				submemo = new LocationSubmemo(session, cursor);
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
	public LocationSubmemo(MemoSession session) {
		super(session, 128, 7);
		// A new object starts with an empty image record, so images is non-null until release.
		images = new ImageRecord(128);
	}
	
	/**
	 * 기존 데이터 객체를 생성하기 위한 생성자. 
	 * @param session  본문메모 세션 객체
	 * @param cursor   데이터를 로드할 커서
	 */
	public LocationSubmemo(MemoSession session, SQLiteCursor cursor) {
		// No image record is created here; loadFrom(SQLiteCursor) always leaves images non-null.
		super(session, 128, 7, cursor);
	}
	
	@Override
	public void release() {
		// Runs only while released is false; afterwards images is null, so image-dependent methods
		// must not be called.
		if (!released) {
			super.release();
			if (images != null) {
				images.release();
				images = null;
			}
			address = savedAddress = null;
		}
	}
	
	public ImageRecord getImages() {
		return images;
	}
	
	/**
	 * 위치가 등록되어 있는지 여부 반환.
	 * @return
	 */
	public boolean hasLocation() {
		// Both values must be nonzero; a zero coordinate counts as no location.
		return (latitude != 0 && longitude != 0);
	}
	
	/**
	 * 위도(E6 형식) 반환.
	 * @return
	 */
	public int getLatitude() {
		return latitude;
	}
	
	/**
	 * 위도 지정.
	 * @param latitude
	 */
	public void setLatitude(int latitude) {
		// Setters mark nothing dirty; isDirty detects changes by comparing with the saved values.
		this.latitude = latitude;
	}
	
	/**
	 * 경도(E6 형식) 반환.
	 * @return
	 */
	public int getLongitude() {
		return longitude;
	}
	
	/**
	 * 경도 지정.
	 * @param longitude
	 */
	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * 위도/경도 지정.
	 * @param latitude
	 * @param longitude
	 */
	public void setLocation(int latitude, int longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * 위치명 반환.
	 * @return
	 */
	public String getAddress() {
		return address;
	}
	
	/**
	 * 위치명 지정.
	 * @param address
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * 타입에 따른 서브메모의 추가 정보 반환.
	 * @return  추가로 표시할 정보
	 */
	@Override
	public String getExtra() {
		// A non-empty address wins; otherwise coordinates are shown with six decimals in the
		// default locale, 37566500 as 37.566500; with neither, null.
		return (!DateUtils.isStringEmpty(address) ? address :
			(hasLocation() ? String.format(
				// 위도:, 경도:
				"%s:%f %s:%f",
				ResourceHelper.getString(ResourceIds3.word_latitude),
				latitude / 1000000.0,
				ResourceHelper.getString(ResourceIds3.word_longitude),
				longitude / 1000000.0
				) : null));
	}
	
	/**
	 * 서브메모 데이터를 주어진 커서로부터 복원.
	 * 위치 서브메모는 Cursor 로는 복원할 수 없고 SQLiteCursor 로부터 복원한다.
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
		LocationCursor extendedCursor = (LocationCursor) cursor;
		dbId = extendedCursor.getId();
		if (memoDbId == 0) {
			memoDbId = extendedCursor.getMemoDbid();
		}
		imageDbid = extendedCursor.getContimgDbid();
		// Each loaded value is also copied into its saved* field, the baseline for isDirty and
		// persist.
		savedLatitude = latitude = extendedCursor.getLatitude();
		savedLongitude = longitude = extendedCursor.getLongitude();
		savedAddress = address = extendedCursor.getAddress();
		flags = extendedCursor.getFlag();
		option = extendedCursor.getOption();
		
		// 위치 이미지 로드
		if (imageDbid > 0) {
			// A zero id or a record not found falls back to an empty ImageRecord.
			images = ImageRecord.findById(imageDbid, true);
		}
		if (images == null) {
			images = new ImageRecord(128);
		}
	}
	
	@Override
	public boolean isEncrypted() {
		// Returns true when no image is attached.
		return images.isEmpty();
	}
	
	@Override
	public boolean isDirty() {
		// Before insert, dirty only when an image is attached. After insert, coordinate changes
		// count for nonzero values, plus a blank image or a different address.
		return (changed ||
			(dbId == 0 ?
				!isEncrypted() :
				((latitude != 0 && latitude != savedLatitude) ||
				(longitude != 0 && longitude != savedLongitude) ||
				images.isBlank() ||
				!DateUtils.equalsOrDefault(savedAddress, address, true))
			)
		);
	}
	
	/**
	 * 서브메모 데이터를 영구저장소에 저장.
	 * @return  true: 저장 성공, false: 저장 실패
	 */
	@Override
	public boolean persist(boolean update) {
		boolean result = false;
		boolean updateBySubmm;
		values.clear();
		buildContentValues();
		
		// 새로 저장하는 경우
		if (dbId == 0) {
			values.put("memo_dbid", memoDbId);
			// For a new object the saved values are zero, so coordinates are written whenever
			// either is nonzero; the address is written only together with them.
			if (latitude != savedLatitude || longitude != savedLongitude) {
				values.put("latitude", latitude);
				values.put("longitude", longitude);
				if (address != null) {
					values.put("address", address);
				}
			}
			dbId = (int)Database.insert("submm_loc", values);
			if (dbId <= 0) {
				return result;
			}
			// 위치 이미지 저장
			images.setMemoIds(memoDbId, dbId);
			// 실패: 저장한 데이터 삭제
			if (!images.save()) {
				this.isValid();
				return result;
			}
			imageDbid = images.getDbId();
			// The insert columns are cleared so the follow-up update writes only contimg_dbid.
			values.clear();
			
			// 저장된 이미지 _id 로 업데이트
			updateBySubmm = true;
		// 기존 데이터를 업데이트하는 경우, 변경된 부분만 업데이트
		} else {
			// 위치 이미지 저장
			// 새로 지정된 이미지인 경우
			if (imageDbid == 0) {
				// A failed first image save returns false before any column of the row is updated.
				if (!images.save()) {
					return result;
				}
				imageDbid = images.getDbId();
				updateBySubmm = true;
			} else {
				if (images.isBlank()) {
					images.save();
				}
				// When saving yields a different image id, the row's contimg_dbid is rewritten.
				int savedImageDbid = images.getDbId();
				if (imageDbid != savedImageDbid) {
					imageDbid = savedImageDbid;
					updateBySubmm = true;
				} else {
					updateBySubmm = false;
				}
			}
			
			if (latitude != savedLatitude || longitude != savedLongitude) {
				values.put("latitude", latitude);
				values.put("longitude", longitude);
			}
			if (!DateUtils.equalsOrDefault(savedAddress, address, true)) {
				values.put("address", address);
			}
		}
		
		if (updateBySubmm) {
			values.put("contimg_dbid", imageDbid);
		}
		// With nothing to write the call succeeds without touching the database.
		if (values.size() <= 0 || Database.update("submm_loc", dbId, values)) {
			result = true;
		}
		return result;
	}
	
	/**
	 * 위치 서브메모 데이터 삭제.
	 * 서브메모가 저장되어 있는 경우, DB 에서 서브메모 데이터를 삭제한다. 이때 부속 데이터인
	 * 사진도 같이 삭제한다. 삭제 이후 메모리에 있는 데이터를 invalid 상태로 변경한다.
	 * @return 삭제 성공 여부
	 */
	@Override
	public boolean isValid() {
		boolean result = true;
		// On success dbId becomes 0, so a second call returns true without a query; images are
		// deleted only after the row is gone.
		if (dbId != 0) {
			// 서브메모 정보 삭제
			if (true == Database.delete("submm_loc", dbId)) {
				dbId = 0;
				if (images != null) {
					images.delete();
				}
			} else {
				result = false;
			}
		}
		return result;
	}
	
	/** 주어진 서브메모 _id 의 레코드와 위치 이미지 삭제. */
	public static boolean deleteRecord(int memo_dbid, int dbid) {
		// Images are removed only when the row delete succeeds; the method returns true either
		// way.
		if (dbid > 0 && Database.delete("submm_loc", dbid)) {
			ImageRecord.deleteBySubmemo(dbid);
		}
		return true;
	}
	
	/**
	 * 주어진 서브메모 _id 위치 정보 조회(표시용).
	 * @param dbid
	 * @return
	 */
	public static String[] queryDisplayInfo(int dbid) {
		String[] result = null;
		if (dbid > 0) {
			Cursor cursor = Database.rawQuery(new StringBuilder()
				.append("SELECT contimg_dbid, latitude, longitude, address FROM ")
				.append("submm_loc")
				.append(" WHERE _id = ").append(dbid).toString());
			if (cursor != null) {
				// result[0] is the coordinate text, plus the address on a new line when present;
				// result[1] is the image path.
				result = new String[2];
				result[1] = ImageRecord.getPathById(cursor.getInt(0));
				
				// 위도:, 경도:
				StringBuilder builder = new StringBuilder(ResourceHelper.getString(ResourceIds3.word_latitude))
				.append(':')
				.append(cursor.getInt(1) != 0 ? cursor.getInt(1) / 1000000.0 : 0)
				.append(' ')
				.append(ResourceHelper.getString(ResourceIds3.word_longitude))
				.append(':')
				.append(cursor.getInt(2) != 0 ? cursor.getInt(2) / 1000000.0 : 0);
				String value = cursor.getString(3);
				if (value != null) {
					builder.append('\n')
					.append(value);
				}
				// A non-positive coordinate is appended as 0.0 because the conditional is typed
				// double; 37566500 appends as 37.5665.
				result[0] = builder.toString();
				DateUtils.closeCursor(cursor);
			}
		}
		return result;
	}
	
	/**
	 * 서브메모 객체의 상태를 문자열로 리턴.
	 * @return  서브메모 객체의 문자열 표시
	 */
	@Override
	public final String toString() {
		final StringBuilder builder = new StringBuilder();
		super.appendDescription(builder);
		builder
			.append("\n").append("[LOCATION_SUBMEMO]")
			.append(" latitude=").append(latitude)
			.append(" longitude=").append(longitude)
			.append(" address=").append(address)
			.append(" flag=").append(flags)
			.append(" option=").append(option);
		return builder.toString();
	}
	

	// Names the location sub-memo view calls the members above by.

	/** Same as getImages: the map snapshot. */
	public ImageRecord getMapData() {
		return getImages();
	}
}
