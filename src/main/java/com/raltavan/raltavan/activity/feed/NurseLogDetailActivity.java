/*
 * Shows one feed entry fetched by its code, with its author, tags, images, favorites and comments,
 * and lets the clerk comment with emoticons and @-mentions, favorite it, open the linked customer
 * or delete an entry they posted. initViews reads the intent extras, wires the input bar and the
 * emoticon keyboard, then calls doAction. doAction fetches the feed asynchronously and its
 * callback stores feedBase, redraws through updateUi and decides on the delete label. A successful
 * comment or favorite calls doAction again, so the screen is redrawn from the server copy rather
 * than patched locally. Mentions chosen in AcChooseAt build up in atedUsers until a comment is
 * posted successfully.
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
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.raltavan.raltavan.ui.view.flowlayout.TagAdapter;
import com.raltavan.raltavan.ui.view.flowlayout.TagFlowLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 护理详情中的动态消息
 */
public class NurseLogDetailActivity extends BaseAc implements View.OnClickListener,
		EmoticonEditText.OnTextChangedListener, EmoticonKeyboard.OnKeyBoardStateChangedListener {

	/** 选评论的人 */
	public static final int REQUEST_AT_CODE = 102;

	private EmoticonKeyboard emoticonKeyboard;
	private EmoticonEditText mEmoticonEditText;
	private TextView sendTv;

	/** 记录@得人 */
	private HashMap<String, String> atedUsers = new HashMap<String, String>(0);

	/** 点赞状态 true:已点赞 false:未点赞 */
	private boolean praised;
	/**
	 * Key of the shown feed, used both to fetch it in doAction and to attach new comments to it in
	 * addComment.
	 */
	private String feedCode;
	private int position;
	/**
	 * When false, the input area takes the initial focus and the soft keyboard stays hidden on
	 * entry.
	 */
	private boolean isShow;
	/**
	 * Latest feed returned by the server; it stays null until the first doAction callback with
	 * code 0, and the favorite, customer and delete handlers all read it.
	 */
	private Feed feedBase;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nurselog_detail);

		// Extras are optional; without them praised is false, feedCode null, position -1 and
		// isShow false.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			praised = bundle.getBoolean("praised", false);
			feedCode = bundle.getString("feedCode");
			position = bundle.getInt("position", -1);
			isShow = bundle.getBoolean("show");
		}

		sendTv = aq.id(R.id.send_tv).getTextView();
		sendTv.setOnClickListener(this);
		mEmoticonEditText = (EmoticonEditText) aq
				.id(R.id.feed_answer_tv_content).getEditText();
		mEmoticonEditText.setOnTextChangedListener(this);
		// Only restyles the send button; the separate listener set just above is what opens the @
		// picker.
		mEmoticonEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text, even spaces, shows the active icon, while addComment applies
				// its own Strings.isNull check before posting.
				if (s.toString().length() > 0) {
					sendTv.setBackgroundResource(R.drawable.send);
				} else {
					sendTv.setBackgroundResource(R.drawable.send_normal);
				}

			}
		});
		emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.layout_root).getView();
		emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
		emoticonKeyboard.addFixedDelToolView();
		// Binds the keyboard to the comment box so emoticons and the fixed delete key act on it.
		emoticonKeyboard.setEditText(mEmoticonEditText);
		emoticonKeyboard.setOnKeyBoardStateChangedListener(this);

		aq.id(R.id.feed_comment_tv_emoji_bottom)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 表情面板按钮事件
						emoticonKeyboard.toggleEmoticonsKeyboard();
						// setBack is set to true on entry when isShow is false, and set back to
						// false as soon as the user opens the emoticons, taps the comment count or
						// focuses the edit text.
						emoticonKeyboard.setBack(false);

					}
				});

		aq.id(R.id.feed_comment_tv_at_bottom)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转到选评论的人的页面
						GoPageUtil.goPage(NurseLogDetailActivity.this,
								AcChooseAt.class, null, REQUEST_AT_CODE);
						UIUtils.anim2Left(NurseLogDetailActivity.this);

					}
				});

		// Making the container focusable lets it take focus in place of the edit text, which
		// together with the hidden soft-input mode keeps the keyboard closed until the user asks
		// for it.
		if (!isShow) {
			aq.id(R.id.input_rel).getView().setFocusable(true);
			aq.id(R.id.input_rel).getView().setFocusableInTouchMode(true);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			emoticonKeyboard.setBack(true);
			mEmoticonEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					emoticonKeyboard.setBack(false);
				}
			});
		}
		// Placeholder title that the doAction callback replaces with the title derived from the
		// loaded feed.
		setTitle("分享");
		initListener();
		doAction();
	}

	/**
	 * Builds a comment whose content is JSON holding the text and the current mention map, stamped
	 * with the logged-in clerk's name, avatar (null becomes "") and code; blank or null text sends
	 * nothing.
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
			comment.setClerkAvatar(Local.getUser().getAvatar() == null ? ""
					: Local.getUser().getAvatar());
			comment.setCreateBy(Local.getUser().getClerkCode());
			comment.setFeedCode(feedCode);
			comment.setCreatePartyType("CLERK");
			doActions(comment);
		}
	}

	// 分享的删除信息
	private void setDeleteInfo() {
		// The delete label appears only when the feed's source party code equals the current user
		// id; a null source code skips it.
		if (feedBase.getSourcePartyCode() != null
				&& feedBase.getSourcePartyCode().equals(Local.getUid())) {
			setRightText("删除");
		}
	}

	// 分享页面点击删除
	@Override
	public void onRightClick() {
		// The delete request is sent only after the confirm button of the prompt is clicked.
		new PWPrompt(this, "删除记录", "确认删除该条记录?")
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						aq.action(new Action<BaseModel>() {

							@Override
							public BaseModel action() {
								return FeedService.getInstance().delete(
										feedBase);
							}

							@Override
							public void callback(int code, String url,
									BaseModel object, AjaxStatus status) {
								// On code 0 a toast is shown and onBackPressed closes the screen,
								// which also sets result 1.
								if (code == 0) {
									UIUtils.showToast(
											NurseLogDetailActivity.this,
											"删除分享成功");
									onBackPressed();
								}
							}
						});

					}
				}).show();
	}

	/**
	 * Posts the comment in the background; on success it hides the keyboard, clears the text, the
	 * mentions and the emoticon panel, then refetches the feed. A failed post leaves text and
	 * mentions in place so the user can resend.
	 */
	private void doActions(final Comment comment) {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return FeedService.getInstance().insertFeedComment(comment);
			}

			@Override
			public void callback(int code, String url, BaseModel object,
					AjaxStatus status) {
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
	 * The send button is wired separately in initViews.
	 */
	private void initListener() {
		aq.id(R.id.comment_count).clicked(this);
		aq.id(R.id.favorite_count).clicked(this);
		aq.id(R.id.customer_name_text_view).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_tv:// 提交
			addComment();
			break;

		case R.id.favorite_count:// 点赞
			doFavorite();
			break;

		case R.id.customer_name_text_view:
			goCustomerDetail(feedBase);
			break;

		case R.id.comment_count:// 点击评论

			emoticonKeyboard.setBack(false);
			mEmoticonEditText.requestFocus();
			mEmoticonEditText.setFocusable(true);
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput toggles rather than forces, so tapping again while the keyboard is
			// up can hide it.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the full customer record by the feed's customer code and passes it serialized under
	 * "customer" to the detail screen; the name link is shown only when that code is non-empty.
	 */
	private void goCustomerDetail(final Feed feed) {
		aq.action(new Action<Customer>() {

			@Override
			public Customer action() {
				return CustomerService.getInstance().get(
						feed.getCustomerCode());
			}

			@Override
			public void callback(int code, String url, Customer object,
					AjaxStatus status) {
				if (code == 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("customer", object);
					GoPageUtil.goPage(aq.getContext(),
							CustomerDetailActivity.class, bundle);
					UIUtils.anim2Left((Activity) aq.getContext());
				}
			}
		});
	}

	/** 初始化点赞信息 */
	private void initFeedFavorites() {

		// praised comes from the extras and is flipped locally after each successful favorite
		// call; the loaded feed does not set it.
		if (praised) {
			setIcon(R.drawable.icon_feed_favorite_check);
		} else {
			setIcon(R.drawable.icon_feed_favorite);
		}

		aq.id(R.id.favorite_count)
				.text(feedBase.getFeedFavoritesCount() + "");
	}

	/**
	 * Both drawables are bounded by the unchecked icon's minimum size, so the checked and
	 * unchecked states take the same space and the count text does not shift.
	 */
	public void setIcon(int drawable) {

		Resources res = aq.getContext().getResources();
		Drawable drawable1 = res.getDrawable(drawable);
		Drawable drawable2 = res.getDrawable(R.drawable.icon_feed_favorite);
		assert drawable2 != null;
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		assert drawable1 != null;
		drawable1.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		TextView textView = (TextView) aq.id(R.id.favorite_count).getView();
		textView.setCompoundDrawables(drawable1, null, null, null);

	}

	/**
	 * The same insert call is made whatever praised holds; on success the flag is inverted and the
	 * feed refetched so the count and the list of people who favorited match the server.
	 */
	private void doFavorite() {
		aq.action(new Action<FeedFavorite>() {

			@Override
			public FeedFavorite action() {
				return FeedService.getInstance().insertFeedFavorite(
						feedBase.getCode());
			}

			@Override
			public void callback(int code, String url, FeedFavorite object,
					AjaxStatus status) {
				if (code == 0) {
					praised = !praised;
					doAction();
				}

			}

		});
	}

	/**
	 * Roles are matched as substrings and joined in a fixed order: "DIANZHANG,MEIRONGSHI" yields
	 * "店长,美容师," and the trailing comma is dropped further down, giving "店长,美容师".
	 */
	private void updateUi(final Feed feed) {
		StringBuilder builder = new StringBuilder();
		if (!Strings.isNull(feed.getClerkRoles())) {
			if (feed.getClerkRoles().contains("YUANZHANG")) {
				builder.append("院长,");
			}
			if (feed.getClerkRoles().indexOf("DIANZHANG") != -1) {
				builder.append("店长,");
			}
			if (feed.getClerkRoles().indexOf("QIANTAI") != -1) {
				builder.append("前台,");
			}
			if (feed.getClerkRoles().indexOf("MEIRONGSHI") != -1) {
				builder.append("美容师,");
			}
		} else {
			aq.id(R.id.tag_text_view).gone();
		}
		TagFlowLayout impression = (TagFlowLayout) aq.id(R.id.impression_flow)
				.getView();
		TagFlowLayout body = (TagFlowLayout) aq.id(R.id.body_flow).getView();
		// Tag group 0 fills the impression flow and group 1, if present, the body flow; with no
		// groups both layouts keep whatever they held.
		if (feed.getTags() == null || feed.getTags().size() == 0) {
		} else {
			List<String> mVals = new ArrayList<String>();
			TagAdapter<String> impressionAdapter = new TagAdapter<String>(mVals) {
				@Override
				public View getView(FlowLayout parent, int position, String t) {
					TextView tv = (TextView) View.inflate(
							NurseLogDetailActivity.this, R.layout.item_tag_nurse,
							null);
					tv.setText(t);
					tv.setTextColor(getResources().getColor(R.color.tag_impression_color));
					tv.setBackgroundResource(R.drawable.shape_tag_impression);
					tv.setPadding(10, 2, 10, 2);
					return tv;
				}
			};
			impression.setAdapter(impressionAdapter);
			if (feed.getTags().get(0).getTags() != null) {
				impressionAdapter.setData(feed.getTags().get(0).getTags());
				impressionAdapter.notifyDataChanged();
			}

			TagAdapter<String> bodyAdapter = new TagAdapter<String>(mVals) {
				@Override
				public View getView(FlowLayout parent, int position, String t) {
					TextView tv = (TextView) View.inflate(
							NurseLogDetailActivity.this, R.layout.item_tag_nurse,
							null);
					tv.setText(t);
					tv.setTextColor(getResources().getColor(R.color.tag_body_color));
					tv.setBackgroundResource(R.drawable.shape_tag_body);
					tv.setPadding(10, 2, 10, 2);
					return tv;
				}
			};
			body.setAdapter(bodyAdapter);
			// The second group is optional, so the body adapter is only filled when there is more
			// than one group.
			if (feed.getTags().size() > 1 && feed.getTags().get(1) != null) {
				if (feed.getTags().get(1).getTags() != null) {
					bodyAdapter.setData(feed.getTags().get(1).getTags());
					bodyAdapter.notifyDataChanged();
				}
			}
		}

		/** 分享内容 */
		aq.id(R.id.content_text_view).clickable(false).text(Strings.text(feed
				.getMatter().getText()));

		// The avatar is only requested when a URL is present, with a bundled image as fallback.
		if (!Strings.isNull(feed.getUserLargeAvatar())) {
			aq.id(R.id.avatar_image_view).image(
					feed.getUserLargeAvatar(), false, true, aq
							.id(R.id.avatar_image_view).getImageView()
							.getWidth(), R.raw.manager01);
		}
		/** 用户名字 */
		aq.id(R.id.name_text_view).text(Strings.text(feed.getUserName()));
		// 店铺名字
		if (feed.getShopName() == null || feed.getShopName().equals("")) {
			aq.id(R.id.shop_text_view).gone();
		} else {
			aq.id(R.id.shop_text_view).visible();
			aq.id(R.id.shop_text_view).text(Strings.text(feed.getShopName()));
		}
		// Removes the trailing comma left by the role loop; with no roles the label gets an empty
		// string.
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		aq.id(R.id.tag_text_view).text(builder.toString());
		/** 发布时间 */
		aq.id(R.id.time_text_view).text(Strings.getFriendlyTime(feed
				.getCreatedAt()));
		// Location is hidden for every entry.
		aq.id(R.id.location_text_view).gone();
		/** 点赞/收藏 icon 以及显示人数 */
		initFeedFavorites();
		/** 评论 icon 以及评论条数 */
		aq.id(R.id.comment_count)
				.text(feed.getFeedCommentsCount() + "");

		if (feed.getCustomerCode() == null
				|| "".equals(feed.getCustomerCode())) {
			aq.id(R.id.customer_name_container).gone();
		} else {
			aq.id(R.id.customer_name_container).visible();
			aq.id(R.id.customer_name_text_view).text(Strings.text(feed.getCustomerName()));
		}

		List<ImageInfo> imageInfoList = feed.getCovers();
		ShareImageGridViewAdapter shareImageGridViewAdapter = new ShareImageGridViewAdapter(
				aq.getContext(), imageInfoList == null ? 0 : imageInfoList.size());
		ViewGroup.LayoutParams imageParams = aq.id(R.id.image_item_grid_view)
				.getView().getLayoutParams();
		aq.id(R.id.image_item_grid_view)
				.adapter(shareImageGridViewAdapter);
		int line;
		if (imageInfoList != null) {
			// Three images per row at 120dp each: 4 covers give ceil(4/3.0) = 2 rows, so 240dp; an
			// empty list gives 0. With a null list the height is left as the layout set it.
			line = (int) Math.ceil(imageInfoList.size() / 3.0);
			imageParams.height = Local.dip2px(line * 120);
			aq.id(R.id.image_item_grid_view).getView()
					.setLayoutParams(imageParams);
			shareImageGridViewAdapter.setData(imageInfoList);
			shareImageGridViewAdapter.notifyDataSetChanged();
		}

		/** 点赞的人 */
		List<FeedFavorite> shareFavoriteList = feed.getFeedFavorites();
		ShareCommentImageGridViewAdapter shareCommentImageGridViewAdapter = new ShareCommentImageGridViewAdapter(
				aq.getContext(), R.layout.item_share_comment_image_grid, 1);

		ViewGroup.LayoutParams commentImageParams = aq
				.id(R.id.comment_image_grid_view).getView().getLayoutParams();
		// Eight avatars per row at 50dp each: 9 favorites give ceil(9/8.0) = 2 rows, so 100dp; a
		// null list gives 0.
		line = shareFavoriteList == null ? 0 : (int) Math.ceil(shareFavoriteList.size() / 8.0);
		commentImageParams.height = Local.dip2px(line * 50);
		aq.id(R.id.comment_image_grid_view).getView()
				.setLayoutParams(commentImageParams);

		if (shareFavoriteList != null) {
			if (shareFavoriteList.size() == 0) {
				aq.id(R.id.favo_rel).gone();

			} else {
				aq.id(R.id.favo_rel).visible();
			}
			shareCommentImageGridViewAdapter.setData(shareFavoriteList);
			aq.id(R.id.comment_image_grid_view)
					.adapter(shareCommentImageGridViewAdapter);
			shareCommentImageGridViewAdapter.notifyDataSetChanged();
		} else {
			aq.id(R.id.favo_rel).gone();
		}

		/** 评论列表 */
		List<Comment> comments = feed.getFeedComments();
		if (comments == null || comments.isEmpty()) {
			aq.id(R.id.commen_rel).gone();
		} else {
			aq.id(R.id.commen_rel).visible();
			CommentAdapter adapter = new CommentAdapter(this);
			aq.id(R.id.comment_list_view).adapter(adapter);
			adapter.setData(comments);
			adapter.notifyDataSetChanged();
		}

		// The divider is shown only when both the favorites and the comments sections have items.
		if (shareFavoriteList != null && !shareFavoriteList.isEmpty() && comments != null && !comments.isEmpty()) {
			aq.id(R.id.divider).visible();
		} else {
			aq.id(R.id.divider).gone();
		}

	}

	/***
	 * 评论列表Adapter
	 */
	class CommentAdapter extends
			BaseArrayAdapter<Comment, CommentAdapter.ViewHolder> {

		/**
		 * Rows use item_share_comment; data is supplied with setData from updateUi each time the
		 * feed is reloaded.
		 */
		public CommentAdapter(Context c) {
			super(c, R.layout.item_share_comment);
		}

		@Override
		protected ViewHolder initViewHolder(View convertView,
				CommentAdapter.ViewHolder holder) {

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.commentAvatar = (ImageView) convertView
					.findViewById(R.id.comment_avatar);
			viewHolder.commentName = (TextView) convertView
					.findViewById(R.id.comment_name);
			viewHolder.commentContent = (TextView) convertView
					.findViewById(R.id.comment_content);
			viewHolder.commentTime = (TextView) convertView
					.findViewById(R.id.comment_time);

			return viewHolder;
		}

		@Override
		protected View initView(int position, CommentAdapter.ViewHolder holder,
				final Comment comment, View convertView, ViewGroup parent) {

			holder.commentName.setText(Strings.text(comment.getClerkName()));

			aq.id(R.id.comment_content).clickable(false)
					.text(comment.getSpannableContent());
			// Shows creation time in the friendly relative form used elsewhere in the feed.
			holder.commentTime.setText(Strings.getFriendlyTime(comment.getCreatedAt()));

			// Loads the small version of the clerk's avatar, falling back to the default head
			// icon.
			aq.id(holder.commentAvatar)
					.image(Strings.getSmallAvatar(comment.getClerkAvatar()), false,
							true, holder.commentAvatar.getWidth(),
							R.drawable.personal_my_head_default_icon);

			return convertView;
		}

		/**
		 * Caches the row views found once in initViewHolder.
		 */
		class ViewHolder {
			public ImageView commentAvatar;
			public TextView commentName;
			public TextView commentContent;
			public TextView commentTime;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Merges the picked names into atedUsers after dropping keys already mentioned, then
		// writes only the new ones. Example: atedUsers {A}, picked {A, B} leaves {B}, adds B and
		// writes "@B "; if the text ends in a lone "@" (the one typed to open the picker), "hi @"
		// becomes "hi @B ", otherwise the mention is appended.
		if (requestCode == REQUEST_AT_CODE) {// 选评论
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					HashMap<String, String> choosedAts = (HashMap<String, String>) bundle
							.getSerializable("choosedAts");

					if (choosedAts != null && !choosedAts.isEmpty()) {

						Iterator<String> iterator = choosedAts.keySet()
								.iterator();
						while (iterator.hasNext()) {
							if (atedUsers.containsKey(iterator.next())) {
								iterator.remove();
							}
						}

						atedUsers.putAll(choosedAts);
						// Can be empty here when every picked name was already mentioned, in which
						// case the text is left alone.
						if (!choosedAts.isEmpty()) {
							StringBuffer sb = new StringBuffer();
							for (Map.Entry<String, String> entry : choosedAts
									.entrySet()) {
								sb.append("@").append(entry.getKey())
										.append(" ");
							}

							Editable editable = mEmoticonEditText.getText();// 获取EditText的文字
							String text = editable.toString();
							int lastIndexAt = text.lastIndexOf("@");
							if (lastIndexAt != -1
									&& lastIndexAt == text.length() - 1) {
								editable.replace(text.lastIndexOf("@"),
										text.length(), sb.toString());
							} else {
								editable.append(sb.toString());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The result code is set before the back handling.
	 */
	@Override
	public void onBackPressed() {
		// Result 1 is set on every exit, including after a successful delete, before the default
		// back handling finishes the screen.
		setResult(1);
		super.onBackPressed();
	}

	@Override
	public void onKeyBoardStateChanged(int state, int height) {
		// State 103 restores the emoji button image and 102 switches it to the keyboard icon;
		// other states leave the button unchanged.
		if (state == 103) {
			aq.id(R.id.feed_comment_tv_emoji_bottom).background(R.drawable.bg_feed_emoji_btn);
		} else if (state == 102) {
			aq.id(R.id.feed_comment_tv_emoji_bottom).background(R.drawable.ic_action_keyboard);
		}
	}

	@Override
	public void onTextChanged(CharSequence text) {
		// Opens the picker only when the reported text is exactly "@"; null is treated as empty
		// and does nothing.
		if ("@".equals(text == null ? "" : text.toString())) {
			GoPageUtil.goPage(this, AcChooseAt.class, null, REQUEST_AT_CODE);
			UIUtils.anim2Left(this);
		}
	}

	/**
	 * Loads the feed in the background; on code 0 it sets the title, stores feedBase, redraws and
	 * re-checks the delete label, while a failure keeps the previous display.
	 */
	private void doAction() {
		aq.action(new Action<Feed>() {

			@Override
			public Feed action() {

				return FeedService.getInstance().get(feedCode);

			}

			@Override
			public void callback(int code, String url, Feed object,
					AjaxStatus status) {
				if (code == 0) {
					setTitle(Feed.typeTansfer(object));// 标题
					feedBase = object;
					updateUi(object);
					setDeleteInfo();
				}
			}

		});

	}
}
