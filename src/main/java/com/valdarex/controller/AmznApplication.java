package com.valdarex.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.resources.ResourceIds3;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pen.Spen;

import java.util.HashMap;

/**
 * [AMZN] 앱의 주요 이벤트 처리를 담당
 * 
 */
public final class AmznApplication extends MultiDexApplication {
	
    /* 정의 변수 */
	@SuppressLint("StaticFieldLeak")
	private static AmznApplication instance;
	
    /* 생성 변수 */
	private Context context;
	private Activity activity;
	private String key;
	private HashMap extras = new HashMap();
	
	private boolean spenChecked;
	private boolean spenSupported;

	/**
	 * 프로세스가 시작될 때 (어느 컴포넌트보다 먼저) 불림.
	 * 공유 객체는 항상 실행 중인 애플리케이션이 됨. 리시버나 위젯이 먼저 시작되어도 같음.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
		context = this;

		ErrorLogger.init(this);
	}

	/**
	 * 앱 자체 초기화
	 * 인스턴스가 없으면 새로 만들고 전달된 context를 보관함.
	 * @param context
	 * @return AmznApplication 인스턴스
	 */
	public static AmznApplication initialize(Context context) {
		// The first call wins: a later call returns the existing instance and ignores the context
		// it is given.
		if (instance == null) {
			instance = new AmznApplication();
			instance.context = context;
		}

		return instance;
	}
	
	/**
	 * 기존 객체로부터 초기화
	 * global로 사용될 AmznApplication 인스턴스를 확보하는 목적을 가짐.
	 * 이미 인스턴스가 있는 경우에는 그 값만 가져옴.
	 * @param activity
	 * @return AmznApplication 인스턴스
	 */
	public static AmznApplication initializeFrom(Activity activity) {
		// The instance is only taken from the activity while none exists. The cast requires
		// getApplication() to return an AmznApplication.
		if (instance == null) {
			instance = (AmznApplication) activity.getApplication();
			instance.context = instance.getApplicationContext();
		}
		
		return instance;
	}	

	/**
	 * 이 객체의 공유 객체 확보함
	 * @return AmznApplication 공유 객체
	 */
	public static AmznApplication getInstance() {
		return instance;
	}	
	
	public Activity getActivity() {
		return activity;
	}

	/** 현재 화면 (getActivity와 같음) */
	public Activity getTopActivity() {
		return getActivity();
	}

	/** 현재 화면 (getActivity와 같음) */
	public Activity getCurrentActivity() {
		return getActivity();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 현재 참조하고 있는 액티비티를 해제함
	 * 참조하고 있던 액티비티가 전달된 액티비티와 다른 경우에는 적용하지 않음.
	 * @param cancelled
	 */
	public void clearActivity(Activity cancelled) {
		// The reference is dropped only when the same object is passed. A late destroy of an older
		// screen then cannot clear a newer one that is already set.
		if (cancelled != null && cancelled == activity) {
			activity = null;
		}
		
		return;
	}
	
	/**
	 * 키 설정
	 */
	public void setKey() {
		key = "050913510598117480526";
		
		return;
	}
	
	/**
	 * 키 정보를 삭제했는지 여부 확인
	 * @return 키를 삭제하면 true, 삭제하지 않았으면 false
	 */
	public boolean isKeyCleared() {
		// This is true until setKey has run on this instance. Nothing here sets key back to null.
		return key == null;
	}

	/**
	 * 공통 값 넣기
	 * @param name
	 * @param value
	 */
	public void putExtra(String name, Object value) {
		extras.put(name, value);
		
		return;
	}
	
	/**
	 * 공통 값 삭제
	 * @param name 삭제할 값이 있는 name
	 */
	public void removeExtra(String name) {
		extras.remove(name);
		
		return;
	}	
	
	/**
	 * 공통 값 반환
	 * @param name
	 * @param ifNull
	 * @return 공통 값이 null인 경우에는 ifNull 값, null 아닌 것은 공통 값 반환
	 */
	public Object getExtra(String name, Object ifNull) {
		Object value = extras.get(name);
		
		// A stored null and a missing name both yield ifNull.
		if (value != null) {
			return value;
		} else {
			return ifNull;
		}
	}

	/** 공통 값 반환 (getExtra와 같음) */
	public Object getData(String name, Object ifNull) {
		return getExtra(name, ifNull);
	}

	/** S Pen 지원 여부 (isSpenSupported와 같음) */
	public boolean isSPenSupported() {
		return isSpenSupported();
	}

	/** S Pen 지원 여부 (isSpenSupported와 같음) */
	public boolean isSPenEnabled() {
		return isSpenSupported();
	}

	/** S Pen 지원 여부 (isSpenSupported와 같음) */
	public boolean hasSpen() {
		return isSpenSupported();
	}

	public boolean isSpenSupported() {
		// The first answer is cached, whatever it was. spenChecked is set before the checks, so no
		// path runs them twice.
		if (spenChecked) return spenSupported;

		spenChecked = true;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			spenSupported = false;
			return spenSupported;
		}

		// S Note 지원하는 단말 체크
		
		// Samsung 단말이 아니면 S Note가 없는 것임.
		String brand = Build.BRAND != null ? Build.BRAND.toLowerCase() : "";
		String samsung = getString(ResourceIds3.samsung);

		if (!TextUtils.equals(samsung, brand) && !brand.startsWith(samsung)) {
			spenSupported = false;
			
			// S Note 지원하지 않는 플래그 설정
			Preferences.putBoolean("237313950", true);
			
			return spenSupported;
		}
		
		// S Note 지원하지 않는 플래그가 설정된 경우에는 S Note 지원 안함.
		if (true == Preferences.getBoolean("237313950", false)) {
			spenSupported = false;
			return spenSupported;
		}

		// S Note 지원하는지 최종 판단
		Spen spen = new Spen();
		try {
			spen.initialize(this);
			spenSupported = true;
			Preferences.putBoolean("237313950", false);
		} catch (SsdkUnsupportedException e) {
			int type = e.getType();
			switch (type) {
			// Vendor falls through to device. Both are stored as unsupported.
			case SsdkUnsupportedException.VENDOR_NOT_SUPPORTED:
				// S Pen is not supported
			case SsdkUnsupportedException.DEVICE_NOT_SUPPORTED:
				spenSupported = false;
				Preferences.putBoolean("237313950", true);

				break;

			// A missing or outdated Spen library still counts as supported, and the flag is left
			// as it was.
			case SsdkUnsupportedException.LIBRARY_NOT_INSTALLED:
				// Occurs when S pen is supported but does not have SPen SDK
			case SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED:
				// Occurs when S pen is supported but needs a library update
			case SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED:
				// Occurs when S pen is supported but recommends a library update
				spenSupported = true;

				break;

			default:
				break;
			}
		} catch (Exception e) {
			// The result is false, but the flag is not written, so the check runs again in a new
			// process.
			spenSupported = false;
			ErrorLogger.logException(e);
		}

		return spenSupported;
	}
	

	/** Drawing takes the S Pen screen where the device supports the S Pen. */
	public boolean isAlternateMode() {
		return isSpenSupported();
	}
}
