/*
 * Shows a list of labelled items as a sheet anchored to the bottom of the screen, two items per
 * row, and passes a tap on any item to the listener given at construction after the sheet closes.
 * Items must be added before the dialog is first shown, because onCreate builds the rows from the
 * list. Each item's type becomes the id and tag of its cell, so the listener tells the items apart
 * by view id.
 */
package com.valdarex.view.note.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.LayoutResources;
import com.valdarex.R;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;

public final class ActionSheetDialog extends Dialog implements View.OnClickListener
{
	private ArrayList items;
	private View.OnClickListener clickListener;
	private boolean showAdSpace;
	
	public ActionSheetDialog(Context context, View.OnClickListener listener)
	{
		super(context);
		clickListener = listener;
		items = new ArrayList();
	}
	
	/**
	 * Adds an item with no lock flag; menu_name is a string resource that ResourceHelper looks up.
	 */
	public void addItem(int type, int menu_name, int image_id)
	{
		addItem(type, menu_name, image_id, false);
	}
	public void addItem(int type, int menu_name, int image_id, boolean locked)
	{
		String name = ResourceHelper.getString(menu_name);
		addItem(type, name, image_id, locked);
	}
	/**
	 * Builds an ItemData from the type, the label and the image resource; when locked is true, its
	 * enabled flag is set before the item is queued.
	 */
	public void addItem(int type, String name, int image_id, boolean locked)
	{
		ItemData item = new ItemData(type, name, image_id);
		if (locked)
		{
			item.enabled = true;
		}
		items.add(item);
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutResources.ui_actionsheet_dialog);

		// The visible display frame gives the width the window is stretched to, so the sheet spans
		// the whole frame at the bottom.
		Rect rect = new Rect();
		Window win = getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);    
		win.getAttributes().windowAnimations = R.style.CkyActionSheetAnimation;

		// The attributes are copied after the animation style is set on them, so the copy keeps
		// that style along with the new width and gravity.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		params.width = rect.width();
		params.gravity = Gravity.BOTTOM;
		win.setAttributes(params);
		
		// A transparent background replaces the default dialog frame behind the layout.
		win.setBackgroundDrawable(new ColorDrawable(0));
		
		LinearLayout lytContent = (LinearLayout)findViewById(ViewIds.lytActionSheetItems);
		
		ItemData item;
		Context ctx = getContext();
		LinearLayout lyt = null;
		LinearLayout cell;
		ImageView img;
		TextView txt;
		int type;
		// each inflated line holds two items: the first in child 0, the second in child 2
		for (int i = 0, size = items.size(); i < size; ++i)
		{
			item = (ItemData) items.get(i);
			if (lyt == null)
			{
				// With three items, item 0 inflates a line into child 0, item 1 fills child 2 and
				// the row is added, and item 2 inflates a new line that is added alone because it
				// is the last item.
				lyt = (LinearLayout) View.inflate(ctx, LayoutResources.ui_actionsheet_line, null);
				cell = (LinearLayout) lyt.getChildAt(0);
			}
			else
			{
				cell = (LinearLayout) lyt.getChildAt(2);
			}
			type = item.type; 
			if (type <= 0)
			{
				cell.setClickable(false);
			}
			// The type serves as both tag and view id, and that view is what the listener receives
			// in onClick.
			cell.setTag(type);
			cell.setId(type);
			cell.setOnClickListener(this);
			txt = (TextView) cell.getChildAt(1);
			txt.setText(item.label);
			img = (ImageView) cell.getChildAt(0);
			// index holds the image resource; zero or less hides the icon and centres the label.
			if (item.index > 0)
			{
				img.setImageResource(item.index);
			}
			else
			{
				img.setVisibility(View.GONE);
				txt.setGravity(Gravity.CENTER);
			}
			// A row is added after its second item, or after the last item when the count is
			// odd.
			if (((i % 2) == 1) || (i == size - 1))
			{
				lytContent.addView(lyt, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lyt = null;
			}
		}
		
		// The ad spacer appears only when the flag is set and the layout has that view.
		if (showAdSpace)
		{
			View view = findViewById(ViewIds.viwSpaceForAdBanner);
			if (view != null)
			{
				view.setVisibility(View.VISIBLE);
			}
		}
    }
	@Override
	public void onClick(View v)
	{
		// The sheet closes before the listener runs, whichever item was tapped.
		dismiss();
		if (clickListener != null)
		{
			clickListener.onClick(v);
		}
	}
}
