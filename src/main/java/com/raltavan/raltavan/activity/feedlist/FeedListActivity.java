/*
 * Shows a paged feed of one kind of post and lets the user reply to a row. initViews reads the
 * FeedListType from the intent and derives the title. It also sets which of clerkCode,
 * customerCode, topicCode and shopCode narrow the query. The pull listener then calls load for
 * each page, and load picks a list call or a single-record call by type. Tapping a row's comment
 * count posts a FavoEvent, which stores the row in commentPosition and shows the reply bar.
 * sendComment uses that position; on success it copies the server's counts and lists onto the row
 * and hides the bar.
 */
package com.raltavan.raltavan.activity.feedlist;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.FeedListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.event.FavoEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.feedlist.FeedListType;
import com.raltavan.raltavan.model.feedlist.FeedNew;
import com.raltavan.raltavan.model.feedlist.Topic;
import com.raltavan.raltavan.service.FeedListService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 动态列表: shares (type 1), revisits (2), summaries (3) or nursing logs (4) of everyone in reach
 * (range 10), of a topic (11), a customer (12) or a clerk (13), as FeedListType.toFeedListPage
 * puts them; a FeedListType with a code shows that one record. A tap on a row's comment count
 * opens the comment bar.
 */
public class FeedListActivity extends BaseAc {

	/**
	 * Indexed by the feed type, so type 2 gives 顾客回访; a type outside 0..4 falls back to index 0,
	 * so type 7 gives 动态.
	 */
	private static final String[] NAMES = {"动态", "分享", "顾客回访", "工作总结", "护理日志"};

	private FeedListType feedListType;
	private FeedListAdapter adapter;
	private String clerkCode, customerCode, topicCode, shopCode;
	/**
	 * -1 means no row has been chosen for a reply; sendComment does nothing while the value is
	 * outside the adapter's range.
	 */
	private int commentPosition = -1;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feed_list);
		feedListType = (FeedListType) getIntent().getSerializableExtra(FeedListType.FeedListType);
		int type = feedListType.getType();
		String name = type >= 0 && type < NAMES.length ? NAMES[type] : NAMES[0];
		Object object = feedListType.getObject();
		// A boss sees the company; everyone else the shop they work in.
		shopCode = Local.getUser().getUserType() == 4 ? "" : Local.getUser().getShopCode();
		// For a topic, customer or clerk range, the title comes from the passed object and
		// shopCode is cleared, so the query is not narrowed to a shop. Any other range keeps the
		// NAMES title and the user's shopCode. The object is cast to the type its range implies,
		// so it must match that range.
		switch (feedListType.getTypeRange()) {
			case FeedListType.TYPE_RANGE_TOPIC:
				topicCode = ((Topic) object).getCode();
				name = ((Topic) object).getName();
				shopCode = "";
				break;
			case FeedListType.TYPE_RANGE_CUSTOMER:
				customerCode = ((Customer) object).getCode();
				name = Strings.text(((Customer) object).getCustomerName()) + "的" + name;
				shopCode = "";
				break;
			case FeedListType.TYPE_RANGE_EMPLOPEE:
				clerkCode = ((FeedNew) object).getClerkCode();
				name = Strings.text(((FeedNew) object).getClerkName()) + "的" + name;
				shopCode = "";
				break;
		}
		setTitle(name);
		adapter = new FeedListAdapter(this, feedListType);
		new MyOnPullListener<FeedNew>(aq, adapter) {
			@Override
			protected BaseListModel<FeedNew> doLoad(int curPage, int perPage) {
				adapter.setPage(curPage);
				return load(curPage);
			}
		}.startLoad();
		aq.id(R.id.tv_feed_list_send).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
	}

	/**
	 * A non-empty code on the FeedListType selects the "Get" call for that one record; otherwise
	 * the "List" call fetches the page. At most one of clerkCode, customerCode and topicCode is
	 * set by the range, and the rest are null. Revisit and nursing-log calls also take
	 * customerCode and receive clerkCode twice. An unknown type yields null.
	 */
	private BaseListModel<FeedNew> load(int page) {
		FeedListService service = FeedListService.getInstance();
		String code = feedListType.getCode();
		boolean one = !Strings.isNull(code);
		switch (feedListType.getType()) {
			case FeedListType.TYPE_SHARE:
				return one ? service.findFeedGetSHARE(clerkCode, null, shopCode, topicCode, page, code)
						: service.findFeedListSHARE(clerkCode, null, shopCode, topicCode, page);
			case FeedListType.TYPE_VISIT:
				return one ? service.findFeedGetRevisit(clerkCode, null, shopCode, topicCode, customerCode, page, clerkCode, code)
						: service.findFeedListRevisit(clerkCode, null, shopCode, topicCode, customerCode, page, clerkCode);
			case FeedListType.TYPE_SUMMARY:
				return one ? service.findFeedGetSUMMARY(clerkCode, null, shopCode, topicCode, page, code)
						: service.findFeedListSUMMARY(clerkCode, null, shopCode, topicCode, page);
			case FeedListType.TYPE_RECORD:
				return one ? service.findFeedGetNursingDiary(clerkCode, null, shopCode, topicCode, customerCode, page, clerkCode, code)
						: service.findFeedListNursingDiary(clerkCode, null, shopCode, topicCode, customerCode, page, clerkCode);
			default:
				return null;
		}
	}

	/** The adapter posts this when a row's comment count is tapped. */
	public void onEventMainThread(FavoEvent event) {
		// The event's resIdent carries the tapped row's position in the adapter.
		commentPosition = event.getResIdent();
		aq.id(R.id.ll_feed_list_comment).visible();
		// The box is cleared so a draft typed for another row is not sent with this one.
		aq.id(R.id.et_feed_list_comment).text("").getView().requestFocus();
	}

	private void sendComment() {
		final String content = aq.id(R.id.et_feed_list_comment).getText().toString().trim();
		// Returns quietly when no row has been chosen, or when the stored position is past the end
		// of a shorter reloaded list.
		if (commentPosition < 0 || commentPosition >= adapter.getCount()) {
			return;
		}
		// An empty reply would be sent as a like.
		if (Strings.isNull(content)) {
			UIUtils.showToast(this, "请输入评论内容");
			return;
		}
		// The row object is captured now, so the callback updates the same item even if the user
		// taps another row meanwhile.
		final FeedNew feed = adapter.getItem(commentPosition);
		aq.action(new Action<FeedNew>() {
			@Override
			public FeedNew action() {
				return FeedListService.getInstance().addReply("", feedListType.getType(), feed.getCode(), content);
			}

			@Override
			public void callback(int code, String url, FeedNew object, AjaxStatus status) {
				// Only a successful reply with a returned record updates the row in place and
				// resets the bar. On failure the text and bar stay, so the user can send again.
				if (code == 0 && object != null) {
					feed.setThumbs(object.getThumbs());
					feed.setReplies(object.getReplies());
					feed.setThumbNum(object.getThumbNum());
					feed.setReplyNum(object.getReplyNum());
					adapter.notifyDataSetChanged();
					aq.id(R.id.et_feed_list_comment).text("");
					aq.id(R.id.ll_feed_list_comment).gone();
					commentPosition = -1;
				}
			}
		});
	}
}
