/*
 * Shows one feed entry fetched by its id, with either its comments or its favorites listed below
 * it, and lets the user reply, add a favorite, delete an entry they posted and open related detail
 * pages. initViews reads the launch extras, wires the reply and praise buttons, attaches the
 * adapter and calls doAction. doAction is the only place the shared feed field is replaced: on a
 * successful fetch it sets the title, enables deletion, rewrites both counters and redraws the
 * list. Replies and favorites first bump a count on the current feed and then call doAction again.
 * MyAdapter reads the feed and isComment fields on every call, so changing either and calling
 * notifyDataSetChanged redraws the whole screen.
 */
package com.raltavan.raltavan.activity.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.account.AcAccountDetail;
import com.raltavan.raltavan.activity.card.AcCardDetail;
import com.raltavan.raltavan.activity.card.CreditCardDetailActivity;
import com.raltavan.raltavan.activity.customer.AcCustomerDetail;
import com.raltavan.raltavan.activity.map.CheckInActivity;
import com.raltavan.raltavan.activity.record.AcNurseLogForm;
import com.raltavan.raltavan.activity.trade.AcTradeDetail;
import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.adapter.NurseLogListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Comment;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.FeedFavorite;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmDel;
import com.raltavan.raltavan.util.EventCommon;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

/**
 * 动态详情
 */
public class AcFeedDetail extends BaseAc {

    /**
     * Request code for the reply form, so onActivityResult can tell a finished reply from any
     * other result coming back to this screen.
     */
    private static final int FEED_ANSWER = 1;
    /**
     * Holds the last feed returned with code 0 by doAction. It stays null until that first
     * success, which is why the praise button, the adapter and the row views all test it before
     * use.
     */
    private Feed feed;
    /**
     * Read from the launch intent with a default of 0. It is used for every fetch and is also
     * handed to the reply form.
     */
    private int feedId;//详情id
    /**
     * Read from the launch intent with a default of -1. It is only sent out in the delete event so
     * other listeners can find the removed entry.
     */
    private int position;
    private String feedCode;//详情code
    /**
     * When true, section 1 lists comments; when false, it lists favorites. It starts true and is
     * switched by the two counters on the card in section 0.
     */
    private boolean isComment = true; //展示回复还是赞
    /**
     * Set only from the launch intent. initFeedFavorites reads it to choose between the checked
     * and the plain favorite icon.
     */
    private boolean praised;//feed是否已经被点赞
    /**
     * Becomes true in doAction when the signed-in clerk posted the feed. Nothing shown here sets
     * it back to false, and onRightClick does nothing while it is false.
     */
    private boolean canDelete;//feed是否可以删除
    private MyAdapter adapter;

