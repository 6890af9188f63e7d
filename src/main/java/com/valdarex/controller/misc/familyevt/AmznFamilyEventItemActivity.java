package com.valdarex.controller.misc.familyevt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.HangulFormatter;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.h.familyevent.FamilyEvent;
import com.valdarex.model.h.familyevent.FamilyMember;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.control.dialog.CalendarType;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.dialog.LunarDatePickerDialog;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Screen for entering a new family event or editing an existing one. Objects go in and out through
 * static fields instead of the Intent: start() fills the pending fields, onCreate() takes them,
 * and callers collect the outcome once through takeResultEvent()/takeResultMember().
 */
public class AmznFamilyEventItemActivity extends AmznBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {
	
	// Mode
	private static final int MODE_NEW							= 0;
	private static final int MODE_UPDATE						= 1;
	
	// Request code
	private static final int REQ_START_NEW_ITEM					= 141;
	/**
	 * Equals 142, so the caller can tell an update result from a new-item result (141) by request
	 * code alone.
	 */
	private static final int REQ_START_UPDATE_ITEM				= REQ_START_NEW_ITEM + MODE_UPDATE;
	
	// Intent Data
	private static final String INTENT_DATA_MODE_ID			    = "213885921";								// 생성, 수정 구분
	private static final String INTENT_DATA_INIT_YEAR_ID		= "213885922";								// 초기 입력 날짜 년 정보
	private static final String INTENT_DATA_INIT_MONTH_ID		= "213885923";								// 초기 입력 날짜 월 정보
	private static final String INTENT_DATA_MEMBER_HIDE_ID		= "213885924";								// 멤버 정보 숨김 여부
	
	// 지정된 값
	private static FamilyMember pendingMember;
	private static FamilyEvent pendingEvent;
	/**
	 * Set only after a successful save, and cleared by take*() or onDestroy().
	 */
	static FamilyMember resultMember;
	static FamilyEvent resultEvent;
	
	private int mode; // 새 이벤트 입력은 MODE_NEW, 기존 이벤트 수정은 MODE_UPDATE
	
	// 입력될 가문 Member 정보 및 Event 정보 object
	FamilyMember member;        // 가문 Member 정보
	FamilyEvent event;          // 가문 Event 정보
	
	// View Layer
	private LinearLayout root;
	
	private EditText nameEdit;
	private boolean nameHidden;
	private TextView dateText;
	private Spinner kindSpinner;
	private EditText moneyEdit;
	private TextView moneyHangulText;
	private EditText contentEdit;
	
	/**
	 * Holds {year, month, day}; never null once onCreate() has finished.
	 */
	int[] date;
	
	public static void start(Activity activity) {
		AmznFamilyEventItemActivity.start(activity, null, null, 0, 0, false);
	}
	
	public static void start(Activity activity, final int initYear, final int initMonth) {
		AmznFamilyEventItemActivity.start(activity, null, null, initYear, initMonth, false);
	}
	
	public static void start(Activity activity, final FamilyMember member, final FamilyEvent event) {
		AmznFamilyEventItemActivity.start(activity, member, event, 0, 0, false);
	}
	
