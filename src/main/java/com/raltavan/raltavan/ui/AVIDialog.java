package com.raltavan.raltavan.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Action sheet at the bottom of the screen: one row per SheetItem and a 取消 row. Tapping an item
 * closes the sheet and reports the item's which value.
 */
public class AVIDialog extends Dialog {

	public static class SheetItem {
		String name;
		int which;

		public SheetItem(String name, int which) {
			this.name = name;
			this.which = which;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final LinearLayout content;

	public AVIDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xFFF2F2F2);
		setContentView(content);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setSheetItems(List<SheetItem> items, final OnSheetItemClickListener listener) {
		content.removeAllViews();
		for (final SheetItem item : items) {
			addRow(item.name, 1, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						listener.onClick(item.which);
					}
				}
			});
		}
		addRow("取消", 8, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void addRow(String text, int gapDp, View.OnClickListener click) {
		float d = getContext().getResources().getDisplayMetrics().density;
		TextView row = new TextView(getContext());
		row.setText(text);
		row.setTextSize(17);
		row.setTextColor(0xFF333333);
		row.setGravity(Gravity.CENTER);
		row.setBackgroundColor(0xFFFFFFFF);
		row.setPadding(0, (int) (14 * d), 0, (int) (14 * d));
		row.setOnClickListener(click);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = content.getChildCount() == 0 ? 0 : Math.max(1, (int) (gapDp * d));
		content.addView(row, lp);
	}
}
