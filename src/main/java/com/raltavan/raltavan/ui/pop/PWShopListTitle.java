/*
 * Shows a dropdown list of shops under an anchor TextView and reports the tapped position. The
 * constructor starts a background load from ShopService. When that succeeds, shops is refilled
 * with an optional header entry, the loaded shops and an optional footer entry, and okListener
 * gets position 0. show builds the adapter over that list, swaps the anchor's right-hand icon,
 * caps the height and places the popup; a tap records the row, reports it and dismisses. With a
 * header present, every position is one higher than the shop's index in the service result.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.entity.CustomerObject;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class PWShopListTitle extends MenuPopup {

	/**
	 * The anchor text view; its right-hand image switches between shownImgId and normalImgId.
	 */
	private TextView textView;
	private BaseAdapter menuAdapter;
	private List<Shop> shops = new ArrayList<Shop>();
	/**
	 * The last tapped row, drawn in the highlight colour; it is 0 until a tap, so the first row
	 * starts highlighted.
	 */
	private int mPosition;
	private ListView mListView;
	private AQ aq;
	/**
	 * Text for an extra first row and an extra last row; empty text adds no row.
	 */
	private String header;
	private String footer;
	private int normalImgId;
	private int shownImgId;
	/**
	 * Receives EventAction type 1 with a row position: 0 after the load and the tapped row after
	 * each click.
	 */
	protected OnEventListener<Integer> okListener;

	public PWShopListTitle(Context c, TextView tv, String header, String footer) {
		// The load starts inside this(c), before header and footer are assigned; doAction reads
		// them only when its callback runs.
		this(c);
		this.header = header;
		this.footer = footer;
		this.textView = tv;
	}
	/**
	 * This form sets no header or footer text, and the anchor starts with the normal icon.
	 */
	public PWShopListTitle(Context c, TextView tv, int normalImgId, int shownImgId) {
		this(c);
		this.textView = tv;
		this.normalImgId = normalImgId;
		this.shownImgId = shownImgId;
		UIUtils.setRightImg(this.textView, normalImgId);
	}

	public PWShopListTitle(Context c) {
		super(c, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Local.getWidthPx() / 2);
		mListView = this.getListView();
		aq = new AQ(c);
		doAction();
	}

	public PWShopListTitle setOnOKListener(OnEventListener<Integer> okListener) {
		this.okListener = okListener;
		return this;
	}

	public List<Shop> getShops () {
		return shops;
	}

	/**
	 * Returns non-null only when header text is non-empty; doAction uses only that null check.
	 */
	private CustomerObject addHeader() {
		CustomerObject header = null;
		if (!Strings.isNull(this.header)) {
			header = new CustomerObject();
			header.setData(this.header);
		}
		return header;
	}

	private CustomerObject addHFooter() {
		CustomerObject footer = null;
		if (!Strings.isNull(this.footer)) {
			footer = new CustomerObject();
			footer.setData(this.footer);
		}
		return footer;
	}

	public void doAction() {

		aq.action(new Action<BaseListModel<Shop>>() {
			@Override
			public BaseListModel<Shop> action() {
				return ShopService.getInstance().findAllList();
			}

			@Override
			public void callback(int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
				if (code == 0 && object != null) {

					// Keeps the list object from the service; it is cleared and refilled in place
					// below.
					shops = object.getLists();

					// Header and footer rows are added only when the service returned at least one
					// shop.
					if (shops.size() > 0) {
						List<Shop> newCusts = new ArrayList<Shop>();
						if (addHeader() != null) {
							Shop c = new Shop();
							c.setName(header);
							newCusts.add(c);
						}
						for (Shop shop : shops) {
							newCusts.add(shop);
						}
						if (addHFooter() != null) {
							Shop c = new Shop();
							c.setName(footer);
							// This fixed code marks the footer row; the header row gets no code.
							c.setCode("footerCode");
							newCusts.add(c);
						}

						shops.clear();
						shops.addAll(newCusts);
					}

					// Fires on every successful load, even with an empty list, but only if
					// okListener is set by then.
					if (okListener != null) {
						EventAction<Integer> action = new EventAction<Integer>();
						action.type = 1;
						action.obj = 0;
						okListener.onEvent(null, action);
					}
				}
			}

		});
	}

	@Override
	public void show(View parent) {

		// A new adapter is built on each show, over the current shops list.
		menuAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				Shop shop = shops.get(position);

				View view = LayoutInflater.from(mContext).inflate(R.layout.menu_item, null);

				TextView mMenuName = (TextView) view.findViewById(R.id.menu_name);
				mMenuName.setText(shop.getName());

				// 当点击项等于当前项时字体的颜色变化
				if (position == mPosition) {
					mMenuName.setTextColor(mContext.getResources().getColor(R.color.all_color));
				} else {
					mMenuName.setTextColor(mContext.getResources().getColor(com.app.imcs.R.color.white));

				}

				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));

				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return shops.get(position);
			}

			@Override
			public int getCount() {
				return shops.size();
			}
		};

		setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_black_pop));

		parent.getLocationOnScreen(mLocation);
		UIUtils.setRightImg(textView, shownImgId);

		mListView.measure(0, 0);
		mListView.setAdapter(menuAdapter);
		onSetItemClicked();

		// Caps the popup at half the screen height when rows of 20dp each would exceed it; for
		// example, 30 rows at 60 px each need 1800 px, more than 960 on a 1920 px screen, so the
		// height becomes 960.
		int count = shops.size();
		if (Local.dip2px(20) * count > Local.getHeightPx() / 2) {
			setHeight(Local.getHeightPx() / 2);
		}

		// A zero-width rect under the anchor; only its bottom edge is used, as the y offset below.
		mRect.set(mLocation[0], mLocation[1], mLocation[0], mLocation[1] + parent.getHeight());

		// location selects the x offset: a quarter of the screen width for 0, the full width for
		// 2, and 10 px for any other value.
		if (location == 0) {
			showAtLocation(parent, popupGravity, mScreenWidth / 4, mRect.bottom);
		} else if (location == 2) {
			showAtLocation(parent, popupGravity, mScreenWidth, mRect.bottom);
		} else {
			showAtLocation(parent, popupGravity, 10, mRect.bottom);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		UIUtils.setRightImg(textView, normalImgId);
	}

	private void onSetItemClicked() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Stored before the refresh below, so the tapped row is drawn highlighted the next
				// time the list shows.
				mPosition = position;

				if (okListener != null) {
					EventAction<Integer> action = new EventAction<Integer>();
					action.type = 1;
					action.obj = position;
					okListener.onEvent(null, action);
				}

				// adapter刷新
				menuAdapter.notifyDataSetChanged();

				dismiss();

			}
		});

	}
}
