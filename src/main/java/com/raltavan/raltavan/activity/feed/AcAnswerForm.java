/*
 * Lets the user write a reply to one feed item, identified by the feedCode extra, with emoticons
 * and @-mentions, and saves it from the title bar's right button. Typing a lone "@" or tapping the
 * @ button opens AcChooseAt. Its result is merged into atedUsers and written into the text as
 * "@key " tokens. On save, the text and the whole atedUsers map are serialized into a Comment and
 * sent in a background action. On success the activity returns the list position it was started
 * with and posts an EventCommon before closing.
 */
package com.raltavan.raltavan.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.emoticon.EmoticonKeyboard;
import com.raltavan.emoticon.util.EmoticonHelper;
import com.raltavan.emoticon.view.EmoticonEditText;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Comment;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.EventCommon;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AcAnswerForm extends BaseAc implements EmoticonEditText.OnTextChangedListener,
		EmoticonKeyboard.OnKeyBoardStateChangedListener {

	private String feedCode;
	/**
	 * List index passed in under the "postion" extra (default 0); it is only echoed back on
	 * success, as the "position" result extra and in the posted event.
	 */
	private int position;

	public static final int REQUEST_AT_CODE = 100;
	/**
	 * 表情控件
	 */
	private EmoticonKeyboard emoticonKeyboard;
	private EmoticonEditText mCommentContent;
	/**
	 * 所有@过的用户code与别名集合
	 */
	private HashMap<String, String> atedUsers = new HashMap<String, String>(0);

	@SuppressWarnings("unchecked")
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.feed_answer);
		setTitle("回复");
		setRightText("保存");
		feedCode = getIntent().getStringExtra("feedCode");
		position = getIntent().getIntExtra("postion", 0);

		mCommentContent = (EmoticonEditText) aq
				.id(R.id.feed_answer_tv_content).getEditText();

		mCommentContent.setOnTextChangedListener(this);

		/** 初始化表情 */
		emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.feed_comment_root)
				.getView();
		emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
		emoticonKeyboard.addFixedDelToolView();
		// Binds the keyboard to the same EditText, so emoticon and delete keys edit
		// mCommentContent.
		emoticonKeyboard.setEditText(mCommentContent);
		emoticonKeyboard.setOnKeyBoardStateChangedListener(this);

		// @ 按钮点击事件
		aq.id(R.id.feed_comment_tv_at_bottom)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GoPageUtil.goPage(AcAnswerForm.this,
								AcChooseAt.class, null, REQUEST_AT_CODE);
						UIUtils.anim2Left(AcAnswerForm.this);
					}
				});

		// 表情点击事件
		aq.id(R.id.feed_comment_tv_emoji_bottom)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						emoticonKeyboard.toggleEmoticonsKeyboard();
					}
				});

	}

	@Override
	public void onTextChanged(CharSequence text) {
		String str = text == null ? "" : text.toString();
		// The chooser opens only when the reported piece of text is exactly "@", wherever it is typed.
		if ("@".equals(str)) {
			GoPageUtil.goPage(AcAnswerForm.this, AcChooseAt.class, null,
					REQUEST_AT_CODE);
			UIUtils.anim2Left(AcAnswerForm.this);
		}
	}

	@Override
	public void onKeyBoardStateChanged(int state, int height) {
		// 103: 表情面板已显示, 102: 软键盘已显示
		if (state == 103) {
			aq.id(R.id.feed_comment_tv_emoji_bottom)
					.background(R.drawable.bg_feed_emoji_btn);
		} else if (state == 102) {
			aq.id(R.id.feed_comment_tv_emoji_bottom)
					.background(R.drawable.ic_action_keyboard);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_AT_CODE && resultCode == RESULT_OK) {

			Bundle b = data.getExtras();
			if (b == null)
				return;

			HashMap<String, String> hm = (HashMap<String, String>) b
					.getSerializable("choosedAts");

			if (hm == null || hm.isEmpty())
				return;

			// 去重
			Iterator<String> iterator = hm.keySet().iterator();
			// Removes from the incoming map every code already mentioned. For example, atedUsers
			// {A} and hm {A, B} leaves hm {B}; after putAll atedUsers is {A, B} and only "@B " is
			// inserted.
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (atedUsers.containsKey(key))
					iterator.remove();
			}

			atedUsers.putAll(hm);

			// Returns when every chosen user was already mentioned, so nothing new is inserted.
			if (hm.isEmpty())
				return;

			// Tokens use the map key (the user code), not the alias, and follow HashMap iteration
			// order.
			StringBuffer sb = new StringBuffer();
			for (Map.Entry<String, String> entry : hm.entrySet())
				sb.append("@").append(entry.getKey()).append(" ");

			Editable text = mCommentContent.getText();
			String commentContent = text.toString();
			int index = commentContent.lastIndexOf("@");
			// If the text ends with the "@" that opened the chooser, that character is replaced by
			// the tokens, so "hi @" becomes "hi @B ". Otherwise, as after the @ button, the tokens
			// are appended.
			if (index != -1 && index == commentContent.length() - 1) {
				text.replace(commentContent.lastIndexOf("@"),
						commentContent.length(), sb.toString());
			} else {
				text.append(sb.toString());
			}
		}
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		String text = aq.id(R.id.feed_answer_tv_content).getText().toString();
		// When Strings.isNull judges the text empty, nothing is sent and only a toast is shown.
		if (Strings.isNull(text)) {
			UIUtils.showToast(this, "请输入回复内容");
		} else {
			Comment.Content content = new Comment.Content();
			Comment comment = new Comment();
			content.setText(text);
			content.setAts(atedUsers);
			// The content is stored as JSON text holding both the raw text and the mention map.
			comment.setContent(JsonUtil.toJson(content));
			comment.setClerkName(Local.getUser().getName());
			// A missing avatar is sent as an empty string rather than null.
			comment.setClerkAvatar(Local.getUser().getAvatar() == null ? ""
					: Local.getUser().getAvatar());
			comment.setCreateBy(Local.getUser().getClerkCode());
			comment.setFeedCode(feedCode);
			comment.setCreatePartyType("CLERK");
			doAction(comment);
		}

	}

	private void doAction(final Comment comment) {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return FeedService.getInstance().insertFeedComment(comment);
			}

			@Override
			public void callback(int what, String url, BaseModel object,
					AjaxStatus status) {
				// Only what == 0 is handled; on any other value the form stays open with its text.
				if (what == 0) {
					UIUtils.showToast(AcAnswerForm.this, "回复成功");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					// Subscribers on the default EventBus receive type 1 with the same position
					// that is put in the result intent.
					EventBus.getDefault().post(new EventCommon(1, Integer.valueOf(position)));
					onBackPressed();
					finish();
				}
			}

		});
	}

}
