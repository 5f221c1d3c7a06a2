/*
 * Base for centred or bottom AlertDialogs built around a custom layout. The constructor inflates
 * the layout and wires its btn_cancel to dismiss. showCenter creates the dialog on the first show
 * and reuses it afterwards. The fractions given to setBaseSize let setWindowSize size the window
 * against Local's pixel dimensions. Subclasses should set sizes and listeners before the first
 * show, because creation reads the listener only once.
 */
package com.raltavan.raltavan.ui.pop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

/**
 * 提供 AD 视图逻辑示范
 */
public abstract class BaseAD {

	protected Context context;
	protected LayoutInflater inflater;
	protected View view;
	protected AQ aq;
	protected AlertDialog dialog;
	protected float widthBase = 0f;
	protected float heightBase = 0f;

	/**
	 * Applied only when showCenter first creates the dialog, so setting it after the first show
	 * does not reach the dialog.
	 */
	protected DialogInterface.OnDismissListener dialogDismissListener;

	protected BaseAD(Context context, int layoutId) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.view = inflater.inflate(layoutId, null);
		this.aq = new AQ(view);
		// 点击取消按钮关闭对话框
		aq.id(R.id.btn_cancel).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				aq.dismiss(dialog);
			}
		});
	}

	protected void setTitle(String title) {
		TextView tv = aq.id(R.id.tv_show_title).getTextView();
		if (tv != null) {
			tv.setHint(title);
		}
	}

	public BaseAD setDismissListener(DialogInterface.OnDismissListener listener) {
		dialogDismissListener = listener;
		return this;
	}

	public void show() {
		showCenter();
	}

	protected void showCenter() {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
			// The dialog is shown before setContentView because AlertDialog installs its own
			// content when first shown, which would replace a view set earlier.
			dialog.show();
			dialog.setContentView(view);
			dialog.setOnDismissListener(dialogDismissListener);
			dialog.setCanceledOnTouchOutside(false);
		} else {
			dialog.show();
		}
		if (widthBase > 0f) {
			setWindowSize();
		}
	}

	/**
	 * Zeroing widthBase stops showCenter from applying the fractional size. The window is then
	 * stretched to full width, wrapped in height and pinned to the bottom. The reset stays in
	 * effect for later shows.
	 */
	protected void showBottom() {
		widthBase = 0f;
		showCenter();
		Window w = dialog.getWindow();
		w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		w.getDecorView().setPadding(0, 0, 0, 0);
		w.setGravity(Gravity.BOTTOM);
		w.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * The dialog exists only after the first show, so call show before this.
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	protected void setBaseSize(float widthBase, float heightBase) {
		this.widthBase = widthBase;
		this.heightBase = heightBase;
	}

	private void setWindowSize() {
		Window w = dialog.getWindow();
		int width = Local.getWidthPx();
		int height = Local.getHeightPx();
		// Example: setBaseSize(0.7f, 0.5f) with Local reporting 1080 by 1920 px gives a 756 by 960
		// window; a heightBase of 0 wraps the height instead.
		if (heightBase > 0f) {
			height = (int) (height * heightBase);
		} else {
			height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		w.setLayout((int) (width * widthBase), height);
		// Clearing this flag lets an input field in the custom view bring up the soft keyboard.
		w.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

}
