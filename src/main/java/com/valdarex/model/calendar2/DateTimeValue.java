package com.valdarex.model.calendar2;

import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.ResourceHelper;

import java.util.Calendar;

/**
 * date and time value.
 */
public final class DateTimeValue 
{
    /**
     * ymdParts holds year, month 1-12 and day. ymd holds the same date packed as yyyyMMdd, and
     * every setter updates both so that they stay in step.
     */
    private final int BASE_YEAR = 2000;
    
    private final int defaultValue = ProStatus.year;
    
    private final int[] ymdParts = new int[3];
    private final int[] hmsParts = new int[3];
    
    private int calendarType;
    
    /**
     * equals, matchesYmd and matchesHms read only these packed values, while the compare methods
     * read the parts. A change to one form must always update the other.
     */
    private int ymd;
    private int hms;
    
    
    /**
     * default constructor.
     */
    public DateTimeValue()
    {
        setNow();
    }
    
    /**
     * constructor with date, time and calendar type.
     * @param nYmd  int value yyyyMMdd for the date
     * @param nHms  int value HHmmss for the time
     */
    public DateTimeValue(int nYmd, int nHms, int nCalendarType)
    {
    	// split the ymd and hms to year, month, day and hour and minute, second.
    	ymdParts[0]= (nYmd)/10000;
    	// The remainder after dividing by 10000 holds month and day, so /100 gives the month and
    	// %100 the day.
    	ymdParts[1]= (nYmd%10000)/100;
    	ymdParts[2]= nYmd % 100;
    	calendarType= nCalendarType;
    	ymd= nYmd;
    	
    	// HHmmss split the same way: 143005 gives 14, 30, 5.
    	hmsParts[0]= (nHms)/10000;
    	hmsParts[1]= (nHms%10000)/100;
    	hmsParts[2]= nHms % 100;
    	hms= nHms;
    }
    
    /**
     * constructor with date and time.
     * @param dateTime  copy source
     */
    public DateTimeValue(DateTimeValue dateTime)
    {
    	// A null source, or this object itself, leaves every field zero, with calendar type 0.
    	if (dateTime != null && dateTime != this)
    	{
    		// copy the ymd and hms
    		int[] sourceYmdParts = dateTime.getYmdParts();
    		int[] sourceHmsParts = dateTime.getHmsParts();

        	// Values are copied element by element so this object never shares the source's
        	// arrays, which getYmdParts and getHmsParts hand out directly.
        	ymdParts[0]= sourceYmdParts[0];
        	ymdParts[1]= sourceYmdParts[1];
        	ymdParts[2]= sourceYmdParts[2];
        	ymd= dateTime.ymd;
        	calendarType= dateTime.calendarType;
        	
        	hmsParts[0]= sourceHmsParts[0];
        	hmsParts[1]= sourceHmsParts[1];
        	hmsParts[2]= sourceHmsParts[2];
        	hms= dateTime.hms;
    	}
    }
    
    /**
     * constructor with a system calendar.
     * @param cal  the calendar value
     */
    public DateTimeValue(Calendar cal)
    {
        setCalendar(cal);
    }
    
    /**
     * constructor with date and time.
     * @param nYmd  int value yyyyMMdd for the date
     * @param nHms  int value HHmmss for the time
     */
    public DateTimeValue(int nYmd, int nHms)
    {
        this(nYmd, nHms, 0);
    }

    /**
     * return whether this date is the same with the other date.
     */
    @Override
    public boolean equals(Object o)
    {
        boolean bResult= true;
        
        if (this != o) {
            if (o != null && o instanceof DateTimeValue) {
                DateTimeValue dv= (DateTimeValue)o;
                // Equality includes the calendar type, so the same day stored under two calendar
                // types is not equal even where compareTo returns 0.
                if (ymd != dv.ymd || hms != dv.hms || calendarType != dv.calendarType)
                    bResult= false;
            } else bResult= false;
        }
        
        return bResult;
    }
    