	/**
	 * A null event selects MODE_NEW; a non-null event selects MODE_UPDATE. The member may be given
	 * in either mode.
	 */
	public static void start(Activity activity, final FamilyMember member, final FamilyEvent event, final int initYear, final int initMonth, final boolean memberHide) {
		// 지정된 값 변경
		AmznFamilyEventItemActivity.pendingMember = member;
		AmznFamilyEventItemActivity.pendingEvent = event;
		
		// 변수 초기화
		final int mode; // 새 이벤트 입력은 MODE_NEW, 기존 이벤트 수정은 MODE_UPDATE
		final int requestCode;
		
		if (AmznFamilyEventItemActivity.pendingEvent == null) {
			// 입력할때
			mode = AmznFamilyEventItemActivity.MODE_NEW;
			requestCode = AmznFamilyEventItemActivity.REQ_START_NEW_ITEM;
		} else {
			// 수정할때
			mode = AmznFamilyEventItemActivity.MODE_UPDATE;
			requestCode = AmznFamilyEventItemActivity.REQ_START_UPDATE_ITEM;
		}
		
		final Intent intent = new Intent(activity, AmznFamilyEventItemActivity.class);
		intent.putExtra(AmznFamilyEventItemActivity.INTENT_DATA_MODE_ID, mode);
		intent.putExtra(AmznFamilyEventItemActivity.INTENT_DATA_MEMBER_HIDE_ID, memberHide);
		
		// Values of 0 or less are not sent, so onCreate() reads them as 0 and falls back to
		// today's date.
		if (initYear > 0) {
			intent.putExtra(AmznFamilyEventItemActivity.INTENT_DATA_INIT_YEAR_ID, initYear);
		}
		
		if (initMonth > 0) {
			intent.putExtra(AmznFamilyEventItemActivity.INTENT_DATA_INIT_MONTH_ID, initMonth);
		}
		
		// Activity 이동
		ActivityLauncher.startForResult(activity, intent, requestCode, com.valdarex.resources.AnimRes.calendar_left_in, com.valdarex.resources.AnimRes.activity_hold);
	}
	
	/**
	 * Returns the saved event once; a second call returns null until another save.
	 */
	public static FamilyEvent takeResultEvent() {
		final FamilyEvent ret = AmznFamilyEventItemActivity.resultEvent;
		
		// 값이 회수되면 null 초기화
		AmznFamilyEventItemActivity.resultEvent = null;
		
		return ret;
	}
	
