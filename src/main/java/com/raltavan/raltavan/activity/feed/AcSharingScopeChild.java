/*
 * Lets the user choose which members of one shop a feed is shared with, then hands that choice
 * back to the calling screen. The caller passes a shop name and code, a list position, a map of
 * earlier choices keyed by shop code, and an "all" flag. Once the member list loads, setData
 * restores the earlier choice. Taps on single items or on the "all" row then keep each item's
 * isTrue flag and the iv_all icon in step. is_all_click and list are the shared state that every
 * handler reads and rewrites. Confirming packs the chosen members into a Feed.ShareRange.Shop and
 * returns it with RESULT_OK.
 */
package com.raltavan.raltavan.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.SharingChildClickAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.SharingChildModel;
import com.raltavan.raltavan.service.SharingRangChildeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.SetViewValueUtile;
import com.merchant.raltavan.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcSharingScopeChild extends BaseAc implements View.OnClickListener {
	private List<SharingChildModel> list;
	private boolean is_all_click = true;// 跳转后是否点击全部家人
	private SharingChildClickAdapter mClickAdapter;
	/**
	 * The caller's row position, read from the "postion" extra and echoed back unchanged in the
	 * result.
	 */
	int pos=0;
	private String code = "";// 店长传过来的参数
	private String name = "";
	private TextView tv_all_name;// 全部家人
	private  boolean isb=true;
	/**
	 * Earlier choices per shop code, read from the "shu" extra; setData looks up the entry whose
	 * key equals code.
	 */
	private HashMap<String, Feed.ShareRange.Shop> mMapCode;
	/**
	 * Replaced in setData by the map entry that matches code.
	 */
	private Feed.ShareRange.Shop mShop= new Feed.ShareRange.Shop();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.sharing_scope_child_layout);
		Bundle mb = getIntent().getExtras();
		if (mb != null) {
			name = mb.getString("name");
			setTitle(name);
			pos = mb.getInt("postion");
			mMapCode =(HashMap<String, Feed.ShareRange.Shop>) mb.getSerializable("shu");
			code = mb.getString("code");
			isb=mb.getBoolean("isb");
			// The caller's flag is only the starting value; setData may overwrite it once the list
			// arrives.
			is_all_click=isb;
		}
		// Loading starts before any list view is wired up; initView runs only if the callback
		// receives a non-null list.
		getDataInfo(Local.getUser().getClerkCode(), code);
		setRightText("确认");
		LinearLayout ly = (LinearLayout) aq.id(R.id.ly).getView();
		ly.setFocusable(true);
		ly.setFocusableInTouchMode(true);
		ly.requestFocus();
	}

	private void initClickListView() {
		mClickAdapter = new SharingChildClickAdapter(this);
		aq.id(R.id.click_listview).adapter(mClickAdapter);
		mClickAdapter.setData(list);
		mClickAdapter
				.setChangeItemImageClickListener(new SharingChildClickAdapter.ChangeItemImageClickListener() {
					@Override
					public void itemImage(final int position) {
						// The helper changes the tapped item according to its current isTrue value
						// before the adjustment below.
						list = SetViewValueUtile.setDianChangeListItem(list,
								position, list.get(position).isTrue());
						// Net effect of these branches: an item whose isSelected is true always
						// ends with isTrue true, and any other item keeps the value the helper
						// gave it.
						if (list.get(position).isTrue() == true) {
							if (list.get(position).isSelected()) {
								list.get(position).setTrue(
										list.get(position).isSelected());
							} else {
								list.get(position).setTrue(true);
							}
						} else {
							if (list.get(position).isSelected()) {
								list.get(position).setTrue(true);
							} else {
								list.get(position).setTrue(false);
							}
						}
						mClickAdapter.setData(list);
						// The "all" flag is recomputed from the list, then isClickImageView
						// redraws iv_all and returns the flag that is stored.
						is_all_click = SetViewValueUtile
								.ListDataDianChangeImage(list,
										list.get(position).isTrue());
						is_all_click=SetViewValueUtile.isClickImageView(aq,	is_all_click,R.id.iv_all);
					}
				});
	}

	/**
	 * 初始化view
	 */
	private void initView(List<SharingChildModel> m) {
		// list briefly holds the raw server list; setData then replaces it with the restored
		// selection.
		this.list = m;
		aq.id(R.id.ly).clicked(this);
		tv_all_name = (TextView) findViewById(R.id.tv_all_name);
		tv_all_name.setText("全部家人");
		// Both branches make the same call, so the restored state depends on mMapCode, code and
		// the current is_all_click.
		if(is_all_click==true){
			
			setData(mMapCode,m);
		}else{
			setData(mMapCode,m);
		}
		// Selected members are forced back on only when the signed-in user's own shop code equals
		// code; for a null, empty or different shop code the list stays as setData built it.
		if (Local.getUser().getShopCode() == null|| Local.getUser().getShopCode().equals("")
				|| !Local.getUser().getShopCode().equals(code)) {
		} else {
			if (Local.getUser().getShopCode().equals(code)) {
				setListInfo(list, code);
			}
		}
		initClickListView();
	}

	/**
	 * 固定家人的选中和未选中
	 */
	private List<SharingChildModel> setListInfo(List<SharingChildModel> list, String code) {
		// The list is changed in place: each item with isSelected true gets isTrue true, and the
		// other items are left as they are.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelected()) {
				list.get(i).setTrue(list.get(i).isSelected());
			}
		}
		
		return list;
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		Intent mIntent =new Intent();
		// list stays null until loading succeeds; in that case the screen closes without setting a
		// result.
		if(list!=null){
			// A local Shop is built here; the mShop field is not touched.
			Feed.ShareRange.Shop mShop = new Feed.ShareRange.Shop();
			mShop.setShopName(name);
			mShop.setShopCode(code);
			if(is_all_click){
				mIntent.putExtra("isb", is_all_click);
				mShop.setAllCode(true);
			}else{
				mShop.setAllCode(false);
				mIntent.putExtra("isb", is_all_click);
			}
			// The clerk count is the size of the returned list; for example, three chosen members
			// give a clerkCount of 3.
			List<Feed.ShareRange.Shop.Clerk> stringList=SetViewValueUtile.getClickDianListCode(list);
			mShop.setClerkList(stringList);
			mShop.setClerkCount(stringList.size());
			mIntent.putExtra("shop",mShop);
			mIntent.putExtra("postion", pos);
			setResult(RESULT_OK,mIntent);
			onBackPressed();
			finish();
		}else{
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly:// 点击事件
			// Tapping the "all" row flips the flag. For example, true leads to
			// isClickImageView(false), which turns the icon off, and then every item is set off;
			// for the user's own shop, selected members are switched back on below.
			if (is_all_click) { // 全部家人被点击
				is_all_click = SetViewValueUtile
						.isClickImageView(aq, false, R.id.iv_all);
				list = SetViewValueUtile.setAllDianChangeListItem(is_all_click,	list);
			} else {
				is_all_click = SetViewValueUtile.isClickImageView(aq, true,R.id.iv_all);
				list = SetViewValueUtile.setAllDianChangeListItem(is_all_click,	list);
			}
			if (Local.getUser().getShopCode() == null|| Local.getUser().getShopCode().equals("")
					|| !Local.getUser().getShopCode().equals(code)) {
			} else {
				if (Local.getUser().getShopCode().equals(code)) {
					setListInfo(list, code);
				}
			}
			mClickAdapter.setData(list);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取列表信息
	 */
	private void getDataInfo(final String clerkCode, final String shopCode) {
		// The service call runs in action() and its result is delivered to callback. A code of 0
		// with a non-null list shows the row and builds the views; a null list hides the row and
		// shows an empty-result toast; any other code only shows the toast.
		aq.action(new Action<BaseListModel<SharingChildModel>>() {

			@Override
			public BaseListModel<SharingChildModel> action() {
				return SharingRangChildeService.getInstance().getInfo(clerkCode,shopCode);
			}

			@Override
			public void callback(int code, String url, BaseListModel<SharingChildModel> object, AjaxStatus status) {
				if (code == 0) {
					if (object.getLists()!=null) {
						aq.id(R.id.ly).visible();
						initView(object.getLists());
					} else {
						aq.id(R.id.ly).gone();
						UIUtils.showToast(AcSharingScopeChild.this, "查询为空");
					}
				} else {
					UIUtils.showToast(AcSharingScopeChild.this, "查询为空");
				}

			}
		});
	}
	
	/**
	 * With a non-empty map, entries are visited in HashMap order. Each entry that does not match
	 * code resets the icon and all items of m to off. The matching entry then decides the result:
	 * allCode true turns everything on and returns; otherwise clerks are marked from its clerk
	 * list and the "all" flag comes from allListData. If no key matches, everything ends off. With
	 * an empty map, the current is_all_click (the caller's flag) is applied to every item.
	 */
	private  void setData(HashMap<String, Feed.ShareRange.Shop> mMapCode,List<SharingChildModel> m){
		if(mMapCode.size()>0){
			for(Map.Entry<String, Feed.ShareRange.Shop> map:mMapCode.entrySet()){
				//向下取值
				if(code.equals(map.getKey())){
					 mShop=map.getValue();
					if(mShop.isAllCode()){
					is_all_click = SetViewValueUtile.isClickImageView(aq, mShop.isAllCode(), R.id.iv_all);
					list = SetViewValueUtile.setAllDianChangeListItem(mShop.isAllCode(),m);
					return;
					}else{
						list=SetViewValueUtile.changeChildListItem(m, mShop.getClerkList());
						is_all_click=SetViewValueUtile.allListData(list);
						is_all_click=SetViewValueUtile.isClickImageView(aq,	is_all_click,R.id.iv_all);
					}
					break;
				}else{
					is_all_click = SetViewValueUtile
							.isClickImageView(aq, false, R.id.iv_all);
					list = SetViewValueUtile.setAllDianChangeListItem(is_all_click,	m);
				}
				
			}
		}else{
			is_all_click=SetViewValueUtile.isClickImageView(aq,	is_all_click,R.id.iv_all);
			list = SetViewValueUtile.setAllDianChangeListItem(is_all_click,	m);
		}
	}
}
