package com.valdarex.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.CrashLog;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.ProgressHelper;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;

/**
 * [AMZN] 모든 액티비티가 사용하는 상위 액티비티 클래스
 * 
 */
public abstract class AmznBaseActivity extends AppCompatActivity {

    /* 정적 변수 */
    protected static Intent exitIntent;
    protected static long lastResultTime;
    protected static int lastResultCode;

    /* 공통 변수 */
    public static boolean restarting;

    /* 입력 변수 */
    protected EditText[] inputs;
    protected boolean guardInputs;

    /* Wrapper */
    protected ToolbarWrapper wrapper;

    /* 생성 변수 */
    protected AmznApplication app;
    protected boolean created;
    protected boolean welcomeShown;
    protected boolean resumed;
    protected boolean appChecked;
    protected boolean finishing;
    protected Object sessionToken;

    protected ArrayList inputList;
    private Runnable permissionDenied;
    private Runnable permissionGranted;

    /*
     * 하위 클래스가 쓰는 다른 이름들.
     *
     * slideTransition, skipPasscodeCheck: 생성자에서 true로 두면 키 확인을 생략함 (appChecked와 같음).
     * 나머지 플래그: onCreate가 키 확인에 걸려 초기화를 생략했으면 true (created의 반대).
     */
    protected boolean slideTransition;
    protected boolean skipPasscodeCheck;
    protected boolean aborted;
    protected boolean hasStarted;
    protected boolean appRestarting;
    protected boolean initAborted;
    protected boolean isAborted;
    protected boolean creationAborted;
    protected boolean launchBlocked;
    protected boolean skipCreate;
    protected boolean startupFailed;
    protected boolean blocked;
    protected boolean initCancelled;
    protected boolean skipInit;
    protected boolean terminated;
    protected boolean isNeededRestarting;
    protected boolean initialized;

    /* 기반 클래스는 루트 레이아웃을 붙이지 않음 */
    protected boolean rootAttached;

    /* 툴바 (wrapper의 다른 이름들: 하위 클래스가 각자 채움) */
    protected ToolbarWrapper titleBar;
    protected ToolbarWrapper toolbar;
    protected ToolbarWrapper toolbarWrapper;

    /* 애플리케이션 (app의 다른 이름들) */
    protected AmznApplication appManager;
    protected AmznApplication activityStack;
    protected AmznApplication activityTracker;
    protected AmznApplication activityHolder;
    protected AmznApplication topActivityHolder;
    protected AmznApplication appSettings;

    /* 지난 실행의 오류 보고 */
    protected CrashLog errorLog;

    /**
     * 액티비티가 생성될 때
     * 키 정보가 삭제된 상태면 홈 화면으로 이동함
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = AmznApplication.initializeFrom(this);
        appManager = activityStack = activityTracker = activityHolder = topActivityHolder = appSettings = app;
        errorLog = new CrashLog(this);

        // 하위 클래스가 생성자에서 키 확인 생략을 지정함
        if (slideTransition || skipPasscodeCheck) appChecked = true;

        // appChecked is set only through slideTransition/skipPasscodeCheck above. While it is false,
        // a cleared key sends the user home and skips setup, leaving sessionToken null.
        if (!appChecked && app.isKeyCleared()) {
            restarting = true;
            ActivityLauncher.startHomeScreen((Context) this);
            markAborted();
        } else {
            app.setActivity(this);

            ResourceHelper.initResources(this);

            sessionToken = new Object();
            created = true;
        }

        return;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 화면이 다시 표시될 때
     * 앱 상태가 유효하지 않으면 앱을 재시작하고 화면을 닫음
     */
    @Override
    protected void onResume() {
        super.onResume();

        boolean restart = false;

        // sessionToken is only set when onCreate finished setup. A null here means that setup was
        // skipped, so the app restarts and this screen closes.
        if (app == null || sessionToken == null) {
            restart = true;
        } else if (!appChecked && app.isKeyCleared()) {
            restart = true;
        }

        if (restart) {
            restarting = true;

            ActivityLauncher.restartApp(getApplicationContext());
            finish();
        } else {
            // reference resume
            app.setActivity(this);

            // The banner resumes only on the valid path. onPause pauses it unconditionally.
            AdHelper.resumeBanner(this);

            // This runs once per activity instance, not once per resume.
            if (!welcomeShown) {
                welcomeShown = true;

                ErrorLogger.logMessage("");
            }
        }

        return;
    }

