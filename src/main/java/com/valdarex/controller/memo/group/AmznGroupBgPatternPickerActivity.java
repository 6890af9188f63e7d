/*
 * Shows a list of background patterns and returns the user's choice to the caller. Picking row n
 * finishes with RESULT_OK and the extra "bgpatternIndex" set to n. The title button or Back
 * finishes with RESULT_CANCELED. onCreate stacks the title bar, a loading view and the list into
 * one vertical root layout. onDestroy releases each of these along with the adapter.
 */
package com.valdarex.controller.memo.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valdarex.extern.util.DialogUtil;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.control.wrapper.TitleBar;
import com.valdarex.view.control.wrapper.TitleBarListener;

public class AmznGroupBgPatternPickerActivity extends Activity implements OnItemClickListener, TitleBarListener {

	private LinearLayout root;
	
	private TitleBar titleBar;
	
	private View loadingView;
	
	private ListView listView;
	
	private BgPatternAdapter adapter;
	
	/**
	 * A negative index means cancel. Otherwise the index is returned; tapping the third row, for
	 * example, passes 2.
	 */
	private void finishWithResult(int selectedIndex) {
		loadingView = DialogUtil.release(loadingView);
		if (selectedIndex >= 0) {
			// Reuses the launching intent as the result data, so the caller gets its own extras
			// back together with the index.
			Intent data = getIntent();
			data.putExtra("bgpatternIndex", selectedIndex);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
	
	/**
	 * 상단 제목바를 생성한다.
	 */
	protected void setupTitle() {
		titleBar = TitleBar.create(this, root, ResourceIds3.group_bgpatternpicker_title);
	}
	
	@Override
	public void onTitleButtonClick(int id) {
		finishWithResult(-1);
	}
	
	/**
	 * 배경 패턴 목록을 설정한다.
	 */
	protected void setupListView() {
		adapter = new BgPatternAdapter(this);
		listView = new ListView(this);
        listView.setDivider(new ColorDrawable(Color.BLACK));
        listView.setDividerHeight(DisplayUtils.strokeScale);
        listView.setSelector(Drawables.shape_selected_list1);
        listView.setOnItemClickListener(this);
        listView.setDrawSelectorOnTop(true);
        listView.setAdapter(adapter);
		root.addView(listView);
	}
	
	@Override
	public void onBackPressed() {
		// Sets RESULT_CANCELED and finishes before the default Back handling runs.
		finishWithResult(-1);
		super.onBackPressed();
	}
    
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        root = ToastUtil.createLinearLayout(this, 1, -1);
        setupTitle();
        // Attaches the loading view to root after the title bar and before the list, so it takes
        // its place between them.
        loadingView = DialogUtil.attach(this, root, null, 0, 0, false);
        setupListView();
        setContentView(root);
    }
    
    @Override
    protected void onDestroy() {
    	if (loadingView != null)
    		loadingView = DialogUtil.release(loadingView);
    	root = (LinearLayout)BitmapRecycler.releaseLayout(root);
    	titleBar.release();
    	titleBar = null;
    	listView = BitmapRecycler.releaseListView(listView);
    	adapter.release();
    	adapter = null;
    	super.onDestroy();
    }

	/**
	 * The row position is used directly as the pattern index, so it relies on the adapter's row
	 * order.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		finishWithResult(position);
	}
}
