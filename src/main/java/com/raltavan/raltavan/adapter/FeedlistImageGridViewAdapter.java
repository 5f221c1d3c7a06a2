/*
 * Shows feed images as square thumbnails whose side length is given at construction, loaded
 * through GlideUtil with one default drawable. Tapping any thumbnail collects the URLs of every
 * item in the adapter and opens AcImageShower with that list and the tapped index.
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
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedlistImageGridViewAdapter extends BaseArrayAdapter<ImageInfo, FeedlistImageGridViewAdapter.ViewHolder>{

    /**
     * Side length in pixels, applied to both height and width of every thumbnail.
     */
    private int width;

    public FeedlistImageGridViewAdapter(Context context, int width) {
        super(context, R.layout.item_feedlist_image_grid);
        this.width = width;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        ViewHolder temHolder = new ViewHolder();
        temHolder.image = (ImageView) view.findViewById(R.id.item_grid_image);
        return temHolder;
    }

    @Override
    protected View initView(final int position, ViewHolder holder, ImageInfo imageInfo, View view, ViewGroup parent) {

        AQuery aQuery = aq.id(holder.image);
        // The URL list is built when the tap happens, so it reflects the adapter's items at that
        // moment; position is captured as the index to open.
        aQuery.clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                List<String> lstStrLargeUrl = new ArrayList<String>();
                for (int j = 0;j < getCount();j++){
                    lstStrLargeUrl.add(getItem(j).getUrl());
                }
                // The cast holds because the list is an ArrayList, which implements Serializable.
                bundle.putSerializable("lstLargeUrl", (Serializable) lstStrLargeUrl);
                bundle.putInt("position", position);
                GoPageUtil.goPage(getContext(), AcImageShower.class, bundle);
            }
        });
        // The existing layout params are changed in place and set again on every bind, so each
        // recycled view is kept square at the given width.
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.height = width;
        params.width = width;
        holder.image.setLayoutParams(params);

        String url = imageInfo.getUrl();
        // The same drawable is passed twice, so a loading image and a failed load look alike.
        GlideUtil.loadImageWithSize(getContext(), url, holder.image, R.drawable.icon_defualt_quze, R.drawable.icon_defualt_quze);
        return view;
    }

    public static final class ViewHolder {
        public ImageView image;
    }
}
