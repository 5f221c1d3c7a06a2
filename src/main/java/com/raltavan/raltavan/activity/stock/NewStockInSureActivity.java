/*
 * Shows the SKUs chosen for a stock-in as an editable list, where each row's quantity, unit cost
 * and stock date can be changed before confirming. The list arrives in the launching intent as
 * JSON, is sorted by product name and kept in productSkus, which the adapter, the delete listener
 * and the text watchers all read and change in place. The "more" and scan buttons send the current
 * list to a picker screen with request code 111, and onActivityResult replaces the list with what
 * comes back. Confirming returns RESULT_OK to the caller and opens the success screen with the
 * type and inventory code. When inOrOutType is 2, the order number, order count and remark fields
 * switch the quantity labels between purchase and return wording.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.gson.reflect.TypeToken;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.LListView;
import com.raltavan.raltavan.component.RoundImageView;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.ui.ToastUtils;
import com.raltavan.raltavan.util.ImageLoader;
import com.raltavan.raltavan.util.IntentUtils;
import com.raltavan.raltavan.util.StringFormatter;
import com.raltavan.raltavan.util.json.JsonUtils;
import com.merchant.raltavan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewStockInSureActivity extends BaseAc implements OnClickListener {

	// 列表
	private LListView stockListView;

	// 适配
	private SkuAdapter adapter;
	// 入库或出库类型
	private int inOrOutType;
	//扫码得到的值
	List<ProductSku> productSkus = new ArrayList<ProductSku>();
	InputMethodManager inputMethodManager;
	// 绑定行数据时为true，此时数量和成本输入框的文字变化不写回商品
	private boolean binding;
	private StockInfo stockInfo;
	private Shop shop;

	private User employee;
	/**
	 * 从intent中读取数据
	 */
	private void readIntentExtras() {
		// 获取库存采购类型
		Bundle extras = getIntent().getExtras();
		// getExtras() must not be null here, and a missing inOrOutType key reads as 0, which never
		// takes the type-2 label path. The data extra is a JSON string, and the TypeToken passes
		// the full List<ProductSku> type so the parser builds ProductSku elements.
		inOrOutType = extras.getInt("inOrOutType");
		shop = (Shop) getIntent().getSerializableExtra("shop");
		stockInfo = (StockInfo) getIntent().getSerializableExtra("stockInfo");
		employee = (User) getIntent().getSerializableExtra("employee");
		// 获取列表传递过来的集合
		 productSkus = (List<ProductSku>) JsonUtils.fromJson(
				 (String) getIntent().getExtras().get("data"),
				new TypeToken<List<ProductSku>>() {
				}.getType());
		// 集合排序
		sortProductSkus();
	}
	/**
	 * 集合排序,按照产品分组
	 */
	private void sortProductSkus() {
		// Sorts in place by product name so rows of the same product sit next to each other; each
		// caller runs updateSkus afterwards so the header flags match the new order.
		Collections.sort(productSkus, new Comparator<ProductSku>() {
			@Override
			public int compare(ProductSku lhs, ProductSku rhs) {
				return lhs.getProductName().compareTo(rhs.getProductName());
			}
		});
	}
	//初始化控件
	private void initViews() {
		// These lookups run against the layout set in onInit, so initViews must come after
		// setContentView.
		stockListView = (LListView) query.id(R.id.stock_sure_list_view).getListView();
		AQuery bulid_stock = query.id(R.id.btn_bulid_stock_warehouse);
		// The label shows the row count against the cap of 30 that the scan button checks; the
		// same text is rebuilt after each list change in onActivityResult and DeleteClickListener.
		bulid_stock.text("确认入库(" + productSkus.size() + "/" + 30 + ")");
		EditText et_orderNo = query.id(R.id.et_orderNo).getEditText();
		TextView tv_stock_in_type = query.id(R.id.tv_stock_in_type).getTextView();// 显示点什么库存还是退货
		TextView tv_stock_in = query.id(R.id.tv_stock_in).getTextView();// 显示 实际入库/ 实际退货
		// The three watchers only change labels, and only when inOrOutType is 2; none of them
		// writes to the SKUs.
		et_orderNo.addTextChangedListener(new OrderNoWatcher());
		EditText et_orderNum = query.id(R.id.et_orderNum).getEditText();
		et_orderNum.addTextChangedListener(new OrderNumWatcher());

		EditText edit_remark_cell_text = query.id(R.id.edit_remark_cell_text).getEditText();
		edit_remark_cell_text.addTextChangedListener(new RemarkWatcher());
		AQuery vMore=query.id(R.id.btn_stock_more);
		// All three buttons are handled by this activity's onClick, which switches on the view id.
		vMore.clicked(this);
		AQuery vScan=query.id(R.id.btn_stock_scan);
		vScan.clicked(this);
		AQuery vSure=query.id(R.id.btn_bulid_stock_warehouse);
		vSure.clicked(this);
	}
	@Override
	protected void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_in_sure);
		setHeaderTitle("新增入库");
		// Order matters: readIntentExtras fills productSkus before initViews puts its size in the
		// button label, and initViews assigns stockListView before the adapter is attached to it.
		readIntentExtras();
		// 初始化
		initViews();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 适配器
		adapter = new SkuAdapter(this);
		stockListView.setAdapter(adapter);

		// Sets each row's header flag before the first draw, then triggers the draw through
		// notifyDataSetChanged.
		adapter.updateSkus(productSkus);
	}
	/**
	 * 回调数据接收
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the list as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 111:
				if (data != null) {
					List<ProductSku> list = new ArrayList<ProductSku>();
					// The returned list replaces the current one rather than merging, so rows sent
					// out in SELECTED_PRODUCT stay only if the picker sends them back; clearing
					// the same list object the adapter reads means no new list has to be handed to
					// it.
					productSkus.clear();
					list = (ArrayList<ProductSku>) data.getSerializableExtra("SELECTED_PRODUCT") ;
					productSkus.addAll(list);
					sortProductSkus();
					adapter.updateSkus(productSkus);
					AQuery bulid_stock = query.id(R.id.btn_bulid_stock_warehouse);
					bulid_stock.text("确认入库(" + productSkus.size() + "/" + 30 + ")");
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle=new Bundle();
		switch (v.getId()) {
		case R.id.btn_bulid_stock_warehouse://确认入库库
			// finish() only marks the activity to close, and the lines after it still run, so the
			// success screen starts from here; stockInfo must have been supplied in the intent for
			// its inventory code.
			Intent intent = new Intent();
			intent.putExtra("success", true);
			setResult(RESULT_OK, intent);
			finish();
			bundle.putInt("inOrOutType", inOrOutType);
			bundle.putString("inventoryCode", stockInfo.getInventoryCode());
			IntentUtils.startActivity(this, NewStockSuccessfulActivity.class,bundle);
			break;
		case R.id.btn_stock_more://更多
			// Passes the current list so the picker can show what is already chosen; request code
			// 111 routes its answer to onActivityResult.
			bundle.putSerializable("SELECTED_PRODUCT", (ArrayList<ProductSku>) productSkus);
			bundle.putInt("inOrOutType", inOrOutType);
			IntentUtils.startActivity(this, NewStockInSelectMoreActivity.class,bundle, 111);
			break;
		case R.id.btn_stock_scan://扫码
			// Only an exact count of 30 blocks the scan screen; the list itself is not trimmed
			// here.
			if (productSkus.size()==30) {
				ToastUtils.show((Context) this, "已经选择30个，不需要跳转了");
			}else {
				//这里需要传递以选择的数据
				bundle.putSerializable("SELECTED_PRODUCT", (ArrayList<ProductSku>) productSkus);
				bundle.putInt("inOrOutType", inOrOutType);
				IntentUtils.startActivity(this, NewQrToFindStockProductInfoActivity.class,bundle, 111);
			}
			break;
		}
	}
	/**
	 * listview的适配器
	 */
	class SkuAdapter extends BaseAdapter {
		private Context context;
		public SkuAdapter(Context context) {
			this.context = context;
		}
		/**
		 * Returns the activity's own list, not a copy, so changing it changes what the adapter
		 * shows.
		 */
		public List<ProductSku> getSkus() {
			return productSkus;
		}

		/**
		 * 更新SKU后重新对集合的品牌进行处理
		 */
		public void updateSkus(List<ProductSku> skus) {
			// Example: with rows A (brand X), A (brand X), B (brand X), C (brand Y), the map keeps
			// the first A for X and C for Y, and the second pass flags every row named A or C, so
			// both A rows and C show a header while B does not. Flags are cleared first so rows
			// that lost their place after a delete or re-sort drop their header.
			Map<String, ProductSku> skuMap = new HashMap<String, ProductSku>();
			// 首先遍历集合，将每个品牌的第一个sku挑出来做上标记
			for (ProductSku s : skus) {
				s.setShowHead(false);
				if (!skuMap.containsKey(s.getProductBrandName()))
					skuMap.put(s.getProductBrandName(), s);
			}
			for (Map.Entry<String, ProductSku> entry : skuMap.entrySet()) {
				for (ProductSku sku : skus) {

					// Matches by product name rather than by object, so every row sharing the
					// chosen row's name gets the header.
					if (sku.getProductName().equals(
							entry.getValue().getProductName()))
						sku.setShowHead(true);
				}
			}
			
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The row count follows productSkus directly, so any change to that list must be
			// followed by notifyDataSetChanged, which updateSkus does.
			return productSkus.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 先取出产品
			final ProductSku sku = productSkus.get(position);
			// A new holder is made on each call, but for a recycled view it is replaced by the
			// holder already stored in the view's tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_in_sure, null);
				holder.productImage = (RoundImageView) convertView.findViewById(R.id.iv_productImage);
				holder.productName = (TextView) convertView.findViewById(R.id.tv_productName);
				holder.productSellCode=(TextView) convertView.findViewById(R.id.tv_productSellCode);
				holder.productUnit=(TextView)convertView.findViewById(R.id.tv_productUnit);
				holder.productStandard=(TextView)convertView.findViewById(R.id.tv_productStandard);
				holder.deleteImage=(ImageView)convertView.findViewById(R.id.stock_delete_image_view);
				holder.stockInNumEdit=(EditText)convertView.findViewById(R.id.stock_in_num_edit);
				holder.stockInDateEdit=(TextView)convertView.findViewById(R.id.stock_in_date_edit);
				holder.stockInMoneyEdit=(EditText)convertView.findViewById(R.id.stock_in_money_edit);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The watchers find which SKU to update by reading the tag of the focused field, so
			// both edit fields are tagged with this row's SKU on every bind, since recycled views
			// otherwise keep the tag of an earlier row.
			holder.stockInNumEdit.setTag(sku);
			holder.stockInMoneyEdit.setTag(sku);

			String imageUrl="https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1498286598&di=3f88ee73a378fe65a6148f927a86023f&imgtype=jpg&er=1&src=http%3A%2F%2Fimg5.duitang.com%2Fuploads%2Fitem%2F201411%2F15%2F20141115225548_XXxSW.jpeg";
			ImageLoader.display(query.getContext(), imageUrl, holder.productImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
			holder.productName.setText(sku.getProductName());
			holder.productSellCode.setText("编号："+sku.getGoodsNumber());
			holder.productUnit.setText("单位：瓶");
			holder.productStandard.setText("规格：100");
			// binding stays true while the two setText calls run, so their watchers return early
			// and don't write the displayed values back into whichever SKU has focus.
			binding = true;
			holder.stockInNumEdit.setText(StringFormatter.format(sku.getStockNumber()));
			// A zero cost shows as empty text rather than "0.0".
			holder.stockInMoneyEdit.setText(sku.getUnitCost() == 0 ? "" : String.valueOf(sku.getUnitCost()));
			binding = false;
			// The date field has no text watcher, so it is set outside the binding window.
			holder.stockInDateEdit.setText(sku.getStockDate() == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(sku.getStockDate()));
			//删除
			holder.deleteImage.setOnClickListener(new DeleteClickListener(position));
			holder.stockInDateEdit.setOnClickListener(new DateClickListener(sku));
			// Focus matters here because the watchers choose their SKU from the focused field's
			// tag.
			holder.stockInNumEdit.clearFocus();
			holder.stockInMoneyEdit.clearFocus();
			//输入商品进货数量
			holder.stockInNumEdit.addTextChangedListener(new StockNumWatcher());
			//输入商品进货单价
			holder.stockInMoneyEdit.addTextChangedListener(new StockMoneyWatcher(holder));
			return convertView;
		}

		public class ViewHolder {
			private RoundImageView productImage;
			private TextView productName;
			private TextView productSellCode;//销售编号
			private TextView productUnit;
			private TextView productStandard;
			private ImageView deleteImage;
			private EditText stockInNumEdit;
			private TextView stockInDateEdit;
			EditText stockInMoneyEdit;
		}
	}
	//删除图标
	class DeleteClickListener implements OnClickListener{

		int position;
		
		DeleteClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Removes by the captured index, then recomputes headers because the removed row may
			// have been its brand's first row.
			productSkus.remove(position);
			adapter.updateSkus(adapter.getSkus());
			AQuery bulid_stock = query.id(R.id.btn_bulid_stock_warehouse);
			bulid_stock.text("确认入库(" + productSkus.size() + "/" + 30 + ")");
		}
	}
	//弹出窗口选择时间
		class DateClickListener implements OnClickListener {
			ProductSku sku;
			DateClickListener(ProductSku sku){
				this.sku = sku;
			}
			@Override
			public void onClick(final View view) {
				final PopupWindow pop = new PopupWindow(NewStockInSureActivity.this);
				View popView = LayoutInflater.from(NewStockInSureActivity.this).inflate(R.layout.item_popupwin_date, null);
				Button btnCancel = (Button) popView.findViewById(R.id.btn_cancel);
				Button btnConfirm = (Button) popView.findViewById(R.id.btn_confirm);
				final DatePicker datePicker = (DatePicker) popView.findViewById(R.id.date_picker);
				// Past days can't be picked, because the minimum is the current moment.
				datePicker.setMinDate(new Date().getTime());
				//选择取消
				btnCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
				//选择确定
				btnConfirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// view is the tapped date field of this row, so the new text goes straight
						// to it without a list refresh, and the SKU captured in the constructor
						// gets the same date.
						TextView dateEditText = (TextView) view;
						// Date's constructor counts years from 1900 and months from 0, which
						// matches DatePicker's 0-based month, so the third month is index 2 on
						// both sides; the time part is midnight.
						Date stockDate = new Date(datePicker.getYear()-1900, datePicker.getMonth(), datePicker.getDayOfMonth());
						dateEditText.setText(new SimpleDateFormat("yyyy-MM-dd").format(stockDate));
						sku.setStockDate(stockDate);
						pop.dismiss();
					}
				});
				
				// Measures the content with no size limit so its natural height is known before
				// the window is sized.
				popView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.MATCH_PARENT, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
				pop.setContentView(popView);
				pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
				// 额外留出5dp的高度
				pop.setHeight(popView.getMeasuredHeight() + (int) (5f * getResources().getDisplayMetrics().density + 0.5f));
				// 0x000000 has zero alpha, so the window background is fully transparent.
				pop.setBackgroundDrawable(new ColorDrawable(0x000000));
				pop.setFocusable(true);
				pop.setOutsideTouchable(true);
				pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
				pop.update();
			}
		}
		//计算进货数量的改变，赋值给实例数量
		class StockNumWatcher implements TextWatcher{
			//编辑改变后的文字
			private void setView1(CharSequence s) {
				// Skips the writes caused by getView's setText calls.
				if (binding) {
					return;
				}
				//获取当前编辑的商品
				EditText eTmp = (EditText) NewStockInSureActivity.this.getCurrentFocus();
				int n;
				if (eTmp==null) {
					n=0;
				}else{
				ProductSku sku = (ProductSku) eTmp.getTag();
				if (sku == null) {
					return;
				}
				// Empty text stores 0.
				if (TextUtils.isEmpty(s.toString())) {
					sku.setStockNumber(0);
				}else{
				// Digits, optionally padded with spaces, within int range store their number; other
				// text, like empty text, stores 0.
				try {
					n=Integer.parseInt(s.toString().trim());
					sku.setStockNumber(n);
				} catch (NumberFormatException e) {
					sku.setStockNumber(0);
				}
				}
				}
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setView1(s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		}
		//填写的金额改变后，直接赋值给实例金额
		class StockMoneyWatcher implements TextWatcher{
			SkuAdapter.ViewHolder holder ;
			public StockMoneyWatcher(SkuAdapter.ViewHolder holder) {
				this.holder=holder ;
			}
			//长度改变前
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
							// Same flow as StockNumWatcher: skip while binding, find the SKU
							// through the focused field's tag, and store 0 for empty or unparsable
							// text.
							if (binding) {
								return;
							}
							EditText eTmp = (EditText) NewStockInSureActivity.this.getCurrentFocus();
							if (eTmp == null || eTmp.getTag() == null) {
								return;
							}
							ProductSku sku = (ProductSku) eTmp.getTag();
							if (TextUtils.isEmpty(s.toString())) {
								sku.setUnitCost(0.00f);
							}else{
							try {
								// Parsed as a double then narrowed to float, so "12.5" stores
								// 12.5f, and text with more precision than a float holds is
								// rounded.
								double sls =Double.parseDouble(s.toString());
								sku.setUnitCost((float) sls);
							} catch (NumberFormatException e) {
								sku.setUnitCost(0.00f);
							}
							}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		}
		//订单编号改变后，进行的操作，切换显示 1.进货数量还是退货数量 ，2.是实际进货数量还是实际退货
		class OrderNoWatcher implements TextWatcher{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only type 2 reacts: a non-empty order number switches both labels to return
				// wording, and clearing it switches them back to purchase wording.
				if (inOrOutType==2) {
					TextView tv_stock_in_type = query.id(R.id.tv_stock_in_type).getTextView();
					TextView tv_stock_in = query.id(R.id.tv_stock_in).getTextView();
					if (!TextUtils.isEmpty(s.toString())) {
						tv_stock_in_type.setText("退货数量：");
						tv_stock_in.setText("实际退货 ：");
					}else {
						tv_stock_in_type.setText("进货数量：");
						tv_stock_in.setText("实际进货：");
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		}
		//订单编号改变后，进行的操作，切换显示 1.进货数量还是退货数量 ，2.实际进货数量
		class OrderNumWatcher implements TextWatcher{
			//编辑发生改变后
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str=s.toString();
				if(inOrOutType==2) {
					TextView tv_stock_in_type = query.id(R.id.tv_stock_in_type).getTextView();
					TextView tv_stock_in = query.id(R.id.tv_stock_in).getTextView();
					// Empty text changes nothing, text of only spaces restores the purchase
					// labels, and any other text sets the first label to return wording and the
					// second to actual-purchase wording.
					if (s!=null&&str.length()>0) {
						if(str.trim().length()>0) {
							//切换文字 进货数量<->退货数量
							if (inOrOutType==2) {
								tv_stock_in_type.setText("退货数量：");
								tv_stock_in.setText("实际进货 ：");
							}
						}else {
							tv_stock_in_type.setText("进货数量：");
							tv_stock_in.setText("实际进货：");
						}
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
			}
		class RemarkWatcher implements TextWatcher{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same switch as OrderNoWatcher but driven by the remark field, so whichever of
				// the two fields changed last decides the labels.
				if (inOrOutType==2) {
					TextView tv_stock_in_type = query.id(R.id.tv_stock_in_type).getTextView();
					TextView tv_stock_in = query.id(R.id.tv_stock_in).getTextView();
					if (!TextUtils.isEmpty(s.toString())) {
						tv_stock_in_type.setText("退货数量：");
						tv_stock_in.setText("实际退货 ：");
					}else {
						tv_stock_in_type.setText("进货数量：");
						tv_stock_in.setText("实际进货：");
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		}
	}
