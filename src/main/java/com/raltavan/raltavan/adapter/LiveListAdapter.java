/*
 * Fills each row of a list of live sessions: initViewHolder finds the image and seven text views
 * once, and initView writes one LiveItemEntity into them. A row shows the cover image, title,
 * teacher, time span, introduction, a price or free label, the status with a colored dot, and the
 * viewer count.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.LiveItemEntity;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class LiveListAdapter extends
        BaseArrayAdapter<LiveItemEntity, LiveListAdapter.ViewHolder> {

    public LiveListAdapter(Context c) {
        super(c, R.layout.item_live_list_adapter);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        holder = new ViewHolder();
        holder.liveImage = aq.id(R.id.iv_live_image_live_list_adapter).getImageView();

        holder.liveTitle = aq.id(R.id.tv_live_title_live_list_adapter).getTextView();
        holder.livePersonName = aq.id(R.id.tv_live_person_name_live_list_adapter).getTextView();
        holder.liveTime = aq.id(R.id.tv_live_time_live_list_adapter).getTextView();
        holder.liveContent = aq.id(R.id.tv_live_content_live_list_adapter).getTextView();
        holder.livePeopleNum = aq.id(R.id.tv_live_people_num_live_list_adapter).getTextView();
        holder.livePrice = aq.id(R.id.tv_live_price_live_list_adapter).getTextView();
        holder.liveStatus = aq.id(R.id.tv_live_status_live_list_adapter).getTextView();

        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder,
                            LiveItemEntity item, View view, ViewGroup parent) {
        // Loads the menu image into liveImage through GlideUtil, passing icon_clerk_bg as its
        // drawable resource.
        GlideUtil.loadImageWithSize(getContext(), item.getMenuImg(), holder.liveImage,R.drawable.icon_clerk_bg);
        holder.liveTitle.setText(Strings.text(item.getTitle()));
        holder.livePersonName.setText(Strings.text(item.getTeacherName()));
        // The start shows both date and time, while the end shows only the time, joined by a dash.
        holder.liveTime.setText(Strings.textDateTime(item.getLiveTime()) + "-" + Strings.textTime(item.getLiveTimeEnd()));
        holder.liveContent.setText(Strings.text(item.getIntroduction()));
        // An isFree of 0 shows 免费 in place of a price. Any other value shows ¥ followed by the
        // price formatted by Strings.textMoneyByYuan.
        if (item.getIsFree()==0) {
            holder.livePrice.setText("免费");
        }else {
            holder.livePrice.setText("¥"+Strings.textMoneyByYuan(item.getPrice()));
        }

        // TextUtils.equals accepts a null status. A status other than these three leaves
        // liveStatus with its earlier text and dot.
        if (TextUtils.equals(item.getStatus(), "UNPERFORMED")) {
            holder.liveStatus.setText("未开始");
            UIUtils.setDrawable(getContext(), R.drawable.shape_point_red, holder.liveStatus, 1);
        } else if (TextUtils.equals(item.getStatus(), "ONGOING")) {
            holder.liveStatus.setText("直播中");
            UIUtils.setDrawable(getContext(), R.drawable.shape_point_green, holder.liveStatus, 1);
        } else if (TextUtils.equals(item.getStatus(), "FINISHED")) {
            holder.liveStatus.setText("已结束");
            UIUtils.setDrawable(getContext(), R.drawable.shape_point_white, holder.liveStatus, 1);
        }
        // The count and suffix are concatenated before Strings.text, so it always receives a
        // non-empty string.
        holder.livePeopleNum.setText(Strings.text(item.getAudiNum() + "人观看"));

        return view;
    }

    /**
     * Holds the row's views, looked up once in initViewHolder so that initView only sets their
     * contents.
     */
    class ViewHolder {
        ImageView liveImage;

        TextView liveTitle;
        TextView livePersonName;
        TextView liveTime;
        TextView liveContent;
        TextView livePeopleNum;
        TextView livePrice;
        TextView liveStatus;
    }
}
