/*
 * Lazily created singleton wrapping license checks and a login handshake with the app store
 * through broadcasts. checkLicense stores the caller's listener, builds a LicenseChecker once and
 * returns its check result. requestNaverLogin registers a receiver on the application context and
 * then broadcasts the login request; the receiver later reports through the same listener and
 * detaches itself. finish drops a still-pending receiver. Static helpers map result codes to user
 * messages, detect whether the store is installed and open its install page.
 */
package com.nhn.android.lclient;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class LicClient {
	static String loginResultAction = "com.nhn.android.appstore.LOGIN_RESULT";
	private static String loginRequestAction = "com.nhn.android.appstore.REQUEST_LOGIN"; 
	
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_ASYNCRONOUS = 1;	
	public static final int RESULT_AGENT_NOT_FOUNT = 15206;
	public static final int RESULT_NEED_TO_LOGIN = 15901;
	public static final int RESULT_NAVER_LOGIN_SUCCESS = 0x04000001;	
	public static final int RESULT_NAVER_LOGIN_FAILURE = 0x04000002;
		
	/**
	 * Single shared instance, so listener, receiver and checker state is common to every caller of
	 * getInstance.
	 */
	static LicClient instance = null;
	
	LicenseCheckListener listener = null;
	LicClient$AppStoreEventReceiver receiver = null;
	LicenseChecker licenseChecker = null;
	
	/**
	 * 라이선스 클라이언트 인스턴스 획득
	 * @return LicClient 인스턴스
	 */
	public static LicClient getInstance() {
		// Created on first use only; later calls return the same object.
		if( instance == null ) {
			instance = new LicClient();
		}
		return instance;
	}
	
	
	private static boolean isAirplaneModeOn(Context context) {
		// A missing setting falls back to 0, which reads as airplane mode off; any nonzero value
		// counts as on.
		return Settings.System.getInt(context.getContentResolver(), 
		        Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
	/**
	 * 라이선스 체크 결과 메세지 획득
	 * @param context 어플리케이션 컨텍스트
	 * @param resultCode 라이선스 체크 결과 코드
	 * @return 결과에 대한 메세지
	 */
	public static String getResultMessage(Context context, int resultCode) {
		// Unknown codes fall to the default branch, which prints the code in hex, e.g. 12345 gives
		// "(0x3039)".
		String resultMessage
				, fmt = "0x%x"
				, isNetworkWorkssLate = "네트워크 연결이 원활하지 않습니다. 잠시 후 이용해주세요.(%s)"
				, nonSupportNetwork = "앱 실행을 위해서 네트워크 연결을 확인해주세요."
				, airplaneModeMessage = "비행기모드 해제 후 이용해 주세요.";
		
		switch (resultCode) {
		case RESULT_SUCCESS:
			resultMessage = "라이선스 확인 성공";
			break;

		case 15002:
			resultMessage = "앱 이용기한이 만료 되었습니다. 이용하려면 재구매 해주세요.";
			break;
		case 15203:
			resultMessage = "앱 실행에 오류가 발생하였습니다. 앱을 종료하고 다시 실행해주세요.";
			break;
		case 15205:
			resultMessage = "앱 실행을 위해서는 네이버 앱스토어 업데이트가 필요합니다.";
			break;
		case 15206:
			resultMessage = "앱 실행을 위해서는 네이버 앱스토어설치가 필요합니다.";
			break;
		case 15609:
		case 15612:
		case 15601:
		case 15605:
		case 805306368:
			// Airplane mode takes precedence over every code in this group. Otherwise 15612 gets
			// the plain network message, and the rest embed their hex code, e.g. 15601 becomes
			// "(0x3cf1)".
			if( isAirplaneModeOn(context) ) {
				resultMessage = airplaneModeMessage;
			} else if ( 15612 == resultCode) {
				resultMessage = nonSupportNetwork;
			} else {
				String code = String.format(fmt, resultCode);
				resultMessage = String.format(isNetworkWorkssLate, code);		
			}
			break;
		case RESULT_NEED_TO_LOGIN:
			resultMessage = "네이버 앱스토어에서 구매시 사용한 아이디로 로그인해주세요.";
			break;
		case RESULT_NAVER_LOGIN_SUCCESS:
			resultMessage = "네이버 로그인 완료";
			break;
		case RESULT_NAVER_LOGIN_FAILURE:
			resultMessage = "네이버 로그인 실패";
			break;
		case 268435457:
			resultMessage = "구매내역이 조회되지 않습니다.네이버 앱스토어에서  로그인 아이디를 확인하세요.";
			break;
		case 268435458:
			resultMessage = "컨텐츠 내용에 문제가 있어 앱 이용이 종료되었습니다. 문의사항은 고객센터로 연락주세요.";
			break;
		case 268435459:
			resultMessage = "이용권한이 인식되지 않습니다. 앱을 삭제하고 재설치해주세요.";
			break;
		case 536870913:
			resultMessage = "이용할 수 없는 기기입니다. 이용을 원하시면 고객센터(1588-3820)로 문의해주세요.";
			break;
		case 536870914:
			resultMessage = "이용권한 재발급 횟수가 초과되었습니다. 다른 기기에서 이용해주세요.";
			break;
		case 536870915:
			resultMessage = "이미 5대의 기기에 설치되었습니다. 다른 기기에 설치된 앱을 삭제하면 이 기기에서 실행 가능합니다.";
			break;
		case 536870916:				
			resultMessage = "이용권한 발급 횟수가 초과되었습니다. 다른 기기에서 이용해주세요.";
			break;			
		case 805306369:
			resultMessage = "잘못된 요청입니다. 다시 시도해 주세요.";
			break;
		case 805306370:
			resultMessage = "구매내역을 조회할 수 없습니다. 잠시 후 이용해주세요.";
			break;			
		default:
			resultMessage = "라이선스 확인 실패(" + String.format(fmt, resultCode) + ")";
			break;
		}
				
		return resultMessage;
	}
	
	/**
	 * 네이버 앱스토어 설치 여부 확인
	 * @param context
	 * @return 설치 여부
	 */
	public static boolean isAppStoreInstalled(Context context) {
		// Stays false unless the package lookup succeeds; getPackageInfo throws
		// NameNotFoundException for an absent package, and that exception is caught below.
		boolean installed = false;		
		try {

			PackageManager pm = context.getPackageManager();
			android.content.pm.PackageInfo packageInfo = pm.getPackageInfo("com.nhn.android.appstore", 0);
			if( packageInfo != null ) {
				installed = true;
			}
						
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return installed;
	}
	
	/**
	 * 네이버 앱스토어 설치를 위한 페이지 열기
	 * @param context
	 */
	public static void openAppStoreInstallPage(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			// NEW_TASK is needed because the context may not be an Activity; any failure to start
			// the viewer is printed and swallowed.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("http://m.nstore.naver.com/appstore/downloadNaverAppStore.nhn"));
			context.startActivity(intent);
			
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 라이선스 체크
	 * @param context
	 * @param devPayLoad
	 * @param listener
	 */
	public int checkLicense(Context context, String devPayLoad, LicenseCheckListener listener) {
		this.listener = listener;
		// The checker is built only once, so a later devPayLoad is ignored while the old checker
		// lives. The listener is still replaced on every call.
		if(licenseChecker == null)	{
			licenseChecker = new LicenseChecker(context, devPayLoad);
		}
		licenseChecker.setListener(this.listener);
		return licenseChecker.check();
	}
	
	public void finish(Context context) {
		// The checker is dropped only while a login receiver is pending; otherwise the existing
		// checker is kept for the next check.
		if (receiver != null) {
			licenseChecker = null;
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	/**
	 * 네이버 로그인
	 * @param context
	 */
	public void requestNaverLogin(Context context) {
	 	if (receiver == null) {
            receiver = new LicClient$AppStoreEventReceiver(this);
        }    
        // Registering on the application context before sending the request ensures the reply
        // cannot arrive before the receiver is listening. A receiver left over from an earlier
        // unanswered request is reused.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(loginResultAction));        
        Intent requestIntent = new Intent(loginRequestAction);
        context.getApplicationContext().sendBroadcast(requestIntent);
	}
}
