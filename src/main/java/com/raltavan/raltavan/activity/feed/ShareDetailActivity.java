/*
 * Shows one shared feed item with its text, author roles, images, likes and comments, and lets the
 * user like it, comment on it with emoticons and @ mentions, or delete it when they posted it.
 * initViews reads the feed code, initial praise flag and keyboard flag from the intent, wires the
 * input and the emoticon keyboard, then calls doAction, which fetches the feed through FeedService
 * and passes it to updateUi and setDeleteInfo. A successful like or comment calls doAction again,
 * so the screen is rebuilt from a fresh fetch rather than patched locally. Users picked on the @
 * screen build up in atedUsers until the next comment is sent.
 */
package com.raltavan.raltavan.activity.feed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.emoticon.EmoticonKeyboard;
import com.raltavan.emoticon.util.EmoticonHelper;
import com.raltavan.emoticon.view.EmoticonEditText;
import com.raltavan.raltavan.adapter.ShareCommentImageGridViewAdapter;
import com.raltavan.raltavan.adapter.ShareImageGridViewAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Comment;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.FeedFavorite;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareDetailActivity extends BaseAc implements View.OnClickListener, EmoticonEditText.OnTextChangedListener, EmoticonKeyboard.OnKeyBoardStateChangedListener {

  /**
   * Code of the shown feed; read from the intent and used for every fetch and as the feed
   * reference of each new comment.
   */
  private String feedCode;

  /**
   * Whether the current user has liked the feed; it starts from the intent and is flipped after
   * each successful like call, and the fetched feed is not consulted for it.
   */
  private boolean praised;

  private CommentAdapter adapter;

  private TextView sendTv;

  private EmoticonEditText mEmoticonEditText;
  private EmoticonKeyboard emoticonKeyboard;


  /**
   * Last feed returned by doAction; it is null until the first fetch succeeds, and deletion,
   * liking and the UI sections all read it.
   */
  private Feed feed;

  /**
   * Collects the users picked through @ since the last comment was sent, keyed by the name
   * inserted after "@". It is sent with the next comment and cleared once that comment is sent.
   */
  private HashMap<String, String> atedUsers = new HashMap<String, String>(0);

  // 判断是不是要显示软键盘
  private boolean isShow;

  /**
   * Reads the launch extras, binds the send button, text field and emoticon keyboard, then starts
   * the first fetch; doAction runs last so the views it fills are already bound.
   */
  @Override
  protected void initViews(Bundle savedInstanceState) {
    setContentView(R.layout.activity_share_detail);
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      praised = extras.getBoolean("praised", false);
      feedCode = extras.getString("feedCode");
      isShow = extras.getBoolean("show");
    }

    sendTv = aq.id(R.id.send_tv).getTextView();
    sendTv.setOnClickListener(this);
    mEmoticonEditText = (EmoticonEditText) aq.id(R.id.feed_answer_tv_content).getEditText();
    mEmoticonEditText.setOnTextChangedListener(this);
    // Swaps the send button background between active and idle as the text becomes non-empty or
    // empty; an empty text is still rejected separately in addComment.
    mEmoticonEditText.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable str) {

        if (str.toString().length() > 0) {
          sendTv.setBackgroundResource(R.drawable.send);
        } else {
          sendTv.setBackgroundResource(R.drawable.send_normal);
        }
      }
    });

    // The root layout is itself the emoticon keyboard; it needs the builder and the edit text
    // before it can insert emoticons or the fixed delete tool.
    emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.layout_root).getView();
    emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
    emoticonKeyboard.addFixedDelToolView();
    emoticonKeyboard.setEditText(mEmoticonEditText);
    emoticonKeyboard.setOnKeyBoardStateChangedListener(this);

    aq.id(R.id.feed_comment_tv_emoji_bottom).clicked(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        emoticonKeyboard.toggleEmoticonsKeyboard();
        emoticonKeyboard.setBack(false);
      }
    });

    // Opens the @ chooser for a result under REQUEST_AT_CODE, which onActivityResult merges into
    // atedUsers.
    aq.id(R.id.feed_comment_tv_at_bottom).clicked(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        GoPageUtil.goPage(ShareDetailActivity.this, AcChooseAt.class, null, REQUEST_AT_CODE);
        UIUtils.anim2Left(ShareDetailActivity.this);
      }
    });

    // 评论框焦点变化时，表情返回按钮隐藏
    if (!isShow) {
      // When the keyboard is not to be shown at start, the input container takes focus and the
      // window hides the soft input, so the text field is not focused on entry; any later focus
      // change of the field clears the back flag.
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
    setTitle("分享");
    initListener();
    doAction();
  }

  /**
   * Deletion is offered only when the feed's source party code equals the logged-in user's id;
   * otherwise no right text is set.
   */
  private void setDeleteInfo() {
    if (feed.getSourcePartyCode() != null && feed.getSourcePartyCode().equals(Local.getUid())) {
      setRightText("删除");
    }
  }

  @Override
  public void onRightClick() {
    // Asks for confirmation, then deletes the loaded feed; on code 0 it shows a toast and leaves
    // through onBackPressed, which also sets result 1.
    new PWPrompt(this, "删除记录", "确认删除该条记录?")
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ShareDetailActivity.this.aq.action(new Action<BaseModel>() {
              @Override
              public BaseModel action() {
                return FeedService.getInstance().delete(feed);
              }

              @Override
              public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                  UIUtils.showToast(ShareDetailActivity.this, "删除分享成功");
                  onBackPressed();
                }
              }
            });
          }
        }).show();
  }

  /**
   * Builds a comment whose content is the JSON of the text plus the current @ map, stamped with
   * the logged-in clerk's name, avatar (an empty string when none) and clerk code; text for which
   * Strings.isNull holds sends nothing.
   */
  private void addComment() {
    String contentStr = mEmoticonEditText.getText().toString();
    if (!Strings.isNull(contentStr)) {
      final Comment.Content content = new Comment.Content();
      final Comment comment = new Comment();
      content.setText(contentStr);
      content.setAts(atedUsers);
      comment.setContent(JsonUtil.toJson(content));
      comment.setClerkName(Local.getUser().getName());
      comment.setClerkAvatar(Local.getUser().getAvatar() == null ? "" : Local.getUser().getAvatar());
      comment.setCreateBy(Local.getUser().getClerkCode());
      comment.setFeedCode(feedCode);
      comment.setCreatePartyType("CLERK");
      doActions(comment);
    }
  }

  /**
   * Posts the comment; only on code 0 does it hide the keyboards, clear the input and the @ map
   * and refetch the feed, so a failed post keeps the text and mentions in place.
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
          UIUtils.hideKeyboard(getWindow().peekDecorView());
          mEmoticonEditText.setText("");
          atedUsers.clear();
          emoticonKeyboard.hideAutoView();
          doAction();
        }
      }
    });

  }

  /**
   * The send button is registered in initViews; these views share the same onClick dispatcher.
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
      case R.id.favorite_count:
        doFavorite();
        break;
      case R.id.comment_count:
        // Clears the back flag, focuses the comment field and toggles the soft keyboard so the
        // user can start typing right away.
        emoticonKeyboard.setBack(false);
        mEmoticonEditText.requestFocus();
        mEmoticonEditText.setFocusable(true);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        break;
    }
  }

  /**
   * The icon follows the local praised flag while the count comes from the fetched feed.
   */
  private void initFeedFavorites() {


    if (praised) {
      setIcon(R.drawable.icon_feed_favorite_check);

    } else {
      setIcon(R.drawable.icon_feed_favorite);
    }
    aq.id(R.id.favorite_count).text(String.valueOf(feed.getFeedFavoritesCount()));
  }

  /**
   * Both drawables get the size of the default favorite icon, so the checked and unchecked icons
   * take the same box and the count text keeps its place.
   */
  public void setIcon(int drawableId) {
    Resources res = aq.getContext().getResources();
    Drawable drawable2 = res.getDrawable(drawableId);
    Drawable drawable1 = res.getDrawable(R.drawable.icon_feed_favorite);
    assert drawable1 != null;
    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
    assert drawable2 != null;
    drawable2.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
    TextView rb = (TextView) aq.id(R.id.favorite_count).getView();
    rb.setCompoundDrawables(drawable2, null, null, null);
  }

  /**
   * Sends a like for the loaded feed; on code 0 the local flag flips and the feed is refetched so
   * the count and avatars update.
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
   * Fills every section from the given feed; sections whose data is missing or empty are hidden.
   */
  private void updateUi(Feed feed) {
    aq.id(R.id.content_text_view).clickable(false).text(feed.getShare() == null ? "" : feed.getShare().getSpannableContent());
    StringBuilder sb = new StringBuilder();

    // Each known role code found in the role string adds its label with a comma; e.g. roles
    // containing YUANZHANG and QIANTAI give "院长,前台," and the trailing comma is then dropped.
    if (!Strings.isNull(feed.getClerkRoles())) {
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
    if (sb.length() > 0)
      sb.deleteCharAt(sb.length() - 1);

    aq.id(R.id.tag_text_view).text(sb);

    if (!Strings.isNull(feed.getUserLargeAvatar())) {
      aq.id(R.id.avatar_image_view).image(feed.getUserLargeAvatar(), false, true, aq.id(R.id.avatar_image_view).getImageView().getWidth(), R.raw.manager01);

    }
    aq.id(R.id.name_text_view).text(Strings.text(feed.getUserName()));
    if (feed.getShopName() != null && !feed.getShopName().equals("")) {
      aq.id(R.id.shop_text_view).visible();
      aq.id(R.id.shop_text_view).text(Strings.text(feed.getShopName()));
    } else {
      aq.id(R.id.shop_text_view).gone();
    }

    // If no role label matched, the tag falls back to 美容师; when the role string was empty the tag
    // view was already hidden above.
    if (sb.length() == 0)
      aq.id(R.id.tag_text_view).text("美容师");
    aq.id(R.id.time_text_view).text(Strings.getFriendlyTime(feed.getCreatedAt()));
    if (feed.getShare() != null && feed.getShare().getLocation() != null) {
      aq.id(R.id.location_text_view).visible();
      aq.id(R.id.location_text_view).text(Strings.text(Strings.text(feed.getShare().getLocation().getAddress())));
    } else {
      aq.id(R.id.location_text_view).gone();
    }
    initFeedFavorites();
    aq.id(R.id.comment_count).text(String.valueOf(feed.getFeedCommentsCount()));
    if (feed.getCustomerCode() != null && !"".equals(feed.getCustomerCode())) {
      aq.id(R.id.customer_name_container).visible();
      aq.id(R.id.customer_name_text_view).text(Strings.text(feed.getCustomerName()));

    } else {
      aq.id(R.id.customer_name_container).gone();
    }

    //图片部分

    List<ImageInfo> imageInfoList = feed.getCovers();
    // The adapter takes the image count up front, using 0 when the feed has no cover list.
    ShareImageGridViewAdapter shareImageGridViewAdapter = new ShareImageGridViewAdapter(aq.getContext(), imageInfoList == null ? 0 : imageInfoList.size());
    ViewGroup.LayoutParams layoutParams = aq.id(R.id.image_item_grid_view).getView().getLayoutParams();
    aq.id(R.id.image_item_grid_view).adapter(shareImageGridViewAdapter);
    if (imageInfoList != null && imageInfoList.size() != 0) {
      // Height fits rows of three images at 120dp each: 4 images give ceil(4/3) = 2 rows, 240dp;
      // with no images the grid keeps its layout height.
      layoutParams.height = Local.dip2px(((int) Math.ceil(imageInfoList.size() / 3.0)) * 120);
      aq.id(R.id.image_item_grid_view).getView().setLayoutParams(layoutParams);
      shareImageGridViewAdapter.setData(imageInfoList);
      shareImageGridViewAdapter.notifyDataSetChanged();
    }

    //赞
    List<FeedFavorite> shareFavoriteList = feed.getFeedFavorites();
    ShareCommentImageGridViewAdapter shareCommentImageGridViewAdapter = new ShareCommentImageGridViewAdapter(aq.getContext(), R.layout.item_share_comment_image_grid, 1);
    ViewGroup.LayoutParams laParams = aq.id(R.id.comment_image_grid_view).getView().getLayoutParams();
    // Like avatars are laid out eight per row at 50dp: 9 likes give ceil(9/8) = 2 rows, 100dp; no
    // likes give 0.
    laParams.height = Local.dip2px(((int) Math.ceil((shareFavoriteList == null ? 0 : shareFavoriteList.size()) / 8.0)) * 50);
    aq.id(R.id.comment_image_grid_view).getView().setLayoutParams(laParams);
    if (shareFavoriteList != null) {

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

    //评论
    List<Comment> feedComments = feed.getFeedComments();

    if (feedComments != null && !feedComments.isEmpty()) {
      aq.id(R.id.commen_rel).visible();
      // The adapter is created once; on later refreshes it is reused and a scroll to the bottom is
      // posted so it runs after layout and the newest comments come into view.
      if (adapter == null) {
        adapter = new CommentAdapter(this);
        aq.id(R.id.comment_list_view).adapter(adapter);
        adapter.setData(feedComments);
      } else {
        adapter.setData(feedComments);
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            ((ScrollView) aq.id(R.id.scroll_view).getView()).fullScroll(ScrollView.FOCUS_DOWN);
          }
        });
      }

      adapter.notifyDataSetChanged();
    } else {
      aq.id(R.id.commen_rel).gone();
    }

    // The divider shows only when both likes and comments are present.
    if (shareFavoriteList != null && !shareFavoriteList.isEmpty() && feedComments != null && !feedComments.isEmpty()) {
      aq.id(R.id.divider).visible();
    } else {
      aq.id(R.id.divider).gone();
    }
  }

  /**
   * Request code shared by both ways of opening the @ chooser.
   */
  public static final int REQUEST_AT_CODE = 102;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_AT_CODE && resultCode == RESULT_OK) {
      Bundle bundle = data.getExtras();
      if (bundle != null) {
        @SuppressWarnings("unchecked")
        HashMap<String, String> choosed = (HashMap<String, String>) bundle.getSerializable("choosedAts");

        if (choosed != null && !choosed.isEmpty()) {
          // Names already in atedUsers are removed from the chosen map first, so they are neither
          // overwritten nor typed again; e.g. with A already mentioned, choosing A and B adds only
          // "@B ".
          Iterator<String> iterator = choosed.keySet().iterator();
          while (iterator.hasNext()) {
            if (atedUsers.containsKey(iterator.next())) {
              iterator.remove();
            }
          }
          atedUsers.putAll(choosed);
          if (!choosed.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> entry : choosed.entrySet()) {
              sb.append("@").append(entry.getKey()).append(" ");
            }
            Editable editable = mEmoticonEditText.getText();
            String content = editable.toString();
            // If the text ends in "@", that character is replaced by the mention text; otherwise
            // the mentions are appended after the existing text.
            int lastIndex = content.lastIndexOf("@");
            if (lastIndex != -1 && lastIndex == content.length() - 1) {
              editable.replace(content.lastIndexOf("@"), content.length(), sb.toString());
            } else {
              editable.append(sb.toString());
            }
          }
        }
      }
    }
  }

  @Override
  public void onBackPressed() {

    // Every back exit returns result code 1, including the one after a delete.
    setResult(1);
    super.onBackPressed();
  }

  /**
   * 键盘状态变化事件监听
   */
  @Override
  public void onKeyBoardStateChanged(final int state, final int height) {
    // State 103 gives the emoji button its emoji background and state 102 the keyboard icon; other
    // states leave it unchanged.
    if (state == 103) {
      aq.id(R.id.feed_comment_tv_emoji_bottom).background(R.drawable.bg_feed_emoji_btn);
    } else if (state == 102) {
      aq.id(R.id.feed_comment_tv_emoji_bottom).background(R.drawable.ic_action_keyboard);
    }
  }

  @Override
  public void onTextChanged(CharSequence str) {
    // Opens the @ chooser when the text reported by the edit text is exactly "@"; a null text
    // counts as empty.
    if ("@".equals(str == null ? "" : str.toString())) {
      GoPageUtil.goPage(this, AcChooseAt.class, null, REQUEST_AT_CODE);
      UIUtils.anim2Left(this);
    }
  }

  /**
   * Fetches the feed by feedCode; on code 0 it sets the title from the feed's type, stores the
   * feed, rebuilds the UI and rechecks the delete right, while a failure leaves the previous state
   * shown.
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
   * Renders one comment per row, using the activity's aq to set the spannable content and load
   * avatars.
   */
  class CommentAdapter extends BaseArrayAdapter<Comment, CommentAdapter.ViewHolder> {
    public CommentAdapter(Context c) {
      super(c, R.layout.item_share_comment);

    }

    @Override
    protected ViewHolder initViewHolder(View v, ViewHolder holder) {
      // A new holder is built from the row view each time; the holder passed in is not used.
      ViewHolder holder1 = new ViewHolder();
      holder1.commentAvatar = (ImageView) v.findViewById(R.id.comment_avatar);
      holder1.commentName = (TextView) v.findViewById(R.id.comment_name);
      holder1.commentContent = (TextView) v.findViewById(R.id.comment_content);
      holder1.commentTime = (TextView) v.findViewById(R.id.comment_time);

      return holder1;
    }

    @Override
    protected View initView(int position, ViewHolder holder, Comment item, View v, ViewGroup parent) {
      holder.commentName.setText(Strings.text(item.getClerkName()));
      aq.id(holder.commentContent).clickable(false).text(item.getSpannableContent());
      holder.commentTime.setText(Strings.getFriendlyTime(item.getCreatedAt()));
      // Loads the small avatar variant at the view's current width, falling back to the default
      // head icon.
      aq.id(holder.commentAvatar).image(Strings.getSmallAvatar(item.getClerkAvatar()), false, true, holder.commentAvatar.getWidth(), R.drawable.personal_my_head_default_icon);
      return v;
    }

    class ViewHolder {
      public ImageView commentAvatar;
      public TextView commentName;
      public TextView commentContent;
      public TextView commentTime;
    }

  }
}
