/*
 * Shows a grid of image thumbnails. Tapping one opens AcImageShower with the URLs of all counted
 * items and the tapped position. Each thumbnail loads the small form of its URL from
 * Strings.getSmallAvatar.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltavan.raltavan.activity.record.AcImageShower;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareImageGridViewAdapter extends
        BaseArrayAdapter<ImageInfo, ShareImageGridViewAdapter.ViewHolder> {

    private int size;

    public ShareImageGridViewAdapter(Context c, int size) {
        super(c, R.layout.item_share_image_grid);
        this.size = size;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        holder = new ViewHolder();
        holder.image = (ImageView) convertView.findViewById(R.id.item_grid_image);
        return holder;
    }

    @Override
    protected View initView(final int position, ViewHolder holder, ImageInfo data, View convertView,
            ViewGroup parent) {
        aq.id(holder.image).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                List<String> lstStrLargeUrl = new ArrayList<String>();
                // The URL list is built when the tap happens, not when the cell is bound, so it
                // matches the adapter's contents at that moment. The position indexes into this
                // same list.
                for (int i = 0; i < getCount(); i++) {
                    lstStrLargeUrl.add(getItem(i).getUrl());
                }
                // The ArrayList is cast to Serializable so the whole list can go into the Bundle
                // under lstLargeUrl.
                bundle.putSerializable("lstLargeUrl", (Serializable) lstStrLargeUrl);
                bundle.putInt("position", position);
                GoPageUtil.goPage(getContext(), AcImageShower.class, bundle);
            }
        });

        String url = Strings.getSmallAvatar(data.getUrl());
        // When the small URL is null or empty, no image request is made for this cell.
        if (!Strings.isNull(url)) {
            // The image is cached in memory and on file and sized to the view's width, with
            // icon_feed_defualt as the fallback.
            aq.id(holder.image).image(url, true, true, holder.image.getWidth(),
                    R.drawable.icon_feed_defualt);

        }

        return convertView;
    }

    public static final class ViewHolder {
        public ImageView image;
    }

}
