/*
 * Shows feeds in a pull-to-refresh XListView whose header views are hidden. A PagedListListener
 * ties the list to a FeedListAdapter, and the fragment starts loading by calling
 * listView.startLoadMore(). Tapping a row opens that feed's detail. The adapter's in-row buttons
 * call setOnItemClick with 0 to like, 1 to open the comment form and 2 to open the author's feed
 * list. A like or a returned comment raises the matching count in the adapter and redraws it
 * without reloading, while a return from the author's feed list restarts loading at page 1.
 */
package com.raltavan.raltavan.fragment.customer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.feed.AcAnswerForm;
import com.raltavan.raltavan.activity.feed.AcFeedDetail;
import com.raltavan.raltavan.activity.feed.AcFeedList;
import com.raltavan.raltavan.adapter.FeedListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.fragment.feed.FeedListItemFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.FeedFavorite;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

public class FrCustomerFeedList extends BaseFragment implements FeedListAdapter.OnMyListItemClickListener {

	private XListView listView;
	private FeedListAdapter adapter;
	PagedListListener<Feed> pagedListListener;

	private Customer customer;
	private int customerId;
	
	private static final int FEED_FORM = 1;
	private static final int FEED_ANSWER = 2;
	
	@Override
	public int initInflateView() {
		return R.layout.common_xlistview;
	}


	@Override
	protected View initViews(View view, Bundle savedInstanceState) {
		
		Bundle bundle = getArguments();
		
		//隐藏头部
		aq.id(R.id.common_xlistview_title).gone();
		aq.id(R.id.common_xlistview_relative_layout).gone();
		
		customer = (Customer) bundle.getSerializable("customer");
		// customerId is 0 when no customer argument was passed.
		customerId = customer == null ? 0 : customer.getId();
		

		listView = (XListView) view.findViewById(R.id.common_xlistview);
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// parent.getItemAtPosition is used because ListView positions count header views,
				// and this lookup accounts for them.
				Feed feed = (Feed) parent.getItemAtPosition(position);
				// 跳转
				Bundle bundle = new Bundle();
				bundle.putInt("feedId",feed.getId());
				GoPageUtil.goPage(getActivity(), AcFeedDetail.class, bundle);
				UIUtils.anim2Left(getActivity());
			}
		});

		adapter = new FeedListAdapter(getActivity());
		adapter.setListItemClickListener(this);
		pagedListListener = new PagedListListener<Feed>(aq, listView, adapter) {
			@Override
			protected BaseListModel<Feed> doLoad(int curPage, int perPage) {
				return null;
			}
		};
		
		listView.startLoadMore();

		
		return view;
	}

	/**
	 * Puts the given drawable at the right end of the radio_title text, sized to the down-arrow
	 * icon.
	 */
	public void setIcon(int drawableId) {
		Resources res = aq.getContext().getResources();

		Drawable image = res.getDrawable(drawableId);

		Drawable arrow = res.getDrawable(R.drawable.icon_arrow_down);
		// 这一步必须要做,否则不会显示.
		arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
		// setCompoundDrawables draws each drawable at its bounds as given, so the image takes the
		// arrow's size; a 24x24 arrow makes the image 24x24 whatever its own size.
		image.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
		TextView rb = (TextView) aq.id(R.id.radio_title).getView();
		rb.setCompoundDrawables(null, null, image, null);

	}

	@Override
	public void setOnItemClick(int postion, int value) {

		// feed is only used by case 2; cases 0 and 1 look the item up again by the same position.
		Feed feed = adapter.getItem(postion);

		switch (value) {

		//点赞
		case 0:
			
			insertAction(adapter.getItem(postion),postion);
			break;

			
		//跳转到评论界面
		case 1:
			
			Bundle bundle = new Bundle();
			bundle.putInt("feedId", adapter.getItem(postion).getId());
			bundle.putInt("postion", postion);
			// Started with FEED_ANSWER so that onActivityResult can raise this row's comment count
			// when the form returns.
			GoPageUtil.goPage(this, AcAnswerForm.class, bundle, FEED_ANSWER);
			UIUtils.anim2Up(getActivity());
			break;
			
		//跳转到个人Feed界面
		case 2:

			// Nothing opens unless the feed and its user id are present; FEED_FORM makes the
			// return reload the list from page 1.
			if (feed != null && feed.getUserId() != null) {
				GoPageUtil.goPage(this, AcFeedList.class, new AcFeedList.ParamBuilder().typeFeedList(feed.getSourcePartyCode(), feed.getUserName(), FeedListItemFragment.DataSourceType.DATATYPE_USER), FEED_FORM);
				UIUtils.anim2Left(getActivity());
			}
			break;

		default:
			break;
		}

	}

	
	
	/**
	 * Posts a favorite for the feed's code. position is captured when the tap happens, and on code
	 * 0 that row's like count goes up by one locally, e.g. 3 becomes 4.
	 */
	private void insertAction(final Feed e,final int position){
		
		aq.action(new Action<FeedFavorite>() {


			@Override
			public FeedFavorite action() {
				
				return FeedService.getInstance().insertFeedFavorite(e.getCode());
			}

			@Override
			public void callback(int code, String url, FeedFavorite object, AjaxStatus status) {
				
				if(code == 0){
					
					adapter.getItem(position).setFeedFavoritesCount(adapter.getItem(position).getFeedFavoritesCount() + 1);
					adapter.notifyDataSetChanged();
				}
				
			}
		});
	}
	
	@Override
	public void onActivityResult(int request, int result, Intent data) {

		super.onActivityResult(request, result, data);

		// Results other than RESULT_OK are ignored for both request codes.
		if(result == Activity.RESULT_OK){

			switch (request) {
			case FEED_FORM:

				// The page is reset before startLoadMore so that the reload begins at the first
				// page instead of continuing after the last one.
				pagedListListener.setCurPage(1);
				
				listView.startLoadMore();
				break;
			case FEED_ANSWER:
				
				Bundle bundlePoi = data.getExtras();
				
				if(bundlePoi != null){
					
					// The row index comes from the result extras under "position"; Bundle.getInt
					// yields 0 when that key is absent.
					int postion = bundlePoi.getInt("position");
					adapter.getItem(postion).setFeedCommentsCount(adapter.getItem(postion).getFeedCommentsCount() + 1);
					adapter.notifyDataSetChanged();
				}
				
			default:
				break;
			}

		}
	}

}
