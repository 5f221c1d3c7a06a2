/*
 * Fills a grid with the avatar and user name of each FeedFavorite, loading avatars through AQuery
 * with a fallback image. The type given to the constructor sets how many cells getCount reports.
 * Type 1 caps the grid at five, any other type shows every item, and a null data list shows none.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.FeedFavorite;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class ShareCommentImageGridViewAdapter extends
        BaseArrayAdapter<FeedFavorite, ShareCommentImageGridViewAdapter.ViewHolder> {

    private int type;
    private int width;

    public ShareCommentImageGridViewAdapter(Context c, int resourceId,int type) {
        super(c, resourceId);
        this.type = type;
    }
    public ShareCommentImageGridViewAdapter(Context c, int resourceId,int type,int width) {
        super(c, resourceId);
        this.width = width;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The starting value of 5 is always replaced by one of the three branches below.
        int count = 5;
        if (data == null) {
            count = 0;
        } else if (type == 1) {
            // With type 1, eight favorites give a count of 5, and three give 3.
            count = data.size() <= 5 ? data.size() : 5;
        } else {
            count = data.size();
        }
        return count;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        holder = new ViewHolder();
        holder.image = (ImageView) convertView.findViewById(R.id.item_grid_image);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        return holder;
    }

    @Override
    protected View initView(int position, ShareCommentImageGridViewAdapter.ViewHolder holder,
            FeedFavorite data, View convertView, ViewGroup parent) {
        AQuery aQuery = aq.id(holder.image);
        String url = data.getUserAvatar();
        // AQuery loads the avatar at the image view's current width, with both memory and file
        // caching turned on. R.raw.manager01 is the fallback image.
        aQuery.image(url, false, true, holder.image.getWidth(), R.raw.manager01);
        // Visibility and text are set again on every bind because holders are reused across
        // positions.
        holder.name.setVisibility(View.VISIBLE);
        holder.name.setText(Strings.text(data.getUserName()));
        return convertView;
    }

    public static final class ViewHolder {
        public ImageView image;
        public TextView name;
    }
}