    /**
     * returns whether the ymd is the same with this.
     */
    public boolean matchesYmd(int nYmd)
    {
    	return ymd == nYmd;
    }
    
    /**
     * returns whether the year-month-day is the same with this.
     */
    public boolean matchesDateTime(int nYear, int nMonth, int nDay, int nCalendarType)
    {
        // Raw stored parts are compared here, with no calendar conversion.
        return ymdParts[2] == nDay && ymdParts[1] == nMonth && ymdParts[0] == nYear
        		&& calendarType == nCalendarType;
    }
    
    /**
     * returns whether the hms is the same with this.
     */
    public boolean matchesHms(int nHms)
    {
    	return hms == nHms;
    }
    
    /**
     * returns whether the hour-minute-second is the same with this' time.
     */
    public boolean matchesTime(int nHour, int nMinute, int nSecond)
    {
        return hmsParts[0] == nHour && hmsParts[1] == nMinute && hmsParts[2] == nSecond;
    }
    
    /**
     * compare the other date and time with this. the date is compared first, considering the calendar types,
     * then the time.
     * @param other  other date and time to compare with this
     * @return  0=same, -1=other is before this, 1=other is after this
     */
    public int compareTo(DateTimeValue other)
    {
    	// other must not be null. The sign describes other relative to this, so isLaterThan is
    	// true when other is later.
    	int[] iParts= other.getYmdParts();
        int nResult= compareDate(iParts[0], iParts[1], iParts[2], other.getCalendarType());
        if(nResult == 0)
        {
        	iParts= other.getHmsParts();
        	nResult= compareTime(iParts[0], iParts[1], iParts[2]);
        }
        return nResult;
    }
    
    /**
     * compare the given date with this date. when this date is not of calendar type 0,
     * both dates are converted before comparing.
     * @param year  year of the date
     * @param month  month of the date
     * @param day  day of the date
     * @return  0=same, -1=given date is before this, 1=given date is after this
     */
    public int compareDate(int year, int month, int day, int calendarType)
    {
    	int result= 0;
    	
    	int[] thisParts = null;
    	// Only a non-zero type on this date triggers conversion. If this date is type 0, the given
    	// date is compared as passed, whatever its own calendarType.
    	if(this.calendarType == 0)
        {
    		thisParts = ymdParts;
        } else
        {
        	thisParts = CalendarUtils.convertToSolar(ymdParts[0], ymdParts[1], ymdParts[2], this.calendarType == 2);
        	// A null conversion result falls back to CalendarUtils.fallbackDate, so thisParts
        	// always has three values below.
        	if (thisParts == null) {
        		thisParts = CalendarUtils.fallbackDate(ymdParts[0], ymdParts[1], ymdParts[2]);
        	}
        	
        	// now year, month and day are the converted ones of the input date.
        	int[] inputParts = CalendarUtils.convertInputToSolar(year, month, day, calendarType == 2 ? 1 : 0);
        	if (inputParts == null) {
        		inputParts = CalendarUtils.fallbackDate(year, month, day);
        	}
        	// From here on the parameters hold the converted date, not the caller's values.
        	year = inputParts[0];
        	month = inputParts[1];
        	day = inputParts[2];
        }
    	
    	// The comparison is lexicographic on year, then month, then day.
    	if(year < thisParts[0]) { 
            result = -1;
        } else if(year == thisParts[0]) {
            if(month < thisParts[1])
                result = -1;
            else if(month != thisParts[1])
            	result = 1;
            else {
                if(day < thisParts[2])
                    result = -1;
                else if(day != thisParts[2])
                	result = 1;
            }
        } else {
        	result = 1;
        }
    	return result;
    }
    
