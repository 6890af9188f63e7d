/*
 * Shows an upgrade notice as a popup-styled screen: a version line and a list of update items,
 * built as HTML and stacked inside one RelativeLayout. onCreate must build the HTML before the
 * body is added, because addNoticeBody renders noticeHtml. The root must exist before the title,
 * body and close button are attached to it. Tapping the close button finishes the activity, and
 * onDestroy releases the view tree and drops the HTML.
 */
package com.valdarex.controller.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;

public class AmznNoticeActivity extends Activity implements OnClickListener {

	private final static int padding = DisplayUtils.dp(12);
	private final static int titleHeight = DisplayUtils.dp(48);
	private final static int buttonHeight = DisplayUtils.dp(48);
	/**
	 * Height left for the scrolling body once the padding on both sides, the button and the title
	 * are subtracted. For example, if displayHeight is 1920, dp(12) gives 36 and dp(48) gives 144,
	 * the body gets 1920 - 72 - 144 - 144 = 1560. It is computed once, when the class loads.
	 */
	private final static int scrollHeight = DisplayUtils.displayHeight - 2*padding - buttonHeight - titleHeight;
	
	private final float titleSize = 22;
	private final float bodySize = 20;
	private final float buttonTextSize = 20;
	
	private RelativeLayout root;
	private String noticeHtml;
	
	/**
	 * Builds the notice HTML; onCreate calls it, once the activity is attached to its context.
	 */
	private void buildNoticeHtml() {
		final String versionInfo = "Ver "+DateUtils.getVersionName(this);
		String[] updateInfo = ResourceHelper.isEnabled() ? new String[] {
				"-상용구등록 기능",
				"-파일첨부메모 기능",
				"-구글캘린더부분 연동",
				"-드롭박스 내보내기/가져오기",
				"-업그레이드 안내기능 추가",
				"-평가하기기능 추가"
			} : new String[] {
				"-상용구등록 기능",
				"-파일첨부메모 기능",
				"-구글캘린더부분 연동",
				"-드롭박스 내보내기/가져오기",
				"-업그레이드 안내기능 추가",
				"-평가하기기능 추가"
			};
			StringBuilder sb = new StringBuilder(128);
			// The version line is indented by two non-breaking spaces and drawn bold, enlarged and
			// white. The items below it use a lighter grey.
			sb.append("<br>&nbsp;&nbsp;<b><big><font color=#ffffff>");
			sb.append(versionInfo);
			sb.append("</font></big></b>");
			sb.append("<br><br><font color=#cccccc>");
			// A <br> follows each item, so every update line renders on its own row.
			for (int i=0, iSize=updateInfo.length; i<iSize; i++) {
				sb.append(updateInfo[i]);
				sb.append("<br>");
			}
			sb.append("</font>");
			noticeHtml = sb.toString();
	}
	
	private void addTitle() {
		TextView tv = ToastUtil.createTextView(
			this, 1, ResourceIds3.word_upgrade_info, titleSize, Color.WHITE, Color.DKGRAY, Gravity.CENTER, 10
		);
		// ORs in the underline flag so that the paint flags already set on the title are kept.
		tv.setPaintFlags(tv.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
		RelativeLayout.LayoutParams lp_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
		lp_title.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_title.addRule(RelativeLayout.CENTER_HORIZONTAL);
		root.addView(tv, lp_title);
	}
	
	private void addNoticeBody() {
		ScrollView sv = new ScrollView(this);
		sv.setBackgroundColor(Color.DKGRAY);
			LinearLayout sub = new LinearLayout(this);
			sub.setOrientation(LinearLayout.VERTICAL);
			sv.addView(sub, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			TextView tv = ToastUtil.createTextView(this, 2, null, bodySize, Color.WHITE, Color.TRANSPARENT, Gravity.NO_GRAVITY, 1);
			tv.setPadding(padding, padding, padding, padding);
			// Html.fromHtml turns the tags into styled spans. This is why buildNoticeHtml has to
			// run before this method.
			tv.setText(Html.fromHtml(noticeHtml));
			sub.addView(tv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lp_sv = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollHeight);
		// Places the scroll view below the sibling with view id 1. The title is the view created
		// with 1 as createTextView's second argument.
		lp_sv.addRule(RelativeLayout.BELOW, 1);
		root.addView(sv, lp_sv);
	}
	
	private void addCloseButton() {
		Button btn = new Button(this);
		btn.setBackgroundResource(Drawables.btn_common_silver9_drawable);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextColor(Color.BLACK);
		btn.setText(ResourceIds3.word_close);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// The activity is the listener, so the tap reaches onClick, which finishes the screen.
		btn.setOnClickListener(this);
		RelativeLayout.LayoutParams lp_v = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
		lp_v.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_v.addRule(RelativeLayout.CENTER_HORIZONTAL);
		root.addView(btn, lp_v);
	}
	
	public void onClick(View v) {
		finish();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildNoticeHtml();

        root = ToastUtil.createRelativeLayout(this, Drawables.popup_dialog_bg9, padding);
        addTitle();
        addNoticeBody();
        addCloseButton();
        setContentView(root);
    }
    
    @Override
    protected void onDestroy() {
    	// Stores whatever releaseView returns in place of the released layout.
    	root = (RelativeLayout)BitmapRecycler.releaseView(root);
    	noticeHtml = null;
    	super.onDestroy();
    }
}
