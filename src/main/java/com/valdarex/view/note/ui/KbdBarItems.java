/*
 * Shows one item bar at a time at the bottom of a given container: icons, colours, or a character
 * followed by its hanja choices. All state is static. openBar records the activity, container,
 * listener and inflated bar, and close removes the bar and clears them. Every item button gets the
 * id base + i and shares one KbdBarClickListener, which reports the id to the activity and then
 * closes the bar. The alias methods at the end only forward to the originals.
 */
package com.valdarex.view.note.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.common.IconResIds;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.R;
import com.valdarex.resources.IntegerIds;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds2;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;

public final class KbdBarItems{
	
	/**
	 * Static state for the single open bar. Only one bar can exist at a time, across all callers.
	 */
	protected static ViewGroup container;
	protected static LinearLayout barLayout;
	protected static View.OnClickListener clickListener;
	
	protected static AmznMemoActivity activity;
	
	public static final int[] colors = new int[] {0, Color.BLACK, Color.RED, Color.BLUE, 
		Color.GREEN, Color.YELLOW, Color.WHITE, Color.MAGENTA, Color.GRAY, Color.CYAN};
	
	/**
	 * If a bar with the same id is already open, this returns null: the callers add nothing and
	 * the bar stays open. A bar with a different id is closed first.
	 */
	private static LinearLayout openBar(int id, AmznMemoActivity activity, ViewGroup container){
		if(barLayout != null){
			// The tag is always an Integer, because it is set just below when the bar is created.
			if( ((Integer)barLayout.getTag()).intValue() == id) return null;
			else close();
		}
		KbdBarItems.activity = activity;
		KbdBarItems.container = container;
		clickListener = new KbdBarClickListener();
		barLayout = (LinearLayout)View.inflate(activity, LayoutResources.main_kbdbar_items_layout, null);
		barLayout.setTag(Integer.valueOf(id));
		//닫기버튼
		final ImageView imgClose = (ImageView)barLayout.findViewById(ViewIds.btnKbdItemsClose);
		imgClose.setOnClickListener(clickListener);
		LinearLayout itemsLayout = (LinearLayout)barLayout.findViewById(ViewIds.lytScrKbdItems);
		// In a RelativeLayout, the bar is pinned to the parent's bottom edge. Other containers
		// just append it at full width.
		if(container instanceof RelativeLayout){
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			container.addView(barLayout, params);
		}
		else container.addView(barLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Returns the inner items row, not the bar, so the add methods place their buttons inside
		// the scrolling area.
		return itemsLayout;
	}
	
	/**
	 * Does nothing when no bar is open. Otherwise it detaches the bar and releases every static
	 * reference.
	 */
	public static void close(){
		if(barLayout != null){
			container.removeView(barLayout);
			container = null;
			barLayout = null;
			clickListener = null;
			activity = null;
		}
	}
	
	/**
	 * Item slots are square, using one dimension resource for both width and height.
	 */
	private static LinearLayout.LayoutParams itemParams(){
		final int itemWH = ResourceHelper.dimenPx(ResourceIds2.mainKbdBarItemWH);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWH, itemWH);
		params.leftMargin = ResourceHelper.dimenPx(ResourceIds2.mainKbdBarItemMarginLeft);
		return params;
	}
	
	public static void showIconBar(int id, AmznMemoActivity activity, ViewGroup container){
		LinearLayout layout = openBar(id, activity, container);
		if(layout != null){
			LinearLayout.LayoutParams itemParams = itemParams();
			for(int i = 0; i < IconResIds.icons.length; i++){
				// Button ids are the bar id plus the icon position. With id 200, the icons get ids
				// 200, 201, and so on.
				addIconButton(layout, id + i, IconResIds.icons[i], itemParams);
			}
		}
	}
	
