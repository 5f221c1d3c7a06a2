/*
 * Shows live chat comments, each as one line of text built from the sender's name and message,
 * with the name in a different color from the message. setData keeps at most the newest fifty, and
 * initView builds each row's colored text into the holder's single TextView.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.LiveComment;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentAdapter extends
        BaseArrayAdapter<LiveComment, LiveCommentAdapter.ViewHolder> {

    public LiveCommentAdapter(Context c) {
        super(c, R.layout.item_dialog_adapter);
    }

    @Override
    public void setData(List<LiveComment> newData) {
        // The caller's list is kept as is, not copied, so later changes to it appear after the
        // next refresh. A list of more than fifty comments is instead copied as its newest fifty.
        data = newData;
        if (data.size()>50){
            data = new ArrayList<LiveComment>(data.subList(data.size()-50,data.size()));
        }
        notifyDataSetChanged();
    }


    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        holder = new ViewHolder();
        holder.content = (TextView) view
                .findViewById(R.id.tv_item_content);
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder,
                            LiveComment item, View view, ViewGroup parent) {
        // The name and content are joined with one space. Characters 0 up to the name's length get
        // #ffd400 and the rest, space included, white. Name "Li" with content "hi" gives "Li hi",
        // with indices 0–2 in #ffd400 and 2–5 white.
        String con = item.getName() + " " + item.getContent();
        SpannableStringBuilder builder = new SpannableStringBuilder(con);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ffd400"));
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.WHITE);
        builder.setSpan(redSpan, 0, item.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(whiteSpan, item.getName().length(), con.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.content.setText(builder);
        return view;
    }

    /**
     * Holds the content view, found once in initViewHolder.
     */
    class ViewHolder {
        TextView content;
    }
}
