/*
 * Binds the reply entries of a feed item: commenter name, avatar, content with its mentioned-user
 * list, and a friendly time. The type given at construction controls the row count: type 1 shows
 * at most five entries, and any other type shows all of them. setData swaps in a new list and
 * refreshes the view.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.feedlist.FeedNew;
import com.raltavan.raltavan.ui.AutoStretchTextView;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;
import java.util.List;

public class FeedComentAdapter extends BaseArrayAdapter<FeedNew.ReplyAndThumb, FeedComentAdapter.ViewHolder> {
    /**
     * Read by getCount on every call, so changing it takes effect at the next redraw.
     */
    public int type;

    public FeedComentAdapter(Context c, int type_res, int type) {
        super(c, type_res);
        this.type = type;
    }

    @Override
    public int getCount() {
        // This starting value is overwritten in every branch below.
        int count = 5;
        if (data == null) {
            count = 0;
        } else {
            if (type == 1) {
                // In type 1, 8 replies give 5 rows and 3 replies give 3 rows.
                count = data.size() <= 5 ? data.size() : 5;
            } else {
                count = data.size();
            }
        }
        return count;
    }

    @Override
    public void setData(List<FeedNew.ReplyAndThumb> newData) {
        // Stores the caller's list reference without copying, so later changes to that list show
        // on the next redraw.
        data = newData;
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        ViewHolder temHolder = new ViewHolder();

        temHolder.commentAvatar = (ImageView) view.findViewById(R.id.comment_avatar);
        temHolder.commentName = (TextView) view.findViewById(R.id.comment_name);
        temHolder.commentContent = (AutoStretchTextView) view.findViewById(R.id.comment_content);
        temHolder.commentTime = (TextView) view.findViewById(R.id.comment_time);
        return temHolder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, FeedNew.ReplyAndThumb replyAndThumb, View view, ViewGroup parent) {
        holder.commentName.setText(Strings.text(replyAndThumb.getCommentName()));
        // The mention list is set before the text, so the view has it when the content is applied.
        holder.commentContent.setAtList(replyAndThumb.getAtList());
        holder.commentContent.setText(replyAndThumb.getContent(), AutoStretchTextView.StretchStatus.GONE);
        // createdAt is passed to the Date constructor, which reads it as milliseconds since the
        // epoch.
        holder.commentTime.setText(Strings.getFriendlyTime(new Date(replyAndThumb.getCreatedAt())));
        aq.id(holder.commentAvatar).image(Strings.getSmallAvatar(replyAndThumb.getCommentAvatar()),
                false, true, holder.commentAvatar.getWidth(),
                R.drawable.personal_my_head_default_icon);
        return view;
    }

    class ViewHolder {
        public ImageView commentAvatar;
        public TextView commentName;
        AutoStretchTextView commentContent;
        public TextView commentTime;
    }
}
