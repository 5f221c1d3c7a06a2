/*
 * Turns Feed records into rows of the item_share layout and decides, from each feed's type and
 * subtype, which blocks appear and which screen a tap opens. The adapter-level feedType, set by
 * the second constructor, picks the red-point key that setData writes. It also decides whether
 * each row shows its own type label. setPage must run before setData, because setData records the
 * newest fetch time only when page is 1. initViewHolder caches a row's views, and initView fills
 * them for one item and attaches click listeners that capture that item and its position. Likes go
 * through doFavorite, which changes the captured Feed and asks the list to redraw.
 */
package com.raltavan.raltavan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.account.AcAccountDetail;
import com.raltavan.raltavan.activity.account.RechargeDetailActivity;
import com.raltavan.raltavan.activity.card.CreditCardDetailActivity;
import com.raltavan.raltavan.activity.feed.AllOfFeedActivity;
import com.raltavan.raltavan.activity.feed.NurseLogDetailActivity;
import com.raltavan.raltavan.activity.feed.ShareDetailActivity;
import com.raltavan.raltavan.activity.feed.VisitDetailActivity;
import com.raltavan.raltavan.activity.feed.WorkSummaryDetailActivity;
import com.raltavan.raltavan.activity.record.AcNurseLogForm;
import com.raltavan.raltavan.activity.trade.AcConsumptionDetail;
import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.FeedFavorite;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.raltavan.raltavan.ui.view.flowlayout.TagAdapter;
import com.raltavan.raltavan.ui.view.flowlayout.TagFlowLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedAdapter extends BaseArrayAdapter<Feed, FeedAdapter.ViewHolder> {

    /**
     * Kept from the constructor, but the listeners in initView reach the host through
     * aq.getContext() or getContext() instead.
     */
    private Context context;
    /**
     * Only the value 1 counts, in setData. The field starts at 0, so if setPage is never called,
     * the red-point time is never refreshed.
     */
    private int page;//当前页码

    /**
     * Leaves feedType at 0, so setData writes no red-point key, and every row shows its
     * feed_type_name label.
     */
    public FeedAdapter(Context c) {
        super(c, R.layout.item_share);
        this.context = c;
    }

    /**
     * Call this before setData for the same load, since setData reads page to tell a first page
     * from later ones.
     */
    public void setPage(int page){
        this.page=page;
    }

    @Override
    public void setData(List<Feed> feeds) {
        // Replaces the backing list without redrawing. The rest of the method only updates the
        // per-user red-point record.
        data = feeds;
        // The red-point record is a JSON object stored per login name, and it is read back here as
        // a map so one key can be changed.
        String feedListStr = Local.getRedPointStringData(Local.getLoginName());
        Map<String, Object> feedListHashmap = JsonUtil.jsonToHashMap(feedListStr);
        // An empty or null list leaves the map as read, but it is still saved back below.
        if (data != null && !data.isEmpty()) {
            if (page == 1) {
                // Only list types 3, 4 and 891 have a red-point key. For any other feedType the
                // map is saved unchanged.
                switch (feedType) {
                    case 3:
                        // Item 0 is taken as the newest entry, and its head fetchDate, formatted
                        // to the second, becomes the last-seen time for this list type.
                        feedListHashmap.put("GZ00DW0000", Strings.textDateTimeSecond(data.get(0).getHead().getFetchDate()));
                        break;
                    case 4:
                        feedListHashmap.put("GZ00TX0000", Strings.textDateTimeSecond(data.get(0).getHead().getFetchDate()));
                        break;
                    case 891:
                        feedListHashmap.put("GZ00KQ0000", Strings.textDateTimeSecond(data.get(0).getHead().getFetchDate()));
                        break;
                }
            }
        }
        // Runs whatever the page or list contents, so the stored JSON is rewritten on every
        // setData call.
        Local.saveRedPointStringData(Local.getLoginName(), JsonUtil.toJson(feedListHashmap));
    }

    /**
     * Fixes the list type for the adapter's lifetime. It feeds both the red-point key in setData
     * and the type-label rule in initView.
     */
    public FeedAdapter(Context c, int feedType) {
        super(c, R.layout.item_share);
        this.context = c;
        this.feedType = feedType;
    }

    @Override
    protected ViewHolder initViewHolder(View v, ViewHolder holder) {
        // The holder passed in is ignored, and a fresh one is built from the row view v on every
        // call.
        holder = new ViewHolder();
        holder.avatar_image_view = (ImageView) v.findViewById(R.id.avatar_image_view);
        holder.name_text_view = (TextView) v.findViewById(R.id.name_text_view);
        holder.tag_text_view = (TextView) v.findViewById(R.id.tag_text_view);
        holder.shop_text_view = (TextView) v.findViewById(R.id.shop_text_view);
        holder.time_text_view = (TextView) v.findViewById(R.id.time_text_view);
        holder.location_text_view = (TextView) v.findViewById(R.id.location_text_view);
        holder.content_text_view = (TextView) v.findViewById(R.id.content_text_view);
        holder.customer_name_text_view = (TextView) v.findViewById(R.id.customer_name_text_view);
        holder.comment_count = (TextView) v.findViewById(R.id.comment_count);
        holder.favorite_count = (TextView) v.findViewById(R.id.favorite_count);
        return holder;

    }

    /**
     * The type of the whole list, which is separate from each item's own getFeedType(). It is 0
     * unless the two-argument constructor set it.
     */
    private int feedType;

    @Override
    protected View initView(final int position, ViewHolder holder, final Feed item, View v, ViewGroup parent) {
        // This uses the item's own type. Type-4 notification rows never show the like and comment
        // block.
        if (item.getFeedType() == 4) {
            aq.id(R.id.favorite_common_linear_layout).gone();
        } else {
            aq.id(R.id.favorite_common_linear_layout).visible();
        }
        // Each bind attaches a new listener, so a reused row always likes the item it currently
        // shows.
        aq.id(R.id.favorite_count).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doFavorite(position, item);
            }
        });

        aq.id(R.id.comment_count).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screens receive the feed code, the row position under the key
                // postion, and show = true. Request code 1 lets the host activity get a result
                // back.
                Bundle ops = new Bundle();
                ops.putString("feedCode", item.getCode());
                ops.putInt("postion", position);
                ops.putBoolean("show", true);
                if (item != null) {
                    // Share (1), work summary (2), visit-like types (6, 891, 3) and nurse log (7)
                    // each open their own detail screen. Any other type makes the comment tap do
                    // nothing.
                    if (1 == item.getFeedType()) {
                        GoPageUtil.goPage((Activity) aq.getContext(), ShareDetailActivity.class, ops, 1);
                    } else if (2 == item.getFeedType()) {
                        GoPageUtil.goPage((Activity) aq.getContext(), WorkSummaryDetailActivity.class, ops, 1);
                    } else if (6 == item.getFeedType() || 891 == item.getFeedType() || 3 == item.getFeedType()) {
                        GoPageUtil.goPage((Activity) aq.getContext(), VisitDetailActivity.class, ops, 1);
                    } else if (7 == item.getFeedType()) {
                        GoPageUtil.goPage((Activity) aq.getContext(), NurseLogDetailActivity.class, ops, 1);
                    }
                }

            }
        });

        aq.id(R.id.avatar_image_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    // Only person-authored types 1, 2, 7 and 6 open that author's feed list.
                    // Tapping the avatar on system or front-desk types (3, 4, 891) does nothing.
                    if (item.getFeedType() == 1 || item.getFeedType() == 2 || item.getFeedType() == 7 || item.getFeedType() == 6) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("sourceCode", item.getSourcePartyCode());
                        // ofType "AT" is passed through unchanged, and parentType tells the opened
                        // list which feed type it came from.
                        mBundle.putString("ofType", "AT");
                        mBundle.putString("name", item.getUserName());
                        mBundle.putInt("parentType", item.getFeedType());
                        GoPageUtil.goPage(aq.getContext(), AllOfFeedActivity.class, mBundle);
                    }
                }
            }
        });

        // A list that already holds one type (1, 2, 7, 6, 891) has no need for a per-row type
        // label. Lists of type 0, 3 or 4 show the label that Feed.typeTansfer derives from the
        // item.
        if (feedType == 1
                || feedType == 2
                || feedType == 7
                || feedType == 6
                || feedType == 891) {
            aq.id(R.id.feed_type_name).getView().setVisibility(View.GONE);
        } else {
            aq.id(R.id.feed_type_name).getView().setVisibility(View.VISIBLE);
            aq.id(R.id.feed_type_name).text(Feed.typeTansfer(item));
        }

        //角色标签
        final StringBuilder sb = new StringBuilder();
        // The view is made visible first because a reused row may have hidden it for an item
        // without roles.
        aq.id(R.id.tag_text_view).visible();
        // Matching is by substring on the roles string, and labels are added in a fixed order. For
        // example, "QIANTAI,DIANZHANG" yields "店长,前台", after the trailing comma is removed below.
        if (!Strings.isNull(item.getClerkRoles())) {
            if (item.getClerkRoles().contains("YUANZHANG")) {
                sb.append("院长" + ",");
            }
            if (item.getClerkRoles().indexOf("DIANZHANG") != -1) {
                sb.append("店长" + ",");
            }
            if (item.getClerkRoles().indexOf("QIANTAI") != -1) {
                sb.append("前台" + ",");
            }
            if (item.getClerkRoles().indexOf("MEIRONGSHI") != -1) {
                sb.append("美容师" + ",");
            }
        } else {
            aq.id(R.id.tag_text_view).gone();
        }
        // Every label is added with a comma, so the final comma is dropped. An empty builder, from
        // roles with none of the four names, shows empty text.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        aq.id(R.id.tag_text_view).text(sb);

        if (!Strings.isNull(item.getUserLargeAvatar())) {
            // Loads the large avatar with memory cache off and file cache on, scaled to the view's
            // current width, falling back to manager01 on failure. A width of 0 before layout is
            // passed through as is.
            aq.id(holder.avatar_image_view).image(item.getUserLargeAvatar(), false, true, holder.avatar_image_view.getWidth(), R.raw.manager01);
        } else {
            aq.id(holder.avatar_image_view).image(R.raw.manager01);
        }

        // Sets the heart icon from the item's praised flag. doFavorite toggles that flag and
        // redraws.
        updatePraised(item);
        holder.name_text_view.setText(item.getUserName());
        if (item.getShopName() == null || item.getShopName().equals("")) {
            holder.shop_text_view.setVisibility(View.GONE);
        } else {
            holder.shop_text_view.setVisibility(View.VISIBLE);
            holder.shop_text_view.setText(item.getShopName());
        }

        //信息区域
        aq.id(R.id.content_text_view).background(com.app.imcs.R.color.white);
        // Clears any earlier link listener. Only the notification and front-desk branches below
        // attach a new one.
        aq.id(R.id.content_container).clicked(null).clickable(false);
        holder.time_text_view.setText(Strings.getFriendlyTime(item.getCreatedAt()));

        // Types 7, 6, 4, 3 and 891 show plain matter text with no summary block or location. Types
        // 1 and 2 have their own branches. Any other type skips all three branches and keeps only
        // the common fields.
        if (item.getFeedType() == 7 || item.getFeedType() == 6 ||
                item.getFeedType() == 4 || item.getFeedType() == 3 || item.getFeedType() == 891) {
            // Only nurse logs (7) show the tag area. The other types in this branch hide it.
            if (item.getFeedType() == 7) {
                aq.id(R.id.tag_container).visible();
                TagFlowLayout tflYinXiang = (TagFlowLayout) aq.id(R.id.impression_flow).getView();
                // A nurse log with no tag groups hides both flows and their container.
                if (item.getTags() == null || item.getTags().size() == 0) {
                    aq.id(R.id.impression_flow).gone();
                    aq.id(R.id.body_flow).gone();
                    aq.id(R.id.yinxiang_tag_container).gone();
                } else {
                    for (Feed.Tag tag : item.getTags()) {
                        // Only a group whose type is TAGTYPE001 turns the flows on. A list with no
                        // such group leaves the flows' visibility as this method found it.
                        if ("TAGTYPE001".equals(tag.getTagType())) {//如果是印象
                            if (tag.getTags() == null || tag.getTags().isEmpty()) {
                                aq.id(R.id.impression_flow).gone();
                                aq.id(R.id.body_flow).gone();
                                aq.id(R.id.yinxiang_tag_container).gone();
                            } else {
                                aq.id(R.id.impression_flow).visible();
                                aq.id(R.id.body_flow).visible();
                                aq.id(R.id.yinxiang_tag_container).visible();
                                final List<String> tagList = new ArrayList<>();
                                TagAdapter<String> tagAdapter = new TagAdapter<String>(tagList) {
                                    @Override
                                    public View getView(FlowLayout parent, int position, String s) {
                                        TextView tv = (TextView) android.view.View.inflate(aq.getContext(), R.layout.item_tag_nurse, null);

                                        tv.setText(s);
                                        tv.setTextSize(12);
                                        tv.setTextColor(aq.getContext().getResources().getColor(R.color.tag_impression_color));
                                        tv.setBackgroundResource(R.drawable.shape_tag_impression);
                                        tv.setPadding(10, 2, 10, 2);
                                        return tv;
                                    }
                                };
                                tflYinXiang.setAdapter(tagAdapter);
                                // The impression flow always reads group 0, whichever group
                                // matched TAGTYPE001. If group 0 exists but its tags are null, the
                                // adapter keeps the empty tagList it was built with.
                                if (item.getTags().get(0) != null) {
                                    if (item.getTags().get(0).getTags() != null) {
                                        tagAdapter.setData(item.getTags().get(0).getTags());
                                        tagAdapter.notifyDataChanged();
                                    }
                                } else {
                                    tagAdapter.setData(tagList);
                                    tagAdapter.notifyDataChanged();
                                }
                                TagFlowLayout tflBody = (TagFlowLayout) aq.id(R.id.body_flow).getView();
                                // The body flow reads group 1, so it needs at least two groups.
                                // Its adapter is attached to tflBody only when group 1 has a tag
                                // list.
                                if (item.getTags().size() > 1) {
                                    TagAdapter<String> bodyTagAdapter = new TagAdapter<String>(tagList) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            TextView tv = (TextView) android.view.View.inflate(aq.getContext(), R.layout.item_tag_nurse, null);

                                            tv.setText(s);
                                            tv.setTextSize(12);
                                            tv.setTextColor(aq.getContext().getResources().getColor(R.color.tag_body_color));
                                            tv.setBackgroundResource(R.drawable.shape_tag_body);
                                            tv.setPadding(10, 2, 10, 2);
                                            return tv;
                                        }
                                    };
                                    if (item.getTags().get(1) == null || item.getTags().get(1).getTags() == null) {
                                        bodyTagAdapter.setData(tagList);
                                        bodyTagAdapter.notifyDataChanged();
                                    } else {
                                        tflBody.setAdapter(bodyTagAdapter);
                                        bodyTagAdapter.setData(item.getTags().get(1).getTags());
                                        bodyTagAdapter.notifyDataChanged();
                                        // Moves on to the next tag group. Another TAGTYPE001 group
                                        // would rebuild both adapters from groups 0 and 1 again.
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                //非护理日志
                aq.id(R.id.tag_container).gone();
            }
            // Every type in this branch starts from the matter text. The subtype cases below may
            // replace it with the same text plus a blue link word.
            aq.id(R.id.content_text_view).clickable(false).text(Strings.text(item.getMatter().getText()));
            if (item.getFeedType() == 4) {
                // 通知
                setNotificationIcon(item);
                // The return-visit link appears only when CustomerRole.getRoleMobile() is true and
                // the subtype is 43 through 46. Other notifications stay as plain text with no
                // click.
                if (CustomerRole.getRoleMobile() && (item.getFeedSubType().equals(43)
                        || item.getFeedSubType().equals(44) || item.getFeedSubType().equals(45)
                        || item.getFeedSubType().equals(46))) {
                    aq.id(R.id.content_text_view).text(Html.fromHtml("<font>" + Strings.text(item.getMatter().getText()) + "&nbsp&nbsp" + "</font>" +
                            "<font color='#4dc3fb'>" + "去回访》" + "</font>"));
                    aq.id(R.id.content_container).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds a Customer from the feed's own fields so the visit form opens
                            // prefilled.
                            Bundle bundle = new Bundle();
                            Customer customer = new Customer();
                            customer.setAvatar(item.getClerkAvatar());
                            customer.setCode(item.getCustomerCode());
                            customer.setCustomerName(item.getCustomerName());
                            if (item.getCustomerType() != null) {
                                // customerType is a string parsed with Integer.valueOf. A
                                // non-numeric value throws NumberFormatException when the row is
                                // tapped.
                                customer.setLevel((Integer.valueOf(item.getCustomerType())));
                            }
                            customer.setProjectName(item.getProjectName());
                            customer.setPhone(item.getCustomerMobile());
                            bundle.putSerializable("customer", customer);
                            GoPageUtil.goPage(getContext(), AcVisitForm.class, bundle);
                        }
                    });
                }
            }
            //前台消息跳转
            if (item.getFeedType() == 3) {
                // These five front-desk subtypes get a "详情》" link. The bundle carries additional2
                // as code and additional1 as type, and the click handler below uses it.
                if (item.getFeedSubType().equals(331)
                        || item.getFeedSubType().equals(321)
                        || item.getFeedSubType().equals(322)
                        || item.getFeedSubType().equals(35)
                        || item.getFeedSubType().equals(341)) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("code", item.getAdditional2());
                    bundle.putString("type", item.getAdditional1());
                    aq.id(R.id.content_text_view).text(Html.fromHtml("<font>" + Strings.text(item.getMatter().getText()) + "&nbsp&nbsp" + "</font>" +
                            "<font color='#4dc3fb'>" + "详情》" + "</font>"));
                    aq.id(R.id.content_container).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each subtype goes to its own screen: 322 account deduction, 321
                            // recharge, 331 transaction. Cases 35 and 341 build a separate bundle
                            // below.
                            switch (item.getFeedSubType()) {
                                case 322:
                                    //账户扣款
                                    GoPageUtil.goPage(getContext(), AcAccountDetail.class, bundle);
                                    break;
                                case 321:
                                    //账户充值
                                    GoPageUtil.goPage(getContext(), RechargeDetailActivity.class, bundle);
                                    break;
                                case 331:
                                    //交易
                                    GoPageUtil.goPage(getContext(), AcConsumptionDetail.class, bundle);
                                    break;
                                case 341:
                                case 35: {
                                    //刷卡
                                    final Bundle bundleSwipeCard = new Bundle();
                                    // Card-swipe detail is keyed by additional1, not the
                                    // additional2 code the other cases use.
                                    bundleSwipeCard.putString("code", item.getAdditional1());
                                    GoPageUtil.goPage(aq.getContext(), CreditCardDetailActivity.class, bundleSwipeCard);
                                    break;
                                }
                            }
                        }
                    });
                } else if (item.getFeedSubType().equals(31)) {
                    // Subtype 31 gets a link that opens the nurse-log form for that customer and
                    // project.
                    aq.id(R.id.content_text_view).text(Html.fromHtml("<font>" + Strings.text(item.getMatter().getText()) + "&nbsp&nbsp" + "</font>" +
                            "<font color='#4dc3fb'>" + "写护理日志》" + "</font>"));
                    aq.id(R.id.content_container).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundleRecord = new Bundle();
                            Customer cr = new Customer();
                            cr.setCustomerName(item.getCustomerName());
                            cr.setCode(item.getCustomerCode());
                            cr.setProjectName(item.getProjectName());
                            cr.setProjectCode(item.getProjectCode());
                            cr.setProjectTime(item.getProjectTime());
                            bundleRecord.putSerializable("customer", cr);
                            GoPageUtil.goPage(aq.getContext(), AcNurseLogForm.class, bundleRecord);
                            // Runs after goPage so the upward transition applies to the form that
                            // was just started.
                            UIUtils.anim2Up((Activity) aq.getContext());
                        }
                    });
                }
                // Sets the front-desk or system icon and title last, so they replace the author
                // avatar and name set earlier for these subtypes.
                setMatterIcon(item);
            }

            // Hides the summary block and location that a reused type-2 or type-1 row may have
            // shown.
            aq.id(R.id.feed_form_ll_summary).gone();
            holder.location_text_view.setVisibility(View.GONE);

        } else if (item.getFeedType() == 1) {
            aq.id(R.id.tag_container).gone();
            aq.id(R.id.feed_form_ll_summary).gone();
            // A share with no body shows an empty string, and its location line appears only when
            // the share has a location.
            aq.id(R.id.content_text_view).clickable(false).text(item.getShare() == null ? "" : item.getShare().getSpannableContent());
            if (item.getShare() == null || item.getShare().getLocation() == null) {
                holder.location_text_view.setVisibility(View.GONE);
            } else {
                holder.location_text_view.setVisibility(View.VISIBLE);
                holder.location_text_view.setText(Strings.text(Strings.text(item.getShare().getLocation().getAddress())));
            }

        } else if (item.getFeedType() == 2) {
            aq.id(R.id.tag_container).gone();
            aq.id(R.id.feed_form_ll_summary).visible();
            if (item.getSummary() == null || item.getSummary().getLocation() == null) {
                holder.location_text_view.setVisibility(View.GONE);
            } else {
                holder.location_text_view.setVisibility(View.VISIBLE);
                holder.location_text_view.setText(Strings.text(Strings.text(item.getSummary().getLocation().getAddress())));
            }
            // The content is the thought, plan and summary spannables appended in that order. A
            // null summary leaves the content empty.
            SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
            aq.id(R.id.content_text_view).background(com.app.imcs.R.color.white);
            aq.id(R.id.content_text_view).clickable(false).text(
                    item.getSummary() == null ? spanStringBuilder : spanStringBuilder.append(item.getSummary().getThoughtSpannable())
                            .append(item.getSummary().getPlanSpannable())
                            .append(item.getSummary().getSummarySpannable()));

            /*工作总结界面数据展示*/
            //判断哪种类型的总结;
            if (item.getFeedSubType() == 21) {
                aq.id(R.id.today_summary_type).getTextView().setText("今日工作总结");
                aq.id(R.id.tomorrow_summary_type).getTextView().setText("明日工作计划");
            } else if (item.getFeedSubType() == 23) {
                aq.id(R.id.today_summary_type).getTextView().setText("本月工作总结");
                aq.id(R.id.tomorrow_summary_type).getTextView().setText("下月工作计划");
            } else if (item.getFeedSubType() == 22) {
                aq.id(R.id.today_summary_type).getTextView().setText("本周工作总结");
                aq.id(R.id.tomorrow_summary_type).getTextView().setText("下周工作计划");
            }
            //昨日
            if (item.getPlanData() != null) {
                aq.id(R.id.today_yeji_text_view).text(Strings.isNull(item.getPlanData().getYesterdayScore()) ? "--" : item.getPlanData().getYesterdayScore());
                aq.id(R.id.today_haoka_edit_text).text(Strings.isNull(item.getPlanData().getYesterdayConsumption()) ? "--" : item.getPlanData().getYesterdayConsumption());
                aq.id(R.id.today_huifang_edit_text).text(Strings.isNull(item.getPlanData().getYesterdaySolicitude()) ? "--" : item.getPlanData().getYesterdaySolicitude());
                aq.id(R.id.today_huli_edit_text).text(Strings.isNull(item.getPlanData().getYesterdayNursing()) ? "--" : item.getPlanData().getYesterdayNursing());
                //今日
                aq.id(R.id.tomorrow_yeji_edit_text).text(Strings.isNull(item.getPlanData().getTodayScore()) ? "--" : item.getPlanData().getTodayScore());
                aq.id(R.id.tomorrow_haoka_edit_text).text(Strings.isNull(item.getPlanData().getTodayConsumption()) ? "--" : item.getPlanData().getTodayConsumption());
                aq.id(R.id.tomorrow_huifang_edit_text).text(Strings.isNull(item.getPlanData().getTodaySolicitude()) ? "--" : item.getPlanData().getTodaySolicitude());
                aq.id(R.id.tomorrow_huli_edit_text).text(Strings.isNull(item.getPlanData().getTodayNursing()) ? "--" : item.getPlanData().getTodayNursing());
            }

        }

        // A count of 0 shows the word instead of the number. A null count fails the first test and
        // is shown as the text "null" through string concatenation.
        if (item.getFeedCommentsCount() != null && item.getFeedCommentsCount() == 0) {
            holder.comment_count.setText("评论");
        } else {
            holder.comment_count.setText("" + item.getFeedCommentsCount());
        }
        if (item.getFeedFavoritesCount() != null && item.getFeedFavoritesCount() == 0) {
            holder.favorite_count.setText("赞");
        } else {
            holder.favorite_count.setText("" + item.getFeedFavoritesCount());
        }

        // The customer line appears only for feeds tied to a customer code, whether null or empty
        // counts as absent.
        if (item.getCustomerCode() == null || "".equals(item.getCustomerCode())) {
            aq.id(R.id.customer_name_container).gone();
        } else {
            aq.id(R.id.customer_name_container).visible();
            holder.customer_name_text_view.setText(Strings.text(item.getCustomerName()));
        }
        //动态图片
        final List<ImageInfo> tmpList = item.getCovers();
        // Number of three-wide image rows, for example 7 covers give ceil(7 / 3.0) = 3.
        int count = tmpList == null ? 0 : (int) Math.ceil(tmpList.size() / 3.0);
        if (tmpList != null && tmpList.size() != 0) {
            aq.id(R.id.container).visible();
            // Only the first cover is shown, as a small-size URL with file cache only and
            // icon_feed_defualt as fallback. image_count shows the total, for example 5 covers
            // give "5+>".
            aq.id(R.id.image_view).image(Strings.getSmallAvatar(tmpList.get(0).getUrl()), false, true, aq.id(R.id.image_view).getImageView().getWidth(), R.drawable.icon_feed_defualt);
            aq.id(R.id.image_count).text(tmpList.size() + "+>");
        } else {
            aq.id(R.id.container).gone();
        }
        return v;
    }

    private void updatePraised(Feed item) {
        // Picks the filled or outline heart for the row.
        if (item.getPraised()) {
            aq.id(R.id.favorite_count_image_view).image(R.drawable.icon_feed_favorite_check);
        } else {
            aq.id(R.id.favorite_count_image_view).image(R.drawable.icon_feed_favorite);
        }
    }

    /**
     * The same insert request is sent whether the feed is already praised or not. The local
     * praised flag and count change only when rc is 0, on the captured feed, so a list refreshed
     * or replaced while the request runs leaves the feed now at that index alone.
     */
    private void doFavorite(final int position, final Feed feed) {
        aq.action(new Action<FeedFavorite>() {
            @Override
            public FeedFavorite action() {
                // Sends the feed code to FeedService. The result object is not read in the
                // callback; only rc is checked.
                return FeedService.getInstance().insertFeedFavorite(feed.getCode());
            }

            @Override
            public void callback(int rc, String url, FeedFavorite object, AjaxStatus status) {
                if (rc == 0) {
                    // Flips the flag and moves the count by one in the same direction. For
                    // example, unpraised with 3 likes becomes praised with 4.
                    feed.setPraised(!feed.getPraised());
                    if (feed.getPraised()) {
                        feed.setFeedFavoritesCount(feed.getFeedFavoritesCount() + 1);
                    } else {
                        feed.setFeedFavoritesCount(feed.getFeedFavoritesCount() - 1);
                    }
                    // Redraws the list so initView calls updatePraised again and re-renders the
                    // count text.
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void setNotificationIcon(Feed item) {
        // Runs after the role-tag code in initView, so for notifications it decides the tag view's
        // final visibility.
        aq.id(R.id.tag_text_view).gone();
        switch (item.getFeedSubType()) {
            // Subtypes 42 and 43 to 46 show the system-message icon and title and keep the tag
            // hidden.
            case 42:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                aq.id(R.id.tag_text_view).gone();
                break;
            case 43:
            case 44:
            case 45:
            case 46:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                aq.id(R.id.tag_text_view).gone();
                break;
            default:
                // Other notification subtypes keep the author avatar and name set earlier, and
                // re-show the tag view.
                aq.id(R.id.tag_text_view).visible();
                break;
        }
    }

    /***
     * 根据 Matter
     *
     * @param item
     */
    private void setMatterIcon(Feed item) {
        //处理首页消息标题及小图标
        switch (item.getFeedSubType()) {
            // Front-desk subtypes 31, 321, 322, 331, 35 and 341 get the account icon and the
            // "前台消息" title.
            case 31:
            case 331:
            case 322:
            case 321:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_account_charge);
                aq.id(R.id.name_text_view).text("前台消息");
                break;
            case 35:
            case 341:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_account_charge);
                aq.id(R.id.name_text_view).text("前台消息");
                break;
            // Subtypes 41 to 45 show the system icon and title. Any subtype not listed leaves the
            // avatar and name from initView unchanged.
            case 41:
            case 42:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            case 43:
            case 44:
            case 45:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
        }
    }


    public void setIcon(int icon) {

        Drawable drawable;
        Drawable headDrawable;
        Resources res;

        // Resolves drawables through the Resources of aq's context.
        res = aq.getContext().getResources();
        headDrawable = res.getDrawable(icon);

        // The favorite icon is loaded only to take its minimum size as the reference.
        drawable = res.getDrawable(R.drawable.icon_feed_favorite);

        assert drawable != null;
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        assert headDrawable != null;
        // Gives the requested icon the favorite icon's bounds, so swapping icons keeps the text's
        // left drawable the same size.
        headDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        TextView rb = (TextView) aq.id(R.id.favorite_count).getView();
        // setCompoundDrawables uses the bounds set above, which is why the bounds must be set
        // first.
        rb.setCompoundDrawables(headDrawable, null, null, null);
    }

    /**
     * Holds the views initView reaches through the holder rather than through aq.
     */
    public class ViewHolder {
        private ImageView avatar_image_view;
        private TextView name_text_view;
        private TextView tag_text_view;
        private TextView shop_text_view;
        private TextView time_text_view;
        private TextView location_text_view;
        private TextView content_text_view;
        private TextView customer_name_text_view;
        private TextView comment_count;
        private TextView favorite_count;
    }

}
