/*
 * Binds Feed items into customer_nursing_journal_item rows. Each row shows the text, author, shop,
 * friendly time, comment and favourite counts, a title, an avatar and a grid of cover images.
 * initViewHolder finds the row's views once per inflated row, and initView refills every field on
 * each bind. The cover grid gets its own NurseLogListAdapter on each bind and is sized to hold all
 * covers.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class RecordListAdapter extends BaseArrayAdapter<Feed, RecordListAdapter.ViewHolder> {

    private OnMyListItemClickListener clickListener;

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        // Builds a new holder from convertView and ignores the holder argument.
        ViewHolder holder2 = new ViewHolder();
        holder2.imgContent = (GridView)convertView.findViewById(R.id.customer_nursing_journal_gv_image_grid_view);
        holder2.tvContent = (TextView)convertView.findViewById(R.id.customer_nursing_journal_content_text_view);
        holder2.tvTime = (TextView)convertView.findViewById(R.id.customer_nursing_journal_time_text_view);
        holder2.headImage = (ImageView)convertView.findViewById(R.id.customer_nursing_journal_head_image_view);
        holder2.tvUserName = (TextView)convertView.findViewById(R.id.customer_nursing_journal_user_name_text_view);
        holder2.shopName = (TextView)convertView.findViewById(R.id.customer_nursing_journal_shop_name_text_view);
        holder2.tvAnswerCount = (TextView)convertView.findViewById(R.id.customer_nursing_journal_tv_answer_count_text_view);
        holder2.tvFavoritesCount = (TextView)convertView.findViewById(R.id.customer_nursing_journal_tv_praise_text_view);
        //抬头标题
        holder2.tvTitle= (TextView)convertView.findViewById(R.id.customer_nursing_journal_title_text_view);
        return holder2;
    }

    @Override
    protected View initView(int position, ViewHolder holder, Feed data, View convertView, ViewGroup parent) {
        ViewGroup.LayoutParams params = holder.imgContent.getLayoutParams();
        int size = data.getCovers().size();
        // The grid shows three covers per row at 92 dp each, so the height is ceil(size / 3) × 92
        // dp converted to pixels. For example, 4 covers give 2 rows and 184 dp, 3 covers give 1
        // row and 92 dp, and no covers give a height of 0.
        int page = (int) Math.ceil(size / 3.0);
        params.height = Local.dip2px(page * 92);
        holder.imgContent.setLayoutParams(params);
        NurseLogListAdapter imgAdapter = new NurseLogListAdapter(aq.getContext());
        holder.imgContent.setAdapter(imgAdapter);
        imgAdapter.setData(data.getCovers());
        // The grid's adapter is notified after the cover list is set so the grid draws this feed's
        // images.
        imgAdapter.notifyDataSetChanged();
        aq.id(R.id.customer_nursing_journal_role_text_view).gone();

        holder.tvContent.setText(Strings.text(data.getMatter().getText()));
        holder.tvUserName.setText(Strings.text(data.getUserName()));
        holder.tvTime.setText(Strings.getFriendlyTime(data.getCreatedAt(), false));
        holder.shopName.setText(Strings.text(data.getShopName()));
        holder.tvAnswerCount.setText(Strings.text(data.getFeedCommentsCount()));
        holder.tvFavoritesCount.setText(Strings.text(data.getFeedFavoritesCount()));
        //获得抬头标题
        if (data.getFeedType()==6) {
            String sendtype;
            if (data.getSendMethod()!=null&&data.getSendMethod().equals(AcVisitForm.SEND_METHOD_SMS)) {
                sendtype="短信";
            }
            else{
                sendtype="微信";
            }
            holder.tvTitle.setText(sendtype);
        }
        else{
            holder.tvTitle.setText(Strings.text("护理日志"));
        }

        // When Strings.isNull finds no large avatar URL, the placeholder is set directly.
        // Otherwise the small variant of that URL is loaded at the image view's current width,
        // with the placeholder as fallback.
        if (!Strings.isNull(data.getUserLargeAvatar())) {
            aq.id(holder.headImage).image(Strings.getSmallAvatar(data.getUserLargeAvatar()), false, true, holder.headImage.getWidth(), R.drawable.img_user_avatar);
        } else {
            holder.headImage.setImageResource(R.drawable.img_user_avatar);
        }

        return convertView;
    }

    public RecordListAdapter(Context c) {
        super(c, R.layout.customer_nursing_journal_item);
    }

    public static final class ViewHolder {
        private GridView imgContent;
        private TextView tvContent;
        private TextView tvTime;
        private ImageView headImage;
        private TextView tvUserName;
        private TextView tvRoleName;
        private TextView shopName;
        private TextView tvAnswerCount;
        private TextView tvFavoritesCount;
        private TextView tvTitle;
    }

    public void setListItemClickListener(OnMyListItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callback that receives a row position and a class type code.
     */
    public interface OnMyListItemClickListener {
        void setOnItemClick(int position,int classType);
    }

}
