package com.valdarex.extern.autofittextview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.valdarex.R;

/*
 * 뷰 내부 영역에 텍스트가 꽉 차게 보여지도록 텍스트 크기를 조절함
 */
@SuppressLint("AppCompatCustomView")
public class AutofitTextView extends TextView {
  // Minimum size of the text in sp
  private static final int DEFAULT_MIN_TEXT_SIZE = 8; //sp
  // How precise we want to be when reaching the target textWidth size
  private static final float DEFAULT_PRECISION = 0.5f;

  // Attributes
  private TextPaint workPaint;
  private int maxLines;
  private float textSize; // 원문의 텍스트 크기
  private float minTextSize;
  private float precision;
  private boolean sizeToFit;


  public AutofitTextView(Context context) {
    super(context);
    init(context, null, 0);
  }

  public AutofitTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs, defStyle);
  }

  /**
   * Initialize the view.
   */
  private void init(Context context, AttributeSet attrs, int defStyle) {
	  float scaledDensity = context.getResources ().getDisplayMetrics ().scaledDensity;
	  boolean tempSizeToFit = true;
	  // The cast applies to scaledDensity alone: 2.75 becomes 2, so the default minimum is 16 px,
	  // not 22.
	  int tempMinSize = (int) scaledDensity * DEFAULT_MIN_TEXT_SIZE;
	  float tempPrecision = DEFAULT_PRECISION;
	  if (attrs != null)
	  {
		  TypedArray ta = context.obtainStyledAttributes (attrs, R.styleable.AutofitTextView, defStyle, 0);
		  tempSizeToFit = ta.getBoolean (R.styleable.AutofitTextView_sizeToFit, true);
		  tempMinSize = ta.getDimensionPixelSize (R.styleable.AutofitTextView_minTextSize, tempMinSize);
		  tempPrecision = ta.getFloat (R.styleable.AutofitTextView_precision, DEFAULT_PRECISION);
		  ta.recycle();
	  }
	  
	  // Creating work paint
	  workPaint = new TextPaint ();

	  // workPaint must exist before this turns autofit on. Until then sizeToFit is false, so
	  // autofit calls made while TextView's constructor runs return at once.
	  setSizeToFit (tempSizeToFit);
	  // This must call super, because the overridden getTextSize returns the stored size, which is
	  // still 0 here.
	  setRawTextSize (super.getTextSize ());
	  setRawMinTextSize (tempMinSize);
	  setPrecision (tempPrecision);
  }
  
  /**
   * Sets whether the text size is fitted to the view.
   */
  public void setSizeToFit (boolean _sizeToFit) {
    sizeToFit = _sizeToFit;
    autofit();
  }


  /**
   * @return the size (in pixels) of the text size in this text view.
   */
  @Override
  public float getTextSize() {
    // Returns the requested size, not the fitted size that autofit applies to the view.
    return textSize;
  }


  /**
   * Override this to define the textWidth size in actual size instead of scaled pixels.
   *
   */
  @Override
  public void setTextSize(int unit, float size) {
    Context context = getContext();
    Resources resources = context == null ? Resources.getSystem() : context.getResources();
    // Converts to pixels before storing; for example, 14 sp at scaledDensity 2 gives 28 px.
    size = TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
    setRawTextSize(size);
  }

  private void setRawTextSize (float size) {
    if (size != textSize) {
      textSize = size;
      autofit();
    }
  }

  private void setRawMinTextSize (float minSize) {
    if (minSize != minTextSize) {
      minTextSize = minSize;
      autofit();
    }
  }

  /**
   * Sets the precision threshold (in pixels).
   */
  public void setPrecision(float _precision) {
    if (_precision != precision) {
      this.precision = _precision;
      autofit();
    }
  }

  /**
   * Sets the lines, and adjust the textWidth size accordingly.
   * @param lines
   */
  @Override
  public void setLines (int lines) {
    super.setLines (lines);
    // maxLines is tracked here because getMaxLines is overridden. A value of 0 turns fitting off.
    maxLines = lines;
    autofit ();
  }

  /**
   * @return the max lines
   */
  @Override
  public int getMaxLines() {
    return maxLines;
  }

  /**
   * Set the lines, and adjust the textWidth size accordingly
   * @param _maxLines
   */
  @Override
  public void setMaxLines (int _maxLines) {
	// TextView 구현함
	  super.setMaxLines (_maxLines);

    // maxLines 변경
    if (_maxLines != maxLines) {
      maxLines = _maxLines;
      autofit();
    }
  }

  /**
   * Adjust textWidth size to fit to workPaint hieghtSize output.
   */
	private void autofit() {
		// Shrinks the stored size until the text fits maxLines within the padded width. Text that
		// already fits is set back to the stored size.
		if (sizeToFit && maxLines > 0) {
			CharSequence text = getText ();
	    TransformationMethod method = getTransformationMethod ();
	    if (method != null) text = method.getTransformation (text, this);
			
			// Making sure workTargetWidth is valid
			int workTargetWidth = getWidth () - getPaddingLeft () - getPaddingRight ();
			// Before layout the width is 0 and nothing is done. onSizeChanged runs this again once
			// the width changes.
			if (workTargetWidth <= 0) return;
			
			// size variables
    	Context context = getContext ();
    	Resources resources = context == null ? Resources.getSystem() : context.getResources();
			float workSizeHigh = textSize;
			float workTextSize = textSize;
			DisplayMetrics displayMetrics = resources.getDisplayMetrics ();
			
			// Get initialization values
			workPaint.set (getPaint ());
			workPaint.setTextSize (workTextSize);
			
			int textLines = 0;
			
			// A single line that overflows goes straight to the search. Otherwise lines are first
			// counted at the full size.
			if (maxLines == 1 && workPaint.measureText (text, 0, text.length ()) > workTargetWidth)
			{
				// 빠른 한줄 검사
				workTextSize = searchTextSize (text, workPaint, workTargetWidth, maxLines, 0, workSizeHigh, precision, displayMetrics);
			}
			else
			{
				// 한줄 이상 검사
				textLines = countLines (text, workPaint, workTextSize, workTargetWidth, displayMetrics);
				// The search runs between 0 and the stored size. The result is then raised to
				// minTextSize, so text can still overflow at that floor.
				if (textLines > maxLines)
					workTextSize = searchTextSize (text, workPaint, workTargetWidth, maxLines, 0, workSizeHigh, precision, displayMetrics);
			}
			
			// minimum textWidth size 검사 - 해당 값 보다 작으면 사용 불가
	    if (workTextSize < minTextSize) workTextSize = minTextSize;
	    
	    // workTextSize 를 변경해서 적용 시킴
	    super.setTextSize(TypedValue.COMPLEX_UNIT_PX, workTextSize);

		}
	}
	
	/**
	 * Recursive binary search to find the size of the text that fits in the workPaint hieghtSize
	 * This basically is vanilla binary search with an epsilon (precision) mark to break it (rather than the equal comparison). 
	 * @param workTargetWidth
	 * @param maxLines
	 * @param workSizeLow
	 * @param workSizeHigh
	 * @param precision how precise we want to be when reaching the target textWidth size
	 * @param displayMetrics
	 * @return textWidth size to fit in the workPaint hieghtSize
	 */
	private static float searchTextSize(CharSequence text, TextPaint workPaint, float workTargetWidth, int maxLines,
		  float workSizeLow, float workSizeHigh, float precision, DisplayMetrics displayMetrics) {
		
		// This is a binary search on size. More lines than maxLines lowers the upper bound, and
		// fewer raises the lower one. Once the line counts match, it stops when the range is under
		// precision and returns the low end. From 0 to 28 with precision 0.5, that takes six
		// halvings.
		float workSizeTest = (workSizeLow + workSizeHigh) / 2f;
		float workSizeResult = workSizeLow;

		workPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, workSizeTest, displayMetrics)); 
		
		StaticLayout textLayout = null;
		// For one line no layout is built, so textLines stays 1 and only the measured width
		// decides.
		int textLines = 1;
		float measuredWidth = 0;

		// StaticLayout provides text drawing, measurement, and ellipsization.
		// line spacing adding = 0.0f
		// include padding = true
		if (maxLines != 1) 
		{
			textLayout = new StaticLayout (text, workPaint, (int) (workTargetWidth),
					Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
			
			textLines = textLayout.getLineCount ();
		}
		
		// 줄 개수가 많으면 글자크기를 줄임
		if (textLines > maxLines)
		{
			if ((workSizeHigh - workSizeLow) < precision) workSizeResult = workSizeLow;
			else workSizeResult = searchTextSize (text, workPaint, workTargetWidth, maxLines, workSizeLow, workSizeTest, precision, displayMetrics);
		}
		// 줄 개수가 적으면 글자크기를 키움
		else if (textLines < maxLines)
		{
			workSizeResult = searchTextSize (text, workPaint, workTargetWidth, maxLines, workSizeTest, workSizeHigh, precision, displayMetrics);
		}
		// 줄 개수가 maxLines 와 같음 - 폭으로 비교
		else
		{
			if (maxLines == 1)
			{
				measuredWidth = workPaint.measureText (text, 0, text.length ());
			}
			else
			{
				// The widest wrapped line stands for the text's width.
				for (int i = 0; i < textLines; i++) {
				  if (textLayout.getLineWidth(i) > measuredWidth)
				  	measuredWidth = textLayout.getLineWidth(i);
				}
			}
			
			if ((workSizeHigh - workSizeLow) < precision) workSizeResult = workSizeLow;
			else if (measuredWidth > workTargetWidth) workSizeResult = searchTextSize (text, workPaint, workTargetWidth, maxLines, workSizeLow, workSizeTest, precision, displayMetrics);
			else if (measuredWidth < workTargetWidth) workSizeResult = searchTextSize (text, workPaint, workTargetWidth, maxLines, workSizeTest, workSizeHigh, precision, displayMetrics);
			else workSizeResult = workSizeTest;
			
		}

		return workSizeResult;
  }
	
	/**
	 * This also leaves workPaint set to the given size.
	 */
	private static int countLines (CharSequence text, TextPaint workPaint, float textSize, float workTargetWidth, DisplayMetrics displayMetrics) {
		workPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics)); 
		StaticLayout textLayout = new StaticLayout (text, workPaint, (int) (workTargetWidth),
					Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
		return textLayout.getLineCount();
	}
	
	
  @Override
  protected void onTextChanged(final CharSequence text, final int start,
      final int before, final int after) {
    super.onTextChanged(text, start, before, after);
    autofit();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Only a width change can alter the fit; height changes are ignored.
    if (w != oldw) {
      autofit();
    }
  }

}
