/*
 * Shows one feed entry that is loaded by its code, and lets the clerk like it, comment on it with
 * emoji and @ mentions, or open the linked customer. initViews reads the intent extras, wires the
 * input bar and the emoticon keyboard, then calls doAction. doAction fetches the feed through
 * FeedService inside aq.action and passes it to updateUi. Sending a comment and liking also run
 * through aq.action, and on code 0 each calls doAction again, so the whole screen is rebuilt from
 * the server's copy. Mentions picked in the chooser come back through onActivityResult and are
 * merged into atedUsers; addComment then writes the text and atedUsers into the comment content.
 */
package com.raltavan.raltavan.activity.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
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
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VisitDetailActivity extends BaseAc implements View.OnClickListener, EmoticonEditText.OnTextChangedListener,
        EmoticonKeyboard.OnKeyBoardStateChangedListener {

    /**
     * Shared by the @ button and by typing "@"; onActivityResult only acts on results carrying
     * this code.
     */
    public static final int REQUEST_AT_CODE = 102;
    private EmoticonKeyboard emoticonKeyboard;
    /**
     * Null until the first successful doAction callback, and replaced on each later reload.
     */
    private Feed feed;
    /**
     * Starts from the "praised" extra and is flipped locally after each successful like call. It
     * is not re-read from the loaded feed, so the icon follows this flag and not server state.
     */
    private boolean praised;
    /**
     * Selects the feed that doAction fetches and the feed that new comments are attached to.
     */
    private String feedCode;
    private int position;
    private EmoticonEditText mEmoticonEditText;
    private TextView sendTv;
    /**
     * Collects every user picked through the @ chooser. It is emptied once a comment is sent, and
     * its whole contents go into the ats of the next comment sent.
     */
    private HashMap<String, String> atedUsers = new HashMap<String, String>(0);
    /**
     * When false, which is also the case when no extras arrive, the soft keyboard starts hidden
     * and the input row takes focus instead of the edit box.
     */
    private boolean isShow;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // 显示内容视图
        setContentView(R.layout.activity_visit_detail);
        // 获取Bundle参数
        Bundle extras = getIntent().getExtras();
        // Without extras all of these keep their defaults: praised false, feedCode null, isShow
        // false.
        if (extras != null) {
            praised = extras.getBoolean("praised", false);
            feedCode = extras.getString("feedCode");
            position = extras.getInt("position", -1);
            isShow = extras.getBoolean("show");
        }

        sendTv = aq.id(R.id.send_tv).getTextView();
        sendTv.setOnClickListener(this);

        mEmoticonEditText = (EmoticonEditText) aq.id(R.id.feed_answer_tv_content).getEditText();
        // 输入@时跳转选择好友
        mEmoticonEditText.setOnTextChangedListener(this);
        mEmoticonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even spaces only, switches the send button to its active
                // image; clearing the box after a send reverts it.
                if (s.toString().length() > 0) {
                    sendTv.setBackgroundResource(R.drawable.send);
                } else {
                    sendTv.setBackgroundResource(R.drawable.send_normal);
                }

            }
        });

        // 评论键盘
        emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.layout_root).getView();
        emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
        emoticonKeyboard.addFixedDelToolView();
        // Binds the emoticon panel to this edit box so that emoji keys insert into it.
        emoticonKeyboard.setEditText(mEmoticonEditText);
        emoticonKeyboard.setOnKeyBoardStateChangedListener(this);

        aq.id(R.id.feed_comment_tv_emoji_bottom).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示/隐藏键盘
                emoticonKeyboard.toggleEmoticonsKeyboard();
                emoticonKeyboard.setBack(false);
            }
        });

        aq.id(R.id.feed_comment_tv_at_bottom).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // @好友，先menu选择，选择完在callback中处理编辑框
                GoPageUtil.goPage(VisitDetailActivity.this, AcChooseAt.class, null, REQUEST_AT_CODE);
                UIUtils.anim2Left(VisitDetailActivity.this);
            }
        });
        // Making the container focusable in touch mode keeps the edit box from taking focus on
        // launch, which keeps the keyboard hidden; the focus listener then calls setBack(false) on
        // any focus change of the box.
        if (!isShow) {
            aq.id(R.id.input_rel).getView().setFocusable(true);
            aq.id(R.id.input_rel).getView().setFocusableInTouchMode(true);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            emoticonKeyboard.setBack(true);
            mEmoticonEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    emoticonKeyboard.setBack(false);
                }
            });
        }
        // Placeholder title only; each successful load replaces it with Feed.typeTansfer(feed).
        setTitle("回访");

        initListener();

        // First load. Nothing in updateUi runs until this request returns code 0.
        doAction();
    }

    /**
     * Builds a Comment from the edit box and the current mentions and posts it. Text for which
     * Strings.isNull is true returns early with no request. Creator name, avatar and clerk code
     * come from Local.getUser(), and a null avatar is stored as "".
     */
    private void addComment() {
        String contentStr = mEmoticonEditText.getText().toString();
        if (Strings.isNull(contentStr)) {
            return;
        }

        Comment.Content content = new Comment.Content();
        Comment comment = new Comment();
        content.setText(contentStr);
        content.setAts(atedUsers);

        // The content is turned into a JSON string here, so later changes to atedUsers do not
        // alter this comment.
        comment.setContent(JsonUtil.toJson(content));
        comment.setClerkName(Local.getUser().getName());
        comment.setClerkAvatar(Local.getUser().getAvatar() == null ? "" : Local.getUser().getAvatar());
        comment.setCreateBy(Local.getUser().getClerkCode());
        comment.setFeedCode(feedCode);
        comment.setCreatePartyType("CLERK");

        doActions(comment);

    }

    /**
     * insertFeedComment runs in action(), and its result is handled in callback. Only code 0
     * counts as success: mentions are cleared, the keyboard and emoji panel are hidden, the box is
     * emptied and the feed is reloaded so the new comment and count appear. Any other code leaves
     * the text and mentions in place for another try.
     */
    private void doActions(final Comment comment) {

        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return FeedService.getInstance().insertFeedComment(comment);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    atedUsers.clear();
                    UIUtils.hideKeyboard(getWindow().peekDecorView());
                    // Emptying the box also fires the TextWatcher, which sets the send button back
                    // to send_normal.
                    mEmoticonEditText.setText("");
                    emoticonKeyboard.hideAutoView();
                    doAction();
                }
            }

        });
    }

    /**
     * Sends the comment count, like count and customer name clicks to onClick; send_tv was already
     * wired in initViews.
     */
    private void initListener() {

        aq.id(R.id.comment_count).clicked(this);
        aq.id(R.id.favorite_count).clicked(this);
        aq.id(R.id.customer_name_text_view).clicked(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.send_tv:
                addComment();
                break;

            // 赞
            case R.id.favorite_count:
                // Like taps before the first load finishes are ignored.
                if (feed == null) {
                    break;
                }
                // Type 4 is the kind that setNotificationIcon decorates; liking it is refused with
                // a toast and no request is made.
                if (feed.getFeedType() == 4) {
                    UIUtils.showToast(this, "消息提醒无法点赞！");
                } else {
                    doFavorite();
                }
                break;

            // 评论
            case R.id.comment_count:
                // Tapping the comment count focuses the edit box and toggles the soft keyboard, so
                // a second tap can hide it again.
                emoticonKeyboard.setBack(false);
                // 使编辑框获取焦点
                mEmoticonEditText.requestFocus();
                // 设置编辑框可获得焦点
                mEmoticonEditText.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 输入法工具栏
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case R.id.customer_name_text_view:
                goCustomerDetail(feed);
                break;

            default:
                break;
        }

    }

    /**
     * Fetches the full Customer for the feed's customer code through CustomerService. On code 0 it
     * passes that customer under "customer" to CustomerDetailActivity with the slide-left
     * animation.
     */
    private void goCustomerDetail(final Feed feed) {
        aq.action(new Action<Customer>() {

            @Override
            public Customer action() {
                return CustomerService.getInstance().get(feed.getCustomerCode());
            }

            @Override
            public void callback(int code, String url, Customer object, AjaxStatus status) {

                if (code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", object);
                    GoPageUtil.goPage(aq.getContext(), CustomerDetailActivity.class, bundle);
                    UIUtils.anim2Left((Activity) aq.getContext());
                }
            }
        });

    }

    /**
     * Chooses the icon from the local praised flag and the count from the loaded feed; it needs
     * feed to be non-null and is called from updateUi.
     */
    private void initFeedFavorites() {

        if (praised) {
            setIcon(R.drawable.icon_feed_favorite_check);
        } else {
            setIcon(R.drawable.icon_feed_favorite);
        }

        // 点赞数
        aq.id(R.id.favorite_count).text("" + feed.getFeedFavoritesCount());

    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set. Both states take the size of the
     * unchecked icon, so switching the icon never shifts the count text.
     */
    public void setIcon(int drawableId) {

        Resources r = aq.getContext().getResources();
        Drawable changeDrawable = r.getDrawable(drawableId);
        Drawable drawable = r.getDrawable(R.drawable.icon_feed_favorite);
        assert drawable != null;
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        assert changeDrawable != null;
        changeDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        TextView rb = (TextView) aq.id(R.id.favorite_count).getView();
        rb.setCompoundDrawables(changeDrawable, null, null, null);
    }

    /**
     * Sends insertFeedFavorite on every tap whatever the current praised value is. On code 0 it
     * flips praised and reloads, so the shown count always comes from the refreshed feed.
     */
    private void doFavorite() {

        aq.action(new Action<FeedFavorite>() {

            @Override
            public FeedFavorite action() {
                return FeedService.getInstance().insertFeedFavorite(feed.getCode());
            }

            @Override
            public void callback(int code, String url, FeedFavorite object, AjaxStatus status) {
                if (code == 0) {
                    praised = !praised;
                    doAction();
                }
            }

        });
    }

    /**
     * 更新头部
     *
     * @param feed 根据类别进行选择界面
     */
    private void updateUi(Feed feed) {

        // Rebuilds every part of the detail view from the given feed. It runs after every reload,
        // and the image and comment lists get fresh adapters each time.
        aq.id(R.id.name_text_view).text(Strings.text(feed.getUserName()));

        // Each matched role adds its label and a comma, and the tag line drops the last comma. For
        // example, roles containing "DIANZHANG" and "QIANTAI" give "店长,前台". Roles that match none
        // of the four give the default "美容师", and null roles hide the tag view.
        StringBuilder sb = new StringBuilder();
        if (!Strings.isNull(feed.getClerkRoles())) {
            // contains and indexOf both test for a substring here, so a role string that only
            // includes one of these words still matches.
            if (feed.getClerkRoles().contains("YUANZHANG")) {
                sb.append("院长,");
            }
            if (feed.getClerkRoles().indexOf("DIANZHANG") != -1) {
                sb.append("店长,");
            }
            if (feed.getClerkRoles().indexOf("QIANTAI") != -1) {
                sb.append("前台,");
            }
            if (feed.getClerkRoles().indexOf("MEIRONGSHI") != -1) {
                sb.append("美容师,");
            }
        } else {
            aq.id(R.id.tag_text_view).gone();
        }

        aq.id(R.id.content_text_view).clickable(false).text(feed.getMatter().getText());

        // Loads the avatar at the image view's current width, showing manager01 while loading or
        // on failure.
        aq.id(R.id.avatar_image_view).image(feed.getUserLargeAvatar(), false, true, aq.id(R.id.avatar_image_view).getImageView().getWidth(),
                R.raw.manager01);

        // Types 3 and 4 run after the generic name and avatar are set, so for the subtypes they
        // know, their fixed icon and label replace those values.
        if (feed.getFeedType() == 3) {
            setMatterIcon(feed);
        }
        if (feed.getFeedType() == 4) {
            setNotificationIcon(feed);
        }

        if (feed.getShopName() != null && !feed.getShopName().equals("")) {
            aq.id(R.id.shop_text_view).visible();
            aq.id(R.id.shop_text_view).text(Strings.text(feed.getShopName()));
        } else {
            aq.id(R.id.shop_text_view).gone();
        }
        aq.id(R.id.tag_text_view).text(sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "美容师");
        aq.id(R.id.time_text_view).text(Strings.getFriendlyTime(feed.getCreatedAt()));
        // The location line is hidden for every feed on this screen.
        aq.id(R.id.location_text_view).gone();
        // 点赞
        initFeedFavorites();

        // 评论
        aq.id(R.id.comment_count).text("" + feed.getFeedCommentsCount());

        if (feed.getCustomerCode() != null && !"".equals(feed.getCustomerCode())) {
            aq.id(R.id.customer_name_container).visible();
            aq.id(R.id.customer_name_text_view).text(Strings.text(feed.getCustomerName()));
        } else {
            aq.id(R.id.customer_name_container).gone();
        }

        // 图片列表
        List<ImageInfo> imageInfoList = feed.getCovers();
        // Sized by the number of covers, with 0 when the list is null.
        ShareImageGridViewAdapter shareImageGridViewAdapter = new ShareImageGridViewAdapter(aq.getContext(), imageInfoList == null ? 0 : imageInfoList.size());

        // 设置图片列表显示的大小
        ViewGroup.LayoutParams layoutParams = aq.id(R.id.image_item_grid_view).getView().getLayoutParams();

        // 显示图片列表
        aq.id(R.id.image_item_grid_view).adapter(shareImageGridViewAdapter);

        // Height is ceil(n / 3) rows of 120 dp each, so 4 covers give 2 rows, which is 240 dp
        // converted to pixels. With no covers the height from the layout stays as it is.
        if (imageInfoList != null && imageInfoList.size() != 0) {
            // 图片
            layoutParams.height = Local.dip2px((int) Math.ceil(imageInfoList.size() / 3.0) * 120);

            aq.id(R.id.image_item_grid_view).getView().setLayoutParams(layoutParams);
            // 设置显示的图片列表
            shareImageGridViewAdapter.setData(imageInfoList);
            shareImageGridViewAdapter.notifyDataSetChanged();

        }

        // 点赞列表
        List<FeedFavorite> shareFavoriteList = feed.getFeedFavorites();
        ShareCommentImageGridViewAdapter shareCommentImageGridViewAdapter = new ShareCommentImageGridViewAdapter(aq.getContext(),
                R.layout.item_share_comment_image_grid, 0);
        ViewGroup.LayoutParams layoutParams1 = aq.id(R.id.comment_image_grid_view).getView().getLayoutParams();
        // Likers fill 8 per row at 50 dp a row, so 9 likers give 2 rows (100 dp), and a null or
        // empty list gives 0.
        layoutParams1.height = Local.dip2px((int) Math.ceil((shareFavoriteList == null ? 0 : shareFavoriteList.size()) / 8.0) * 50);
        aq.id(R.id.comment_image_grid_view).getView().setLayoutParams(layoutParams1);

        // The likes section is shown only when at least one like exists; a null or empty list
        // hides it.
        if (shareFavoriteList != null) {

            if (shareFavoriteList.size() == 0) {
                aq.id(R.id.favo_rel).gone();
            } else {
                aq.id(R.id.favo_rel).visible();
            }

            aq.id(R.id.comment_image_grid_view).adapter(shareCommentImageGridViewAdapter);
            shareCommentImageGridViewAdapter.setData(shareFavoriteList);
            shareCommentImageGridViewAdapter.notifyDataSetChanged();
        } else {
            aq.id(R.id.favo_rel).gone();
        }

        // 评论列表
        List<Comment> feedComments = feed.getFeedComments();
        // The comment section is hidden when there are no comments, and no adapter is attached in
        // that case.
        if (feedComments == null || feedComments.isEmpty()) {
            aq.id(R.id.commen_rel).gone();
        } else {
            aq.id(R.id.commen_rel).visible();
            CommentAdapter adapter = new CommentAdapter(this);
            aq.id(R.id.comment_list_view).adapter(adapter);
            adapter.setData(feedComments);
            adapter.notifyDataSetChanged();
        }

        // The divider appears only when both likes and comments are present.
        if (shareFavoriteList != null && !shareFavoriteList.isEmpty() && feedComments != null && !feedComments.isEmpty()) {
            aq.id(R.id.divider).visible();
        } else {
            aq.id(R.id.divider).gone();
        }
    }

    // 系统消息
    private void setNotificationIcon(Feed item) {

        // Subtypes 42 to 46 all get the system icon and label; any other subtype keeps the name
        // and avatar set by updateUi.
        switch (item.getFeedSubType()) {
            case 42:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            case 43:
            case 44:
            case 45:
            case 46:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_notification_system);
                aq.id(R.id.name_text_view).text("系统消息");
                break;
            default:
                break;
        }
    }

    // 普通消息
    private void setMatterIcon(Feed item) {

        // Subtypes 321, 322, 331, 341, 31 and 35 become front-desk messages, and 41 to 45 become
        // system messages. Any other subtype keeps the values set by updateUi.
        switch (item.getFeedSubType()) {
            case 321:
            case 322:
            case 331:
            case 341:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_account_charge);
                aq.id(R.id.name_text_view).text("前台消息");
                break;
            case 31:
            case 35:
                aq.id(R.id.avatar_image_view).image(R.drawable.icon_feed_account_charge);
                aq.id(R.id.name_text_view).text("前台消息");
                break;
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
            default:
                break;
        }
    }

    /**
     * 回调 @的好友显示在编辑框
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AT_CODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();

            if (bundle != null) {
                // The map is keyed by the text written after "@".
                HashMap<String, String> choosed = (HashMap<String, String>) bundle.getSerializable("choosedAts");

                if (choosed == null || choosed.isEmpty()) {
                    return;
                }

                // Iterator.remove is used because removing keys from the map inside a for-each
                // loop would throw ConcurrentModificationException. Names already mentioned are
                // dropped, so only new names get inserted into the text.
                Iterator<String> keys = choosed.keySet().iterator();
                while (keys.hasNext()) {
                    if (atedUsers.containsKey(keys.next())) {
                        keys.remove();
                    }
                }

                // 缓存已选后的记录
                atedUsers.putAll(choosed);

                // If every chosen name had already been mentioned, there is nothing left to
                // insert.
                if (choosed.isEmpty()) {
                    return;
                }

                // Builds "@name " for each new key; for keys A and B this gives "@A @B ", in
                // whatever order the HashMap iterates.
                StringBuffer sb = new StringBuffer();
                for (Map.Entry<String, String> t : choosed.entrySet()) {
                    sb.append("@").append(t.getKey()).append(" ");
                }

                Editable editable = mEmoticonEditText.getText();
                String content = editable.toString();
                int lastIndexOf = content.lastIndexOf("@");
                // When the text ends in the "@" that opened the chooser, that "@" is replaced, so
                // "hi @" with {Ann} becomes "hi @Ann ". Otherwise the mentions are appended at the
                // end.
                if (lastIndexOf != -1 && lastIndexOf == content.length() - 1) {
                    editable.replace(content.lastIndexOf("@"), content.length(), sb.toString());
                } else {
                    editable.append(sb.toString());
                }
            }
        }
    }

    @Override
    public void onKeyBoardStateChanged(int state, int height) {

        // Switches the emoji button background for the two keyboard states this screen handles;
        // any other state leaves the button unchanged.
        if (state == 103) {
            aq.id(R.id.feed_comment_tv_emoji_bottom).background(R.drawable.bg_feed_emoji_btn);
        } else if (state == 102) {
            aq.id(R.id.feed_comment_tv_emoji_bottom).background(R.drawable.ic_action_keyboard);
        }
    }

    // @ 键盘输入监听
    @Override
    public void onTextChanged(CharSequence str) {

        // 监听输入@
        if ("@".equals(str == null ? "" : str.toString())) {
            // @好友，先menu选择，选择完在callback中处理编辑框
            GoPageUtil.goPage(this, AcChooseAt.class, null, REQUEST_AT_CODE);
            // The chooser opens only when the reported text is exactly "@", and null counts as
            // empty. The picks come back through onActivityResult with REQUEST_AT_CODE.
            UIUtils.anim2Left(this);
        }
    }

    /**
     * Fetches the feed by feedCode. On code 0 it sets the title, stores the feed and rebuilds the
     * UI; any other code leaves the previous feed and view as they were.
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
                }
            }

        });
    }

    /**
     * Adapter for the comment list, inflating item_share_comment for each row and filling it with
     * name, content, time and avatar.
     */
    class CommentAdapter extends BaseArrayAdapter<Comment, CommentAdapter.ViewHolder> {

        public CommentAdapter(Context c) {
            super(c, R.layout.item_share_comment);
        }

        class ViewHolder {

            public ImageView commentAvatar;
            public TextView commentName;
            public TextView commentContent;
            public TextView commentTime;
        }

        @Override
        protected ViewHolder initViewHolder(View v, ViewHolder viewHolder) {
            // A new holder is always built here, and the one passed in is replaced.
            viewHolder = new ViewHolder();

            viewHolder.commentAvatar = (ImageView) v.findViewById(R.id.comment_avatar);
            viewHolder.commentName = (TextView) v.findViewById(R.id.comment_name);
            viewHolder.commentContent = (TextView) v.findViewById(R.id.comment_content);
            viewHolder.commentTime = (TextView) v.findViewById(R.id.comment_time);

            return viewHolder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, Comment item, View convertView, ViewGroup viewGroup) {

            holder.commentName.setText(Strings.text(item.getClerkName()));

            // Content goes through aq with clicking turned off, showing the comment's spannable
            // content.
            aq.id(R.id.comment_content).clickable(false).text(item.getSpannableContent());

            holder.commentTime.setText(Strings.getFriendlyTime(item.getCreatedAt()));

            // Uses the small avatar variant of the commenter's image, with manager01 as
            // placeholder.
            aq.id(holder.commentAvatar).image(Strings.getSmallAvatar(item.getClerkAvatar()), false, true, holder.commentAvatar.getWidth(),
                    R.raw.manager01);

            return convertView;
        }

    }
}
