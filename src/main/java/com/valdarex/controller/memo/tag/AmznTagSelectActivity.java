/*
 * Lets the user choose tags for a memo Group or a MemoSession target and returns the choice as a
 * string such as "[a][b]". The static start methods put the target in pending static fields, which
 * onCreate moves into instance fields and clears, so each launch uses them once. loadTags marks
 * the tags already assigned as checked, adds the remaining tags, and sorts all of them by name.
 * Row clicks update the row and set selectionChanged, and finishWithResult writes the selection to
 * the target or memo and sets the result, which is canceled when nothing changed or the close
 * button was used.
 */
package com.valdarex.controller.memo.tag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.group.Group;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.calendar2.Tag;
import com.valdarex.model.calendar2.TagRepository;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.CkyStickyListView;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.util.ArrayList;
import java.util.Collections;

public class AmznTagSelectActivity extends AmznBaseActivity
	implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static handoff fields; a start method must set them before the activity is created.
	 */
	private static Group pendingMemo;
	private static MemoSession pendingTarget;
	private static boolean pendingMultiSelect;

	private LinearLayout rootLayout;
	CkyStickyListView listView;
	TagSelectAdapter adapter;

	TagRepository tagRepo;
	private Group memo;
	ArrayList items;
	private MemoSession target;
	/** Tagging several memos from the memo list: the tags go to the database at once. */
	private boolean multiSelect;

	/**
	 * pendingMultiSelect = false라고 가정한다.
	 */
	public static void startForTarget(Activity activity, MemoSession target) {
		startForTargetMode(activity, target, false);
	}

	public static void startForTargetMode(Activity activity, MemoSession target, boolean multiSelect) {
		pendingTarget = target;
		pendingMultiSelect = multiSelect;
		// Request code 24; startDefault uses 26 and startForMemo with a Group uses 25.
		ActivityLauncher.startForResult(activity, AmznTagSelectActivity.class, 24);
	}

	public static void startDefault(Activity activity) {
		ActivityLauncher.startForResult(activity, AmznTagSelectActivity.class, 26);
	}

	/** Same as startDefault. */
	public static void startTagMode(Activity activity) {
		startDefault(activity);
	}

	public static void startForMemo(Activity activity, Group memo) {
		AmznTagSelectActivity.pendingMemo = memo;
		ActivityLauncher.startForResult(activity, AmznTagSelectActivity.class, 25);
	}

	/** Same as startForTarget: the tags of a memo in the editor or memo info screen (request 24). */
	public static void startForMemo(Activity activity, MemoSession target) {
		startForTarget(activity, target);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.tag_select_activity);

		//인스턴스 재생성시 처리하지 않는다(Activity 스택이 쌓임)
		if (!initialized) {
			rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);
			
			tagRepo = TagRepository.getInstance(this);

			// Each pending value is read and cleared, so a later launch without a start method
			// sees null.
			memo = pendingMemo;
			pendingMemo = null;

			target = pendingTarget;
			pendingTarget = null;
			
			// In multi-select mode selectionChanged starts true, so confirming without toggling
			// any row still applies the tags.
			selectionChanged = pendingMultiSelect;
			multiSelect = pendingMultiSelect;
			pendingMultiSelect = false;
			
			setupToolbar();	// 타이틀바를 초기화한다
			loadTags();		// 태그 목록을 로딩해 화면을 구성한다
			
			// 하단 버튼 설정
			setBottomButtons(ResourceIds3.word_close, ResourceIds3.word_ok);

			// 애드 서비스 로딩
			AdHelper.loadBanner(this, ViewIds.adBanner);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 타이틀바를 설정한다.
	 */
	private void setupToolbar() {
		toolbar = ToolbarWrapper.create(this,
			this, rootLayout, ResourceIds3.tagselect_title,
			Drawables.ic_arrow_back_black_48dp, 0, Drawables.ic_add_black_48dp, Drawables.ic_check_black_48dp);
	}

	/**
	 * 태그 정보를 로딩해 화면을 구성한다.
	 */
	private void loadTags() {
		// TagSelect에서는 무조건 list3만 보여준다
		ArrayList unassignedTags = tagRepo.loadOrderedTags();
		
		ArrayList assignedTags;
		// A target takes precedence; otherwise the memo's tags, or none, count as assigned.
		if (target != null) {
			assignedTags = target.getTagList();
		}
		else {
			assignedTags = new ArrayList();
			if (memo != null) {
				tagRepo.collectTags(memo.getTags(), assignedTags);
			}
		}

		items = new ArrayList();
		
		// 기존 태그를 먼저 입력한다
		if (assignedTags != null) {
			for (Tag tag : (ArrayList<Tag>) assignedTags) {
				items.add(new TagSelectItem(tag, true));
				// remove compares by equals, so a matching tag is not listed a second time as
				// unchecked.
				unassignedTags.remove(tag);
			}
		}
		
		// 나머지 태그를 추가한다
		for (Tag tag : (ArrayList<Tag>) unassignedTags) {
			items.add(new TagSelectItem(tag));
		}

		// 이름순 정렬을 수행한다
		Collections.sort(items, new TagNameComparator());

		listView = new CkyStickyListView(this);
		ToastUtil.setupListView(listView);
		listView.setOnItemClickListener(this);

		adapter = new TagSelectAdapter(this, items);
		listView.setAdapter(adapter);

		// Inserted as child 1 of rootLayout.
		rootLayout.addView(listView, 1, ToastUtil.createListLayoutParams());
	}

	public CkyStickyListView getListView() {
		return listView;
	}

	/**
	 * Decides whether finishWithResult saves anything.
	 */
	boolean selectionChanged;

	/**
	 * 조회가 종료되기 전에 변경된 태그 목록 저장을 수행한다.
	 */
	private void finishWithResult() {
		// An unchanged selection gives RESULT_CANCELED and nothing is saved; a changed one with no
		// tags checked gives RESULT_OK with no extra and passes null to the target or memo.
		if (selectionChanged) {
			String tags = saveSelectedTags();		// 선택된 태그들을 대상에 적용한다
			if (tags != null) {
				Intent data = new Intent();
				data.putExtra("7523738823", tags);
				setResult(RESULT_OK, data);
			}
			else {
				setResult(RESULT_OK);				
			}
		}
		else {
			setResult(RESULT_CANCELED);
		}
		
		finish();
	}

	private String saveSelectedTags() {
		StringBuilder buff = new StringBuilder();

		for (TagSelectItem item : (ArrayList<TagSelectItem>) items) {
			if (item.checked) {
				Tag tag = item.tag;
				// Only tags with a positive id are written: checked a (id 3) and b (id 0) give
				// "[a]".
				if (tag.id > 0) {
					buff.append('[').append(tag.name).append(']');
				}
			}
		}

		String result = null;
		if (buff.length() > 0) {
			result = buff.toString();			
		}

		// memo에만 설정하는게 아니다
		if (target != null) {
			// The target is preferred over the memo and also receives the multiSelect flag.
			target.applyTags(result, multiSelect);
		}
		else if (memo != null) {
			memo.setTags(result);
		}

		return result;
	}

	// Activity
	@Override
	public void onBackPressed() {
		// Back saves the same way as the confirm button.
		finishWithResult();
	}

	// View.OnClickListener
	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == ViewIds.btnBottomNegative) {
			onTitleBarClick(ViewIds.imgTitBarLeft);
		}
		else if (id == ViewIds.btnBottomPositive) {
			onTitleBarClick(ViewIds.imgTitBarRight);
		}
		else {	// imgTitBarLeft, imgTitBarRight
			onTitleBarClick(id);
		}
	}

	// BaseActivity
	@Override
	protected void onTitleBarClick(int senderId) {
		if (senderId == ViewIds.imgTitBarLeft) {
			// The close path clears the flag, so the result is canceled even after changes.
			selectionChanged = false;
			finishWithResult();
		}
		else if (senderId == ViewIds.imgTitBarRight) {
			finishWithResult();
		}
		else if (senderId == ViewIds.imgTitBarRightIn) {
			(new MaterialDialog.Builder(this))
				.title(ResourceIds3.taglist_input_title)
				.content(ResourceIds3.taglist_input_message)
				.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
				.input("", "", new NewTagInputCallback(this))
				.show();
		}
	}
	
	// OnItemClickListener
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The clicked row is rebound through its view holder, and any click counts as a change.
		adapter.bindRow((TagSelectViewHolder) view.getTag(), true);
		selectionChanged = true;
	}
}
