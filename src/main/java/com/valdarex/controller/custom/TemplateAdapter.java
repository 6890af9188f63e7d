/*
 * Binds the handwriting template names from the TemplateStore singleton to a reorderable list
 * whose rows each carry an erase icon and a reorder handle. The adapter itself is the click
 * listener for every erase icon and the touch listener for every reorder handle. getView stores
 * the row position in the erase icon's tag, so onClick can pass it to confirmDelete. Touching a
 * handle turns dragging on in the CkyReorderDragDropListView until the finger lifts. The name list
 * is fetched at construction and again on each notifyDataSetChanged.
 */
package com.valdarex.controller.custom;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.lists.TemplateStore;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.control.view.CkyReorderDragDropListView;

import java.util.ArrayList;

/**
 * 手書きテンプレートリストの行用のアダプタ
 */
final class TemplateAdapter
	extends BaseAdapter
	implements View.OnClickListener, View.OnTouchListener
{
	/** テンプレートリスト画面への参照 */
	private AmznMyTemplateListActivity activity;
	
	/** CkyReorderDragDropListViewクラスへの参照 */
	private CkyReorderDragDropListView reorderView;
	
	/** 手書きテンプレートリスト */
	private TemplateStore templateStore;
	/** テンプレートリストから取得したテンプレート名リスト */
	private ArrayList templates;
	
	/**
	 * 指定された値を基にテンプレートリストアダプタを生成する
	 * 
	 * @param activity  AmznMyTemplateListActivityへの参照値
	 * @param reorderView  CkyReorderDragDropListViewクラスへの参照値
	 */
	public TemplateAdapter(AmznMyTemplateListActivity activity, CkyReorderDragDropListView reorderView)
	{
		super();
		this.activity = activity;
		this.reorderView = reorderView;
		this.templateStore = TemplateStore.getInstance();
		// Held until notifyDataSetChanged fetches it again, so store changes show only after that
		// call.
		this.templates = templateStore.getItems();
	}
	
	/**
	 * テンプレートリストアダプタに含まれているテンプレートパス名アイテムの個数を返還する。
	 * 
	 * @return  テンプレートパス名アイテムの個数
	 */
	@Override
	public int getCount()
	{
		return templates.size();
	}
	/**
	 * テンプレートリストアダプタの中で指定された位置のテンプレートパス名アイテムを返還する。
	 * テンプレートパス名リスト内のアイテムがない時はnullが返還される。
	 * 
	 * @param position  確認するテンプレートリスト内のテンプレートパス名の位置
	 * @return  テンプレートパス名アイテム
	 */
	@Override
	public Object getItem(int position)
	{
		// An empty list yields null for any position; a non-empty list out of range throws from
		// ArrayList.get.
		return (templates.isEmpty()) ? null : (String)templates.get(position);
	}
	/**
	 * テンプレートリストアダプタのカレントアイテムのIDを返還する。
	 * 
	 * @param position  テンプレートリストアダプタの位置
	 * @return  テンプレートリストアダプタの位置に対応される索引
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * 指定された位置のテンプレート名を表示するViewを返還する。
	 * 
	 * @param position  テンプレートリスト内のアイテムの位置
	 * @param convertView  再使用するView
	 * @param parent  convertViewを含むViewGroup
	 * @return  テンプレート名表示用のView
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TemplateRowViewHolder holder;
		
		/* convertViewがあれば再使用し、なければ新しく生成してレイアウトを施す */
		if (convertView == null)
		{
			/* テンプレート名リストアイテムレイアウトが新たに生成される場合、
			 * テンプレート名リストレイアウトに属するViewを取得する */
			holder = new TemplateRowViewHolder();
			holder.layout = (LinearLayout)View.inflate(activity, com.valdarex.resources.LayoutResources.template_list_row, null);
			holder.text = (TextView)holder.layout.findViewById(com.valdarex.resources.ViewIds.txtContent);
			holder.eraseIcon = (ImageView)holder.layout.findViewById(com.valdarex.resources.ViewIds.imgErase);
			// One listener object serves every row, so the row is identified by the tag set in
			// getView rather than by the listener.
			holder.eraseIcon.setOnClickListener(this);
			holder.reorderIcon = (ImageView)holder.layout.findViewById(com.valdarex.resources.ViewIds.imgReorder);
			holder.reorderIcon.setOnTouchListener(this);
			
			/* 再使用のため、ホルダをタグ(tag)に登録する */
			holder.layout.setTag(holder);
			convertView = holder.layout;
		}
		else
			holder = (TemplateRowViewHolder)convertView.getTag();
		
		/* テンプレート名をセットし、テンプレートを削除するアイコンへ位置をタグとして適用する */
		holder.text.setText((CharSequence)templates.get(position));
		// Reset on every bind, because a recycled row would otherwise still carry the position it
		// was first shown at.
		holder.eraseIcon.setTag(position);
		return convertView;
	}
	
	/**
	 * テンプレート消去アイコンがクリック(click)された場合の処理
	 */
	@Override
	public void onClick(View v)
	{
		// Unboxes the position that getView stored in this icon's tag.
		activity.confirmDelete((Integer)v.getTag());
	}
	
	/**
	 * 手書きテンプレートリストアイテム並び替えアイコンがタッチされた場合の処理。
	 * タッチ中のみドラッグアンドドロップリストのドラッグを有効にする。
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			reorderView.setDragEnabled(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			reorderView.setDragEnabled(false);
		}
		// Returning true consumes the gesture so the handle keeps getting the later events of the
		// same touch; other actions such as moves leave the drag state unchanged.
		return true;
	}
	
	/**
	 * テンプレートリストのデータが更新された場合に呼ばれる。<br>
	 * テンプレート名リストを取得し直して画面を更新する。
	 */
	@Override
	public void notifyDataSetChanged()
	{
		// The list is refetched before super notifies observers, so the redraw that follows sees
		// the new contents.
		this.templates = templateStore.getItems();
		super.notifyDataSetChanged();
	}
}