    @Override
    protected void onPause() {
        super.onPause();

        AdHelper.pauseBanner(this);

        return;
    }

    @Override
    public void onBackPressed() {
        // While guardInputs is true, back only hides the keyboard and never closes the screen.
        if (!handleUnsavedInputs()) super.onBackPressed();

        return;
    }

    @Override
    public void onLowMemory() {
        ToastUtil.showToast(this, ResourceIds3.msg_not_enough_memory, 17);

        ErrorLogger.logMessage("");

        super.onLowMemory();

        return;
    }

    @Override
    protected void onDestroy() {
        // clearActivity does nothing if another screen has become current.
        if (app != null) app.clearActivity(this);

        AdHelper.destroyBanner(this);

        super.onDestroy();

        return;
    }

    /**
    * 에디터 컨트롤 정의
    *
    * @param inputController
    * @param edits
    */
    protected final void bindInputs(ViewGroup inputController, EditText[] edits) {
        // 인풋 초기화
        inputs = edits;

        // inputList is a copy of edits. addInput changes only the list, so inputs stays stale
        // until refreshInputs rebuilds it.
        inputList = new ArrayList<>();

        for (EditText input : edits) {
            inputList.add(input);
        }

        Runnable init = new ActivityStartRunnable(this);

        Runnable change = new ActivityStopRunnable(this);

        DateUtils.onLayoutReady(inputController, init, change);

        return;
    }

    /**
     * 하위 클래스가 재정의할 수 있는 빈 메서드
     */
    protected void setupViews() {

    }

    /**
     * 하위 클래스가 재정의할 수 있는 빈 메서드
     */
    protected void loadData() {

    }

    /**
     * 목록에 없는 에디터를 추가함
     *
     * @param input
     */
    protected final void addInput(EditText input) {
        // bindInputs must run first, because inputList is null until then.
        if (!inputList.contains(input)) inputList.add(input);

        return;
    }

    /**
     * 에디터 목록으로 에디터 배열을 다시 만듦
     */
    protected final void refreshInputs() {
        // The array is replaced in the list's order, including inputs added after bindInputs.
        int count = inputList.size();

        inputs = new EditText[count];

        for (int i = 0; i < count; i++) {
            inputs[i] = (EditText) inputList.get(i);
        }

        return;
    }

    /**
     * 입력 보호 중이면 키보드를 숨기고 true, 아닐 때 false
     *
     * @return 처리 여부
     */
    protected final boolean handleUnsavedInputs() {
        boolean handled = false;

        if (guardInputs) {
            // This counts as handled even when inputs is null.
            if (inputs != null) DateUtils.hideFocusedKeyboard(this, inputs);

            handled = true;
        }

        return handled;
    }

    /**
     * 하단 긍정 버튼 텍스트 표시
     *
     * @param yesText
     */
    protected final void setPositiveText(int yesText) {
        Button positive = (Button) findViewById(ViewIds.btnBottomPositive);
        if (positive != null) positive.setText(yesText);

        return;
    }

    /**
     * 하단 버튼(부정 긍정)의 텍스트 변경
     *
     * @param noText
     * @param yesText
     */
    protected final void setButtonTexts(int noText, int yesText) {
        Button positive = (Button) findViewById(ViewIds.btnBottomPositive);
        if (positive != null) positive.setText(yesText);

        Button negative = (Button) findViewById(ViewIds.btnBottomNegative);
        if (negative != null) negative.setText(noText);

        return;
    }

