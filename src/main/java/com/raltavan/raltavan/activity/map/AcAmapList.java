/*
 * Shows a one-group list of POI items passed in the "poiItems" extra and returns the tapped item
 * as a Feed.Location result. initViews reads the extra into amapItems and binds MyAdapter to the
 * group list. The adapter reads amapItems directly for its counts and rows. A row click builds the
 * location from that item, sets it as the RESULT_OK result and finishes the screen.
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
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;

public class AcAmapList extends BaseAc {
	
	private MyAdapter adapter;
	private ArrayList<PoiItem> amapItems;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("选择地点");
		Bundle bundle = getIntent().getExtras();
		// Starting from an empty list means a missing bundle or a null extra gives zero rows
		// instead of a failure in getChildrenCount.
		amapItems = new ArrayList<>();
		if (bundle != null) {
			ArrayList<PoiItem> items = (ArrayList<PoiItem>) bundle //
					.getSerializable("poiItems");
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

		@Override
		public int getGroupCount() {
			// There is a single group, so every POI is a child of group 0 and the row index maps
			// straight onto amapItems.
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return amapItems.size();
		}

		@Override
		protected View initGroupView(final int section,
				boolean isExpanded, View convertView, ViewGroup parent) {
			aq.id(R.id.header).text("");
			return convertView;
		}

		@Override
		public View getChildView(final int section, final int row,
				final boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getView(R.layout.item_common_single_sel, convertView);
			PoiItem poiItem = amapItems.get(row);
			// The label is snippet then title with no separator: snippet "A Road" and title "B
			// Shop" show "A RoadB Shop".
			aq.id(R.id.item_name).text(Strings.text(
							poiItem.getSnippet() + poiItem.getTitle()));
			aq.id(view).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					Feed.Location location = new Feed.Location();
					// The double is narrowed to float before becoming a string, so fewer digits
					// survive than the POI holds.
					location.setLatitude(""+ (float)(amapItems.get(row).getLatLonPoint().getLatitude()));
					location.setLongitude(""+ (float)(amapItems.get(row).getLatLonPoint().getLongitude()));
					// The province is dropped when it equals the city: province "X", city "X"
					// gives "X", while "P" and "C" give "PC". Direction and title follow.
					location.setAddress(new StringBuilder()
							.append(amapItems.get(row).getProvinceName().equals(amapItems.get(row).getCityName())? amapItems.get(row).getCityName():amapItems.get(row).getProvinceName() + amapItems.get(row).getCityName())
							.append(amapItems.get(row).getDirection())
							.append(amapItems.get(row).getTitle()).toString());
					location.setSimpleAddress(amapItems.get(row).getSnippet()+""+ amapItems.get(row).getTitle());
					location.setType("gcj02");
					bundle.putSerializable("location",location);
					intent.putExtras(bundle);
					// CheckInActivity reads the "location" extra from this result in
					// onActivityResult.
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return view;
		}
	}
}
