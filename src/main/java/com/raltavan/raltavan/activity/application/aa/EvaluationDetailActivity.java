/*
 * Shows a paged list of customer comments that can be filtered by star rating. If the launching
 * intent carries a serializable "customerComment", the list loads comments about that party by its
 * code into MyAdapter. Otherwise it loads the shop-wide list into MyShopAdapter and writes
 * per-rank counts onto the star radio buttons. Only one of the two PagedListListener fields is
 * created for a given screen. Both loaders read the shared `type` field, which the radio listener
 * sets before resetting to page 1 and reloading.
 */
package com.raltavan.raltavan.activity.application.aa;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CustomerComment;
import com.raltavan.raltavan.model.CustomerCommentDetail;
import com.raltavan.raltavan.model.SingleBeauticianComment;
import com.raltavan.raltavan.model.SingleBeauticianComments;
import com.raltavan.raltavan.service.CustomerCommentService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Set;

/**
 * 顾客评价详情
 */
@NBSInstrumented
public class EvaluationDetailActivity extends BaseAc implements TraceFieldInterface {

	/**
	 * Rank filter values sent as the `type` argument of both service calls; 0 stands for the "all"
	 * button, 1 to 5 for a single star count.
	 */
	private static final int TYPE_ALL = 0;
	private static final int TYPE_FIVE_STAR = 5;
	private static final int TYPE_FOUR_STAR = 4;
	private static final int TYPE_THREE_STAR = 3;
	private static final int TYPE_TWO_STAR = 2;
	private static final int TYPE_ONE_STAR = 1;
	private MyAdapter myAdapter;
	private MyShopAdapter myShopAdapter;
	private XListView listView;
	private PagedListListener<CustomerCommentDetail> pagedListListener;
	private RadioGroup radioGroup;
	private RadioButton radio_all;
	private RadioButton radio_five;
	private RadioButton radio_four;
	private RadioButton radio_three;
	private RadioButton radio_two;
	private RadioButton radio_one;
	private String mCode;
	private String clerkName;
	/**
	 * Never reassigned here, so every detail request is sent with "CLERK" as the commented-party
	 * type.
	 */
	private String commentedPartyType = "CLERK";
	private PagedListListener<SingleBeauticianComments> shopPagedListListener;
	/**
	 * Shared between the radio listener, which writes it, and both doLoad implementations, which
	 * read it on every page request.
	 */
	private int type = TYPE_ALL;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.evaluation_detail);
		Bundle bundle = getIntent().getExtras();
		// The "first" extra only switches the header: 1 shows the jump-to-list icon on the right,
		// and any other value (default 0) hides the star filter layout.
		int first = bundle.getInt("first", 0);
		if (first == 1) {
			aq.id(R.id.tv_righticon).getView().setBackgroundResource(R.drawable.icon_jump_to_beauty_list);
		} else {
			aq.id(R.id.evaluation_stars_layout).gone();
		}

		// Its presence decides which of the two list modes below is built.
		CustomerComment customerComment = (CustomerComment) bundle.getSerializable("customerComment");

		myAdapter = new MyAdapter(this);
		myShopAdapter = new MyShopAdapter(this);

		// Must run before the listeners are constructed, because both take `listView` and it is
		// still null until initView assigns it.
		initView();

		if (customerComment != null) {
			mCode = customerComment.getCode();
			clerkName = customerComment.getName();
			setTitle(customerComment.getName());
			pagedListListener = new PagedListListener<CustomerCommentDetail>(aq, listView, myAdapter) {
				@Override
				protected BaseListModel<CustomerCommentDetail> doLoad(int page, int perPage) {
					// The loader only asks for `page`; `mCode` and the current `type` choose the
					// party and the rank filter. The response's head and own-comment list are
					// copied into the model the listener consumes.
					CustomerComment data = CustomerCommentService.getInstance().getCustomerCommentDetailList(
							commentedPartyType, mCode, type, "NORMAL", page);
					BaseListModel<CustomerCommentDetail> model = new BaseListModel<CustomerCommentDetail>();
					model.setHead(data.getHead());
					model.setLists(data.getOwnComments());
					return model;
				}
				
				@Override
				public boolean isNotice() {
					return true;
				}
				
				@Override
				public boolean isSound() {
					return true;
				}
			};
		} else {
			// 全部评价的列表
			setTitle("顾客评价");
			shopPagedListListener = new PagedListListener<SingleBeauticianComments>(aq, listView, myShopAdapter) {
				@Override
				protected BaseListModel<SingleBeauticianComments> doLoad(int page, int perPage) {
					// The shop-wide mode returns counts per star rank along with the page of
					// comments, which the runnable below puts into the button labels.
					final SingleBeauticianComment beauticianComment = CustomerCommentService.getInstance()
							.findCommentListByClerkCode("", type, page);
					BaseListModel<SingleBeauticianComments> model = new BaseListModel<SingleBeauticianComments>();
					model.setHead(beauticianComment.getHead());
					model.setLists(beauticianComment.getComments());
					// The label updates are posted with runOnUiThread so the views are touched on
					// the UI thread, whatever thread doLoad runs on.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// If the response reports 12 five-star comments, this button reads
							// "5星(12)". The labels are refreshed on every page load.
							radio_five.setText("5星("+beauticianComment.getCommentRankFiv()+")");
							radio_four.setText("4星("+beauticianComment.getCommentRankFou()+")");
							radio_three.setText("3星("+beauticianComment.getCommentRankThr()+")");
							radio_two.setText("2星("+beauticianComment.getCommentRankTwo()+")");
							radio_one.setText("1星("+beauticianComment.getCommentRankOne()+")");
							radio_all.setText("全部");
						}
					});
					return model;
				}

				
				@Override
				public boolean isNotice() {
					return true;
				}
				
				@Override
				public boolean isSound() {
					return true;
				}
			};
		}

		// Installed after the listeners exist; the radio callback null-checks both fields because
		// only one of them is set.
		setListener();

		// Starts listing with `type` still at TYPE_ALL. The radio listener calls this again after
		// every filter change.
		listView.startLoadMore();
	}

	@Override
	public void onRightClick() {
		// The right header button opens the full evaluation list.
		GoPageUtil.goPage(this, EvaluationListActivity.class);
	}

	private void initView() {
		listView = (XListView) aq.id(R.id.evaluation_detail_list_view).getListView();

		radioGroup = (RadioGroup) findViewById(R.id.evaluation_radio_group);
		radio_all = (RadioButton) findViewById(R.id.radio_all);
		radio_five = (RadioButton) findViewById(R.id.radio_five);
		radio_four = (RadioButton) findViewById(R.id.radio_four);
		radio_three = (RadioButton) findViewById(R.id.radio_three);
		radio_two = (RadioButton) findViewById(R.id.radio_two);
		radio_one = (RadioButton) findViewById(R.id.radio_one);
	}

	private void setListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to a rank, for example radio_three to 3; an id outside
				// these cases leaves `type` unchanged.
				switch (checkedId) {
				case R.id.radio_five:
					type = TYPE_FIVE_STAR;
					break;
				case R.id.radio_four:
					type = TYPE_FOUR_STAR;
					break;
				case R.id.radio_three:
					type = TYPE_THREE_STAR;
					break;
				case R.id.radio_two:
					type = TYPE_TWO_STAR;
					break;
				case R.id.radio_one:
					type = TYPE_ONE_STAR;
					break;
				case R.id.radio_all:
					type = TYPE_ALL;
					break;
				}
				// The page counter is reset so the new filter starts from its first page; without
				// this the reload would ask for a later page of the new filter.
				if (pagedListListener != null) {
					pagedListListener.setCurPage(1);
				}

				if (shopPagedListListener != null) {
					shopPagedListListener.setCurPage(1);
				}

				listView.startLoadMore();
			}
		});
	}

	// 性能监控埋点
	@Override
	public void onPostCreate(Bundle bundle) {
		// Each monitoring hook reports the class name to the NBS agent before handing over to the
		// superclass.
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

	/**
	 * Renders one CustomerCommentDetail per row into evaluation_detail_item, the same layout
	 * MyShopAdapter uses, but leaves the related-beautician view untouched.
	 */
	private class MyAdapter extends BaseArrayAdapter<CustomerCommentDetail, MyAdapter.ViewHolder> {

		public MyAdapter(Context context) {
			super(context, R.layout.evaluation_detail_item);
		}

		@Override
		protected MyAdapter.ViewHolder initViewHolder(View convertView, MyAdapter.ViewHolder holder) {
			// The passed holder is ignored; a fresh holder is filled from the row's views each
			// time this is called.
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.evaluation_detail_item_image_view);
			holder.customerName = (TextView) convertView.findViewById(R.id.evaluation_detail_item_customer_name);
			holder.commentDesc = (TextView) convertView.findViewById(R.id.evaluation_detail_item_content_text_view);
			holder.projectName = (TextView) convertView.findViewById(R.id.evaluation_detail_item_product_name_text_view);
			holder.commentTime = (TextView) convertView.findViewById(R.id.evaluation_detail_item_date_text_view);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.evaluation_detail_item_rating_bar);
			holder.shopName=(TextView) convertView.findViewById(R.id.item_evaluation_shop_name_tv);
			return holder;
		}

		@Override
		protected View initView(int pos, EvaluationDetailActivity.MyAdapter.ViewHolder holder,
				CustomerCommentDetail item, View convertView, ViewGroup parent) {
			String avatarURL = Strings.getSmallAvatar(item.getCommentatorAvatar());

			// A 0.5 step lets a rank such as 3.5 show three and a half stars.
			holder.ratingBar.setStepSize(0.5f);
			holder.ratingBar.setRating(item.getCommentRank());

			CustomerCommentDetail.Content content = item.getContent();
			StringBuilder builder = new StringBuilder();
			if (content != null) {
				builder.append(content.text).append(";");
				Set<String> keySet = content.tags.keySet();
				for (String s : keySet) {
					String value = content.tags.get(s);
					builder.append(s).append(":").append(value);
				}
			}

			// Null content counts as not anonymous. An anonymous comment shows "匿名" and the
			// bundled placeholder image instead of loading the commentator's avatar URL.
			if (content != null && content.isAnonymous()) {
				holder.customerName.setText("匿名");
				aq.id(holder.avatar).image(R.raw.customer10);
			} else {
				holder.customerName.setText(Strings.text(item.getCommentatorName()));
				// AQuery image(url, memCache=false, fileCache=true, targetWidth, fallback): the
				// file cache is used, the memory cache skipped, and the image is sized to the
				// width of aq's root view, with customer10 as the fallback.
				aq.id(holder.avatar).image(avatarURL, false, true, aq.getView().getWidth(), R.raw.customer10);
			}

			holder.commentDesc.setText(Strings.text(content != null ? content.getComment() : null));
			// The creation time is formatted through Strings.textDate, whereas the shop adapter
			// shows its date string as received.
			holder.commentTime.setText(Strings.textDate(item.getCreatedAt()));
			holder.projectName.setText(Strings.text(item.getCourseCardName()));
			holder.shopName.setText(Strings.text(item.getShopName()));

			return convertView;
		}

		public final class ViewHolder {
			public ImageView avatar;
			public TextView customerName;
			public TextView commentDesc;
			public TextView projectName;
			public TextView commentTime;
			public RatingBar ratingBar;
			public TextView shopName;
		}
	}

	/**
	 * Renders shop-wide SingleBeauticianComments rows and adds the related beautician's name,
	 * which MyAdapter's rows do not show.
	 */
	private class MyShopAdapter extends BaseArrayAdapter<SingleBeauticianComments, MyShopAdapter.ViewHolder> {

		public MyShopAdapter(Context context) {
			super(context, R.layout.evaluation_detail_item);
		}

		@Override
		protected MyShopAdapter.ViewHolder initViewHolder(View convertView, MyShopAdapter.ViewHolder holder) {
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.evaluation_detail_item_image_view);
			holder.name = (TextView) convertView.findViewById(R.id.evaluation_detail_item_customer_name);
			holder.commentDesc = (TextView) convertView.findViewById(R.id.evaluation_detail_item_content_text_view);
			holder.projectName = (TextView) convertView.findViewById(R.id.evaluation_detail_item_product_name_text_view);
			holder.commentTime = (TextView) convertView.findViewById(R.id.evaluation_detail_item_date_text_view);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.evaluation_detail_item_rating_bar);
			holder.beautyName = (TextView) convertView.findViewById(R.id.evaluation_detail_item_content_relative_beauty);
			holder.shopName=(TextView) convertView.findViewById(R.id.item_evaluation_shop_name_tv);
			return holder;
		}

		@Override
		protected View initView(int pos, EvaluationDetailActivity.MyShopAdapter.ViewHolder holder, SingleBeauticianComments item,
				View convertView, ViewGroup parent) {
			String avatar = item.getAvatar();
			// The avatar URL is passed as received, without the small-avatar conversion MyAdapter
			// applies, and there is no anonymous branch.
			aq.id(holder.avatar).image(avatar, false, true, aq.getView().getWidth(), R.raw.customer10);

			// The average rank is an int, so despite the 0.5 step only whole stars appear; 4 gives
			// four full stars.
			int avgRank = item.getAvgRank();
			holder.ratingBar.setStepSize(0.5f);
			holder.ratingBar.setRating(avgRank);

			String customerName = item.getCustomerName();
			holder.name.setText(customerName);

			String clerkName = item.getClerkName();
			// The beautician's name follows the "相关美容师：" label, for example "相关美容师：" plus the
			// clerk name from the item.
			holder.beautyName.setText("相关美容师："+clerkName);
			
			String shopName = item.getShopName();
			holder.shopName.setText(shopName);
			
			String cardName = item.getCardName();
			holder.projectName.setText(cardName);

			String date = item.getDate();
			holder.commentTime.setText(date);

			String comments = item.getComments();
			holder.commentDesc.setText(comments);

			return convertView;
		}

		public final class ViewHolder {
			public ImageView avatar;
			public TextView name;
			public TextView commentDesc;
			public TextView projectName;
			public TextView commentTime;
			public RatingBar ratingBar;
			public TextView beautyName;
			public TextView shopName;
		}
	}
}
