/*
 * Shows the details of one memo (title, created and modified date-time, group, tags, priority
 * stars, a location row and a row of content-kind icons) and lets the user change them when it was
 * opened for a memo whose editor is in edit mode. The starter methods pass only the activity class
 * to the launch call, so they leave their arguments in static fields, which onCreate reads and
 * then clears. Each edit is written straight to the MemoSession and sets one changed flag. Closing
 * turns those flags into boolean extras of the result. Changing a date runs a date picker, then
 * MemoDatePickListener, then a time picker for the same field.
 */
package com.valdarex.controller.memo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.R;
import com.valdarex.controller.ActivityLauncher;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.memo.group.AmznGroupListActivity;
import com.valdarex.controller.memo.tag.AmznTagSelectActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.MemoKind;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.calendar2.DateTimeValue;
import com.valdarex.model.calendar2.Pinpoint;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.processor.ActivityStarter;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.view.control.dialog.CalendarType;
import com.valdarex.view.control.dialog.LunarDatePickerDialog;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.Calendar;

public class AmznMemoInfoActivity extends AmznBaseActivity implements View.OnClickListener {

    /**
     * Set only by startEdit. While it is null, onClick answers every edit tap with the view-mode
     * toast instead of handling it.
     */
    private AmznMemoActivity callerActivity;

    // instance for pending value before starting
    private static AmznMemoActivity pendingActivity;
    /**
     * Filled by startEdit or startView and emptied in onCreate, so each launch takes only the
     * values set for it. When skipCreate is set, onCreate returns before reading them and they
     * stay in place.
     */
    private static MemoSession pendingMemo;
    private static DayCellData pendingInfo;

    /**
     * Used by onActivityResult to look up the group picked in the group list.
     */
    private GroupRepository memoRepository;

    /**
     * Package-private so MemoDatePickListener can write the chosen dates back. It is null after
     * startView, but the paths that read it run only when callerActivity is set, and startEdit
     * sets both.
     */
    MemoSession memo;
    /**
     * Location shown in the pinpoint row. onCreate sets it back to null when it has neither usable
     * coordinates nor an address, and then a tap on that row does nothing.
     */
    private Pinpoint pinpoint;

    // view
    TextView titleView,
            createTimeView,
            modifyTimeView;
    private TextView groupView,
            tagsView,
            priorityView;

    /**
     * Package-private so MemoDatePickListener can set dateChanged. finishWithChanges turns each
     * true flag into its own extra.
     */
    boolean titleChanged,
            dateChanged;
    private boolean groupChanged,
            tagsChanged,
            priorityChanged;


    /**
     * Opens the screen to edit a memo that the caller activity has open. The result goes back to
     * that activity under request code 22.
     */
    public static void startEdit(AmznMemoActivity activity, MemoSession memo) {
        pendingActivity = activity;
        pendingMemo = memo;
        ActivityStarter.startForResult(activity, AmznMemoInfoActivity.class, 22);
    }