    /**
     * compare the given time with this time.
     * @param hour  hour of the time
     * @param minute  minute of the time
     * @param second  second of the time
     * @return  0=same, -1=given time is before this, 1=given time is after this
     */
    public int compareTime(int hour, int minute, int second)
    {
    	int result= 0;
    	// The comparison is lexicographic on hour, then minute, then second. Seconds count even
    	// though the format methods drop them.
    	if(hour < hmsParts[0])
            result = -1;
        else if(hour == hmsParts[0])
        {
            if(minute < hmsParts[1])
                result = -1;
            else
            if(minute == hmsParts[1])
            {
                if(second < hmsParts[2])
                    result = -1;
                else
                if(second == hmsParts[2])
                    result = 0;
                else
                    result = 1;
            } else
            {
                result = 1;
            }
        }
        else
            result = 1;
    	return result;
    }
    
    /**
     * return whether the given date is before this date.
     * @param nYear
     * @param nMonth
     * @param nDay
     * @return  true=inputs are before this, otherwise false
     */
    public boolean isBefore(int nYear, int nMonth, int nDay, int calendarType)
    {
        return -1 == compareDate(nYear, nMonth, nDay, calendarType);
    }
    
    /**
     * return whether the given date is after this date.
     * @param nYear
     * @param nMonth
     * @param nDay
     * @return  true=inputs are after this, otherwise false
     */
    public boolean isAfter(int nYear, int nMonth, int nDay, int calendarType)
    {
        return 1 == compareDate(nYear, nMonth, nDay, calendarType);
    }

    /**
     * return whether the given datetime is after this datetime.
     * @param dv
     * @return  true=dv is after this, otherwise false
     */
    public boolean isLaterThan(DateTimeValue dv)
    {
        return 1 == compareTo(dv);
    }

    /**
     * returns the calendar type.
     * @return
     */
    public int getCalendarType()
    {
    	return calendarType;
    }
    
    /**
     * returns the YMD.
     * @return  the date as integer value
     */
    public int getYmd()
    {
    	return ymd;
    }
    
    
    /**
     * returns the HMS.
     * @return  the time as integer value
     */
    public int getHms()
    {
    	return hms;
    }
    
    /**
     * returns ymd splited.
     * @return
     */
    public int[] getYmdParts()
    {
    	// The internal array is returned, not a copy. Writing into it changes the date without
    	// updating ymd.
    	return ymdParts;
    }
    
    /**
     * returns hms splited.
     * @return
     */
    public int[] getHmsParts()
    {
    	// The internal array is returned, not a copy. Writing into it changes the time without
    	// updating hms.
    	return hmsParts;
    }
    
    /**
     * returns a year.
     * @return
     */
    public int getYear()
    {
    	return ymdParts[0];
    }
    
    /**
     * returns a month.
     * @return
     */
    public int getMonth()
    {
    	return ymdParts[1];
    }
    
    /**
     * returns a day.
     * @return
     */
    public int getDay()
    {
    	return ymdParts[2];
    }
    
    /**
     * returns a hour.
     * @return
     */
    public int getHour()
    {
    	return hmsParts[0];
    }
    
    /**
     * returns a minute.
     * @return
     */
    public int getMinute()
    {
    	return hmsParts[1];
    }
    
    /**
     * returns a day of week. -1=no date parts, 1-7=proper values
     * @return
     */
    public int getDayOfWeek()
    {
    	int result= -1;
    	if(ymdParts != null)
        {
    		Calendar cal = Calendar.getInstance();
    		// Calendar months are 0-based, hence the -1. DAY_OF_WEEK yields 1 (Sunday) to 7
    		// (Saturday). The time fields keep the current clock and do not affect the weekday.
    		cal.set(ymdParts[0], ymdParts[1] - 1, ymdParts[2]);
    		result= cal.get(Calendar.DAY_OF_WEEK);
        }
    	return result;
    }
    
    /**
     * returns a day name.
     * @return
     */
    public String getDayName()
    {
    	int nDay= getDayOfWeek();
    	// The name arrays are indexed directly by DAY_OF_WEEK 1-7, so index 0 is not used here.
    	return nDay > 0 ? ResourceHelper.shortDayOfWeekNames[nDay] : null; 
    }
    
