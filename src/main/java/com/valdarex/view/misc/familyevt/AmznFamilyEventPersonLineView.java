/*
 * Draws one row of a family event list at a fixed height. On the left is a title built from the
 * entry's count and title. On the right is a stack of three right-aligned amounts: the to-value,
 * the from-value prefixed with "- ", and their difference, with a rule under the middle one, a
 * corner icon chosen by the difference's sign and a bottom edge line. Paints, icons, baselines and
 * the activity are static and shared, so init must run before any row is constructed. bindText
 * builds the strings from the entry, onDraw only measures and draws them, and recycle stops a row
 * from drawing.
 */
package com.valdarex.view.misc.familyevt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valdarex.resources.Drawables;
import com.valdarex.controller.misc.familyevt.AmznFamilyEventListActivity;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.misc.familyevt.FamilyEventPerson;

/**
 * 가족 멤버 이벤트 Item (한 Line)
 */
public final class AmznFamilyEventPersonLineView extends View {

    /**
     * 생성자
     */
    public AmznFamilyEventPersonLineView(int position, FamilyEventPerson _entry) {
        // The View context is the static listActivity, so init must have run first.
        super(listActivity);

        // 배경 설정
        setBackgroundResource(Drawables.selector_ffffff_33b5e5);

        // 텍스트 측정 버퍼 생성
        widthBuffer = new float[1];

        // 아이템 설정
        setEntry(position, _entry);

        // 텍스트 설정
        bindText(false);
    }

    /**
     * 생성자
     */
    public AmznFamilyEventPersonLineView(Context context, AttributeSet attrs) {
        // Inflation paths create no widthBuffer or entry, and bindText is not run.
        super(context, attrs);
    }
    /**
     * 생성자
     */
    public AmznFamilyEventPersonLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Item Properties */
    private FamilyEventPerson entry;

    /** Text Properties */
    private String titleText, nameText, diffText, dateText;
    /**
     * Kept as a number so onDraw can pick the icon by its sign.
     */
    private int diffValue;

    /** 메모리 해제 */
    private boolean released;

    /** Text Measure buffer */
    private float[] widthBuffer;

    /** Activity */
    private static AmznFamilyEventListActivity listActivity;

    /** Paint */
    private static TextPaint titlePaint, rightNamePaint, rightDiffPaint;
    private static Paint edgePaint, linePaint;

    // 아이템 높이
    public static final int ITEM_HEIGHT = DisplayUtils.dpToPx(77.0f);
    // 하단 선의 Y좌표
    private static final int lineBottom = ITEM_HEIGHT - 1;

    // 텍스트 X 좌표
    private static final int rightX = DisplayUtils.screenWidth - DisplayUtils.dpToPx(10.0f);
    private static final int textX = DisplayUtils.dpToPx(18.0f);

    // 텍스트 크기
    private static final int titleTextSize = DisplayUtils.dpToPx(16.0f), nameTextSize = DisplayUtils.dpToPx(14.0f);
    private static final int diffTextSize = nameTextSize;

    // Gap
    private static final int GAP = DisplayUtils.dpToPx(10.0f);

    // 텍스트 Y 좌표
    private static int titleY, nameY, dateY, diffY, lineY;

    // 이미지 리소스 (Bitmap)
    private static Bitmap plusIcon, minusIcon, noneIcon;

    /**
     * 정적 메모리 해제
     */
    public static void release() {
        // No guard here, and the baselines are kept, since init only computes them while titleY is
        // 0.
        plusIcon = BitmapRecycler.recycle(plusIcon);
        minusIcon = BitmapRecycler.recycle(minusIcon);
        noneIcon = BitmapRecycler.recycle(noneIcon);

        rightDiffPaint = null;
        rightNamePaint = null;
        titlePaint = null;
        linePaint = null;
        edgePaint = null;
        
        listActivity = null;
    }

    /**
     * 정적 메모리 할당
     */
    public static void init(AmznFamilyEventListActivity activity) {
        // init has no initialized flag, so each call reloads the icons and rebuilds the paints.
        listActivity = activity;

        // 이미지 생성
        plusIcon = ResourceHelper.getBitmap(Drawables.img22x22_edge_plus);
        minusIcon = ResourceHelper.getBitmap(Drawables.img22x22_edge_minus);
        noneIcon = ResourceHelper.getBitmap(Drawables.img22x22_edge_none);
        
        // 하단 Edge Paint 생성
        edgePaint = ResourceHelper.createEdgePaint();

        // Paint 객체 생성
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.strokeScale);
        linePaint.setColor(Color.DKGRAY);

        // 제목 텍스트 Paint 생성
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(Color.BLACK);

        // 이름 텍스트 Paint 생성
        rightNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        rightNamePaint.setTextSize(nameTextSize);
        rightNamePaint.setColor(Color.DKGRAY);
        rightNamePaint.setTextAlign(Paint.Align.RIGHT);