    /**
     * Opens the screen for a day cell entry with no result expected. callerActivity stays null, so
     * edit taps only show the view-mode toast.
     */
    public static void startView(Activity activity, DayCellData info) {
        pendingInfo = info;
        ActivityStarter.start(activity, AmznMemoInfoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memo_info_activity);
        // When skipCreate is set, the pending values are left unread and none of the rows are
        // filled in.
        if (skipCreate == true) return;

        callerActivity = pendingActivity;
        pendingActivity = null;
        memo = pendingMemo;
        pendingMemo = null;
        // Each pending value is read and then cleared at once. If both a memo and a day cell are
        // present, the memo branch below wins.
        DayCellData info = pendingInfo;
        pendingInfo = null;

        String title = "";
        String groupName = "";
        String tags = null;
        int priority = 0;
        String dateBuild = "";
        String modifyBuild = "";
        int tagFlags = 0,
                doneFlags = 0;

        // Stays false when neither source was given, and then every text view keeps what the
        // layout puts in it.
        boolean accessAvailable = false;

        memoRepository = GroupRepository.getInstance(this);

        LinearLayout lytWrapper = (LinearLayout) findViewById(R.id.lytMainRoot);
        titleBar = ToolbarWrapper.setup(this, this, lytWrapper, R.string.word_detail_info, R.drawable.ic_arrow_back_black_48dp, 0, 0, 0);

        titleView = (TextView) findClickableView(R.id.txtMemoTitle, this);
        createTimeView = (TextView) findClickableView(R.id.txtMemoCreateDateTime, this);
        modifyTimeView = (TextView) findClickableView(R.id.txtMemoModifyDateTime, this);
        groupView = (TextView) findClickableView(R.id.txtMemoGroup, this);
        tagsView = (TextView) findClickableView(R.id.txtMemoTags, this);
        priorityView = (TextView) findClickableView(R.id.txtMemoPriority, this);

        // prepare information
        if (memo != null) {  // start from AmznMemoActivity
            title = memo.getTitle();
            groupName = memo.getGroup().getName();
            tags = memo.getTagString();
            priority = memo.getPriority();
            dateBuild = formatDateTime(memo.getCreateDate());
            modifyBuild = formatDateTime(memo.getModifyDate());

            tagFlags = memo.getSubmemoFlags();
            doneFlags = memo.getDoneFlags();

            pinpoint = memo.getPinpoint();

            accessAvailable = true;
        } else if (info != null) {
            title = info.title;
            tags = info.tags;
            priority = info.priority;
            // A day cell may carry only a group id. The loaded group is stored back on the cell,
            // so a later opening of the same cell skips the lookup.
            if (info.group == null) {
                info.group = GroupRepository.getInstance(this).findById(info.groupId);
            }
            groupName = info.group.getName();
            // The day cell's dates and times go through DateUtils.splitDate and splitTime to
            // become the year-month-day and hour-minute arrays that formatDateParts expects.
            dateBuild = formatDateParts(DateUtils.splitDate(info.createDate), DateUtils.splitTime(info.createTime));
            modifyBuild = formatDateParts(DateUtils.splitDate(info.modifyDate), DateUtils.splitTime(info.modifyTime));
            tagFlags = info.submemoFlags;
            doneFlags = info.styleFlags;
            // A pinpoint id of zero or less means the entry has no location to load.
            if (info.pinpointId > 0) {
                pinpoint = new Pinpoint(info.pinpointId);
                pinpoint.load();
            }
            accessAvailable = true;
        }

        if (accessAvailable == true) {

            if (pinpoint != null) {
                String location;
                // Coordinates are integers scaled by one million, so 37566500 becomes 37.5665
                // degrees. If either coordinate is exactly zero, the coordinates are left out and
                // only an address, if there is one, is shown.
                if (pinpoint.latitude == 0 || pinpoint.longitude == 0) {
                    location = null;
                } else {
                    double lat = (double) pinpoint.latitude / 1E6;
                    double lng = (double) pinpoint.longitude / 1E6;
                    location = "<i>" + DateUtils.formatCoordinate(lat) + "  ,  " + DateUtils.formatCoordinate(lng) + "</i>";
                }
                // When both parts exist, the italic coordinates come first and the address goes on
                // the next line.
                if (pinpoint.address != null) {
                    if (location == null) {
                        location = pinpoint.address;
                    } else {
                        location = location + "<br>" + pinpoint.address;
                    }
                }


                // The row and its divider are made visible only here, when there is text for them.
                if (location != null) {
                    ((LinearLayout) findViewById(R.id.lytPinpointRow)).setVisibility(View.VISIBLE);
                    setViewVisibility(R.id.viwPinpointDivider, View.VISIBLE);
                    TextView text1 = (TextView) findViewById(R.id.memo_info_pinpoint_textview);
                    text1.setText(Html.fromHtml(location));

                } else {
                    // Clearing it makes the pinpoint tap in onClick fall through instead of
                    // opening a map.
                    pinpoint = null;
                }
            }

            titleView.setText(title);

            createTimeView.setText(dateBuild);

            modifyTimeView.setText(modifyBuild);

            groupView.setText(groupName);

            tagsView.setText(TagRepository.toDisplayTags(tags));

            showPriorityStars(priority);

            // tagFlags chooses icons from the table below. doneFlags can only add the one extra
            // icon after them.
            if (tagFlags > 0 || doneFlags > 0) {
                // Entry i is the icon for MemoKind.flags[i] and entry 0 is a placeholder, because
                // the loop starts at 1. The table and MemoKind.flags must keep the same order for
                // indices 1 to 11.
                int[] flagIcons = new int[]{
                        0, R.drawable.ic_picture_in_picture_black_48dp, R.drawable.ic_wb_sunny_black_48dp, R.drawable.ic_local_florist_black_48dp,
                        R.drawable.ic_access_alarm_black_48dp, R.drawable.submemo_icon_table_b, R.drawable.icons8_microphone,
                        R.drawable.ic_room_black_48dp, R.drawable.icons8_estimate, R.drawable.ic_shopping_cart_black_48dp,
                        R.drawable.ic_attach_file_black_48dp, R.drawable.icons8_to_do_filled
                };

                LinearLayout lytFlags = (LinearLayout) findViewById(R.id.lytScrollSubmemoIcons);
                int iconSize = ResourceHelper.getDimensionPixelSize(R.dimen.memoInfoSubmemoIconWH);
                int iconPadding = ResourceHelper.getDimensionPixelSize(R.dimen.memoInfoSubmemoIconPadding);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
                // Every icon shares this one params object, so all get the same square size and a
                // right margin of four dp units.
                params.rightMargin = DisplayUtils.dpUnit * 4;

                ImageView imgFlag;
                // Icons are added in table order, one per set flag. For example, a tagFlags
                // holding the bits of MemoKind.flags[4] and flags[9] adds the alarm icon and then
                // the shopping cart icon.
                for (int i = 1; i < 12; i++) {
                    boolean flagOn = (MemoKind.flags[i] & tagFlags) > 0;
                    if (flagOn) {
                        imgFlag = new ImageView(this);
                        imgFlag.setBackgroundResource(R.drawable.circle_titlebar_btn);
                        imgFlag.setImageResource(flagIcons[i]);
                        imgFlag.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                        lytFlags.addView(imgFlag, params);
                    }
                }

                // Evernote flag
                if ((doneFlags & 4) != 0) {
                    // Unlike the icons above, this icon gets no circle background and no padding.
                    imgFlag = new ImageView(this);
                    imgFlag.setImageResource(R.drawable.submemo_icon_evernote_b);
                    lytFlags.addView(imgFlag, params);
                }
            }
        }

        // The bottom button, the title bar's back arrow and the system back key all close the
        // screen through finishWithChanges.
        setupBottomButton(R.string.word_close);
        AdHelper.loadBanner(this, R.id.adBanner);
    }

