/*
 * Draws one row of a D-Day list at a fixed height. The row shows a thumbnail, a title, a signed
 * day count coloured by its sign, a name, a date, an optional repeat label with a loop icon and,
 * in normal mode, a pressable icon button at the right edge. Paints, bitmaps, coordinates, the
 * edit flag and the list activity are static and shared by every row, so init must run before any
 * row is built, and release frees them for all rows together. updateTexts derives each row's
 * strings from its DdayItem and onDraw only draws them, while touches pass through a
 * ButtonTouchState that calls back into drawControl and the attach and detach hooks.
 */
package com.valdarex.view.misc.dday;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.controller.misc.dday.AmznDDayListActivity;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.misc.dday.DateFormatter;
import com.valdarex.model.misc.dday.DdayItem;
import com.valdarex.view.control.Listeners.ButtonCallbacks;
import com.valdarex.view.control.Listeners.ButtonTouchState;

import java.util.Calendar;
import com.valdarex.R;

/**
 * D-Day 목록 중 한 행(line)에 해당하는 커스텀 뷰
 */
public final class AmznDDayListLineView extends View implements ButtonCallbacks {

    /**
     * 생성자
     */
    public AmznDDayListLineView(Context context, AttributeSet attrs) {
        // This inflation path sets no item, texts or control; only the DdayItem constructor runs
        // updateTexts.
        super(context, attrs);
    }
    /**
     * 생성자
     */
    public AmznDDayListLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 생성자
     */
    public AmznDDayListLineView(DdayItem _item) {
        // The View context is the static listActivity, so init must already have stored the list
        // activity, along with the paints and formatter that updateTexts needs.
        super(listActivity);

        // 배경 색상 설정
        setBackgroundColor(backgroundColor);

        // 아이템 설정
        item = _item;

        // 콘트롤 생성 (편집 모드가 아니면)
        if(!editing) {
            // A row built while editing gets no control, so onDraw and onTouchEvent skip it
            // whenever control is null, even after editing is switched off.
            control = new ButtonTouchState();
            // The control's hit square is the icon at (iconLeft, iconTop) with side ICON_SIZE, and
            // this view is the callback, so drawing the control comes back through drawControl.
            control.attach(this, iconLeft, iconTop, ICON_SIZE, iconSize, 0, this);
        }

        // 텍스트 변수 설정
        updateTexts();
    }

    /** 아이템 */
    public DdayItem item;

    /** D-Day 텍스트 */
    protected String dayCountText;
    /** 양수 일수(D +)인지 여부 */
    protected boolean isFuture;
    /** 제목 텍스트 */
    protected String titleText;
    /** 날짜 형태 텍스트 */
    protected String dateText;
    /** 이름 텍스트 */
    protected String nameText;
    /** 이미지 */
    protected Bitmap thumbnail;

    /** 콘트롤 (TouchState) - 목록 화면용 */
    protected ButtonTouchState control;

    /** 현재 표시할 아이콘 */
    protected static Bitmap currentIcon;

    /** 선택 여부 */
    protected static boolean pressed;
    /** 메모리 해제 여부 */
    protected boolean released;
    /** 초기화 완료 여부 */
    protected static boolean initialized;
    /** 편집 모드 여부 */
    protected static boolean editing;
    /** 작은 화면 여부 */
    protected static boolean smallScreen;

    /** Date Formatter */
    protected static DateFormatter dateFormatter;

    /** 목록 Activity */
    protected static AmznDDayListActivity listActivity;

    /** TextPaint */
    protected static TextPaint titlePaint, namePaint, datePaint, repeatPaint;
    protected static TextPaint redPaint, bluePaint;
    protected static Paint borderPaint;

    /** Bitmap */
    protected static Bitmap defaultBitmap, diaryIcon, loopIcon, deleteIcon;
    /**
     * init creates srcRect and dstRect only when THUMB_SIZE differs from 64 px; dstRect is the
     * scaled thumbnail target and srcRect gets each thumbnail's size at draw time.
     */
    protected static Rect srcRect, dstRect, defaultRect;
    protected static Rect borderRect;

