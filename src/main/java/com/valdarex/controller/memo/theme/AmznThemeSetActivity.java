/*
 * Edits the theme passed in the intent, or a fresh one when no theme extra is present. Every
 * control writes straight into that object and then calls updateSample to redraw the values and
 * samples. save trims the name and reloads the theme store, then either adds the theme or writes
 * it to the database, the store position and the groups, and returns it as the result. Cancelling
 * only closes the screen, leaving the store untouched.
 */
package com.valdarex.controller.memo.theme;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdarex.controller.ActivityResultHandler;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.calendar2.MemoSettings;
import com.valdarex.model.calendar2.MemoSettingsFactory;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.ColorPickerDialog;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

/**
 * Edits one memo text theme: name, style (bold, italic, thin or wide), text size, line
 * spacing, text colour and shadow colour, with a live sample. A new theme is added to the theme
 * list; an edited one is written back and handed to the groups that use it.
 */
public class AmznThemeSetActivity extends AmznBaseActivity
		implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {

	/** Smallest text size; the seek bar counts from here. */
	private static final int MIN_TEXT_SIZE = 8;
	/** The line spacings the button steps through. */
	private static final float[] LINE_SPACINGS = { 1.0f, 1.2f, 1.5f, 2.0f };

	private MemoSettings theme;
	/**
	 * List position of the edited theme, or -1 when the extra is missing; save uses it to update
	 * the stored entry and read it back.
	 */
	private int position;
	/**
	 * True when no theme extra came in; it decides between add and update in save, and picks the
	 * toolbar title.
	 */
	private boolean newTheme;

	private EditText nameEdit;
	private CheckBox boldCheck;
	private CheckBox italicCheck;
	private RadioGroup widthGroup;
	private SeekBar sizeBar;
	private TextView sizeText;
	private Button lineSpaceButton;
	private Button textColorButton;
	private Button shadowColorButton;
	private CheckBox shadowCheck;
	private TextView sample1;
	private TextView sample2;

	public static void startNew(final Activity caller) {
		final Intent intent = new Intent(caller, AmznThemeSetActivity.class);
		ActivityLauncher.startForResult(caller, intent, 74);
	}

	public static void startEdit(final Activity caller, final MemoSettings theme, final int position) {
		final Intent intent = new Intent(caller, AmznThemeSetActivity.class);
		intent.putExtra("theme", theme);
		intent.putExtra("position", position);
		ActivityLauncher.startForResult(caller, intent, 75);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.theme_settings_activity);

		if (initAborted) {
			return;
		}

		theme = getIntent().getParcelableExtra("theme");
		position = getIntent().getIntExtra("position", -1);
		newTheme = theme == null;
		if (newTheme) {
			theme = new MemoSettings();
		}

		final LinearLayout rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);
		toolbar = ToolbarWrapper.create(this, this, rootLayout,
				newTheme ? ResourceIds3.themeset_new_title : ResourceIds3.themeset_update_title,
				Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_check_black_48dp);

		setupViews();
		setupBottomButtons(ResourceIds3.word_cancel, ResourceIds3.word_save);
	}

	@Override
	protected void setupViews() {
		nameEdit = (EditText) findViewById(ViewIds.edtName);
		nameEdit.setText(theme.name);

		boldCheck = (CheckBox) findViewById(ViewIds.ckbBold);
		boldCheck.setChecked(theme.isBold());
		boldCheck.setOnClickListener(this);
		italicCheck = (CheckBox) findViewById(ViewIds.ckbItalic);
		italicCheck.setChecked(theme.isItalic());
		italicCheck.setOnClickListener(this);

		widthGroup = (RadioGroup) findViewById(ViewIds.rdgFontWidth);
		widthGroup.check(theme.isWide() ? ViewIds.rdoWide : theme.isThin() ? ViewIds.rdoThin : ViewIds.rdoNormal);
		// The listeners are attached after the initial check and setProgress, so loading the theme
		// does not fire updateStyle or onProgressChanged before the sample views are found; a
		// stored size below 8 stays as it is until the bar moves.
		widthGroup.setOnCheckedChangeListener(this);

		sizeText = (TextView) findViewById(ViewIds.thema_view_set_textsize_value_textview);
		sizeBar = (SeekBar) findViewById(ViewIds.thema_view_set_textsize_seekbar);
		// The bar runs 0 to 32 for sizes 8 to 40; e.g. a size of 12 starts at progress 4, and a
		// size below 8 starts at 0.
		sizeBar.setMax(40 - MIN_TEXT_SIZE);
		sizeBar.setProgress(Math.max(0, theme.textSize - MIN_TEXT_SIZE));
		sizeBar.setOnSeekBarChangeListener(this);

		lineSpaceButton = (Button) bindClick(ViewIds.thema_view_set_linespace_button, this);
		textColorButton = (Button) bindClick(ViewIds.thema_view_set_textcolor_button, this);
		shadowColorButton = (Button) bindClick(ViewIds.thema_view_set_shadowcolor_button, this);
		shadowCheck = (CheckBox) findViewById(ViewIds.thema_view_set_shadowcolor_checkbox);
		// The shadow box starts checked when the shadow colour is anything but transparent.
		shadowCheck.setChecked(theme.shadowColor != Color.TRANSPARENT);
		shadowCheck.setOnClickListener(this);

		sample1 = (TextView) findViewById(ViewIds.thema_view_set_sample_textview1);
		sample2 = (TextView) findViewById(ViewIds.thema_view_set_sample_textview2);

		updateSample();
	}

	/** Shows the theme's current values and draws the sample in its style. */
	private void updateSample() {
		sizeText.setText(String.valueOf(theme.textSize));
		// A stored spacing below 1, such as 0, is shown as 1.0.
		lineSpaceButton.setText(String.valueOf(Math.max(1f, theme.lineSpacing)));
		textColorButton.setBackgroundColor(theme.textColor);
		shadowColorButton.setBackgroundColor(theme.shadowColor);
		shadowColorButton.setEnabled(shadowCheck.isChecked());
		theme.applyTo(sample1);
		theme.applyTo(sample2);
	}

	private void updateStyle() {
		int flags = 0;
		// Bits from the controls are bold 1, italic 2, thin 4 and wide 8, with none for normal
		// width; e.g. bold with wide gives 9, and the whole value replaces styleFlags.
		if (boldCheck.isChecked()) flags |= 1;
		if (italicCheck.isChecked()) flags |= 2;
		final int width = widthGroup.getCheckedRadioButtonId();
		if (width == ViewIds.rdoThin) flags |= 4;
		else if (width == ViewIds.rdoWide) flags |= 8;
		theme.styleFlags = flags;
		updateSample();
	}

	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		if (id == ViewIds.imgTitBarLeft || id == ViewIds.btnBottomNegative) {
			closeActivity();
		} else if (id == ViewIds.imgTitBarRight || id == ViewIds.btnBottomPositive) {
			save();
		} else if (id == ViewIds.ckbBold || id == ViewIds.ckbItalic) {
			updateStyle();
		} else if (id == ViewIds.thema_view_set_linespace_button) {
			// Picks the entry after the last one not above the current spacing, wrapping at the
			// end; e.g. 1.2 goes to 1.5, 2.0 wraps to 1.0, 0 counts as 1 and goes to 1.2, and an
			// off-list 1.3 goes to 1.5.
			int next = 0;
			for (int i = 0; i < LINE_SPACINGS.length; i++) {
				if (LINE_SPACINGS[i] <= Math.max(1f, theme.lineSpacing)) next = (i + 1) % LINE_SPACINGS.length;
			}
			theme.lineSpacing = LINE_SPACINGS[next];
			updateSample();
		} else if (id == ViewIds.thema_view_set_textcolor_button) {
			pickColor(theme.textColor, false);
		} else if (id == ViewIds.thema_view_set_shadowcolor_button) {
			pickColor(theme.shadowColor, true);
		} else if (id == ViewIds.thema_view_set_shadowcolor_checkbox) {
			// Checking gives the shadow plain gray as a starting colour; unchecking makes it
			// transparent, so the box also starts unchecked the next time the screen opens.
			theme.shadowColor = shadowCheck.isChecked() ? Color.GRAY : Color.TRANSPARENT;
			updateSample();
		}
	}

	/**
	 * Seeds the dialog with the current colour; only the positive button writes the picked colour
	 * back, to the shadow or the text as the flag says.
	 */
	private void pickColor(final int color, final boolean shadow) {
		final ColorPickerDialog dialog = new ColorPickerDialog(this);
		dialog.setSelectedColor(color);
		dialog.showWithListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, final int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					if (shadow) {
						theme.shadowColor = dialog.getSelectedColor();
					} else {
						theme.textColor = dialog.getSelectedColor();
					}
					updateSample();
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		updateStyle();
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Reverse of the mapping in setupViews: progress 4 gives size 12.
		theme.textSize = MIN_TEXT_SIZE + progress;
		updateSample();
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}

	/** Writes the theme and returns to the list. */
	private void save() {
		final String name = nameEdit.getText().toString().trim();
		// A blank or spaces-only name is stored as null.
		theme.name = name.length() > 0 ? name : null;

		final MemoSettingsFactory themeStore = MemoSettingsFactory.getInstance(this);
		// The store is reloaded before adding or updating, so this screen works on its current
		// contents.
		themeStore.loadThemes();
		if (newTheme) {
			// When the store refuses the new theme, the screen stays open and no result is sent.
			if (!themeStore.addTheme(theme)) {
				return;
			}
		} else {
			// An edit goes to the database first, then replaces the store entry at position.
			DatabaseHelper.getInstance(this).updateThema(theme);
			themeStore.updateTheme(position, theme);
			final MemoSettings listed = themeStore.getThemeAt(position);
			// Groups get the entry the store now holds at position, or this theme when there is
			// none there.
			GroupRepository.getInstance(this).applyThema(listed != null ? listed : theme);
		}

		final Intent data = new Intent();
		// RESULT_OK makes the list screen redraw, and for a new theme also save its order.
		data.putExtra("theme", theme);
		finishWithResult(RESULT_OK, data);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Results from screens opened here go only to the shared handler.
		if (data != null) {
			ActivityResultHandler.handle(this, data);
		}
	}
}