    /**
     * returns a short day name.
     * @return
     */
    public String getShortDayName()
    {
    	int nDay= getDayOfWeek();
    	return nDay > 0 ? ResourceHelper.dayOfWeekNames[nDay] : null; 
    }
    
    /**
     * set just current date and time.
     */
    public void setNow()
    {
        Calendar calNow= Calendar.getInstance();
        setCalendar(calNow);
    }
    
    /**
     * set this date and time from the other date and time.
     */
    public void setFrom(DateTimeValue dt)
    {
    	// dt must not be null. Its calendar type is carried over through setDateParts.
    	int[] iParts= dt.ymdParts;
    	int[] iTimeParts= dt.hmsParts;
    	// set the date and time part.
    	setDateParts(iParts[0], iParts[1], iParts[2], dt.calendarType);
    	setTimeParts(iTimeParts[0], iTimeParts[1], iTimeParts[2]);
    }
    
    /**
     * set this date and time from the calendar.
     */
    public void setCalendar(Calendar cal)
    {
    	setDateFields(cal);
    	setTimeFields(cal);
    }
    
    /**
     * set this day fields from the other calendar.
     */
    public void setDateFields(Calendar cal)
    {
    	ymdParts[0] = cal.get(Calendar.YEAR);
    	// Calendar.MONTH is 0-based, while the stored month is 1-12.
    	ymdParts[1] = cal.get(Calendar.MONTH) + 1;
    	ymdParts[2] = cal.get(Calendar.DAY_OF_MONTH);
    	this.ymd = toYmd();
    }
    
