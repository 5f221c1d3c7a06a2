/*
 * Shows ImageInfo items as thumbnails in item_published_grida cells through BaseArrayAdapter,
 * which is expected to reuse the holder built by initViewHolder. Tapping any thumbnail collects
 * the URLs of all items, in adapter order, and opens AcImageShower at the tapped position.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.activity.record.AcImageShower;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NurseLogListAdapter extends BaseArrayAdapter<ImageInfo, NurseLogListAdapter.ViewHolder>{

	public NurseLogListAdapter(Context context) {
		super(context, R.layout.item_published_grida);
	} 

	
	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
		// The holder passed in is not used; a new one is created and its image view looked up.
		holder = new ViewHolder();
		holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		return holder;
	}

	@Override
	protected View initView(final int position, ViewHolder holder, ImageInfo item,
			View convertView, ViewGroup parent) {
		 aq.id(holder.image).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				List<String> lstStrLargeUrl = new ArrayList<String>();
				// The URL list is rebuilt at tap time, so it reflects the adapter's contents at
				// that moment, not at bind time.
				for(int j = 0; j < getCount(); j++) {
					lstStrLargeUrl.add(getItem(j).getUrl());
				}
				bundle.putSerializable("lstLargeUrl", (Serializable) lstStrLargeUrl);
				bundle.putInt("position", position);
				GoPageUtil.goPage(getContext(), AcImageShower.class, bundle);
			}
		});
		 
		 // Only a non-empty small-image URL is loaded; otherwise the image view is left as it is.
		 String avatar = Strings.getSmallAvatar(item.getUrl());
			if(!Strings.isNull(avatar)){
				AQuery aQueryImage = aq.id(holder.image);
				aQueryImage.image(avatar, false, true,holder.image.getWidth(), 0);
			}
		return convertView;
	}
	
	public final static class ViewHolder{
		  public ImageView image;
	}
	
}
