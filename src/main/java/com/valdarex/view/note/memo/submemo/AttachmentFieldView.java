/*
 * Shows a sub-memo's attached files as a vertical list of rows, each holding a type icon, the file
 * name and an erase button, with an add button above. Adding or erasing edits the CatalogItem list
 * taken from the AttachmentRecord and flags the record changed. Each row's name and erase views
 * carry the row's position as a tag, so the row order in the layout and the item order in the list
 * must match. initView builds the layout once. onHide shows the add and erase controls only when
 * reordering is enabled.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.R;
import com.valdarex.controller.ActivityLauncher;
import com.valdarex.controller.custom.AmznFilePickerActivity;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.submemo.AttachmentRecord;
import com.valdarex.model.i.b.d.item.CatalogItem;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.processor.ResourceHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A sub-memo view listing attached files, each row has an erase button.
 */
public final class AttachmentFieldView extends BaseMemoItem implements View.OnClickListener, View.OnTouchListener 
{
	private LinearLayout fileListLayout;
	private ImageView addButton;
		
	private AttachmentRecord dataModel;
	/**
	 * Taken from dataModel.getItems() at construction; every add, erase and file-name lookup here
	 * goes through this reference.
	 */
	private ArrayList fileItems;
		
	public AttachmentFieldView(SubmemoModel dataModel)
	{
		super(dataModel);
				
		this.dataModel = (AttachmentRecord)dataModel;
		fileItems = this.dataModel.getItems();
	}
	
	@Override
	public void dispose()
	{
		// Only sets the released flag; the views and the list are left as they are.
		if (!released) 
		{
			this.markReleased();
		}
	}
	
	@Override
	public boolean initView(int index) {
		// Builds only while itemView is null, so a repeated call does nothing and still returns
		// true.
		if (itemView == null) 
		{
			super.initView(index);
			
			// create layout
			itemView = (LinearLayout)View.inflate(activity, R.layout.submm_file_content, null);
			
			fileListLayout = (LinearLayout)itemView.findViewById(R.id.lytFiles);
			fileListLayout.setOnTouchListener(this);
			
			addButton = (ImageView)itemView.findViewById(R.id.imgAdd);
			addButton.setOnClickListener(this);
			
			// display files
			final String keyMinetype = ResourceHelper.getString(R.string.mimetype);
			final ArrayList fileItems = this.fileItems; 
			if (!fileItems.isEmpty())
			{
				CatalogItem item;
				String paths; 
				int i = 0;
				// i advances with the iterator, so each row's tag equals its item's position in
				// fileItems.
				for (Iterator iter = fileItems.iterator(); iter.hasNext(); ++i)
				{
					item = (CatalogItem)iter.next();					
					// The mimetype is read from the item's unit JSON under the key from
					// R.string.mimetype; when it is absent, addFileRow guesses it from the path.
					paths = item.name;
					
					// add file row
					addFileRow(i, paths, JsonValueParser.getValue(item.unit, keyMinetype, null));
				}
			}
			
			// add into view-container
			container.addView(itemView, index, itemLayoutParams);
			
		}
		return true;
	}
			
	/**
	 * Add a file row to the list view and return the file's mimetype.
	 */
	private String addFileRow(int index, String filePath, String mimetype)
	{	
		// file row: image, file name, image erase
		LinearLayout lyt = (LinearLayout)View.inflate(activity, R.layout.submm_file_content_item, null);
		ImageView img = (ImageView)lyt.findViewById(R.id.imgType);
		
		// find the mimetype
		if (mimetype == null)
		{
			// Guessed from the path and may still be null, which leads to the unknown icon unless
			// the path ends in .snb.
			mimetype = FileUtils.getMimeType(filePath);
		}
		
		// file type
		int fileResId = R.drawable.img32x32_type_unknown;
		// Major-type prefixes are tested first. Any other mimetype gets the document icon only if
		// it ends with one of ProStatus.docExtensions; otherwise it keeps the unknown icon.
		if (mimetype != null) 
		{
			if (mimetype.startsWith("image/")) 
			{
				fileResId = R.drawable.img32x32_type_image;
			} 
			else if (mimetype.startsWith("audio/")) 
			{
				fileResId = R.drawable.img32x32_type_audio;
			} 
			else if (mimetype.startsWith("video/")) 
			{
				fileResId = R.drawable.img32x32_type_vedio;
			} 
			else if (mimetype.startsWith("text/")) 
			{
				fileResId = R.drawable.img32x32_type_doc;
			} 
			else 
			{
				// check the known document types
				boolean isDoc = false;
				final String[] paths = ProStatus.docExtensions;
				String path;
				for (int i = 0, len = paths.length; i < len; ++i) 
				{
					path = paths[i];
					if (mimetype.endsWith(path)) 
					{
						isDoc = true;
						break;
					}
				}
				if (isDoc) 
				{
					fileResId = R.drawable.img32x32_type_doc;
				}
			}
		} 
		else if (filePath != null && filePath.toLowerCase().endsWith(".snb")) // if snb file
		{ 
			// The .snb case is reached only when no mimetype could be found at all.
			fileResId = R.drawable.img32x32_type_doc;
		}
		
		img.setImageResource(fileResId);
		
		// file name
		TextView txt = (TextView)lyt.findViewById(R.id.txtFileName);
		// onClick reads this tag to index both fileItems and fileListLayout; erasing a row retags
		// the rows after it.
		txt.setTag(Integer.valueOf(index));
		txt.setText(FileUtils.getFileName(filePath));
		txt.setOnClickListener(this);
		txt.setOnTouchListener(this);
		txt.setClickable(true);
				
		// erase button
		img = (ImageView)lyt.findViewById(R.id.imgErase);
		img.setTag(Integer.valueOf(index));
		img.setOnClickListener(this);
		
		// add into layout-container
		fileListLayout.addView(lyt, LinearLayout.LayoutParams.MATCH_PARENT,
								   LinearLayout.LayoutParams.WRAP_CONTENT);
		// Returns the resolved, possibly guessed, mimetype so that addFile can store it with the
		// new item.
		return mimetype;
	}
	
