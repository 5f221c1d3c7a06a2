/*
 * A dialog with two side-by-side lists from menu_popup_two_list: a main list and an item list,
 * each with its own adapter and click listener. Three builders wire the same layout in different
 * ways. One is plain. One also colours the main list light grey and the item list white. The stock
 * variant hides the item_menu_gone control, which in the other two closes the dialog. The first
 * constructor always uses the coloured variant; the second picks between the plain and stock
 * variants by a type string.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.merchant.raltavan.R;

public class WithTwoListEasyDiaLog extends EasyDialog {
	/**
	 * Passing this as the type argument selects the stock variant.
	 */
	public static final String TYPE_STOCK = "STOCK_PRODUCT";
	private final AdapterView.OnItemClickListener onItemClickListener;
	private final AdapterView.OnItemClickListener onMainItemClickListener;
	private final ListAdapter itemAdapter;
    private final ListAdapter mainAdapter;
	private Context context;

	public WithTwoListEasyDiaLog(Context context, AdapterView.OnItemClickListener onItemClickListener,ListAdapter itemAdapter, AdapterView.OnItemClickListener onMainItemClickListener,ListAdapter mainAdapter) {
		super(context);
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		this.onMainItemClickListener = onMainItemClickListener;
		this.itemAdapter = itemAdapter;
		this.mainAdapter = mainAdapter;
		// The builder reads the adapter and listener fields, so they must be assigned before this
		// call.
		View view = initEasyDialogContentViewWithBg(context);
		setLayout(view);
	}
	
	public WithTwoListEasyDiaLog(Context context, AdapterView.OnItemClickListener onItemClickListener,ListAdapter itemAdapter, AdapterView.OnItemClickListener onMainItemClickListener,ListAdapter mainAdapter,String type) {
		super(context);
		this.onItemClickListener = onItemClickListener;
		this.onMainItemClickListener = onMainItemClickListener;
		this.itemAdapter = itemAdapter;
		this.mainAdapter = mainAdapter;
		// The plain view is always built first and is discarded when type equals TYPE_STOCK. A
		// null type throws NullPointerException at the equals call.
		View view = initEasyDialogContentView(context);
		if (type.equals(TYPE_STOCK)) {
			view = initContentView(context);
		}
		setLayout(view);
	}
	
	
	private View initContentView(Context context) {
		View layoutInflater = View.inflate(context, R.layout.menu_popup_two_list, null);
		layoutInflater.findViewById(R.id.item_menu_gone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The dismiss handler is attached above, but hiding the view leaves no way to trigger it
		// in this variant.
		layoutInflater.findViewById(R.id.item_menu_gone).setVisibility(View.GONE);
		ListView main_list_view = (ListView) layoutInflater.findViewById(R.id.main_menu_list);
		main_list_view.setOnItemClickListener(onMainItemClickListener);
		main_list_view.setAdapter(mainAdapter);
		ListView item_list_view = (ListView) layoutInflater.findViewById(R.id.item_menu_list);
		item_list_view.setOnItemClickListener(onItemClickListener);
		item_list_view.setAdapter(itemAdapter);

		return layoutInflater;
	}
	
	private View initEasyDialogContentView(Context context) {
		View layoutInflater = View.inflate(context, R.layout.menu_popup_two_list, null);
		layoutInflater.findViewById(R.id.item_menu_gone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Main-list taps go to onMainItemClickListener and item-list taps to onItemClickListener.
		// Neither closes the dialog.
		ListView main_list_view = (ListView) layoutInflater.findViewById(R.id.main_menu_list);
		main_list_view.setOnItemClickListener(onMainItemClickListener);
		main_list_view.setAdapter(mainAdapter);
		ListView item_list_view = (ListView) layoutInflater.findViewById(R.id.item_menu_list);
		item_list_view.setOnItemClickListener(onItemClickListener);
		item_list_view.setAdapter(itemAdapter);

		return layoutInflater;
	}
	
	private View initEasyDialogContentViewWithBg(Context context) {
		View layoutInflater = View.inflate(context, R.layout.menu_popup_two_list, null);
		layoutInflater.findViewById(R.id.item_menu_gone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ListView main_list_view = (ListView) layoutInflater.findViewById(R.id.main_menu_list);
		 // The main list is shaded light grey, which sets it apart from the white item list.
		 main_list_view.setBackgroundColor(Color.parseColor("#f4f4f4"));
		main_list_view.setOnItemClickListener(onMainItemClickListener);
		main_list_view.setAdapter(mainAdapter);
		ListView item_list_view = (ListView) layoutInflater.findViewById(R.id.item_menu_list);
		item_list_view.setOnItemClickListener(onItemClickListener);
        item_list_view.setBackgroundColor(Color.parseColor("#ffffff"));
		item_list_view.setAdapter(itemAdapter);
		return layoutInflater;
	}

}