        // 차이값 텍스트 Paint 생성
        rightDiffPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        rightDiffPaint.setTextSize(diffTextSize);
        rightDiffPaint.setColor(Color.BLACK);
        rightDiffPaint.setTextAlign(Paint.Align.RIGHT);

        // 텍스트 Y 좌표 계산
        if(titleY == 0) {
            // The title is centred in the whole row: ITEM_HEIGHT - descent - (ITEM_HEIGHT - size)
            // / 2, e.g. 154 - 8 - (154 - 32) / 2 = 85. dateY and nameY use the same formula in the
            // first and second thirds, and diffY is one third below nameY.
            titleY = ITEM_HEIGHT - (int)titlePaint.descent() - (ITEM_HEIGHT - titleTextSize) / 2;
            dateY = (ITEM_HEIGHT / 3) - (int)rightNamePaint.descent() - ((ITEM_HEIGHT / 3) - nameTextSize) / 2;
            nameY = (ITEM_HEIGHT / 3) + (ITEM_HEIGHT / 3) - (int)rightNamePaint.descent() - ((ITEM_HEIGHT / 3) - nameTextSize) / 2;
            diffY = nameY + (ITEM_HEIGHT / 3);
            // The rule sits a ninth of the row height below the middle amount's baseline, e.g. 51
            // / 3 = 17 px, between the middle and bottom amounts.
            lineY = (ITEM_HEIGHT / 3) / 3 + nameY;
        }
    }

    /**
     * 이벤트 아이템 설정
     */
    public void setEntry(int position, FamilyEventPerson _entry) {
        entry = _entry;
    }
    
    /**
     * 텍스트 갱신
     */
    public void bindText(boolean redraw) {
        // 제목 (불변의 값)
        titleText = entry.count + " (" + entry.title + ")";

        nameText = "- " + CurrencyFormat.format(entry.fromValue);
        dateText = CurrencyFormat.format(entry.toValue);
        // The difference is to minus from, e.g. from 30000 and to 50000 gives 20000, which selects
        // the plus icon.
        diffValue = entry.toValue - entry.fromValue;
        diffText = CurrencyFormat.format(diffValue);

        // 다시 그리기
        if(redraw) {
            // The constructor passes false because the view is not yet on screen.
            invalidate();
        }
    }

    public void recycle() {
        if(!released) {
            released = true;
            // released makes onDraw return before it reads these nulled fields.
            widthBuffer = null;
            
            entry = null;
            diffText = null;
            dateText = null;
            nameText = null;
            titleText = null;
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        recycle();
        super.finalize();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // 해제된 아이템에 대해서는 그리기 수행하지 않음
        if(released) {
            return;
        }

        // 이름, 날자의 길이에 따른 라인(Line)의 Max 길이 결정
        rightNamePaint.breakText(nameText, true, DisplayUtils.maxTextWidth, widthBuffer);
        // breakText with maxTextWidth writes the width of the part of the string that fits into
        // widthBuffer[0]; the largest such width sets the rule's length.
        int nameWidth = (int)widthBuffer[0];
        
        rightNamePaint.breakText(dateText, true, DisplayUtils.maxTextWidth, widthBuffer);
        nameWidth = Math.max(nameWidth, (int)widthBuffer[0]);
        
        rightDiffPaint.breakText(dateText, true, DisplayUtils.maxTextWidth, widthBuffer);
        nameWidth = Math.max(nameWidth, (int)widthBuffer[0]);
        // The rule extends GAP further left than the widest measured text.
        nameWidth += GAP;
        
        // 문자열 표시
        canvas.drawText(titleText, textX, titleY, titlePaint);
        canvas.drawText(nameText, rightX, nameY, rightNamePaint);
        canvas.drawText(dateText, rightX, dateY, rightNamePaint);
        canvas.drawText(diffText, rightX, diffY, rightDiffPaint);
        
        // 구분선 표시
        canvas.drawLine(rightX - nameWidth, lineY, rightX, lineY, linePaint);

        // 차이값에 따른 아이콘 표시
        if(diffValue > 0) {
            // The icon goes in the top-left corner: plus when to exceeds from, minus when it is
            // below, and none when they are equal.
            canvas.drawBitmap(plusIcon, 0, 0, null);
        }
        else if(diffValue < 0) {
            canvas.drawBitmap(minusIcon, 0, 0, null);
        }
        else {
            canvas.drawBitmap(noneIcon, 0, 0, null);
        }

        // 하단 라인 표시
        canvas.drawLine(0, lineBottom, DisplayUtils.screenWidth, lineBottom, edgePaint);
    }
    
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed at full screen width by ITEM_HEIGHT, whatever the measure specs say.
        setMeasuredDimension(DisplayUtils.screenWidth, ITEM_HEIGHT);
    }
}
