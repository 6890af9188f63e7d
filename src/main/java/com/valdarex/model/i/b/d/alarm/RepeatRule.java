package com.valdarex.model.i.b.d.alarm;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;

import java.util.Calendar;
import java.util.StringTokenizer;

/*
 * 자동 알람(반복) 설정 객체
 * 
 * rule1 := ('r1;' {period})
 * period := 'dd' #day
 *         | 'wo' #week ';dw' #weekday

 *         | 'mm' #month ';dd' #day
 *         | 'mm' #month ';ed' #end
 *         | 'mm' #month ';wo' #week ';dw' #weekday

 *         | 'yy' #year ';mm' #month ';dd' #day
 *         | 'yy' #year ';mm' #month ';wo' #week ';dw' #weekday
 * 
 * rule2 := ('r2' {';' ('mm'|'dd'|'dw'|'wo') #n})
 * 
 */
public final class RepeatRule implements Parcelable {
	// 자동 알람(반복) 설정 모드
	public static final int MODE_NONE = 0;
	/**
	 * MODE_SINGLE uses the interval fields and an "r1" string. MODE_MULTI uses the four flag
	 * arrays and an "r2" string.
	 */
	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;
	// 반복 종류
	public static final int KIND_DAILY = 1;
	public static final int KIND_WEEKLY = 2;
	/**
	 * Kinds 3 to 5 must stay contiguous, because isMonthly tests them as a range.
	 */
	public static final int KIND_MONTHLY_BY_DAY = 3;
	public static final int KIND_MONTHLY_BY_END_DAY = 4;
	public static final int KIND_MONTHLY_BY_WEEK = 5;
	public static final int KIND_YEARLY_BY_DAY = 6;
	public static final int KIND_YEARLY_BY_WEEK = 7;
    // 명령 열거
    private final static byte _day = (byte) 'd';
    /**
     * These tag bytes are compared with the first character of each "r1" token, e.g. 'd' from
     * "dd3".
     */
    private final static byte _week = (byte) 'w';
    private final static byte _month = (byte) 'm';
    private final static byte _year = (byte) 'y';
    private final static byte _end = (byte) 'e';
    // 생성
	public static final Creator CREATOR = new RuleCreator();
	
	// 멤버 변수
	private int mode; // MODE_NONE, MODE_SINGLE, MODE_MULTI
	private int kind; // 0, KIND_DAILY, KIND_WEEKLY, ...
	// 규칙 검증/파싱을 위한 멤버
    private String original;
    private String ruleString;
    private int dayInterval; // 매 n일
    private int weekOfMonth; // m월 n주 기준을 사용
    private int weekInterval; // 매 n주
    private int endDay; // m월 끝에서 d일 전
    private int dayOfWeek;
    private int monthInterval; // 매 n월
    private int month;
    private int dayOfMonth;
    private int yearInterval; // 매 n년
    // 설정 마법사를 위한 중복 선택 정보
    private boolean[] months; // 중복선택이면 size=12
    private boolean[] daysOfMonth; // 중복선택이면 size=31
    private boolean[] daysOfWeek; // 중복선택이면 size=7
    private boolean[] weeksOfMonth; // 중복선택이면 size=6
    // 출력을 위한 설명
    private String description;
    
    public RepeatRule() {
    }
    
    public RepeatRule(String ruleString) {
    	parse(ruleString);
    }
    
    public RepeatRule(RepeatRule another) {
    	copyFrom(another);
    }

    /**
     * original is set only by parse and copyFrom. The setters change ruleString alone, which is
     * what this detects.
     */
    public boolean isModified() {
    	return !DateUtils.equalsOrDefault(original, ruleString, true);
    }
    
	public int getMode() {
		return mode;
	}

	public int getKind() {
		return kind;
	}

	public boolean isActive() {
	    return mode != MODE_NONE;
	}
	
	public boolean isYearly() {
		return (mode == MODE_SINGLE) && (kind == KIND_YEARLY_BY_DAY || kind == KIND_YEARLY_BY_WEEK);
	}

	public boolean isMonthly() {
		return (mode == MODE_SINGLE) && (kind >= KIND_MONTHLY_BY_DAY && kind <= KIND_MONTHLY_BY_WEEK);
	}

	public boolean isWeekly() {
		return (mode == MODE_SINGLE) && (kind == KIND_WEEKLY);
	}

