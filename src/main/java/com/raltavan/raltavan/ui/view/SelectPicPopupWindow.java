/*
 * A full-screen popup listing caller-supplied strings, where the row equal to titleText is drawn
 * in a highlight color with its icon shown. Row clicks go straight to the listener passed to the
 * constructor, which must work from the position, since getItem returns null. A touch released
 * with a y greater than pop_layout's top offset dismisses the window.
 */
package com.raltavan.raltavan.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.merchant.raltavan.R;

public class SelectPicPopupWindow extends PopupWindow {
	private Context mContext;
	private View mMenuView;
	private String[] itemMenuNames;
	private ListView dataList;
	private String titleText;

	/**
	 * Setting the adapter again makes the list rebuild every row, so the highlight moves to the
	 * row matching the new title.
	 */
	public void setTitleText(String text){
		titleText=text;
		dataList.setAdapter(itemAdapter);
	}
	/**
	 * Field initializers run before the constructor body, so this adapter already exists when the
	 * constructor attaches it.
	 */
	BaseAdapter itemAdapter=new BaseAdapter() {
		@Override
		public int getCount() {
			return itemMenuNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call without reusing convertView; a null titleText
			// never matches, so no row is highlighted then.
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_gene_select_layout, null);
			TextView mMenuName = (TextView) itemView.findViewById(R.id.select_text);
			ImageView mMenuNum = (ImageView) itemView.findViewById(R.id.select_icon);
			if(itemMenuNames[position].equals(titleText)){
				mMenuName.setTextColor(Color.parseColor("#ff545b"));
				mMenuNum.setVisibility(View.VISIBLE);
			}else{
				mMenuName.setTextColor(Color.parseColor("#333333"));
				mMenuNum.setVisibility(View.GONE);
			}
			mMenuName.setText(itemMenuNames[position]);
			return itemView;
		}

	};
	public SelectPicPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick,String[] itemMenuNames) {
		super(context);
		this.mContext = context;
		this.itemMenuNames=itemMenuNames;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_item_pop_layout, null);
		setContentView(mMenuView);
		dataList= (ListView) mMenuView.findViewById(R.id.select_data_list);
		dataList.setOnItemClickListener(itemsOnClick);
		dataList.setAdapter(itemAdapter);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns true for every event reaching the root view, so only ACTION_UP decides
				// dismissal.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
}
