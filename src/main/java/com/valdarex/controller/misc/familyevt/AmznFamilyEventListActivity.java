/*
 * Keeps a record of money given and taken at family events and shows it in two tabs inside a view
 * flipper: one lists persons with their running give and take amounts, the other lists the events
 * of one year and month. onCreate opens the database, inserts sample rows once, then builds the
 * title bar, the tabs and both lists. Each list has a bottom bar showing the give total, the take
 * total and their difference, and that bar is refilled through showTotals whenever the matching
 * total fields change. The person list and its id map are also stored as app extras under fixed
 * keys and removed from there in onDestroy. Results from the item screen come back through
 * onActivityResult, which updates the lists, map and totals in place; after an edit it reads the
 * persons again instead.
 */
package com.valdarex.controller.misc.familyevt;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.h.familyevent.FamilyEvent;
import com.valdarex.model.h.familyevent.FamilyMember;
import com.valdarex.model.database.FamilyEventDbHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.dialog.ProgressHelper;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Acts as its own listener for the tab bars, the title bar buttons, the month arrows and both list
 * views, so each handler checks the view id or currentTab to decide which list an event belongs
 * to.
 */
public class AmznFamilyEventListActivity extends AmznBaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private LinearLayout rootLayout;

    // views
    private ViewFlipper flipper;

    // toggle buttons
    private LinearLayout[] tabButtons;
    private LinearLayout tabIndicators;

    /**
     * The tab values are also indexes into tabButtons and the children of tabIndicators;
     * currentTab starts at 0, so the person tab is selected first.
     */
    private final int TAB_PERSON = 0;
    private final int TAB_MONTH = 1;
    private int currentTab;
    /**
     * Year and month shown in the monthly tab; the month is 1-based, as the wrap between 1 and 12
     * in onClick shows.
     */
    private int currentYear;
    private int currentMonth;

    // totals views
    private LinearLayout personBottomLayout;
    private LinearLayout monthBottomLayout;

    // control objects
    private FamilyEventDbHelper db;

    // person tab objects
    private Hashtable personMap;
    private ArrayList persons;
    PersonListAdapter personAdapter;
    private ListView personList;
    private int personGiveTotal;
    private int personTakeTotal;

    // month tab objects
    private static int savedYear = ProStatus.currentYear;
    private static int savedMonth = ProStatus.currentMonth;
    private ArrayList monthItems;
    private TextView monthLabel;
    private EventItemAdapter monthAdapter;
    private int monthGiveTotal;
    private int monthTakeTotal;

    // others
    private static String totalGiveLabel;
    private static String totalTakeLabel;
    private static String totalSumLabel;
    /**
     * True from a long press until the window regains focus, so a tap cannot open a screen while
     * the long-press dialog is showing.
     */
    private boolean ignoreClicks;
    /**
     * Set when a returned result adds an event or a person; onResume then dismisses the progress
     * indicator that onActivityResult showed.
     */
    private boolean dataChanged;
    FamilyEvent selectedItem;
    FamilyMember selectedPerson;
    /**
     * 0 means the seeding preference has not been read in this process; after the first read it
     * holds the stored value, so later instances skip the preference lookup.
     */
    private static int seedDataState;

    /**
     * CurrencyFormat is initialised before any amount is formatted, and the three labels are
     * rebuilt for each new instance because onDestroy clears them.
     */
    public AmznFamilyEventListActivity() {
        super();

        CurrencyFormat.init();
        totalGiveLabel = ResourceHelper.getString(ResourceIds3.word_total_give) + " : ";
        totalTakeLabel = ResourceHelper.getString(ResourceIds3.word_total_take) + " : ";
        totalSumLabel  = ResourceHelper.getString(ResourceIds3.word_total_sum) + " : ";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.familyevt_money_list_activity);

        // When the base class sets blocked, none of the setup runs, and onResume skips its work as
        // well.
        if (!blocked) {
            // set instance values
            db = FamilyEventDbHelper.open(this);

            // setup
            ResourceHelper.prepare();
            // The models are initialised before seedSampleData and the list loads, which create
            // FamilyMember and FamilyEvent objects; onDestroy releases them.
            FamilyMember.init(this);
            FamilyEvent.init(this);

            // Seeding runs before setupViews, so the first load of both lists already contains the
            // sample rows.
            seedSampleData();

            // rootLayout must be set before setupTitleBar, which builds the toolbar inside it.
            rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);

            setupTitleBar();
            setupTabs();
            setupViews();
            AdHelper.attachBanner(this, ViewIds.adBanner);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!blocked) {
            // onActivityResult runs before onResume, so a progress indicator shown there is
            // dismissed here once the screen is back.
            if (dataChanged) {
                ProgressHelper.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stored on every pause, so a later instance of this screen reopens on the month that was
        // last shown.
        savedYear = currentYear;
        savedMonth = currentMonth;

        // animation effect before finish
        if (app != null && app.getCurrentActivity() == this) {
            overridePendingTransition(AnimRes.activity_hold, AnimRes.activity_slidedown_0_to_100);
        }
    }

    @Override
    protected void onDestroy() {
        // The keys match the extras published in loadPersons.
        app.removeExtra("66132233223");
        app.removeExtra("58159742401");
        FamilyMember.release();
        FamilyEvent.release();
        FamilyEventDbHelper.clearInstance();
        totalTakeLabel = null;
        totalGiveLabel = null;
        totalSumLabel  = null;

        super.onDestroy();
    }

    /** initialize the title area */
    private void setupTitleBar() {
        // This activity is passed as the click listener, so the back icon on the left and the add
        // icon on the right reach onClick and then onTitleBarButton.
        toolbarWrapper = ToolbarWrapper.create(
                this,
                this,
                rootLayout,
                ResourceIds3.word_misc_familyevent_title,
                Drawables.ic_arrow_back_black_48dp,
                0,
                0,
                Drawables.ic_add_black_48dp);
    }

    /** initialize the tab area */
    private void setupTabs() {
        // Each tab bar's child 0 is its caption and child 1 is hidden; the array order matches
        // TAB_PERSON and TAB_MONTH.
        int[] tabResIds = { ViewIds.lytTabBar1, ViewIds.lytTabBar2 };
        String[] tabNames = { ResourceHelper.getString(ResourceIds3.word_peopleby), ResourceHelper.getString(ResourceIds3.word_monthly) };

        tabButtons = new LinearLayout[2];
        for (int i = 0; i < 2; i++) {
            tabButtons[i] = (LinearLayout) findViewById(tabResIds[i]);
            ((TextView) tabButtons[i].getChildAt(0)).setText(tabNames[i]);
            tabButtons[i].getChildAt(1).setVisibility(View.GONE);
            tabButtons[i].setOnClickListener(this);
        }
        tabIndicators = (LinearLayout) findViewById(ViewIds.lytTabBarSelects);
        updateTabStyles();
    }

    /**
     * The selected tab gets a bold blue caption and a visible indicator. The other tab gets a gray
     * normal caption, and its indicator is made INVISIBLE rather than GONE, so it keeps its space
     * in the bar.
     */
    private void updateTabStyles() {
        // update the style
        TextView tabNameTextView;
        View indicatorView;
        for (int i = 0; i < 2; i++) {
            tabNameTextView = (TextView) (tabButtons[i]).getChildAt(0);
            indicatorView = tabIndicators.getChildAt(i);
            if (currentTab == i) {
                tabNameTextView.setTypeface(null, Typeface.BOLD);
                tabNameTextView.setTextColor(0xff0067ae);
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                tabNameTextView.setTypeface(null, Typeface.NORMAL);
                tabNameTextView.setTextColor(Color.GRAY);
                indicatorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Both lists are built here, the person list first; dataChanged starts out false.
     */
    protected void setupViews() {
        // view flipper
        flipper = findViewById(ViewIds.viwFlipper);

        setupPersonList();
        setupMonthList();

        dataChanged = false;
    }

    private void setupPersonList() {
        LinearLayout personLayout = findViewById(ViewIds.lytPerson);

        // loading data
        loadPersons();

        // create the adapter to convert the array to views
        personAdapter = new PersonListAdapter(this, persons);

        personList = findViewById(ViewIds.lstPerson);
        personList.setOnItemClickListener(this);
        personList.setOnItemLongClickListener(this);

        // assign the adapter to the ListView
        personList.setAdapter(personAdapter);
        // The empty-text view is shown by the ListView whenever the adapter has no rows.
        personList.setEmptyView(personLayout.findViewById(ViewIds.txtPersonEmpty));

        // Must run after loadPersons, because it reads the totals that loadPersons has just
        // summed.
        personBottomLayout = setupBottomTotals(ViewIds.lytPersonBottom, personGiveTotal, personTakeTotal);
    }

    /**
     * The first call creates the list and the map and publishes them as extras. Later calls clear
     * the same objects in place, so the adapter and the extras keep pointing to live data.
     */
    private void loadPersons() {
        if (persons == null) {
            persons = new ArrayList();
            app.putExtra("58159742401", persons);
            personMap = new Hashtable();
            app.putExtra("66132233223", personMap);
        } else {
            clearPersons();
        }

        // create cursor
        Cursor cursor = db.query("SELECT * FROM fmlyevt_person ORDER BY _id DESC");
        // With a null cursor the list stays empty and both person totals stay at zero.
        if (cursor != null) {
            FamilyMember member;
            personTakeTotal = 0;
            personGiveTotal = 0;
            // The loop reads the current row before moving on, so a non-null cursor from db.query
            // must already be on its first row; the loop ends when moveToNext returns false.
            do {
                member = new FamilyMember(cursor);
                persons.add(member);
                // Keyed by the boxed dbId, the same Integer key that onActivityResult checks
                // before adding a returned person.
                personMap.put(member.dbId, member);
                member.itemCount = db.queryInt("SELECT count(*) FROM fmlyevt_item WHERE personid = " + member.dbId);

                personGiveTotal += member.give;
                personTakeTotal += member.take;

            } while (cursor.moveToNext());
            DateUtils.closeCursor(cursor);
            if (persons.size() > 1) {
                Collections.sort(persons, new PersonComparator());
            }
        }
    }

    /**
     * Each member's name is set to null before the list is emptied, and both totals go back to
     * zero.
     */
    private void clearPersons() {
        personMap.clear();

        if (!persons.isEmpty()) {
            Iterator iterator = persons.iterator();
            while (iterator.hasNext()) {
                ((FamilyMember) iterator.next()).name = null;
            }
            persons.clear();
        }
        personTakeTotal = 0;
        personGiveTotal = 0;
    }

    /**
     * Opens on savedYear and savedMonth, not on today, so the screen returns to the month shown
     * before the last pause.
     */
    private void setupMonthList() {
        LinearLayout monthLayout = findViewById(ViewIds.lytMonth);

        // calendar area
        LinearLayout calendarTitleRowLayout = monthLayout.findViewById(ViewIds.lytMonthHeader);
        monthLabel = calendarTitleRowLayout.findViewById(ViewIds.txtMonth);

        // set month area
        setMonth(savedYear, savedMonth);


        // loading data
        loadMonthItems(savedYear, savedMonth);

        // create the adapter to convert the array to views
        monthAdapter = new EventItemAdapter(this, monthItems);

        ListView monthList = monthLayout.findViewById(ViewIds.lstMonth);
        monthList.setOnItemClickListener(this);
        monthList.setOnItemLongClickListener(this);

        // assign the adapter to the ListView
        monthList.setAdapter(monthAdapter);
        monthList.setEmptyView(monthLayout.findViewById(ViewIds.txtMonthEmpty));

        // set total amount of month
        monthBottomLayout = setupBottomTotals(ViewIds.lytMonthBottom, monthGiveTotal, monthTakeTotal);
    }

    /**
     * Only updates the fields and the label; callers must reload the items and refresh the adapter
     * themselves.
     */
    public void setMonth(int year, int month) {
        currentYear = year;
        currentMonth = month;
        monthLabel.setText(DateUtils.formatYearMonth(year, month, 16));
    }

    /**
     * Refills monthItems in place for the adapter that wraps it. The query window runs from
     * startDate, exclusive, to startDate+32, exclusive, so it covers the 31 date numbers
     * startDate+1 through startDate+31.
     */
    private void loadMonthItems(int year, int month) {
        if (monthItems == null) {
            monthItems = new ArrayList();
        } else {
            clearMonthItems();
        }

        int startDate = DateUtils.toDateNumber(year, month, 0);
        monthTakeTotal = 0;
        monthGiveTotal = 0;
        Cursor cursor = db.query("SELECT * FROM fmlyevt_item WHERE date > " + startDate + " AND date < " + (startDate + 32) + " ORDER BY _id DESC");
        if (cursor != null) {
            FamilyEvent item;
            do {
                item = new FamilyEvent(cursor);
                monthItems.add(item);
                // Only positive amounts are added here, so zero and negative values leave the
                // month totals unchanged.
                if (item.give > 0) {
                    monthGiveTotal += item.give;
                }
                if (item.take > 0) {
                    monthTakeTotal += item.take;
                }
            } while (cursor.moveToNext());
            DateUtils.closeCursor(cursor);
        }
    }

    /**
     * Each event's content is set to null before the list is emptied, and both month totals go
     * back to zero.
     */
    protected void clearMonthItems() {
        if (!monthItems.isEmpty()) {
            Iterator iterator = monthItems.iterator();
            while (iterator.hasNext()) {
                ((FamilyEvent) iterator.next()).content = null;
            }
            monthItems.clear();
        }
        monthTakeTotal = 0;
        monthGiveTotal = 0;
    }

    /**
     * Does nothing when the tab is already shown. showNext toggles between the two flipper
     * children, so the flipper stays in step with currentTab only because of this early return.
     */
    protected void switchTab(int tab) {
        if (currentTab != tab) {
            currentTab = tab;
            int animIn;
            int animOut;
            LinearLayout totalLayout;
            int giveGrandTotal;
            int takeGrandTotal;
            if (tab == TAB_PERSON) {
                // left to right
                animIn = AnimRes.calendar_right_in;
                animOut = AnimRes.calendar_right_out;
                totalLayout = personBottomLayout;
                giveGrandTotal = personGiveTotal;
                takeGrandTotal = personTakeTotal;
                // The list may have changed while it was hidden, so it is refreshed before it
                // slides in.
                personAdapter.notifyDataSetChanged();
            } else {
                // right to left
                animIn = AnimRes.calendar_left_out;
                animOut = AnimRes.calendar_left_in;
                totalLayout = monthBottomLayout;
                giveGrandTotal = monthGiveTotal;
                takeGrandTotal = monthTakeTotal;
                monthAdapter.notifyDataSetChanged();
            }

            // total amount of view
            showTotals(totalLayout, giveGrandTotal, takeGrandTotal);

            // perform flip
            flipper.setInAnimation(AnimationUtils.loadAnimation(this, animOut));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, animIn));
            flipper.showNext();

            // update the style
            updateTabStyles();
        }
    }

    /**
     * Looks up the three text views by id and fills them. The difference is take minus give,
     * underlined through Html; for example, give 50000 and take 200000 show 150000. On a compact
     * layout the give and take texts are set to 16dip at 95% width. The layout is returned so the
     * caller can keep it for showTotals.
     */
    public LinearLayout setupBottomTotals(int layoutResId, int giveGrandTotal, int takeGrandTotal) {
        LinearLayout totalLayout = (LinearLayout) findViewById(layoutResId);
        TextView totalNameTextView;
        // 증여 합계 금액
        totalNameTextView = totalLayout.findViewById(ViewIds.familyevent_bottom_total_give_textview);
        totalNameTextView.setText(totalGiveLabel + CurrencyFormat.format(giveGrandTotal));

        // 부주 합계 금액
        totalNameTextView = totalLayout.findViewById(ViewIds.familyevent_bottom_total_take_textview);
        totalNameTextView.setText(totalTakeLabel + CurrencyFormat.format(takeGrandTotal));

        // 차액
        totalNameTextView = totalLayout.findViewById(ViewIds.familyevent_bottom_total_sum_textview);
        totalNameTextView.setText(totalSumLabel + Html.fromHtml("<u>" + CurrencyFormat.format(takeGrandTotal - giveGrandTotal) + "</u>"));

        if (ResourceHelper.isCompactLayout()) {
            TextView infoText = totalLayout.findViewById(ViewIds.familyevent_bottom_total_give_textview);
            infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            infoText.setScaleX(0.95f);
            infoText = totalLayout.findViewById(ViewIds.familyevent_bottom_total_take_textview);
            infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            infoText.setScaleX(0.95f);
        }
        return totalLayout;
    }

    /**
     * Refresh the total bar below monthly list
     */
    protected void updateMonthTotals() {
        showTotals(monthBottomLayout, monthGiveTotal, monthTakeTotal);
    }

    /**
     * Refresh the total bar below person list
     */
    protected void updatePersonTotals() {
        showTotals(personBottomLayout, personGiveTotal, personTakeTotal);
    }

    /**
     * Finds the text views by position, not by id: child 0 is a row holding the give and take
     * texts, and child 1 is the difference. A negative give total is made positive first; for
     * example, give -30000 with take 10000 shows 30000 and a difference of -20000. The difference
     * is not underlined here.
     */
    protected void showTotals(LinearLayout totalLayout, int giveGrandTotal, int takeGrandTotal) {
        if (totalLayout != null) {
            if (giveGrandTotal < 0) {
                giveGrandTotal = Math.abs(giveGrandTotal);
            }
            int sum = takeGrandTotal - giveGrandTotal;
            LinearLayout totalsRow = (LinearLayout) totalLayout.getChildAt(0);
            ((TextView) totalsRow.getChildAt(0)).setText(totalGiveLabel + CurrencyFormat.format(giveGrandTotal));
            ((TextView) totalsRow.getChildAt(1)).setText(totalTakeLabel + CurrencyFormat.format(takeGrandTotal));
            ((TextView) totalLayout.getChildAt(1)).setText(totalSumLabel + CurrencyFormat.format(sum));
        }
    }

    /**
     * Sums the give and take fields already held on each member, with no database query.
     */
    protected void recalcPersonTotals(boolean applyNow) {
        personTakeTotal = 0;
        personGiveTotal = 0;
        Iterator it = persons.iterator();
        FamilyMember member;
        while (it.hasNext()) {
            member = (FamilyMember) it.next();
            personGiveTotal += member.give;
            personTakeTotal += member.take;
        }
        if (applyNow) {
            updatePersonTotals();
        }
    }

    /**
     * Unlike loadMonthItems, this adds every give and take value, including zero and negative
     * ones.
     */
    protected void recalcMonthTotals(boolean applyNow) {
        monthTakeTotal = 0;
        monthGiveTotal = 0;
        Iterator it = monthItems.iterator();
        while (it.hasNext()) {
            FamilyEvent item = (FamilyEvent) it.next();
            monthGiveTotal += item.give;
            monthTakeTotal += item.take;
        }

        if (applyNow) {
            updateMonthTotals();
        }
    }

    /**
     * The person is removed from the list and the map, and the totals are recomputed before
     * delete() is called and the list is refreshed.
     */
    protected void removePerson(FamilyMember person) {
        if (person != null) {
            int personId = person.dbId;

            persons.remove(person);
            personMap.remove(personId);
            recalcPersonTotals(true);
            person.delete();
            personAdapter.notifyDataSetChanged();
            personList.invalidate();

            // remove the person's items from monthItems
            boolean needUpdateUI = false;
            // Walks backwards so each removal does not shift the indexes still to be visited; with
            // three items where indexes 2 and 0 match, index 2 is removed first and then index 0.
            int startIndex = monthItems.size() - 1;
            for (int i = startIndex; i >= 0; i--) {
                if (((FamilyEvent) monthItems.get(i)).personId == personId) {
                    monthItems.remove(i);
                    needUpdateUI = true;
                }
            }
            if (needUpdateUI == true) {
                monthAdapter.notifyDataSetChanged();
            }
            // Recomputed even when no event was removed, and the bar is refilled.
            recalcMonthTotals(true);
        }
    }

    /**
     * An item outside the shown year and month is left as it is, including in the database,
     * because item.delete() is inside the date check; splitDate gives the year at index 0 and the
     * month at index 1.
     */
    protected void removeItem(FamilyEvent item) {
        if (item != null) {
            // only items of the shown month are removed here
            int[] ymd = DateUtils.splitDate(item.date);
            if (ymd[1] == currentMonth && ymd[0] == currentYear) {
                monthItems.remove(item);
                item.delete();

                // update the person summarize
                FamilyMember person;
                // Finds the owner by dbId and updates only the first match.
                Iterator it = persons.iterator();
                while (it.hasNext()) {
                    person = (FamilyMember) it.next();
                    if (person.dbId == item.personId) {
                        person.removeEvent(item, true);
                        break;
                    }
                }
                // Recounts every person's items, sorts the list again, and refreshes both total
                // bars.
                recalcTotals();

                if (monthAdapter != null) {
                    monthAdapter.notifyDataSetChanged();
                }
                if (personAdapter != null) {
                    personAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /** Recounts the items and totals of all persons */
    private void recalcTotals() {
        FamilyMember member;
        int takeTotal = 0;
        int giveTotal = 0;
        Iterator it = persons.iterator();
        while (it.hasNext()) {
            member = (FamilyMember) it.next();
            member.itemCount = db.queryInt("SELECT count(*) FROM fmlyevt_item WHERE personid = " + member.dbId);
            giveTotal += member.give;
            takeTotal += member.take;
        }
        personGiveTotal = giveTotal;
        personTakeTotal = takeTotal;
        if (persons.size() > 1) {
            Collections.sort(persons, new PersonComparator());
        }
        updatePersonTotals();
        recalcMonthTotals(true);
    }

    /** Called when the user clicks an item */
    /** AdapterView.OnItemClickListener implemented **/
    @Override
    public void onItemClick(AdapterView l, View v, int position, long id) {
        // On the person tab a tap opens that person's screen. On the month tab the owner row is
        // read again by personId, and a new FamilyMember built from that cursor is passed along,
        // not the one in personMap.
        if (!ignoreClicks) {
            if (currentTab == TAB_PERSON) {
                FamilyMember item = (FamilyMember) persons.get(position);
                if (item != null) {
                    AmznFamilyEventPersonActivity.start(this, item);
                }
            } else {
                FamilyEvent item = (FamilyEvent) monthItems.get(position);
                Cursor cursor = db.query("SELECT * FROM fmlyevt_person WHERE _id = " + item.personId);
                if (cursor != null) {
                    AmznFamilyEventItemActivity.start(this, new FamilyMember(cursor), item);
                    DateUtils.closeCursor(cursor);
                }
            }
        }
    }

    /** Called when the user long-clicks an item */
    /** AdapterView.OnItemLongClickListener implemented **/
    @Override
    public boolean onItemLongClick(AdapterView l, View v, int position, long id) {
        // Set while the long-press dialog is up; cleared when the screen has the focus again.
        ignoreClicks = true;
        // The dialog lists the option types, and the choice goes to ListOptionCallback;
        // selectedPerson records which person was long-pressed.
        if (currentTab == TAB_PERSON) {
            final FamilyMember item = (FamilyMember) persons.get(position);
            if(item != null) {
                final FamilyMember person = (FamilyMember) item;
                if (person != null) {
                    selectedPerson = person;

                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title(selectedPerson.name);

                    // 동작
                    builder.items(ResourceIds.familyevt_option_types);
                    builder.itemsCallback(new ListOptionCallback(this));
                    builder.show();
                }
            }
        } else {
            // The confirm text is built from the date, name and money texts shown in the pressed
            // row, each followed by a newline, and is put in place of "target" in the message;
            // selectedItem records the event before the dialog opens.
            final EventRowHolder viewHolder = (EventRowHolder) v.getTag();
            selectedItem = (FamilyEvent) monthItems.get(position);

            // message
            StringBuilder buffer = new StringBuilder();
            buffer.append(DateUtils.textOf(viewHolder.dateView)).append("\n")
                  .append(DateUtils.textOf(viewHolder.nameView)).append("\n")
                  .append(DateUtils.textOf(viewHolder.moneyView)).append("\n");

            DialogHelper.showConfirm(
                    this,
                    ResourceHelper.getString(ResourceIds3.msg_delete_target_confirm).replace("target", buffer.toString()),
                    new ListDeleteConfirmListener(this));
        }
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The window gets focus back when the long-press dialog closes, which allows taps again.
        if (hasFocus) {
            ignoreClicks = false;
        }
    }

    /** View.OnClickListener implemented **/
    @Override
    public void onClick(View v) {
        int btnResId = v.getId();

        if (btnResId == ViewIds.imgTitBarLeft || btnResId == ViewIds.imgTitBarRight) {
            onTitleBarButton(btnResId);

        } else if (btnResId == ViewIds.lytTabBar1) {
            switchTab(TAB_PERSON);

        } else if (btnResId == ViewIds.lytTabBar2) {
            switchTab(TAB_MONTH);

        } else if (btnResId == ViewIds.imgMonthLeft) {
            // The left arrow wraps across the year: month 1 of year Y becomes month 12 of year
            // Y−1. The label, the items, the adapter and the bar are then refreshed in that order.
            if (currentMonth == 1) {
                currentYear--;
                currentMonth = 12;
            } else {
                currentMonth--;
            }
            setMonth(currentYear, currentMonth);
            loadMonthItems(currentYear, currentMonth);
            monthAdapter.notifyDataSetChanged();

            // update total by the month
            updateMonthTotals();

        } else if (btnResId == ViewIds.imgMonthRight) {
            // The right arrow stops at ProStatus's current year and month and shows a toast there;
            // other months advance, with month 12 of year Y wrapping to month 1 of year Y+1.
            if (currentYear == ProStatus.currentYear && currentMonth == ProStatus.currentMonth) {
                ToastUtil.show(this, ResourceIds3.msg_nextmonth_data_not_exist, 49);
            } else {
                if (currentMonth == 12) {
                    currentYear++;
                    currentMonth = 1;
                } else {
                    currentMonth++;
                }
                setMonth(currentYear, currentMonth);
                loadMonthItems(currentYear, currentMonth);
                monthAdapter.notifyDataSetChanged();

                // update total by the month
                updateMonthTotals();
            }
        }
    }

    /** occurs when tapping the title bar buttons */
    @Override
    protected void onTitleBarButton(int btnId) {
        // left button
        if (btnId == ViewIds.imgTitBarLeft) {
            finish(); // closing the list

            // right button (add)
        } else if (btnId == ViewIds.imgTitBarRight) {
            // person tab
            if (currentTab == 0) {
                // On the person tab the item screen opens blank; on the month tab it opens preset
                // to the shown year and month.
                AmznFamilyEventItemActivity.start(this);
            } else {
                AmznFamilyEventItemActivity.start(this, currentYear, currentMonth);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both static results are taken before the switch, whatever the request code is.
        FamilyEvent familyEvent = AmznFamilyEventItemActivity.takeResultEvent();
        FamilyMember familyMember = AmznFamilyEventItemActivity.takeResultMember();
        switch (requestCode) {
            case 140:
                // No result data is used here; both lists are only redrawn.
                monthAdapter.notifyDataSetChanged();
                personAdapter.notifyDataSetChanged();
                break;

            case 141:
                if (resultCode == RESULT_OK) {
                    Integer key;
                    if (familyEvent != null) {
                        // only an event of the shown month is listed here
                        int[] ymd = DateUtils.splitDate(familyEvent.date);
                        // Added at index 0 to match the newest-first order of the query; the
                        // adapter is refreshed even when the event belongs to another month.
                        if (ymd[1] == currentMonth && ymd[0] == currentYear) monthItems.add(0, familyEvent);
                        monthAdapter.notifyDataSetChanged();
                        dataChanged = true;
                    }
                    if (familyMember != null) {
                        key = familyMember.dbId;
                        // A person already in the map is not added again. A new one is added at
                        // index 0 and the list is then sorted, so its final position comes from
                        // PersonComparator.
                        if (!personMap.containsKey(key)) {
                            personMap.put(key, familyMember);
                            persons.add(0, familyMember);
                            Collections.sort(persons, new PersonComparator());
                            personAdapter.notifyDataSetChanged();
                            dataChanged = true;
                        }
                    }
                    if (dataChanged) {
                        // The progress indicator stays up until onResume dismisses it, because
                        // dataChanged is still true there.
                        ProgressHelper.show(this);
                        recalcTotals();
                    }
                }
                break;

            case 142:
                if (resultCode == RESULT_OK) {
                    // The removal applies only when the item screen returned OK with this boolean
                    // extra set to true; otherwise the item was edited.
                    if (data != null && data.getBooleanExtra("213885925", false)) {
                        removeItem(familyEvent);
                    } else {
                        // an edited amount: the persons are read again with their new totals
                        loadPersons();
                        // loadPersons does not refill the bottom bars; recalcTotals recounts and
                        // refreshes both the person bar and the month bar.
                        recalcTotals();
                        monthAdapter.notifyDataSetChanged();
                        personAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Inserts sample persons and items once, on first run
     */
    private void seedSampleData() {
        if (seedDataState == 0) {
            seedDataState = Preferences.getInt(10, 2);
            if (seedDataState != 1) {
                // 최초 데이터 삽입 - 한번만 실행
                int dateNumber;
                int typeIncome = ProStatus.todayDate;

                FamilyMember[] persons = new FamilyMember[5];
                String[] familyevt_names = ResourceHelper.getStringArray(ResourceIds.default_familyevt_names);
                for (int i = 0 ; i < 5 ; i++) {
                    persons[i] = new FamilyMember(familyevt_names[i]);
                    persons[i].insert();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -1);
                dateNumber = DateUtils.toDateNumber(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

                FamilyEvent familyEvent;

                familyEvent = new FamilyEvent();
                familyEvent.personId = persons[4].dbId;
                familyEvent.setDate(typeIncome, false);
                familyEvent.setTakeAmount(200000, false);
                familyEvent.setEventName(ResourceHelper.getString(ResourceIds3.word_monetary_gift), false);
                familyEvent.insert();
                persons[4].addTakeAmount(familyEvent.take, true);

                familyEvent = new FamilyEvent();
                familyEvent.personId = persons[3].dbId;
                familyEvent.setDate(dateNumber, false);
                familyEvent.setTakeAmount(70000, false);
                familyEvent.setEventName(ResourceHelper.getString(ResourceIds3.word_babyfirstbirthday), false);
                familyEvent.insert();
                persons[3].addTakeAmount(familyEvent.take, true);

                familyEvent = new FamilyEvent();
                familyEvent.personId = persons[2].dbId;
                familyEvent.setDate(dateNumber, false);
                familyEvent.setTakeAmount(50000, false);
                familyEvent.setEventName(ResourceHelper.getString(ResourceIds3.word_congratulatory_money), false);
                familyEvent.insert();
                persons[2].addTakeAmount(familyEvent.take, false);

                familyEvent = new FamilyEvent();
                familyEvent.personId = persons[2].dbId;
                familyEvent.setDate(typeIncome, false);
                familyEvent.setGiveAmount(100000, false);
                familyEvent.setEventName(ResourceHelper.getString(ResourceIds3.word_condolence_money), false);
                familyEvent.insert();
                persons[2].addGiveAmount(familyEvent.give, true);

                familyEvent = new FamilyEvent();
                familyEvent.personId = persons[1].dbId;
                familyEvent.setDate(typeIncome, false);
                familyEvent.setTakeAmount(250000, false);
                familyEvent.setEventName(ResourceHelper.getString(ResourceIds3.word_monetary_gift), false);
                familyEvent.insert();
                persons[1].addTakeAmount(familyEvent.take, false);

                familyEvent = new FamilyEvent();
                familyEvent.personId = persons[1].dbId;
                familyEvent.setDate(typeIncome, false);
                familyEvent.setGiveAmount(100000, false);
                familyEvent.setEventName(ResourceHelper.getString(ResourceIds3.word_condolence_money), false);
                familyEvent.insert();
                persons[1].addGiveAmount(familyEvent.give, true);

                familyEvent = new FamilyEvent();
                familyEvent.personId = persons[0].dbId;
                familyEvent.setDate(typeIncome, false);
                familyEvent.setGiveAmount(50000, false);
                familyEvent.setEventName(ResourceHelper.getString(ResourceIds3.word_condolence_money), false);
                familyEvent.insert();
                persons[0].addGiveAmount(familyEvent.give, true);

                Preferences.putInt(10, 1);
            }
        }
    }
}