	public boolean isDaily() {
		return (mode == MODE_SINGLE) && (kind == KIND_DAILY);
	}

	public int getYearInterval() {
		return yearInterval;
	}

	public int getMonthInterval() {
		return monthInterval;
	}

	public int getDayInterval() {
		return dayInterval;
	}

	public int getWeekInterval() {
		return weekInterval;
	}

	public int getMonth() {
		return month;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public int getEndDay() {
		return endDay;
	}

	public int getWeekOfMonth() {
		return weekOfMonth;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}
	
	public boolean[] getMonths() {
		if (months == null) allocateFlags();
		return months;
	}
	
	/**
	 * which is zero-based: month 1 is index 0.
	 */
	public void setMonthFlag(int which, boolean flag) {
		if (months == null) allocateFlags();
		months[which] = flag;
	}

	public boolean[] getDaysOfMonth() {
		if (months == null) allocateFlags();
		return daysOfMonth;
	}
	
	public void setDayOfMonthFlag(int which, boolean flag) {
		if (daysOfMonth == null) allocateFlags();
		daysOfMonth[which] = flag;
	}

	public boolean[] getDaysOfWeek() {
		if (months == null) allocateFlags();
		return daysOfWeek;
	}
	
	public void setDayOfWeekFlag(int which, boolean flag) {
		if (months == null) allocateFlags();
		daysOfWeek[which] = flag;
	}

	public boolean[] getWeeksOfMonth() {
		if (months == null) allocateFlags();
		return weeksOfMonth;
	}
	
	public void setWeekOfMonthFlag(int which, boolean flag) {
		if (months == null) allocateFlags();
		weeksOfMonth[which] = flag;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * 설정 모드 변경
	 * 
	 * @param mode 모드 종류
	 */
	public void setMode(int mode) {
		// Leaving SINGLE drops the interval values and makes sure the flag arrays exist. Entering
		// SINGLE from MULTI releases them. Entering MULTI from NONE allocates nothing here; the
		// getters allocate on first use.
		if (this.mode != mode) {
			if (mode == MODE_SINGLE) {
				if (this.mode == MODE_MULTI) releaseFlags();
			} else if (this.mode == MODE_SINGLE) {
				// 이전 규칙값 버리기
				resetIntervals();
				// 정보 식별을 위한 플래그 배열 자원 할당
				if (months == null) {
					allocateFlags();
				}
			}
			this.mode = mode;
		}
	}
	
	/**
	 * 매일 반복규칙 설정
	 * 
	 * @param dayInterval 반복 일간격(1..)
	 */
	public void setDaily(int dayInterval) {
		// The setters leave the flag arrays, original and description untouched.
		this.mode = MODE_SINGLE;
		this.kind = KIND_DAILY;
		
		this.dayInterval = dayInterval;
		this.ruleString = "r1;dd" + dayInterval;
	}
	
	/**
	 * 매주 반복규칙 설정
	 * 
	 * @param weekInterval 반복 주간격(1..)
	 * @param dayOfWeek 반복 기준 요일
	 */
	public void setWeekly(int weekInterval, int dayOfWeek) {
		this.mode = MODE_SINGLE;
		this.kind = KIND_WEEKLY;
		
		this.weekInterval = weekInterval;
		this.dayOfWeek = dayOfWeek;
		this.ruleString = String.format("r1;wo%d;dw%d", weekInterval, dayOfWeek);
	}
	
	/**
	 * 매월 일반복(일) 규칙 설정
	 * 
	 * @param monthInterval 반복 월간격(1..)
	 * @param dayOfMonth 반복 기준 일
	 */
	public void setMonthlyByDay(int monthInterval, int dayOfMonth) {
		this.mode = MODE_SINGLE;
		this.kind = KIND_MONTHLY_BY_DAY;
		
		this.monthInterval = monthInterval;
		this.dayOfMonth = dayOfMonth;
		this.ruleString = String.format("r1;mm%d;dd%d", monthInterval, dayOfMonth);
	}
	
	/**
	 * 매월 일반복(월말 기준) 규칙 설정
	 * 
	 * @param monthInterval 반복 월간격(1..)
	 * @param endDay 반복 기준 월말 일
	 */
	public void setMonthlyByEndDay(int monthInterval, int endDay) {
		this.mode = MODE_SINGLE;
		this.kind = KIND_MONTHLY_BY_END_DAY;
		
		this.monthInterval = monthInterval;
		this.endDay = endDay;
		this.ruleString = String.format("r1;mm%d;ed%d", monthInterval, endDay);
	}

	/**
	 * 매월 일반복(요일) 규칙 설정
	 * 
	 * @param monthInterval 반복 월간격(1..)
	 * @param weekOfMonth 반복 기준 주간
	 * @param dayOfWeek 기준 요일
	 */
	public void setMonthlyByWeek(int monthInterval, int weekOfMonth, int dayOfWeek) {
		this.mode = MODE_SINGLE;
		this.kind = KIND_MONTHLY_BY_WEEK;
		
		this.monthInterval = monthInterval;
		this.weekOfMonth = weekOfMonth;
		this.dayOfWeek = dayOfWeek;
		this.ruleString = String.format("r1;mm%d;wo%d;dw%d", monthInterval, weekOfMonth, dayOfWeek);
	}
	
	/**
	 * 매년 일반복(일) 규칙 설정
	 * 
	 * 
	 * @param yearInterval 반복 년간격(1..)
	 * @param month 기준이 되는 월
	 * @param dayOfMonth 기준일
	 */
	public void setYearlyByDay(int yearInterval, int month, int dayOfMonth) {
		this.mode = MODE_SINGLE;
		this.kind = KIND_YEARLY_BY_DAY;
		
		this.yearInterval = yearInterval;
		this.month = month;
		this.dayOfMonth = dayOfMonth;
		this.ruleString = String.format("r1;yy%d;mm%d;dd%d", yearInterval, month, dayOfMonth);
	}
	
	/**
	 * 매년 일반복(요일) 규칙 설정
	 * 
	 * 
	 * @param yearInterval 반복 년간격(1..)
	 * @param month 기준이 되는 월
	 * @param weekOfMonth 기준 주간
	 * @param dayOfWeek 기준 요일
	 */
	public void setYearlyByWeek(int yearInterval, int month, int weekOfMonth, int dayOfWeek) {
		this.mode = MODE_SINGLE;
		this.kind = KIND_YEARLY_BY_WEEK;
		
		this.yearInterval = yearInterval;
		this.month = month;
		this.weekOfMonth = weekOfMonth;
		this.dayOfWeek = dayOfWeek;
		this.ruleString = String.format("r1;yy%d;mm%d;wo%d;dw%d", yearInterval, month, weekOfMonth, dayOfWeek);
	}
	
	/**
	 * 설정된 중복 선택 정보를 토대로 단위 설정 문자열을 구축한다
	 */
	public void buildRuleString() {
		// 약속된 규칙에 따라 파싱될 수 있도록 단위 설정 문자열을 생성한다
		this.mode = MODE_MULTI;
		// Token order is fixed as months, days of month, weekdays, weeks of month, each numbered
		// from 1. With months[0] and daysOfWeek[2] set the result is "r2;mm1;dw3".
		this.kind = 0;
		// A non-null daysOfMonth means every array in periodMatrix is present. A bare "r2" has
		// only one token and parses back as MODE_NONE.
		if (daysOfMonth == null) {
			this.ruleString = "r2";
		} else {
			// 중복 선택된 정보에서 문자열을 추출한다
			StringBuilder sb;
			String[] periodStrings;
			boolean[][] periodMatrix;
			
			sb = new StringBuilder().append("r2");
			periodStrings = new String[] {"mm", "dd", "dw", "wo"};
			periodMatrix = new boolean[][] {months, daysOfMonth, daysOfWeek, weeksOfMonth};
			for (int i=0; i<periodStrings.length; i++) {
				boolean[] flags;
				
				flags = periodMatrix[i];
				for (int j=0; j<flags.length; j++) {
					if (flags[j]) sb.append(';').append(periodStrings[i]).append(j+1);
				}
			}
			ruleString = sb.toString();
		}
	}

	public String getRuleString() {
		return ruleString;
	}
	
	public boolean isValid() {
		return (mode != MODE_NONE) && (ruleString != null);
	}
	
	// 문자열 규칙을 해석한다
	public void parse(String ruleString) {
		if (ruleString != null) {
			// Old values are cleared only when a different string arrives. clear itself does
			// nothing while mode is MODE_NONE.
			if (this.ruleString != null && !DateUtils.equalsOrDefault(this.ruleString, ruleString, true)) clear();
			
			// 멤버 변수를 초기화하고 규칙 문자열에 따라 모드와 종류를 설정한다
			original = ruleString;
			this.ruleString = ruleString;
			// Mode stays MODE_NONE unless a complete form is recognized below.
			mode = MODE_NONE;
			kind = 0;
			
			StringTokenizer st;
			
			st = new StringTokenizer(ruleString, ";");
			// A rule needs at least a graph name and one period token.
			if (st.countTokens() >= 2) {
				String graphName = st.nextToken();
				if (graphName.equals("r1") && st.hasMoreTokens()) {
					String token = st.nextToken();
					// The first two characters are the tag and the rest is the count. A missing or
					// non-positive count leaves kind at 0.
					int interval = DateUtils.parseIntOrDefault(token.substring(2), 0);
					if (interval > 0) {
						// Only the first character of the tag is checked, so the second character
						// does not affect which branch runs.
						switch(token.charAt(0)) { // 허용 기간 타입
							case _day: {
								dayInterval = interval;
								kind = KIND_DAILY;
							} break;
							case _week: {
								if (st.hasMoreTokens()) {
									token = st.nextToken();
									if (token.indexOf("dw") == 0) {
										int weekday = DateUtils.parseIntOrDefault(token.substring(2), 0);
										if (weekday > 0) {
											weekInterval = interval;
											dayOfWeek = weekday;
											kind = KIND_WEEKLY;
										}
									}
								}
							} break;
							case _month: {
								if (st.hasMoreTokens()) {
									monthInterval = interval;
									token = st.nextToken();
									// '[dd|ed|wo]'
									int type;
									
									type = (int) token.charAt(0);
									interval = DateUtils.parseIntOrDefault(token.substring(2), 0);
									if (interval > 0) {
										switch(type) {
											case _day: {
												dayOfMonth = interval;
												kind = KIND_MONTHLY_BY_DAY;
											} break;
											case _end: {
												endDay = interval;
												kind = KIND_MONTHLY_BY_END_DAY;
											} break;
											case _week: {
												if (st.hasMoreTokens()) {
													// weekOfMonth is assigned before the weekday is
													// checked. It is set back to 0 when the "dw" token
													// is absent or not positive.
													weekOfMonth = interval;
													token = st.nextToken();
													// 'dw'
													if (token.indexOf("dw") == 0) {
														interval = DateUtils.parseIntOrDefault(token.substring(2), 0);
														if (interval > 0) {
															dayOfWeek = interval;
															kind = KIND_MONTHLY_BY_WEEK;
														} else weekOfMonth = 0;
													} else weekOfMonth = 0;
												}
											}
										}
									}
								}
							} break;
							// interval here is the year count from "yy". The next token must be
							// "mmN", followed by "ddN" or by "woN;dwN".
							case _year: {
								if (st.hasMoreTokens()) {
									token = st.nextToken();
									if (token.indexOf("mm") == 0) {
										int month = DateUtils.parseIntOrDefault(token.substring(2), 0);
										if (month > 0 && st.hasMoreTokens()) {
											// '[dd|wo]'
											token = st.nextToken();
											switch(token.charAt(0)) {
												case _day:
													if ((dayOfMonth = DateUtils.parseIntOrDefault(token.substring(2), 0)) > 0) {
														yearInterval = interval;
														this.month = month;
														kind = KIND_YEARLY_BY_DAY;
													}
													break;
												case _week:
													if ((weekOfMonth = DateUtils.parseIntOrDefault(token.substring(2), 0)) > 0) {
														if (st.hasMoreTokens()) {
															this.month = month;
															token = st.nextToken();
															// 'dw'
															if (token.indexOf("dw") == 0 && (dayOfWeek = DateUtils.parseIntOrDefault(token.substring(2), 0)) > 0) {
																yearInterval = interval;
																kind = KIND_YEARLY_BY_WEEK;
															} else weekOfMonth = 0;
														}
													}
											}
										}
									}
								}
							}
						}
						// MODE_SINGLE is set only when a kind was fully recognized. Otherwise the
						// rule stays MODE_NONE while ruleString keeps the text.
						if (kind > 0) mode = MODE_SINGLE;
					}
				} else if (graphName.equals("r2")) {
					// Fresh arrays replace any earlier selections before the tokens are applied.
					allocateFlags();
					while (st.hasMoreTokens()) {
						int which;
						String token;
						
						token = st.nextToken();
						// The second character picks the array: "mm3" sets months[2], "dd5" sets
						// daysOfMonth[4], "dw2" sets daysOfWeek[1] and "wo4" sets weeksOfMonth[3].
						// A non-numeric count gives -1, and the token is skipped.
						which = DateUtils.parseIntOrDefault(token.substring(2), -1);
						if (which >= 0) {
							which--;
							switch (token.charAt(1)) {
								case 'm': months[which] = true; break;
								case 'd': daysOfMonth[which] = true; break;
								case 'w': daysOfWeek[which] = true; break;
								case 'o': weeksOfMonth[which] = true; break;
							}
						}
					}
					// MODE_MULTI is set even when no token matched.
					mode = MODE_MULTI;
				}
			}
			
			// 읽을 수 있는 형태의 설명 문자열을 생성한다
			buildDescription();
			
		} else if (this.ruleString != null) {
			// 이전 규칙값 버리기
			clear();
		}
	}
	
	/**
	 * The sizes fix the accepted ranges: 12 months, 31 days, 7 weekdays and 6 weeks.
	 */
	private void allocateFlags() {
		months = new boolean[12];
		daysOfMonth = new boolean[31];
		daysOfWeek = new boolean[7];
		weeksOfMonth = new boolean[6];
	}
	
	public void resetIntervals() {
		// 이전 규칙값 버리기
		kind = 0;
		dayInterval = 0;
		weekOfMonth = 0;
		weekInterval = 0;
		endDay = 0;
		dayOfWeek = 0;
		dayOfMonth = 0;
		monthInterval = 0;
		yearInterval = 0;
	}
	
	public void releaseFlags() {
		if (months != null) {
			weeksOfMonth = null;
			daysOfWeek = null;
			daysOfMonth = null;
			months = null;
		}
	}
	
	/**
	 * Acts only on an active rule. original and description are left as they are.
	 */
	public void clear() {
		if (mode != MODE_NONE) {
			mode = MODE_NONE;
			ruleString = null;
			// 이전 규칙값 버리기
			resetIntervals();
			// 정보 식별을 위한 플래그 배열 내부 할당 해제
			releaseFlags();
		}
	}
	
	/**
	 * 데이터 복사
	 * 
	 * @param from 복사할 데이터 객체
	 */
	public void copyFrom(RepeatRule from) {
        // A null source leaves this object unchanged. When from.ruleString is null, the current
        // strings are kept.
        if (from != null) {
        	if (from.ruleString != null) {
        		// original and ruleString are set equal, so the copy reports isModified as false.
        		original = ruleString = new String(from.ruleString);
        	}
			mode = from.mode;
        	kind = from.kind;
    		if (mode == MODE_SINGLE) {
    			// 반복 종류에 따른 인자들
    			dayInterval = from.dayInterval;
    			weekInterval = from.weekInterval;
    			dayOfWeek = from.dayOfWeek;
    			monthInterval = from.monthInterval;
    			month = from.month;
    			dayOfMonth = from.dayOfMonth;
    			endDay = from.endDay;
    			weekOfMonth = from.weekOfMonth;
    			yearInterval = from.yearInterval;
    		} else if (from.months != null) {
    			// 플래그 배열이 할당되었다면 복사한다
    			if (months == null) allocateFlags();
    			// Copies into the fixed-size arrays, so the source arrays must have the lengths
    			// that allocateFlags gives.
    			System.arraycopy(from.months, 0, months, 0, months.length);
    			System.arraycopy(from.daysOfMonth, 0, daysOfMonth, 0, daysOfMonth.length);
    			System.arraycopy(from.weeksOfMonth, 0, weeksOfMonth, 0, weeksOfMonth.length);
    			System.arraycopy(from.daysOfWeek, 0, daysOfWeek, 0, daysOfWeek.length);
    		}
    		// 출력에 사용되는 설명 문자열도 복사한다
    		description = from.description;
        }
	}
	
	// 규칙을 읽을 수 있는 설명 문자열로 만든다
	public String buildDescription() {
		Resources res = ResourceHelper.getResources();
		// 조건에 따라 읽을 수 있는 설명으로 구문을 생성한다
		StringBuilder sb = new StringBuilder();
		if (mode == MODE_SINGLE) {
			switch (kind) {
				case KIND_DAILY: {
					if (dayInterval == 1) {
						sb.append(res.getString(ResourceIds3.word_everyday));
					} else {
						sb.append(String.format(res.getString(ResourceIds3.word_per_day), dayInterval)); // n일마다
					}
				} break;
				// Weekday and week texts are looked up by offset from word_dayofweek0 and
				// word_week1, so those ids must be consecutive. weekOfMonth 1 maps to word_week1.
				case KIND_WEEKLY: {
					if (weekInterval == 1) {
						sb.append(res.getString(ResourceIds3.word_everyweek));
					} else {
						sb.append(String.format(res.getString(ResourceIds3.word_per_week), weekInterval)); // n주일마다
					}
					// 요일 
					sb.append("<br>").append(res.getString(ResourceIds3.word_dayofweek0+dayOfWeek));
				} break;
				case KIND_MONTHLY_BY_DAY:
				case KIND_MONTHLY_BY_END_DAY:
				case KIND_MONTHLY_BY_WEEK: {
					if (monthInterval == 1) {
						sb.append(res.getString(ResourceIds3.word_everymonth));
					} else {
						sb.append(String.format(res.getString(ResourceIds3.word_per_month), monthInterval)); // n개월마다
					}
					sb.append("<br>");
					if (kind == KIND_MONTHLY_BY_DAY) { 
						sb.append(dayOfMonth).append(res.getString(ResourceIds3.word_day));
					} else if (kind == KIND_MONTHLY_BY_END_DAY) { 
						// 월말 기준 일
						sb.append(res.getString(ResourceIds3.todosubmemo_select_endday1)).append(' ')
						  .append(endDay).append(res.getString(ResourceIds3.todosubmemo_select_endday2));
					} else {
				    	sb.append(res.getString(ResourceIds3.word_week1+(weekOfMonth-1))); // n번째 주
				    	// 요일
				    	sb.append("<br>").append(res.getString(ResourceIds3.word_dayofweek0+dayOfWeek)); // 요일
					}
				} break;
				case KIND_YEARLY_BY_DAY:
				case KIND_YEARLY_BY_WEEK: {
					if (yearInterval == 1) {
						sb.append(ResourceHelper.getString(ResourceIds3.word_everyyear));
					} else {
						sb.append(String.format(res.getString(ResourceIds3.word_per_year), yearInterval)); // n년마다
					}
					sb.append("<br>").append(month).append(res.getString(ResourceIds3.word_month));
					// 해당 월의 몇번째 주 혹은 몇번째 일
					sb.append("<br>");
					if (kind == KIND_YEARLY_BY_DAY) {
						sb.append(dayOfMonth).append(res.getString(ResourceIds3.word_day));
					} else {
						sb.append(res.getString(ResourceIds3.word_week1+(weekOfMonth-1))); // n번째 주
				    	// 요일
				    	sb.append("<br>").append(res.getString(ResourceIds3.word_dayofweek0+dayOfWeek)); // 요일
					}
				} break;
			}
		} else {
			// Each arrayId entry must follow the same order as flag, and its string array is
			// indexed by flag position.
			boolean[][] flag = {months, daysOfMonth, daysOfWeek, weeksOfMonth};
			int[] arrayId = {ResourceIds.months, ResourceIds.days_of_month, ResourceIds.day_of_week, ResourceIds.weeks};
			// 첫 항목 앞에는 줄바꿈을 넣지 않는다
			boolean isFirst = false;
			
			// isFirst turns true after the first group is written. Each later group is preceded by
			// "<br>", and items inside a group are joined with ','.
			for (int i=0; i<4; i++) {
				if (flag[i] != null) {
					String[] source = null;
					for (int j=0, iSize = flag[i].length; j<iSize; j++) {
						if (flag[i][j]) {
							if (source == null) {
								if (isFirst == true) {
									sb.append("<br>"); // \n
								} else {
									isFirst = true;
								}
								source = res.getStringArray(arrayId[i]);
							} else {
								sb.append(',');
							}
							sb.append(source[j]);
						}
					}
				}
			}
		}
		// With no mode and no flags the description is an empty string.
		description = sb.toString();
		return description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// 객체의 정보를 Parcel에 저장한다
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Every numeric field is sent as one byte, so values outside -128..127 do not come back
		// unchanged. readFromParcel must read in exactly this order, including weeksOfMonth before
		// daysOfWeek.
		parcel.writeString(ruleString);
		parcel.writeByte((byte) mode);
		parcel.writeByte((byte) kind);
		if (mode == MODE_SINGLE) {
			parcel.writeByte((byte) dayInterval);
			parcel.writeByte((byte) weekInterval);
			parcel.writeByte((byte) dayOfWeek);
			parcel.writeByte((byte) monthInterval);
			parcel.writeByte((byte) month);
			parcel.writeByte((byte) dayOfMonth);
			parcel.writeByte((byte) endDay);
			parcel.writeByte((byte) weekOfMonth);
			parcel.writeByte((byte) yearInterval);
		} else {
			if (months == null) allocateFlags();
			parcel.writeBooleanArray(months);
			parcel.writeBooleanArray(daysOfMonth);
			parcel.writeBooleanArray(weeksOfMonth);
			parcel.writeBooleanArray(daysOfWeek);
		}
	}
	
	// Parcel에 저장된 정보로 객체를 복원한다
    protected void readFromParcel(Parcel in) {
		ruleString = in.readString();
		mode = in.readByte();
		kind = in.readByte();
		if (mode == MODE_SINGLE) {
			dayInterval = in.readByte();
			weekInterval = in.readByte();
			dayOfWeek = in.readByte();
			monthInterval = in.readByte();
			month = in.readByte();
			dayOfMonth = in.readByte();
			endDay = in.readByte();
			weekOfMonth = in.readByte();
			yearInterval = in.readByte();
		} else {
			// readBooleanArray fills existing arrays, so they are allocated first with the same
			// sizes that writeToParcel sent.
			if (months == null) allocateFlags();
			in.readBooleanArray(months);
			in.readBooleanArray(daysOfMonth);
			in.readBooleanArray(weeksOfMonth);
			in.readBooleanArray(daysOfWeek);
		}
    }
    
	// 유효한 규칙이면 하루 길이(ms)를, 아니면 0을 돌려준다
	public static long getDayLengthIfSet(RepeatRule ruleInfo) {
		if (ruleInfo == null) {
			return 0;
		}
		// Any mode other than SINGLE, including MODE_NONE, counts as set when at least one flag is
		// true. The getters allocate empty arrays on the passed rule if it has none.
		if (ruleInfo.getMode() != MODE_SINGLE) {
			boolean[][] business;
			
			business = new boolean[][] {ruleInfo.getDaysOfMonth(), ruleInfo.getMonths(), 
										ruleInfo.getDaysOfWeek(), ruleInfo.getWeeksOfMonth()};
			for (int i=0; i<4; i++) {
				boolean[] b;
				
				b = business[i];
				for (int j=0; j<b.length; j++) {
					if (b[j]) {
						// 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
						return 24L * 60L * 60L * 1000L;
					}
				}
			}
		} else {
			// Each kind counts only when the fields it depends on are positive.
			switch (ruleInfo.getKind()) {
				case KIND_DAILY: {
					if (ruleInfo.getDayInterval() > 0) return 24L * 60L * 60L * 1000L; 
				} break;
				case KIND_WEEKLY: {
					if (ruleInfo.getWeekInterval() > 0) {
						if (ruleInfo.getDayOfWeek() > 0) return 24L * 60L * 60L * 1000L; 
					}
				} break;
				case KIND_MONTHLY_BY_DAY:
					if (ruleInfo.getMonthInterval() > 0) {
						if (ruleInfo.getDayOfMonth() > 0) return 24L * 60L * 60L * 1000L; 
					}
					break;
				case KIND_MONTHLY_BY_END_DAY:
					if (ruleInfo.getMonthInterval() > 0) {
						if (ruleInfo.getEndDay() > 0) return 24L * 60L * 60L * 1000L; 
					}
					break;
				case KIND_MONTHLY_BY_WEEK:
					if (ruleInfo.getMonthInterval() > 0) {
						if (ruleInfo.getWeekOfMonth() > 0 && ruleInfo.getDayOfWeek() > 0) return 24L * 60L * 60L * 1000L; 
					}
					break;
				case KIND_YEARLY_BY_DAY:
					if (ruleInfo.getYearInterval() > 0) {
						if (ruleInfo.getMonth() > 0 && ruleInfo.getDayOfMonth() > 0) return 24L * 60L * 60L * 1000L; 
					}
					break;
				case KIND_YEARLY_BY_WEEK:
					if (ruleInfo.getYearInterval() > 0) {
						if (ruleInfo.getWeekOfMonth() > 0 && ruleInfo.getDayOfWeek() > 0) return 24L * 60L * 60L * 1000L; 
					}
					break;
			}
		}
		return 0;
	}
	
	/*
	 * Names the todo repeat screen (AmznTodoRepeatActivity and its pick listeners) uses:
	 * its "type" is the mode (1 interval, 2 filters), its summary is the description.
	 */
	public int getType() { return getMode(); }
	public void setType(int type) { setMode(type); }
	public boolean[] getMonthFilters() { return getMonths(); }
	public boolean[] getDayFilters() { return getDaysOfMonth(); }
	public boolean[] getDayOfWeekFilters() { return getDaysOfWeek(); }
	public boolean[] getWeekFilters() { return getWeeksOfMonth(); }
	public String getSummary() { return buildDescription(); }
	public String getSummaryHtml() { return buildDescription(); }
	public void resetForIntervalType() { resetIntervals(); }
	public void resetForFilterType() { resetIntervals(); }
	public int getMonthOfYear() { return getMonth(); }
	public int getYearlyDayMonth() { return getMonth(); }
	public int getYearlyWeekMonth() { return getMonth(); }
	public int getDay() { return getDayOfMonth(); }
	public int getWeekdayIndex() { return getDayOfWeek(); }
	public boolean isWeekOfMonth() { return isWeekly(); }
	public void setInterval(int dayInterval) { setDaily(dayInterval); }
	public void setWeekOfMonth(int weekInterval, int dayOfWeek) { setWeekly(weekInterval, dayOfWeek); }
	public void setMonthlyDay(int monthInterval, int dayOfMonth) { setMonthlyByDay(monthInterval, dayOfMonth); }
	public void setMonthlyEndDay(int monthInterval, int endDay) { setMonthlyByEndDay(monthInterval, endDay); }
	public void setMonthlyWeekday(int monthInterval, int weekOfMonth, int dayOfWeek) { setMonthlyByWeek(monthInterval, weekOfMonth, dayOfWeek); }
	public void setYearlyDay(int yearInterval, int month, int dayOfMonth) { setYearlyByDay(yearInterval, month, dayOfMonth); }
	public void setYearlyWeekday(int yearInterval, int month, int weekOfMonth, int dayOfWeek) { setYearlyByWeek(yearInterval, month, weekOfMonth, dayOfWeek); }

	/**
	 * Returns 0 for a null source. cal is modified in place.
	 */
	public static long toMillis(Calendar cal, DateTimeValue source, boolean withTime) {
		if (source == null) {
			return 0;
		}
		
		int[] ymd;
		
		ymd = source.getYmdParts();
		if (withTime) { // 시각까지 포함해 비교값을 만든다
			int[] hm;
			
			hm = source.getHmsParts();
			// Calendar months start at 0, so month 3 becomes index 2. This call does not set
			// MILLISECOND, which keeps whatever value cal already holds.
			cal.set(ymd[0], ymd[1]-1, ymd[2], hm[0], hm[1], hm[2]);
		} else {
			cal.set(ymd[0], ymd[1]-1, ymd[2], 0, 0, 0);
		}
		return cal.getTimeInMillis();
	}

	/** Same as isActive: a repeat mode is set (the to-do view clears a rule that is not). */
	public boolean isApplied() {
		return isActive();
	}

	// The names the memo calendar calls the members above by.

	/** Same as getKind. */
	public int getRepeatType() {
		return getKind();
	}

	/** Same as getEndDay. */
	public int getDayOffset() {
		return getEndDay();
	}

	/** Same as getDaysOfMonth. */
	public boolean[] getDays() {
		return getDaysOfMonth();
	}

	/** Same as getDaysOfWeek. */
	public boolean[] getWeekdays() {
		return getDaysOfWeek();
	}

	// The names the calendar widget calls the members above by.

	/** Same as getKind. */
	public int getFrequency() {
		return getKind();
	}

	/** Same as getEndDay. */
	public int getDaysBeforeEnd() {
		return getEndDay();
	}

	/** Same as getWeeksOfMonth. */
	public boolean[] getWeeks() {
		return getWeeksOfMonth();
	}

	/** Same as getKind (the schedule list's name). */
	public int getUnit() {
		return getKind();
	}
}