    /** Calendar 객체 */
    protected static Calendar calendar;

    /** 날자 Y, X */
    protected static int dayLabelY, titleY, nameY, dateY, repeatY, dateX;

    /** 반복표시 문구 */
    protected static String repeatText, dayWordSuffix;

    // 아이템 높이
    public static final int ITEM_HEIGHT = DisplayUtils.dpToPx(77.0f);

    // 썸네일 크기
    protected static final int THUMB_SIZE = DisplayUtils.dpToPx(42.0f);
    /**
     * Height equals THUMB_SIZE, so thumbnails are drawn into a square.
     */
    protected static final int THUMB_HEIGHT = THUMB_SIZE;

    // 썸네일 위치 (Left, Top)
    protected static final int MARGIN = DisplayUtils.dpToPx(5.0f);
    protected static final int thumbLeft = MARGIN;
    /**
     * Centres the thumbnail vertically, e.g. if dpToPx gives 154 for the row and 84 for the
     * thumbnail, the top is (154 - 84) / 2 = 35.
     */
    protected static final int thumbTop = (ITEM_HEIGHT - THUMB_HEIGHT) / 2;

    // 이미지 표시 버튼
    protected static final int ICON_SIZE = DisplayUtils.dpToPx(32.0f);
    protected static final int iconSize = ICON_SIZE;
    protected static final int iconTop = (ITEM_HEIGHT - iconSize) / 2;
    /**
     * The icon sits 8dp in from the right edge, using the screen width read once when the class
     * loads.
     */
    protected static final int iconLeft = DisplayUtils.screenWidth - ICON_SIZE - DisplayUtils.dpToPx(8.0f);

    // 날짜
    protected static final int dayTextX = iconLeft, dayTextRight = iconTop;
    /**
     * The text column starts one MARGIN right of the thumbnail, 5 + 42 + 5 = 52dp from the left.
     */
    protected static final int nameX = thumbLeft + THUMB_SIZE + MARGIN;
    protected static final int titleX = nameX;
    /**
     * dateTextWidth spans from the text column to the icon and is the width limit used when
     * ellipsizing the title.
     */
    protected static final int dateTextX = titleX, dateTextWidth = dayTextX - dateTextX;
    /**
     * dateRightX is the right edge of the right-aligned date in normal mode, 10dp left of the
     * icon; edit mode uses editDateX instead, 8dp from the screen edge.
     */
    protected static final int dateRightX = dayTextX - DisplayUtils.dpToPx(10.0f);
    protected static final int editDateX = DisplayUtils.screenWidth - DisplayUtils.dpToPx(8.0f);

    // 반복표시 bounds
    protected static final int loopX = DisplayUtils.dpToPx(10.0f);
    protected static final int loopSize = DisplayUtils.dpToPx(10.0f);
    protected static final int loopIconX = DisplayUtils.screenWidth - loopSize - loopX;
    /**
     * Centres a loopX-sized box in the bottom third, e.g. with ITEM_HEIGHT 154 and loopX 20: (51 -
     * 20) / 2 + 51 * 2 = 15 + 102 = 117.
     */
    protected static final int loopIconY = (ITEM_HEIGHT / 3 - loopX) / 2 + (ITEM_HEIGHT / 3) * 2;
    /**
     * The right-aligned repeat text ends 3 px left of the loop icon.
     */
    protected static final int repeatX = loopIconX - 3;

    // Border width
    protected static final int BORDER_WIDTH = 2;

    // Text sizes
    protected static final int titleTextSize = DisplayUtils.dpToPx(15.0f), dateTextSize = DisplayUtils.dpToPx(14.0f);
    protected static final int editDateTextSize = DisplayUtils.dpToPx(14.0f);
    protected static int nameTextSize, repeatTextSize;

