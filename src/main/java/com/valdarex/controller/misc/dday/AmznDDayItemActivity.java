/*
 * Shows one D-Day item so it can be created, edited or viewed read-only. The request code passed
 * as the launch mode decides which. Callers use the static launchers, which park the item in a
 * static slot; onCreate works on a duplicate of it and clears the slot. Date, repeat, picture,
 * category and alarm edits change only that copy, and updateDate recomputes its solar and lunar
 * dates, texts and flags. The confirm action writes the copy back into DDayManager: a new item is
 * added, and an edited one is copied over the stored item found by dbId.
 */
package com.valdarex.controller.misc.dday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.PicturePicker;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.dday.DDayCategory;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.CameraResultHandler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.CalendarType;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.dialog.LunarDatePickerDialog;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.Calendar;

/**
 * Listens to its own views for clicks and spinner selections. The title bar icons and the bottom
 * buttons both end up in onTitleBarClick.
 */
public class AmznDDayItemActivity extends AmznBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	
	// request codes
	private static final int REQ_NEW = 130;
	/**
	 * REQ_NEW, REQ_EDIT and REQ_DETAIL serve both as the launch mode kept in mode and as the
	 * request code given to ActivityLauncher. REQ_PICTURE, REQ_CATEGORY and REQ_CAMERA identify
	 * results coming back in onActivityResult.
	 */
	private static final int REQ_EDIT = 131;
	private static final int REQ_DETAIL = 132;
	private static final int REQ_PICTURE = 133;
	private static final int REQ_CATEGORY = 134;
	private static final int REQ_CAMERA = 510;

	// members
	DDayItem item;
	/**
	 * Manager obtained in onCreate. It supplies new ids and category names and receives the saved
	 * item.
	 */
	DDayManager dayManager;

	// resources
	private LinearLayout rootLayout;
	private ImageView pictureView;
	private EditText titleEdit, contentEdit;
	private TextView categoryText, dateText;
	private CheckBox repeatYearCheck;

	private Spinner alarmTypeSpinner, alarmTimeSpinner;

	// members
	private int mode;

	/**
	 * Whether the date is entered in lunar form. It is false for a new item, is otherwise taken
	 * from the loaded item, and is replaced on each call to updateDate.
	 */
	private boolean isLunar;

	/**
	 * Used by updateDate only to work out the weekday of the chosen solar date.
	 */
	private Calendar calendar = Calendar.getInstance();

	// contents
	private static DDayItem pendingItem;
	/**
	 * Intent extra key that carries the mode. Only the mode travels in the intent; the item itself
	 * crosses over through the static pendingItem.
	 */
	private static String extraKey = "54932123485";

	public static void start(final Activity activity, final DDayItem item){
		launch(activity, REQ_DETAIL, item);
	}
	public static void startNew(final Activity activity){
		launch(activity, REQ_NEW, null);
	}
	public static void startEdit(final Activity activity, final DDayItem item){
		launch(activity, REQ_EDIT, item);
	}

	/**
	 * Edit and detail store the item and then fall through into the new case, so these three modes
	 * build the same intent; any other mode value does nothing. Because the item sits in a static
	 * field rather than the intent, the next onCreate must pick it up.
	 */
	private static void launch(final Activity activity, final int mode, final DDayItem item){
		switch(mode){
			case REQ_EDIT:
			case REQ_DETAIL:	pendingItem = item;
			case REQ_NEW:
				final Intent intent = new Intent(activity, AmznDDayItemActivity.class);
				intent.putExtra(extraKey, mode);
				ActivityLauncher.start(activity, intent, mode, AnimRes.calendar_left_in, AnimRes.activity_hold);
				break;
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstancedState){
		super.onCreate(savedInstancedState);
		setContentView(LayoutResources.dday_item_activity);
		// Returns when the base class has flagged the activity as aborted, before any view is
		// looked up.
		if (isAborted) return;

		final Intent intent = getIntent();
		// Without an intent the mode stays 0, which matches none of the request codes.
		if (intent != null) mode = intent.getIntExtra(extraKey, 0);

		dayManager = DDayManager.getInstance(this);

		// load item from pending object
		if(pendingItem != null){
			// Working on a duplicate leaves the caller's object untouched until the save copies it
			// back. Clearing the slot keeps a later launch from picking up a stale item.
			item = pendingItem.duplicate();
			pendingItem = null;
		}

		// when new
		if(item == null){
			// A new item starts on today's date from ProStatus, with its lunar equivalent and a
			// preformatted solar text. isLunar is still false at this point.
			item = new DDayItem(dayManager.nextItemId(),
						new int[]{ ProStatus.todayYear, ProStatus.todayMonth, ProStatus.todayDay },
						CalendarUtils.toLunar(ProStatus.todayYear, ProStatus.todayMonth, ProStatus.todayDay),
						isLunar, false, null,
						String.format(DDayItem.SOLAR_DATE_FORMAT, ProStatus.todayYear, ProStatus.todayMonth, ProStatus.todayDay, DDayItem.DAY_OF_WEEK_NAMES[ProStatus.todayDayOfWeek]),
					null);
		}
		else isLunar = item.isLunar();

		// view mode loads category and item resources
		if(mode == REQ_DETAIL){
			// Detail mode loads shared category and item resources, which onDestroy releases
			// again.
			DDayCategory.loadResources(this);
			DDayItem.loadResources(this, dayManager);
		}

		rootLayout = findViewById(ViewIds.lytMainRoot);

		setupTitleBar();

		titleEdit = findViewById(ViewIds.edtTitle);
		contentEdit = findViewById(ViewIds.edtContent);
		attachEditTexts(rootLayout, new EditText[]{ titleEdit, contentEdit });

		// category
		categoryText = findViewById(ViewIds.txtCtg);
		categoryText.setOnClickListener(this);

		if(!ResourceHelper.isKorean()){
			final TextView repeatHeadText = findViewById(ViewIds.txtRepeat);
			repeatHeadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}

		// repeat year
		repeatYearCheck = findViewById(ViewIds.ckbRepeatYear);
		repeatYearCheck.setOnClickListener(this);

		// date
		dateText = findViewById(ViewIds.txtDate);

		// running alarm
		alarmTypeSpinner = findViewById(ViewIds.spnAlarmType);
		alarmTypeSpinner.setOnItemSelectedListener(this);

		alarmTimeSpinner = findViewById(ViewIds.spnAlarmTime);
		alarmTimeSpinner.setOnItemSelectedListener(this);

		// picture view
		pictureView = findViewById(ViewIds.imgPicture);
        Bitmap pictureBitmap = null;

		final String solarStr = item.getSolarText();
		final String lunarStr = item.getLunarText();
		// The date text is built as HTML: the header in bold, then small grey text. That text
		// holds the other calendar's date, or both dates for yearly repeats with the chosen
		// calendar first.
		final StringBuilder html = new StringBuilder("<B>").append(item.getHeaderText()).append("</B><BR>");
		html.append("<FONT COLOR=\"#888888\"><SMALL>");

		if(item != null){
			final String title = item.getTitle();
			if(title != null) titleEdit.setText(title);

			final String cont = item.getContent();
			if(cont != null) contentEdit.setText(cont);

			categoryText.setText(dayManager.getCategoryName(item.getCategoryId()));

			if(item.isRepeatYearly()){	// when repeat yearly
				repeatYearCheck.setChecked(true);
				if(isLunar) html.append(lunarStr).append("<BR>").append(solarStr);
				else		html.append(solarStr).append("<BR>").append(lunarStr);
			}
			else{
				if(isLunar) html.append(solarStr);
				else		html.append(lunarStr);
			}

			html.append("</SMALL></FONT>");
			// Positive values print in pink as D +n, all others in blue as D - followed by the
			// absolute value. For example, 5 gives D +5, -3 gives D -3 and 0 gives D -0.
			final int dday = item.getDDay();
			if(dday > 0) html.append("<BR><B><FONT COLOR=\"#F16B70\">D +").append(dday);
			else		 html.append("<BR><B><FONT COLOR=\"#3cb9ee\">D -").append(Math.abs(dday));
			html.append("</B></FONT>");
			dateText.setText(Html.fromHtml(html.toString()));

			pictureBitmap = item.getPicture();
            if (pictureBitmap != null) {
                pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pictureView.setImageBitmap(pictureBitmap);
            }

            // running alarm
            final int  alarmtype = item.getAlarmType();
            // An alarm type above 0 restores both spinner positions. Otherwise the time spinner is
            // disabled, matching what onItemSelected does for position 0.
            if(alarmtype > 0){
                alarmTypeSpinner.setSelection(alarmtype);
                alarmTimeSpinner.setSelection(item.getAlarmTime());
            }
            // default alarm
            else{
                alarmTimeSpinner.setEnabled(false);
            }

            // The delete button is shown only in edit mode.
            if(mode == REQ_EDIT){
                final Button delButton = findViewById(ViewIds.btnDelete);
                delButton.setVisibility(View.VISIBLE);
                delButton.setOnClickListener(this);
            }
		}
		else{
			categoryText.setText(dayManager.getDefaultCategoryName());
            if (isLunar) this.dateText.setText(Html.fromHtml(html + solarStr + "</SMALL></FONT>"));
            else this.dateText.setText(Html.fromHtml(html + lunarStr + "</SMALL></FONT>"));
		}

		if(pictureBitmap != null){
			pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pictureView.setImageBitmap(pictureBitmap);
		}

		setBottomButtons(ResourceIds3.word_cancel, ResourceIds3.word_ok);

		AdHelper.loadBanner(this, ViewIds.adBanner);

		// when view mode
		if(mode == REQ_DETAIL){
			// Detail mode disables every input, so the screen can only be viewed.
			pictureView.setEnabled(false);
			titleEdit.setEnabled(false);
			contentEdit.setEnabled(false);
			categoryText.setEnabled(false);
			repeatYearCheck.setEnabled(false);
			dateText.setEnabled(false);
			alarmTypeSpinner.setEnabled(false);
			alarmTimeSpinner.setEnabled(false);
		}
	}

	@Override
	protected final void onDestroy(){
		// Edit and detail modes recycle the working copy, and detail also releases the resources
		// loaded in onCreate. New mode does nothing here.
		switch(mode){
			case REQ_EDIT:
				if(item != null){
					item.recycle();
				}
				break;
			case REQ_DETAIL:
				if(item != null){
					item.recycle();
				}
				DDayItem.release();
				DDayCategory.releaseResources();
				break;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Plays the exit animation that mirrors the calendar_left_in entry used by launch, but
		// only while this activity is still the top one.
		if(!isAborted && activityTracker != null && activityTracker.getTopActivity() == this) overridePendingTransition(AnimRes.activity_hold, AnimRes.calendar_right_out);
	}

	private void setupTitleBar(){
		// The check icon on the right is shown except in detail mode, where 0 is passed instead.
		titleBar = ToolbarWrapper.create(this,
				this, this.rootLayout,
				ResourceIds3.d_day,
				Drawables.ic_arrow_back_black_48dp, 0, 0,
				(mode != REQ_DETAIL) ? Drawables.ic_check_black_48dp : 0);
	}
	
	/**
	 * date holds year, month and day, plus an optional fourth lunar entry that the flag branch
	 * below treats as 1 for a leap month. The method returns without changes when date, calendar
	 * and repeat setting are all unchanged, or when the lunar date does not convert. Otherwise it
	 * stores both dates, their weekday texts and the repeat setting on item, refreshes the D-day,
	 * redraws dateText and sets the lunar month flag.
	 */
	protected void updateDate(final int[] date, final boolean isLunar)	{
		this.isLunar = isLunar;
		int[] solarDate, lunarDate;
		
		// True when the checkbox disagrees with the item's stored repeat setting. This forces a
		// redraw even when the date is unchanged.
		boolean repeatYn = (item.isRepeatYearly() != repeatYearCheck.isChecked()) ? true : false;
		
		if(isLunar){
			// 변경된 음력일자
			lunarDate = (date.length == 3) ? new int[]{ date[0], date[1], date[2], 0 } : date;
			
			// 기존 음력일자
			final int[] oldLunarDate = item.getLunarDate();
			// A three-entry date is taken as a normal month, so ldf is 0.
			final int ldf = (date.length == 3) ? 0 : date[3];
			// 아이템 수정없이 음력모드로 다시 온 경우 리턴
			if(!repeatYn	&& 
			    item.isLunar() &&
			    oldLunarDate[3] == ldf &&
			    oldLunarDate[2] == date[2] &&
			    oldLunarDate[1] == date[1] &&
			    oldLunarDate[0] == date[0]){
				return;
			}
			
			// 입력한 년/월/일로 양력날짜를 계산
			solarDate = CalendarUtils.toSolar(lunarDate[0], lunarDate[1], lunarDate[2], ldf);
			if(solarDate == null){	// 존재하지 않는 날짜인 경우
				if(CalendarUtils.toSolar(lunarDate[0], lunarDate[1], lunarDate[2]) == null){
					ToastUtil.show(this, ResourceIds3.msg_not_exsit_lunardate);
				}
				return;
			}
		}
		else{
			// 변경된 양력일자
			solarDate = date;
			
			// 기존 양력일자
			final int[] oldSolarDate = item.getSolarParts();
			// 아이템 수정없이 양력모드로 다시 온 경우 리턴
			if(!repeatYn	&& 
				!item.isLunar() &&
				oldSolarDate[2] == date[2] &&
				oldSolarDate[1] == date[1] &&
				oldSolarDate[0] == date[0]){
				return;
			}
			
			// 입력한 년/월/일로 음력날짜를 계산
			lunarDate = CalendarUtils.toLunar(solarDate[0], solarDate[1], solarDate[2]);
		}
		
		// 입력된 연/월/일의 요일을 구한다.
		calendar.set(solarDate[0], solarDate[1] - 1, solarDate[2]);
        // Calendar months are 0-based, hence the minus one above. DAY_OF_WEEK runs from 1 for
        // Sunday to 7 for Saturday and indexes DAY_OF_WEEK_NAMES directly.
        final int week = calendar.get(Calendar.DAY_OF_WEEK);
        final String dayOfWeek = DDayItem.DAY_OF_WEEK_NAMES[week];
        
        // 양력날짜 문자열
        final String solarStr;
        // 음력날짜 문자열
        final String lunarStr;
        
        final String month;
		// lunarDate[3] picks the normal or the leap-month word for the lunar text.
		if(lunarDate[3] == 0) month = ResourceHelper.getString(ResourceIds3.lunarmonth_normal);
		else month = ResourceHelper.getString(ResourceIds3.lunarmonth_leap);

		lunarStr = String.format(DDayItem.LUNAR_DATE_FORMAT,
										lunarDate[0], lunarDate[1], lunarDate[2],
										dayOfWeek, month);
		
		solarStr = String.format(DDayItem.SOLAR_DATE_FORMAT,
											solarDate[0], solarDate[1], solarDate[2],
											dayOfWeek);
				
		item.setRepeatYearly(repeatYearCheck.isChecked());
		// The main date text stored on the item follows the chosen calendar. The D-day is
		// recomputed only after the new date has been set.
		item.setDate(solarDate, lunarDate, this.isLunar, this.isLunar ? lunarStr : solarStr);
		item.updateDDay();
		item.setDateTexts(solarDate, solarStr, lunarStr);
		
		final String head = "<B>" + item.getHeaderText() + "</B><BR>" + "<FONT COLOR=\"#888888\"><SMALL>";

		// 날짜를 표시하는 TextView
		if(item.isRepeatYearly()){
			if(this.isLunar) dateText.setText(Html.fromHtml(head + lunarStr + "<BR>" + solarStr + "</SMALL></FONT>"));
			else			 dateText.setText(Html.fromHtml(head + solarStr + "<BR>" + lunarStr + "</SMALL></FONT>"));
		}
		else{
			if(this.isLunar) dateText.setText(Html.fromHtml(head + solarStr + "</SMALL></FONT>"));
			else			 dateText.setText(Html.fromHtml(head + lunarStr + "</SMALL></FONT>"));
		}

		// Flag 8 goes with a leap lunar month and flag 4 with a normal one, and setting either
		// removes the other. A solar date clears both.
		if(this.isLunar){
			if(item.getLunarDate()[3] == 1){	// 윤달
				item.addFlag(8);
				item.removeFlag(4);
			}
			else{					// 평달
				item.addFlag(4);
				item.removeFlag(8);
			}
		}
		else{
			item.removeFlag(4);
			item.removeFlag(8);
		}
	}

	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		switch(requestCode){
			// category
			case REQ_CATEGORY:	
				// When no category was selected, including a cancelled pick, the label is reset
				// from the item's current category id.
				if(resultCode == RESULT_OK){
					final DDayCategory category = AmznDDayCtgActivity.getSelectedCategory();
					if(category != null){
						item.setCategoryId(category.id);
						categoryText.setText(category.name);
						break;
					}
				}
				final DDayCategory current = dayManager.findCategory(item.getCategoryId());
				if(current != null) categoryText.setText(current.name);
				break;

			// take a picture - internal camera
			case REQ_CAMERA:
				if(resultCode == RESULT_OK){
					String filePath;
					// The camera_use_type preference decides whether the path comes from
					// CameraResultHandler or from an extra of the result. The file is cleaned up
					// after setPicture has loaded it.
					if(Preferences.getInt("camera_use_type", 0) == 0) filePath = CameraResultHandler.getImagePath(this, data);
					else										 filePath = data.getStringExtra("3521421217");
					setPicture(filePath);
					FileUtils.cleanUp(filePath);
				}
				break;

			// select from the gallery/File or external camera
			case REQ_PICTURE:
				if(resultCode == RESULT_OK){
					// The result's int extra picks the source. 0 carries a file path, 1 requests
					// camera permission and then launches the camera, 2 reopens the picker, and
					// any other value is handed to PicturePicker.getResult.
					switch(data.getIntExtra("3222941217442", -1)){
						case 0: 	setPicture(data.getStringExtra("3222941217443"));	break;
						case 1: 	requestPermission(ProStatus.PERMISSIONS_CAMERA, getString(ResourceIds3.reqAccessPermissionCamera2),new CameraLaunchRunnable(this), null);   break;
						case 2:		PicturePicker.start(this, REQ_PICTURE);					     break;
						default:	final Pair picture = PicturePicker.getResult(this, data, 4);
									if(picture != null && picture.first != null) setPicture((String) picture.second);         break;
					}
				}
				// Runs after every REQ_PICTURE result, whether it was accepted or not.
				DateUtils.clear();
				break;
		}
	}

	/**
	 * Loads the file and rotates it by the angle BitmapCanvasFactory reads for that path. When
	 * rotation produced a new bitmap, the unrotated one is recycled. A load that returns null
	 * leaves both the view and the item unchanged.
	 */
	private void setPicture(final String filePath){
		Bitmap bitmap = BitmapLoader.load(filePath);
		if(bitmap != null){
			final Bitmap bitmap2 = BitmapCanvasFactory.rotate(bitmap, BitmapCanvasFactory.getRotation(filePath));
			if(bitmap2 != null && bitmap != bitmap2){
				BitmapRecycler.recycle(bitmap);
				bitmap = bitmap2;
			}
			if(bitmap != null){
				pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				pictureView.setImageBitmap(bitmap);
				item.setPicture(bitmap);
			}
		}
	}

	public final void onClick(final View view){
		final int vid = view.getId();
		if(vid == ViewIds.imgPicture){
			requestPermission(ProStatus.PERMISSIONS_STORAGE,
					getString(ResourceIds3.reqAccessPermissionExtStorageReadPhoto),
					new PhotoPickRunnable(this),
				null);
		}
		else if(vid == ViewIds.txtCtg)	AmznDDayCtgActivity.start(this);
		else if(vid == ViewIds.txtDate){
			if(item != null){
				final int[] date = item.getSolarParts();

				// Korean locales open the picker in lunar mode. The picker always starts from the
				// item's solar date, and the chosen date is handled by ItemSaveConfirmListener.
				final CalendarType cType = ResourceHelper.isKorean() ? CalendarType.Lunar : CalendarType.Solar;
				final LunarDatePickerDialog cal = new LunarDatePickerDialog(this, cType, date[0], date[1], date[2]);
				cal.setOnDateSelectedListener(new ItemSaveConfirmListener(this, cal));
			}
		}
		else if(vid == ViewIds.lytRepeatYear){
			// Toggles the checkbox and then reuses the checkbox branch, so tapping the row behaves
			// like tapping the box.
			repeatYearCheck.setChecked(repeatYearCheck.isChecked() ? false : true);
			onClick(repeatYearCheck);
		}
		else if(vid == ViewIds.ckbRepeatYear){
			if(item != null){
                // Flag 1 follows the checkbox. The current date is then passed back through
                // updateDate in its own calendar, so the repeat change redraws the date text.
                if(repeatYearCheck.isChecked()) item.addFlag(1);
                else                            item.removeFlag(1);
				if(item.isLunar()) updateDate(item.getLunarDate(), true);
                else	     updateDate(item.getSolarParts(), false);
			}
		}
		else if(vid == ViewIds.btnDelete) DialogHelper.showConfirm(this, ResourceIds3.msg_delete_confirm, new ItemDeleteConfirmListener(this));
        else if(vid == ViewIds.imgTitBarLeft || vid == ViewIds.imgTitBarRight) onTitleBarClick(vid);
        else if(vid == ViewIds.btnBottomNegative) onTitleBarClick(ViewIds.imgTitBarLeft);
        else if(vid == ViewIds.btnBottomPositive) onTitleBarClick(ViewIds.imgTitBarRight);
	}

	@Override
	protected void onTitleBarClick(final int id){

		// Only new and edit modes save. In detail mode the switch matches no case and the screen
		// stays open.
		if(id == ViewIds.imgTitBarRight || id == ViewIds.btnBottomPositive){
            switch(mode){
                case REQ_NEW:
                case REQ_EDIT:
                    if(item != null){
                        final String title = DateUtils.getText(titleEdit);
                        // When no title text comes back, a toast is shown and the break keeps the
                        // screen open for correction.
                        if(title == null){
                            showToast(ResourceIds3.msg_input_title);
                            break;
                        }
                        else{
                            // alarm setting
                            final int alarmType = alarmTypeSpinner.getSelectedItemPosition();
                            item.setAlarmType(alarmType);
                            // The alarm time is stored only for a non-zero alarm type, so an item
                            // without an alarm keeps whatever time it already had.
                            if (alarmType != 0) item.setAlarmTime(alarmTimeSpinner.getSelectedItemPosition());

                            item.setRepeatYearly(repeatYearCheck.isChecked());
                            item.setTitle(title);
                            item.setContent(DateUtils.getText(contentEdit));
                            item.applyAlarm();

                            // Editing copies into the manager's stored item found by dbId. A new
                            // item is added to the manager, and item is nulled so this activity
                            // stops referring to it.
                            if(mode == REQ_EDIT) {
                                final DDayItem old = dayManager.findItem(item.dbId);
                                if (old != null) old.copyFrom(item);
                            }
                            else{
                                dayManager.addItem(item, true);
                                item = null;
                            }
                            hideKeyboard();
                            finishWithResult((Intent) null);
                            break;
                        }
                    }
                    // Reached when item is null. close runs only when hideKeyboard returns false.
                    if (!hideKeyboard()) close();
                    break;
            }
		}
		else if(!hideKeyboard()) close();
	}

	@Override
	public void onItemSelected(final AdapterView parent, final View view, final int position, final long id){
		final int parentId = parent.getId();
		
		// Reacts only while the type spinner is enabled, so the disabled spinners in detail mode
		// are left alone. Choosing position 0 resets the time spinner to 0 and locks it.
		if(parentId == ViewIds.spnAlarmType && alarmTypeSpinner.isEnabled()){
			if(position == 0){
				alarmTimeSpinner.setSelection(0);
                alarmTimeSpinner.setEnabled(false);
			}
			else alarmTimeSpinner.setEnabled(true);
		}
	}

	@Override
	public void onNothingSelected(final AdapterView parent){}

	/** Same as start: the item screen of a D-Day (the memo calendar opens it). */
	public static void open(final Activity activity, final DDayItem item){
		start(activity, item);
	}
}
