/*
 * Lets the user pick text color, background color and text size, with optional live sample text.
 * The setters record values and turn on their sections before the dialog is shown. onCreate reads
 * those flags once to build the color pickers, fill the seek bar and hide unused sections. Moving
 * the seek bar or a picker updates the samples. The positive button collects the final values and
 * passes them to FontStyleListener.onStyleChanged before CustomDialog's own positive handling.
 */
package com.valdarex.view.control.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.ColorCircleView;
import com.valdarex.view.control.view.ColorPickListener;

public final class FontDialog extends CustomDialog implements SeekBar.OnSeekBarChangeListener, ColorPickListener {

    private FontStyleListener listener;
    private String title;
    private TextView sampleView1, sampleView2, sizeView;
    private SeekBar sizeSeekBar;
    private ColorCircleView textColorPicker, bgColorPicker;
    
	private int textColor, bgColor;
	private int textSize;
	private boolean showTextColor, showBgColor, showTextSize;
	private boolean hasSample;
	/**
	 * Sizes below 12 are raised to 12, and 28 is the smallest seek bar maximum.
	 */
	private final int minTextSize = 12, defaultTextSize = 28;

	private final float pickerWidthDp = 48, pickerHeightDp = 26;

    public FontDialog(Context context, FontStyleListener listener) {
        super(context, LayoutResources.text_color_size_dialog);
        this.listener = listener;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // An empty title hides the title view.
        if( TextUtils.isEmpty(title) ) {
            titleView.setVisibility(View.GONE);
        }
        else {
            titleView.setText(title);
        }
        
        setButtonLabels(ResourceIds3.word_cancel, 0, ResourceIds3.word_ok);

		sampleView1 = (TextView) contentView.findViewById(ViewIds.txtSample1);
		sampleView2 = (TextView) contentView.findViewById(ViewIds.txtSample2);
		// Without enableSample the two preview texts are hidden and the pickers get no listener.
		if( !hasSample ) {
			sampleView1.setVisibility(View.GONE);
			sampleView2.setVisibility(View.GONE);
		}
		
		int pickerWidth = DisplayUtils.dpToPx(pickerWidthDp);
		int pickerHeight = DisplayUtils.dpToPx(pickerHeightDp);
		if( showTextColor ) {
			textColorPicker = new ColorCircleView(context, textColor, pickerWidth, pickerHeight);

			if( hasSample ) {
				textColorPicker.setColorListener(this);
			}
			
			((LinearLayout) contentView.findViewById(ViewIds.lytTextColorPicker)).addView(textColorPicker, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		else {
			contentView.findViewById(ViewIds.lytTextColor).setVisibility(View.GONE);
		}
		
		if( showBgColor ) {
			bgColorPicker = new ColorCircleView(context, bgColor, pickerWidth, pickerHeight);

			if( hasSample ) {
				bgColorPicker.setColorListener(this);
			}
			
			((LinearLayout) contentView.findViewById(ViewIds.lytBgColorPicker)).addView(bgColorPicker, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		else {
			contentView.findViewById(ViewIds.lytBgColor).setVisibility(View.GONE);
		}
		
		if( showTextSize ) {
			sizeView = (TextView) contentView.findViewById(ViewIds.txtTextSize);
			sizeView.setText(String.valueOf(textSize));
			
			sizeSeekBar = (SeekBar) contentView.findViewById(ViewIds.skbTextSize);
			// The maximum is the larger of the starting size and 28: size 40 gives 40, and size 20
			// gives 28.
			sizeSeekBar.setMax(Math.max(textSize, defaultTextSize));
			sizeSeekBar.setProgress(textSize);
			// The listener is attached only here, so onProgressChanged never runs while the size
			// section is hidden and sizeView is null.
			sizeSeekBar.setOnSeekBarChangeListener(this);
		}
		else {
			contentView.findViewById(ViewIds.lytTextSize).setVisibility(View.GONE);
		}

		// Width is 70% of the screen, capped at 320 dp: a 1080 px screen at density 3 gives
		// min(756, 960) = 756 px.
		contentView.getLayoutParams().width = (int) Math.min(DisplayUtils.screenWidth * 0.7f, DisplayUtils.dpToPx(320));
	}
	
	/**
	 * Must be called before the dialog is shown, because onCreate reads the flag once.
	 */
	public void enableSample() {
		hasSample = true;
	}
	
	public void setTextColor(int color) {
		textColor = color;
		showTextColor = true;
	}

	public void setTextSize(int size) {
		textSize = size;
		showTextSize = true;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 5 becomes 12, and progress 20 stays 20; sample sizes are in dp.
		textSize = Math.max(progress, minTextSize);
		sizeView.setText(String.valueOf(textSize));
		
		if( hasSample ) {
			sampleView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			sampleView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onColorChanged(int newColor) {
		// Both pickers use this callback, and either one sets the samples' text color.
		if( hasSample ) {
			sampleView1.setTextColor(newColor);
			sampleView2.setTextColor(newColor);
		}
	}
	
	@Override
	protected void onPositiveClick() {
		// A hidden section reports 0, since a section shows only after its setter has run.
		textColor = showTextColor ? textColorPicker.getColor() : 0;
		bgColor = showBgColor ? bgColorPicker.getColor() : 0;
		if( showTextSize ) {
			textSize = Math.max(sizeSeekBar.getProgress(), minTextSize);
		}
		
		if( listener != null ) {
			listener.onStyleChanged(textColor, bgColor, textSize);
		}
		
		// The listener receives the values before CustomDialog's positive handling runs.
		super.onPositiveClick();
	}

	/** Other names of enableSample, setTextColor and setTextSize. */
	public void prepare() {
		enableSample();
	}

	public void setColor(int color) {
		setTextColor(color);
	}

	public void setFontSize(int size) {
		setTextSize(size);
	}

}