    static {
        // 작은 화면에서는 이름, 반복표시 글자 크기를 줄임
        if(DisplayUtils.screenWidth <= 480) {
            // Screens 480 px wide or narrower get name text 2 px smaller and repeat text 1 px
            // smaller; init uses the same width test to pick the shorter repeat label.
            nameTextSize = DisplayUtils.dpToPx(14.0f) - 2;
            repeatTextSize = DisplayUtils.dpToPx(13.0f) - 1;
            smallScreen = true;
        }
        else {
            nameTextSize = DisplayUtils.dpToPx(14.0f);
            repeatTextSize = DisplayUtils.dpToPx(13.0f);
            smallScreen = false;
        }
    }
    
    // Background color
    protected static final int backgroundColor = DisplayUtils.getBackgroundColor();

    // 메모리 해제
    public void recycle() {
        // The released flag makes a second call, for example from finalize after an explicit
        // recycle, do nothing.
        if(!released) {
            released = true;

            // Once control is null, onDraw and onTouchEvent skip it for this row.
            if(control != null) {
                control.release();
                control = null;
            }

            // thumbnail is only nulled, not passed to BitmapRecycler, because it can point at the
            // shared defaultBitmap.
            thumbnail = null;
            item = null;
            dayCountText = null;
            dateText = null;
            nameText = null;
            titleText = null;
        }
    }


    // 메모리 해제
    public static void release() {
        // Only the first call after an init does work; a later init rebuilds everything released
        // here.
        if(initialized) {
            initialized = false;

            // 기타 객체 메모리 해제.
            calendar = null;

            // Bitmap 메모리 해제
            currentIcon = null;
            // currentIcon, cleared above, only ever points at diaryIcon or is null, so diaryIcon
            // is recycled just once, here.
            defaultBitmap = BitmapRecycler.recycle(defaultBitmap);
            diaryIcon = BitmapRecycler.recycle(diaryIcon);
            deleteIcon = BitmapRecycler.recycle(deleteIcon);
            loopIcon = BitmapRecycler.recycle(loopIcon);

            // Paint 객체 메모리 해제
            repeatPaint = null;
            bluePaint = null;
            redPaint = null;
            datePaint = null;
            namePaint = null;
            titlePaint = null;
            borderPaint = null;

            // Rect 객체 메모리 해제
            borderRect = null;
            defaultRect = null;
            dstRect = null;
            srcRect = null;

            // 각종 텍스트 메모리 해제
            repeatText = null;
            dayWordSuffix = null;

            // Date Formatter 메모리 해제
            dateFormatter = null;

            // Activity 메모리 해제
            listActivity = null;
            // Resetting editing means rows built after the next init start in normal mode and get
            // a control.
            editing = false;
        }
    }

