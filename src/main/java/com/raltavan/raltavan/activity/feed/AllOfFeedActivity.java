/*
 * Shows a pull-to-refresh feed list for one source chosen by the caller. The extras give a source
 * code, ofType, a display name and parentType. initViews sets the title and list, builds a
 * MyOnPullListener whose doLoad fetches one page, and starts the first load. update changes the
 * source and reloads, because doLoad reads the fields on every call.
 */
package com.raltavan.raltavan.activity.feed;

import android.os.Bundle;
import android.widget.ListView;

import com.raltavan.raltavan.adapter.FeedAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.merchant.raltavan.R;

public class AllOfFeedActivity extends BaseAc {

    protected int feedType;
    protected ListView listView;
    private FeedAdapter myAdapter;
    protected boolean isAll;
    protected MyOnPullListener<Feed> myOnPullListener;
    protected String title;
    private String sourceCode;
    private String ofType;
    private String name;
    private int parentType;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_main);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sourceCode = extras.getString("sourceCode");
            ofType = extras.getString("ofType");
            name = extras.getString("name");
            parentType = extras.getInt("parentType");
        }
        feedType = 2016;
        aq.id(R.id.tv_righticon).invisible();
        // If extras were missing, name is null and string concatenation shows the text "null"
        // before the suffix.
        this.aq.id(R.id.tv_title).text(name + "的动态");
        listView = aq.id(R.id.share_group_list).getListView();
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        myOnPullListener = initPullListener();
        myOnPullListener.pullToRefreshLayout.autoRefresh();
    }

    /**
     * doLoad reads these fields on each page load, so the refresh that follows uses the new
     * values.
     */
    public void update(String sourceCode,String ofType) {
        this.sourceCode = sourceCode;
        this.ofType = ofType;
        myOnPullListener.pullToRefreshLayout.autoRefresh();
    }

    private MyOnPullListener<Feed> initPullListener() {
        myAdapter = new FeedAdapter(AllOfFeedActivity.this, parentType);
        listView.setAdapter(myAdapter);
        myOnPullListener = new MyOnPullListener<Feed>(aq, myAdapter) {
            @Override
            protected BaseListModel<Feed> doLoad(int curPage, int perPage) {
                myAdapter.setPage(curPage);
                // "AT" loads a user's feeds by parentType; any other ofType, including null, loads
                // the subject's feeds with the fixed 2016. A parentType of 0, which is also what
                // getInt returns when the extra is absent, is replaced by 2016 and keeps that
                // value for later pages.
                if ("AT".equals(ofType)) {
                    if (parentType == 0) {
                        parentType = 2016;
                    }
                    return FeedService.getInstance().findFeedsOfUser(sourceCode, parentType, curPage);
                } else {
                    return FeedService.getInstance().findFeedsOfSubject(sourceCode, curPage, 2016);
                }
            }
        };
        return myOnPullListener;
    }

}
