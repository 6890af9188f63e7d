/*
 * Shows a directory listing as rows of type icon, name, modification time and size, recycling row
 * views through a FileRowHolder kept in each row's tag. The listing is the caller's list of File
 * objects; one of them may be the startDir instance, which is drawn as a ".." move-up row with no
 * date or size. Regular files get a generic icon and a size text from DateUtils.formatFileSize,
 * and any other entry gets a folder icon.
 */
package com.valdarex.controller.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.ResourceIds3;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

final class FileListAdapter
	extends BaseAdapter
{
	/** ファイルピッカーアクティビティ */
	private AmznFilePickerActivity activity;
	
	/** ファイルリスト */
	private ArrayList files;
	/** 上位フォルダへの移動項目として表示するフォルダ */
	private File currentDir;
	
	/** 日付表示形式 */
	private SimpleDateFormat dateFormat;
	
	/**
	 * 指定されたファイルリストを基にファイルリストアダプタを生成する
	 * 
	 * @param activity  AmznFilePickerActivityへの参照値
	 * @param startDir  上位フォルダへの移動項目として表示するフォルダ
	 * @param files  ファイルリスト
	 */
	public FileListAdapter(AmznFilePickerActivity activity, File startDir, ArrayList files)
	{
		super();
		this.activity = activity;
		this.currentDir = startDir;
		this.files = files;
		// The pattern gives year.month.day followed by 24-hour hour:minute, and this one formatter
		// is reused for every row.
		this.dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	}
	
	/**
	 * 現在ファイルリストアダプタに格納されているファイルの個数を返還する。
	 * 
	 * @return ファイルの個数
	 */
	public int getCount()
	{
		return files.size();
	}
	/**
	 * Adapterに含まれた指定位置のアイテムのIDを返還する
	 * 
	 * @return 指定位置のアイテムのID
	 */
	public long getItemId(int position)
	{
		return position;
	}
	/**
	 * Adapterに含まれた指定位置にあるアイテムデータを返還する
	 * 
	 * @return 指定位置にあるアイテムデータ
	 */
	public Object getItem(int position)
	{
		// Positions at or past the end yield null rather than reaching ArrayList.get.
		return (files.size() > position)
			? (File)files.get(position)
			: null;
	}
	
	/**
	 * 指定された位置のファイル名を表示するViewを返還する。
	 * 
	 * @param position ファイルリスト内のアイテムの位置
	 * @param convertView 再使用するView
	 * @param parent convertViewを含むViewGroup
	 * @return ファイル名表示用のView
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		FileRowHolder holder;
		
		/* 既存の生成されたViewがある場合Viewを再使用し、
		 * 生成されたViewがない場合、新たに生成してレイアウトを適用する。 */
		if (convertView == null)
		{
			/* ファイル名リストアイテムレイアウトが新たに生成される場合、
			 * ファイル名リストレイアウトに属するViewを取得する。 */
			holder = new FileRowHolder();
			holder.layout = (LinearLayout)View.inflate(
				activity, com.valdarex.resources.LayoutResources.filepicker_list_row, null);
			holder.nameText = (TextView)holder.layout.findViewById(com.valdarex.resources.ViewIds.txtFileName);
			holder.dateText = (TextView)holder.layout.findViewById(com.valdarex.resources.ViewIds.txtDate);
			holder.sizeText = (TextView)holder.layout.findViewById(com.valdarex.resources.ViewIds.txtSize);
			holder.typeIcon = (ImageView)holder.layout.findViewById(com.valdarex.resources.ViewIds.imgType);
			
			/* 再使用のため、ホルダをタグ(tag)に登録する。 */
			holder.layout.setTag(holder);
			convertView = holder.layout;
		}
		else
		{
			// The holder was stored in the tag when this row was first inflated, so the child
			// views need not be looked up again.
			holder = (FileRowHolder)convertView.getTag();
		}
		
		/* 種類アイコン、ファイル名、日付、サイズを表示する */
		File file = (File)files.get(position);
		boolean isMoveUp = false;
		// Cleared first because a recycled row may still show a previous file's size; only regular
		// files set it again.
		holder.sizeText.setText(null);
		// The move-up entry is found by reference equality with startDir, so an equal but
		// different File object for the same path is drawn as an ordinary folder.
		if (file.isFile())
		{
			holder.typeIcon.setImageResource(com.valdarex.resources.Drawables.img32x32_type_unknown);
			String size = DateUtils.formatFileSize(file.length());
			holder.sizeText.setText(size);
		}
		else if (file == this.currentDir)
		{
			holder.typeIcon.setImageResource(com.valdarex.resources.Drawables.img32x32_moveup);
			isMoveUp = true;
		}
		else
		{
			holder.typeIcon.setImageResource(com.valdarex.resources.Drawables.img32x32_folder);
		}
		
		if (isMoveUp)
		{
			holder.nameText.setText("..");
			holder.dateText.setText(null);
		}
		else
		{
			holder.nameText.setText(file.getName());
			// The row keeps one Date in the date view's tag and resets it on each bind, so
			// scrolling does not allocate a new Date per row.
			Date date = (Date)holder.dateText.getTag();
			if (date == null)
			{
				date = new Date(file.lastModified());
				holder.dateText.setTag(date);
			}
			else
			{
				date.setTime(file.lastModified());
			}
			holder.dateText.setText(dateFormat.format(date));
		}
		return convertView;
	}
}
