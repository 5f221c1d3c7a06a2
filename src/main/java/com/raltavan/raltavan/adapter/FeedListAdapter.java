/*
 * Binds a list of FeedNew items into rows built from feedlist_item, choosing which sections show
 * from the FeedListType's type (1 to 4) and from which fields each item has set. setData stores
 * the list and, when page is 1, writes the first item's fetch date into a JSON map kept for the
 * login name, under a key chosen by type. initViewHolder finds every row view once; initView fills
 * them on each bind and installs handlers for the avatar, the share icon, the project toggle, and
 * the like and comment counts. The like and comment counts are routed through this adapter's own
 * onClick. Whether a project list is open is kept in expandedItems rather than in the row, so it
 * survives view reuse; setPage must run before setData for the date to be recorded.
 */
package com.raltavan.raltavan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.feedlist.SharingActivity;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.component.CircleImageView;
import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.event.FavoEvent;
import com.raltavan.raltavan.model.feedlist.FeedListType;
import com.raltavan.raltavan.model.feedlist.FeedNew;
import com.raltavan.raltavan.model.feedlist.Projects;
import com.raltavan.raltavan.service.FeedListService;
import com.raltavan.raltavan.ui.AutoStretchTextView;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.feed.FeedItemFavoCommen;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 动态列表通用adapter
 */