    /**
     * The order of steps matters here. The layout must be set before any aq.id lookup, the extras
     * must be read before the listeners capture feedId and feedCode, and the adapter must be
     * attached before doAction so that its callback has a list to refresh.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.group_list_feed_detail);
        // Missing extras fall back to their defaults: id 0, not praised, a null code and position
        // -1.
        feedId = getIntent().getIntExtra("feedId", 0);
        praised = getIntent().getBooleanExtra("praised", false);
        feedCode = getIntent().getStringExtra("feedCode");
        position = getIntent().getIntExtra("position", -1);

        // Opens the reply form for a result, passing both the id and the code. onActivityResult
        // picks up a finished reply through FEED_ANSWER.
        aq.id(R.id.feed_detail_tv_answer).clicked(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("feedId", feedId);
                bundle.putString("feedCode", feedCode);
                GoPageUtil.goPage(AcFeedDetail.this, AcAnswerForm.class, bundle, FEED_ANSWER);
                UIUtils.anim2Up(AcFeedDetail.this);
            }
        });

        // Taps are ignored until a feed has loaded. Nothing here checks praised, so each tap on a
        // loaded feed sends a new favorite request.
        aq.id(R.id.feed_detail_tv_praise).clicked(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (feed != null) {
                    insertAction(feed);
                }
            }
        });

        adapter = new MyAdapter(this);
        aq.id(R.id.group_list_detail).adapter(adapter);
        doAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the reply form is handled. Any other request code or result code
        // leaves the screen unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == FEED_ANSWER) {
            if (feed != null) {
                // This raises the count on the feed object already in memory. The reply label
                // itself is only rewritten in doAction's callback, which reads the newly fetched
                // feed when the fetch succeeds.
                feed.setFeedCommentsCount(feed.getFeedCommentsCount() + 1);
            }

            doAction();
        }
    }

    /**
     * Loads the feed by feedId through the shared aq.action helper. action() performs the fetch
     * and callback() receives its result together with a status code.
     */
    private void doAction() {

        aq.action(new Action<Feed>() {

            @Override
            public Feed action() {
                return FeedService.getInstance().get(feedId);
            }

            @Override
            public void callback(int code, String url, Feed object, AjaxStatus status) {

                // Only a callback with code 0 updates the screen. Any other value keeps the
                // previous feed and counters.
                if (code == 0) {
                    // The title is taken from the fetched object before it is stored in the feed
                    // field.
                    setTitle(Feed.typeTansfer(object));
                    feed = object;
                    // Compares the signed-in clerk's code with the code of the feed's source
                    // party. On a match, the right-hand label is shown and deletion is allowed; on
                    // a mismatch, both keep whatever values they had before.
                    if (Local.getUser().getClerkCode().equals(feed.getSourcePartyCode())) {
                        setRightText("删除");
                        canDelete = true;
                    }
                    // Both counter methods read the feed field, so they have to run after it is
                    // assigned. The adapter refresh then redraws the card and the list beneath it.
                    initFeedFavorites();
                    initFeedComments();
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * Opens the customer linked to a feed. It is the click action on the related-customer label,
     * unless showAllOperation later replaces that listener for the subtypes it handles.
     */
    private void doCustomerAction(final Feed feed) {
        aq.action(new Action<Customer>() {

            @Override
            public Customer action() {
                // The customer is fetched by code before its detail page opens. Nothing opens
                // unless the fetch reports code 0.
                return CustomerService.getInstance().get(feed.getCustomerCode());
            }

            @Override
            public void callback(int code, String url, Customer object, AjaxStatus status) {

                if (code == 0) {

                    // The fetched customer is passed whole as a serializable under "customer". The
                    // context is cast to Activity only to play the slide animation.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", object);
                    GoPageUtil.goPage(aq.getContext(), AcCustomerDetail.class, bundle);
                    UIUtils.anim2Left((Activity) aq.getContext());
                }
            }

        });
    }

    /**
     * Adds a favorite by the feed's code. On code 0, it raises the local favorite count and
     * reloads the feed so the counters and the favorites list match the server.
     */
    private void insertAction(final Feed feed) {

        aq.action(new Action<FeedFavorite>() {

            @Override
            public FeedFavorite action() {
                return FeedService.getInstance().insertFeedFavorite(feed.getCode());
            }

            @Override
            public void callback(int code, String url, FeedFavorite object, AjaxStatus status) {

                if (code == 0) {
                    feed.setFeedFavoritesCount(feed.getFeedFavoritesCount() + 1);
                    doAction();
                }
            }

        });
    }


    /**
     * Chooses the praise label and its icon. For example, a count of 0 shows the plain word and
     * the plain icon even when praised is true, while a count of 5 with praised true shows "5"
     * with the checked icon.
     */
    private void initFeedFavorites() {
        if (feed.getFeedFavoritesCount() > 0) {
            if (praised)
                setIcon(R.drawable.icon_feed_favorite_check);
            else
                setIcon(R.drawable.icon_feed_favorite);
            aq.id(R.id.feed_detail_tv_praise).text(feed.getFeedFavoritesCount() + "");
        } else {
            aq.id(R.id.feed_detail_tv_praise).text("赞");
            setIcon(R.drawable.icon_feed_favorite);
        }
    }

    /**
     * Shows the comment count on the reply button. For example, 3 comments show "3", and 0
     * comments show the plain reply word instead.
     */
    private void initFeedComments() {
        if (feed.getFeedCommentsCount() > 0) {
            aq.id(R.id.feed_detail_tv_answer).text(feed.getFeedCommentsCount() + "");
        } else {
            aq.id(R.id.feed_detail_tv_answer).text("回复");
        }
    }

    /**
     * Puts the given icon on the left of the praise button. Both drawables are sized to the plain
     * icon's minimum width and height, so switching between checked and plain does not shift the
     * text. setCompoundDrawables uses the bounds already set, which is why setBounds has to come
     * first. The asserts have no effect unless assertions are enabled at run time.
     */
    public void setIcon(int id) {
        Resources res = aq.getContext().getResources();
        Drawable drawChange = res.getDrawable(id);
        Drawable drawBase = res.getDrawable(R.drawable.icon_feed_favorite);
        assert drawBase != null;
        drawBase.setBounds(0, 0, drawBase.getMinimumWidth(),
                drawBase.getMinimumHeight());
        assert drawChange != null;
        drawChange.setBounds(0, 0, drawBase.getMinimumWidth(),
                drawBase.getMinimumHeight());
        TextView rb = (TextView) aq.id(R.id.feed_detail_tv_praise).getView();
        rb.setCompoundDrawables(drawChange, null, null, null);
    }


    @Override
    public void onRightClick() {
        // The base class handles the right-hand click first. Deletion is only offered when
        // doAction has found that the current clerk posted the feed.
        super.onRightClick();
        if (canDelete) {
            new PWConfirmDel(this).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    aq.action(new Action<BaseModel>() {
                        @Override
                        public BaseModel action() {
                            // Sends the whole feed object to the delete call.
                            return FeedService.getInstance().delete(feed);
                        }

                        @Override
                        public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                            if (code == 0) {
                                UIUtils.showToast(AcFeedDetail.this, "删除成功");
                                // On success, the caller gets RESULT_OK, and an EventCommon
                                // carrying this entry's position is posted on the default EventBus
                                // so any subscriber can drop it, before the screen closes.
                                setResult(Activity.RESULT_OK);
                                EventBus.getDefault().post(new EventCommon(4, position));
                                onBackPressed();
                                finish();
                            }

                        }
                    });
                }
            }).show();
        }

    }


    /**
     * Two-section grouped list. Section 0 holds the single feed card; section 1 holds one row for
     * each comment or each favorite, depending on isComment.
     */
    private class MyAdapter extends BaseGroupListAdapter<String> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int section) {
            // Worked cases: section 0 always has 1 row. Section 1 has 0 rows while feed is null, 3
            // rows when isComment is true and there are 3 comments, and 2 rows when it is false
            // and there are 2 favorites. Once a feed is loaded, the chosen list must not be null.
            return section == 0 ? 1 : feed == null ? 0 : isComment ? feed.getFeedComments().size() : feed.getFeedFavorites().size();
        }

