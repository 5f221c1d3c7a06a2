/*
 * A dialog whose content is the list from menu_popup, filled by the caller's adapter. Row clicks
 * go straight to the caller's listener; this class adds no dismiss on click.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.merchant.raltavan.R;

public class WithListEasyDiaLog extends EasyDialog {
	private final AdapterView.OnItemClickListener onItemClickListener;
	private final Context context;
    private final ListAdapter adapter;
	
	public WithListEasyDiaLog(Context context,AdapterView.OnItemClickListener onItemClickListener,ListAdapter adapter) {
		super(context);
		this.onItemClickListener = onItemClickListener;
		this.context = context;
		this.adapter = adapter;
		// The fields must be assigned first, because initEasyDialogContentView reads the listener
		// and adapter fields rather than parameters.
		View view = initEasyDialogContentView(context);
		setLayout(view);
	}
	
	private View initEasyDialogContentView(Context context) {
		View layoutInflater = View.inflate(context, R.layout.menu_popup, null);
		ListView list_view = (ListView)  layoutInflater.findViewById(R.id.menu_list);
		list_view.setOnItemClickListener(onItemClickListener);
		list_view.setAdapter(adapter);
		return layoutInflater;
	}
}