    @Override
    public void onBackPressed() {
        finishWithChanges();
    }

    /**
     * Writes five symbols: filled ones for positions up to priority and empty ones after. Priority
     * 3 gives three filled and then two empty, 0 gives five empty, and any value above 5 gives
     * five filled.
     */
    protected void showPriorityStars(int priority) {
        String fillStar = ResourceHelper.getString(R.string.priorityStarFill);
        String emptyStar = ResourceHelper.getString(R.string.priorityStarEmpty);
        StringBuilder starString = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            if (i <= priority) starString.append(fillStar);
            else starString.append(emptyStar);
        }
        priorityView.setText(starString.toString());
    }

    /**
     * Turns a stored DateTimeValue into the two-line text used in the created and modified rows.
     */
    private String formatDateTime(DateTimeValue dateTime) {
        return formatDateParts(dateTime.getDateParts(), dateTime.getTimeParts());
    }

    /**
     * datePart holds the year, a 1-based month and the day. Calendar counts months from 0, so one
     * is subtracted before reading the weekday. The time line always shows the seconds as 00, so
     * hour 9 and minute 5 become "09:05:00", placed after a newline and a space.
     */
    private String formatDateParts(int[] datePart, int[] timePart) {
        Calendar cal = Calendar.getInstance();
        cal.set(datePart[0], datePart[1] - 1, datePart[2]);
        int weeks = cal.get(Calendar.DAY_OF_WEEK);
        return DateUtils.formatDate(datePart[0], datePart[1], datePart[2], weeks, 7)
                + "\n " + String.format("%02d:%02d:00", timePart[0], timePart[1]);
    }

    /**
     * Each changed field adds its own true extra, so every change is reported separately. When
     * nothing changed, the screen closes without a result.
     */
    private void finishWithChanges() {
        Intent intent = new Intent();
        boolean valueChanged = false;
        if (titleChanged == true) {
            intent.putExtra("4118431901", true);
            valueChanged = true;
        }
        if (dateChanged == true) {
            intent.putExtra("4118431902", true);
            valueChanged = true;
        }
        if (groupChanged == true) {
            intent.putExtra("4118431903", true);
            valueChanged = true;
        }
        if (tagsChanged == true) {
            intent.putExtra("4118431904", true);
            valueChanged = true;
        }
        if (priorityChanged == true) {
            intent.putExtra("4118431905", true);
            valueChanged = true;
        }

        if (valueChanged == true) {
            finishWithResult(intent);
        } else {
            finishWithoutResult();
        }
    }

    /**
     * Opens the date picker in lunar or solar mode, as the app setting says, starting at the
     * chosen field's current date. The listener gets the modified date as otherDate and the
     * created date as counterpartDate, whichever field is being edited.
     */
    private void showDatePicker(MemoDateField gubun) {

        boolean isLunarSelected = ResourceHelper.isLunarMode();
        CalendarType calType = isLunarSelected == true ? CalendarType.Lunar : CalendarType.Solar;

        DateTimeValue regDate = memo.getCreateDate();
        DateTimeValue modDate = memo.getModifyDate();
        DateTimeValue choose;
        if (gubun == MemoDateField.CreateDate) {
            choose = new DateTimeValue(regDate);
        } else {
            choose = new DateTimeValue(modDate);
        }

        LunarDatePickerDialog dpDialog = new LunarDatePickerDialog(this, calType, choose.getYear(), choose.getMonth(), choose.getDay());
        dpDialog.showWithListener(new AmznMemoInfoActivity.MemoDatePickListener(this, dpDialog, isLunarSelected, choose, gubun, modDate, regDate));
    }

    /**
     * Applies a picked date to the created or the modified date and redraws the affected rows,
     * then asks for the time of the same field. If the created date moves past the modified date,
     * the modified date follows it. If a modified date is picked before the created date, the
     * created date moves back to it.
     */
    private static class MemoDatePickListener implements DialogInterface.OnClickListener {
        final AmznMemoInfoActivity activity;
        final LunarDatePickerDialog dialog;
        final boolean lunar;
        /**
         * memoDate is the date being edited, and the pick is written into it in place.
         */
        final DateTimeValue memoDate;
        final MemoDateField dateField;
        final DateTimeValue otherDate;
        final DateTimeValue counterpartDate;

        MemoDatePickListener(AmznMemoInfoActivity activity, LunarDatePickerDialog dialog, boolean lunar, DateTimeValue memoDate, MemoDateField dateField, DateTimeValue otherDate, DateTimeValue counterpartDate) {
            this.activity = activity;
            this.dialog = dialog;
            this.lunar = lunar;
            this.memoDate = memoDate;
            this.dateField = dateField;
            this.otherDate = otherDate;
            this.counterpartDate = counterpartDate;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            final String str;
            if (which == AlertDialog.BUTTON_POSITIVE) {
                // Indexes 0 to 2 of the result hold the year, month and day, and index 3 holds a
                // lunar indicator.
                int[] datePicks = (int[]) this.dialog.getTags().get(LunarDatePickerDialog.dateResultKey);
                if (datePicks == null || datePicks.length < 3) {
                    assert false;
                }

                int lunarFlag;
                // A solar screen or an indicator of -1 gives flag 0, an indicator of 1 gives flag
                // 2, and any other value gives flag 1.
                if (this.lunar == false || datePicks[3] == -1) {
                    lunarFlag = 0;
                } else if (datePicks[3] == 1) {
                    lunarFlag = 2;
                } else {
                    lunarFlag = 1;
                }

                DateTimeValue timeBack = new DateTimeValue();
                // Picking the same date with the same lunar flag writes nothing and leaves
                // dateChanged as it was. The time picker still follows.
                if (!this.memoDate.isSameDate(datePicks[0], datePicks[1], datePicks[2], lunarFlag)) {
                    this.memoDate.setDate(datePicks[0], datePicks[1], datePicks[2], lunarFlag);
                    str = this.activity.formatDateTime(this.memoDate);
                    if (this.dateField == MemoDateField.CreateDate) {
                        this.activity.memo.setCreateDate(this.memoDate, false);
                        this.activity.createTimeView.setText(str);

                        // Example: the created date moves to the 20th while the modified date is
                        // the 15th, so the modified date is also set to the 20th and shows the
                        // same text.
                        if (this.otherDate.isBefore(this.memoDate)) {
                            this.activity.memo.setModifyDate(this.memoDate, false);
                            this.activity.modifyTimeView.setText(str);
                        } else {
                            // Otherwise the modified date is replaced by the freshly constructed
                            // timeBack value, and its row is redrawn from that value.
                            this.activity.memo.setModifyDate(timeBack, false);
                            this.activity.modifyTimeView.setText(this.activity.formatDateTime(timeBack));
                        }
                    } else {
                        this.activity.memo.setModifyDate(this.memoDate, false);
                        this.activity.modifyTimeView.setText(str);

                        // A modified date picked before the created date pulls the created date
                        // back to the same value.
                        if (this.memoDate.isBefore(this.counterpartDate)) {
                            this.activity.memo.setCreateDate(this.memoDate, false);
                            this.activity.createTimeView.setText(str);
                        }
                    }
                    this.activity.dateChanged = true;
                }

                // Runs on every positive click, whether or not the date changed, so the time of
                // the same field can be set next.
                this.activity.showTimePicker((this.dateField == MemoDateField.CreateDate ? MemoTimeField.CreateTime : MemoTimeField.MondifyTime));
            }
        }
    }

    /**
     * Opens a 12-hour time picker at the field's current hour and minute. These are read from the
     * memo after any date change above, and MemoInfoTimeSetListener receives the result.
     */
    private void showTimePicker(MemoTimeField type) {
        DateTimeValue time;
        if (type == MemoTimeField.CreateTime) {
            time = memo.getCreateDate();
        } else {
            time = memo.getModifyDate();
        }

        TimePickerDialog timePicker = new TimePickerDialog(this, new MemoInfoTimeSetListener(this, time, type), time.getHour(), time.getMinute(), false);
        timePicker.show();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only a pinpoint tap with a location returns early. Every other click, including these
        // two, goes on to the edit checks below.
        if (vId == R.id.imgTitBarLeft || vId == R.id.btnBottomPositive) {
            finishWithChanges();

        } else if (vId == R.id.memo_info_pinpoint_textview) { // pinpoint textview
            if (pinpoint != null) {
                ActivityLauncher.showLocation(this, pinpoint.latitude, pinpoint.longitude);
                return;
            }

        }

        // Edits are allowed only on a screen opened with startEdit whose caller is still in edit
        // mode. Any other click that reaches this point shows the view-mode toast.
        if (callerActivity != null && callerActivity.isEditMode() == true) {  // 보기모드가 아닌 경우
            if (vId == R.id.txtMemoTitle) {
                // The input dialog starts with the current title, and MemoInfoTextInputListener
                // handles what is entered.
                new MaterialDialog.Builder(this)
                        .title(R.string.word_title)
                        .content(R.string.msg_input_text)
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                        .input("", memo.getTitle(), new MemoInfoTextInputListener(this))
                        .show();
            } else if (vId == R.id.txtMemoCreateDateTime) {
                showDatePicker(MemoDateField.CreateDate);
            } else if (vId == R.id.txtMemoModifyDateTime) {
                showDatePicker(MemoDateField.MondifyDate);
            } else if (vId == R.id.txtMemoGroup) {
                AmznGroupListActivity.startForSelect(this, R.string.grouplist_title);
            } else if (vId == R.id.txtMemoTags) {
                AmznTagSelectActivity.startForMemo(this, memo);
            } else if (vId == R.id.txtMemoPriority) {
                // Each tap raises the priority by one and wraps from 5 back to 0, so 4 becomes 5
                // and 5 becomes 0.
                int priority = memo.getPriority();
                if (priority == 5) {
                    priority = 0;
                } else {
                    priority++;
                }
                memo.setPriority(priority, false);
                showPriorityStars(memo.getPriority());

                priorityChanged = true;
            }
        } else {
            ToastUtil.showWithGravity(this, R.string.msg_current_viewmode, Gravity.CENTER);
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled selection changes nothing.
        if (resCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case 24:
                    if (resCode == Activity.RESULT_OK) {
                        tagsChanged = true;
                    }
                    // Redraws the tags from the memo itself, because the tag result carries no tag
                    // data.
                    tagsView.setText(TagRepository.toDisplayTags(memo.getTagString()));
                    break;
                case 69:
                    Group selectedGroup = memo.getGroup();
                    // A missing extra reads as 0. An id of 0, or one equal to the memo's current
                    // group, leaves everything unchanged.
                    int groupId = data.getIntExtra("3171652821", 0);
                    if (groupId > 0 && selectedGroup.getId() != groupId) {

                        Group group = memoRepository.findById(groupId);
                        if (group != null) {
                            memo.setGroup(group);
                            // Changing the group also resets priority to that group's default.
                            memo.setPriority(group.getDefaultPriority(), false);
                            showPriorityStars(memo.getPriority());
                            priorityChanged = true;

                            groupView.setText(group.getName());
                            // A group change also marks the tags and the priority as changed, so
                            // the caller receives those extras too.
                            tagsChanged = true;
                            groupChanged = true;
                        }
                    }
                    break;
            }
        }
    }

    // Names this screen and its helpers call the members above, and the base class's, by.

    /** Same as startEdit (the memo editor's name). */
    public static void start(AmznMemoActivity activity, MemoSession memo) {
        startEdit(activity, memo);
    }

    /** Same as bindClick. */
    private View findClickableView(int viewId, View.OnClickListener click) {
        return bindClick(viewId, click);
    }

    /** Same as setVisibilityById. */
    private View setViewVisibility(int id, int visibility) {
        return setVisibilityById(id, visibility);
    }

    /** Same as setPositiveText: the one bottom button. */
    private void setupBottomButton(int yesText) {
        setPositiveText(yesText);
        // Routes the button's clicks to onClick, which closes the screen through
        // finishWithChanges.
        bindClick(R.id.btnBottomPositive, this);
    }

    /** The created or modified date and time as the screen shows it (same as formatDateTime). */
    String formatTime(DateTimeValue dateTime) {
        return formatDateTime(dateTime);
    }
}