	private static Button addIconButton(LinearLayout barLayout, int id, int icon, LinearLayout.LayoutParams itemParams){
		//버튼 생성
		final Button btn = new Button(activity);
		btn.setId(id);
		btn.setBackgroundResource(icon);
		btn.setOnClickListener(clickListener);
		//레이아웃에 버튼 추가
		barLayout.addView(btn, itemParams);
		return btn;
	}
	
	public static void showColorBar(int id, AmznMemoActivity activity, ViewGroup container){
		LinearLayout layout = openBar(id, activity, container);
		if(layout != null){
			LinearLayout.LayoutParams itemParams = itemParams();
			//투명색버튼
			Button btn = addColorButton(layout, id, 0, itemParams);
			btn.setBackgroundDrawable(BitmapCanvasFactory.createDrawable(Drawables.trans_pattern));
			//나머지 색 버튼
			for(int i = 1; i < KbdBarItems.colors.length; i++){
				// With id 100, the colour buttons get ids 100 to 109, one for each entry in
				// colors.
				addColorButton(layout, id + i, KbdBarItems.colors[i], itemParams);
			}
		}
	}
	
	private static Button addColorButton(LinearLayout barLayout, int id, int color, LinearLayout.LayoutParams itemParams){
		//버튼 생성
		final Button btn = new Button(activity);
		btn.setId(id);
		if(color != 0) btn.setBackgroundColor(color);
		btn.setOnClickListener(clickListener);
		//레이아웃에 버튼 추가
		barLayout.addView(btn, itemParams);
		return btn;
	}
	
	public static void showHanjaBar(int id, AmznMemoActivity activity, ViewGroup container, 
		char chr, ArrayList list){
		LinearLayout layout = openBar(id, activity, container);
		if(layout != null){
			LinearLayout.LayoutParams itemParams = itemParams();
			//한글문자
			int textSize = ResourceHelper.resolveValue(IntegerIds.mainKbdBarItemHanjaTxtSize, 17);
			TextView txt = ToastUtil.createTextView(activity, 0, String.valueOf(chr), 
				textSize, ResourceHelper.resolveColor(R.color.mainKbdBarItemHanjaTxtClr), 
				0, Gravity.CENTER, 2);
			// The character label takes the first slot, with the same square size as the buttons.
			layout.addView(txt, itemParams);
			//한자버튼
			int size = (list != null)? list.size() : 0;
			for(int i = 0; i < size; i++){
				// Each list element is cast to String, so any other element type throws
				// ClassCastException here.
				String hanjaStr = (String)list.get(i);
				addHanjaButton(layout, id + i, textSize, hanjaStr, itemParams);
			}
		}
	}
	
	private static Button addHanjaButton(LinearLayout barLayout, int id, int textSize, 
		String text, LinearLayout.LayoutParams itemParams){
		//버튼 생성
		final Button btn = new Button(activity);
		btn.setId(id);
		btn.setBackgroundColor(0);
		btn.setTextColor(-15658735);
		btn.setTextSize(1, textSize);
		btn.setText(text);
		btn.setPadding(0, 0, 0, 0);
		btn.setOnClickListener(clickListener);
		//레이아웃에 버튼 추가
		barLayout.addView(btn, itemParams);
		return btn;
	}
	

	// Names the memo editor calls the members above by.

	/** Same as colors. */
	public static final int[] COLORS = colors;

	/** Same as close. */
	public static void dismiss(){
		close();
	}

	/** Same as showColorBar. */
	public static void showColors(int id, AmznMemoActivity activity, ViewGroup container){
		showColorBar(id, activity, container);
	}

	/** Same as showIconBar. */
	public static void showEmoticons(int id, AmznMemoActivity activity, ViewGroup container){
		showIconBar(id, activity, container);
	}

	/** Same as showHanjaBar. */
	public static void showHanja(int id, AmznMemoActivity activity, ViewGroup container, char chr, ArrayList list){
		showHanjaBar(id, activity, container, chr, list);
	}
}
