/*
 * Builds and shows Android single-choice list dialogs with up to two buttons, through four entry
 * points that differ only in whether the icon, title, items and labels come as strings or resource
 * ids. Each call does the same steps in the same order. It first writes dialogState to
 * DialogState.current and the default index to the static selectedIndex. It then builds an
 * AlertDialog, attaches either the caller's item listener or an internal one, and stores the
 * button listener in the static resultListener. Last, it adds the buttons and shows the dialog.
 * The static fields hold the state of whichever dialog was opened last.
 */
package com.valdarex.view.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valdarex.model.common.DialogState;

/**
 * 对话框辅助类。
 */
public final class SingleChoiceDialogs {
	/**
	 * 显示单选列表框。
	 * 
	 * @param context 环境
	 * @param dialogState 对话框状态
	 * @param title 标题
	 * @param items 选项
	 * @param defaultItemIndex 默认选中的选项序号
	 * @param onItemListener 选项变化的响应器
	 * @param buttonLabel1 按钮1的文本
	 * @param buttonLabel2 按钮2的文本
	 * @param resultListener 按钮的响应器
	 */
	public static void showSingleChoiceDialog(Context context,
			int dialogState,
			String title,
			String[] items, int defaultItemIndex, 
			DialogInterface.OnClickListener onItemListener,
			String buttonLabel1, 
			String buttonLabel2, 
			DialogInterface.OnClickListener resultListener) {
		// Uses the platform alert icon.
		showSingleChoiceDialogWithIcon(context, dialogState, android.R.drawable.ic_dialog_alert, 
				title, items, defaultItemIndex, onItemListener, buttonLabel1, buttonLabel2, resultListener);
	}

	/**
	 * 显示单选列表框。
	 * 
	 * @param context 环境
	 * @param dialogState 对话框状态
	 * @param iconResId 图标的资源编号
	 * @param title 标题
	 * @param items 选项
	 * @param defaultItemIndex 默认选中的选项序号
	 * @param onItemListener 选项变化的响应器
	 * @param buttonLabel1 按钮1的文本
	 * @param buttonLabel2 按钮2的文本
	 * @param resultListener 按钮的响应器
	 */
	public static void showSingleChoiceDialogWithIcon(Context context,
			int dialogState,
			int iconResId,
			String title,
			String[] items, int defaultItemIndex, 
			DialogInterface.OnClickListener onItemListener,
			String buttonLabel1, 
			String buttonLabel2, 
			DialogInterface.OnClickListener resultListener) {
		// All state here is static, so only one dialog is tracked at a time. A second call
		// overwrites selectedIndex and resultListener of the first.
		DialogState.current = dialogState;
		// Read by the caller after a button press to learn the choice when no item listener was
		// given.
		selectedIndex = defaultItemIndex;
		
		// The builder is bound to context, so the dialog's theme and window token come from it; an
		// Activity context is what normally lets show() attach the window.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setIcon(iconResId).setTitle(title);
		
		// 选项
		if (onItemListener == null) {
			// Without a caller listener, taps only record the index into selectedIndex.
			builder.setSingleChoiceItems(items, selectedIndex, 
				new SingleChoiceListener());
		} else {
			// With a caller listener, selectedIndex stays at the default, and the caller must
			// track taps itself.
			builder.setSingleChoiceItems(items, selectedIndex, onItemListener);
		}
		
		// 结果
		SingleChoiceDialogs.resultListener = resultListener;
		
		// A null label leaves that button out.
		if (buttonLabel1 != null) {
			// The button wrappers forward BUTTON_POSITIVE or BUTTON_NEGATIVE, not the chosen
			// index.
			builder.setPositiveButton(buttonLabel1, new PositiveListener());
		}
		
		// Whether each button appears is decided separately, so a dialog can have only the first
		// button, only the second, both or neither.
		if (buttonLabel2 != null) {
			builder.setNegativeButton(buttonLabel2, new NegativeListener());;
		}
		
		// show() returns at once without waiting for a choice; the choice and the button press
		// arrive later through the listeners.
		builder.show();
	}

