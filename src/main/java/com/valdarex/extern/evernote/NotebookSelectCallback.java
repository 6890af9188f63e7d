/*
 * Handles the result of loading notebooks for the exchange activity. It hides progress and then
 * offers the notebook titles in a list dialog, where NotebookSelectListener handles the pick. With
 * no titles, a toast reports an empty target instead. An exception only hides progress and shows
 * nothing else.
 */
package com.valdarex.extern.evernote;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.client.android.OnClientCallback;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;

import java.util.List;

class NotebookSelectCallback extends OnClientCallback {
	
	final EverNoteDataExchangeActivity activity;
	
	NotebookSelectCallback(final EverNoteDataExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(final Object object) {
		onNotebookListLoaded((List) object);
	}
	
	public void onNotebookListLoaded(final List notebooks) {
		ToastUtil.hideProgress();
		// The titles come from evernoteAuth rather than from the list that was passed in.
		final String[] notebooktitles = activity.evernoteAuth.getNotebookNames();
		// Both null and zero length count as empty. The literal word target in the message
		// template is replaced by the localized notebooks label.
		if (notebooktitles == null || notebooktitles.length == 0)
			ToastUtil.showToast(activity, ResourceHelper.getString(ResourceIds3.msg_empty_target_confirm).replace("target", activity.getString(ResourceIds3.evernoteNotebooks)));
		else
			new MaterialDialog.Builder(activity).iconRes(Drawables.mainitem52_evernote_g).title(ResourceIds3.evernoteNotebooks).items(notebooktitles).itemsCallback(new NotebookSelectListener(this)).show();
	}
	
	@Override
	public void onException(final Exception exception) {
		ToastUtil.hideProgress();
	}
 }
