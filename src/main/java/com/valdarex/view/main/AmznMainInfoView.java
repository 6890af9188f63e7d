package com.valdarex.view.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valdarex.model.common.ProStatus;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.storage.MemoStorage;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.util.ResUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.R;

/**
 * 메인 정보 출력 컨트롤 클래스<p />
 */
public final class AmznMainInfoView extends View {

    /**
     * 좌 시작 위치 픽셀 값<br />
     */
    private static int startX;

    /**
     * Y 베이스라인 픽셀 값<br />
     */
    private static int baselineY, statusY;

    /**
     * 숫자의 너비 픽셀 값<br />
     */
    private static int digitWidth;

    /**
     * 수치 문자 사이의 간격 픽셀 값<br />
     */
    private static int digitStep;

    /**
     * 숫자 이미지 상단 Y 픽셀 값<br />
     */
    private static int digitTop;

    /**
     * 메모 Y 픽셀 값<br />
     */
    private static int memoY;

    /**
     * 라벨 사이즈<br />
     */
    private static int labelSize;

    /**
     * 숫자 출력 순서 형식<br />
     * 기본값 = 0
     */
    private int layoutMode;

    /**
     * label 텍스트 사이즈<br />
     */
    private static final int textSize = DisplayUtils.dpToPx(12.0F);

    /**
     * 점(.) 좌측 오프셋 픽셀 값<br />
     */
    private static int dotOffset;

    /**
     * 숫자 이미지 참조 배열<br />
     * 기본값 = null
     */
    private Bitmap[] digitBitmaps;

    /**
     * 숫자 배열<br />
     * 기본값 = null
     */
    private int[] digits;

    /**
     * 메모 개수<br />
     * 기본값 = 0
     */
    private static int memoCount;

    /**
     * 페인트<br />
     * 기본값 = null
     */
    private TextPaint paint;

    /**
     * 메모 텍스트<br />
     * 기본값 = null
     */
    private String memoText;

    /**
     * 해제 여부<br />
     * 기본값 = false
     */
    protected boolean destroyed;

    /**
     * 생성자 : 매개변수를 포함한 생성자
     */
    public AmznMainInfoView(Context context) {
        super(context);
    }

