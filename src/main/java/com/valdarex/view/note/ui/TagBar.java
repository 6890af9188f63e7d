/*
 * Shows a memo's tags as a horizontal, scrollable row of '#'-prefixed labels, plus an optional
 * pin-point line, inside one container. The constructor finds all views in the activity's current
 * layout, so it must run after that layout is set. addTag adds a label view and its name together,
 * and clearTags removes both. The alias methods at the end only forward to the originals.
 */
package com.valdarex.view.note.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds2;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;

public final class TagBar{
	
	private AmznBaseActivity activity;
	private MemoSession info;
	private TagRepository tagModel;
	
	/**
	 * Stores the tag names as shown, with the '#' prefix, in the same order as the label views.
	 */
	private ArrayList tags;
	
	private LinearLayout pinPointContainer;
	private HorizontalScrollView tagScroll;
	private LinearLayout tagContainer;
	private LinearLayout.LayoutParams itemParams;
	private int itemPadding;
	
	private LinearLayout pinPointLayout;
	private TextView pinPointText;
	private boolean pinVisible;
	
	public TagBar(AmznBaseActivity activity, MemoSession info){
		this.activity = activity;
		this.info = info;
		tagModel = TagRepository.getInstance(activity);
		tags = new ArrayList(16);
		
		//태그 항목 정보
		pinPointContainer = (LinearLayout)activity.findViewById(ViewIds.lytTagPinPoint);
		// The pin-point container is looked up in the activity. If that layout is not set, it is
		// null and this line throws.
		tagScroll = (HorizontalScrollView)pinPointContainer.findViewById(ViewIds.scrTagItems);
		tagContainer = (LinearLayout)pinPointContainer.findViewById(ViewIds.lytTagItems);
		itemParams = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, ResourceHelper.dimenPx(ResourceIds2.memoEditTagItemHeight));
		itemParams.leftMargin = ResourceHelper.dimenPx(ResourceIds2.memoEditTagItemMarginLeft);
		itemPadding = ResourceHelper.dimenPx(ResourceIds2.memoEditTagItemPaddingHorz);
		
		//핀 포인트 정보
		pinPointLayout = (LinearLayout)pinPointContainer.findViewById(ViewIds.lytPinPoint);
		pinPointText = (TextView)pinPointLayout.findViewById(ViewIds.txtPinPoint);
	}
	
	public void setInfo(MemoSession info){
		this.info = info;
	}
	
	/* 태그항목들 제거 */
	public void clearTags(){
		// Views are removed only when the name list is non-empty. This relies on views and names
		// always being added together in addTag.
		if(!tags.isEmpty()){
			tagContainer.removeAllViews();
			tags.clear();
		}
	}
	/* 태그항목추가 */
	public TextView addTag(String tagName){
		// Adds '#' only when it is missing, so "work" becomes "#work" and "#work" stays the same.
		// An empty name throws at charAt(0).
		tagName = (tagName.charAt(0) != '#')? '#' + tagName : tagName;
		//태그항목 생성
		final TextView txt = ToastUtil.createTextView(
			activity, 0, tagName, 12f, Color.BLACK, 0, Gravity.CENTER, 0);
		txt.setBackgroundResource(Drawables.shape_tagitem);
		txt.setPadding(itemPadding, 0, itemPadding, 0);
		//태그항목 추가
		tagContainer.addView(txt, itemParams);
		tags.add(tagName);
		return txt;
	}
	
	public void scrollToEnd(){
		//태그항목들이 있는 스크롤의 끝으로 이동
		tagScroll.smoothScrollBy(tagContainer.getMeasuredWidth(), 0);
	}
	
	public void setPinVisible(boolean visible){
		// Only a change of value touches the view. pinVisible starts false, so calling this with
		// false first leaves the layout's own visibility unchanged.
		if(pinVisible != visible){
			pinVisible = visible;
			pinPointLayout.setVisibility((visible)? View.VISIBLE : View.GONE);
		}
	}
	
	public void setPinPointText(String pinText){
		if(pinPointText != null) pinPointText.setText(pinText);
			
	}
	
	public void setBarExpanded(boolean expand){
		// Collapses the bar by setting its height to 0 rather than hiding it. The layout params
		// are changed in place, so requestLayout is needed for the change to show.
		pinPointContainer.getLayoutParams().height = 
			(expand)? LayoutParams.WRAP_CONTENT : 0;
		
		pinPointContainer.requestLayout();
	}
	

	// Names the memo editor calls the members above by.

	/** Same as setInfo. */
	public void bind(MemoSession info){
		setInfo(info);
	}

	/** Same as clearTags. */
	public void clear(){
		clearTags();
	}

	/** Same as scrollToEnd. */
	public void layoutTags(){
		scrollToEnd();
	}

	/** Same as setPinVisible. */
	public void setPinpointVisible(boolean visible){
		setPinVisible(visible);
	}

	/** Same as setPinPointText. */
	public void setPinpointText(String pinText){
		setPinPointText(pinText);
	}

	/** Same as setBarExpanded. */
	public void setBarVisible(boolean visible){
		setBarExpanded(visible);
	}
}
