/*
 * Shows a feed list titled "分享" on top of BaseFeedActivity by filling in its hooks: it sets the
 * title, shows the right-hand button and fixes the feed type. Tapping a row opens
 * ShareDetailActivity with that feed's praised flag, code and list position. The right button
 * opens FeedFormActivity. Each launch passes its own request code.
 */
package com.raltavan.raltavan.activity.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.util.EventCommon;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

/**
 * Description : 分享
 * PackageName : com.raltavan.raltavan.activity.feed
 */
public class ShareMainActivity extends BaseFeedActivity {

    /**
     * SHARE_DETAIL is the request code for the detail screen; FEED_FORM serves both as this
     * screen's feed type and as the form screen's request code.
     */
    private static final int SHARE_DETAIL = 2; // 分享详情
    private static final int FEED_FORM = 1; // 创建分享

    @Override
    protected void setFeedType() {
        isAll = true;
        aq.id(R.id.tv_title).visible();
        aq.id(R.id.tv_title_with_right).gone();
        aq.id(R.id.rl_right).visible();
        aq.id(R.id.tv_title).text("分享");
        // Type 1 is also sent to FeedFormActivity as the "feedType" extra in onRightClick.
        feedType = FEED_FORM;
    }

    @Override
    public void setOnItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Feed feed = (Feed) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putBoolean("praised", feed.getPraised());
                bundle.putString("feedCode", feed.getCode());
                bundle.putInt("position", position);

                GoPageUtil.goPage(ShareMainActivity.this, ShareDetailActivity.class, bundle, SHARE_DETAIL);
            }
        });
    }

    @Override
    public void onRightClick() {
        Bundle bundle = new Bundle();
        // The form receives the same type this list shows.
        bundle.putInt("feedType", FEED_FORM);
        GoPageUtil.goPage(ShareMainActivity.this, FeedFormActivity.class, bundle, FEED_FORM);
    }

    public void onEventMainThread(EventCommon event) {}

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
}
