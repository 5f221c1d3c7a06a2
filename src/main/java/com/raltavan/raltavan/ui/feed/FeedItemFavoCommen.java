/*
 * Shows the likes-and-comments block under a feed entry. The constructors inflate item_feed_favo
 * and bind its child views. setFeed stores a FeedNew and runs setData, which fills both counters,
 * hands thumb entries to a ThumbAdapter grid, builds up to five comment rows through createView,
 * and toggles each section, its "see all" link and the divider. Tapping either "see all" link
 * opens FeedCommentListActivity with the feed code. createView and onClick read the values given
 * to setFeedListType and setType, so call both before setFeed and before the user can click. The
 * grid width comes from a one-shot layout listener on the root.
 */
package com.raltavan.raltavan.ui.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.activity.feedlist.FeedCommentListActivity;
import com.raltavan.raltavan.adapter.ThumbAdapter;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.model.feedlist.FeedListType;
import com.raltavan.raltavan.model.feedlist.FeedNew;
import com.raltavan.raltavan.ui.AutoStretchTextView;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;
import java.util.List;

public class FeedItemFavoCommen extends RelativeLayout implements View.OnClickListener {
    /**
     * Current feed. setData reads its lists and counts, and onClick reads its code, so setFeed
     * must run before either link is clicked.
     */
    private FeedNew mFeed;
    private GridView mGridView;
    private RelativeLayout favoRel;//喜欢
    private RelativeLayout commenRel;//评论
    private View divider;
    private TextView lookMore;//查看所有评论
    private TextView lookMoreFavo;//查看所有点赞
    private LinearLayout conmmentLin;//填充评论视图
    private LinearLayout root;
    private TextView commentCount;
    private TextView favoriteCount;

    /**
     * Rebound to each new comment row in createView, so it only refers to the most recently built
     * row.
     */
    private AQ aq;
    /**
     * Read when comment rows are built in createView, so set it before setFeed or the rows get
     * whatever value it held at that moment.
     */
    private FeedListType feedListType;
    /**
     * Sent as the "types" extra on every link click.
     */
    private int type;