    // 메모리 할당
    public static void init(Activity activity) {
        // 액티비티 교환
        if(activity != null) {
            // Every init call with a list activity replaces listActivity, even when already
            // initialized; null or another activity type leaves it unchanged.
            if(activity instanceof AmznDDayListActivity) {
                listActivity = (AmznDDayListActivity)activity;
            }
        }

        // The allocations below run once per init/release cycle; a repeated init only swaps the
        // activity.
        if(!initialized) {
            initialized = true;

            // Date Formatter 생성
            dateFormatter = DateFormatter.getInstance();

            // Calendar 객체 생성
            calendar = Calendar.getInstance();

            // D-Day 뒤에 붙는 단위 텍스트 생성
            dayWordSuffix = ResourceHelper.isNoSpaceLocale() ?
                            ResourceHelper.getString(ResourceIds3.word_day_lower) :
                            " " + ResourceHelper.getString(ResourceIds3.word_day_lower);

            // 반복표시 텍스트 생성 : "매년 반복" or "반복"
            repeatText = ResourceHelper.getString(((DisplayUtils.screenWidth > 480) ?
                              ResourceIds3.word_repeated_every_year :
                              ResourceIds3.word_repeat));

            // 기본 Bitmap 생성
            defaultBitmap = ResourceHelper.getBitmap(R.drawable.img64x64_person);
            diaryIcon = ResourceHelper.getBitmap(R.drawable.submemo_icon_diary_b);
            loopIcon = ResourceHelper.getBitmap(Drawables.img16x16_loop_b);

            // 삭제 아이콘 생성
            deleteIcon = ResourceHelper.getBitmap(R.drawable.img48x48_delete);
            // setEditing later switches currentIcon between null and diaryIcon.
            currentIcon = diaryIcon;
            
            // 제목 텍스트 Paint 생성
            titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            titlePaint.setTextSize(titleTextSize);
            titlePaint.setColor(Color.DKGRAY);

            // 날짜 텍스트 Paint 생성
            datePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            datePaint.setTextSize(dateTextSize);
            datePaint.setTextAlign(Paint.Align.RIGHT);

            // 반복설정 텍스트 Paint 생성
            repeatPaint = new TextPaint(titlePaint);
            // repeatPaint, namePaint and redPaint start as copies of titlePaint, inheriting its
            // anti-aliasing, size and colour before their own overrides.
            repeatPaint.setTextSize(repeatTextSize);
            repeatPaint.setColor(Color.GRAY);
            repeatPaint.setTextAlign(Paint.Align.RIGHT);
            repeatPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

            // 이름 텍스트 Paint 생성
            namePaint = new TextPaint(titlePaint);
            namePaint.setColor(Color.GRAY);
            namePaint.setTextSize(nameTextSize);

            // D-Day 텍스트 Paint 생성
            redPaint = new TextPaint(titlePaint);
            redPaint.setTextSize(editDateTextSize);
            redPaint.setColor(Color.rgb(255, 40, 40));
            // bluePaint copies redPaint, so the two D-Day paints differ only in colour; onDraw
            // uses red when isFuture is set and blue otherwise.
            bluePaint = new TextPaint(redPaint);
            bluePaint.setColor(Color.rgb(0, 128, 255));

            // Border Paint 생성
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.BLACK);
            borderPaint.setStrokeWidth(BORDER_WIDTH);
            borderPaint.setStyle(Paint.Style.STROKE);

            // 텍스트 Y 좌표 계산
            if(dayLabelY == 0) {
                // The row is split into three bands of ITEM_HEIGHT / 3, and each baseline is the
                // band's bottom minus the paint descent minus half the space the text leaves free.
                // For example, with band 51, size 30 and descent 7: 51 - 7 - (51 - 30) / 2 = 34.
                // The title goes in band one, the D-Day and date in band two, and the name and
                // repeat text in band three. The zero check keeps values computed earlier, since
                // release does not reset them.
                dayLabelY = (ITEM_HEIGHT / 3) - (int)titlePaint.descent() - ((ITEM_HEIGHT / 3) - titleTextSize) / 2;
                titleY = ITEM_HEIGHT / 3 + ITEM_HEIGHT / 3 - (int)redPaint.descent() - ((ITEM_HEIGHT / 3) - editDateTextSize) / 2;
                nameY = (ITEM_HEIGHT / 3) * 2 + ITEM_HEIGHT / 3 - (int) namePaint.descent() - ((ITEM_HEIGHT / 3) - nameTextSize) / 2;
                dateY = ITEM_HEIGHT / 3 + ITEM_HEIGHT / 3 - (int)datePaint.descent() - ((ITEM_HEIGHT / 3) - dateTextSize) / 2;
                repeatY = (ITEM_HEIGHT / 3) * 2 + ITEM_HEIGHT / 3 - (int) repeatPaint.descent() - ((ITEM_HEIGHT / 3) - repeatTextSize) / 2;
            }

            // 날자 X 좌표
            dateX = dateRightX;

            // Border Rect 생성
            int halfBW = BORDER_WIDTH / 2;
            // The border reaches half the stroke width past the thumbnail on every side, so with
            // BORDER_WIDTH 2 it is 1 px larger all round.
            borderRect = new Rect(thumbLeft - halfBW, thumbTop - halfBW, thumbLeft + THUMB_SIZE + halfBW, thumbTop + THUMB_HEIGHT + halfBW);

            // Pressed 값 초기화
            pressed = false;

            // Bitmap Draw Rect 생성
            if(THUMB_SIZE != 64) {
                // With THUMB_SIZE at exactly 64 px these rects are not made, and onDraw draws
                // custom thumbnails unscaled at (thumbLeft, thumbTop).
                srcRect = new Rect();
                dstRect = new Rect(thumbLeft, thumbTop, thumbLeft + THUMB_SIZE, thumbTop + THUMB_HEIGHT);
            }

            // 기본 이미지의 Bitmap Rect
            defaultRect = new Rect(0, 0, defaultBitmap.getWidth(), defaultBitmap.getHeight());
        }
    }

    // 편집 모드 설정
    public static void setEditing(boolean _editing) {
        // The fields are static, so this switches every row at once, but nothing here redraws
        // them; rows created while editing is on still have no control afterwards.
        editing = _editing;

        if(editing) {
            currentIcon = null;
            dateX = editDateX;
        }
        else {
            currentIcon = diaryIcon;
            dateX = dateRightX;
        }
    }

    @Override
    public void drawControl(Canvas canvas, ButtonTouchState control) {
        if(currentIcon != null) {
            // An unpressed icon is drawn shifted up and left by pressOffset and a pressed one at
            // its rest position, so it appears to sink when touched.
            int offset = control.isPressed() ? 0 : -ButtonTouchState.pressOffset;

            // 아이콘 (Bitmap) 표시
            canvas.drawBitmap(currentIcon, iconLeft + offset, iconTop + offset, null);
        }
    }

    // Item 설정
    public void setItem(DdayItem _item) {
        item = _item;
    }

    @Override
    public void onControlAttached(ButtonTouchState control) {
        // Only a row with an attached control takes focus and clicks.
        setFocusable(true);
        setClickable(true);
    }

    @Override
    public void onControlDetached(ButtonTouchState control) {
        setFocusable(false);
        setClickable(false);
        
        // 목록 Activity에 알림
        listActivity.onLineControlDetached(this);
    }
    
    // D-Day 갱신
    public void updateDayCount() {
        int diffDay;
        // Cleared first so that only the "D +" branch sets it.
        isFuture = false;
        diffDay = item.getDayDiff();

        // Repeating items always show "D -" with the absolute difference and keep isFuture false.
        // Otherwise diffDay -3 gives "D -3" and 0 gives "D -0", while 5 gives "D +5" with isFuture
        // true, and dayWordSuffix is appended in every case.
        if(item.isRepeating()) {
            dayCountText = "D -" + Math.abs(diffDay) + dayWordSuffix;
        }
        else {
            if(diffDay <= 0) {
                dayCountText = "D -" + Math.abs(diffDay) + dayWordSuffix;
            }
            else {
                dayCountText = "D +" + diffDay + dayWordSuffix;
                isFuture = true;
            }
        }
    }
    
    // 텍스트 갱신
    public void updateTexts() {
        // 제목 (말줄임 기능)
        String title = item.getTitle();

        if(title != null) {
            // The title is cut with ".." to fit dateTextWidth; a null title leaves titleText
            // unchanged.
            titleText = DateUtils.ellipsize(title, titlePaint, dateTextWidth, "..");
        }

        // 날자 포맷
        dateText = dateFormatter.formatDate(item.getDate());

        // D-Day 설정
        updateDayCount();

        // 이름
        nameText = item.useSecondaryName() ?
                item.getSecondaryName() :
                item.getPrimaryName();

        if(nameText == null) {
            // Used when the name picked by useSecondaryName is null.
            nameText = item.getDefaultName();
        }

        // 이미지
        if((thumbnail = item.getImage()) == null) {
            // Items with no image use the shared default, which onDraw draws without a border.
            thumbnail = defaultBitmap;
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        // recycle's released flag makes this harmless after an explicit recycle.
        recycle();
        super.finalize();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // 해제된 아이템에 대해서는 그리기 생략.
        if(released) {
            // item and the texts are null after recycle, so drawing must stop here.
            return;
        }

        // 이미지 표시
        if(thumbnail == defaultBitmap) {
            // The default image is scaled from its full bounds into the thumbnail square, with no
            // border.
            canvas.drawBitmap(defaultBitmap, defaultRect, dstRect, null);
        }
        else {
            // An item's own image gets the stroked border first; it is then scaled into the square
            // when dstRect exists, or drawn at its natural size otherwise.
            canvas.drawRect(borderRect, borderPaint);

            if(dstRect != null) {
                srcRect.right = thumbnail.getWidth();
                srcRect.bottom = thumbnail.getHeight();
                canvas.drawBitmap(thumbnail, srcRect, dstRect, null);
            }
            else {
                canvas.drawBitmap(thumbnail, thumbLeft, thumbTop, null);
            }
        }

        // 제목 표시
        if(titleText != null) {
            canvas.drawText(titleText, dateTextX, dayLabelY, titlePaint);
        }

        // D-Day 표시 (과거 or 미래)
        canvas.drawText(dayCountText, titleX, titleY, (isFuture ? redPaint : bluePaint));

        // 이름 표시
        if(nameText != null) {
            canvas.drawText(nameText, nameX, nameY, namePaint);
        }

        // 반복표시
        if(item.isRepeating()) {
            // The right-aligned label ends at repeatX, just left of the loop icon in the bottom
            // band.
            canvas.drawText(repeatText, repeatX, repeatY, repeatPaint);
            canvas.drawBitmap(loopIcon, loopIconX, loopIconY, null);
        }

        // 날자 표시
        if(dateText != null) {
            // setEditing sets dateX, so the date moves right when the icon is hidden.
            canvas.drawText(dateText, dateX, dateY, datePaint);
        }
        
        // 콘트롤 그리기
        if(!editing && control != null) {
            // The button is drawn last, so it sits above the row's text.
            control.draw(canvas);
        }
    }
    
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed at full screen width by ITEM_HEIGHT, whatever the measure specs say.
        setMeasuredDimension(DisplayUtils.screenWidth, ITEM_HEIGHT);
    }
    
    // 사용자 터치 처리
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 편집 모드가 아닌 경우에만,
        if(editing == false && control != null) {
            // Screen 좌표 얻기
            int x = (int)event.getX();
            int y = (int)event.getY();

            // 눌림 영역이면, 눌림 상태로. 영역밖이면, 눌림해제.
            switch(event.getAction()) {
                // pressed is static, so one flag tracks the current press for all rows.
                case MotionEvent.ACTION_DOWN :
                    // 눌림 (터치 영역 확인)
                    pressed = control.onTouchDown(x, y);
                    break;
            
                // onTouchUp runs only if the down landed on the control and no later move cleared
                // the press.
                case MotionEvent.ACTION_UP :
                    // 눌림 상태 체크
                    if(pressed) {
                        // 눌림 해제
                        pressed = false;

                        // 이벤트 처리
                        control.onTouchUp(x, y);
                    }
                    break;
            
                case MotionEvent.ACTION_MOVE :
                case MotionEvent.ACTION_CANCEL :
                case MotionEvent.ACTION_OUTSIDE :
                    if(pressed) {
                        // A move, cancel or outside event ends the press when onTouchMove reports
                        // the point has left the control, so the following up does nothing.
                        if(!control.onTouchMove(x, y)) {
                            pressed = false;
                        }
                    }
                    break;
            }
        }

        // 기본 이벤트 처리
        return super.onTouchEvent(event);
    }
}
