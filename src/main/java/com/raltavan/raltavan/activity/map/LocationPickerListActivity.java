/*
 * Shows the POI list passed in under "poiItems" as a single-group expandable list and returns the
 * tapped entry to the caller. Each row is labelled snippet plus title; a tap turns that PoiItem
 * into a Location with float-string coordinates and region names, sets it as the RESULT_OK extra
 * "location" and finishes.
 */
package com.raltavan.raltavan.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.PoiItem;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Location;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;

public class LocationPickerListActivity extends BaseAc{
	
	/**
	 * Never null after initViews: an empty list is used when no items are passed.
	 */
	private ArrayList<PoiItem> amapItems;
	private MyAdapter adapter;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("选择地点");
		
		Bundle bundle = getIntent().getExtras();
		amapItems = new ArrayList<PoiItem>();
		if (bundle!=null) {
			ArrayList<PoiItem> items = (ArrayList<PoiItem>) bundle.getSerializable("poiItems");
			if (items != null) {
				amapItems = items;
			}
		}
		

		adapter = new MyAdapter(this);
		
		aq.id(R.id.group_list).adapter(adapter);
        
        adapter.notifyDataSetChanged();
	}

	private class MyAdapter extends BaseGroupListAdapter<PoiItem> {
		
		public MyAdapter(Context context) {
			super(context);
		}
		
		/**
		 * One group only, so every POI is a child row of group 0 and row indexes amapItems
		 * directly.
		 */
		public int getGroupCount() {
            return 1;
        }

        public int getChildrenCount(int groupPosition) {
            return amapItems.size();
        }

		@Override
		protected View initGroupView(int section, boolean isExpanded, View convertView,
				ViewGroup parent) {
			// The header text is cleared and the given convertView is returned unchanged.
			aq.id(R.id.header).text("");
			return convertView;
		}
		@Override
		public View getChildView(int section, final int row,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			
			View view = getView(R.layout.item_common_single_sel, convertView);
			PoiItem item = amapItems.get(row);
			aq.id(R.id.item_name).text(Strings.text(item.getSnippet()+item.getTitle()));
			// The listener captures row, so it reads the item at that index when tapped.
			aq.id(view).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle(); 
					Location location = new Location();
					location.setLatitude("" + (float) amapItems.get(row).getLatLonPoint().getLatitude());
					location.setLongitude("" + (float) amapItems.get(row).getLatLonPoint().getLongitude());
					
					location.setAddress(amapItems.get(row).getTitle());
					// snippet followed by title, matching the row label; the picker uses it as the
					// marker title.
					location.setSimpleAddress(amapItems.get(row).getSnippet()+amapItems.get(row).getTitle());
					location.setType("gcj02");
					
					location.setCityName(amapItems.get(row).getCityName());
					location.setCountyName(amapItems.get(row).getAdName());
					location.setProvinceName(amapItems.get(row).getProvinceName());
					
					bundle.putSerializable("location", location);
					intent.putExtras(bundle);
					LocationPickerListActivity.this.setResult(RESULT_OK,intent);
					LocationPickerListActivity.this.finish();
				}
			});
			return view;
		}

    }
	
}