    /**
     * 생성자 : 매개변수를 포함한 생성자
     */
    public AmznMainInfoView(final Context context,
                            final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 생성자 : 매개변수를 포함한 생성자
     */
    public AmznMainInfoView(final Context context,
                            final AttributeSet attrs,
                            final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * init : 초기화<br />
     */
    public void init() {
        if (paint == null) {
            paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textSize);
            paint.setColor(0xFF666666);

            // The baselines are static and computed once from the static-block values; zero means
            // they have not been set yet.
            if (baselineY == 0) {
                baselineY = digitTop + labelSize;
                statusY = memoY + labelSize;
            }

            digitBitmaps = new Bitmap[10];
            digits = new int[8];

            // 8자리 값을 숫자 단위로 분리
            final String valueText = String.valueOf(ProStatus.dateValue);

            int n;
            for (int i = 0; i < 8; ++i) {
                n = digits[i] = valueText.charAt(i) -
                                                                '0';

                if (digitBitmaps[n] == null) {
                    // Relies on the digit drawables having consecutive ids starting at num0; only
                    // the digits that appear get loaded.
                    digitBitmaps[n] = ResUtil.getBitmap(R.drawable.img12x20_white_num0 + n);
                }
            }

            memoCount = MemoStorage.getInstance().getCount("memo");
            memoText = "memos : " + memoCount;
        }

        // Read on every init, even when the resources already exist, so a changed date format
        // takes effect.
        layoutMode = ProStatus.getDateFormat();
    }

    /**
     * recycle : 비트맵 해제<br />
     * 미사용시 메모리 해제 처리<br />
     */
    public void recycle() {
        // paint doubles as the loaded flag, and clearing it lets init() load everything again.
        if (paint != null) {
            memoText = null;

            paint = null;

            digits = null;

            digitBitmaps = BitmapRecycler.recycle(digitBitmaps);
        }
    }

    /**
     * onMeasure : 측정<br />
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                             MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int px;

        // Any mode other than 2 or 3, including the default of 0, draws in order 0123.45.67.
        switch (layoutMode) {
            case 2: {
                px = drawLayoutTwo(canvas);
            }
            break;

            case 3: {
                px = drawLayoutThree(canvas);
            }
            break;

            case 1:
            default: {
                px = drawLayoutOne(canvas);
            }
            break;
        }

        // 숫자 뒤 라벨 표시
        canvas.drawText(ResUtil.dayLabels[ProStatus.dayIndex],
                    px + digitStep,
                    baselineY,
                    paint);

        // 메모 갯수 표시
        canvas.drawText(memoText,
                    startX,
                    statusY,
                    paint);
    }

    /**
     * drawLayoutOne : layoutMode == 1 또는 기본<br /> <code>
     *
     *  startX
     *    |
     *  [0123].[45].[67]
     *
     * </code>
     *
     * @param canvas - Canvas 그리기용 컨버스 객체
     * @return 마지막 숫자 출력 후의 X 픽셀 값
     */
    private int drawLayoutOne(Canvas canvas) {
        int px = startX;

        for (int i = 0; i < 8; ++i) {
            // A dot goes before digit groups 4 and 6, taking one digitStep, so the line is 10
            // steps wide.
            if (i == 4 ||
                    i == 6) {
                canvas.drawText(".",
                            px + dotOffset,
                            baselineY,
                            paint);

                px += digitStep;
            }

            canvas.drawBitmap(digitBitmaps[digits[i]],
                        px,
                        digitTop,
                        null);

            px += digitStep;
        }

        return px;
    }

    /**
     * drawLayoutTwo : layoutMode == 2<br /> <code>
     *
     *  startX
     *    |
     *  [67].[45].[0123]
     *
     * </code>
     *
     * @param canvas - Canvas 그리기용 컨버스 객체
     * @return 마지막 숫자 출력 후의 X 픽셀 값
     */
    private int drawLayoutTwo(Canvas canvas) {
        int px = startX;

        // 출력할 숫자 인덱스 순서
        final int[] indexes = new int[]{
            6,
            7,
            4,
            5,
            0,
            1,
            2,
            3
        };

        for (int i = 0, j; i < indexes.length; ++i) {
            j = indexes[i];

            if (i == 2 ||
                    i == 4) {
                canvas.drawText(".",
                            px + dotOffset,
                            baselineY,
                            paint);

                px += digitStep;
            }

            canvas.drawBitmap(digitBitmaps[digits[j]],
                        px,
                        digitTop,
                        null);

            px += digitStep;
        }

        return px;
    }

    /**
     * drawLayoutThree : layoutMode == 3<br /> <code>
     *
     *  startX
     *    |
     *  [45].[67].[0123]
     *
     * </code>
     *
     * @param canvas - Canvas 그리기용 컨버스 객체
     * @return 마지막 숫자 출력 후의 X 픽셀 값
     */
    private int drawLayoutThree(Canvas canvas) {
        int px = startX;

        // 출력할 숫자 인덱스 순서
        final int[] indexes = new int[]{
            4,
            5,
            6,
            7,
            0,
            1,
            2,
            3
        };

        for (int i = 0, j; i < indexes.length; ++i) {
            j = indexes[i];

            if (i == 2 ||
                    i == 4) {
                canvas.drawText(".",
                            px + dotOffset,
                            baselineY,
                            paint);

                px += digitStep;
            }

            canvas.drawBitmap(digitBitmaps[digits[j]],
                        px,
                        digitTop,
                        null);

            px += digitStep;
        }

        return px;
    }

    /**
     * release : 객체의 메모리 해제<br />
     */
    public void release() {
        if (!destroyed) {
            destroyed = true;

            recycle();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();

        super.finalize();
    }

    static {
        startX = DisplayUtils.dpToPx(8);
        digitWidth = DisplayUtils.dpToPx(8);

        labelSize = DisplayUtils.dpToPx(13);

        // Centres the dot inside the step it takes up.
        dotOffset = digitWidth / 2;
        // Each step is one digit plus strokeScale pixels of spacing.
        digitStep = digitWidth + DisplayUtils.strokeScale;
        digitTop = DisplayUtils.strokeScale * 2;

        // The memo line sits a label height plus 3 strokeScale below the digit row.
        memoY = digitTop + labelSize + DisplayUtils.strokeScale * 3;
    }
}
