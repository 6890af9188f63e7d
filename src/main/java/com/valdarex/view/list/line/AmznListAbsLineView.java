package com.valdarex.view.list.line;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valdarex.model.data.list.line.LineState;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.util.ResUtil;

/**
 * 라인 명세 항목 컨트롤 클래스 : 추상 클래스<p />
 * com.valdarex.model.data.list.line.LineState <p />
 */
public abstract class AmznListAbsLineView extends View {

    /**
     * 컨테이너 뷰<br />
     * 기본값 = null
     */
    protected LinearLayout container;

    /**
     * 명세 모델<br />
     * 기본값 = null
     */
    protected LineState model;

    /**
     * 액티비티 참조<br />
     * 기본값 = null
     */
    protected static Activity activity;

    /**
     * refCount : acquire-release 쌍 갯수<br />
     * 기본값 = 0
     */
    protected static int refCount;

    /**
     * 항목 내부 컨트롤 상단 마진 픽셀 값<br />
     */
    protected static int topMargin;

    /**
     * 항목 내부 컨트롤 좌측 마진 픽셀 값<br />
     */
    protected static int leftMargin;

    /**
     * 항목 내부 컨트롤 그리드 너비 픽셀 값<br />
     */
    protected static int gridWidth;

    /**
     * 항목 내부 컨트롤 그리드 높이 픽셀 값<br />
     */
    protected static int gridHeight;

    /**
     * 드래깅 여부<br />
     * 기본값 = false
     */
    protected static boolean dragging;

    /**
     * 텍스트 출력 페인트<br />
     * 기본값 = null
     */
    protected static Paint paint;

    /**
     * 활성 상태 여부<br />
     * 기본값 = false
     */
    protected boolean active;

    /**
     * 처리 대기중 여부<br />
     * 기본값 = false
     */
    protected boolean pending;

    /**
     * 재활용된 상태 여부<br />
     * 기본값 = false
     */
    protected boolean recycled;

    /**
     * 생성자 : 디폴트 생성자<br />
     */
    protected AmznListAbsLineView() {
        // Uses the static activity captured by acquire(), so acquire() must run before this
        // constructor or the view gets a null context.
        super(activity);
    }

    /**
     * 생성자 : 매개변수를 포함한 생성자
     */
    public AmznListAbsLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 생성자 : 매개변수를 포함한 생성자
     */
    public AmznListAbsLineView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 생성자 : 매개변수를 포함한 생성자
     */
    protected AmznListAbsLineView(LineState m) {
        super(activity);

        model = m;
    }

    /**
     * acquire : acquire-release 의 acquire : 초기화<br />
     * static 필드의 초기화<br />
     */
    public static void acquire() {
        // 참조 카운트 증가
        if (refCount++ == 0) {
            // Only the first acquire initialises shared state; LineState is acquired first so its
            // static fields exist before the margins are written into it.
            LineState.acquire();

            activity = ProStatus.activity;

            // Margins are mirrored into LineState so the model and the view layout agree on the
            // same pixel offsets.
            topMargin = LineState.topMargin = 0;
            leftMargin = LineState.leftMargin = 0;

            dragging = false;

            paint = ResUtil.newPaint();
        }
    }

    public static int getLeftMargin() {
        return  leftMargin;
    }

    /**
     * setGridSize : 항목 내부 컨트롤 그리드 너비와 높이 픽셀 값 설정<br />
     *
     * @param width 그리드 너비
     * @param height 그리드 높이
     */
    public static void setGridSize(int width, int height) {
        // Grid size is mirrored into LineState; both sides must be updated together or layout and
        // model disagree.
        gridWidth = LineState.gridWidth = width;
        gridHeight = LineState.gridHeight = height;
    }

    /**
     * setDragging : 드래깅 중 여부 설정
     */
    public static void setDragging(boolean d) {
        dragging = d;
    }

    /**
     * release : acquire-release 의 release : 해제<br />
     * 해제 순서는 초기화 순서 역순임에 유의!<br />
     */
    public static void release() {
        // 참조 카운트 감소, 마지막 해제 시 static 필드 해제
        if (refCount > 0 && --refCount == 0) {
            // Released in reverse of acquire: paint first, then LineState, and activity last,
            // since the activity is the context the rest was built from.
            paint = null;

            LineState.release();

            activity = null;
        }
    }

    /**
     * setContainer : 컨테이너 설정<br />
     *
     * @param ll 컨테이너 레이아웃
     */
    public final void setContainer(LinearLayout ll) {
        container = ll;
    }

    /**
     * recycle : 참조 해제<br />
     */
    public void recycle() {
        // Guarded so repeated calls, including the one from finalize, do nothing after the first.
        if (!recycled) {
            recycled = true;

            container = null;

            model = null;
        }
    }


    /**
     * isInactive : 비활성 중인가?
     *
     * @return boolean 비활성 중이면 true
     */
    public final boolean isInactive() {
        return (!active);
    }

    /**
     * isActive : 활성 중인가?
     *
     * @return boolean 활성 중이면 true
     */
    public final boolean isActive() {
        return active;
    }

    @Override
    protected void finalize() throws Throwable {
        recycle();

        super.finalize();
    }

    /**
     * reset : 상태 초기화<br />
     */
    public void reset() {
        pending = false;
    }

    public final String getLabel() {
        // Returns an empty label once recycle() has dropped the model.
        return model != null ? model.label : "";
    }

    public final LinearLayout getContainer() {
        return container;
    }
}
