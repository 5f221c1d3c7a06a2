/*
 * Shows two paged lists of customer evaluations in one screen: individual service comments
 * filtered by star rating, and employees with their total scores. Each list has a
 * PagedListListener whose doLoad asks CustomerCommentService for one page. The comment loader also
 * writes the per-star counts onto the radio buttons on the UI thread. The star filter lives in the
 * type field, which doLoad reads, so picking a radio button resets the page to 1 and reloads.
 * Clicking the title opens a wheel picker that switches which list is visible, and selectedShop
 * sets which shop the queries cover.
 */
package com.raltavan.raltavan.fragment.evaluate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raltavan.raltavan.activity.application.evaluation.EvaluationDetailActivity;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.CustomerObject;
import com.raltavan.raltavan.event.EvaluateEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CustomerComment;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.SingleBeauticianComment;
import com.raltavan.raltavan.model.SingleBeauticianComments;
import com.raltavan.raltavan.service.CustomerCommentService;
import com.raltavan.raltavan.ui.pop.PWWheelList;
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.raltavan.raltavan.ui.view.flowlayout.TagAdapter;
import com.raltavan.raltavan.ui.view.flowlayout.TagFlowLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluateFragment extends BaseFragment {

	/**
	 * listView shows the service comments through MyShopAdapter. evaluateBeautList shows the
	 * employees through EvaluateMyAdapter and is made visible only when the second title is picked
	 * from the wheel.
	 */
	private XListView               listView, evaluateBeautList;
	/**
	 * pagedListListener feeds listView and evaluatePagedListListener feeds evaluateBeautList. Only
	 * the second one is refreshed when an EvaluateEvent arrives.
	 */
	private PagedListListener<SingleBeauticianComments> pagedListListener;
	private PagedListListener<CustomerComment> evaluatePagedListListener;
	private EvaluateMyAdapter myAdapter;
	private MyShopAdapter myShopAdapter;
	private RadioGroup              radioGroup;
	private RadioButton             radio_all,radio_five,radio_four,radio_three,radio_two,radio_one;
	/**
	 * The shop code is passed to the comment query on every load, and to the employee query unless
	 * the company-wide branch is taken.
	 */
	private Shop                    selectedShop;
	private LinearLayout            linearLayout,radioLine;
	private TextView                title;

	/**
	 * The filter values equal the star count, with 0 for the "all" button. type holds the current
	 * filter and is read again on every page load.
	 */
	private static final int TYPE_ALL = 0;
	private static final int TYPE_ONE_STAR = 1;
	private static final int TYPE_TWO_STAR = 2;
	private static final int TYPE_THREE_STAR = 3;
	private static final int TYPE_FOUR_STAR = 4;
	private static final int TYPE_FIVE_STAR = 5;
	private int type=TYPE_ALL;

	/**
	 * Title 0 selects the comment list and title 1 the employee list. index keeps the last pick so
	 * the wheel reopens on it.
	 */
	private String[] typeTitle = { "近期评价","员工表现"};
	private int index = 0;


	@Override
	public int initInflateView() {
		return R.layout.fragment_evaluate;
	}

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		linearLayout = (LinearLayout) v.findViewById(R.id.type_title);

		radioLine = (LinearLayout) v.findViewById(R.id.pingjia);
		title=(TextView) v.findViewById(R.id.title_text);
		title.setText("近期评价");

		// selectedShop starts with no code. Any user whose type is not 4 is pinned to their own
		// shop code, so only type 4 users start without a shop and can reach the company-wide
		// employee query.
		selectedShop = new Shop();
		// 用户类型不是4时，只查看本店铺
		if(!Local.getUser().getUserType().equals(4)){
			selectedShop.setCode(Local.getUser().getShopCode());
		}

		listView =
		                (XListView) aq.id(R.id.evaluation_detail_list_view).getListView();

		evaluateBeautList = (XListView) aq.id(R.id.common_xlistview).getListView();

		myShopAdapter = new MyShopAdapter(getActivity());
		myAdapter = new EvaluateMyAdapter(getActivity());

		radioGroup = (RadioGroup) v.findViewById(R.id.evaluation_radio_group);
		radio_all = (RadioButton) v.findViewById(R.id.radio_all);
		radio_five = (RadioButton) v.findViewById(R.id.radio_five);
		radio_four = (RadioButton) v.findViewById(R.id.radio_four);
		radio_three = (RadioButton) v.findViewById(R.id.radio_three);
		radio_two = (RadioButton) v.findViewById(R.id.radio_two);
		radio_one = (RadioButton) v.findViewById(R.id.radio_one);
		initListener();

		// Both lists request their first page right away, even though only one of them is visible
		// at a time.
		listView.startLoadMore();
		evaluateBeautList.startLoadMore();
		setListener();
		return v;
	}

	/**
	 * Handles an EvaluateEvent by calling onRefresh on the employee list only. The comment list
	 * keeps its current pages.
	 */
	public void onEventMainThread(EvaluateEvent evaluateEvent) {
		evaluatePagedListListener.onRefresh();
	}

	private void initListener() {
		
		//服务评价列表
		pagedListListener =
		                new PagedListListener<SingleBeauticianComments>(aq, listView, myShopAdapter) {
			                @Override
			                protected BaseListModel<SingleBeauticianComments> doLoad(int curPage, int perPage) {
			                	
			                	// Uses selectedShop and type as they are when the load runs.
			                	// perPage is not passed on, because this service call takes only
			                	// the page number.
			                	final SingleBeauticianComment singleBeauticianComment	=CustomerCommentService.getInstance().findCommentListByClerkCode(selectedShop.getCode(),type,curPage);
			                	// Repacks the response's head and comments into the BaseListModel
			                	// that the pager expects.
			                	BaseListModel<SingleBeauticianComments> baseListModel=new BaseListModel<>();
			                	baseListModel.setHead(singleBeauticianComment.getHead());
			                	baseListModel.setLists(singleBeauticianComment.getComments());
			                	// getActivity can be null if the fragment was detached while the
			                	// request ran. In that case the labels are skipped, but the page
			                	// is still returned.
			                	final Activity activity = getActivity();
			                	if (activity != null) activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										// The counts come from the same response as the page, so
										// they match the current shop and filter. For example, a
										// count of 12 gives the label "5星(12)".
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

			                @Override
			                public boolean isNotice() {
				                return false;
			                }

			                @Override
			                public boolean isSound() {
				                return false;
			                }
		                };
		//美容师列表
		evaluateBeautList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getItemAtPosition reads through the list's own adapter, so any header rows the
				// list adds do not shift the item. The selected CustomerComment goes to the detail
				// screen under the key "customerComment".
				Bundle bundle=new Bundle();
				bundle.putSerializable("customerComment", (CustomerComment)parent.getItemAtPosition(position));
				GoPageUtil.goPage(getActivity(), EvaluationDetailActivity.class, bundle);
			}
		});

		//美容师列表
		evaluatePagedListListener =
		                new PagedListListener<CustomerComment>(aq, evaluateBeautList, myAdapter) {
			                @Override
			                protected BaseListModel<CustomerComment> doLoad(int curPage, int perPage) {
			                		BaseListModel<CustomerComment> listModel =null;
			                		
			                		// Key levels P0, P1 and PF always get the company-wide list,
			                		// with the last flag set to true. Otherwise, a type 4 user
			                		// whose shop code Strings.isNull reports as missing also gets
			                		// the company-wide list. Everyone else gets their shop's list
			                		// with the flag false. For example, a type 4 user after
			                		// setSelectedShop with a coded shop takes the shop branch.
			                		if(Local.getKeySLevel().equals("P0")||Local.getKeySLevel().equals("P1")||Local.getKeySLevel().equals("PF")){
			                			String userCompanyCode = Local.getUser().getCompanyCode();
			                			listModel = CustomerCommentService.getInstance().findListBySHopCode(userCompanyCode,null,curPage,perPage,true);
			                		}else{
			                			if (Local.getUser().getUserType() == 4 && Strings.isNull(selectedShop.getCode())) {

			                				String userCompanyCode = Local.getUser().getCompanyCode();
			                				listModel = CustomerCommentService.getInstance().findListBySHopCode(userCompanyCode,null,curPage,perPage,true);

			                			} else {
			                				listModel = CustomerCommentService.getInstance().findListBySHopCode(null,
			                						selectedShop.getCode(),
			                						curPage, perPage,false);
			                			}
			                		}
			                	return listModel;
			                }

			                @Override
			                public boolean isNotice() {
				                return false;
			                }

			                @Override
			                public boolean isSound() {
				                return false;
			                }
		                };
	}

	/**
	 * Reloads only the comment list. The employee list is refreshed through the EvaluateEvent
	 * handler instead.
	 */
	public void refreshData() {
		listView.startLoadMore();
	}

	/**
	 * Does not trigger a load. The new shop is used from the next doLoad, for example after
	 * refreshData.
	 */
	public void setSelectedShop(Shop shop) {
		this.selectedShop = shop;
	}


	private void setListener(){
		  linearLayout.setOnClickListener(this);
		  radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Maps the checked button to a star filter. An unknown id leaves type as it
					// was but still reloads.
					switch (checkedId) {
					case R.id.radio_all:
						type=TYPE_ALL;
						break;
					case R.id.radio_one:
						type=TYPE_ONE_STAR;
						break;
					case R.id.radio_two:
						type=TYPE_TWO_STAR;
						break;
					case R.id.radio_three:
						type=TYPE_THREE_STAR;
						break;
					case R.id.radio_four:
						type=TYPE_FOUR_STAR;
						break;
					case R.id.radio_five:
						type=TYPE_FIVE_STAR;
						break;

					default:
						break;
					}
					// Resets the pager to page 1 so the new filter starts from the first page
					// instead of continuing the old paging.
					if(pagedListListener!=null){
						pagedListListener.setCurPage(1);
					}
					listView.startLoadMore();
				}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type_title:

			// Overrides the String[] form of setData to wrap each title as a CustomerObject whose
			// value is its position as text. It then hands the list to the two-argument setData
			// with index, so the last choice is preselected.
			PWWheelList pwWheelList = new PWWheelList(getActivity()) {

				@Override
				public PWWheelList setData(String[] array) {

					List<CustomerObject> list = new ArrayList<>();
					for (int i = 0; i < array.length; i++) {
						list.add(new CustomerObject(array[i], String.valueOf(i)));
					}

					return super.setData(list, index);
				}
			};

			pwWheelList.setData(typeTitle);
			pwWheelList.show(v);

			pwWheelList.setOnOKListener(new OnEventListener<Integer>() {

				@Override
				public void onEvent(View v, EventAction<Integer> action) {
					// obj is the chosen position in typeTitle. Choosing 1 hides the star filter
					// row and shows the employee list. Any other choice shows the row and hides
					// the employee list. listView's own visibility is not changed here.
					Integer obj = action.obj;
					title.setText(typeTitle[obj]);
					index = obj;

					if (index == 1) {
						radioLine.setVisibility(View.GONE);
						evaluateBeautList.setVisibility(View.VISIBLE);
					}else{
						radioLine.setVisibility(View.VISIBLE);
						evaluateBeautList.setVisibility(View.GONE);
					}
					
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Binds one SingleBeauticianComments per row of the comment list, using the
	 * evaluation_detail_item layout.
	 */
	private class MyShopAdapter extends
	BaseArrayAdapter<SingleBeauticianComments, MyShopAdapter.ViewHolder> {

		public MyShopAdapter(Context context) {
			super(context, R.layout.evaluation_detail_item);
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder holder) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) view.findViewById(R.id.evaluation_detail_item_image_view);
			viewHolder.name = (TextView) view.findViewById(R.id.evaluation_detail_item_customer_name);
			viewHolder.commentDesc =
	                        (TextView) view.findViewById(R.id.evaluation_detail_item_content_text_view);
			viewHolder.projectName =
	                        (TextView) view.findViewById(R.id.evaluation_detail_item_product_name_text_view);
			viewHolder.commentTime =
	                        (TextView) view.findViewById(R.id.evaluation_detail_item_date_text_view);
			viewHolder.ratingBar =
	                        (RatingBar) view.findViewById(R.id.evaluation_detail_item_rating_bar);
			viewHolder.beautyName =
	                        (TextView) view.findViewById(R.id.evaluation_detail_item_content_relative_beauty);
			
			viewHolder.shopName =
					(TextView) view.findViewById(R.id.item_evaluation_shop_name_tv);
			viewHolder.evaluation_tags =(TagFlowLayout) view.findViewById(R.id.evaluation_tags);
			return viewHolder;
		}

		@Override
		protected View initView(int index, ViewHolder holder, SingleBeauticianComments item,
		                View view, ViewGroup parent) {
			String avatar = item.getAvatar();
			// The avatar is loaded at the width of aq's view, with tip_avatar shown as a fallback.
			aq.id(holder.avatar).image(avatar, false, true,
			                aq.getView().getWidth(), R.drawable.tip_avatar);

			int avgRank = item.getAvgRank();
			// The bar allows half steps, but avgRank is an int, so only whole-star ratings are
			// ever shown.
			holder.ratingBar.setStepSize((float) 0.5);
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
			// Both branches set visibility explicitly, so a row view bound again for a different
			// item does not keep a stale hidden or shown state.
			if (Strings.isNull(comments)) {
				holder.commentDesc.setVisibility(View.GONE);
			} else {
				holder.commentDesc.setVisibility(View.VISIBLE);
				holder.commentDesc.setText(comments);
			}

			//标签
			List<String> data = new ArrayList<>();
			TagAdapter<String> tagAdap = new TagAdapter<String>(data){
				@Override
				public View getView(FlowLayout parent, int position,
						String tag) {
					// Each tag is inflated from item_tag_nurse with orange text, the evaluation
					// tag background and padding given in pixels.
					TextView teTxtView = (TextView) View.inflate(getActivity(), R.layout.item_tag_nurse, null);
					teTxtView.setText(tag);
					teTxtView.setTextColor(Color.parseColor("#f59939"));
					teTxtView.setBackgroundResource(R.drawable.shape_tag_evaluation);
					teTxtView.setPadding(10, 2, 10, 2);
					return teTxtView;
				}
			};
			holder.evaluation_tags.setAdapter(tagAdap);
			if(item.getTagList()!=null){
				tagAdap.setData(item.getTagList());
				tagAdap.notifyDataChanged();
			}
			return view;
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
				
				public TagFlowLayout evaluation_tags;
				
		}

	}
	
	/**
	 * Binds one CustomerComment per employee row, using the evaluation_list_item layout.
	 */
	private class EvaluateMyAdapter extends
	BaseArrayAdapter<CustomerComment, EvaluateMyAdapter.ViewHolder> {

		public EvaluateMyAdapter(Context context) {
			super(context, R.layout.evaluation_list_item);
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder holder) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.avatar =
	                        (ImageView) view.findViewById(R.id.evaluation_list_item_image_view);
			viewHolder.name =
	                        (TextView) view.findViewById(R.id.evaluation_list_item_employee_name_text_view);
			viewHolder.ratingBar =
	                        (RatingBar) view.findViewById(R.id.evaluation_list_item_account_rating_bar);
			viewHolder.serviceTimes =
	                        (TextView) view.findViewById(R.id.evaluation_list_item_service_count_text_view);
			viewHolder.praiseRate =
	                        (TextView) view.findViewById(R.id.evaluation_beautician_praise_rate_tv);
			
			return viewHolder;
		}

		@Override
		protected View initView(int index, ViewHolder holder, CustomerComment item,
		                View view, ViewGroup parent) {
			 // Uses the small avatar form from Strings.getSmallAvatar, with the manager01 raw
			 // resource shown as a fallback.
			 String avatar =
                     Strings.getSmallAvatar(item.getAvatar());
			 aq.id(holder.avatar).image(avatar, false, true,
                     aq.getView().getWidth(), R.raw.manager01);
			 holder.name.setText(Strings.text(item.getName()));
			 holder.ratingBar.setStepSize((float) 0.5);
			 // The half-step bar shows the employee's average rank.
			 holder.ratingBar.setRating(item.getAvgRank());
			 // Service count and comment count both get the "次" suffix. The praiseRate view shows
			 // the comment count, not a rate.
			 holder.serviceTimes.setText(item.getServiceSum() + "次");
			 holder.praiseRate.setText(item.getCommentSum() + "次");

			return view;
		}

		public final class ViewHolder {

				public ImageView avatar;

				public TextView name;

				public RatingBar ratingBar;

				public TextView serviceTimes;

				public TextView praiseRate;

				public TextView shopName;

		}
	}
}
