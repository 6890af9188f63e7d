/*
 * Contact form screen: a title bar with cancel and OK buttons sits above an inflated form with an
 * email field and a message field. onCreate builds the root layout, then the title bar, then the
 * form, and only then sets the content view, because both builders attach to rootLayout. OK
 * validates both fields, then either saves a draft when offline or shows progress and starts a
 * BitmapCache thread. A draft saved in Preferences refills the fields the next time the form is
 * built.
 */
package com.valdarex.controller.config;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valdarex.resources.Drawables;
import com.valdarex.resources.ViewIds;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.DialogState;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.view.control.dialog.AlertUtil;
import com.valdarex.view.control.wrapper.TitleBarListener;
import com.valdarex.R;

public class AmznContactUsActivity extends Activity
	implements DialogInterface.OnClickListener, TitleBarListener {
	
	/**
	 * Title bar button ids; onToolbarButton treats any id other than okButtonId as cancel.
	 */
	private final int cancelButtonId = 1;
	private final int okButtonId = 2;
	/**
	 * Dialog id that onClick compares with DialogState.current; it shares the value 1 with
	 * cancelButtonId, but the two are checked in separate places.
	 */
	private final int closeDialogId =  1;

	/**
	 * Static reference to the live activity; it is set on construction, overwritten by each new
	 * instance and cleared in onDestroy.
	 */
	protected static AmznContactUsActivity instance;
	protected LinearLayout rootLayout;
	protected com.valdarex.view.control.wrapper.TitleBar toolbar;
	protected LinearLayout formLayout;
	protected EditText emailEdit;
	protected EditText contentEdit;

	/**
	 * Texts last read from the fields or restored from a draft; null means nothing was entered or
	 * stored.
	 */
	protected String emailValue;
	protected String contentValue;
	
	public AmznContactUsActivity() {
		super();
		instance = this;
	}
	
	protected void buildToolbar() {
		toolbar = new com.valdarex.view.control.wrapper.TitleBar(this, ResourceIds3.config_about_contact);
		toolbar.addButton(cancelButtonId);
		toolbar.addIconButton(okButtonId, R.drawable.title_navigate_icon_ok);
		toolbar.attachTo(rootLayout);
	}
	
	@Override
	public void onToolbarButton(int index) {
		// The checks run in order (missing email, missing content, no network), so only the first
		// failing one shows a message; the "target" placeholder in the message template is
		// replaced with the field name.
		if (index == okButtonId) {
			// 전송
			emailValue = DateUtils.getText(emailEdit);
			// The checks below treat a null from DateUtils.getText as "not entered".
			contentValue = DateUtils.getText(contentEdit);
			// 이메일 주소 미입력
			if (emailValue == null) AlertUtil.showMessage(this, ResourceHelper.getString(ResourceIds3.msg_plz_enter_target).replace("target", ResourceHelper.getString(ResourceIds3.word_email)));
			// 내용 미입력
			else if (contentValue == null) AlertUtil.showMessage(this, ResourceHelper.getString(ResourceIds3.msg_plz_enter_target).replace("target", ResourceHelper.getString(ResourceIds3.word_content)));
			// 네트워크 미접속
			else if (DateUtils.getNetworkType(this) == 0) {
				// A network type of 0 counts as offline: the user is told to retry, and the
				// dialog's button finishes the activity through onClick, while the entered text is
				// kept for buildForm to restore.
				AlertUtil.showDialog(this, closeDialogId, ResourceIds3.word_notice, ResourceHelper.getString(ResourceIds3.msg_not_connected_network) +"\n"+ ResourceHelper.getString(ResourceIds3.msg_plz_try_again), ResourceIds3.word_ok, this);
				// 문의 내용 저장
				Preferences.putString("contactus_email", emailValue, false);
				Preferences.putString("contactus_content", contentValue, true);
			}
			else {
				// 진행 표시 후 작업 스레드 시작
				ToastUtil.showProgress(this);
				// If the progress shown here is still visible when the activity ends, onDestroy
				// hides it.
				new BitmapCache(AmznContactUsActivity.this).start();
			}
		}
		// 취소
		else finish();
	}
	
	/**
	 * Fills each field from its stored draft. A missing email draft falls back to a fixed hint,
	 * and a missing content draft falls back to the optional "hinttext" intent extra, with no hint
	 * if that extra is absent. The assignments inside the conditions also load emailValue and
	 * contentValue.
	 */
	protected void buildForm() {
		formLayout = (LinearLayout) getLayoutInflater().inflate(LayoutResources.contactus_layout, null);
		// 회신받을 이메일 입력
		emailEdit = (EditText) formLayout.findViewById(ViewIds.contactus_email_edittext);
		if ((emailValue = Preferences.getString("contactus_email", null)) != null) {
			emailEdit.setText(emailValue);
		}
		else {
			emailEdit.setHint(ResourceIds3.contactus_mail_to_recv_answer);
		}
		// 문의 내용 입력
		contentEdit = (EditText) formLayout.findViewById(ViewIds.contactus_content_edittext);
		if ((contentValue = Preferences.getString("contactus_content", null)) != null) {
			contentEdit.setText(contentValue);
		}
		else {
			String hintMsg = getIntent().getStringExtra("hinttext");
			if (hintMsg != null) {
				contentEdit.setHint(hintMsg);
			}
		}
		// add to parent
		rootLayout.addView(formLayout, -1, -1);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button of any dialog sent to this listener closes the activity, but only while
		// DialogState.current equals closeDialogId.
		if (DialogState.current == closeDialogId) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// build root layout
		rootLayout = ToastUtil.createRootLayout(this, Drawables.bg_tile_pattern01);
		// toolbar gen.
		buildToolbar();
		// 폼 레이아웃
		buildForm();
		// set root view
		setContentView(rootLayout);
	}
	
	@Override
	protected void onDestroy() {
		// Releases views through BitmapRecycler and keeps its return values, then drops every
		// reference, including the static instance, before the base call. toolbar must not be
		// null, which holds once onCreate has run.
		ToastUtil.hideProgress();
		rootLayout = (LinearLayout) BitmapRecycler.releaseView(rootLayout);
		formLayout = (LinearLayout) BitmapRecycler.releaseView(formLayout);
		emailEdit = null;
		contentEdit = null;
		toolbar.release(); toolbar = null;
		contentValue = null;
		emailValue = null;
		instance = null;
		super.onDestroy();
	}

}
