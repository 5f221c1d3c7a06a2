package com.raltavan.raltavan.base;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.merchant.raltavan.R;

/**
 * Expandable list adapter whose row views carry a type tag, so one click listener can tell rows
 * apart. The tag is either a plain type or a section and row packed together (section above the
 * low 12 bits, which hold the row).
 */
public abstract class BaseHolderGroupListAdapter extends BaseExpandableListAdapter {

	public static int getPackedPosition(int section, int row) {
		return (section << 12) + row;
	}

	public static void setType(View v, int type) {
		v.setTag(R.id.tag_type, type);
	}

	/** The type tag of v, -1 when it has none. */
	public static int getType(View v) {
		Integer type = (Integer) v.getTag(R.id.tag_type);
		return type != null ? type : -1;
	}

	public static int getSectionType(View v) {
		return getType(v) >> 12;
	}

	public static int getRowType(View v) {
		return getType(v) & 0xFFF;
	}

	/** Tags v with type and sets the click listener. */
	public static void setTypedClicked(View v, int type, View.OnClickListener listener) {
		setType(v, type);
		v.setOnClickListener(listener);
	}

	/** Tags v with its section and row and sets the click listener. */
	public static void setTypedClicked(View v, int section, int row, View.OnClickListener listener) {
		setTypedClicked(v, getPackedPosition(section, row), listener);
	}
}