	public static FamilyMember takeResultMember() {
		final FamilyMember ret = AmznFamilyEventItemActivity.resultMember;
		
		// 값이 회수되면 null 초기화
		AmznFamilyEventItemActivity.resultMember = null;
		
		return ret;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(com.valdarex.resources.LayoutResources.familyevt_item_activity);
		
		if (aborted) {
			return;
		}
		
		root = findViewById(com.valdarex.resources.ViewIds.lytMainRoot);
		
		// 전환시 멤버 상태
		final Intent intent = getIntent();
        // If the mode extra is missing, the screen is treated as a new entry.
        mode = intent.getIntExtra(AmznFamilyEventItemActivity.INTENT_DATA_MODE_ID, AmznFamilyEventItemActivity.MODE_NEW);
		final int initYear = intent.getIntExtra(AmznFamilyEventItemActivity.INTENT_DATA_INIT_YEAR_ID, 0);
		final int initMonth = intent.getIntExtra(AmznFamilyEventItemActivity.INTENT_DATA_INIT_MONTH_ID, 0);
		nameHidden = intent.getBooleanExtra(AmznFamilyEventItemActivity.INTENT_DATA_MEMBER_HIDE_ID, false);
		
		// 최종 결과물
		event = pendingEvent;
		AmznFamilyEventItemActivity.pendingEvent = null;
		member = pendingMember;
		AmznFamilyEventItemActivity.pendingMember = null;
		
		// setup toolbar
		setupToolbar();
		
		// member 정보가 있고 nameHidden 가 true 일때 이름 수정하지 못하게 수정
		if (member != null && nameHidden) {
			LinearLayout nameLyt = this.findViewById(com.valdarex.resources.ViewIds.lytName);
			nameLyt.setVisibility(View.GONE);
		} else {
			// 입력 이름
			nameEdit = this.findViewById(com.valdarex.resources.ViewIds.edtName);
			nameEdit.setOnEditorActionListener(this);
			if (member != null) {
				nameEdit.setText(member.name);
			}
		}
		
		// 입력 날짜
		dateText = this.findViewById(com.valdarex.resources.ViewIds.txtDate);
		
		// date 초기값 설정
		date = event != null ? DateUtils.parseDate(event.date) : null;
		
		// 만약 날짜가 없을 경우 초기값 설정
		if (date == null) {
			// Both parts are required; a year with no month falls back to today.
			if (initYear == 0 || initMonth == 0) {
				// 오늘 날짜를 기본값으로 설정
				date = new int[] { ProStatus.todayYear, ProStatus.todayMonth, ProStatus.todayDay };
			} else {
				// 전환받을 byIntent 정보를 기본값으로 설정
				date = new int[] { initYear, initMonth, Math.min(ProStatus.todayDay, CalendarUtils.getMaxDay(initYear, initMonth)) };
			}
		}
		
		showDateText();
		
		// 입력 수입, 지출
		kindSpinner = findViewById(com.valdarex.resources.ViewIds.spnKind);
		
		// 입력 금액 단위
		final TextView unitTextF = findViewById(com.valdarex.resources.ViewIds.txtFrontMoneyUnit);
		final TextView unitTextB = findViewById(com.valdarex.resources.ViewIds.txtBackMoneyUnit);
		
		unitTextB.setVisibility(View.INVISIBLE);
		unitTextF.setText(CurrencyFormat.unit);
		
		// 입력 금액
		moneyEdit = findViewById(com.valdarex.resources.ViewIds.edtMoney);
		moneyEdit.setOnEditorActionListener(this);
		
		// 금액 한글 표시자
		if (ResourceHelper.isKoreanLocale()) {
			moneyHangulText = findViewById(com.valdarex.resources.ViewIds.txtMoneyHangulFmt);
			moneyHangulText.setVisibility(View.VISIBLE);
			
			moneyEdit.addTextChangedListener(new MoneyWatcher(this));
		}
		
		// 입력 내용
		contentEdit = findViewById(com.valdarex.resources.ViewIds.edtContent);
		contentEdit.setOnEditorActionListener(this);
		
		// 기존 입력 정보
		if (event != null) {
			// 입력 금액
			double money = 0;
			// An event with a positive expense opens with spinner position 1 (expense); otherwise
			// position 0 shows the income.
			if (event.give > 0) {
				kindSpinner.setSelection(1);
				money = event.give;
			} else {
				money = event.take;
			}
			
			// 금액 한글 변환, 표시
			showAmount(money);
			
			// 입력 내용
			if (event.content != null) {
				contentEdit.setText(event.content);
			}
			
			// 기존 입력 정보 삭제 버튼
			final Button deleteBtn = this.findViewById(com.valdarex.resources.ViewIds.btnDelete);
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(this);
		}
		
		// 포커스 설정
		final EditText[] comps;
		// nameEdit is null when the name row is hidden, so it is left out of the registered
		// inputs.
		if (nameEdit != null) {
			comps = new EditText[] { nameEdit, moneyEdit, contentEdit };
		} else {
			comps = new EditText[] { moneyEdit, contentEdit };
		}
		
		registerEditTexts(root, comps);
		
		// 하단 바 설정
		this.setupBottomBar(com.valdarex.resources.ResourceIds3.word_cancel, com.valdarex.resources.ResourceIds3.word_ok);
		
		AdHelper.showBanner(this, com.valdarex.resources.ViewIds.adBanner);
		
		// Focus 설정
		if (mode == AmznFamilyEventItemActivity.MODE_NEW && nameEdit != null) {
			nameEdit.requestFocus();
		} else if (event != null) {
			DateUtils.showKeyboard(this, moneyEdit);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (aborted) {
			return;
		}
	}
	
	@Override
	protected void submitInput() {
		super.submitInput();
		
		// Confirming through the shared submit path reformats the typed amount in the same way as
		// pressing Done.
		onEditorAction(moneyEdit, EditorInfo.IME_ACTION_DONE, null);
	}
	
	// 해당 금액 우측 한글 표시
	private void showAmount(double money) {
		moneyEdit.setText(CurrencyFormat.format(money));
		// The Hangul text is built from the truncated whole amount.
		showHangulAmount((long) money);
	}
	
	// 해당 액수 한글 표시
	void showHangulAmount(double money) {
		// 금액 한글 변환, 표시
		if (moneyHangulText != null) {
			String hangulAmount = HangulFormatter.format((long) money);
			
			if (!TextUtils.isEmpty(hangulAmount)) {
				hangulAmount += " 원";
				moneyHangulText.setText(hangulAmount);
			} else {
				moneyHangulText.setText(null);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// 현재 활동중인 activity 의 이동시처리
		if (!aborted && (appManager != null && appManager.getCurrentActivity() == this)) {
			overridePendingTransition(com.valdarex.resources.AnimRes.activity_hold, com.valdarex.resources.AnimRes.calendar_right_out);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears all static handoff fields, including any result that was not yet taken; on rotation
		// the pending ones keep this screen's event and member for the recreated screen.
		AmznFamilyEventItemActivity.resultEvent = null;
		AmznFamilyEventItemActivity.pendingEvent = isChangingConfigurations() ? event : null;
		AmznFamilyEventItemActivity.resultMember = null;
		AmznFamilyEventItemActivity.pendingMember = isChangingConfigurations() ? member : null;
		nameHidden = false;
		
		super.onDestroy();
	}
	
	final void showDateText() {
		// Narrow screens (480 px or less) use date format 7; wider screens use format 16.
		if (DisplayUtils.screenWidth <= 480) {
			dateText.setText(DateUtils.formatDate(date[0],date[1],date[2],7));
		} else {
			dateText.setText(DateUtils.formatDate(date[0],date[1],date[2],16));
		}
	}
	
	private void setupToolbar() {
		// 만약 member 가 입력되어 있을경우 toolbar title 은 member 의 이름이 된다.
		final String title = member != null ? member.name : ResourceHelper.getString(com.valdarex.resources.ResourceIds3.word_misc_familyevent_title);
		
		// 공통 함수 이용
		titleBar
				= ToolbarWrapper.create(this, this, root, title, com.valdarex.resources.Drawables.ic_arrow_back_black_48dp, 0, 0, com.valdarex.resources.Drawables.ic_check_black_48dp);
	}
	
	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		boolean ret = false;
		
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// Commas are removed before parsing, so "1,234" becomes 1234 and is shown again
			// formatted. Text that cannot be parsed becomes 0.
			if (moneyEdit == v) {
				final String oldMoney = DateUtils.getText(moneyEdit);
				final String newMoney = oldMoney != null ? oldMoney.replace(",", "") : oldMoney;
				final double newAmount = DateUtils.parseDouble(newMoney, 0.0);
				
				showAmount(newAmount);
			}
			
			// 키 입력으로 Done 동작을 하였을 경우 키패드를 닫도록 처리한다.
			if (event != null && v instanceof EditText) {
				// key pressed 로 발생된 ActionDone 이면
				final EditText edit = (EditText) v;
				DateUtils.hideKeyboard((Context) this, edit);
			}
			
			ret = true;
		}
		
		return ret;
	}
	
	@Override
	public void onClick(final View view) {
		// 변수 초기화
		final int viewId = view.getId();
		
		if (viewId == com.valdarex.resources.ViewIds.txtDate) {
			// 날짜 선택시
			final LunarDatePickerDialog dateDlg = new LunarDatePickerDialog(this, CalendarType.Solar, date[0], date[1], date[2]);
			dateDlg.showWithListener(new ColorPickListener(this, dateDlg));
		} else if (viewId == com.valdarex.resources.ViewIds.btnDelete) {
			// 기존 입력 정보 삭제 버튼 클릭시
			DialogHelper.showConfirm(this, com.valdarex.resources.ResourceIds3.msg_delete_confirm, new ConfirmRelaunchListener(this));
		} else if (viewId == com.valdarex.resources.ViewIds.imgTitBarLeft || viewId == com.valdarex.resources.ViewIds.imgTitBarRight) {
			onBarAction(viewId);
		} else if (viewId == com.valdarex.resources.ViewIds.btnBottomNegative) {
			onBarAction(com.valdarex.resources.ViewIds.imgTitBarLeft);
		} else if (viewId == com.valdarex.resources.ViewIds.btnBottomPositive) {
			onBarAction(com.valdarex.resources.ViewIds.imgTitBarRight);
		}
	}
	
	@Override
	protected void onBarAction(final int resId) {
		if (resId == com.valdarex.resources.ViewIds.imgTitBarRight || resId == com.valdarex.resources.ViewIds.btnBottomPositive) {
			// 입력 버튼 클릭시
			final boolean saved = mode == AmznFamilyEventItemActivity.MODE_NEW ? saveNewEvent() : updateEvent();
			
			// The results are published only after a save succeeds; a failed validation keeps the
			// screen open.
			if (saved) {
				AmznFamilyEventItemActivity.resultEvent = event;
				AmznFamilyEventItemActivity.resultMember = member;
				
				if (isSoftInputShown()) {
					// When the soft keyboard is showing, finishing is delayed by 500 ms.
					root.postDelayed(new ResultRunnable(this), 500);
				} else {
					finishWithResult((Intent) null);
				}
			}
		} else {
			if (isSoftInputShown()) {
				root.postDelayed(new RefreshRunnable(this), 500);
			} else {
				cancelAndFinish();
			}
		}
	}
	
	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long viewId) {
		if (parent.getId() == com.valdarex.resources.ViewIds.spnKind) {
			// 입력인지 지출인지 결정하는 spinner 클릭시
		}
	}
	
	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	
	}
	