	/**
	 * 显示单选列表框。
	 * 
	 * @param context 环境
	 * @param dialogState 对话框状态
	 * @param iconResId 图标的资源编号
	 * @param titleResId 标题的资源编号
	 * @param itemsResId 选项的资源编号
	 * @param defaultItemIndex 默认选中的选项序号
	 * @param onItemListener 选项变化的响应器
	 * @param buttonLabelResId1 按钮1的文本资源编号
	 * @param buttonLabelResId2 按钮2的文本资源编号
	 * @param resultListener 按钮的响应器
	 */
	public static void showSingleChoiceResDialog(Context context,
			int dialogState,
			int iconResId,
			int titleResId,
			int itemsResId, int defaultItemIndex, 
			DialogInterface.OnClickListener onItemListener,
			int buttonLabelResId1, 
			int buttonLabelResId2, 
			DialogInterface.OnClickListener resultListener) {
		// The bookkeeping is the same as in the string variant: the global dialog state and the
		// default index are set before the dialog exists.
		DialogState.current = dialogState;
		selectedIndex = defaultItemIndex;
		
		// setTitle(int) resolves the string resource through the builder's context.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setIcon(iconResId).setTitle(titleResId);
		
		// 选项
		if (onItemListener == null) {
			// The items are read from an array resource. The checked position must lie within that
			// array, or be -1 to start with nothing checked.
			builder.setSingleChoiceItems(itemsResId, selectedIndex, 
					new ResChoiceListener());
		} else {
			// The caller's listener receives the tapped position as its which argument.
			builder.setSingleChoiceItems(itemsResId, selectedIndex, onItemListener);
		}
		
		// 结果
		SingleChoiceDialogs.resultListener = resultListener;
		
		// Resource ids of zero or below leave that button out, unlike the null test used for
		// string labels.
		if (buttonLabelResId1 > 0) {
			// This variant uses its own Res* listener classes. resultListener is already stored at
			// this point, so it is in place before any click can reach these wrappers.
			builder.setPositiveButton(buttonLabelResId1, new ResPositiveListener());
		}
		
		// A label id of 0, the value of an unset resource, means no second button.
		if (buttonLabelResId2 > 0) {
			builder.setNegativeButton(buttonLabelResId2, new ResNegativeListener());;
		}
		
		// As in the other variants, the result is delivered later, not returned here.
		builder.show();
	}
	
	/**
	 * 显示单选列表框。
	 * 
	 * @param context 环境
	 * @param dialogState 对话框状态
	 * @param iconResId 图标的资源编号
	 * @param titleResId 标题的资源编号
	 * @param items 选项
	 * @param defaultItemIndex 默认选中的选项序号
	 * @param onItemListener 选项变化的响应器
	 * @param buttonLabelResId1 按钮1的文本资源编号
	 * @param buttonLabelResId2 按钮2的文本资源编号
	 * @param resultListener 按钮的响应器
	 */
	public static void showSingleChoiceResArrayDialog(Context context,
			int dialogState,
			int iconResId,
			int titleResId,
			String[] items, int defaultItemIndex, 
			DialogInterface.OnClickListener onItemListener,
			int buttonLabelResId1, 
			int buttonLabelResId2, 
			DialogInterface.OnClickListener resultListener) {
		// Mixes a string array of items with a resource title and resource labels; the setup steps
		// match the other variants.
		DialogState.current = dialogState;
		selectedIndex = defaultItemIndex;
		
		// The icon and title are resource ids, while the items below are passed as strings.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setIcon(iconResId).setTitle(titleResId);
		
		// 选项
		if (onItemListener == null) {
			// Its Array* listener classes are used here, kept separate from the string and
			// resource variants.
			builder.setSingleChoiceItems(items, selectedIndex, 
					new ArrayChoiceListener());
		} else {
			builder.setSingleChoiceItems(items, selectedIndex, onItemListener);
		}
		
		// 结果
		SingleChoiceDialogs.resultListener = resultListener;
		
		// Same rule as above: ids of zero or below omit the button.
		if (buttonLabelResId1 > 0) {
			// resultListener is already assigned above, so a click on this button finds it set.
			builder.setPositiveButton(buttonLabelResId1, new ArrayPositiveListener());
		}
		
		if (buttonLabelResId2 > 0) {
			builder.setNegativeButton(buttonLabelResId2, new ArrayNegativeListener());;
		}
		
		// The dialog is shown immediately; nothing here keeps a reference to it.
		builder.show();
	}

	/** 最后选中的选项序号 */
	public static int selectedIndex;
	
	/** 按钮的响应器 */
	static DialogInterface.OnClickListener resultListener;
}
