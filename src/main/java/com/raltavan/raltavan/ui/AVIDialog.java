package com.raltavan.raltavan.ui;

import android.content.Context;
import android.view.View;

import com.raltavan.raltavan.ui.pop.PWMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet at the bottom of the screen, shown through PWMenu: one button per SheetItem (at
 * most four) and its cancel button. Tapping an item closes the sheet and reports the item's which
 * value.
 */
public class AVIDialog {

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

	/** PWMenu's buttons in item order. */
	private static final int[] BUTTONS = { PWMenu.R_ID_BTN_0, PWMenu.R_ID_BTN_1, PWMenu.R_ID_BTN_2,
			PWMenu.R_ID_BTN_3 };

	private final Context context;
	private PWMenu menu;

	public AVIDialog(Context context) {
		this.context = context;
	}

	public void setSheetItems(List<SheetItem> items, final OnSheetItemClickListener listener) {
		final List<SheetItem> shown = new ArrayList<SheetItem>(items);
		String[] names = new String[shown.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = shown.get(i).name;
		}
		menu = new PWMenu(context, names).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < BUTTONS.length && i < shown.size(); i++) {
					if (v.getId() == BUTTONS[i] && listener != null) {
						listener.onClick(shown.get(i).which);
					}
				}
			}
		});
	}

	public void show() {
		if (menu == null) {
			menu = new PWMenu(context);
		}
		menu.show();
	}
}