	private boolean saveNewEvent() {
		boolean ret = false;
		
		// 변수 초기화
		String name = null;
		
		// With the name row hidden, the given member's name is used. If there is no member either,
		// the name stays null and the save is refused.
		if (nameEdit != null) {
			name = DateUtils.getText(nameEdit);
		} else {
			// member 가 입력되어 있으면 member 의 이름으로 지정
			if (member != null) {
				name = member.name;
			}
		}
		
		// 입력된 이름 체크
		if (name == null) {
			showToast(com.valdarex.resources.ResourceIds3.msg_input_name);
		} else {
			// 입력된 돈 체크
			int money = 0;
			String msg = null;
			
			final String strMoney = DateUtils.getText(moneyEdit);
			final String newStrMoney = strMoney != null ? strMoney.replace(",", "") : null;
			final long longMoney = DateUtils.parseLong(newStrMoney, 0L);
			
			// 몇가지 체크 수행
			if (longMoney > Integer.MAX_VALUE || longMoney < 0) {
				// 금액 범위 초과
				msg = ResourceHelper.getString(com.valdarex.resources.ResourceIds3.msg_exceed_input_range) + String.format("\n %s\n(1 ~ %d)", newStrMoney, Integer.MAX_VALUE);
			} else {
				// 금액 범위는 체크하였으니 해당 값으로 set
				if (longMoney != 0) {
					// The value is already within int range here, so parsing it as an int keeps
					// the same number.
					money = newStrMoney != null ? DateUtils.parseInt(newStrMoney, 0) : 0;
					// 금액이 0일경우 체크
					if (money <= 0) {
						msg = ResourceHelper.getString(com.valdarex.resources.ResourceIds3.msg_empty_item_confirm);
					}
				} else {
					// 금액이 0일경우 체크
					msg = ResourceHelper.getString(com.valdarex.resources.ResourceIds3.msg_empty_item_confirm);
				}
			}
			
			// 체크를 통과하면 event 를 생성, 아니면 에러 메시지 보여줌
			if (msg == null) {
				// 새로운 가문 객체 생성
				event = new FamilyEvent();
				
				// 날짜 정보 설정
                event.setDate(DateUtils.toDateString(date[0], date[1], date[2]), false);  // 이벤트의 입력된 날짜
				
				// 입력 내용 설정
                event.setContent(DateUtils.getText(contentEdit), false); // 이벤트 입력 내용
				
				// 입력 또는 지출금액 설정
				if (kindSpinner.getSelectedItemPosition() == 0) {
					// 입력인 경우
                    event.setIncome(money, false);  // 입력 금액 설정
                } else {
                    // 지출인 경우
					event.setExpense(money, false);  // 지출 금액 설정
				}
				
				// name 으로 member 가 있는지 체크
				FamilyMember tmp = null, result = null;
				
				// 입력된 가문 member 리스트
				final ArrayList<FamilyMember> family = (ArrayList<FamilyMember>) appManager.getExtra("58159742401", null);
				
				// 입력된 가문 member 리스트를 통해 이름이 같은지 체크
				for (final Iterator<FamilyMember> it = family.iterator(); it.hasNext();) {
					tmp = it.next();
					
					// member 객체의 이름과 name 을 비교
					if (DateUtils.stringEquals(tmp.name, name, false)) {
						result = tmp;
						break;
					}
				}
				
				// 동명의 member 가 없으면 새 객체 생성
				if (result == null) {
					// A new member starts with this event's totals and is saved first so that its
					// id exists. If that save fails, memberId is left unset but the event is still
					// saved.
					member = new FamilyMember(name, event.give, event.take);
					
					// family member 객체 생성이 되면 member id를 설정한다.
					if (member.save()) {
						event.personId = member.dbId;
					}
				} else {
					member = result;
					// The member is updated through addEvent() before memberId is assigned.
					member.addEvent(event, true);
					
					// 입력된 가문 member 객체가 있으면 member id 를 설정한다.
					event.personId = result.dbId;
				}
				
				// 가문 이벤트 객체를 저장한다.
				ret = event.save();
			} else {
				showError(msg);
			}
		}
		
		return ret;
	}
	