    public void setFeedListType(FeedListType feedListType) {
        this.feedListType = feedListType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TextView getCommentCount() {
        return commentCount;
    }

    public TextView getFavoriteCount() {
        return favoriteCount;
    }

    public FeedItemFavoCommen(Context context) {
        super(context);
        initView(context);
    }

    public FeedItemFavoCommen(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Each call rebuilds every section from the new feed. The comment rows are cleared first, so
     * reusing this view for another feed does not stack rows.
     */
    public void setFeed(FeedNew feed) {
        this.mFeed = feed;
        setData();
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.item_feed_favo, this);
        mGridView = (GridView) findViewById(R.id.comment_image_grid_view);
        favoRel = (RelativeLayout) findViewById(R.id.favo_rel);
        commenRel = (RelativeLayout) findViewById(R.id.commen_rel);
        divider = findViewById(R.id.divider);
        lookMore = (TextView) findViewById(R.id.look_more);
        lookMore.setOnClickListener(this);
        commentCount = (TextView) findViewById(R.id.comment_count);
        favoriteCount = (TextView) findViewById(R.id.favorite_count);
        lookMoreFavo = (TextView) findViewById(R.id.look_more_favo);
        lookMoreFavo.setOnClickListener(this);
        root = (LinearLayout) findViewById(R.id.root);
        conmmentLin = (LinearLayout) findViewById(R.id.conmment_lin);

        ViewTreeObserver vto2 = root.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once, on the first layout pass, so
                // later layouts never change the width.
                FeedItemFavoCommen.this.root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The grid width is the root's measured width minus 290 px; a 1080 px root gives
                // 790.
                width = FeedItemFavoCommen.this.root.getWidth() - 290;
            }
        });

    }

    /**
     * Stays 0 until the layout listener above has run; setData passes whatever value it holds at
     * that moment to the ThumbAdapter.
     */
    int width;

    private void setData() {
        final List<FeedNew.ReplyAndThumb> shareFavoriteList = mFeed.getThumbs();
        final List<FeedNew.ReplyAndThumb> feedComments = mFeed.getReplies();
        //最新点赞和评论
        favoriteCount.setText(mFeed.getThumbNum() + "");
        commentCount.setText(mFeed.getReplyNum() + "");
        if (shareFavoriteList != null && !shareFavoriteList.isEmpty()) {
            // The link depends on the total thumb count, not on how many thumbs came in the list:
            // a count of 7 shows it and a count of 5 hides it.
            if (mFeed.getThumbNum() > 5) {
                lookMoreFavo.setVisibility(VISIBLE);
            } else {
                lookMoreFavo.setVisibility(GONE);
            }
            favoRel.setVisibility(VISIBLE);
            final ThumbAdapter shareCommentImageGridViewAdapter = new ThumbAdapter(this.getContext(),
                    R.layout.item_share_comment_image_grid, 1, width);
            mGridView.setAdapter(shareCommentImageGridViewAdapter);

            shareCommentImageGridViewAdapter.setData(shareFavoriteList);
            shareCommentImageGridViewAdapter.notifyDataSetChanged();

        } else {
            favoRel.setVisibility(GONE);
        }
        if (feedComments != null && !feedComments.isEmpty()) {
            int maxRows;
            commenRel.setVisibility(View.VISIBLE);
            maxRows = 5;
            conmmentLin.removeAllViews();
            // At most five rows are built: 8 replies give rows 0 to 4, and 3 replies give rows 0
            // to 2.
            for (int i = 0; i < (feedComments.size() > 5 ? maxRows : feedComments.size()); i++) {
                conmmentLin.addView(createView(getContext(), feedComments.get(i), i, feedComments));
            }
            // Like the likes link, this uses the total reply count rather than the list size.
            if (mFeed.getReplyNum() > 5) {
                lookMore.setVisibility(View.VISIBLE);
            } else {
                lookMore.setVisibility(View.GONE);
            }
        } else {
            commenRel.setVisibility(View.GONE);
        }
        // The divider separates the two sections, so it appears only when both lists are
        // non-empty.
        if (shareFavoriteList != null && !shareFavoriteList.isEmpty()
                && feedComments != null && !feedComments.isEmpty()) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both links send the same "types" and "code" extras; only the "type" extra differs, 2 for
        // likes and 1 for comments.
        Bundle bundle = new Bundle();
        bundle.putInt("types", type);
        bundle.putString("code", mFeed.getCode());
        switch (v.getId()) {
            case R.id.look_more_favo:
                bundle.putInt("type", 2);
                GoPageUtil.goPage(getContext(), FeedCommentListActivity.class, bundle);
                // The cast needs this view to sit in an Activity context; any other Context throws
                // ClassCastException here.
                UIUtils.anim2Left((Activity) getContext());
                break;
            case R.id.look_more:
                bundle.putInt("type", 1);
                GoPageUtil.goPage(getContext(), FeedCommentListActivity.class, bundle);
                UIUtils.anim2Left((Activity) getContext());
                break;
        }
    }

    private View createView(Context context, FeedNew.ReplyAndThumb itemMessage, int position, List<FeedNew.ReplyAndThumb> list) {
        // Inflating with a null parent drops the layout root's layout_ attributes, so addView in
        // setData gives the row LinearLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_comment, null);
        aq = new AQ(view);
        ImageView commentAvatar = (ImageView) view.findViewById(R.id.comment_avatar);
        TextView commentName = (TextView) view.findViewById(R.id.comment_name);
        AutoStretchTextView commentContent = (AutoStretchTextView) view.findViewById(R.id.comment_content);
        TextView commentTime = (TextView) view.findViewById(R.id.comment_time);
        commentName.setText(Strings.text(itemMessage.getCommentName()));
        commentContent.setFeedType(feedListType);
        commentContent.setAtList(itemMessage.getAtList());
        commentContent.setText(itemMessage.getContent(), AutoStretchTextView.StretchStatus.GONE);
        commentName.setText(Strings.text(itemMessage.getCommentName()));
        // getCreatedAt is treated as epoch milliseconds, which is what the Date constructor
        // expects.
        commentTime.setText(Strings.getFriendlyTime(new Date(itemMessage.getCreatedAt()), false));
        GlideUtil.loadImageWithSize(getContext(), Strings.getSmallAvatar(itemMessage.getCommentAvatar()), commentAvatar, R.raw.manager01, R.raw.manager01);
        // The separator line is hidden only under the last row of a list shorter than five. With 3
        // replies, row 2 hides it. With exactly 5, row 4 is last but keeps it. With 8, row 4 is
        // not last and keeps it.
        if (position == list.size() - 1) {
            if (position == 4) {
                aq.id(R.id.line).visible();
            } else {
                aq.id(R.id.line).gone();
            }
        } else {
            aq.id(R.id.line).visible();
        }
        return view;
    }

}
