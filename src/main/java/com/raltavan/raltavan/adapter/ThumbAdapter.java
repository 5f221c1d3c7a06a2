/*
 * Binds FeedNew.ReplyAndThumb entries to cells that show a commenter's small avatar and name. The
 * type value chosen at construction switches between two modes. With type 1, getCount caps the
 * list at five entries and initView hides the name view. Any other type shows every entry with its
 * name.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.feedlist.FeedNew;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class ThumbAdapter extends BaseArrayAdapter<FeedNew.ReplyAndThumb, ThumbAdapter.ViewHolder> {

    private int width;
    private int type;

    public ThumbAdapter(Context c,int resourceId,int type, int width) {
        super(c,resourceId);
        this.width = width;
        this.type = type;
    }
    
    /**
     * This constructor leaves width at its default of 0.
     */
    public ThumbAdapter(Context c,int resourceId,int type) {
        super(c,resourceId);
        this.type = type;
    }

    // type 1 shows at most five thumbs
    @Override
    public int getCount() {
        // A null list yields zero cells instead of throwing. For type 1, eight entries give 5
        // cells and three entries give 3.
        if(data==null){
            return 0;
        }
        if(type == 1){
            if(data.size()>5){
                return 5;
            }else{
                return data.size();
            }
        }else{
            return data.size();
        }
    }
    
    @Override
    protected ViewHolder initViewHolder(View v, ViewHolder holder) {
        holder = new ViewHolder();
        holder.image = (ImageView) v.findViewById(R.id.item_grid_image);
        holder.name = (TextView) v.findViewById(R.id.name);
        return holder;
    }

    @Override
    protected View initView(int pos, ViewHolder holder, FeedNew.ReplyAndThumb item, View v, ViewGroup parent) {
        // The same small-avatar URL feeds both image loads below, with R.raw.manager01 as the
        // fallback image.
        String url= Strings.getSmallAvatar(item.getCommentAvatar());
        aq.id(holder.image)
                .image(url, false, true, holder.image.getWidth(), R.raw.manager01);
        GlideUtil.loadImageWithSize(getContext(), url, holder.image, R.raw.manager01, R.raw.manager01);
        // The name text is still set below even when hidden; this branch never makes the view
        // visible again for other types.
        if(type == 1){
            holder.name.setVisibility(View.GONE);
        }
        holder.name.setText(Strings.text(item.getCommentName()));
        return v;
    }

    public static final class ViewHolder{
        public ImageView image;
        public TextView name;
    }

}
