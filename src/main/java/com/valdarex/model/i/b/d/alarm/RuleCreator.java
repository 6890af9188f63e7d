package com.valdarex.model.i.b.d.alarm;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * 알람(반복) 설정 정보 객체를 생성한다  
 */
final class RuleCreator implements Parcelable.Creator {
	
	@Override
	public Object createFromParcel(Parcel source) {
		return createRule(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createRuleArray(size);
	}

	/**
	 * Parcel에 저장된 정보로부터 알람(반복) 설정 정보 객체를 생성한다 
	 * 
	 * @param source 정보가 저장된 Parcel
	 * 
	 * @return 생성된 알람(반복) 설정 정보 객체
	 */
	public RepeatRule createRule(Parcel source) {
		// description and original are not in the parcel, so both stay null until parse or
		// buildDescription runs.
		RepeatRule rule = new RepeatRule();
		rule.readFromParcel(source);
		return rule;
	}
	
	/**
	 * 알람(반복) 설정 정보 객체 배열을 만든다 
	 * 
	 * @param size 배열의 크기
	 * 
	 * @return 생성된 정보 객체 배열
	 */
	public RepeatRule[] createRuleArray(int size) {
		return new RepeatRule[size];
	}
}
