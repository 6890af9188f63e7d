package com.valdarex.controller.memo.submemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.i.b.d.alarm.TodoCategory;
import com.valdarex.model.i.b.d.alarm.TodoCtgSelection;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.control.wrapper.ToolbarWrapper;
import com.valdarex.view.note.memo.submemo.TodoMemoEditView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Hiển thị danh sách TodoCategory.
 * 
 * Trả về RESULT_OK khi người dùng xác nhận, nếu không trả về RESULT_CANCELED.
 */

public class AmznTodoCtgActivity extends AmznBaseActivity 
implements View.OnClickListener, 
           ListView.OnItemClickListener, 
           ListView.OnItemLongClickListener {
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// UI control
	/////////////////////////////////////////////////////////////////////////////////////////

	// MainView
	private LinearLayout rootLayout;
	
	// List items
    ListView listView;
    /**
     * Built in loadItems from the items list; toggling a row through the adapter changes the
     * CategoryItem that saveSelection later reads.
     */
    CategoryListAdapter adapter;
	CategoryComparator comparator = new CategoryComparator();
	/**
	 * Holds CategoryItem objects in display order; cleared and set to null in onDestroy, so
	 * saveSelection treats null the same as an empty list.
	 */
	ArrayList items;
	CategoryItem selectedItem;
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// Variables
	/////////////////////////////////////////////////////////////////////////////////////////

	boolean itemChanged;			// Cờ xác định người dùng có thay đổi trạng thái các listItems hay không
	
    // Target summary item (khởi đầu)
	private TodoCtgSelection selection;
	private TodoMemoEditView editor;
	
	/**
	 * Hands the editor from open() to onCreate, since the editor object cannot travel in the
	 * Intent; it is cleared as soon as it is read.
	 */
	private static TodoMemoEditView pendingEditor;
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// Khởi động activity
	/////////////////////////////////////////////////////////////////////////////////////////
	
	public static void open(final Activity activity, final TodoMemoEditView todoEditor) {
		// Must be set before the activity starts, because onCreate reads it and then clears it.
		AmznTodoCtgActivity.pendingEditor = todoEditor;
        Intent intent = new Intent(activity, AmznTodoCtgActivity.class);
        // Result code 546 identifies this screen to the calling activity's result handler.
        ActivityLauncher.startForResult(activity, intent, 546);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// CallBack
	/////////////////////////////////////////////////////////////////////////////////////////
	
	// Phương thức khởi tạo của activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Thiết lập layout
    	setContentView(LayoutResources.todoctg_list_activity);
        if (skipInit) {
        	// Bỏ qua việc khởi tạo
        	return;
        }
        
        // Khởi tạo các tham số ban đầu
        rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);
        // Taking the editor and clearing the static field at once keeps a second open from reusing
        // a stale editor.
        this.editor = AmznTodoCtgActivity.pendingEditor;
        AmznTodoCtgActivity.pendingEditor = null;
        // Relies on pendingEditor having been set by open(); an activity created any other way has
        // a null editor here and fails.
        this.selection = editor.getTodoItem();
        
        // Khởi tạo toolbar
        initToolbar();
        
        // Load dữ liệu
        loadItems();
        
        // Hiển thị banner quảng cáo
        AdHelper.attachBanner(this, ViewIds.adBanner);
	}
    
    // Phương thức hủy bỏ của activity
    @Override
    protected void onDestroy() {
    	if (items != null) {
    		items.clear();
    		items = null;
    	}
    	TodoCategory.clearCache();
    	// Clears the handoff again in case onCreate returned early through skipInit and never
    	// consumed it.
    	AmznTodoCtgActivity.pendingEditor = null;
    	super.onDestroy();
    }
	
    /////////////////////////////////////////////////////////////////////////////////////////
	// Phương thức
    /////////////////////////////////////////////////////////////////////////////////////////
    
    // Khởi tạo toolbar
 	private void initToolbar() {
 		titleBar = ToolbarWrapper.create(this, this, rootLayout, 
 				ResourceIds3.todosubmemo_todoctg_title, 
 				Drawables.ic_arrow_back_black_48dp, 
 				0, 
 				Drawables.ic_add_black_48dp, 
 				Drawables.ic_check_black_48dp);
 	}
    
 	// Load dữ liệu và hiển thị lên màn hình
 	@SuppressWarnings("unchecked")
	protected void loadItems() {
 		// Khởi tạo danh sách hiển thị
 		items = new ArrayList();
 		
 		// Khởi tạo dữ liệu để hiển thị
 		
 		int sum = TodoCategory.load(this);
 		// With no categories the list stays empty, and the adapter is still attached below so the
 		// screen shows an empty list.
 		if (sum > 0) {
 			TodoCategory category = null;
 			int id = 0;
 			
 			// Lấy toàn bộ nhóm đối tượng
 			Hashtable allCtgs = TodoCategory.getAll();
 			
 			// Khởi tạo 1 danh sách chứa toàn bộ nhóm đối tượng. Khi thêm 1 nhóm vào danh sách để hiển thị, xoá nhóm trong danh sách này
 			ArrayList ctgList = new ArrayList(allCtgs.values());
 			
 			// Ưu tiên hiển thị các nhóm đã được chọn trước
 			int[] selects = this.selection.daysOfWeek;
 			// Selected categories are added first and removed from ctgList, so each category
 			// appears once even when it is both selected and loaded.
 			if (selects != null && selects.length > 0) {
 				final int size = selects.length;
 				for (int i = 0; i < size; ++i) {
 					id = selects[i];
 					// Ids of zero or below, and ids that are no longer in the table, are skipped
 					// without error.
 					if (id > 0) {
 						category = (TodoCategory) allCtgs.get(id);
 						if (category != null) {
 							items.add(new CategoryItem(category, true));
 							ctgList.remove(category);
 						}
 					}
 				}
 				
 				// Các nhóm chưa chọn
 				if (!ctgList.isEmpty()) {
 					for (Iterator iter = ctgList.iterator(); iter.hasNext(); ) {
 						category = (TodoCategory) iter.next();
 						items.add(new CategoryItem(category));
 					}
 				}
 			}
 			// Nếu không có 1 nhóm nào được chọn thì hiển thị toàn bộ các nhóm
 			else {
 				// With nothing selected every category is shown unselected; Hashtable gives no
 				// fixed order, which is why the list is sorted next.
 				Enumeration enumer = allCtgs.elements();
 				while (enumer.hasMoreElements()) {
 					items.add(new CategoryItem((TodoCategory) enumer.nextElement()));
 				}
 			}
 		}
 		
 		if (!items.isEmpty()) {
 			// The sort runs after the selected-first insertion, so the comparator alone decides
 			// the final order.
 			Collections.sort(items, comparator);
 		}
 		
 		adapter = new CategoryListAdapter(this, items);
        listView = (ListView) findViewById(ViewIds.lstItems);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(adapter);
 	}
 	
 	// Kết thúc activity
	private void finishWithResult(final int result) {
		// Lưu dữ liệu thực hiện và thoát activity
		if (result == Activity.RESULT_OK && itemChanged) {
			// The flag is reset before saving so that a repeated OK does not save twice.
			itemChanged = false;
			saveSelection();
		}
		
		// The caller always gets a result code, but the editor is updated only when OK is pressed
		// after some change.
		this.setResult(result);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Kết thúc activity
		finishWithResult(Activity.RESULT_CANCELED);
	}
	
	// Lưu dữ liệu các đối tượng được chọn vào editor
	final void saveSelection() {
		// Lưu các nhóm đối tượng được chọn
		if (items == null || items.isEmpty()) {
			// An empty or released list clears all three category values on the editor.
			editor.setCategory(null, null, null);
			return;
		}
		
		final int cSize = items.size();
		// Sized for the worst case where every item is selected, then trimmed to count below; for
		// example 5 items with 2 selected end up as a 2-element array.
		int[] ctgIds = new int[cSize];
		int count = 0;
		int iid = 0;
		StringBuilder strNames = null;
		StringBuilder strIds = null;
		
		for (Iterator iter = items.iterator(); iter.hasNext(); ) {
			final CategoryItem item = (CategoryItem) iter.next();
			if (item.checked) {
				final TodoCategory category = item.schedule;
				if (strNames == null) {
					// Tạo mới StringBuilder
					strNames = new StringBuilder();
					strIds = new StringBuilder();
				} else {
					// Phần ngăn cách các giá trị
					strNames.append(',');
					// Ids use ';' and names use ','; for ids 3 and 7 this gives "3;7".
					strIds.append(';');
				}
				
				// Lấy id
				iid = category.getId();
				
				// Lưu dữ liệu vào 2 biến string: tên cách nhau bằng dấu phẩy, id cách nhau bằng dấu chấm phẩy
				strNames.append(category.getName());
				strIds.append(iid);
				
				// Lưu vào mảng id
				ctgIds[count] = iid;
				count++;
			}
		}
		
		// Nếu có ít nhất 1 đối tượng được chọn
		if (count > 0) {
			// Tạo mảng mới chỉ chứa các id được chọn
			final int[] _ctgIds = new int[count];
			System.arraycopy(ctgIds, 0, _ctgIds, 0, count);
			ctgIds = _ctgIds;
			
			editor.setCategory(strNames.toString(), strIds.toString(), ctgIds);
		} else {
			// When no item is selected the category is cleared, as it is for an empty list.
			editor.setCategory(null, null, null);
		}
	}
	
	// onClick
	@Override
	public void onClick(final View view) {
		// The bottom bar buttons reuse the toolbar handler, so OK and Cancel behave the same from
		// either place.
		final int vid = view.getId();
		if (vid == ViewIds.btnBottomPositive) {
			// Lưu thông tin và kết thúc
			onToolbarButton(ViewIds.imgTitBarRight);
		} else if (vid == ViewIds.btnBottomNegative) {
			// Kết thúc không lưu gì thêm
			onToolbarButton(ViewIds.imgTitBarLeft);
		} else {
			onToolbarButton(vid);
		}
	}
	
    @Override
    protected void onToolbarButton(int vid) {
    	if (vid == ViewIds.imgTitBarLeft) {
    		// Kết thúc activity
    		finishWithResult(Activity.RESULT_CANCELED);
    	} else if (vid == ViewIds.imgTitBarRight) {
    		// Lưu dữ liệu thực hiện và thoát activity
    		finishWithResult(Activity.RESULT_OK);
    	} else if (vid == ViewIds.imgTitBarRightIn) {
    		// Tạo 1 nhóm mới
    		
    		new MaterialDialog.Builder(this)
            .title(ResourceIds3.todosubmemo_todoctg_input_title)
            .content(ResourceIds3.todosubmemo_todoctg_input_message)
            .input("", "", new NewCategoryInputCallback(this))
            .show();
    	}
    }
    
 	@Override
 	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
 		// Đánh dấu đã được chọn hay chưa và đổi lại trạng thái mới của item
 		adapter.toggleItem(view);
 		// Any tap marks the list changed, even when a second tap restores the original state; OK
 		// then saves.
 		itemChanged = true;
 	}
 	
 	@Override
 	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
 		// The row's tag holds its CategoryRowHolder; the delete listener uses the item kept in
 		// selectedItem.
 		selectedItem = ((CategoryRowHolder) view.getTag()).item;
 		if (selectedItem != null) {
			DialogHelper.showConfirm(this, 
						   ResourceHelper.getString(ResourceIds3.msg_delete_target_confirm)
						   .replace("target", selectedItem.schedule.getName()), 
						   new DeleteCategoryClickListener(this));
 		}
 		// Returning true ends the gesture here: a long press only asks, and no click follows.
 		return true;
 	}
}