    /**
     * set this time fields from the other calendar.
     */
    public void setTimeFields(Calendar cal)
    {
    	setTimeParts(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
    }
    
    /**
     * set the date from a yyyyMMdd value and the calendar type.
     */
    public void setYmdType(int ymdValue, int type)
    {
    	// The split is skipped when the packed value is unchanged. The type is always updated.
    	if(this.ymd != ymdValue){
    		ymdParts[0] = ymdValue / 10000;
    		ymdParts[1] = (ymdValue % 10000) / 100;
    		ymdParts[2] = ymdValue % 100;
    		this.ymd = ymdValue;
    	}
    	this.calendarType = type;
    }
    
    /**
     * set this date from year, month, day and the calendar type.
     */
    public void setDateParts(int nYear, int nMonth, int nDay, int type)
    {
    	ymdParts[0] = nYear;
    	ymdParts[1] = nMonth;
    	ymdParts[2] = nDay;
    	this.ymd = toYmd();
    	this.calendarType = type;
    }
    
    /**
     * set this time from a HHmmss value.
     */
    public void setHms(int hmsValue)
    {
    	// The split is skipped when the value is unchanged, since the parts already match.
    	if(this.hms != hmsValue){
    		hmsParts[0] = hmsValue / 10000;
    		hmsParts[1] = (hmsValue % 10000) / 100;
    		hmsParts[2] = hmsValue % 100;
    		this.hms = hmsValue;
    	}
    }

    /**
     * set this time from hour, minute and second.
     */
    public void setTimeParts(int nHour, int nMinute, int nSecond)
    {
    	hmsParts[0] = nHour;
    	hmsParts[1] = nMinute;
    	hmsParts[2] = nSecond;
    	hms = toHms();
    }
    
    /**
     * add an amount of a calendar unit to this date and time. the date and time are set from the result.
     * @param unit  unit to decide day, month or year
     * @param amount  amount to add from the current date, like -1 or 1
     */
    public void addUnits(int unit, int amount)
    {
    	int[] consideredParts = null;
    	if(this.calendarType == 0)
        {
    		consideredParts = ymdParts;
        } else
        {
        	consideredParts = CalendarUtils.convertToSolar(ymdParts[0], ymdParts[1], ymdParts[2], this.calendarType == 2);
        	if (consideredParts == null) {
        		consideredParts = CalendarUtils.fallbackDate(ymdParts[0], ymdParts[1], ymdParts[2]);
        	}
        }
    	// try adding the unit amount to the current day.
    	Calendar cal = Calendar.getInstance();
        // The month is shifted to 0-based. Calendar.add adjusts an overflowing day, so adding one
        // MONTH to a 31st that lands in a 30-day month gives the 30th.
        cal.set(consideredParts[0], consideredParts[1] - 1, consideredParts[2], hmsParts[0], hmsParts[1], hmsParts[2]);
        cal.add(unit, amount);
    	// set ymd and hms from the calendar. if day does not exist, the day could be changed 
        setDateFields(cal);
        setTimeFields(cal);
        this.calendarType = 0;
    }
    
    /**
     * returns the yyyyMMdd value of this date.
     * @return  yyyyMMdd in integer
     */
    public int toYmd()
    {
    	// Month and day take two digits each. year*10000 overflows int for years above 214748.
    	return ymdParts[0] * 10000 + ymdParts[1] * 100 + ymdParts[2];
    }
    
    /**
     * returns the HHmmss value of this time.
     * @return  HHmmss in integer
     */
    public int toHms()
    {
    	// 9, 5, 30 gives 90530. The leading zero is lost, so the value is not fixed width.
    	return hmsParts[0] * 10000 + hmsParts[1] * 100 + hmsParts[2];
    }
    
    /**
     * returns the date string.
     */
    public String formatDate()
    {
    	// The month-name arrays are indexed by the 1-based month directly.
    	return ResourceHelper.isCjk() ?
    		String.format("%04d.%02d.%02d", ymdParts[0], ymdParts[1], ymdParts[2]) : 
    		String.format("%s %02d, %04d", ResourceHelper.shortMonthNames[ymdParts[1]], ymdParts[2], ymdParts[0]);
    }

    /**
     * returns the date string with the day name.
     */
    public String formatDateWithDay(boolean bShort, boolean bPreferShortMonth)
    {
    	return ResourceHelper.isCjk() ?
    		String.format("%04d.%02d.%02d %s", ymdParts[0], ymdParts[1], ymdParts[2], bShort ? getDayName() : getShortDayName()) : 
    		String.format(bShort ? "%s %s %02d, %04d" : "%s %s %02d, %04d", bShort ? getDayName() : getShortDayName(),
    				bPreferShortMonth ? ResourceHelper.shortMonthNames[ymdParts[1]] : ResourceHelper.monthNames[ymdParts[1]], ymdParts[2], ymdParts[0]);
    }
    
    /**
     * returns the time string.
     */
    public String formatTime()
    {
    	return String.format("%02d:%02d", hmsParts[0], hmsParts[1]);
    }
    
    /**
     * returns the optimized key string.
     */
    public String formatKey()
    {
    	// Type digit, four-digit year, then two digits each for month, day, hour and minute, with
    	// seconds always "00". Zero padding makes keys of one width sort as strings in time order,
    	// for single-digit types.
    	return String.format("%d%04d%02d%02d%02d%02d00", calendarType, ymdParts[0], ymdParts[1], ymdParts[2], hmsParts[0], hmsParts[1]);
    }

    /**
     * returns the date and time string.
     */
    public String formatDateTime()
    {
    	return ResourceHelper.isCjk() ? 
        	String.format("%04d.%02d.%02d %s %02d:%02d", ymdParts[0], ymdParts[1], ymdParts[2], getDayName(), hmsParts[0], hmsParts[1]) : 
        	String.format("%s %s %02d,%04d %02d:%02d", getDayName(), ResourceHelper.shortMonthNames[ymdParts[1]], ymdParts[2], ymdParts[0], hmsParts[0], hmsParts[1]);
    }
    
    /**
     * returns the string with the input format
     * @param omitSeconds  true: do not add seconds into the output.
     * @return
     */
    public String formatCustom(String format, boolean omitSeconds)
    {
    	// The year is cut to two digits. The format may use at most six (or five, with
    	// omitSeconds) arguments, or String.format throws MissingFormatArgumentException.
    	return !omitSeconds ? String.format(format, ymdParts[0] % 100, ymdParts[1], ymdParts[2], hmsParts[0], hmsParts[1], hmsParts[2]) : 
    		String.format(format, ymdParts[0] % 100, ymdParts[1], ymdParts[2], hmsParts[0], hmsParts[1]);
    }
    
    @Override
    public String toString()
    {
    	// Produces yy-MM-dd HH:mm:ss, e.g. hms 143005 gives "14:30:05".
    	return formatCustom("%02d-%02d-%02d %02d:%02d:%02d", false);
    }

	// Names other screens call the members above by.

	/** Same as getYmd. */
	public int getDate() {
		return getYmd();
	}

	/** Same as getHms. */
	public int getTime() {
		return getHms();
	}

	/** Same as getShortDayName. */
	public String getShortDayOfWeek() {
		return getShortDayName();
	}

	/** Same as getYmdParts. */
	public int[] getDateFields() {
		return getYmdParts();
	}

	/** Same as getHmsParts. */
	public int[] getTimeFields() {
		return getHmsParts();
	}

	/** Same as getHmsParts. */
	public int[] getTimeParts() {
		return getHmsParts();
	}

	/** Same as setFrom. */
	public void copyFrom(DateTimeValue dt) {
		setFrom(dt);
	}

	// Names the sub-memo views (diary, to-do) call the members above by.

	/** Same as getYmdParts. */
	public int[] toIntArray() {
		return getYmdParts();
	}

	/** Same as matchesDateTime. */
	public boolean isSameDate(int nYear, int nMonth, int nDay, int nCalendarType) {
		return matchesDateTime(nYear, nMonth, nDay, nCalendarType);
	}

	/** Same as setDateParts. */
	public void setDate(int nYear, int nMonth, int nDay, int type) {
		setDateParts(nYear, nMonth, nDay, type);
	}

	/** This date lies after the given one: the given one is before it (isBefore). */
	public boolean isAfterDate(int nYear, int nMonth, int nDay, int calendarType) {
		return isBefore(nYear, nMonth, nDay, calendarType);
	}

	/** This date lies before the given one: the given one is after it (isAfter). */
	public boolean isBeforeDate(int nYear, int nMonth, int nDay, int calendarType) {
		return isAfter(nYear, nMonth, nDay, calendarType);
	}

	/** Same as addUnits. */
	public void add(int unit, int amount) {
		addUnits(unit, amount);
	}

	/** Same as formatDateWithDay. */
	public String formatDate(boolean bShort, boolean bPreferShortMonth) {
		return formatDateWithDay(bShort, bPreferShortMonth);
	}

	/** Same as matchesTime. */
	public boolean isSameTime(int nHour, int nMinute, int nSecond) {
		return matchesTime(nHour, nMinute, nSecond);
	}

	/** Same as matchesTime. */
	public boolean isTime(int nHour, int nMinute, int nSecond) {
		return matchesTime(nHour, nMinute, nSecond);
	}

	/** Same as setTimeParts. */
	public void setTime(int nHour, int nMinute, int nSecond) {
		setTimeParts(nHour, nMinute, nSecond);
	}

	/** Same as compareTo. */
	public int compare(DateTimeValue other) {
		return compareTo(other);
	}

	/** Same as formatTime. */
	public String toTimeText() {
		return formatTime();
	}

	// Names the memo editor and the memo info screen call the members above by.

	/** Same as getYmdParts. */
	public int[] getDateParts() {
		return getYmdParts();
	}

	/** Same as setDateParts. */
	public void set(int nYear, int nMonth, int nDay, int type) {
		setDateParts(nYear, nMonth, nDay, type);
	}

	/** Whether this date and time lies after dv (compareTo is -1 when dv is before this). */
	public boolean isAfter(DateTimeValue dv) {
		return compareTo(dv) < 0;
	}

	/** Whether this date and time lies before dv (same as isLaterThan). */
	public boolean isBefore(DateTimeValue dv) {
		return isLaterThan(dv);
	}

}