        @Override
        public View getGroupView(int section, boolean isCollapsed, View view,
                                 ViewGroup parent) {
            // Section 0 hides its header so the card sits directly at the top. Section 1's header
            // text is only set when the feed and its comment list exist; that test applies in
            // favorites mode as well.
            view = getView(R.layout.n_item_common_group, view);
            if (section == 0) {
                aq.id(R.id.ll_group_header).gone();
            } else if (section == 1 && feed != null && feed.getFeedComments() != null) {

                if (isComment) {
                    if (feed.getFeedComments().size() > 0) {
                        // For example, 4 comments give a header reading "共有4回复".
                        aq.id(R.id.header).text("共有" + feed.getFeedComments().size() + "回复");
                    } else {
                        aq.id(R.id.header).text("回复空空如也..");
                    }
                } else {
                    if (feed.getFeedFavorites().size() > 0) {
                        aq.id(R.id.header).text("以下家人觉得很赞");
                    } else {
                        aq.id(R.id.header).text("还没有人点赞");
                    }

                }
            }
            return view;
        }

        /**
         * Binds the feed card in section 0 and a comment or favorite row in section 1. The
         * position parameter hides the activity's position field inside this method, so here it
         * means the row index.
         */
        @Override
        public View getChildView(final int section, int position, boolean isLast,
                                 View view, ViewGroup parent) {
            if (section == 0) {
                view = getView(R.layout.item_feed_list, view);
                if (feed != null) {
                    aq.id(R.id.feed_list_bottom_linear_layout).getView().setBackgroundColor(getResources().getColor(R.color.group_bg));
                    //set image grid view
                    LayoutParams params = aq.id(R.id.feed_list_gv_image_item).getGridView().getLayoutParams();
                    int size = feed.getCovers().size();//图片个数
                    // Covers are counted three to a row, with each row 92dp tall. For example, 4
                    // covers give ceil(4/3.0) = 2 rows, so dip2px(184); 0 covers give a height of
                    // 0.
                    int lines = (int) Math.ceil(size / 3.0);
                    params.height = Local.dip2px(92 * lines);//每行高度
                    aq.id(R.id.feed_list_gv_image_item).getGridView().setLayoutParams(params);

                    // A new image adapter is created each time the card is bound, and it is given
                    // the feed's cover list.
                    NurseLogListAdapter adapter = new NurseLogListAdapter(aq.getContext());
                    aq.id(R.id.feed_list_gv_image_item).getGridView().setAdapter(adapter);
                    adapter.setData(feed.getCovers());
                    adapter.notifyDataSetChanged();

                    // Type 2 shows the summary block in place of the plain content text. Subtypes
                    // 21, 23 and 22 pick the hint labels for the summary and plan titles; any
                    // other subtype leaves the hints as they were.
                    if (feed.getFeedType() == 2) {
                        aq.id(R.id.feed_list_ll_summary_item).visible();
                        aq.id(R.id.feed_list_tv_content_item).gone();

                        if (feed.getFeedSubType() == 21) {
                            aq.id(R.id.feed_list_tv_summary_title_item).getTextView().setHint("今日工作总结");
                            aq.id(R.id.feed_list_tv_plan_title_item).getTextView().setHint("明日工作计划");
                        } else if (feed.getFeedSubType() == 23) {
                            aq.id(R.id.feed_list_tv_summary_title_item).getTextView().setHint("本月工作总结");
                            aq.id(R.id.feed_list_tv_plan_title_item).getTextView().setHint("下月工作计划");
                        } else if (feed.getFeedSubType() == 22) {
                            aq.id(R.id.feed_list_tv_summary_title_item).getTextView().setHint("本周工作总结");
                            aq.id(R.id.feed_list_tv_plan_title_item).getTextView().setHint("下周工作计划");
                        }

                        if (feed.getSummary() != null) {
                            // The three summary texts are set as spannables and made
                            // non-clickable.
                            aq.id(R.id.feed_list_tv_summary_content_item).text(feed.getSummary().getSummarySpannable()).clickable(false);
                            aq.id(R.id.feed_list_tv_plan_content_item).text(feed.getSummary().getPlanSpannable()).clickable(false);
                            aq.id(R.id.feed_list_tv_thought_content_item).text(feed.getSummary().getThoughtSpannable()).clickable(false);
                        }

                        //地址
                        if (feed.getSummary() != null && feed.getSummary().getLocation() != null) {
                            aq.id(R.id.feed_list_tv_location_item).visible();
                            aq.id(R.id.feed_list_tv_location_item).text(Strings.text(feed.getSummary().getLocation().getAddress()));
                        } else {
                            aq.id(R.id.feed_list_tv_location_item).gone();
                        }

                        // The location view is gone whenever the summary or its location is null,
                        // so this listener can only fire when both exist. It passes the location
                        // to the check-in page.
                        aq.id(R.id.feed_list_tv_location_item).clicked(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("location", feed.getSummary().getLocation());
                                GoPageUtil.goPage(aq.getContext(), CheckInActivity.class, bundle);
                            }
                        });

                    } else if (feed.getFeedType() == 3 || feed.getFeedType() == 4 || feed.getFeedType() == 6 || feed.getFeedType() == 7) {
                        aq.id(R.id.feed_list_ll_summary_item).gone();
                        setFeedTextContent(Strings.text(feed.getMatter().getText()));
                        aq.id(R.id.feed_list_tv_location_item).gone();
                    } else if (feed.getFeedType() == 891) {
                        aq.id(R.id.feed_list_ll_summary_item).gone();
                        aq.id(R.id.feed_list_tv_operation2_item).gone();
                        setFeedTextContent(Strings.text(feed.getMatter().getText()));
                        aq.id(R.id.feed_list_tv_location_item).gone();
                    } else if (feed.getFeedType() == 1) {
                        aq.id(R.id.feed_list_ll_summary_item).gone();
                        aq.id(R.id.feed_list_tv_content_item).clickable(false);
                        setFeedTextContent(feed.getShare() == null ? "" : feed.getShare().getSpannableContent());

                        //地址
                        if (feed.getShare() != null && feed.getShare().getLocation() != null) {
                            aq.id(R.id.feed_list_tv_location_item).visible();
                            aq.id(R.id.feed_list_tv_location_item).text(Strings.text(feed.getShare().getLocation().getAddress()));
                        } else {
                            aq.id(R.id.feed_list_tv_location_item).gone();
                        }

                        // As with the summary case, the view is gone when the share or its
                        // location is null, so this click only happens when both exist.
                        aq.id(R.id.feed_list_tv_location_item).clicked(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("location", feed.getShare().getLocation());
                                GoPageUtil.goPage(aq.getContext(), CheckInActivity.class, bundle);
                            }
                        });
                    }


                    aq.id(R.id.feed_list_tv_type_name_item).text(Feed.typeTansfer(feed));
                    // The related-customer label appears only for a non-empty customer code. Its
                    // click goes to doCustomerAction, unless showAllOperation later replaces the
                    // listener.
                    if (feed.getCustomerCode() != null && !"".equals(feed.getCustomerCode())) {
                        aq.id(R.id.feed_list_tv_related_item).visible().text("相关档案: " + feed.getCustomerName()).clicked(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doCustomerAction(feed);
                            }
                        });
                    } else {
                        aq.id(R.id.feed_list_tv_related_item).gone();
                    }

                    // The card repeats both counts, and the two counters also act as tabs for
                    // section 1.
                    aq.id(R.id.feed_list_tv_praise_item).text(feed.getFeedFavoritesCount() + "");
                    aq.id(R.id.feed_list_tv_answer_item).text(feed.getFeedCommentsCount() + "");

                    // Switches section 1 to favorites. notifyDataSetChanged here is the adapter's
                    // own, so both sections are redrawn.
                    aq.id(R.id.feed_list_tv_praise_item).clicked(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isComment = false;
                            notifyDataSetChanged();
                        }
                    });

                    // Switches section 1 back to comments.
                    aq.id(R.id.feed_list_tv_answer_item).clicked(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isComment = true;
                            notifyDataSetChanged();
                        }
                    });

                    aq.id(R.id.feed_list_tv_shop_name_item).text(Strings.text(feed.getShopName()));
                    aq.id(R.id.feed_list_tv_customer_time_item).text(Strings.getFriendlyTime(feed.getCreatedAt(), false));

                    // The poster's name is set before the type 3 and type 4 branches, so the fixed
                    // sender labels set in setMatterIcon and setNotificationIcon overwrite it for
                    // the subtypes they handle.
                    aq.id(R.id.feed_list_tv_customer_name_item).text(Strings.text(feed.getUserName()));

                    // Type 3 goes through setMatterIcon and type 4 through setNotificationIcon,
                    // and both show the operation row. For a type 4 subtype outside 42 to 45, the
                    // row is shown but nothing in it is set.
                    if (feed.getFeedType() == 3) {
                        aq.id(R.id.feed_list_ll_operation_item).visible();
                        setMatterIcon(feed);
                    } else if (feed.getFeedType() == 4) {
                        aq.id(R.id.feed_list_ll_operation_item).visible();
                        setNotificationIcon(feed);
                    } else {
                        aq.id(R.id.feed_list_ll_operation_item).gone();
                        // Any other type loads the poster's avatar with the default avatar as
                        // fallback. The target width is read from the ImageView's current width.
                        if (!Strings.isNull(feed.getUserLargeAvatar())) {
                            aq.id(R.id.feed_list_civ_avatar_item).image(feed.getUserLargeAvatar(), false, true, aq.id(R.id.feed_list_civ_avatar_item).getImageView().getWidth(), R.drawable.img_user_avatar);
                        } else {
                            aq.id(R.id.feed_list_civ_avatar_item).getImageView().setImageResource(R.drawable.img_user_avatar);
                        }
                    }
                }
            } else if (section == 1) {
                // Section 1 rows read from the comment list or the favorite list at the row index,
                // chosen by isComment.
                view = getView(R.layout.n_item_feed_detail, view);
                if (feed != null) {
                    if (isComment) {
                        // A comment row shows the avatar, the date and time, the clerk's name and
                        // the spannable content.
                        final Comment comment = feed.getFeedComments().get(position);
                        if (!Strings.isNull(comment.getClerkAvatar())) {
                            aq.id(R.id.item_feed_user_avatar).image(comment.getClerkAvatar(), false, true, aq.id(R.id.item_feed_user_avatar).getImageView().getWidth(), R.drawable.img_user_avatar);
                        } else {
                            aq.id(R.id.item_feed_user_avatar).getImageView().setImageResource(R.drawable.img_user_avatar);
                        }
                        aq.id(R.id.item_feed_user_time).text(Strings.textDateTime(comment.getCreatedAt()));
                        aq.id(R.id.item_feed_user_name).text(Strings.text(comment.getClerkName()));
                        aq.id(R.id.tvFeedContent).text(comment.getSpannableContent());
                    } else {
                        // A favorite row shows only the avatar and the name; the time and content
                        // views are hidden.
                        final FeedFavorite feedFavorite = feed.getFeedFavorites().get(position);
                        if (!Strings.isNull(feedFavorite.getUserAvatar())) {
                            aq.id(R.id.item_feed_user_avatar).image(feedFavorite.getUserAvatar(), false, true, aq.id(R.id.item_feed_user_avatar).getImageView().getWidth(), R.drawable.img_user_avatar);
                        } else {
                            aq.id(R.id.item_feed_user_avatar).getImageView().setImageResource(R.drawable.img_user_avatar);
                        }
                        aq.id(R.id.item_feed_user_time).gone();
                        aq.id(R.id.item_feed_user_name).text(Strings.text(feedFavorite.getUserName()));
                        aq.id(R.id.tvFeedContent).gone();
                    }
                }
            }
            return view;
        }


        /**
         * Sets the type 3 card by subtype. Each listed subtype first calls showAllOperation, which
         * makes both operation views visible and attaches their clicks, then sets the avatar, the
         * sender label and the operation texts. Unlisted subtypes only get the default avatar.
         */
        private void setMatterIcon(Feed item) {
            switch (item.getFeedSubType()) {
                case 321://账单扣款
                    showAllOperation(item);
                    aq.id(R.id.feed_list_tv_operation2_item).text("详情");
                    // INVISIBLE keeps the third operation view's space in the row, where gone
                    // would let the other views move into it.
                    aq.id(R.id.feed_list_tv_operation3_item).getTextView().setVisibility(View.INVISIBLE);
                    aq.id(R.id.feed_list_civ_avatar_item).image(R.drawable.icon_feed_account_charge);
                    aq.id(R.id.feed_list_tv_customer_name_item).text("前台消息");
                    break;

                case 322://账单充值
                    showAllOperation(item);
                    aq.id(R.id.feed_list_tv_operation2_item).text("详情");
                    aq.id(R.id.feed_list_tv_operation3_item).getTextView().setVisibility(View.INVISIBLE);
                    aq.id(R.id.feed_list_civ_avatar_item).image(R.drawable.icon_feed_account_charge);
                    aq.id(R.id.feed_list_tv_customer_name_item).text("前台消息");
                    break;

                case 341://会员卡
                    showAllOperation(item);
                    aq.id(R.id.feed_list_tv_operation2_item).text("详情");
                    aq.id(R.id.feed_list_tv_operation3_item).getTextView().setVisibility(View.INVISIBLE);
                    aq.id(R.id.feed_list_civ_avatar_item).image(R.drawable.icon_feed_account_charge);
                    aq.id(R.id.feed_list_tv_customer_name_item).text("前台消息");
                    break;

                case 31://疗程消费
                    showAllOperation(item);
                    aq.id(R.id.feed_list_tv_operation2_item).text("写护理日志");
                    aq.id(R.id.feed_list_tv_operation3_item).getTextView().setVisibility(View.INVISIBLE);
                    aq.id(R.id.feed_list_civ_avatar_item).image(R.drawable.icon_feed_account_charge);
                    aq.id(R.id.feed_list_tv_customer_name_item).text("前台消息");
                    break;

                case 35: //充值刷卡
                case 331://交易
                    // Subtypes 35 and 331 are the only ones here that keep the third operation
                    // labelled. For example, 331 shows "详情" and "写护理日志" side by side.
                    showAllOperation(item);
                    aq.id(R.id.feed_list_tv_operation2_item).text("详情");
                    aq.id(R.id.feed_list_tv_operation3_item).text("写护理日志");
                    aq.id(R.id.feed_list_civ_avatar_item).image(R.drawable.icon_feed_account_charge);
                    aq.id(R.id.feed_list_tv_customer_name_item).text("前台消息");
                    break;

                case 41://常规提醒
                    showAllOperation(item);
                    aq.id(R.id.feed_list_tv_operation2_item).text("写护理日志");
                    aq.id(R.id.feed_list_tv_operation3_item).getTextView().setVisibility(View.INVISIBLE);
                    aq.id(R.id.feed_list_civ_avatar_item).image(R.drawable.icon_feed_notification_system);
                    aq.id(R.id.feed_list_tv_customer_name_item).text("系统消息");
                    break;

                case 42://常规护理提醒
                    showAllOperation(item);
                    aq.id(R.id.feed_list_tv_operation2_item).text("写护理日志");
                    aq.id(R.id.feed_list_tv_operation3_item).getTextView().setVisibility(View.INVISIBLE);
                    aq.id(R.id.feed_list_civ_avatar_item).image(R.drawable.icon_feed_notification_system);
                    aq.id(R.id.feed_list_tv_customer_name_item).text("系统消息");
                    break;

                case 43://周回访提醒
                case 44://月回访提醒
                case 45:
                    showAllOperation(item);
                    aq.id(R.id.feed_list_tv_operation2_item).text("回访");
                    aq.id(R.id.feed_list_tv_operation3_item).getTextView().setVisibility(View.INVISIBLE);
                    aq.id(R.id.feed_list_civ_avatar_item).image(R.drawable.icon_feed_notification_system);
                    aq.id(R.id.feed_list_tv_customer_name_item).text("系统消息");
                    break;
                // No operation views are touched here, so they keep whatever state they had
                // before.
                default:
                    aq.id(R.id.feed_list_civ_avatar_item).image(R.drawable.img_user_avatar);
                    break;
            }
        }

        /**
         * Hides the content view when Strings.isNull reports the text's string form as empty;
         * otherwise it shows the text with any spans intact.
         */
        private void setFeedTextContent(CharSequence text) {
            if (Strings.isNull(text.toString())) {
                aq.id(R.id.feed_list_tv_content_item).gone();
            } else {
                aq.id(R.id.feed_list_tv_content_item).visible().text(text);
            }
        }

        /**
         * Sets the type 4 card. Only subtypes 42 to 45 are handled, and there is no default
         * branch, so any other subtype leaves the avatar and labels as set earlier.
         */
        private void setNotificationIcon(Feed item) {
            switch (item.getFeedSubType()) {
                case 42:
                    showAllOperation(item);
                    aq.id(R.id.feed_list_tv_operation2_item).text("写护理日志");
                    aq.id(R.id.feed_list_tv_operation3_item).getTextView().setVisibility(View.INVISIBLE);
                    aq.id(R.id.feed_list_civ_avatar_item).image(R.drawable.icon_feed_notification_system);
                    aq.id(R.id.feed_list_tv_customer_name_item).text("系统消息");
                    break;

                case 43://周回访提醒
                case 44://月回访提醒
                case 45:
                    showAllOperation(item);
                    aq.id(R.id.feed_list_tv_operation2_item).text("回访");
                    aq.id(R.id.feed_list_tv_operation3_item).getTextView().setVisibility(View.INVISIBLE);
                    aq.id(R.id.feed_list_civ_avatar_item).image(R.drawable.icon_feed_notification_system);
                    aq.id(R.id.feed_list_tv_customer_name_item).text("系统消息");
                    break;
            }
        }

        /**
         * Shows the related label and both operation views and attaches their listeners. Each
         * listener reads the item's subtype and fields when clicked. The related label's listener
         * here replaces the one set in getChildView.
         */
        private void showAllOperation(final Feed item) {
            aq.id(R.id.feed_list_tv_related_item).text("相关档案: " + item.getCustomerName());
            aq.id(R.id.feed_list_tv_related_item).visible();
            aq.id(R.id.feed_list_tv_operation2_item).visible();
            aq.id(R.id.feed_list_tv_operation3_item).visible();

            aq.id(R.id.feed_list_tv_related_item).clicked(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Fetches the item's customer by code and opens its detail page, but only when
                    // the fetch reports code 0.
                    aq.action(new Action<Customer>() {

                        @Override
                        public Customer action() {
                            return CustomerService.getInstance().get(item.getCustomerCode());
                        }

                        @Override
                        public void callback(int code, String url, Customer object, AjaxStatus status) {

                            if (code == 0) {

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("customer", object);
                                GoPageUtil.goPage(aq.getContext(), AcCustomerDetail.class, bundle);
                                UIUtils.anim2Left((Activity) aq.getContext());
                            }
                        }

                    });
                }
            });

            // Sends the second operation to a page chosen by subtype. 321 and 322 go to the
            // account detail, 331 to the trade detail, 341 to the card detail by source id, 31, 41
            // and 42 to the nurse log form, 35 to the credit card detail, and 43 to 45 to the
            // visit form. Any other subtype does nothing.
            aq.id(R.id.feed_list_tv_operation2_item).getTextView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (item.getFeedSubType()) {
                        case 321://账单扣款
                        case 322://账单充值
                            Bundle accountBundle = new Bundle();
                            // The account and trade pages both take additional2 as their code and
                            // additional1 as their type.
                            accountBundle.putString("code", item.getAdditional2());
                            accountBundle.putString("type", item.getAdditional1());
                            GoPageUtil.goPage(aq.getContext(), AcAccountDetail.class, accountBundle);
                            UIUtils.anim2Left((Activity) aq.getContext());
                            break;

                        case 331://交易
                            Bundle tradeBundle = new Bundle();
                            tradeBundle.putString("code", item.getAdditional2());
                            tradeBundle.putString("type", item.getAdditional1());
                            GoPageUtil.goPage(aq.getContext(), AcTradeDetail.class, tradeBundle);
                            UIUtils.anim2Left((Activity) aq.getContext());
                            break;

                        case 341://会员卡
                            Bundle cardBundle = new Bundle();
                            cardBundle.putInt("cardId", item.getSourceId());
                            GoPageUtil.goPage(aq.getContext(), AcCardDetail.class, cardBundle);
                            UIUtils.anim2Left((Activity) aq.getContext());
                            break;

                        case 31: //疗程
                        case 41:
                        case 42:
                            Bundle bundle = new Bundle();
                            bundle.putString("customerCode", item.getCustomerCode());
                            bundle.putString("customerName", item.getCustomerName());
                            GoPageUtil.goPage(aq.getContext(), AcNurseLogForm.class, bundle);
                            UIUtils.anim2Up((Activity) aq.getContext());
                            break;

                        case 35://充值刷卡
                            // bundle is declared in the case 31 group. A switch body is one scope,
                            // so the later cases assign it without declaring it again.
                            bundle = new Bundle();
                            bundle.putString("code", item.getAdditional1());
                            GoPageUtil.goPage(aq.getContext(), CreditCardDetailActivity.class, bundle);
                            UIUtils.anim2Left((Activity) aq.getContext());
                            break;

                        case 43://周回访提醒
                        case 44://月回访提醒
                        case 45:
                            bundle = new Bundle();
                            bundle.putString("customerCode", item.getCustomerCode());
                            bundle.putString("name", item.getCustomerName());
                            bundle.putString("phone", item.getCustomerMobile());
                            GoPageUtil.goPage(aq.getContext(), AcVisitForm.class, bundle);
                            UIUtils.anim2Up((Activity) aq.getContext());
                            break;
                    }
                }
            });

            // The third operation acts only for subtypes 35 and 331, the two that setMatterIcon
            // labels instead of hiding. Both open the nurse log form for the item's customer.
            aq.id(R.id.feed_list_tv_operation3_item).getTextView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (item.getFeedSubType()) {
                        case 35://充值刷卡
                        case 331://交易
                            Bundle bundle = new Bundle();
                            bundle.putString("customerCode", item.getCustomerCode());
                            bundle.putString("customerName", item.getCustomerName());
                            GoPageUtil.goPage(aq.getContext(), AcNurseLogForm.class, bundle);
                            UIUtils.anim2Up((Activity) aq.getContext());
                            break;
                    }
                }
            });
        }
    }

}
