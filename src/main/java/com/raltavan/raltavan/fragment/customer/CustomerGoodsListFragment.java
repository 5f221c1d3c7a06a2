/*
 * Shows a paged list of the goods records of one customer, who comes in as the Serializable
 * "customer" argument. initViews wires a PagedListListener to the XListView and MyAdapter, then
 * asks the list to start loading; the listener calls doLoad for each page, and doLoad queries
 * ProductService by the customer's code. Tapping a row opens the trade detail screen, but only for
 * rows whose status is "REFUND". MyAdapter binds each Goods to a row cell and sets the gift and
 * refund markers.
 */
package com.raltavan.raltavan.fragment.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.activity.trade.AcTradeDetail;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Goods;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class CustomerGoodsListFragment extends BaseFragment {

	private XListView listView = null;
	private MyAdapter adapter;
	private PagedListListener<Goods> listener;
	private Customer customer = null;

	@Override
	public int initInflateView() {
		return R.layout.common_xlistview;
	}

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		aq.id(R.id.common_xlistview_title).gone();

		Bundle bundle = getArguments();
		if (bundle != null) {
			// The customer's code read here is what doLoad sends with every page request.
			customer = (Customer) bundle.getSerializable("customer");
		}
		listView = (XListView) v.findViewById(R.id.common_xlistview);
		this.adapter = new MyAdapter(this.getActivity());
		// The listener owns paging: it picks curPage and perPage, calls doLoad, and feeds the
		// returned BaseListModel into the adapter it was given.
		this.listener = new PagedListListener<Goods>(aq, listView, adapter) {
			@Override
			protected BaseListModel<Goods> doLoad(int curPage, int perPage) {
				return ProductService.getInstance().findProductList(curPage,
						perPage, customer.getCode());
			}

		};

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Goods item = (Goods) adapterView.getItemAtPosition(position);
				// Only refunded rows navigate. The goods code and meta type go to AcTradeDetail as
				// "code" and "type", and taps on other rows do nothing.
				if (item.getStatus().equals("REFUND")) {
					Bundle b = new Bundle();
					b.putString("code", item.getCode());
					b.putString("type", item.getGoodsMetaType());
					GoPageUtil.goPage(getActivity(), AcTradeDetail.class, b);
				}
			}
		});
		doAction();
		return v;
	}

	/**
	 * Called once from initViews to trigger the first page load through the list view.
	 */
	private void doAction() {
		listView.startLoadMore();
	}

	public class MyAdapter extends BaseArrayAdapter<Goods, MyAdapter.ViewHolder> {

		public MyAdapter(Context context) {
			super(context, R.layout.item_goods_list_cell);
		}

		@Override
		protected View initView(int position, ViewHolder holder, Goods item,
				View convertView, ViewGroup parent) {
			// Despite its name, timeText shows the quantity, while dateText shows the creation
			// date.
			holder.timeText.setText(Strings.text(item.getQuantity()));
			holder.dateText.setText(Strings.textDate(item.getCreatedAt()));
			holder.moneyText.setText(Strings.textMoneyByYuan(item.getAmount()));
			holder.productNameText.setText(Strings.text(item.getGoodsNameR()));
			// Maps the meta type to a label: "SERVICE" gives the first label and "PRODUCT" the
			// second. A null or any other value leaves the label as the empty string.
			String name = "";
			if (item.getGoodsMetaType() != null
					&& item.getGoodsMetaType().equals("SERVICE"))
				name = "单次消费";
			else if (item.getGoodsMetaType() != null
					&& item.getGoodsMetaType().equals("PRODUCT"))
				name = "客装产品";
			holder.TypeNameText.setText(name);
			// The void text marks gift items and is hidden for every other item.
			if (item.isGift()) {
				holder.voidText.setVisibility(View.VISIBLE);
			} else {
				holder.voidText.setVisibility(View.GONE);
			}
			// Refunded rows show the right arrow plus exactly one image: giftsVoidImg for gifts
			// and GoodsImg otherwise. Other rows hide all three. Each branch sets every image, so
			// no visibility is left over from whatever the row view showed before.
			if (item.getStatus().equals("REFUND")) {
				if (item.isGift()) {
					holder.giftsVoidImg.setVisibility(View.VISIBLE);
					holder.GoodsImg.setVisibility(View.GONE);
				} else {
					holder.giftsVoidImg.setVisibility(View.GONE);
					holder.GoodsImg.setVisibility(View.VISIBLE);
				}
				holder.rightImg.setVisibility(View.VISIBLE);
			} else {
				holder.GoodsImg.setVisibility(View.GONE);
				holder.giftsVoidImg.setVisibility(View.GONE);
				holder.rightImg.setVisibility(View.GONE);
			}

			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			// Builds a fresh holder by looking up each child of the cell once; the holder passed
			// in is not used. initView then reads these fields.
			ViewHolder h = new ViewHolder();
			h.timeText = (TextView) convertView
					.findViewById(R.id.item_time_text_view);
			h.moneyText = (TextView) convertView
					.findViewById(R.id.item_price_text_view);
			h.dateText = (TextView) convertView
					.findViewById(R.id.item_date_text_view);
			h.productNameText = (TextView) convertView
					.findViewById(R.id.item_goods_name_text_view);
			h.TypeNameText = (TextView) convertView
					.findViewById(R.id.item_type_name_text_view);
			h.voidText = (TextView) convertView
					.findViewById(R.id.item_goods_list_type_text_view);
			h.GoodsImg = (ImageView) convertView
					.findViewById(R.id.item_over_goods_image_view);
			h.giftsVoidImg = (ImageView) convertView
					.findViewById(R.id.item_void_goods_image_view);
			h.rightImg = (ImageView) convertView
					.findViewById(R.id.right_cell_img);
			return h;
		}

		public final class ViewHolder {
			public TextView timeText, moneyText, dateText, productNameText,
					TypeNameText, voidText;

			public ImageView GoodsImg, giftsVoidImg, rightImg;

		}
	}

}
