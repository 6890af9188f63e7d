/*
 * Edits one Group through local fields and writes them back only on save. startNew or startEdit
 * puts the group in the static pendingGroup, and onCreate takes it and clears it, so each start
 * hands over one group. onCreate copies the group's icon, colour, theme, lock, kinds and template
 * into fields. setupViews builds the colour grid and parses the kinds. Clicks, dialogs and results
 * from the icon, tag and passcode screens change only those fields. save checks the name, copies
 * the fields back, puts kinds and template into the group's option string, writes through
 * GroupRepository and finishes with the id.
 */
package com.valdarex.controller.memo.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.ActivityResultHandler;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.custom.AmznPasscodeActivity;
import com.valdarex.controller.memo.tag.AmznTagSelectActivity;
import com.valdarex.model.ActivityTracker;
import com.valdarex.model.calendar2.MemoSettings;
import com.valdarex.model.calendar2.MemoSettingsFactory;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.MemoKind;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;

/**
 * Creates or edits one memo group: name, icon, background colour, text theme, up to five
 * default memo kinds, default tags, template text, lock and the default-group flag. Returns the
 * group's id under "126212942"; a deleted group finishes with result code -1.
 */
public class AmznGroupSetActivity extends AmznBaseActivity implements View.OnClickListener {

	/** The group to edit, handed over by startEdit; null for a new group. */
	private static Group pendingGroup;

	// default memo kinds: ";"-separated flags, their number and the bits of the kinds chosen
	String memoKinds;
	/**
	 * memoKindCount is capped at five by whoever calls addMemoKind. memoKindMask ORs the chosen
	 * flags and is used only to block repeats of the once-only kinds. Example: flags 4 then 8 give
	 * a mask of 12.
	 */
	int memoKindCount;
	int memoKindMask;
	TextView memoText;

	// template text
	TextView templateText;
	/**
	 * null means no template; empty input is stored as null.
	 */
	String template;

	GroupRepository groupManager;
	Group group;

	/**
	 * True when no group was handed over. It hides the delete button, picks the add title and
	 * makes save add the group instead of updating it.
	 */
	private boolean newGroup;
	private int iconIndex;
	private int bgColor;
	private MemoSettings thema;
	private boolean lockOn;
	private boolean defaultOn;

	private int shortcutIcon;
	private LinearLayout rootLayout;
	private EditText nameEdit;
	private ImageView iconImage;
	private TextView themeText;
	private TextView tagText;
	private CheckBox lockCheck;
	private CheckBox defaultCheck;
	private View[] colorViews;

	public AmznGroupSetActivity() {
	}

	/** The icon given by the edition's subclass. */
	public AmznGroupSetActivity(final int icon) {
		shortcutIcon = icon;
	}

	public static void startNew(final Activity caller) {
		// Cleared so that a new-group start never picks up a group left behind by an earlier edit
		// start.
		pendingGroup = null;
		// Request codes 63 and 64 let the caller tell a new group from an edited one.
		ActivityLauncher.startForResult(caller, AmznGroupSetActivity.class, 63);
	}

	public static void startEdit(final Activity caller, final Group group) {
		pendingGroup = group;
		ActivityLauncher.startForResult(caller, AmznGroupSetActivity.class, 64);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.group_setting_activity);

		// Stops before pendingGroup is read when the base activity aborted set-up.
		if (initAborted) {
			return;
		}

		groupManager = GroupRepository.getInstance(this);
		group = pendingGroup;
		// Cleared once taken, so the static field never holds the group beyond this hand-over.
		pendingGroup = null;
		newGroup = group == null;
		if (newGroup) {
			group = new Group();
		}

		iconIndex = group.getIconIndex();
		bgColor = group.getBgPattern();
		thema = group.getThema();
		lockOn = group.hasLock();
		// A new group never starts out as the default, whatever its unsaved id is.
		defaultOn = !newGroup && group.getId() == groupManager.getDefaultGroupId();
		memoKinds = group.getMemoKinds();
		template = group.getTemplate();

		rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);
		toolbar = ToolbarWrapper.create(this, this, rootLayout,
				newGroup ? ResourceIds3.groupset_add_title : ResourceIds3.groupset_title,
				Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_check_black_48dp);

		setupViews();
		setupBottomButtons(ResourceIds3.word_cancel, ResourceIds3.word_save);
	}

	@Override
	protected void setupViews() {
		nameEdit = (EditText) findViewById(ViewIds.edtName);
		nameEdit.setText(group.getName());

		iconImage = (ImageView) findViewById(ViewIds.imgIcon);
		iconImage.setOnClickListener(this);
		bindClick(ViewIds.btnIcon, this);

		// eight rows of eight colours from group_bg_colors
		final String[] colors = ResourceHelper.getStringArray(ResourceIds.group_bg_colors);
		final int[] rowIds = { ViewIds.lytColor1, ViewIds.lytColor2, ViewIds.lytColor3, ViewIds.lytColor4,
				ViewIds.lytColor5, ViewIds.lytColor6, ViewIds.lytColor7, ViewIds.lytColor8 };
		// One slot per colour string. The grid fills at most eight rows of eight, so any slot past
		// 64 stays null, and updateColor skips null slots.
		colorViews = new View[colors.length];
		final int margin = DisplayUtils.dpToPx(2);
		for (int r = 0; r < rowIds.length; r++) {
			final LinearLayout row = (LinearLayout) findViewById(rowIds[r]);
			// Example: 20 colours fill rows 1 and 2, put four swatches in row 3, and leave rows 4
			// to 8 empty.
			for (int c = 0; c < 8 && r * 8 + c < colors.length; c++) {
				final int index = r * 8 + c;
				final View swatch = new View(this);
				swatch.setBackgroundColor(Color.parseColor(colors[index]));
				// The parsed colour int is the tag. onClick recognises a swatch by its Integer
				// tag, and updateColor marks the swatch whose tag equals bgColor.
				swatch.setTag(Integer.valueOf(Color.parseColor(colors[index])));
				swatch.setOnClickListener(this);
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(28), 1.0f);
				params.setMargins(margin, margin, margin, margin);
				row.addView(swatch, params);
				colorViews[index] = swatch;
			}
		}

		themeText = (TextView) findViewById(ViewIds.txtTheme);
		themeText.setOnClickListener(this);

		memoText = (TextView) findViewById(ViewIds.txtMemo);
		memoText.setOnClickListener(this);

		tagText = (TextView) findViewById(ViewIds.txtTag);
		tagText.setOnClickListener(this);

		templateText = (TextView) findViewById(ViewIds.txtTemplate);
		templateText.setOnClickListener(this);
		templateText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View view) {
				// The long press asks for confirmation, and GroupSetClearListener runs on the
				// answer.
				DialogHelper.showConfirm(AmznGroupSetActivity.this, ResourceIds3.word_clear, new GroupSetClearListener(AmznGroupSetActivity.this));
				return true;
			}
		});

		lockCheck = (CheckBox) findViewById(ViewIds.ckbLock);
		lockCheck.setChecked(lockOn);
		lockCheck.setOnClickListener(this);

		defaultCheck = (CheckBox) findViewById(ViewIds.btn_default_toggle);
		defaultCheck.setChecked(defaultOn);
		defaultCheck.setOnClickListener(this);

		final View deleteButton = bindClick(ViewIds.btnDelete, this);
		// Only an existing group can be deleted.
		deleteButton.setVisibility(newGroup ? View.GONE : View.VISIBLE);

		// parse the kinds already set
		final String kinds = memoKinds;
		// addMemoKind appends to memoKinds, so the fields are reset first and the kinds are
		// rebuilt from the saved string. Example: "4;8;0;4" keeps 4 and 8, skips 0 because only
		// values above 0 count, and then passes the second 4 to addMemoKind's repeat check.
		memoKinds = null;
		memoKindCount = 0;
		memoKindMask = 0;
		if (kinds != null) {
			for (String flag : (ArrayList<String>) DateUtils.splitToList(kinds, ";")) {
				final int value = DateUtils.parseIntOrDefault(flag, 0);
				if (value > 0 && memoKindCount < 5) {
					addMemoKind(value);
				}
			}
		}

		updateIcon();
		updateColor();
		updateTheme();
		updateTags();
		templateText.setText(template);
	}

	private void updateIcon() {
		final int[] icons = Group.iconResIds;
		// A missing icon table or an index past its end falls back to a fixed icon.
		iconImage.setImageResource(icons != null && iconIndex < icons.length ? icons[iconIndex] : Drawables.icons8_g01_hibernate);
	}

	private void updateColor() {
		iconImage.setBackgroundColor(bgColor);
		for (View swatch : colorViews) {
			if (swatch != null) {
				final boolean selected = ((Integer) swatch.getTag()).intValue() == bgColor;
				// The chosen swatch shrinks to 70% to mark it, and every other swatch goes back to
				// full size.
				swatch.setScaleX(selected ? 0.7f : 1.0f);
				swatch.setScaleY(selected ? 0.7f : 1.0f);
			}
		}
	}

	private void updateTheme() {
		themeText.setText(themeName(thema));
		// The theme's own styling is applied to its label as a preview.
		thema.applyTo(themeText);
	}

	private void updateTags() {
		tagText.setText(TagRepository.toDisplayTags(group.getTags()));
	}

	/** A theme's own name, else its style and size (e.g. "BOLD 18"). */
	static String themeName(final MemoSettings theme) {
		if (theme.name != null && theme.name.length() > 0) {
			return theme.name;
		}
		return theme.getStyleName() + " " + theme.textSize;
	}

	/**
	 * Adds a default memo kind. The diary, todo and attachment kinds may be chosen only once;
	 * the other kinds may repeat. The caller checks the limit of five.
	 *
	 * @return false when the kind is one of the once-only kinds and is already chosen
	 */
	boolean addMemoKind(final int flag) {
		// Only flags 4, 16 and 1024 are checked against the mask. Example: with mask 4, adding 4
		// returns false and changes nothing, while 8 can be added twice.
		if ((flag == 4 || flag == 16 || flag == 1024) && (memoKindMask & flag) != 0) {
			return false;
		}
		// Example: null plus 4 gives "4", and adding 8 then gives "4;8".
		memoKinds = (memoKinds == null) ? String.valueOf(flag) : memoKinds + ";" + flag;
		memoKindCount++;
		memoKindMask |= flag;

		// the list shows the names of the kinds in the order chosen
		final String[] names = ResourceHelper.getStringArray(ResourceIds.groupSettingsAddSubmemoTypes);
		final StringBuilder text = new StringBuilder();
		for (String kind : (ArrayList<String>) DateUtils.splitToList(memoKinds, ";")) {
			final int value = DateUtils.parseIntOrDefault(kind, 0);
			// Labels sit one place after their flag: a value equal to MemoKind.flags[2] shows
			// names[3], so names[0] never labels a kind. A kind with no matching flag or label is
			// left out of the text.
			for (int i = 0; i < MemoKind.flags.length; i++) {
				if (MemoKind.flags[i] == value && i + 1 < names.length) {
					if (text.length() > 0) {
						text.append(", ");
					}
					text.append(names[i + 1]);
				}
			}
		}
		// The whole text is rebuilt on each add, keeping the order in which kinds were chosen.
		memoText.setText(text);
		return true;
	}

	/** Closes with the given result code (-1 after a delete). */
	void finishWithCode(final int resultCode) {
		final Intent data = new Intent();
		data.putExtra("126212942", group.getId());
		// The id is sent with every result, including -1 after a delete.
		finishWithResult(resultCode, data);
	}

	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		if (id == ViewIds.imgTitBarLeft || id == ViewIds.btnBottomNegative) {
			closeActivity();
		} else if (id == ViewIds.imgTitBarRight || id == ViewIds.btnBottomPositive) {
			save();
		} else if (id == ViewIds.imgIcon || id == ViewIds.btnIcon) {
			ActivityTracker.track();
			// The chosen icon comes back under request code 66.
			ActivityLauncher.startForResult(this, AmznGroupIconGridPickerActivity.class, 66);
		} else if (id == ViewIds.txtTheme) {
			chooseTheme();
		} else if (id == ViewIds.txtMemo) {
			// The items come from the same array that addMemoKind uses for its labels.
			new MaterialDialog.Builder(this)
					.title(ResourceIds3.word_memo)
					.items(ResourceIds.groupSettingsAddSubmemoTypes)
					.itemsCallback(new GroupSetSelectionListener(this))
					.show();
		} else if (id == ViewIds.txtTag) {
			AmznTagSelectActivity.startForMemo(this, group);
		} else if (id == ViewIds.txtTemplate) {
			new MaterialDialog.Builder(this)
					.title(ResourceIds3.word_template)
					.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
					.input("", template != null ? template : "", new MaterialDialog.InputCallback() {
						@Override
						public void onInput(final MaterialDialog dialog, final CharSequence input) {
							// An empty input becomes null, so save removes the template from the
							// options.
							template = input.length() > 0 ? input.toString() : null;
							templateText.setText(template);
						}
					})
					.show();
		} else if (id == ViewIds.ckbLock) {
			// The lock needs an app passcode first. The box is unchecked again and lockOn stays as
			// it was until the passcode screen returns under request code 15.
			if (lockCheck.isChecked() && PassCode.getCurrentPassNums() == null) {
				// the app passcode is set first; the lock follows its result
				lockCheck.setChecked(false);
				AmznPasscodeActivity.startLock(this);
			} else {
				lockOn = lockCheck.isChecked();
			}
		} else if (id == ViewIds.btn_default_toggle) {
			// Only the field changes here; save makes the group the default after it has been
			// written.
			defaultOn = defaultCheck.isChecked();
		} else if (id == ViewIds.btnDelete) {
			// The default group cannot be deleted, and the user only sees a message.
			if (group.getId() == groupManager.getDefaultGroupId()) {
				showMessage(ResourceIds3.group_delete_title, ResourceIds3.msg_cant_delete_default_group, null);
			} else {
				DialogHelper.showConfirm(this, String.format("'%s' %s", group.getName(), ResourceHelper.getString(ResourceIds3.grouplist_deleteconfirm)), new GroupSetConfirmListener(this));
			}
		} else if (view.getTag() instanceof Integer) {
			// a colour swatch
			bgColor = ((Integer) view.getTag()).intValue();
			updateColor();
		}
	}

	private void chooseTheme() {
		final MemoSettingsFactory factory = MemoSettingsFactory.getInstance(this);
		// Themes are loaded again each time, and a null or empty list opens no dialog.
		factory.loadThemes();
		final ArrayList themes = factory.getThemes();
		if (themes == null || themes.isEmpty()) {
			return;
		}
		final String[] names = new String[themes.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = themeName((MemoSettings) themes.get(i));
		}
		new MaterialDialog.Builder(this)
				.title(ResourceIds3.word_theme)
				.items(names)
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(final MaterialDialog dialog, final View itemView, final int which, final CharSequence text) {
						// which indexes themes directly, because names was built from it in the
						// same order.
						thema = (MemoSettings) themes.get(which);
						updateTheme();
					}
				})
				.show();
	}

	/** Checks the name and writes the group. */
	private void save() {
		final String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			ToastUtil.show(this, ResourceIds3.groupset_input_name, Gravity.CENTER);
			return;
		}
		// The duplicate check is skipped when an existing group keeps its name apart from case, so
		// renaming "Work" to "work" passes.
		if ((newGroup || !name.equalsIgnoreCase(group.getName())) && groupManager.containsTitle(name)) {
			ToastUtil.show(this, ResourceIds3.groupset_exist_name, Gravity.CENTER);
			return;
		}

		group.setTitle(name);
		group.setIconIndex(iconIndex);
		group.setBgPattern(bgColor);
		group.setThema(thema);
		// When the lock is on, the group gets PassCode.loadInstance(); otherwise it gets null.
		group.setLock(lockOn ? PassCode.loadInstance() : null, false);

		String options = group.getRawOptions();
		// The option string is rewritten first and then read back into the group by loadOptions.
		options = putOption(options, "memokinds", memoKinds);
		options = putOption(options, "template", template);
		group.loadOptions(options, false, false);

		final boolean saved;
		if (newGroup) {
			saved = groupManager.addGroup(group, true);
		} else {
			saved = group.save();
			// the repository keys its groups by title
			groupManager.load();
		}
		// A failed write returns here and leaves the screen open with nothing shown.
		if (!saved) {
			return;
		}

		// Done after the write, so the id is the id of the saved group.
		if (defaultOn && group.getId() != groupManager.getDefaultGroupId()) {
			groupManager.setDefaultGroupId(group.getId());
			ToastUtil.show(this, ResourceIds3.msg_set_default_group, Gravity.CENTER);
		}

		finishWithCode(RESULT_OK);
	}

	/**
	 * A non-null value is set. A null value is removed only when present, and otherwise the string
	 * comes back unchanged. Example: a null template with no "template" entry returns options as
	 * it was.
	 */
	private static String putOption(final String options, final String name, final String value) {
		if (value != null) {
			return JsonValueParser.setParamWithFlag(options, name, value, true);
		}
		if (!JsonValueParser.hasParam(options, name)) {
			return options;
		}
		return JsonValueParser.removeParam(options, name);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// ActivityResultHandler gets the first chance at the result, and once it handles one
		// nothing below runs.
		if (data != null && ActivityResultHandler.handle(this, data)) {
			return;
		}
		switch (requestCode) {
			case 66:
				if (resultCode == RESULT_OK && data != null) {
					// A missing extra keeps the current index.
					iconIndex = data.getIntExtra("5156245636", iconIndex);
					updateIcon();
				}
				break;
			case 25:
				// The tags are redrawn from the group on any result code.
				updateTags();
				break;
			case 15:
				// The lock turns on only after a RESULT_OK with a passcode that loads from the
				// intent; otherwise the box stays unchecked.
				if (resultCode == RESULT_OK && data != null && PassCode.loadFromIntent(data)) {
					lockOn = true;
					lockCheck.setChecked(true);
				}
				break;
		}
	}
}
