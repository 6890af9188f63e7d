/*
 * Base dialog that places a caller's content inside a shared frame with a title and up to three
 * buttons. Settings made before show are stored in fields and applied in onCreate, which runs on
 * the first show. These settings are the title, button labels, content height, fixed or scrolling
 * content, and width and height. showWithCallbacks stores a callback and a result listener. A
 * button click goes through onClick to onPositiveClick, onNeutralClick or onNegativeClick, which
 * subclasses can override, and each ends in dismissWithResult. That method dismisses the dialog
 * first and then tells the listener which button was pressed.
 */
package com.valdarex.view.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdarex.resources.LayoutResources;
import com.valdarex.R;
import com.valdarex.resources.ViewIds;

import java.util.HashMap;

/**
 * 自定义对话框的基类，支持最多3个按钮。
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	/** 根容器 */
	protected LinearLayout rootLayout;
	/** 主体容器 */
	protected LinearLayout bodyLayout;
	/** 标题 */
	protected TextView titleView;
	/** 内容容器(固定) */
	protected LinearLayout contentLayout;
	/** 内容容器(滚动) */
	protected LinearLayout scrollContent;
	/** 内容主体(自定义) */
	protected ViewGroup contentView;
	/** 内容布局资源编号 */
	protected int contentLayoutRes;
	/** 按钮：否定/中立/肯定 */
	protected Button negativeButton, neutralButton, positiveButton;
	/** 标题资源编号 */
	protected int titleResId;
	/** 按钮：否定/中立/肯定 */
	protected int[] buttonTextIds;
	/** 运行环境 */
	protected Context context;
	/** 对话框宽度 */
	protected int dialogWidth;
	/** 对话框高度 */
	protected int dialogHeight;
	/** 内容高度 */
	protected int contentHeight;
	/** 内容区域：true-固定内容高度；false-可滚动的动态高度。 */
	protected boolean fixedContent;
	/** 是否已经创建了控件？ */
	protected boolean created;
	/** 回调对象 */
	protected Runnable showCallback;
	/** 结果监听器（响应对话框按钮） */
	protected DialogInterface.OnClickListener resultListener;	
	/** 自定义标记 */
	protected HashMap tags;
	
	/**
	 * 构造方法
	 * @param context 运行环境
	 * @param contentLayoutResId 内容View布局资源
	 */
	public CustomDialog(Context context, int contentLayoutResId) {
		// The content is inflated from this resource later, in onCreate, so contentView stays null
		// until then.
		super(context, R.style.CkyDialogTransTheme);
		this.context = context;
		this.contentLayoutRes = contentLayoutResId;
		this.tags = new HashMap();
	}
	
	/**
	 * 构造方法
	 * @param context 运行环境
	 * @param contentView 内容View
	 */
	public CustomDialog(Context context, ViewGroup contentView) {
		// contentLayoutRes stays 0, so onCreate adds this view as given instead of inflating a
		// layout.
		super(context, R.style.CkyDialogTransTheme);
		this.context = context;
		this.contentView = contentView;
		this.tags = new HashMap();
	}

	/**
	 * 获取标记集合
	 * @return 标记集合
	 */
	public final HashMap getTags() {
		// Returns the live map, not a copy, so entries put through it stay on the dialog.
		return this.tags;
	}

	/**
	 * 设置对话框的宽度
	 * @param dialogWidth 宽度（像素）
	 */
	public void setDialogWidth(int dialogWidth) {
	    this.dialogWidth = dialogWidth;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化控件
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutResources.custom_dialog);
		// Taps outside the window do not close the dialog.
		setCanceledOnTouchOutside(false);

		// 查找控件
		rootLayout = (LinearLayout) findViewById(ViewIds.lytRoot);
		bodyLayout = (LinearLayout) findViewById(ViewIds.lytBody);
		titleView = (TextView) findViewById(ViewIds.txtTitle);
		// The frame layout must contain these ids, because setButtonLabels and setButtonsEnabled
		// use the button fields without null checks.
		positiveButton = (Button) findClickable(ViewIds.btnPositive);
		neutralButton = (Button) findClickable(ViewIds.btnNetural);
		negativeButton = (Button) findClickable(ViewIds.btnNegative);
		
		// 内容控件
		if (titleResId != 0) {
			titleView.setText(titleResId);
		}
		
		// Labels from setButtonTexts apply only when exactly three ids are given; any other length
		// leaves the layout's own text.
		if (buttonTextIds != null && buttonTextIds.length == 3) {
			setButtonLabels(buttonTextIds[0], buttonTextIds[1], buttonTextIds[2]);
		}
		
		// fixedContent chooses between lytContent, whose height can be fixed, and the ScrollView,
		// which lets long content scroll.
		if (fixedContent) { // 固定布局高度
			contentLayout = (LinearLayout) findViewById(ViewIds.lytContent);
			contentLayout.setVisibility(View.VISIBLE);
			
			// A layout resource takes priority over a view passed to the other constructor; with
			// neither, nothing is added and contentView stays null.
			if (contentLayoutRes != 0) {
				contentView = (ViewGroup) View.inflate(context, contentLayoutRes, null);
				contentLayout.addView(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			} else if (contentView != null) {
				contentLayout.addView(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			// Applies only when contentHeight is above 0; the default of 0 keeps the layout's own
			// height.
			if (contentHeight > 0) {
				contentLayout.getLayoutParams().height = contentHeight;
			}
		} else { // 可动态滚动
			scrollContent = (LinearLayout) findViewById(ViewIds.lytScrollContent);
			findViewById(ViewIds.scvContent).setVisibility(View.VISIBLE);

			if (contentLayoutRes != 0) {
				contentView = (ViewGroup) View.inflate(context, contentLayoutRes, null);
				scrollContent.addView(contentView,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			} else if (contentView != null) {
				scrollContent.addView(contentView,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			if (contentHeight > 0) {
				((ScrollView) findViewById(ViewIds.scvContent)).getLayoutParams().height = contentHeight;
			}
		}

		// 对话框的宽度/高度
		if (dialogWidth > 0 || dialogHeight > 0) {
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(getWindow().getAttributes());
			
			if (dialogWidth > 0) {
				lp.width = dialogWidth;
				
				// addView above used WRAP_CONTENT, which is -2, so added content is always
				// narrower and is stretched to the dialog width. contentView must not be null on
				// this path.
				if (contentView.getLayoutParams().width < dialogWidth) {
					contentView.getLayoutParams().width = dialogWidth;
				}
			}
			
			if (dialogHeight > 0) {
				lp.height = dialogHeight;
			}

			getWindow().setAttributes(lp);
		}

		// Runs after all views exist, so the callback can use them.
		if (showCallback != null) {
			showCallback.run();
		}
		
		created = true;
	}
	
	/**
	 * 设置可点击的控件
	 * @param id 控件编号
	 * @return 控件，如果指定的资源编号不存在控件，返回null
	 */
	protected final View findClickable(int id) {
		View view = findViewById(id);
		
		if (view != null) {
			view.setOnClickListener(this);
		}
		
		return view;
	}
	
	/**
	 * 设置按钮是否可用
	 * @param value 可用吗？
	 */
	public final void setButtonsEnabled(boolean value) {
		negativeButton.setEnabled(value);
		neutralButton.setEnabled(value);
		positiveButton.setEnabled(value);
	}
	
	/**
	 * 设置标题
	 * @param resId 标题的资源编号
	 */
	public void setDialogTitle(int resId) {
		// Before onCreate, titleView is null, so the id is stored and applied there; after
		// onCreate, the text changes at once.
		if (titleView != null) {
			titleView.setText(resId);
		} else {
			this.titleResId = resId;
		}
	}
	
	/**
	 * 设置按钮的说明文字
	 * @param values 说明文字的资源编号（依次为：否定按钮、中立按钮、肯定按钮）
	 */
	public void setButtonTexts(int[] values) {
		// Only read in onCreate, so a call after the dialog has been created has no effect.
		buttonTextIds = values;
	}
	
	/**
	 * 设置按钮的文本内容
	 * @param negativeResId 否定按钮的文本资源编号
	 * @param neturalResId 中立按钮的文本资源编号
	 * @param positiveResId 肯定按钮的文本资源编号
	 */
	public final void setButtonLabels(int negativeResId, int neturalResId, int positiveResId) {
		// 按钮1
		if (negativeResId != 0) {
			// The buttons must already exist, so this works only from onCreate onward. A 0 id
			// hides its button, and a later nonzero id sets the text but does not make it visible
			// again.
			negativeButton.setText(negativeResId);
		} else {
			negativeButton.setVisibility(View.GONE);
		}
		
		if (neturalResId != 0) {
			neutralButton.setText(neturalResId);
		} else {
			neutralButton.setVisibility(View.GONE);
		}
		
		if (positiveResId != 0) {
			positiveButton.setText(positiveResId);
		} else {
			positiveButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示对话框
	 * @param resultListener 结果监听器
	 */
	public void showWithListener(DialogInterface.OnClickListener resultListener) {
		showWithCallbacks(null, resultListener);
	}

	/**
	 * 显示对话框
	 * @param onShowCallback 显示后的回调
	 * @param resultListener 结果监听器
	 */
	public void showWithCallbacks(Runnable onShowCallback, 
			DialogInterface.OnClickListener resultListener) {
		// Stored before show so that onCreate, which runs inside the first show, finds the
		// callback; later shows of the same dialog do not run onCreate, so a new callback is not
		// called.
		this.showCallback = onShowCallback;
		this.resultListener = resultListener;

		super.show();
	}
	
    public void onClick(View v) {
		final int viewId = v.getId();

		// Only the three button ids are handled here; clicks from other views that use this
		// listener do nothing.
		if (viewId == ViewIds.btnPositive) {
			onPositiveClick();
		} else if (viewId == ViewIds.btnNetural) {
			onNeutralClick();
		} else if (viewId == ViewIds.btnNegative) {
			onNegativeClick();
		}		
    }
	
	/**
	 * 肯定按钮点击事件的响应器（成功关闭时）。
	 */
	protected void onPositiveClick() {
		dismissWithResult(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * 中立按钮点击事件的响应器（成功关闭时）。
	 */
	protected void onNeutralClick() {
		dismissWithResult(DialogInterface.BUTTON_NEUTRAL);
	}
	
	/**
	 * 否定按钮点击事件的响应器（成功关闭时）。
	 */
	protected void onNegativeClick() {
		dismissWithResult(DialogInterface.BUTTON_NEGATIVE);
	}
	
	/**
	 * 关闭对话框。
	 */
	protected final void dismissWithResult(int which) {
		// Dismisses first, so the listener runs with the dialog already closed; the listener is
		// kept and is called again on a later click.
		dismiss();
		
		if (resultListener != null) {
			resultListener.onClick(this, which);
		}
	}
}
