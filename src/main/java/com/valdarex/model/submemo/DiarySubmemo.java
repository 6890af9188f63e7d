package com.valdarex.model.submemo;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.valdarex.model.common.IconResIds;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.cursor.item.WeatherEmotionCursor;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.processor.ResourceHelper;

/**
 * Diary submemo stored in submm_diary. Weather and emotion are table columns; temperature and
 * humidity exist only inside the option JSON under "temper" and "humidity". dirtyMask bits: 0x0100
 * weather, 0x0200 emotion, 0x0002 option.
 */
public final class DiarySubmemo extends SubmemoModel {
	// 데이터 속성
	private int weather;
	private int emotion;
	private int humidity;
	private double temperature;
	private boolean hasTemperature;
	private boolean hasHumidity;
	
	/**
	 * 지정한 서브메모 데이터베이스 _id 로 영구저장소의 서브메모를 로드.
	 * @param session   본문메모 세션 객체
	 * @param dbid      로드할 서브메모의 데이터베이스 저장 _id
	 * @return
	 */
	public static final DiarySubmemo load(MemoSession session, int dbid) {
		DiarySubmemo submemo = null;
		Cursor cursor;
		if (dbid > 0) {
			// The column order here must match the indexes read in loadFrom(Cursor): 0 memo_dbid,
			// 1 weather, 2 emotion, 3 flag, 4 option.
			cursor = Database.rawQuery("SELECT memo_dbid, weather, emotion, flag, option FROM submm_diary WHERE _id = " + dbid);
			if (cursor != null) {
				submemo = new DiarySubmemo(session, cursor, dbid);
				// A loaded object that does not report isSaved() is dropped and null is returned;
				// the cursor is closed either way.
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
	public DiarySubmemo(MemoSession session) {
		super(session, 4, 2);
	}
	
	/**
	 * 기존 데이터 객체를 생성하기 위한 생성자. 
	 * @param session  본문메모 세션 객체
	 * @param cursor   데이터를 로드할 커서
	 * @param dbid     서브메모의 데이터베이스 저장 키
	 */
	public DiarySubmemo(MemoSession session, Cursor cursor, int dbid) {
		super(session, 4, 2, cursor);
		this.dbId = dbid;
	}
	
	/**
	 * 날씨 지정.
	 * @param weather
	 */
	public void setWeather(int weather) {
		// Setting the current value is a no-op, so bit 0x0100 is set only on a real change.
		if (this.weather != weather) {
			this.weather = weather;
			dirtyMask |= 0x0100;
		}
	}
	
	/**
	 * 날씨 반환.
	 * @return
	 */
	public int getWeather() {
		return weather;
	}
	
	/**
	 * 날씨 아이콘 DRAWABLE 리소스 ID 반환.
	 * @return
	 */
	public int getWeatherIconRes() {
		// weather is used directly as an array index; a value outside weatherIcons throws
		// ArrayIndexOutOfBoundsException.
		return IconResIds.weatherIcons[weather];
	}
	
	/**
	 * 감정 지정.
	 * @param emotion
	 */
	public void setEmotion(int emotion) {
		if (this.emotion != emotion) {
			this.emotion = emotion;
			dirtyMask |= 0x200;
		}
	}
	
	/**
	 * 감정 반환.
	 * @return
	 */
	public int getEmotion() {
		return emotion;
	}
	
	/**
	 * 감정 아이콘 DRAWABLE 리소스 ID 반환.
	 * @return
	 */
	public int getEmotionIconRes() {
		// emotion is used directly as an array index; a value outside emotionIcons throws
		// ArrayIndexOutOfBoundsException.
		return IconResIds.emotionIcons[emotion];
	}
	
	/**
	 * 기온 지정.
	 * @param temperature
	 */
	public void setTemperature(final double temperature) {
		if (!hasTemperature || this.temperature != temperature) {
			this.hasTemperature = true;
			this.temperature = temperature;
			
			// The option JSON is rewritten together with the field, so option is what carries the
			// temperature into storage.
			option = JsonValueParser.setDoubleParam(option, "temper", temperature, true);
			dirtyMask |= 0x0002;
		}
	}
	
	/**
	 * 기온 해제.
	 */
	public void clearTemperature() {
		// Removes the "temper" key but keeps the temperature field, so read getTemperature() only
		// when hasTemperature() is true.
		if (hasTemperature) {
			hasTemperature = false;
			option = JsonValueParser.removeParam(option, "temper");
			dirtyMask |= 0x0002;
		}
	}
	
	/**
	 * 기온 포함 여부 반환.
	 * @return
	 */
	public boolean hasTemperature() {
		return hasTemperature;
	}
	
	/**
	 * 기온 반환.
	 * @return
	 */
	public double getTemperature() {
		return temperature;
	}
	
	/**
	 * 기온 반환(문자열).
	 * @return
	 */
	public String getTemperatureText() {
		// Uses the default locale, so the decimal separator may be a comma; 21.37 becomes "21.4".
		return String.format("%.1f", temperature);
	}
	
	/**
	 * 습도 지정.
	 * @param humidity
	 */
	public void setHumidity(final int humidity) {
		if (!hasHumidity || this.humidity != humidity) {
			this.humidity = humidity;
			this.hasHumidity = true;
			
			option = JsonValueParser.setIntParam(option, "humidity", humidity, true);
			dirtyMask |= 0x0002;
		}
	}
	
	/**
	 * 습도 해제.
	 */
	public void clearHumidity() {
		if (hasHumidity) {
			hasHumidity = false;
			option = JsonValueParser.removeParam(option, "humidity");
			dirtyMask |= 0x0002;
		}
	}
	
	/**
	 * 습도 포함 여부 반환.
	 * @return
	 */
	public boolean hasHumidity() {
		return hasHumidity;
	}
	
	/**
	 * 습도 반환.
	 * @return
	 */
	public int getHumidity() {
		return humidity;
	}
	
	/** 주어진 텍스트에 날씨/감정, 기온, 습도 정보를 덧붙여 반환. */
	private String formatText(String text) {
		// 텍스트 설정
		switch (ProStatus.getLayoutSetting()) {
		// 날씨/감정 표시
		case 1:
			// Layout setting 1 and any unknown setting give "text weather / emotion", 2 gives
			// "text weather", 3 leaves text unchanged. A missing label becomes an empty string.
			text = String.format("%s %s / %s",
				text,
				ResourceHelper.getStringOrDefault(IconResIds.weatherLabels[weather], ""),
				ResourceHelper.getStringOrDefault(IconResIds.emotionLabels[emotion], "")
				);
			break;
		// 날씨만 표시
		case 2:
			text = String.format("%s %s",
				text,
				ResourceHelper.getStringOrDefault(IconResIds.weatherLabels[weather], "")
				);
			break;
		// 날씨/감정 표시하지 않음
		case 3:
			break;
		default:
			text = String.format("%s %s / %s",
				text,
				ResourceHelper.getStringOrDefault(IconResIds.weatherLabels[weather], ""),
				ResourceHelper.getStringOrDefault(IconResIds.emotionLabels[emotion], "")
				);
			break;
		}
		
		// 텍스트 추가 정보 설정
		StringBuilder builder = null;
		
		// 기온 설정
		if (hasTemperature) {
			// The builder is created only when temperature or humidity is present. Text "A",
			// labels "Sunny"/"Calm", 21.5 degrees and 60 give "A Sunny / Calm / T: 21.5° / H:
			// 60%".
			builder = new StringBuilder(text);
			builder.append(" / T: ");
			builder.append(getTemperatureText());
			builder.append("°");
		}
		
		// 습도 설정
		if (hasHumidity) {
			if (builder == null) {
				builder = new StringBuilder(text);
			}
			builder.append(" / H: ");
			builder.append(humidity);
			builder.append("%");
		}
		
		if (builder != null) {
			text = builder.toString();
		}
		return text;
	}
	
	/**
	 * 메모 창에 표시할 때의 텍스트 반환.
	 * @return
	 */
	public String getDisplayText() {
		DateTimeValue date = memo.getCreated();
		
		// Without a creation date the prefix is empty, so the result starts with the space added
		// by formatText.
		return formatText(date != null ? date.formatDateWithDay(true, false) : "");
	}
	
	@Override
	public String getExtra() {
		DateTimeValue date = memo.getCreated();
		
		return formatText(date != null ? date.formatDate() : "");
	}
	
	/**
	 * 서브메모 데이터를 주어진 커서로부터 복원.
	 * @param cursor   데이터를 복원할 커서
	 */
	@Override
	public void loadFrom(Cursor cursor) {
		// An already assigned memo id is kept; the cursor value only fills an unset one.
		if (memoDbId == 0) {
			memoDbId = cursor.getInt(0);
		}
		weather = cursor.getInt(1);
		emotion = cursor.getInt(2);
		flags = cursor.getInt(3);
		option = cursor.getString(4);
		parseOption();
	}
	
	/**
	 * 서브메모 데이터를 주어진 커서로부터 복원.
	 * @param cursor   데이터를 복원할 커서
	 */
	@Override
	public void loadFrom(SQLiteCursor cursor) {
		// The cursor must be a WeatherEmotionCursor, otherwise the cast throws ClassCastException.
		WeatherEmotionCursor diaryCursor = (WeatherEmotionCursor) cursor;
		dbId = diaryCursor.getId();
		if (memoDbId == 0) {
			memoDbId = diaryCursor.getMemoDbid();
		}
		weather = diaryCursor.getWeather();
		emotion = diaryCursor.getEmotion();
		flags = diaryCursor.getFlag();
		option = diaryCursor.getOption();
		parseOption();
	}
	
	private void parseOption() {
		if (option != null) {
			// 옵션 파싱 - 온도
			double value = JsonValueParser.getDoubleParam(option, "temper", Double.MAX_VALUE);
			// Double.MAX_VALUE and Integer.MAX_VALUE mark a missing key, so a stored value equal
			// to either reads as absent.
			if (value != Double.MAX_VALUE) {
				hasTemperature = true;
				temperature = value;
			}
			
			// 옵션 파싱 - 습도
			int ivalue = JsonValueParser.getIntParam(option, "humidity", Integer.MAX_VALUE);
			if (ivalue != Integer.MAX_VALUE) {
				hasHumidity = true;
				humidity = ivalue;
			}
		} else {
			// A null option resets both values to zero and both presence flags to false.
			temperature = humidity = 0;
			hasTemperature = hasHumidity = false;
		}
	}
	
	@Override
	public boolean isEncrypted() {
		return false;
	}
	
	@Override
	public boolean isDirty() {
		// An object never inserted (dbId 0) always counts as dirty.
		return (changed || dbId == 0 || dirtyMask != 0);
	}
	
	/**
	 * 서브메모 데이터를 영구저장소에 저장.
	 * @return  true: 저장 성공, false: 저장 실패
	 */
	@Override
	public boolean persist(boolean update) {
		boolean result = true;
		values.clear();
		buildContentValues();
		
		// 새로 저장하는 경우
		if (dbId == 0) {
			// A new row always gets weather and emotion, whatever dirtyMask holds.
			values.put("memo_dbid", memoDbId);
			values.put("weather", weather);
			values.put("emotion", emotion);
			dbId = (int) Database.insert("submm_diary", values);
			// An insert result of zero or below is treated as failure.
			if (dbId <= 0) {
				result = false;
			}
		// 기존 데이터를 업데이트하는 경우, 변경된 부분만 업데이트
		} else {
			// Only bits 0x0100 and 0x0200 are read here; the update runs only when values is
			// non-empty, otherwise the call reports success.
			if ((dirtyMask & 0x0100) != 0) {
				values.put("weather", weather);
			}
			if ((dirtyMask & 0x0200) != 0) {
				values.put("emotion", emotion);
			}
			if (values.size() > 0) {
				result = Database.update("submm_diary", dbId, values);
			}
		}
		return result;
	}

	@Override
	public boolean isValid() {
		// Deletes the stored row; an object without a dbId reports true without touching the
		// database.
		return (dbId == 0 ? true : Database.delete("submm_diary", dbId));
	}
	
	/** 주어진 서브메모 _id 의 레코드 삭제. */
	public static boolean deleteRecord(int memo_dbid, int dbid) {
		// Returns true whatever the delete outcome.
		if (dbid > 0) {
			Database.delete("submm_diary", dbid);
		}
		return true;
	}
	
	/**
	 * 주어진 메모의 서브메모 날씨/감정 값 조회.
	 * @param memo_dbid
	 * @return
	 */
	public static int[] queryWeatherEmotion(int memo_dbid) {
		int[] result = null;
		if (memo_dbid > 0) {
			Cursor cursor = Database.rawQuery("SELECT weather, emotion FROM submm_diary WHERE memo_dbid = " + memo_dbid);
			if (cursor != null) {
				// Result layout is {weather, emotion}; null when memo_dbid is not positive or no
				// cursor comes back.
				result = new int[2];
				result[0] = cursor.getInt(0);
				result[1] = cursor.getInt(1);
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
			.append("\n").append("[DIARY_SUBMEMO]")
			.append(" weather=").append(weather)
			.append(" emotion=").append(emotion)
			.append(" flag=").append(flags)
			.append(" option=").append(option);
		return builder.toString();
	}

	// Names other screens call the members above by.

	/** Same as getWeatherIconRes. */
	public int getWeatherIconResId() {
		return getWeatherIconRes();
	}

	/** Same as getEmotionIconRes. */
	public int getEmotionIconResId() {
		return getEmotionIconRes();
	}

}
