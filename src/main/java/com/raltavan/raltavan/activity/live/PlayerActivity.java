/*
 * Runs a live room. On start, one background Action registers the viewer and loads the stream
 * detail, then the callback plays its URL in a VideoView and loads the comment list. The "code"
 * extra is kept in a field that every request shares. One click handler serves both the
 * send-comment and favour buttons, telling them apart by view id: a sent comment clears the input
 * and reloads the comments, and a favour shows a toast.
 */
package com.raltavan.raltavan.activity.live;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.LiveCommentAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.LiveComment;
import com.raltavan.raltavan.model.LiveItemEntity;
import com.raltavan.raltavan.service.LiveService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 直播间: 播放直播地址, 显示并发送评论, 点赞
 */
public class PlayerActivity extends BaseAc implements View.OnClickListener {

	/**
	 * Live code from the "code" extra, read in initViews before any request and used by all later
	 * ones.
	 */
	private String code;
	private LiveCommentAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_player);
		code = getIntent().getStringExtra("code");
		adapter = new LiveCommentAdapter(this);
		aq.id(R.id.player_comment_list).adapter(adapter);
		aq.id(R.id.player_comment_send).clicked(this);
		aq.id(R.id.player_favour).clicked(this);
		aq.action(new Action<LiveItemEntity>() {
			@Override
			public LiveItemEntity action() {
				// Entering registers the viewer; the detail carries the stream address.
				LiveService.getInstance().getEnterLive(code);
				return LiveService.getInstance().getLiveDetail(code);
			}

			@Override
			public void callback(int what, String url, LiveItemEntity object, AjaxStatus status) {
				// Playback and comments wait for a successful detail (what 0 and non-null);
				// otherwise the callback changes nothing on screen.
				if (what == 0 && object != null) {
					setTitle(Strings.text(object.getTitle()));
					// A detail without a URL still sets the title and loads comments; only the
					// video is skipped.
					if (!Strings.isNull(object.getUrl())) {
						VideoView video = (VideoView) findViewById(R.id.player_video);
						video.setVideoURI(Uri.parse(object.getUrl()));
						video.start();
					}
					loadComments();
				}
			}
		});
	}

	/**
	 * Replaces the adapter's list with the server's comments; called after the detail loads and
	 * again after each successful send.
	 */
	private void loadComments() {
		aq.action(new Action<BaseListModel<LiveComment>>() {
			@Override
			public BaseListModel<LiveComment> action() {
				return LiveService.getInstance().getCommentList(null, code);
			}

			@Override
			public void callback(int what, String url, BaseListModel<LiveComment> object, AjaxStatus status) {
				// A failed or empty response leaves the current comment list on screen.
				if (what == 0 && object != null && object.getLists() != null) {
					adapter.setData(object.getLists());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than the send button is treated as the favour button.
		final boolean send = v.getId() == R.id.player_comment_send;
		// Read for both buttons, but only checked and sent when send is true.
		final String content = aq.id(R.id.player_comment_edit).getText().toString().trim();
		if (send && content.isEmpty()) {
			UIUtils.showToast(this, "请输入评论内容");
			return;
		}
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				// send and content are captured as finals, so the background action and the
				// callback agree on which request ran and what text it carried.
				return send ? LiveService.getInstance().sendComment(code, content) : LiveService.getInstance().dianzan(code);
			}

			@Override
			public void callback(int what, String url, BaseModel object, AjaxStatus status) {
				// Only a successful send clears the input; on failure the typed text remains for
				// another try.
				if (what == 0 && send) {
					aq.id(R.id.player_comment_edit).text("");
					loadComments();
				} else if (what == 0) {
					UIUtils.showToast(PlayerActivity.this, "已点赞");
				}
			}
		});
	}
}
