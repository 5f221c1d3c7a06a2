/*
 * Shows a paged, pull-to-refresh list of feeds whose source is picked by a DataSourceType enum
 * passed in the fragment arguments. initViews reads the arguments, then builds the list, the
 * adapter and a PagedListListener. Its doLoad asks the chosen constant's FeedListDataSource for
 * one page, passing dataSourceId and feedType. Row taps open the feed detail, and the like and
 * comment buttons come back through setOnItemClick. updateFullView and an OK result from the
 * answer form or feed form reset paging to page 1, so they need initViews to have run first.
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
import com.raltavan.raltavan.adapter.FeedListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.FeedFavorite;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.io.Serializable;

public class FeedListItemFragment extends BaseFragment implements FeedListAdapter.OnMyListItemClickListener {
    private static final int REQUEST_CODE = 3;

    private static final int FEED_FORM = 1;
    private static final int FEED_ANSWER = 2;

    private XListView listView;
    private FeedListAdapter adapter;
    private DataSourceType dataSourceType;
    private String dataSourceId;
    private String title;
    /**
     * Feed type filter from the arguments, default 0; the customer and @ sources ignore it.
     */
    private int feedType;

    /**
     * Each constant puts one FeedService query behind the common FeedListDataSource signature, so
     * the fragment can page any source the same way. The subject query takes the page before the
     * feed type.
     */
    public static enum DataSourceType implements Serializable {
        DATATYPE_USER(new FeedListDataSource() {
            @Override
            public BaseListModel<Feed> loadFeedListByType(String userCode, int feedType, int pageNo) {
                return FeedService.getInstance().findFeedsOfUser(userCode, feedType, pageNo);
            }
        }),
        DATATYPE_SHOP(new FeedListDataSource() {
            @Override
            public BaseListModel<Feed> loadFeedListByType(String shopId, int feedType, int pageNo) {
                return FeedService.getInstance().findFeedsOfShop(shopId, feedType, pageNo);
            }
        }),
        DATATYPE_CUSTOMER(new FeedListDataSource() {
            @Override
            public BaseListModel<Feed> loadFeedListByType(String customerId, int feedType, int pageNo) {
                return FeedService.getInstance().findFeedsOfCustomer(customerId, pageNo);
            }
        }),
        DATATYPE_AT(new FeedListDataSource() {
            @Override
            public BaseListModel<Feed> loadFeedListByType(String userId, int feedType, int pageNo) {
                return FeedService.getInstance().findFeedsOfAt(userId, pageNo);
            }
        }),
        DATATYPE_SUBJECT(new FeedListDataSource() {
            @Override
            public BaseListModel<Feed> loadFeedListByType(String subjectId, int feedType, int pageNo) {
                return FeedService.getInstance().findFeedsOfSubject(subjectId, pageNo, feedType);
            }
        });
        private final FeedListDataSource dataSource;
        /**
         * This id lives on the enum constant itself, and each constant is a single shared
         * instance, so setId changes it for every holder. Java enum serialization keeps only the
         * constant's name, so a Bundle round trip still yields this same value.
         */
        private String id;
        DataSourceType(FeedListDataSource dataSource) {
            this.dataSource = dataSource;
        }
        public FeedListDataSource getDataSource() {
            return dataSource;
        }
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
    }
    /**
     * One page of feeds for a source id, feed type and page number; paging restarts at 1.
     */
    public interface FeedListDataSource {
        BaseListModel<Feed> loadFeedListByType(String id, int feedType, int pageNo);
    }
    /**
     * Created in initListView; updateFullView and onActivityResult reset its page, so they must
     * not run before the view is built.
     */
    private PagedListListener<Feed> pagedListListener;
    @Override
    public int initInflateView() {
        return R.layout.common_xlistview;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        extractDataSourceType();
        initListView(v);
        return v;
    }

    private void initListView(View v) {
        aq.id(R.id.common_xlistview_title).gone();
        listView = (XListView) v.findViewById(R.id.common_xlistview);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // Tapping a row opens the detail screen keyed only by the feed's numeric id, without
        // asking for a result.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Feed feed = (Feed) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putInt("feedId", feed.getId());
                GoPageUtil.goPage(getActivity(), AcFeedDetail.class, bundle);
                UIUtils.anim2Left(getActivity());
            }
        });
        adapter = new FeedListAdapter(getActivity());
        adapter.setListItemClickListener(this);
        // doLoad ignores perPage and reads dataSourceType, dataSourceId and feedType at call time,
        // so a change made by updateFullView applies to the next load.
        pagedListListener = new PagedListListener<Feed>(aq, listView, adapter) {
            @Override
            protected BaseListModel<Feed> doLoad(int curPage, int perPage) {
                return dataSourceType.getDataSource().loadFeedListByType(dataSourceId, feedType ,curPage);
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
        // Called last so the adapter and the paging listener exist before loading starts.
        listView.startLoadMore();
    }

    @Override
    public void setOnItemClick(int position, int type) {
        // Type 0 is the like button and type 1 the comment button; other types do nothing here.
        // The comment form is started for FEED_ANSWER so onActivityResult can raise that row's
        // comment count.
        switch (type) {
            case 0: //点赞
                insertFavoriteAction(adapter.getItem(position), position);
                break;
            case 1://评论
                Bundle bundle_1 = new Bundle();
                bundle_1.putString("feedCode", adapter.getItem(position).getCode());
                bundle_1.putInt("postion", position);
                GoPageUtil.goPage(this, AcAnswerForm.class, bundle_1, FEED_ANSWER);
                UIUtils.anim2Up(getActivity());
                break;
        }
    }

    /**
     * action() makes the FeedService call and callback() gets its outcome. Only when what is 0 is
     * the row's like count raised by one locally, e.g. 5 becomes 6. The row is looked up again by
     * the position captured at click time.
     */
    private void insertFavoriteAction(final Feed feed, final int position) {
        aq.action(new Action<FeedFavorite>() {
            @Override
            public FeedFavorite action() {
                return FeedService.getInstance().insertFeedFavorite(feed.getCode());
            }

            @Override
            public void callback(int what, String url, FeedFavorite favorite, AjaxStatus status) {
                if (what == 0) {
                    adapter.getItem(position).setFeedFavoritesCount(adapter.getItem(position).getFeedFavoritesCount() + 1);
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }


    /**
     * The arguments must hold a DataSourceType under dataSourceType, since doLoad calls
     * getDataSource on it. dataSourceId is taken from the enum only while it is still null, so an
     * id set by updateFullView survives a rebuilt view.
     */
    private void extractDataSourceType() {
        Bundle bundle = getArguments();
        this.dataSourceType = (DataSourceType) bundle.getSerializable("dataSourceType");
        if (this.dataSourceId == null) {
            this.dataSourceId = this.dataSourceType.getId();
        }
        this.title = bundle.getString("title");
        this.feedType = bundle.getInt("feedType",0);
    }

    /**
     * Switches to another source, taking the id from the enum constant, then restarts paging at
     * page 1.
     */
    public void updateFullView(DataSourceType dataType) {
        this.dataSourceType = dataType;
        this.dataSourceId = dataType.getId();
        pagedListListener.setCurPage(1);
        listView.startLoadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. FEED_FORM reloads from page 1. FEED_ANSWER
        // reads the row position from the extras and adds one comment to that feed, e.g. 2 becomes
        // 3, skipping it when the adapter has no item there.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FEED_FORM:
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
}
