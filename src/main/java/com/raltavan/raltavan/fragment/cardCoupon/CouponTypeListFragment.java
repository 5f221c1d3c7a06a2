/*
 * Shows a paged list of red-packet coupons filtered by the single type string given to
 * newInstance, and turns adapter button clicks into page navigation or a status change. Loading is
 * lazy: the pull listener starts only once both views are built (isPrepared) and the fragment is
 * visible to the user (isVisible), so initViews and setUserVisibleHint each check both flags and
 * whichever runs last starts the load. Ending a coupon first asks for confirmation, then sends an
 * update through CouponService and on success asks the hosting CouponTypeListActivity to reload.
 */
package com.raltavan.raltavan.fragment.cardCoupon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.coupontype.CouponTypeFormActivity;
import com.raltavan.raltavan.activity.coupontype.CouponTypeListActivity;
import com.raltavan.raltavan.activity.coupontype.CouponTypeReceiveListActivity;
import com.raltavan.raltavan.adapter.CouponTypeListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.service.CouponService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmOrCancel;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包列表fragment
 */
public class CouponTypeListFragment extends BaseFragment implements CouponTypeListAdapter.OnClickedListener {
	private static final String LIST = "list";

	private static final String ISUPDATE = "isUpdate";

	/**
	 * Empty until onCreate replaces it with the one-element list from the arguments; it is then
	 * passed whole to findCouponList as a filter.
	 */
	private List<String> list = new ArrayList<String>() ;

	private MyOnPullListener<Coupon> pullListener;

	private CouponTypeListAdapter adapter;

	private ListView listView;

	/** 是否为进入更新*/
	private Boolean isUpdate;
	/** 是否可见*/
	private boolean isVisible;
	/** 是否已经准备完成*/
	private boolean isPrepared;


	/**
	 * Needs initViews to have run, because pullListener is only created there.
	 */
	public void refreshData(){
		pullListener.startLoad();
	}

	/**
	 * 新建一个CouponTypeListFragment 用于 红包管理
	 * 
	 * @param isUpdate
	 * @param type
	 * @return
	 */
	public static CouponTypeListFragment newInstance(boolean isUpdate, String type) {
		CouponTypeListFragment fragment = new CouponTypeListFragment();

		Bundle args = new Bundle();
		// Stored in the arguments Bundle so onCreate can read the values back when the system
		// recreates the fragment.
		args.putBoolean(ISUPDATE, isUpdate);
		ArrayList<String> list = new ArrayList<>();
		list.add(type);
		args.putStringArrayList(LIST, list);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        	// getBoolean returns false when the key is absent.
        	isUpdate = getArguments().getBoolean(ISUPDATE);
            list = getArguments().getStringArrayList(LIST);
        }
    }

	@Override
	public int initInflateView() {
		return R.layout.refresh_list_view;
	}
	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		adapter = new CouponTypeListAdapter(getActivity());
		adapter.setIntoType(isUpdate);
		adapter.setOnClickedListener(this);

		listView = aq.id(R.id.share_group_list).getListView();
		listView.setAdapter(adapter);

		initMyOnPullListener();
		
		// Example: if setUserVisibleHint(true) came before the views existed, isVisible is already
		// true and the load starts here; otherwise it waits for the visibility callback.
		isPrepared = true;
		if(isPrepared&&isVisible){
			pullListener.startLoad();
		}
		
		return v;
	}
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // The isPrepared check keeps this from touching pullListener before initViews has created
        // it; each later switch to visible starts a fresh load.
        if(isPrepared&&isVisible){
        	pullListener.startLoad();
        }
    }

	private void initMyOnPullListener() {
		pullListener = new MyOnPullListener<Coupon>(aq, adapter, true) {

			@Override
			protected BaseListModel<Coupon> doLoad(int curPage, int perPage) {
				// curPage comes from the pull listener; CouponType.TYPE_HONGBAO fills both type
				// arguments, and the list from the arguments is passed along with them.
				return CouponService.getInstance().findCouponList(curPage, CouponType.TYPE_HONGBAO, CouponType.TYPE_HONGBAO, CouponTypeListFragment.this.list) ;
			}
		};
	}

	@Override
	public void clicked(CouponTypeListAdapter.ClickedType clickedType, final Coupon coupon) {
		Bundle bundle = new Bundle();
		switch(clickedType){
		case UPDATE:
			// UPDATE sends type 102 and request code 1; END below sends the same coupon and
			// request code without a type.
			bundle.putSerializable("coupon", coupon);
			bundle.putInt("type", 102);
			GoPageUtil.goPage(getActivity(), CouponTypeFormActivity.class, bundle, 1);
			UIUtils.anim2Left((Activity)aq.getContext());
			break;
		case DETAIL_LIST:
			bundle.putInt("type", 1);
			bundle.putSerializable("coupon", coupon);
			GoPageUtil.goPage(getActivity(), CouponTypeReceiveListActivity.class, bundle);
			UIUtils.anim2Left(getActivity());
			break;
		//提前结束
		case FINISH:
			// The confirm popup's listener calls doFinishCoupon without looking at the action it
			// receives.
			new PWConfirmOrCancel(getActivity()).setOnEventListener(new OnEventListener() {
				@Override
				public void onEvent(View v, EventAction action) {
					doFinishCoupon(coupon);	
				}
			}).show();
			break;
		case END:
			bundle.putSerializable("coupon", coupon);
			GoPageUtil.goPage((Activity)aq.getContext(), CouponTypeFormActivity.class, bundle, 1);
			UIUtils.anim2Left((Activity)aq.getContext());
			break;
		default:
			//do nothing
		}
	}

	/**
	 * 结束红包
	 * @param coupon
	 */
	private void doFinishCoupon(final Coupon coupon) {
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				// The status is set on the coupon object itself before the request, so that object
				// keeps STATUS_DELIVER_END even when the update fails.
				coupon.setStatus(CouponType.STATUS_DELIVER_END);
				return CouponService.getInstance().updateCoupon(coupon);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				// Only code 0 triggers a reload; any other code is ignored, and the cast requires
				// the host to be a CouponTypeListActivity.
				if(code == 0){
					//调用Activity里面的refresh
					((CouponTypeListActivity)getActivity()).refreshData();
				}
			}
		});		
	}

	/**
	 * 加载红包详情
	 * @param coupon
	 */
	private void doLoadShops(Coupon coupon){
		Bundle bundle = new Bundle();
		UIUtils.showLoading(this.getActivity(), "");
		// Example: company C1, coupon code K9 and clerk E2 give
		// ?companyCode=C1&cardBrandCode=K9&clerkCode=E2; the values are concatenated without URL
		// encoding.
		String url = "?companyCode=" + Local.getUser().getCompanyCode() + "&cardBrandCode=" + coupon.getCode() + "&clerkCode=" + Local.getUser().getClerkCode();
		bundle.putString("url", Strings.ToBeDemonstrationH5New(Config.REDBAG_PATH + url));
		bundle.putInt("type", 101);
		bundle.putString("title", "红包详情");
		GoPageUtil.goPage(this.getActivity(), AcWebView.class, bundle);
		UIUtils.anim2Left(this.getActivity());
	}
}