	/**
	 * Add the file path into the file list and model.
	 */
	public boolean addFile(String filePath) 
	{
		boolean ok = false;
		if (filePath != null) 
		{
			// The duplicate check ignores case, and a duplicate returns true without adding
			// anything; false is returned only for a null path.
			for (Iterator iter = this.fileItems.iterator(); iter.hasNext();)
			{
				if (filePath.equalsIgnoreCase(((CatalogItem)iter.next()).name)) 
				{
					return true;
				}
			}
			
			ok = true;
			
			final ArrayList fileItems = this.fileItems;
			// The row is added before the item, so the current size() is the index the new item
			// will have once it is added below.
			final String mimetype = addFileRow(fileItems.size(), filePath, null); // the mimetype is looked up from the path
			
			CatalogItem item = new CatalogItem();
			
			item.dbId = 0;
			item.setName(filePath);
			item.unit = JsonValueParser.putValue(item.unit, "mimetype", mimetype);			
			
			fileItems.add(item);
			
			dataModel.setChanged(true);			
		}
		return ok;
	}
	
	/**
	 * Returns: String[] containing all of the file path, if size of this list is 0, return null.
	 */
	public String[] getFilePaths()
	{
		// Returns null, not an empty array, when there are no files.
		String[] paths = null;
		final int size = fileItems.size(); 
		if (size > 0)
		{
			paths = new String[size];
			for (int i = 0; i < size; ++i)
			{
				paths[i] = ((CatalogItem)fileItems.get(i)).name;
			}
		}			
		return paths;
	}

	@Override
	public String getLabel()
	{
		String label = null;
		
		// Null names are skipped without using up a number. For example, the names "a.jpg" and
		// "b.txt" give "[1]a.jpg \r\n[2]b.txt ".
		final ArrayList fileItems = dataModel.getItems();
		if (!fileItems.isEmpty())
		{
			StringBuilder sb = null;
			CatalogItem item;
			String txt;
			int order = 1; 
			for (Iterator iter = fileItems.iterator(); iter.hasNext();)
			{
				item = (CatalogItem)iter.next();
				txt = item.name;
				
				if (txt != null)
				{
					if (sb == null)
					{
						sb = new StringBuilder();
					}
					else
					{
						sb.append("\r\n");
					}
					sb.append('[').append(order).append(']').append(txt).append(' ');					
					++order;
				}
			}
			if (sb != null)
			{
				label = sb.toString();
			}
		}
		
		return label;
	}

	@Override
	public void onPause() {
		// do nothing
	}

	@Override
	public void onPathChanged(String path) {
		// do nothing
	}

	@Override
	public void onHide() 
	{
		super.onHide();

		// The same visibility is applied to the add button and to every row's erase button.
		int visibility = (reorderEnabled) ? View.VISIBLE : View.GONE;
		
		addButton.setVisibility(visibility);
		
		// Child 2 of each row layout is taken to be the erase button.
		int j = fileListLayout.getChildCount();
		while (j-- > 0)
		{
			 ((LinearLayout)fileListLayout.getChildAt(j)).getChildAt(2).setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View v) 
	{
		final int id = v.getId();
		if (id == R.id.imgAdd) 
		{
			this.setActive(true);
			// When reordering is off, the click is deferred through runAfterConfirm with an
			// AttachmentClickTask; when it is on, the file picker opens directly.
			if (!isReorderEnabled()) 
			{
				runAfterConfirm(new AttachmentClickTask(this, v));
			}
			else 
			{
				// start to add a file into the list
				AmznFilePickerActivity.start(activity);
			}
		} 
		else if (id == R.id.imgErase)
		{
			this.setActive(true);
			// The same index is removed from both the list and the layout, and the later rows are
			// retagged one lower. For example, erasing row 1 of 4 retags the old rows 2 and 3 as 1
			// and 2.
			final int index = (Integer)v.getTag();
			fileItems.remove(index);
			fileListLayout.removeViewAt(index);
			
			// keep the row tags in step with the list positions
			for (int i = index, count = fileListLayout.getChildCount(); i < count; ++i)
			{
				View row = fileListLayout.getChildAt(i);
				row.findViewById(R.id.txtFileName).setTag(Integer.valueOf(i));
				row.findViewById(R.id.imgErase).setTag(Integer.valueOf(i));
			}
			
			dataModel.setChanged(true);
		}
		else if (id == R.id.txtFileName)
		{
			// Acts only when setActive(true) returns false. It then checks that the stored path
			// exists and shows a dialog with the path when it does not; an existing file gets no
			// further handling here.
			if (!this.setActive(true))
			{
				final int index = (Integer)v.getTag();
				final CatalogItem item = (CatalogItem)fileItems.get(index);
				final String path = item.name;
				
				if (!ActivityLauncher.fileExists(activity, path))
				{
					// Show file/path not exists msg.
					final String msg = ResourceHelper.getString(R.string.msg_file_not_exist) + "(" + path + ")";
					
					new MaterialDialog.Builder(activity)
					.content(msg)
					.positiveText(R.string.word_ok)
					.show();
				}				
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returns false so the touch is not consumed and the click listener still receives the
		// event.
		this.setActive(true);
		return false;
	}

}