	/**
	 * Applies the edits to the event already passed in; the event must not be null here.
	 */
	protected boolean updateEvent() {
		boolean ret = false;
		
		// 변수 초기화
		String name = DateUtils.getText(nameEdit);
		
		// 입력된 이름 체크
		if (nameEdit != null && name == null) {
			showToast(com.valdarex.resources.ResourceIds3.msg_input_name);
		} else {
			// 입력된 돈 체크
			int money = 0;
			String msg = null;
			
			final String strMoney = DateUtils.getText(moneyEdit);
			final String newStrMoney = strMoney != null ? strMoney.replace(",", "") : null;
			final long longMoney = DateUtils.parseLong(newStrMoney, 0L);
			
			// 몇가지 체크 수행
			if (longMoney > Integer.MAX_VALUE || longMoney < 0) {
				// 금액 범위 초과
				msg = ResourceHelper.getString(com.valdarex.resources.ResourceIds3.msg_exceed_input_range) + String.format("\n %s\n(1 ~ %d)", newStrMoney, Integer.MAX_VALUE);
			} else {
				// 금액 범위는 체크하였으니 해당 값으로 set
				if (longMoney != 0) {
					money = newStrMoney != null ? DateUtils.parseInt(newStrMoney, 0) : 0;
					// 금액이 0일경우 체크
					if (money <= 0) {
						msg = ResourceHelper.getString(com.valdarex.resources.ResourceIds3.msg_empty_item_confirm);
					}
				} else {
					// 금액이 0일경우 체크
					msg = ResourceHelper.getString(com.valdarex.resources.ResourceIds3.msg_empty_item_confirm);
				}
			}
			
			// 체크를 통과하면 event 를 수정, 아니면 에러 메시지 보여줌
			if (msg != null) {
				showError(msg);
			} else {
				int inMoney = 0, outMoney = 0;
				
				// The side that is not selected is zeroed, so switching between income and expense
				// clears the old amount.
				if (kindSpinner.getSelectedItemPosition() == 0) {
					// 입력인 경우
					inMoney = money;
				} else {
					// 지출인 경우
					outMoney = money;
				}
				
				// 금액이 다르면 수정해준다. member의 합계에서 이전 금액을 빼고 저장 후 새 금액을 더한다.
				if (member != null) member.removeEvent(event, false);
				if (event.take != inMoney) {
					event.setIncome(inMoney, false);
				}
				
				if (event.give != outMoney) {
					event.setExpense(outMoney, false);
				}
				
				// 내용 설정
                event.setContent(DateUtils.getText(contentEdit), false);
				
				// 날짜 설정
                event.setDate(DateUtils.toDateString(date[0], date[1], date[2]), false);
				
				// 수정된 이벤트 객체를 저장한다.
				event.save();
				if (member != null) member.addEvent(event, true);
				
				// member가 존재하면, 수정된 이름을 저장한다.
				if (member != null && name != null) {
					// The member is renamed only when a visible name field supplied a value.
					member.setName(name, true);
				}
				
				ret = true;
			}
		}
		
		return ret;
	}
}
