/*
 * Keeps one shared formatting bar for the memo editor: a row of buttons inflated once, with the
 * bold, italic, underline and bullet states, the text colour and the alignment icon that it holds
 * and shows. getInstance creates the bar with the first caller's context and returns that same
 * object until resetInstance or release clears it. The buttons are looked up only when the bar is
 * first attached, so any setter that touches a button needs attachTo or attach to have run first.
 * The four style buttons toggle their style when clicked. Close and add hide the soft keyboard and
 * send a menu action. Every click then reports the button id to the listener.
 */
package com.valdarex.view.note.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds2;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.CkyRichEditText;

public final class KeyboardBar implements View.OnClickListener
{
	/**
	 * Read once when the class loads, as a pixel dimension.
	 */
	public static final int BAR_HEIGHT = ResourceHelper.getDimension(ResourceIds2.mainKbdBarHeight);
	
	private boolean boldOn;
	private boolean italicOn;
	private boolean underlineOn;
	private boolean bulletOn;
	/**
	 * Zero means no colour has been chosen, and the colour button then shows black text.
	 */
	private int fgColor;
	private int alignment;
	private boolean hanjaEnabled;
	
	private View[] buttons;
	private KeyboardBarListener listener;
	
	private RelativeLayout root;
	private HorizontalScrollView scroll;
	private ViewGroup parent;
	private Context context;
	
	/**
	 * The shared bar keeps the context of the first caller until it is reset.
	 */
	private static KeyboardBar instance;
	
	public static KeyboardBar getInstance(Context context)
	{
		KeyboardBar kbdbar;
		if (instance != null)
		{
			kbdbar = instance;
		}
		else
		{
			kbdbar = new KeyboardBar(context);
			instance = kbdbar;
		}
		return kbdbar;
	}
	public static void resetInstance()
	{
		instance = null;
	}
	private KeyboardBar(Context context)
	{
		this.context = context;
		
		fgColor = 0;
		// The hanja button is set up only when the locale is Korean.
		hanjaEnabled = ResourceHelper.isKorean();
		root = (RelativeLayout) View.inflate(context, LayoutResources.main_kbdbar_layout, null);
	}
	
	public void setListener(KeyboardBarListener callback)
	{
		listener = callback;
	}
	
	public RelativeLayout getView()
	{
		return root;
	}
	
	public boolean isBoldOn()
	{
		return boldOn;
	}
	public boolean isItalicOn()
	{
		return italicOn;
	}
	public boolean isUnderlineOn()
	{
		return underlineOn;
	}
	public boolean isBulletOn()
	{
		return bulletOn;
	}
	/**
	 * Each style setter touches its button only when the state really changes; the index into
	 * buttons is the slot that initButtons assigned.
	 */
	public void setUnderlineOn(boolean on)
	{
		if (underlineOn != on)
		{
			buttons[3].setSelected(on);
			underlineOn = on;
		}
	}
	public void setItalicOn(boolean on)
	{
		if (italicOn != on)
		{
			buttons[2].setSelected(on);
			italicOn = on;
		}
	}
	public void setBoldOn(boolean on)
	{
		if (boldOn != on)
		{
			buttons[1].setSelected(on);
			boldOn = on;
		}
	}
	public void setBulletOn(boolean on)
	{
		if (bulletOn != on)
		{
			buttons[4].setSelected(on);
			bulletOn = on;
		}
	}
	public int getFgColor()
	{
		return fgColor;
	}
	public void setFgColor(int color)
	{
		if (fgColor != color)
		{
			fgColor = color;
			Button button = (Button) buttons[5];
			if (fgColor == 0)
			{
				button.setTextColor(Color.BLACK);
			}
			else
			{
				button.setTextColor(fgColor);
			}
		}
	}
	public void setAlignment(int alignment)
	{
		applyAlignment(alignment);
	}
	/**
	 * Any value other than 0, 1 or 2 returns at the check below and leaves both the field and the
	 * icon as they were.
	 */
	public void applyAlignment(int alignment)
	{
		// 0 = left, 1 = center, 2 = right
		int id = 0;
		switch (alignment)
		{
		case 0:
			id = Drawables.ic_format_align_left_black_48dp;
			break;
		case 1:
			id = Drawables.ic_format_align_center_black_48dp;
			break;
		case 2:
			id = Drawables.ic_format_align_right_black_48dp;
			break;
		}
		if (id == 0) return;
		
		this.alignment = alignment;
		((ImageView) buttons[7]).setImageResource(id);
	}
	