public class FeedListAdapter extends BaseArrayAdapter<FeedNew, FeedListAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * With this constructor the list has no type (TYPE_NOTYPE), so setData records no date and
     * initView applies no type-specific layout.
     */
    public FeedListAdapter(Context c) {
        super(c, R.layout.feedlist_item);
        context = c;
        // A fresh FeedListType keeps feedListType non-null, so the getType calls in setData,
        // initView and createsView need no null check.
        feedListType = new FeedListType();
    }

    /**
     * Kept for the avatar click, which casts it to Activity for the transition animation, so it
     * must be an Activity whenever the type range is 10.
     */
    private Context context;

    /**
     * getType drives the date key in setData, the section layout, the summary table, the left tip
     * and the project row format; getTypeRange decides whether tapping an avatar navigates.
     */
    private FeedListType feedListType;

    /**
     * Items whose project list the user has opened. initView derives each item's isDown from
     * membership here, so FeedNew's equals and hashCode decide whether the open state follows an
     * item into a newly set list. Entries leave only when the user collapses that row; setData
     * does not clear the set.
     */
    private final Set<FeedNew> expandedItems = new HashSet<>();

    /**
     * Starts at 0, and only the value 1 makes setData record a fetch date, so a list that never
     * calls setPage records nothing.
     */
    private int page;

    public FeedListAdapter(Context c, FeedListType feedListType) {
        super(c, R.layout.feedlist_item);
        context = c;
        this.feedListType = feedListType;
    }

    /**
     * Call this before setData; setData reads the current page to decide whether to store the
     * first item's date.
     */
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void setData(List<FeedNew> newData) {
        // The new list replaces data directly, without copying. This method does not itself call
        // notifyDataSetChanged.
        data = newData;

        // The stored string for the current login name is parsed into a map, so keys written
        // earlier by other list types are kept when this one adds its own.
        String feedList = Local.getRedPointStringData(Local.getLoginName());
        Map<String, Object> map = JsonUtil.jsonToHashMap(feedList);
        // A null or empty list, or any page other than 1, leaves the map unchanged. It is still
        // written back below.
        if (data != null && !data.isEmpty() && page == 1) {
            Logger.e("getFetchDate:" + data.get(0).getHead().getFetchDate());
            // Each type from 1 to 4 has its own fixed key; any other type, such as a list built
            // with the one-argument constructor, adds nothing. For example, type 3 on page 1
            // stores the first item's fetch date, formatted by Strings.textDateTimeSecond, under
            // "GZ00GZZJ00", replacing any earlier value for that key.
            switch (feedListType.getType()) {
                case 1:
                    map.put("GZ00FX0000", Strings.textDateTimeSecond(data.get(0).getHead().getFetchDate()));
                    break;

                case 2:
                    map.put("GZ00HF0000", Strings.textDateTimeSecond(data.get(0).getHead().getFetchDate()));
                    break;

                case 3:
                    map.put("GZ00GZZJ00", Strings.textDateTimeSecond(data.get(0).getHead().getFetchDate()));
                    break;

                case 4:
                    map.put("GZ00HLRZ00", Strings.textDateTimeSecond(data.get(0).getHead().getFetchDate()));
                    break;
            }
        }
        // Written back on every call, including calls that added no key.
        Local.saveRedPointStringData(Local.getLoginName(), JsonUtil.toJson(map));
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        // The holder argument is not used; a new holder is created for each inflated view and
        // filled by id lookups, so initView can skip findViewById on every bind.
        ViewHolder holder1 = new ViewHolder();
        holder1.feedlist_layout_header = (LinearLayout) view
                .findViewById(R.id.feedlist_layout_header);
        holder1.feedlist_layout_customer = (LinearLayout) view
                .findViewById(R.id.feedlist_layout_customer);
        holder1.feedlist_layout_table = (LinearLayout) view
                .findViewById(R.id.feedlist_layout_table);
        holder1.feedlist_layout_common = (LinearLayout) view
                .findViewById(R.id.feedlist_layout_common);
        holder1.feedlist_layout_locationandtime = (LinearLayout) view
                .findViewById(R.id.feedlist_layout_locationandtime);
        // 第一个带箭头
        holder1.ll_jiantou = (LinearLayout) view.findViewById(R.id.ll_jiantou);
        // ll_xiangmu is the container that initView refills with one createsView row per project;
        // ll_jiantou is the tap area that shows or hides it.
        holder1.ll_xiangmu = (LinearLayout) view.findViewById(R.id.ll_xiangmu);

        holder1.feedlist_common_text = (AutoStretchTextView) view
                .findViewById(R.id.feedlist_common_text);
        holder1.feedlist_common_imagelist = (GridView) view
                .findViewById(R.id.feedlist_common_imagelist);
        holder1.feedlist_header_image = (CircleImageView) view
                .findViewById(R.id.feedlist_header_image);
        // 分享区域
        holder1.iv_share_area = (ImageView) view.findViewById(R.id.iv_share_area);
        // 箭头
        holder1.icon_arrow_down = (ImageView) view.findViewById(R.id.icon_arrow_down);

        holder1.feedlist_header_name = (TextView) view
                .findViewById(R.id.feedlist_header_name);
        holder1.feedlist_header_title = (TextView) view
                .findViewById(R.id.feedlist_header_title);
        holder1.feedlist_header_shop = (TextView) view
                .findViewById(R.id.feedlist_header_shop);

        holder1.feedlist_customer_name = (TextView) view
                .findViewById(R.id.feedlist_customer_name);
        holder1.feedlist_customer_level = (TextView) view
                .findViewById(R.id.feedlist_customer_level);
        holder1.feedlist_customer_details = (TextView) view
                .findViewById(R.id.feedlist_customer_details);

        holder1.feedlist_cell_table_name11 = (TextView) view
                .findViewById(R.id.feedlist_cell_table_name11);
        holder1.feedlist_cell_table_name12 = (TextView) view
                .findViewById(R.id.feedlist_cell_table_name12);
        holder1.feedlist_cell_table_name13 = (TextView) view
                .findViewById(R.id.feedlist_cell_table_name13);
        holder1.feedlist_cell_table_name21 = (TextView) view
                .findViewById(R.id.feedlist_cell_table_name21);
        holder1.feedlist_cell_table_name22 = (TextView) view
                .findViewById(R.id.feedlist_cell_table_name22);
        holder1.feedlist_cell_table_name23 = (TextView) view
                .findViewById(R.id.feedlist_cell_table_name23);

        holder1.feedlist_cell_table_value11 = (TextView) view
                .findViewById(R.id.feedlist_cell_table_value11);
        holder1.feedlist_cell_table_value12 = (TextView) view
                .findViewById(R.id.feedlist_cell_table_value12);
        holder1.feedlist_cell_table_value13 = (TextView) view
                .findViewById(R.id.feedlist_cell_table_value13);
        holder1.feedlist_cell_table_value21 = (TextView) view
                .findViewById(R.id.feedlist_cell_table_value21);
        holder1.feedlist_cell_table_value22 = (TextView) view
                .findViewById(R.id.feedlist_cell_table_value22);
        holder1.feedlist_cell_table_value23 = (TextView) view
                .findViewById(R.id.feedlist_cell_table_value23);

        holder1.feedlist_location_time = (TextView) view
                .findViewById(R.id.feedlist_location_time);
        holder1.feedlist_location_address = (TextView) view
                .findViewById(R.id.feedlist_location_address);
        holder1.feedlist_location_lefttips = (TextView) view
                .findViewById(R.id.feedlist_location_lefttips);

        // Provides the comment and favorite count views. initView tags these with the row position
        // and points their clicks at this adapter.
        holder1.mFeedItemFavoCommen = (FeedItemFavoCommen) view.findViewById(R.id.comment_data);
        return holder1;
    }

    @Override
    protected View initView(final int position, ViewHolder holder,
                            final FeedNew item, View view, ViewGroup parent) {
        // The arrow icon carries the bound item as its tag. The toggle handler below uses the
        // captured item instead.
        holder.icon_arrow_down.setTag(item);
        // Several visibilities set in this switch are overridden further down, whatever the type:
        // the customer section follows customerName, the image grid follows the attachments, and
        // the address follows address.
        switch (feedListType.getType()) {
            case 1://反馈-工作记录
                holder.feedlist_customer_details.setVisibility(View.GONE);
                holder.feedlist_layout_header.setVisibility(View.VISIBLE);//必有
                holder.feedlist_layout_customer.setVisibility(View.VISIBLE);//客户信息
                holder.feedlist_layout_table.setVisibility(View.GONE);//无表格
                holder.feedlist_layout_common.setVisibility(View.VISIBLE);//内容部分
                holder.feedlist_layout_locationandtime.setVisibility(View.VISIBLE);//定位 位置
                break;

            case 2://回访
                holder.feedlist_layout_header.setVisibility(View.VISIBLE);//必有
                holder.feedlist_layout_customer.setVisibility(View.VISIBLE);//客户信息
                holder.feedlist_layout_table.setVisibility(View.GONE);//无表格
                holder.feedlist_layout_common.setVisibility(View.VISIBLE);//备注
                holder.feedlist_layout_locationandtime.setVisibility(View.VISIBLE);//定位 位置
                holder.feedlist_common_imagelist.setVisibility(View.GONE);//无图片
                holder.feedlist_location_address.setVisibility(View.GONE);//定位地址
                if (!Strings.isNull(item.getVisitRemain())) {
                    holder.feedlist_customer_details.setVisibility(View.GONE);
                    holder.feedlist_customer_details.setText(item.getVisitRemain());
                } else {
                    holder.feedlist_customer_details.setVisibility(View.GONE);
                }
                // The project rows are rebuilt on every bind, and removeAllViews stops a reused
                // row from keeping the previous item's projects. The toggle stays collapsed
                // unless the user opened it, so the first tap opens the list.
                if (item.getProjects().size() > 0 && !Strings.isNull(item.getProjects().get(0).getProjectName())) {
                    // isDown true means collapsed, with ll_xiangmu hidden and the down arrow
                    // shown. A new item that is not in expandedItems therefore binds with isDown
                    // true.
                    item.setDown(!expandedItems.contains(item));
                    holder.ll_xiangmu.setVisibility(item.isDown() ? View.GONE : View.VISIBLE);
                    holder.icon_arrow_down.setBackgroundResource(item.isDown() ? R.drawable.icon_arrow_down_grays : R.drawable.icon_arrow_up_grays);
                    holder.ll_jiantou.setVisibility(View.VISIBLE);
                    holder.ll_xiangmu.removeAllViews();
                    for (int i = 0; i < item.getProjects().size(); i++) {
                        holder.ll_xiangmu.addView(createsView(getContext(), item.getProjects().get(i)));
                    }
                } else {
                    holder.ll_jiantou.setVisibility(View.GONE);
                    holder.ll_xiangmu.setVisibility(View.GONE);
                }
                break;

            // Summary rows use the two-by-three table and the stretchable text instead of customer
            // details. The image grid hidden here is shown again below if the item has
            // attachments.
            case 3://总结
                holder.feedlist_customer_details.setVisibility(View.GONE);
                holder.feedlist_layout_header.setVisibility(View.VISIBLE);//必有

                holder.feedlist_layout_customer.setVisibility(View.GONE);//客户信息文字

                holder.feedlist_layout_table.setVisibility(View.VISIBLE);//表格
                holder.feedlist_layout_common.setVisibility(View.VISIBLE);//内容部分
                holder.feedlist_layout_locationandtime.setVisibility(View.VISIBLE);//定位 位置
                holder.feedlist_common_imagelist.setVisibility(View.GONE);//无图片
                break;

            case 4://护理日志
                holder.feedlist_layout_header.setVisibility(View.VISIBLE);
                holder.feedlist_layout_customer.setVisibility(View.VISIBLE);
                holder.feedlist_layout_table.setVisibility(View.GONE);
                holder.feedlist_layout_common.setVisibility(View.VISIBLE);
                holder.feedlist_layout_locationandtime.setVisibility(View.VISIBLE);
                if (!Strings.isNull(item.getProjectName())) {
                    holder.feedlist_customer_details.setVisibility(View.GONE);
                    holder.feedlist_customer_details.setText(item.getProjectName());
                } else {
                    holder.feedlist_customer_details.setVisibility(View.GONE);
                }
                if (item != null && item.getProjects() != null) {
                    if (item.getProjects().size() > 0 && !Strings.isNull(item.getProjects().get(0).getProjectName())) {
                        // Same open and closed rule as the return visit case: membership in
                        // expandedItems decides isDown, and the project rows are rebuilt from
                        // scratch on every bind.
                        item.setDown(!expandedItems.contains(item));
                        holder.ll_xiangmu.setVisibility(item.isDown() ? View.GONE : View.VISIBLE);
                        holder.icon_arrow_down.setBackgroundResource(item.isDown() ? R.drawable.icon_arrow_down_grays : R.drawable.icon_arrow_up_grays);
                        holder.ll_jiantou.setVisibility(View.VISIBLE);
                        holder.ll_xiangmu.removeAllViews();
                        for (int i = 0; i < item.getProjects().size(); i++) {
                            holder.ll_xiangmu.addView(createsView(getContext(), item.getProjects().get(i)));
                        }
                    } else {
                        holder.ll_jiantou.setVisibility(View.GONE);
                        holder.ll_xiangmu.setVisibility(View.GONE);
                    }
                }
                break;
        }

        // The avatar URL passes through Strings.getSmallAvatar before loading. R.raw.manager01 is
        // given for both image arguments after the target view.
        GlideUtil.loadImageWithSize(getContext(), Strings.getSmallAvatar(item.getClerkAvatar()),
                holder.feedlist_header_image, R.raw.manager01, R.raw.manager01);
        // Each header text is shown only when non-empty and hidden otherwise. Without this, a
        // reused row would keep the previous item's name, role or shop.
        if (!Strings.isNull(item.getClerkName())) {
            holder.feedlist_header_name.setVisibility(View.VISIBLE);
            holder.feedlist_header_name.setText(item.getClerkName());
        } else {
            holder.feedlist_header_name.setVisibility(View.GONE);
        }

        if (!Strings.isNull(item.getClerkRoles())) {
            holder.feedlist_header_title.setVisibility(View.VISIBLE);
            holder.feedlist_header_title.setText(item.getClerkRoles());
        } else {
            holder.feedlist_header_title.setVisibility(View.GONE);
        }

        if (!Strings.isNull(item.getClerkShopName())) {
            holder.feedlist_header_shop.setVisibility(View.VISIBLE);
            holder.feedlist_header_shop.setText(item.getClerkShopName());
        } else {
            holder.feedlist_header_shop.setVisibility(View.GONE);
        }

        // This overrides the type switch. For example, a summary row (type 3) hides the customer
        // section there, but shows it again here if customerName is set.
        if (!Strings.isNull(item.getCustomerName())) {
            holder.feedlist_layout_customer.setVisibility(View.VISIBLE);
            holder.feedlist_customer_name.setText(item.getCustomerName());
        } else {
            holder.feedlist_layout_customer.setVisibility(View.GONE);
        }

        // The level label is always visible. An empty customerTypeName shows the literal "未设置"
        // (not set) in its place.
        if (!Strings.isNull(item.getCustomerTypeName())) {
            holder.feedlist_customer_level.setVisibility(View.VISIBLE);
            holder.feedlist_customer_level.setText(item.getCustomerTypeName());
        } else {
            holder.feedlist_customer_level.setVisibility(View.VISIBLE);
            holder.feedlist_customer_level.setText("未设置");
        }

        // For summaries, a role string containing 院长 or 店长 gets columns for head count, new
        // customers and service count. Every other role gets service count, care logs and visits.
        // For example, roles "美容师" with nurseedTimes 3 and nurseCount 5 shows "3/5" under 护理日志.
        if (feedListType.getType() == 3) {//总结
            if (!Strings.isNull(item.getClerkRoles()) && (item.getClerkRoles().contains("院长") || item.getClerkRoles().contains("店长"))) {
                holder.feedlist_cell_table_name11.setText("业绩");
                holder.feedlist_cell_table_name13.setText("耗卡");
                holder.feedlist_cell_table_name21.setText("人头数");
                holder.feedlist_cell_table_name22.setText("新客");
                holder.feedlist_cell_table_name23.setText("服务次数");

                // Score and consumption values are formatted as money by Strings.textMoneyByYuan;
                // the count cells are plain number-to-string conversions.
                holder.feedlist_cell_table_value11.setText(Strings.textMoneyByYuan(item.getScore()));
                holder.feedlist_cell_table_value13.setText(Strings.textMoneyByYuan(item.getHaoKa()));
                holder.feedlist_cell_table_value21.setText(item.getRenTouShu() + "");
                holder.feedlist_cell_table_value22.setText(item.getXinKeShu() + "");//新客数
                holder.feedlist_cell_table_value23.setText(item.getServeTimes() + "");//服务次数
            } else {
                holder.feedlist_cell_table_name11.setText("业绩");
                holder.feedlist_cell_table_name13.setText("耗卡");
                holder.feedlist_cell_table_name21.setText("服务次数");
                holder.feedlist_cell_table_name22.setText("护理日志");
                holder.feedlist_cell_table_name23.setText("回访");

                holder.feedlist_cell_table_value11.setText(Strings.textMoneyByYuan(item.getScore()));
                holder.feedlist_cell_table_value13.setText(Strings.textMoneyByYuan(item.getHaoKa()));
                holder.feedlist_cell_table_value21.setText(item.getServeTimes() + "");//服务次数
                holder.feedlist_cell_table_value22.setText(item.getNurseedTimes() + "/" + item.getNurseCount());//护理日志
                holder.feedlist_cell_table_value23.setText(item.getVisitedCount() + "");//回访
            }
            // title and content are filled in step, in a fixed order: summary, then plan, then
            // experience, each only when its text is non-empty. The heading for summary and plan
            // depends on workType: 21 for day, 22 for week, 23 for month.
            List<String> title = new ArrayList<>();
            List<String> content = new ArrayList<>();

            if (!Strings.isNull(item.getSummaryToday())) {
                // For example, workType 22 with a summary and an experience but no plan yields
                // titles [本周总结, 心得体会] and the two matching texts.
                switch (item.getWorkType()) {
                    case 21:
                        title.add("今日总结");
                        break;

                    case 22:
                        title.add("本周总结");
                        break;

                    case 23:
                        title.add("本月总结");
                        break;
                }
                content.add(item.getSummaryToday());
            }
            if (!Strings.isNull(item.getTomorrowPlan())) {
                switch (item.getWorkType()) {
                    case 21:
                        title.add("明日计划");
                        break;

                    case 22:
                        title.add("下周计划");
                        break;

                    case 23:
                        title.add("下月计划");
                        break;
                }
                content.add(item.getTomorrowPlan());
            }
            if (!Strings.isNull(item.getExperienceToday())) {
                title.add("心得体会");
                content.add(item.getExperienceToday());
            }

            // For summaries the text view is always visible, even when all three fields are empty
            // and both lists stay empty.
            holder.feedlist_common_text.setVisibility(View.VISIBLE);
            holder.feedlist_common_text.setFeedType(feedListType);
            holder.feedlist_common_text.setAtList(item.getAtList());
            holder.feedlist_common_text.setTopicList(item.getTopicList());
            // The text is reset to the closed state on every bind, so expanding a long text does
            // not carry over when the row is reused or rebound.
            holder.feedlist_common_text.setText(title, content, AutoStretchTextView.StretchStatus.CLOSE);
        } else {//其他
            // For other types the plain content drives visibility, so rows without text collapse
            // that view entirely.
            if (!Strings.isNull(item.getContent())) {
                holder.feedlist_common_text.setVisibility(View.VISIBLE);
                holder.feedlist_common_text.setFeedType(feedListType);
                holder.feedlist_common_text.setAtList(item.getAtList());
                holder.feedlist_common_text.setTopicList(item.getTopicList());
                holder.feedlist_common_text.setText(item.getContent(), AutoStretchTextView.StretchStatus.CLOSE);
            } else {
                holder.feedlist_common_text.setVisibility(View.GONE);
            }
        }

        //图片
        if (item.getAttachments() != null && item.getAttachments().size() > 0) {
            holder.feedlist_common_imagelist.setVisibility(View.VISIBLE);

            // Only picUrl is copied into each ImageInfo, one entry per attachment, in attachment
            // order.
            List<ImageInfo> items = new ArrayList<ImageInfo>();
            for (int i = 0; i < item.getAttachments().size(); i++) {
                ImageInfo entry = new ImageInfo();
                entry.setUrl(item.getAttachments().get(i).getPicUrl());
                items.add(entry);
            }
            // Cell size is one third of the screen width after 83dp is taken off. For example, a
            // 1080px-wide screen at density 3 loses 249px, giving (1080 - 249) / 3 = 277px per
            // cell.
            int width = (Local.getWidthPx() - Local.dip2px(83)) / 3;
            // A new grid adapter is created on each bind with that cell width, so no image data
            // carries over from the row's previous item.
            FeedlistImageGridViewAdapter imageAdapter = new FeedlistImageGridViewAdapter(aq.getContext(), width);
            ViewGroup.LayoutParams layoutparams = holder.feedlist_common_imagelist.getLayoutParams();
            holder.feedlist_common_imagelist.setAdapter(imageAdapter);
            if (items != null && items.size() != 0) {
                // 每行3张图片，计算行数
                int rowCount = (int) Math.ceil(items.size() / 3.0);
                layoutparams.height = rowCount * width + Local.dip2px(6);
                holder.feedlist_common_imagelist.setLayoutParams(layoutparams);
                imageAdapter.setData(items);
                imageAdapter.notifyDataSetChanged();
            }
        } else {
            holder.feedlist_common_imagelist.setVisibility(View.GONE);
        }
        // Time and address follow the same show-if-non-empty rule as the header, clearing values
        // left by a reused row.
        if (!Strings.isNull(item.getCreatedAt())) {
            holder.feedlist_location_time.setVisibility(View.VISIBLE);
            holder.feedlist_location_time.setText(item.getCreatedAt());
        } else {
            holder.feedlist_location_time.setVisibility(View.GONE);
        }
        if (!Strings.isNull(item.getAddress())) {
            holder.feedlist_location_address.setVisibility(View.VISIBLE);
            holder.feedlist_location_address.setText(item.getAddress());
        } else {
            holder.feedlist_location_address.setVisibility(View.GONE);
        }
        // Summaries label the row by period from workType (21, 22 or 23), and hide the label for
        // any other value. Other types show the item's sendType text when one is set.
        if (feedListType.getType() == 3) {//总结
            switch (item.getWorkType()) {
                case 21:
                    holder.feedlist_location_lefttips.setVisibility(View.VISIBLE);
                    holder.feedlist_location_lefttips.setText("日总结");
                    break;

                case 22:
                    holder.feedlist_location_lefttips.setVisibility(View.VISIBLE);
                    holder.feedlist_location_lefttips.setText("周总结");
                    break;

                case 23:
                    holder.feedlist_location_lefttips.setVisibility(View.VISIBLE);
                    holder.feedlist_location_lefttips.setText("月总结");
                    break;

                default:
                    holder.feedlist_location_lefttips.setVisibility(View.GONE);
                    break;
            }
        } else {
            if (!Strings.isNull(item.getSendType())) {
                holder.feedlist_location_lefttips.setVisibility(View.VISIBLE);
                holder.feedlist_location_lefttips.setText(item.getSendType());
            } else {
                holder.feedlist_location_lefttips.setVisibility(View.GONE);
            }
        }

        // 是自己的就有分享
        if (Local.getUser().getClerkCode().equals(item.getClerkCode())) {
            holder.iv_share_area.setVisibility(View.VISIBLE);
        } else {
            holder.iv_share_area.setVisibility(View.GONE);
        }

        // 头像点击事件
        holder.feedlist_header_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (feedListType.getTypeRange() == 10) {
                    FeedNew feed = new FeedNew();
                    feed.setClerkCode(item.getClerkCode());
                    feed.setClerkName(item.getClerkName());
                    FeedListType.toFeedListPage(context,
                            feedListType.getType(), 13, feed);
                    UIUtils.anim2Up((Activity) context);
                }
            }
        });

        // 分享点击事件
        holder.iv_share_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("feedcode", item.getCode());
                bundle.putInt("feedtype", feedListType.getType());
                GoPageUtil.goPage(aq.getContext(), SharingActivity.class, bundle);
            }
        });
        // 展开/收起项目列表
        holder.ll_jiantou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isDown()) {
                    // 箭头向下
                    item.setDown(false);
                    expandedItems.add(item);
                    aq.id(holder.icon_arrow_down).background(R.drawable.icon_arrow_up_grays);
                    holder.ll_xiangmu.setVisibility(View.VISIBLE);
                } else {
                    // 箭头向上
                    item.setDown(true);
                    expandedItems.remove(item);
                    aq.id(holder.icon_arrow_down).background(R.drawable.icon_arrow_down_grays);
                    holder.ll_xiangmu.setVisibility(View.GONE);
                }
            }
        });
        // The favorite and comment component is given the item and type on each bind. Both count
        // views get the row position as their tag, which onClick reads back.
        holder.mFeedItemFavoCommen.setFeed(item);
        holder.mFeedItemFavoCommen.setFeedListType(feedListType);
        holder.mFeedItemFavoCommen.setType(feedListType.getType());
        holder.mFeedItemFavoCommen.getCommentCount().setOnClickListener(this);
        holder.mFeedItemFavoCommen.getCommentCount().setTag(position);
        holder.mFeedItemFavoCommen.getFavoriteCount().setOnClickListener(this);
        holder.mFeedItemFavoCommen.getFavoriteCount().setTag(position);
        return view;
    }

    /**
     * Loads the given icon and the favorite icon, then gives the given icon the favorite icon's
     * minimum width and height as bounds, so any icon replaces the left drawable of the
     * favorite_count TextView at a consistent size.
     */
    public void setIcon(int icon) {
        Resources res = aq.getContext().getResources();
        Drawable drawable = res.getDrawable(icon);
        Drawable drawable_favorite = res.getDrawable(R.drawable.icon_feed_favorite);
        assert drawable_favorite != null;
        drawable_favorite.setBounds(0, 0, drawable_favorite.getMinimumWidth(), drawable_favorite.getMinimumHeight());
        assert drawable != null;
        drawable.setBounds(0, 0, drawable_favorite.getMinimumWidth(), drawable_favorite.getMinimumHeight());
        TextView rb = (TextView) aq.id(R.id.favorite_count).getView();
        rb.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onClick(View v) {
        // The tag is cast to Integer, so only views tagged with a position in initView (the two
        // count views) may use this listener.
        final int position = (Integer) v.getTag();
        switch (v.getId()) {
            // 点赞
            case R.id.favorite_count:
                // A like sends addReply with empty strings in the first and last arguments, plus
                // the list type and the item's code. The callback copies thumbs, replies and both
                // counts from the returned FeedNew into the entry at the clicked position, then
                // redraws the list so the counts update.
                aq.action(new Action<FeedNew>() {

                    @Override
                    public FeedNew action() {
                        return FeedListService.getInstance().addReply("", feedListType.getType(), data.get(position).code, "");
                    }

                    @Override
                    public void callback(int code, String url, FeedNew object, AjaxStatus status) {
                        data.get(position).setThumbs(object.getThumbs());
                        data.get(position).setReplies(object.getReplies());
                        data.get(position).setThumbNum(object.getThumbNum());
                        data.get(position).setReplyNum(object.getReplyNum());
                        notifyDataSetChanged();
                    }
                });
                break;
            case R.id.comment_count:// 评论
                // 发送Favoevent事件
                EventBus.getDefault().post(new FavoEvent(position));
                break;
        }
    }

    /**
     * Holds the row's views as found once by initViewHolder. initView only reads these fields and
     * sets their content and visibility.
     */
    public class ViewHolder {
        private LinearLayout feedlist_layout_header;
        private LinearLayout feedlist_layout_customer;
        private LinearLayout feedlist_layout_table;
        private LinearLayout feedlist_layout_common;
        private LinearLayout feedlist_layout_locationandtime;
        private LinearLayout ll_jiantou, ll_xiangmu;//第一个带箭头
        private AutoStretchTextView feedlist_common_text;
        private GridView feedlist_common_imagelist;
        private CircleImageView feedlist_header_image;
        private ImageView iv_share_area, icon_arrow_down;

        private TextView feedlist_header_name;
        private TextView feedlist_header_title;
        private TextView feedlist_header_shop;

        private TextView feedlist_customer_name;
        private TextView feedlist_customer_level;
        private TextView feedlist_customer_details;

        private TextView feedlist_cell_table_name11;
        private TextView feedlist_cell_table_name12;
        private TextView feedlist_cell_table_name13;
        private TextView feedlist_cell_table_name21;
        private TextView feedlist_cell_table_name22;
        private TextView feedlist_cell_table_name23;
        private TextView feedlist_cell_table_value11;
        private TextView feedlist_cell_table_value12;
        private TextView feedlist_cell_table_value13;
        private TextView feedlist_cell_table_value21;
        private TextView feedlist_cell_table_value22;
        private TextView feedlist_cell_table_value23;

        private TextView feedlist_location_time;
        private TextView feedlist_location_address;
        private TextView feedlist_location_lefttips;//左侧类型提示

        FeedItemFavoCommen mFeedItemFavoCommen;        //其他动态列表的 评论数点赞数
    }

    // 生成单个项目条目的视图
    private View createsView(Context context, Projects item) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fen_xiangmu, null);
        aq = new AQ(view);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        if (feedListType.getType() == 2) {
            tv_name.setText(Strings.text(item.getProjectName()));
        } else {
            tv_name.setText(Strings.text(item.getProjectName()));
            tv_time.setText(Strings.formatDateTimeSecond(new Date(item.getProjectTime())));
        }
        return view;
    }
}
