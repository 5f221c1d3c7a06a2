/*
 * Shows a paged, star-filterable list of customer comments in one of two modes, chosen by whether
 * the launching intent carries a "customerComment" extra. With it, the list shows that one party's
 * comments through MyAdapter. Without it, the list shows comments across clerks through
 * MyShopAdapter, and each load also refreshes the per-star counts on the filter buttons. The radio
 * group writes the shared `type` filter and resets the active listener to page 1 before reloading,
 * so the next `doLoad` call requests the first page of the newly chosen star level.
 */
package com.raltavan.raltavan.activity.application.evaluation;

import android.content.Context;
import android.graphics.Color;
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
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.raltavan.raltavan.ui.view.flowlayout.TagAdapter;
import com.raltavan.raltavan.ui.view.flowlayout.TagFlowLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Only one of the two adapters and one of the two paged listeners is actually used, fixed once in
 * initViews by which mode the intent selects.
 */
public class EvaluationDetailActivity extends BaseAc {

	private MyAdapter myAdapter;
	private MyShopAdapter myShopAdapter;
	private XListView listView;
	private String mCode;
	private String clerkName;
	private RadioGroup radioGroup;
	private RadioButton radio_all, radio_five, radio_four, radio_three, radio_two, radio_one;
	private static final  int TYPE_ALL = 0 ; //全部
	private static final  int TYPE_FIVE_STAR = 5 ; //五星
	private static final  int TYPE_FOUR_STAR = 4 ;//四星
	private static final  int TYPE_THREE_STAR = 3 ;
	private static final  int TYPE_TWO_STAR = 2 ;
	private static final  int TYPE_ONE_STAR = 1 ;
	/**
	 * Current star filter, where 0 means every rating and 1 to 5 mean one star level; each doLoad
	 * reads it at request time, so a change only takes effect on the next load.
	 */
	private  int type = TYPE_ALL ; //状态
	/**
	 * Built only in the single-party mode; it stays null otherwise, which setListener checks
	 * before resetting the page.
	 */
	private  PagedListListener<CustomerCommentDetail> pagedListListener ;
	/**
	 * Built only in the cross-clerk mode, when no "customerComment" extra was passed; null in the
	 * other mode.
	 */
	private  PagedListListener<SingleBeauticianComments> pagedListListener1 ;
	/**
	 * Fixed party type sent as the first argument of every detail-list request in the single-party
	 * mode.
	 */
	private String commentedPartyType = "CLERK";
	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.evaluation_detail);
		Bundle bundle = getIntent().getExtras();
		// A missing "first" extra reads as 0, so the star filter layout is hidden unless the
		// caller passes exactly 1; with 1 the right icon gets a background and onRightClick opens
		// the evaluation list.
		int first = bundle.getInt("first", 0);
		if(first != 1){
			aq.id(R.id.evaluation_stars_layout).gone();
		}else{
			aq.id(R.id.tv_righticon).getView().setBackgroundResource(R.drawable.icon_jump_to_beauty_list);
		}
		CustomerComment customerComment = (CustomerComment) bundle
				.getSerializable("customerComment");
		myAdapter = new MyAdapter(this);
		myShopAdapter = new MyShopAdapter(this);

		// Must run before the listeners are built, because listView is handed to each
		// PagedListListener constructor and setListener needs radioGroup.
		initView();
		// A present extra selects the single-party mode: its code keys every request and its name
		// becomes the title.
		if(customerComment != null){
			mCode = customerComment.getCode();
			clerkName = customerComment.getName(); //美容师姓名
			setTitle(customerComment.getName());
			pagedListListener = new PagedListListener<CustomerCommentDetail>(aq, listView, myAdapter) {
				@Override
				protected BaseListModel<CustomerCommentDetail> doLoad(int curPage,
																	  int perPage) {
					// Each page request sends the party type, the party code, the current star
					// filter, a fixed "NORMAL" value and the 1-based page from the listener.
					CustomerComment customerComment = CustomerCommentService.getInstance()
							.getCustomerCommentDetailList( commentedPartyType, mCode,type, "NORMAL", curPage);

					BaseListModel<CustomerCommentDetail> baseListModel = new BaseListModel<CustomerCommentDetail>();
					// The head and the party's own comments are repackaged into the generic list
					// model that PagedListListener consumes.
					baseListModel.setHead(customerComment.getHead());
					baseListModel.setLists(customerComment.getOwnComments());
					return baseListModel;
				}

				public boolean isNotice() {
					return true;
				}

				public boolean isSound() {
					return true;
				}
			};
		}else{
			// Cross-clerk mode: a fixed title replaces the party name.
			setTitle("顾客评价");
			pagedListListener1 = new PagedListListener<SingleBeauticianComments>(aq, listView, myShopAdapter) {
				@Override
				protected BaseListModel<SingleBeauticianComments> doLoad(int curPage,
																   int perPage) {
					// An empty clerk code is sent together with the current filter and page.
					final SingleBeauticianComment singleBeauticianComment =CustomerCommentService
							.getInstance().findCommentListByClerkCode("",type,curPage);

					BaseListModel<SingleBeauticianComments> baseListModel = new BaseListModel<SingleBeauticianComments>();
					baseListModel.setHead(singleBeauticianComment.getHead());
					baseListModel.setLists(singleBeauticianComment.getComments());
					// The star counts arrive with every page, so the button labels are redrawn on
					// each load; posting through runOnUiThread keeps the RadioButton updates on
					// the main thread, e.g. a count of 12 gives "5星(12)".
					EvaluationDetailActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							radio_five.setText("5星("+singleBeauticianComment.getCommentRankFiv()+")");
							radio_four.setText("4星("+singleBeauticianComment.getCommentRankFou()+")");
							radio_three.setText("3星("+singleBeauticianComment.getCommentRankThr()+")");
							radio_two.setText("2星("+singleBeauticianComment.getCommentRankTwo()+")");
							radio_one.setText("1星("+singleBeauticianComment.getCommentRankOne()+")");
							radio_all.setText("全部");
						}
					});
					return baseListModel;
				}
				public boolean isNotice() {
					return true;
				}

				public boolean isSound() {
					return true;
				}
			};
		}
		// The filter listener is attached only after the paged listener exists, and startLoadMore
		// then triggers the first page load.
		setListener();
		listView.startLoadMore();
	}
	/**
	 * Opens the evaluation list screen when the right title icon is tapped.
	 */
	public void onRightClick() {
		GoPageUtil.goPage(this, EvaluationListActivity.class);
	}

	/**
	 * 初始化所有控件
	 *
	 */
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
				// Maps the checked button to a star value; an unknown id leaves the previous
				// filter in place but still reloads below.
				switch (checkedId)

				{

					case R.id.radio_all:
						type = TYPE_ALL;
						break;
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

					default:
						break;
				}
				// Resetting to page 1 makes the reload start the new filter from its first page
				// instead of appending to the old filter's pages.
				if(pagedListListener != null) {
					pagedListListener.setCurPage(1);
				}

				if(pagedListListener1 != null) {
					pagedListListener1.setCurPage(1);
				}

				// Reloads with the updated `type`, which doLoad reads when it builds the next
				// request.
				listView.startLoadMore();
			}
		});
	}

	/**
	 * Binds one party's comments, honouring each comment's anonymity flag when it shows the
	 * commenter.
	 */
	private class MyAdapter extends
			BaseArrayAdapter<CustomerCommentDetail, MyAdapter.ViewHolder> {

		public MyAdapter(Context context) {
			super(context, R.layout.evaluation_detail_item);
		}

		public final class ViewHolder {
			public ImageView avatar;
			public TextView customerName;// 顾客名字
			public TextView commentDesc;// 好评文字内容
			public TextView projectName;// 项目名称
			public TextView commentTime; // 好评时间
			public RatingBar ratingBar;// 评分星星
			public TextView shopName;//机构名字
			public TagFlowLayout evaluation_tags;// 评价标签
			public TextView beautyName; // 美容师名字
		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder holder) {
			holder = new ViewHolder();
			holder.avatar = (ImageView) v
					.findViewById(R.id.evaluation_detail_item_image_view);
			holder.customerName = (TextView) v
					.findViewById(R.id.evaluation_detail_item_customer_name);
			holder.commentDesc = (TextView) v
					.findViewById(R.id.evaluation_detail_item_content_text_view);
			holder.projectName = (TextView) v
					.findViewById(R.id.evaluation_detail_item_product_name_text_view);
			holder.commentTime = (TextView) v
					.findViewById(R.id.evaluation_detail_item_date_text_view);
			holder.ratingBar = (RatingBar) v
					.findViewById(R.id.evaluation_detail_item_rating_bar);
			holder.shopName = (TextView)v
					.findViewById(R.id.item_evaluation_shop_name_tv);
			holder.evaluation_tags = (TagFlowLayout) v
					.findViewById(R.id.evaluation_tags);
			holder.beautyName = (TextView)v
					.findViewById(R.id.evaluation_detail_item_content_relative_beauty);
			return holder;
		}

		@Override
		protected View initView(int position, ViewHolder holder,
				CustomerCommentDetail item, View v, ViewGroup parent) {
			// Derives the smaller avatar URL from the commenter's avatar, used only for
			// non-anonymous rows.
			String avatar = Strings.getSmallAvatar(item.getCommentatorAvatar());
			// A 0.5 step lets the bar show half stars for the comment's rank.
			holder.ratingBar.setStepSize(0.5f);
			holder.ratingBar.setRating(item.getCommentRank());
			CustomerCommentDetail.Content content = item.getContent();
			// Joins the content text and its tag map as "text;" followed by "key:value" pairs with
			// no separator, e.g. text "good" with tags {a:1, b:2} gives "good;a:1b:2"; map
			// iteration order decides the pair order.
			StringBuilder str = new StringBuilder();
			if (content != null) {
				str.append(content.text).append(";");
				//循环map里面的数据
				Set<String> set = content.tags.keySet();
				for(String key : set){
					String value = content.tags.get(key);
					str.append(key).append(":").append(value);
				}
			}
			/*******标签*******/
			List<String> datas = new ArrayList<String>();
			// A fresh adapter is built for every bind, so a recycled row never keeps the previous
			// row's tags; each tag becomes an inflated TextView with orange text and 10/2 px
			// padding.
			TagAdapter<String> mAdapter = new TagAdapter<String>(datas) {
				@Override
				public View getView(FlowLayout parent, int position, String s) {
					TextView tv = (TextView) View.inflate(
							EvaluationDetailActivity.this, R.layout.item_tag_nurse, null);
					tv.setText(s);
					tv.setTextColor(Color.parseColor("#f59939"));
					tv.setBackgroundResource(R.drawable.shape_tag_evaluation);
					tv.setPadding(10,2,10,2);
					return tv;
				}
			};
			holder.evaluation_tags.setAdapter(mAdapter);
			//赋值
			if(content.getTagList() != null){
				mAdapter.setData(content.getTagList());
				mAdapter.notifyDataChanged();
			}
			// Anonymous comments get a fixed name and the placeholder avatar, and no avatar URL is
			// loaded.
			if(content.isAnonymous()){
				holder.customerName.setText("匿名");
				aq.id(holder.avatar).image(R.drawable.tip_avatar);
			}else{
				holder.customerName.setText(Strings.text(item.getCommentatorName()));
				// Loads the avatar with memory cache off and file cache on, sized to the width of
				// AQuery's current view, falling back to the placeholder drawable.
				aq.id(holder.avatar).image(avatar, false, true, aq.getView().getWidth(), R.drawable.tip_avatar);
			}
			// Visibility is set in both branches because a recycled row may still be GONE from an
			// earlier empty comment.
			if(Strings.isNull(content.getComment())){
				holder.commentDesc.setVisibility(View.GONE);
			}else{
				holder.commentDesc.setVisibility(View.VISIBLE);
				holder.commentDesc.setText(Strings.text(content
						.getComment()));
			}
			holder.commentTime.setText(Strings.textDate(item.getCreatedAt()));
			holder.projectName.setText(Strings.text(item.getCourseCardName()));
			holder.shopName.setText(Strings.text(item.getShopName()));

			// Prefixes the related clerk's name with a fixed label.
			holder.beautyName.setText("相关美容师：" + item.getClerkName()); // 相关联美容师姓名
			return v;
		}

	}

	/**
	 * 查看美容师下的所有记录
	 */
	private class MyShopAdapter extends
			BaseArrayAdapter<SingleBeauticianComments, MyShopAdapter.ViewHolder> {

		/**
		 * Binds cross-clerk comment rows to the same item layout as MyAdapter.
		 */
		public MyShopAdapter(Context context) {
			super(context, R.layout.evaluation_detail_item);
		}

		public final class ViewHolder {
			public ImageView avatar;
			public TextView name;// 顾客名字
			public TextView commentDesc;// 好评文字内容
			public TextView projectName;// 项目名称
			public TextView commentTime; // 好评时间
			public RatingBar ratingBar;// 评分星星
			public TextView shopName;//机构名字
			public TagFlowLayout evaluation_tags;
			public TextView beautyName;//相关美容师名字
		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder holder) {
			holder = new ViewHolder();
			holder.avatar = (ImageView) v
					.findViewById(R.id.evaluation_detail_item_image_view);
			holder.name = (TextView) v
					.findViewById(R.id.evaluation_detail_item_customer_name);
			holder.commentDesc = (TextView) v
					.findViewById(R.id.evaluation_detail_item_content_text_view);
			holder.projectName = (TextView) v
					.findViewById(R.id.evaluation_detail_item_product_name_text_view);
			holder.commentTime = (TextView) v
					.findViewById(R.id.evaluation_detail_item_date_text_view);
			holder.ratingBar = (RatingBar) v
					.findViewById(R.id.evaluation_detail_item_rating_bar);
			holder.beautyName =(TextView) v
					.findViewById(R.id.evaluation_detail_item_content_relative_beauty);
			holder.shopName = (TextView)v
					.findViewById(R.id.item_evaluation_shop_name_tv);
			holder.evaluation_tags = (TagFlowLayout) v
					.findViewById(R.id.evaluation_tags);
			return holder;
		}

		@Override
		protected View initView(int position, ViewHolder holder,
				SingleBeauticianComments item, View v, ViewGroup parent) {
			// Here the avatar URL is used as returned, with no small-avatar conversion and no
			// anonymity check.
			String avatar = item.getAvatar();
			aq.id(holder.avatar).image(avatar, false, true, aq.getView().getWidth(), R.drawable.tip_avatar);
			// 美容师平均评分
			int avgRank = item.getAvgRank();
			holder.ratingBar.setStepSize(0.5f);
			holder.ratingBar.setRating(avgRank);
			String customerName = item.getCustomerName();
			holder.name.setText(customerName);
			String clerkName = item.getClerkName();
			holder.beautyName.setText("相关美容师："+clerkName);
			String shopName = item.getShopName();
			holder.shopName.setText(shopName);
			String cardName = item.getCardName();
			holder.projectName.setText(cardName);
			String date = item.getDate();
			holder.commentTime.setText(date);
			String comments = item.getComments();
			// As in MyAdapter, both branches set visibility so recycled rows show the right state.
			if(Strings.isNull(comments)){
				holder.commentDesc.setVisibility(View.GONE);
			}else{
				holder.commentDesc.setVisibility(View.VISIBLE);
				holder.commentDesc.setText(comments);
			}

			List<String> datas = new ArrayList<String>();
			TagAdapter<String> mAdapter = new TagAdapter<String>(datas) {
				@Override
				public View getView(FlowLayout parent, int position, String s) {
					TextView tv = (TextView) View.inflate(
							EvaluationDetailActivity.this, R.layout.item_tag_nurse, null);
					tv.setText(s);
					tv.setTextColor(Color.parseColor("#f59939"));
					tv.setBackgroundResource(R.drawable.shape_tag_evaluation);
					tv.setPadding(10,2,10,2);
					return tv;
				}
			};
			holder.evaluation_tags.setAdapter(mAdapter);


			//赋值
			if(item.getTagList() != null){
				mAdapter.setData(item.getTagList());
				mAdapter.notifyDataChanged();
			}

			return v;
		}

	}

}