	private void initButtons()
	{
		scroll = (HorizontalScrollView) root.findViewById(ViewIds.scrKbd);
		
		// Slot 0 stays null unless hanja is enabled, so code must not assume it holds a button.
		buttons = new View[15];
		
		if (hanjaEnabled)
		{
			buttons[0] = createButton(ViewIds.btnKbdHanja, "\u6f22");
			buttons[0].setVisibility(View.VISIBLE);
		}
		buttons[1] = createButton(ViewIds.btnKbdBold, Html.fromHtml("<b>B</b>"));
		buttons[2] = createButton(ViewIds.btnKbdItalic, Html.fromHtml("<i>I</i>"));
		buttons[3] = createButton(ViewIds.btnKbdUnderline, Html.fromHtml("<u>U</u>"));
		// Icon buttons pass 0, so they keep the image set in the layout.
		buttons[4] = createIconButton(ViewIds.btnKbdBullet, 0);
		// The colour button starts with black text, matching fgColor 0.
		buttons[5] = createButton(ViewIds.btnKbdFgColor, "T");
		((Button) buttons[5]).setTextColor(Color.BLACK);
		buttons[6] = createIconButton(ViewIds.btnKbdEmoticon, 0);
		buttons[7] = createIconButton(ViewIds.btnKbdAlign, 0);
		buttons[8] = createIconButton(ViewIds.btnKbdTemplate, 0);
		buttons[9] = createIconButton(ViewIds.btnKbdFavTxt, 0);
		buttons[10] = createIconButton(ViewIds.btnKbdMoveLeft, 0);
		buttons[11] = createIconButton(ViewIds.btnKbdMoveRight, 0);
		buttons[12] = createIconButton(ViewIds.btnKbdAdd, 0);
		buttons[13] = createIconButton(ViewIds.btnKbdClose, 0);
	}
	private Button createButton(int id, CharSequence text)
	{
		Button button = (Button) root.findViewById(id);
		if (text != null)
		{
			button.setText(text);
		}
		button.setOnClickListener(this);
		return button;
	}
	private ImageView createIconButton(int id, int res)
	{
		ImageView img = (ImageView) root.findViewById(id);
		if (res != 0)
		{
			img.setImageResource(res);
		}
		img.setOnClickListener(this);
		return img;
	}
	
	public boolean isAttached()
	{
		return (parent != null);
	}
	/**
	 * The first attach looks up the buttons (scroll is set from then on, so this happens once) and
	 * adds the root. Attaching again while already attached only brings the bar to the front, even
	 * if a different parent is passed.
	 */
	public void attachTo(ViewGroup parent)
	{
		if (this.parent == null)
		{
			if (scroll == null)
			{
				initButtons();
			}
			parent.addView(root);
			this.parent = parent;
		}
		else
		{
			root.bringToFront();
		}
	}
	/**
	 * After detach the bar can be attached to another parent without looking up its buttons again.
	 */
	public void detach()
	{
		if (parent != null)
		{
			parent.removeView(root);
			parent = null;
		}
	}
	
	@Override
	public void onClick(View view)
	{
		// A style button flips its state before the listener hears the id, so a listener that
		// reads the state sees the new value.
		int id = view.getId();
		// Close and add hide the keyboard and send menu actions 0 and 1.
		if (id == ViewIds.btnKbdClose)
		{
			DateUtils.hideKeyboard(context);
			if (listener != null)
			{
				listener.onKeyboardBarMenu(0);
			}
		}
		else if (id == ViewIds.btnKbdAdd)
		{
			DateUtils.hideKeyboard(context);
			if (listener != null)
			{
				listener.onKeyboardBarMenu(1);
			}
		}
		else if (id == ViewIds.btnKbdBullet)
		{
			setBulletOn(!bulletOn);
		}
		else if (id == ViewIds.btnKbdUnderline)
		{
			setUnderlineOn(!underlineOn);
		}
		else if (id == ViewIds.btnKbdItalic)
		{
			setItalicOn(!italicOn);
		}
		else if (id == ViewIds.btnKbdBold)
		{
			setBoldOn(!boldOn);
		}
		
		// Every click ends here, including close and add.
		if (listener != null)
		{
			listener.onKeyboardBarClick(id);
		}
	}

	// Names the memo editor calls the members above by.

	/** Same as BAR_HEIGHT. */
	public static final int HEIGHT = BAR_HEIGHT;

	/** Same as resetInstance. */
	public static void release()
	{
		resetInstance();
	}

	/** Same as attachTo. */
	public void attach(ViewGroup parent)
	{
		attachTo(parent);
	}

	/** Same as setFgColor. */
	public void setColor(int color)
	{
		setFgColor(color);
	}

	/** Shows the style of the text at the cursor (CkyRichEditText FLAG_BOLD, _ITALIC, _UNDERLINE, _BULLET). */
	public void setStyleFlags(int flags)
	{
		// For flags holding only FLAG_BOLD and FLAG_BULLET, bold and bullet turn on and italic and
		// underline turn off.
		setBoldOn((flags & CkyRichEditText.FLAG_BOLD) != 0);
		setItalicOn((flags & CkyRichEditText.FLAG_ITALIC) != 0);
		setUnderlineOn((flags & CkyRichEditText.FLAG_UNDERLINE) != 0);
		setBulletOn((flags & CkyRichEditText.FLAG_BULLET) != 0);
	}

	/** Whether the colour, emoticon or hanja bar is open. */
	public boolean isPopupShown()
	{
		// The open popup's layout is held in a static field on KbdBarItems, and null there is read
		// as no popup.
		return KbdBarItems.barLayout != null;
	}

	/** Closes the colour, emoticon or hanja bar. */
	public void hidePopup()
	{
		KbdBarItems.close();
	}

	/** The bold state the last click on its button set (onClick has toggled it already). */
	public boolean toggleBold()
	{
		return isBoldOn();
	}

	/** The italic state the last click on its button set. */
	public boolean toggleItalic()
	{
		return isItalicOn();
	}

	/** The underline state the last click on its button set. */
	public boolean toggleUnderline()
	{
		return isUnderlineOn();
	}

	/** The bullet state the last click on its button set. */
	public boolean toggleBullet()
	{
		return isBulletOn();
	}
}