    /**
     * 하단 버튼(부정 중립 긍정)의 텍스트 변경
     *
     * @param noText
     * @param maybeText
     * @param yesText
     */
    protected final void setThreeButtonTexts(int noText, int maybeText, int yesText) {
        Button positive = (Button) findViewById(ViewIds.btnBottomPositive);
        if (positive != null) positive.setText(yesText);

        Button neutral = (Button) findViewById(ViewIds.btnBottomNetural);
        if (neutral != null) neutral.setText(maybeText);

        Button negative = (Button) findViewById(ViewIds.btnBottomNegative);
        if (negative != null) negative.setText(noText);

        return;
    }

    /**
     * 클릭 이벤트 정의
     *
     * @param viewId
     * @param click
     * @return 찾은 view
     */
    protected final View bindClick(int viewId, View.OnClickListener click) {
        View view = findViewById(viewId);
        if (view != null) view.setOnClickListener(click);

        return view;
    }

    /**
     * id로 찾은 view의 표시 상태 변경
     *
     * @param id
     * @param visibility
     * @return 찾은 view
     */
    protected final View setVisibilityById(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) view.setVisibility(visibility);

        return view;
    }

    /**
     * 화면의 리소스를 정리함.
     *
     * 화면을 닫을 때 호출됨.
     */
    protected void releaseResources() {
        // 진행 다이얼로그가 있으면 종료시킴
        ProgressHelper.dismissCurrent();

        finishing = true;

        return;
    }

    /**
     * 화면을 닫음.
     *
     * @param delayMillis
     */
    public void finishDelayed(long delayMillis) {
        // A zero or negative delay finishes at once. new Handler() binds to the calling thread's
        // Looper, so call this from a thread that has one.
        if (delayMillis > 0) {
            // 지정 시간이 지나면 닫음
            Handler handler = new Handler();

            handler.postDelayed(new FinishActivityRunnable(this), delayMillis);
        } else {
            finish();
        }

        return;
    }


    /**
     * 화면 작업 수행 안된 상태로 닫기
     */
    public final void cancelActivity() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 결과를 설정하고 화면을 닫음
     *
     * @param resultCode
     * @param data
     */
    public final void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();

        return;
    }

    /**
     * 화면에서 결과를 반환함
     *
     * @param data
     */
    public final void finishWithIntent(Intent data) {
        if (data != null) {
            // A null intent still returns RESULT_OK, just without data.
            finishWithResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK);
            finish();
        }

        return;
    }

    @Override
    public void finish() {
        // Every close path here ends in finish. So the progress dialog is dismissed and finishing
        // is set before the activity goes away.
        releaseResources();

        super.finish();

        return;
    }

    /**
     * 앱 종료할 때
     *
     * 바로 종료할 수 없으면 종료 의도를 담은 intent를 결과로 반환함
     */
    public final void exitApp() {
        // Only the current screen ends the process: it finishes the task's activities, then exits.
        // If that throws, it falls back to the result intent below.
        if (ActivityLauncher.isCurrentActivity(this)) {
            try {
                ActivityCompat.finishAffinity(this);

                System.runFinalizersOnExit(true);

                System.exit(0);

                return;
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }

        // The static intent is built once and shared. Returned as RESULT_OK, it makes the previous
        // screen's onActivityResult call exitApp again, passing the exit down the stack.
        if (exitIntent == null) {
            exitIntent = new Intent();
            exitIntent.putExtra("exitapp", true);
        }

        finishWithIntent(exitIntent);

        return;
    }

    /**
     * 전달된 Intent의 extra에 정의된 exit 플래그를 판단하여 종료처리함
     *
     * @param data
     * @return 종료 처리 여부
     */
    public final boolean handleExitIntent(Intent data) {
        // 앱 종료 의도를 판단함.
        boolean handled = false;

        // A missing extra defaults to false.
        if (data != null && data.getBooleanExtra("exitapp", false)) {
            exitApp();
            handled = true;
        }

        return handled;
    }

    /**
     * 취소 처리
     *
     * @param requestCode
     */
    protected void onCancelled(int requestCode) {
        cancelActivity();

        return;
    }


    /**
     * 다른 액티비티로부터 전달된 결과 돌려받음
     *
     * 종료 의도를 담은 intent가 전달되면 앱을 종료함
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 앱 종료 의도 판단함.
        if (!handleExitIntent(data)) {
            // requestCode별로 처리

            if (requestCode == 17) {
                // OK stores the time in the static lastResultTime. Any other result restarts the
                // app without finishing this screen.
                if (resultCode == RESULT_OK) {
                    lastResultTime = System.currentTimeMillis();
                } else {
                    restarting = true;
                    ActivityLauncher.restartApp((Context) this);
                }
            } else {
                // Other codes reach super only when the data is not an exit intent.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        return;
    }

    /**
     * 권한 요청
     *
     * 허용되지 않은 권한이 있으면 요청하고, 모두 허용된 경우에는 바로 go를 실행함
     *
     * @param checkPermissions
     * @param message
     * @param go
     * @param nogo
     * @return 바로 실행했으면 true, 권한을 요청했으면 false
     */
    public final boolean requestPermissionsSafely(String[] checkPermissions, String message, Runnable go, Runnable nogo) {
        boolean allowed = false;

        // Before M, go runs at once and true is returned. nogo is never used on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 아무 조건도 없으면 확인 필요 없음
            if (checkPermissions == null || checkPermissions.length == 0) {
                // On M and above, a null or empty list also counts as allowed.
                go.run();

                return true;
            }

            // 마시멜로 이상

            // 허용되지 않은 권한만 추출한다.
            ArrayList needed = new ArrayList<>();

            // Callbacks from an earlier request are cleared, so only the latest pending request is
            // answered. A second call before the result overwrites the first.
            permissionGranted = null;
            permissionDenied = null;

            for (String permission : checkPermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needed.add(permission);
                }
            }

            if (!needed.isEmpty()) {
                // 권한 부여되지 않은 것 있으면 요청함

                permissionGranted = go;
                permissionDenied = nogo;

                // 배열로 전환 필요
                String[] requestPermissions = new String[needed.size()];
                needed.toArray(requestPermissions);

                // With a message, the request starts only after OK is tapped on a dialog that
                // cannot be cancelled.
                if (!TextUtils.isEmpty(message)) {
                    // 메시지가 있으면 메시지 먼저 노출한 이후에 권한 요청함.

                    showNoticeTextThen(message, new RequestPermissionsRunnable(this, requestPermissions));
                } else {
                    // 메시지 없으면 그냥 바로 권한 요청함.
                    requestPermissions(requestPermissions, 9999);
                }
            } else {
                // 권한 모두 부여되어 있으면 바로 수행해줌
                if (go != null) go.run();

                allowed = true;
            }

        } else {
            // 마시멜로 미만에서는 실행 중 권한 요청이 없기 때문에
            // 바로 수행함
            if (go != null) go.run();

            allowed = true;
        }

        return allowed;
    }

    /**
     * 권한 요청 결과 처리
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 9999:
                // 9999 must match the code used when requesting. One denial runs nogo, or without
                // nogo shows a notice and then closes the screen. An empty grantResults skips the
                // loop and runs permissionGranted.
                for (int result : grantResults) {
                    // 거절된 권한 있으면 종료시킴

                    if (result != PackageManager.PERMISSION_GRANTED) {
                        // 거절 시 실행할 작업이 없으면
                        // 안내 후 화면을 종료함.
                        if (permissionDenied != null) {
                            permissionDenied.run();
                        } else {
                            showNoticeThen(ResourceIds3.doNotPermissionNotBeAbleToUseApp, new FinishBaseActivityRunnable(this));
                        }

                        return;
                    }
                }

                // 여기까지 왔다면 권한 모두 부여됨

                if (permissionGranted != null) permissionGranted.run();

                break;

            default:
                break;
        }

        return;
    }

    /**
     * 화면에 메시지 표시
     *
     * @param message
     * @return Alert 대화 상자
     */
    public final MaterialDialog.Builder showNotice(int message) {
        return showNoticeThen(message, null);
    }

    /**
     * 주의 메시지 표시
     *
     * @param message
     * @param ok
     * @return Alert 대화 상자
     */
    public final MaterialDialog.Builder showNoticeThen(int message, Runnable ok) {
        return showTitledNotice(ResourceIds3.word_notice, message, ok);
    }

    /**
     * 제목이 있는 메시지 표시
     *
     * @param title
     * @param message
     * @param ok
     * @return Alert 대화 상자
     */
    public final MaterialDialog.Builder showTitledNotice(int title, int message, Runnable ok) {
        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(this);
        alertBuilder.title(title);
        alertBuilder.content(message);
        alertBuilder.positiveText(ResourceIds3.word_ok);

        // Without ok, the button only dismisses the dialog.
        if (ok != null) alertBuilder.onPositive(new RunnableDialogButtonCallback(this, ok));

        // Back and outside taps do not close these dialogs, so the user must press a button.
        alertBuilder.cancelable(false);
        alertBuilder.canceledOnTouchOutside(false);

        alertBuilder.show();

        return alertBuilder;
    }

    /**
     * 문자열 메시지 표시
     *
     * @param message
     * @return Alert 대화 상자
     */
    public final MaterialDialog.Builder showNoticeText(String message) {
        return showNoticeTextThen(message, null);
    }

    /**
     * 문자열 메시지 표시 후 확인 시 ok 실행
     *
     * @param message
     * @param ok
     * @return Alert 대화 상자
     */
    public final MaterialDialog.Builder showNoticeTextThen(String message, Runnable ok) {
        // Callers must pass a non-null message.
        assert message != null;

        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(this);
        alertBuilder.title(ResourceIds3.word_notice);
        alertBuilder.content(message);
        alertBuilder.positiveText(ResourceIds3.word_ok);

        if (ok != null) alertBuilder.onPositive(new RunnableDialogActionCallback(this, ok));

        alertBuilder.cancelable(false);
        alertBuilder.canceledOnTouchOutside(false);

        alertBuilder.show();

        return alertBuilder;
    }

    /**
     * 확인 다이얼로그 표시
     *
     * @param message
     * @param yes
     * @param no
     * @return 확인 대화 상자
     */
    public final MaterialDialog.Builder showConfirm(int message, Runnable yes, Runnable no) {
        return showConfirmDialog((String) null, getString(message), yes, no);
    }

    /**
     * 제목이 있는 확인 다이얼로그 표시
     *
     * @param title
     * @param message
     * @param yes
     * @param no
     * @return 확인 대화 상자
     */
    public final MaterialDialog.Builder showTitledConfirm(int title, int message, Runnable yes, Runnable no) {
        // A title of 0 means no title, and showConfirmDialog then uses the notice word.
        return showConfirmDialog(title != 0 ? getString(title) : null, getString(message), yes, no);
    }

    /**
    * 확인 다이얼로그 표시
    *
    * @param message
    * @param yes
    * @param no
    */
    public final MaterialDialog.Builder showConfirmText(String message, Runnable yes, Runnable no) {
        return showConfirmDialog((String) null, message, yes, no);
    }

    /**
     * 확인 다이얼로그 표시
     *
     * @param title
     * @param message
     * @param yes
     * @param no
     */
    public final MaterialDialog.Builder showConfirmDialog(String title, String message, Runnable yes, Runnable no) {
        MaterialDialog.Builder alertBuilder = new MaterialDialog.Builder(this);
        // A null title falls back to the notice word.
        alertBuilder.title(title != null ? title : getString(ResourceIds3.word_notice));
        alertBuilder.content(message);

        alertBuilder.positiveText(ResourceIds3.word_yes);
        alertBuilder.negativeText(ResourceIds3.word_no);

        if (yes != null) alertBuilder.onPositive(new RunnableDialogClickCallback(this, yes));
        // Without a callback, the button only dismisses the dialog.
        if (no != null) alertBuilder.onNegative(new RunnableDialogTapCallback(this, no));

        alertBuilder.cancelable(false);
        alertBuilder.canceledOnTouchOutside(false);

        alertBuilder.show();

        return alertBuilder;
    }


    /**
     * 초기화를 생략했음을 모든 이름의 플래그에 표시함
     */
    private void markAborted() {
        aborted = hasStarted = appRestarting = initAborted = isAborted = creationAborted = launchBlocked = true;
        skipCreate = startupFailed = blocked = initCancelled = skipInit = terminated = isNeededRestarting = initialized = true;
    }

    /* * * * * * * *
     * 하위 클래스가 다른 이름으로 부르는 멤버
     * * * * * * * */

    /** 키보드가 나타났을 때 (bindInputs의 감시자가 부름) */
    protected void onActivated() {
    }

    /** 키보드가 사라졌을 때 (bindInputs의 감시자가 부름) */
    protected void onDeactivated() {
    }

    /** 키보드가 표시 중인지 */
    protected final boolean isSoftInputShown() {
        return resumed;
    }

    /**
     * 표시 중인 키보드를 숨김
     *
     * @return 숨겼으면 true, 표시 중이 아니었으면 false
     */
    protected final boolean hideKeyboard() {
        if (!resumed) return false;

        DateUtils.hideFocusedKeyboard(this, inputs);

        return true;
    }

    protected final void attachEditTexts(ViewGroup inputController, EditText[] edits) {
        bindInputs(inputController, edits);
    }

    protected final void registerEditTexts(ViewGroup inputController, EditText[] edits) {
        bindInputs(inputController, edits);
    }

    protected final void setBottomButtonText(int yesText) {
        setPositiveText(yesText);
    }

    protected final void setupBottomButtons(int yesText) {
        setPositiveText(yesText);
    }

    protected final void setupBottomButtons(int noText, int yesText) {
        setButtonTexts(noText, yesText);
    }

    protected final void setBottomButtons(int noText, int yesText) {
        setButtonTexts(noText, yesText);
    }

    protected final void setupBottomBar(int noText, int yesText) {
        setButtonTexts(noText, yesText);
    }

    /** Hook for a screen to apply what is typed in its fields; the base screen has nothing to apply. */
    protected void submitInput() {
    }

    protected final void setupBottomButtons(int noText, int maybeText, int yesText) {
        setThreeButtonTexts(noText, maybeText, yesText);
    }

    /**
     * 툴바 버튼을 눌렀을 때. 하위 클래스의 onClick이 부름.
     * 기본: 왼쪽(뒤로) 버튼은 화면을 취소하고 닫음.
     *
     * @param viewId 눌린 버튼의 id
     */
    protected void onTitleBarClick(int viewId) {
        if (viewId == ViewIds.imgTitBarLeft) cancelActivity();
    }

    protected void onTitleBarAction(int viewId) {
        onTitleBarClick(viewId);
    }

    protected void onTitleBarButton(int viewId) {
        onTitleBarClick(viewId);
    }

    protected void onToolbarButton(int viewId) {
        onTitleBarClick(viewId);
    }

    protected void onActionClick(int viewId) {
        onTitleBarClick(viewId);
    }

    protected void onBarAction(int viewId) {
        onTitleBarClick(viewId);
    }

    protected void onButtonClick(int viewId) {
        onTitleBarClick(viewId);
    }

    protected void onViewClicked(int viewId) {
        onTitleBarClick(viewId);
    }

    protected void onTitleButtonClick(int viewId) {
        onTitleBarClick(viewId);
    }

    /* 닫기 (cancelActivity의 다른 이름들) */
    public final void closeActivity() {
        cancelActivity();
    }

    public final void cancelAndFinish() {
        cancelActivity();
    }

    public final void finishCanceled() {
        cancelActivity();
    }

    public final void finishWithoutResult() {
        cancelActivity();
    }

    public final void cancel() {
        cancelActivity();
    }

    public final void close() {
        cancelActivity();
    }

    /* 결과를 반환하고 닫기 (finishWithIntent / finishWithResult의 다른 이름들) */
    public final void finishWithResult(Intent data) {
        finishWithIntent(data);
    }

    public final void finishWithData(Intent data) {
        finishWithIntent(data);
    }

    public final void returnResult(Intent data) {
        finishWithIntent(data);
    }

    public final void setResultAndFinish(int resultCode, Intent data) {
        finishWithResult(resultCode, data);
    }

    /** 앱을 처음(런처)부터 다시 시작하고 이 화면을 닫음 */
    public final void restartApp() {
        restarting = true;

        ActivityLauncher.restartApp(getApplicationContext());
        finish();
    }

    /* 메시지 (showNotice... 의 다른 이름들) */
    public final MaterialDialog.Builder showMessage(int message) {
        return showNotice(message);
    }

    public final MaterialDialog.Builder showMessage(String message) {
        return showNoticeText(message);
    }

    public final MaterialDialog.Builder showMessage(String message, Runnable ok) {
        return showNoticeTextThen(message, ok);
    }

    public final MaterialDialog.Builder showMessage(int title, int message, Runnable ok) {
        return showTitledNotice(title, message, ok);
    }

    public final MaterialDialog.Builder showMessageRes(int message) {
        return showNotice(message);
    }

    public final MaterialDialog.Builder showMessageRes(int message, Runnable ok) {
        return showNoticeThen(message, ok);
    }

    public final MaterialDialog.Builder showError(String message) {
        return showNoticeText(message);
    }

    public final MaterialDialog.Builder showErrorMessage(String message) {
        return showNoticeText(message);
    }

    /** 짧은 알림 (가운데) */
    public final void showToast(int message) {
        ToastUtil.showToast(this, message, 17);
    }

    public final void showToast(String message) {
        ToastUtil.showText(this, message, 17);
    }

    /* 진행 표시 */
    public final void showProgress() {
        ProgressHelper.show(this);
    }

    public final void hideProgress() {
        ProgressHelper.dismissCurrent();
    }

    /* 권한 요청 (requestPermissionsSafely의 다른 이름들) */
    public final boolean requestRuntimePermissions(String[] permissions, String message, Runnable go, Runnable nogo) {
        return requestPermissionsSafely(permissions, message, go, nogo);
    }

    public final boolean runWithPermission(String[] permissions, String message, Runnable go, Runnable nogo) {
        return requestPermissionsSafely(permissions, message, go, nogo);
    }

    public final boolean requestPermission(String[] permissions, String message, Runnable go, Runnable nogo) {
        return requestPermissionsSafely(permissions, message, go, nogo);
    }

    public final boolean checkPermissions(String[] permissions, String message, Runnable go, Runnable nogo) {
        return requestPermissionsSafely(permissions, message, go, nogo);
    }

    /** 클릭 리스너로 받는 권한 요청: 허용/거절 때 리스너의 onClick(null)이 불림 */
    public final boolean checkPermissions(String[] permissions, String message, View.OnClickListener go, View.OnClickListener nogo) {
        return requestPermissionsSafely(permissions, message,
                go != null ? new ClickListenerRunnable(go) : null,
                nogo != null ? new ClickListenerRunnable(nogo) : null);
    }

}
