/*
 * Shows a paged, pull-to-refresh feed list that holds either one user's feeds or all feeds of a
 * party, chosen by feedTitleType. initViews reads the arguments, wires the list, the adapter and a
 * PagedListListener whose doLoad picks the FeedService query, then starts loading. Rows and their
 * buttons open detail, comment, user or shop screens. The detail and list screens are started for
 * FEED_REFRESH and the comment form for FEED_ANSWER, and onActivityResult reloads the list or
 * raises a comment count. Events handled in onEventMainThread can also raise counts, refresh,
 * switch the party or remove a row.
 */
package com.raltavan.raltavan.fragment.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.feed.AcAnswerForm;
import com.raltavan.raltavan.activity.feed.AcFeedDetail;
import com.raltavan.raltavan.activity.feed.AcFeedList;
import com.raltavan.raltavan.adapter.FeedListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.FeedFavorite;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.EventCommon;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class FeedMainListItemFragment extends BaseFragment implements FeedListAdapter.OnMyListItemClickListener {
    /**
     * SHOP_FEED is an event type in onEventMainThread; SELF_FEED is compared with feedTitleType to
     * choose the per-user query.
     */
    public static final int SHOP_FEED = 3;
    public static final int SELF_FEED = 4;
    private static final int FEED_REFRESH = 1;
    private static final int FEED_ANSWER = 2;
    private String partyType = "";
    private int feedType;
    private Customer customer;
    private XListView listView;
    /**
     * Chooses the query in doLoad; the argument defaults to 0, and a SHOP_FEED event can replace
     * it along with partyType and partyCode.
     */
    private int feedTitleType;
    private FeedListAdapter adapter;
    private String title = "";
    private String partyCode;
    /**
     * Built in initViews; onActivityResult and the SHOP_FEED event use it to restart at page 1.
     */
    PagedListListener<Feed> pagedListListener;
    @Override
    public int initInflateView() {
         return R.layout.common_xlistview;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        feedType = bundle.getInt("feedType");

        Local.getUser();

        partyCode = bundle.getString("partyCode");
        partyType = bundle.getString("partyType");
        feedTitleType = bundle.getInt("feedTitleType",0);
        customer = (Customer) bundle.getSerializable("customer");

        aq.id(R.id.common_xlistview_title).gone();
        listView = (XListView) v.findViewById(R.id.common_xlistview);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // The detail screen gets the id, code, praise state and row position. It is started for
        // FEED_REFRESH so an OK result reloads the list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Feed feed = (Feed) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putInt("feedId", feed.getId());
                bundle.putBoolean("praised",feed.getPraised());
                bundle.putString("feedCode", feed.getCode());
                bundle.putInt("position", position);
                GoPageUtil.goPage(FeedMainListItemFragment.this, AcFeedDetail.class, bundle, FEED_REFRESH);
                UIUtils.anim2Left(getActivity());
            }
        });
        adapter = new FeedListAdapter(getActivity());
        adapter.setListItemClickListener(this);
        pagedListListener = new PagedListListener<Feed>(aq, listView, adapter) {
            @Override
            protected BaseListModel<Feed> doLoad(int curPage, int perPage) {
                if(feedTitleType == SELF_FEED){//查看个人的圈子
                    BaseListModel<Feed> userFeedBaseListModel = FeedService.getInstance().findFeedsOfUser(partyCode, feedType, curPage);
                    return userFeedBaseListModel;
                }else{
                    return FeedService.getInstance().findAllByParty(partyType,partyCode, feedType, curPage + "", "NORMAL");
                }

            }

            @Override
            public boolean isNotice() {
                return true;
            }

            @Override
            public boolean isSound() {
                return true;
            }
        };

        // Started only after the listener exists, so the first page loads through doLoad.
        listView.startLoadMore();
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. FEED_REFRESH restarts paging at page 1; FEED_ANSWER adds one
        // comment to the feed at the returned position, if the adapter has one there.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FEED_REFRESH:
                    pagedListListener.setCurPage(1);
                    listView.startLoadMore();
                    break;
                case FEED_ANSWER:
                    Bundle bundle_1 = data.getExtras();
                    if (bundle_1 != null) {
                        int position = bundle_1.getInt("position");
                        Feed feed = adapter.getItem(position);
                        if (feed != null) {
                            feed.addFeedCommentsCount(1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(EventCommon event) {
        super.onEventMainThread(event);
        // Type 1 carries a row position in getObject()[0] and raises that feed's comment count;
        // type 0 forces a refresh.
        if (event.getType() == 1) {
            int position = (Integer) event.getObject()[0];
            Feed feed = adapter.getItem(position);
            if (feed != null) {
                feed.addFeedCommentsCount(1);
            }
            adapter.notifyDataSetChanged();
        }else if(event.getType() == 0){
            refreshData();
        }else if(event.getType() == SHOP_FEED){
            // The payload is partyType, partyCode and feedTitleType in that order. For example, a
            // third value of 4 (SELF_FEED) makes later loads page that code's user feeds, starting
            // again from page 1.
            Object[] object = (Object[]) event.getObject();
            this.partyType = (String) object[0];
            this.partyCode = (String) object[1];
            this.feedTitleType = (Integer) object[2];
            pagedListListener.setCurPage(1);
            listView.startLoadMore();
        }else if(event.getType() == 4){
            int position = (Integer) event.getObject()[0];
            // Type 4 removes a row; the event position is one ahead of the data index, so position
            // 3 removes data entry 2.
            adapter.getData().remove(position - 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setOnItemClick(int position, final int type) {
        // Read once here for the user and shop cases; types 0 and 1 look the item up again.
        final Feed feed = adapter.getItem(position);

        // Types 0 and 1 are like and comment, 2 opens the poster's feed list and 3 the shop's.
        // Types 2 and 3 do nothing when the feed, its source party code or its shop id is null.
        switch (type) {
            case 0: //点赞
                insertAction(adapter.getItem(position), position);
                break;
            case 1://评论
                Bundle bundle_1 = new Bundle();
                bundle_1.putString("feedCode", adapter.getItem(position).getCode());
                bundle_1.putInt("postion", position);
                GoPageUtil.goPage(this, AcAnswerForm.class, bundle_1, FEED_ANSWER);
                UIUtils.anim2Up(getActivity());
                break;
            case 2:
                if(feed != null && feed.getSourcePartyCode() != null){
                    GoPageUtil.goPage(this, AcFeedList.class, new AcFeedList.ParamBuilder().typeFeedList(feed.getSourcePartyCode(),
                            feed.getUserName(), FeedListItemFragment.DataSourceType.DATATYPE_USER), FEED_REFRESH);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case 3:
                if(feed != null && feed.getShopId() != null ){
                    GoPageUtil.goPage(this, AcFeedList.class, new AcFeedList.ParamBuilder().typeFeedList(feed.getShopId(),
                                    feed.getShopName(), FeedListItemFragment.DataSourceType.DATATYPE_SHOP),
                            FEED_REFRESH);
                    UIUtils.anim2Left(getActivity());
                }
                break;
        }
    }

    /**
     * Forces the list's own refresh; event type 0 lands here.
     */
    public void refreshData() {
          listView.forceRefresh();
    }

    /**
     * After a call where what is 0, toggles the like locally: a praised feed loses one like, an
     * unpraised one gains one, then the praise flag flips. For example, praised with 7 likes
     * becomes unpraised with 6. The same insertFeedFavorite call is made in both directions.
     */
    private void insertAction(final Feed feed, final int position) {
        aq.action(new Action<FeedFavorite>() {
            @Override
            public FeedFavorite action() {
                return FeedService.getInstance().insertFeedFavorite(feed.getCode());
            }

            @Override
            public void callback(int what, String url, FeedFavorite favorite, AjaxStatus status) {
                if (what == 0) {
                    if(adapter.getItem(position).getPraised()){
                        adapter.getItem(position).setFeedFavoritesCount(adapter.getItem(position).getFeedFavoritesCount() - 1);
                    }else{
                        adapter.getItem(position).setFeedFavoritesCount(adapter.getItem(position).getFeedFavoritesCount() + 1);
                    }
                    adapter.getItem(position).setPraised(!adapter.getItem(position).getPraised());
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

}
