/*
 * Shows one work summary feed item in detail and lets the current clerk comment on it, like it,
 * mention colleagues, open the linked customer and delete it when they posted it. initViews reads
 * the feed code and flags from the launching intent, wires the input bar and emoticon keyboard,
 * then calls doAction, which fetches the feed and hands it to updateUi. After a successful comment
 * or favorite write, doAction runs again, so the screen is redrawn from a fresh server copy rather
 * than patched locally. The feed field stays null until the first successful fetch, yet the
 * customer, favorite and delete handlers read it. Mentions picked in AcChooseAt collect in
 * atedUsers until a comment is sent.
 */
package com.raltavan.raltavan.activity.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.emoticon.EmoticonKeyboard;
import com.raltavan.emoticon.util.EmoticonHelper;
import com.raltavan.emoticon.view.EmoticonEditText;
import com.raltavan.raltavan.activity.customer.CustomerDetailActivity;
import com.raltavan.raltavan.adapter.ShareCommentImageGridViewAdapter;
import com.raltavan.raltavan.adapter.ShareImageGridViewAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Comment;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.FeedFavorite;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorkSummaryDetailActivity extends BaseAc implements View.OnClickListener, EmoticonEditText.OnTextChangedListener,
        EmoticonKeyboard.OnKeyBoardStateChangedListener {
    /**
     * Request code for the mention picker; onActivityResult handles only results carrying this
     * code and RESULT_OK.
     */
    public static final int REQUEST_AT_CODE = 102;
    /**
     * Whether the current user has liked this feed. It starts from the intent extra and is flipped
     * locally after each successful favorite call, because updateUi takes the icon state from this
     * flag and not from the fetched feed.
     */
    private boolean praised;
    /**
     * When false, initViews keeps the soft keyboard hidden on entry and moves initial focus to the
     * input container.
     */
    private boolean isShow;
    /**
     * Set only in doAction's callback, so it is null before the first successful load.
     */
    private Feed feed;
    private String feedCode;
    private TextView sendTv;
    private EmoticonEditText mEmoticonEditText;
    private EmoticonKeyboard emoticonKeyboard;
    private int position;
    /**
     * Mentions chosen so far, keyed by the name that is written after "@" in the text. They build
     * up across picker returns, are sent with the comment, and are cleared only after a successful
     * post.
     */
    private HashMap<String, String> atedUsers = new HashMap<String, String>(0);

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before any aq.id lookup below, or those lookups find no views.
        this.setContentView(R.layout.activity_work_summary_detail);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            praised = b.getBoolean("praised", false);
            feedCode = b.getString("feedCode");
            position = b.getInt("position", -1);
            isShow = b.getBoolean("show");
        }
        this.setTitle("工作总结");
        initListener();

        // The send button starts with no state of its own; the TextWatcher below swaps its
        // background between the active and normal drawables.
        sendTv = aq.id(R.id.send_tv).getTextView();
        sendTv.setOnClickListener(this);

        mEmoticonEditText = (EmoticonEditText) aq.id(R.id.feed_answer_tv_content).getEditText();
        // This listener watches for a typed "@" to open the picker, while the TextWatcher added
        // next only restyles the send button.
        mEmoticonEditText.setOnTextChangedListener(this);
        mEmoticonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even just spaces, shows the active send background.
                // addComment filters out empty input separately through Strings.isNull.
                if (s.toString().length() > 0) {
                    sendTv.setBackgroundResource(R.drawable.send);
                } else {
                    sendTv.setBackgroundResource(R.drawable.send_normal);
                }
            }
        });
        // The root layout is the emoticon keyboard itself. It has to get its builder and edit text
        // before the toggles below are used.
        emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.layout_root).getView();
        emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
        emoticonKeyboard.addFixedDelToolView();
        emoticonKeyboard.setEditText(mEmoticonEditText);
        emoticonKeyboard.setOnKeyBoardStateChangedListener(this);

        aq.id(R.id.feed_comment_tv_emoji_bottom).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the emoticon panel; setBack(false) follows each toggle.
                emoticonKeyboard.toggleEmoticonsKeyboard();
                emoticonKeyboard.setBack(false);
            }
        });

        aq.id(R.id.feed_comment_tv_at_bottom).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the mention picker for a result; onActivityResult merges what comes back
                // into the text and atedUsers.
                GoPageUtil.goPage(WorkSummaryDetailActivity.this, AcChooseAt.class, null, REQUEST_AT_CODE);
                UIUtils.anim2Left(WorkSummaryDetailActivity.this);
            }
        });

        // Making the input container focusable lets it take the first focus, so the edit text does
        // not grab focus and raise the keyboard when the screen opens.
        if (!isShow) {
            aq.id(R.id.input_rel).getView().setFocusable(true);
            aq.id(R.id.input_rel).getView().setFocusableInTouchMode(true);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            emoticonKeyboard.setBack(true);
            // The first time the edit text gains or loses focus, setBack(true) from the line above
            // is undone.
            mEmoticonEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    emoticonKeyboard.setBack(false);
                }
            });
        }
        // Starts the first fetch. Until it succeeds the feed field is still null.
        doAction();
    }

    /**
     * Builds a comment from the input text and the collected mentions, then posts it. Empty input
     * returns without a request. The text and ats map are packed together as JSON into the comment
     * content, and author name, avatar and clerk code come from the logged-in user.
     */
    private void addComment() {
        String contentStr = mEmoticonEditText.getText().toString();
        if (Strings.isNull(contentStr))
            return;
        final Comment.Content content = new Comment.Content();
        final Comment comment = new Comment();
        content.setText(contentStr);
        content.setAts(atedUsers);
        comment.setContent(JsonUtil.toJson(content));
        comment.setClerkName(Local.getUser().getName());
        // A null avatar is stored as an empty string, so the comment never carries a null avatar
        // field.
        comment.setClerkAvatar(Local.getUser().getAvatar() == null ? "" : Local.getUser().getAvatar());
        comment.setCreateBy(Local.getUser().getClerkCode());
        comment.setFeedCode(feedCode);
        comment.setCreatePartyType("CLERK");
        doActions(comment);
    }

    /**
     * Posts the comment in the background. Only on success (code 0) does it clear the input and
     * mentions and reload the feed, so a failed post keeps the typed text for another try.
     */
    private void doActions(final Comment comment) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return FeedService.getInstance().insertFeedComment(comment);
            }

            @Override
            public void callback(int code, String url, BaseModel bm, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.hideKeyboard(getWindow().peekDecorView());
                    mEmoticonEditText.setText("");
                    atedUsers.clear();
                    emoticonKeyboard.hideAutoView();
                    // Reloading brings back the server's comment list and count instead of adding
                    // the new comment locally.
                    doAction();
                }
            }
        });

    }

    /**
     * Shows the delete action only when the feed's source party code equals the logged-in uid, so
     * only the author can reach onRightClick. It is called after every reload.
     */
    private void setDeleteInfo() {
        if (feed.getSourcePartyCode() != null && feed.getSourcePartyCode().equals(Local.getUid())) {
            this.setRightText("删除");
        }
    }

    /**
     * Asks for confirmation, then deletes the loaded feed and closes the screen on success. It
     * needs feed to be set, which holds because the action only appears after a load.
     */
    @Override
    public void onRightClick() {
        PWPrompt prompt = new PWPrompt(this, "删除记录", "确认删除该条记录?");
        prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除分享
                aq.action(new Action<BaseModel>() {
                    @Override
                    public BaseModel action() {
                        return FeedService.getInstance().delete(feed);
                    }

                    @Override
                    public void callback(int code, String url, BaseModel bm, AjaxStatus status) {
                        if (code == 0) {
                            UIUtils.showToast(WorkSummaryDetailActivity.this, "删除分享成功");
                            // Leaves the screen after the delete succeeds; on failure the prompt
                            // has closed but the screen stays open.
                            onBackPressed();
                        }
                    }
                });
            }
        });
        prompt.show();
    }

    /**
     * Switches the emoji button background by keyboard status: 103 shows the emoji icon, 102 the
     * keyboard icon, and any other status leaves it as it is.
     */
    @Override
    public void onKeyBoardStateChanged(int status, int height) {
        Logger.e("====", status + "+===");
        // 根据键盘状态切换表情按钮的图标
        if (status == 103) {
            aq.id(R.id.feed_comment_tv_emoji_bottom).background(R.drawable.bg_feed_emoji_btn);
        } else if (status == 102) {
            aq.id(R.id.feed_comment_tv_emoji_bottom).background(R.drawable.ic_action_keyboard);
        }
    }

    /**
     * Opens the mention picker when the text passed in is exactly "@". A null value counts as
     * empty, so it does nothing.
     */
    @Override
    public void onTextChanged(CharSequence str) {
        if ("@".equals(str == null ? "" : str.toString())) {
            GoPageUtil.goPage(this, AcChooseAt.class, null, REQUEST_AT_CODE);
            UIUtils.anim2Left(this);
        }
    }

    /**
     * 初始化View的事件监听器.
     */
    private void initListener() {
        // 点击评论
        aq.id(R.id.comment_count).clicked(this);

        // 点击赞
        aq.id(R.id.favorite_count).clicked(this);

        // 点击顾客姓名
        aq.id(R.id.customer_name_text_view).clicked(this);
    }

    /**
     * One handler for the send button and the three views registered in initListener. The customer
     * and favorite branches dereference feed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.send_tv:
            addComment();
            break;
        // 顾客姓名
        case R.id.customer_name_text_view:
            goCustomerDetail(feed);
            break;
        // 赞
        case R.id.favorite_count:
            doFavorite();
            break;

        // 评论
        case R.id.comment_count:
            // Focuses the comment input and toggles the soft keyboard so the user can start typing
            // right away.
            emoticonKeyboard.setBack(false);
            mEmoticonEditText.requestFocus();
            mEmoticonEditText.setFocusable(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput( 0, InputMethodManager.HIDE_NOT_ALWAYS);
            break;

        default:
            break;
        }
    }

    /**
     * Loads the customer by the feed's customer code and opens its detail page only if the fetch
     * succeeds. The link is visible only when updateUi found a non-empty customer code.
     */
    private void goCustomerDetail(final Feed feed) {
        aq.action(new Action<Customer>() {
            @Override
            public Customer action() {
                return CustomerService.getInstance().get(feed.getCustomerCode());
            }

            @Override
            public void callback(int code, String url, Customer customer, AjaxStatus status) {
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", customer);
                    GoPageUtil.goPage(aq.getContext(), CustomerDetailActivity.class, bundle);
                    UIUtils.anim2Left((Activity) aq.getContext());
                }
            }
        });
    }

    /**
     * Picks the checked or unchecked like icon from the local praised flag and shows the like
     * count from the fetched feed.
     */
    private void initFeedFavorites() {
        if (praised) {
            setIcon(R.drawable.icon_feed_favorite_check);
        } else {
            setIcon(R.drawable.icon_feed_favorite);
        }
        aq.id(R.id.favorite_count).text("" + feed.getFeedFavoritesCount());
    }

    /**
     * Places the given icon to the left of the like count. Both drawables are sized to the
     * unchecked icon's minimum width and height, so the checked and unchecked states take up the
     * same space.
     */
    public void setIcon(int source) {
        Resources res = aq.getContext().getResources();
        Drawable dawable = res.getDrawable(source);
        Drawable dawable01 = res.getDrawable(R.drawable.icon_feed_favorite);
        assert dawable01 != null;
        dawable01.setBounds(0, 0, dawable01.getMinimumWidth(), dawable01.getMinimumHeight());
        assert dawable != null;
        dawable.setBounds(0, 0, dawable01.getMinimumWidth(), dawable01.getMinimumHeight());
        TextView rb = (TextView) aq.id(R.id.favorite_count).getView();
        rb.setCompoundDrawables(dawable, null, null, null);
    }

    /**
     * Posts a favorite for the loaded feed. On success it flips the local praised flag and then
     * reloads, so the count and liker list come from the server while the icon follows the flag.
     */
    private void doFavorite() {
        aq.action(new Action<FeedFavorite>() {
            @Override
            public FeedFavorite action() {
                return FeedService.getInstance().insertFeedFavorite(feed.getCode());
            }

            @Override
            public void callback(int code, String url, FeedFavorite ff, AjaxStatus status) {
                if (code == 0) {
                    praised = !praised;
                    doAction();
                }
            }
        });
    }

    /**
     * Fills every section of the detail view from a freshly fetched feed. It runs again after each
     * reload, so each branch sets visibility both ways instead of relying on earlier state.
     */
    private void updateUi(Feed feed) {
        StringBuilder stringBuilder = new StringBuilder();
        if(!Strings.isNull(feed.getClerkRoles()))
        {
            // Each role found in the roles string adds its label and a trailing comma; the last
            // comma is trimmed when the tag text is set further down.
            if(feed.getClerkRoles().contains("YUANZHANG")) {
                stringBuilder.append("院长,");
            }
            if(feed.getClerkRoles().indexOf("DIANZHANG") != -1) {
                stringBuilder.append("店长,");
            }
            if(feed.getClerkRoles().indexOf("QIANTAI") != -1) {
                stringBuilder.append("前台,");
            }
            if(feed.getClerkRoles().indexOf("MEIRONGSHI") != -1) {
                stringBuilder.append("美容师,");
            }
        }else {
            // With no roles the tag view is hidden, but its text is still set later to the default
            // label.
            aq.id(R.id.tag_text_view).gone();
        }
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
        // Subtypes 21, 22 and 23 set the day, week and month headings; any other subtype keeps the
        // headings from the layout.
        if(feed.getFeedSubType() == 21) {
            aq.id(R.id.today_summary_type).getTextView().setText("今日工作总结");
            aq.id(R.id.tomorrow_summary_type).getTextView().setText("明日工作计划");
        }
        else if(feed.getFeedSubType() == 23) {
            aq.id(R.id.today_summary_type).getTextView().setText("本月工作总结");
            aq.id(R.id.tomorrow_summary_type).getTextView().setText("下月工作计划");
        } else if(feed.getFeedSubType() == 22) {
            aq.id(R.id.today_summary_type).getTextView().setText("本周工作总结");
            aq.id(R.id.tomorrow_summary_type).getTextView().setText("下周工作计划");
        }

        // Each plan figure shows "--" when it is empty. The yesterday getters fill the
        // current-period rows and the today getters fill the next-period rows.
        if(feed.getPlanData() != null) {
            aq.id(R.id.today_yeji_text_view).text(Strings.isNull(feed.getPlanData().getYesterdayScore()) ? "--": feed.getPlanData().getYesterdayScore());
            aq.id(R.id.today_haoka_edit_text).text(Strings.isNull(feed.getPlanData().getYesterdayConsumption()) ? "--": feed.getPlanData().getYesterdayConsumption());
            aq.id(R.id.today_huifang_edit_text).text(Strings.isNull(feed.getPlanData().getYesterdaySolicitude()) ? "--": feed.getPlanData().getYesterdaySolicitude());
            aq.id(R.id.today_huli_edit_text).text(Strings.isNull(feed.getPlanData().getYesterdayNursing()) ? "--": feed.getPlanData().getYesterdayNursing());

            aq.id(R.id.tomorrow_yeji_edit_text).text(Strings.isNull(feed.getPlanData().getTodayScore()) ? "--": feed.getPlanData().getTodayScore());
            aq.id(R.id.tomorrow_haoka_edit_text).text(Strings.isNull(feed.getPlanData().getTodayConsumption()) ? "--": feed.getPlanData().getTodayConsumption());
            aq.id(R.id.tomorrow_huifang_edit_text).text(Strings.isNull(feed.getPlanData().getTodaySolicitude()) ? "--": feed.getPlanData().getTodaySolicitude());
            aq.id(R.id.tomorrow_huli_edit_text).text(Strings.isNull(feed.getPlanData().getTodayNursing()) ? "--": feed.getPlanData().getTodayNursing());
        }
        // The body is the thought, plan and summary spans joined in that order into one spannable.
        // It is set as not clickable.
        aq.id(R.id.content_text_view).clickable(false).text(spanStringBuilder.append(feed.getSummary().getThoughtSpannable()).append(feed.getSummary().getPlanSpannable()).append
                (feed.getSummary().getSummarySpannable()));
        if (!Strings.isNull(feed.getUserLargeAvatar())) {
            aq.id(R.id.avatar_image_view).image(feed.getUserLargeAvatar(), false, true, aq.id(R.id.avatar_image_view).getImageView().getWidth(),
                    R.raw.manager01);
        }

		// 显示员工姓名
        aq.id(R.id.name_text_view).text(Strings.text(feed.getUserName()));
		// 显示员工所属门店
		if (feed.getShopName() != null && !feed.getShopName().equals("")) {
			aq.id(R.id.shop_text_view).visible();
			aq.id(R.id.shop_text_view).text(Strings.text(feed.getShopName()));
		} else {
			aq.id(R.id.shop_text_view).gone();
		}
        // Removes the trailing comma, for example "院长,店长," becomes "院长,店长". With no matching role
        // it falls back to "美容师".
        aq.id(R.id.tag_text_view).text(stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "美容师");
        aq.id(R.id.time_text_view).text(Strings.getFriendlyTime(feed.getCreatedAt()));
        aq.id(R.id.location_text_view).gone();

        initFeedFavorites();

        aq.id(R.id.comment_count).text("" + feed.getFeedCommentsCount());

        if (feed.getCustomerCode() != null && !("").equals(feed.getCustomerCode())) {
            aq.id(R.id.customer_name_container).visible();
            aq.id(R.id.customer_name_text_view).text(Strings.text(feed.getCustomerName()));
        } else {
            aq.id(R.id.customer_name_container).gone();
        }

        // 图片
        List<ImageInfo> infoList = feed.getCovers();
        // The adapter is built with the cover count, 0 when there are no covers, and is attached
        // even when the list is null.
        ShareImageGridViewAdapter shareImageGridViewAdapter = new ShareImageGridViewAdapter(aq.getContext(), infoList == null ? 0 : infoList.size());
        ViewGroup.LayoutParams layoutParams = aq.id(R.id.image_item_grid_view).getView().getLayoutParams();


        aq.id(R.id.image_item_grid_view).adapter(shareImageGridViewAdapter);
        if (infoList != null) {
            // Sizes the grid to its rows, three images per row and 120 dp each. For example, 4
            // covers give ceil(4/3.0)=2 rows, which is 240 dp converted to pixels.
            layoutParams.height = Local.dip2px((int) Math.ceil(infoList.size() / 3.0) * 120);
            aq.id(R.id.image_item_grid_view).getView().setLayoutParams(layoutParams);
            shareImageGridViewAdapter.setData(infoList);
            shareImageGridViewAdapter.notifyDataSetChanged();
        }
        List<FeedFavorite> shareFavoriteList = feed.getFeedFavorites();
        ShareCommentImageGridViewAdapter shareCommentImageGridViewAdapter = new ShareCommentImageGridViewAdapter(aq.getContext(),
                R.layout.item_share_comment_image_grid, 1);
        ViewGroup.LayoutParams layoutParams1 = aq.id(R.id.comment_image_grid_view).getView().getLayoutParams();
        // Liker avatars fit eight per row at 50 dp each. For example, 9 likers give ceil(9/8.0)=2
        // rows, or 100 dp, and a null or empty list gives 0.
        layoutParams1.height = Local.dip2px((int) Math.ceil((shareFavoriteList == null ? 0 : shareFavoriteList.size()) / 8.0) * 50);
        aq.id(R.id.comment_image_grid_view).getView().setLayoutParams(layoutParams1);
        if (shareFavoriteList != null) {
            // The likes section is hidden when the list is empty or null, and shown otherwise.
            if (shareFavoriteList.size() == 0) {
                aq.id(R.id.favo_rel).gone();
            } else {
                aq.id(R.id.favo_rel).visible();
            }
            shareCommentImageGridViewAdapter.setData(shareFavoriteList);
            aq.id(R.id.comment_image_grid_view).adapter(shareCommentImageGridViewAdapter);
            shareCommentImageGridViewAdapter.notifyDataSetChanged();
        } else {
            aq.id(R.id.favo_rel).gone();
        }
        List<Comment> commentList = feed.getFeedComments();
        // Each reload builds a new comment adapter, so the list always matches the fetched
        // comments.
        if (commentList != null && !commentList.isEmpty()) {
            aq.id(R.id.commen_rel).visible();
            CommentAdapter commentAdapter = new CommentAdapter(this);
            aq.id(R.id.comment_list_view).adapter(commentAdapter);
            commentAdapter.setData(commentList);
            commentAdapter.notifyDataSetChanged();
        } else {
            aq.id(R.id.commen_rel).gone();
        }
        // The divider between likes and comments shows only when both sections have entries.
        if (shareFavoriteList != null && !shareFavoriteList.isEmpty() && commentList != null && !commentList.isEmpty()) {
            aq.id(R.id.divider).visible();
        } else {
            aq.id(R.id.divider).gone();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Merges the mentions chosen in the picker into the text. Names already mentioned are
        // removed from the returned map first, so the same name is not written twice.
        if (requestCode == REQUEST_AT_CODE && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                HashMap<String, String> chosedAts = (HashMap<String, String>) extras.getSerializable("choosedAts");
                if (chosedAts != null && !chosedAts.isEmpty()) {
                    for (Iterator<String> iter = chosedAts.keySet().iterator(); iter.hasNext(); ) {
                        String key = iter.next();
                        // Removing through the iterator is the only way to drop entries while
                        // looping over keySet; calling chosedAts.remove here would throw
                        // ConcurrentModificationException.
                        if (atedUsers.containsKey(key)) {
                            iter.remove();
                        }
                    }
                    atedUsers.putAll(chosedAts);
                    // Checked again because the loop above may have removed every chosen name, and
                    // then nothing is inserted.
                    if (!chosedAts.isEmpty()) {
                        StringBuffer sb = new StringBuffer();
                        for (Map.Entry<String, String> entry : chosedAts.entrySet()) {
                            // Writes each new name as "@name " with a trailing space.
                            sb.append("@").append(entry.getKey()).append(" ");
                        }
                        Editable editable = mEmoticonEditText.getText();
                        String content = editable.toString();
                        int lastIndex = content.lastIndexOf("@");
                        // 判断@和原来的是不是挨着
                        if (lastIndex != -1
                                && lastIndex == (content.length() - 1)) {
                            editable.replace(content.lastIndexOf("@"),
                                    content.length(), sb.toString());
                        } else {
                            editable.append(sb);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches the feed by feedCode in the background. On success it sets the title from the feed
     * type, stores the feed, renders it, and re-checks the delete option in that order, because
     * setDeleteInfo reads the stored field. A failed fetch leaves the last shown state as it was.
     */
    private void doAction() {
        aq.action(new Action<Feed>() {

            @Override
            public Feed action() {

                return FeedService.getInstance().get(feedCode);
            }

            @Override
            public void callback(int code, String url, Feed object, AjaxStatus status) {
                if (code == 0) {
                    setTitle(Feed.typeTansfer(object));
                    feed = object;
                    updateUi(feed);
                    setDeleteInfo();
                }
            }
        });
    }

    /**
     * Comment list adapter. It builds each row from item_share_comment, and the holder caches the
     * row's avatar, name, content and time views.
     */
    class CommentAdapter extends BaseArrayAdapter<Comment, CommentAdapter.ViewHolder> {

        public CommentAdapter(Context c) {
            super(c, R.layout.item_share_comment);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder vh) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.commentAvatar = (ImageView) view.findViewById(R.id.comment_avatar);
            viewHolder.commentName = (TextView) view.findViewById(R.id.comment_name);
            viewHolder.commentContent = (TextView) view.findViewById(R.id.comment_content);
            viewHolder.commentTime = (TextView) view.findViewById(R.id.comment_time);
            return viewHolder;

        }

        @Override
        protected View initView(int position, ViewHolder vh, Comment bean, View view, ViewGroup parent) {

            // Fills one comment row with the author name, rich content, a friendly time, and a
            // small avatar that uses a default head icon as its placeholder.
            vh.commentName.setText(Strings.text(bean.getClerkName()));
            aq.id(R.id.comment_content).clickable(false).text(bean.getSpannableContent());
            vh.commentTime.setText(Strings.getFriendlyTime(bean.getCreatedAt()));
            aq.id(vh.commentAvatar).image(Strings.getSmallAvatar(bean.getClerkAvatar()), false, true, vh.commentAvatar.getWidth(), R.drawable.personal_my_head_default_icon);

            return view;
        }

        class ViewHolder {
            public ImageView commentAvatar;
            public TextView commentName;
            public TextView commentContent;
            public TextView commentTime;

        }

    }
}
