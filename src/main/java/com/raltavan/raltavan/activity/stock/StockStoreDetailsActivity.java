/*
 * An Android screen for picking products to move into or out of stock, or for only viewing stock.
 * It keeps two separate selection lists: one for company products and one for custom products.
 * initViews reads the type, wires the views, sets titles by user type and role, and puts three
 * fragments into one frame. Two radio groups choose the active list and the visible fragment, and
 * bus events update the active list. The next button checks that list, then opens a confirmation
 * page, either at once or after a shop is picked from a dialog and its stock info is loaded.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.event.EventBusUtil;
import com.raltavan.raltavan.event.StockEvent;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.fragment.stock.StockApplyOutFragment;
import com.raltavan.raltavan.fragment.stock.StockHandFragment;
import com.raltavan.raltavan.fragment.stock.StockQrFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.dialog.ListChooseDialog;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock screen driven by the "inOutType" extra: STOCK_IN is stock-in, STOCK_OUT is stock-out and -1 is
 * details only. Company and custom products are picked in separate lists, through a hand, QR or
 * apply-out fragment.
 */
@NBSInstrumented
public class StockStoreDetailsActivity extends BaseAc implements
		View.OnClickListener, StockHandFragment.OnBrandClick,
		ListChooseDialog.OnItemClick, TraceFieldInterface {
	/**
	 * Selections for "PRODUCT_COMPANY" and "PRODUCT_CUSTOM". Both stay null until initViews
	 * creates them after the fragments, and each keeps its picks while the other type is shown.
	 */
	private List<ProductSku> hospitalCheckedList;
	private List<ProductSku> customCheckedList;

	/**
	 * Chooses which of the two lists every handler reads and writes. It starts true, matching the
	 * company product type given to the QR fragment in initViews.
	 */
	private boolean isHospital = true;
	/**
	 * Passed to EventBusUtil with each StockEvent: 1 while the hand fragment is shown, 2 for the
	 * QR fragment. Choosing apply-out leaves it at its last value.
	 */
	private int stockWay = 1;
	private StockQrFragment mQrFragment;
	private StockHandFragment mHandFragment;
	private StockApplyOutFragment mApplyOutFragment;
	private FragmentManager fragmentManager;

	private int inOrOutType;
	private RadioButton stockApply;
	private TextView stockNext;
	private RadioGroup radioGroup;
	private RadioGroup stockShopType;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_in_out_stock);

		// A missing extra gives 0, which is then compared with the StockFinal constants in
		// initTitles and onClick.
		inOrOutType = getIntent().getIntExtra("inOutType", 0);
		// initView must run first, because initTitles uses stockNext and stockApply. initFragment
		// must run before the setProductType call below, because it creates mQrFragment.
		initView();
		initTitles();
		initFragment();
		hospitalCheckedList = new ArrayList<ProductSku>();
		customCheckedList = new ArrayList<ProductSku>();
		mQrFragment.setProductType("PRODUCT_COMPANY");
	}

	private void initFragment() {
		mQrFragment = new StockQrFragment();
		mHandFragment = StockHandFragment.newInstance(inOrOutType);
		mApplyOutFragment = StockApplyOutFragment.newInstance(inOrOutType);
		mHandFragment.setOnBrandClick(this);
		fragmentManager = getSupportFragmentManager();
		// All three fragments share one container and are added in separate commits. The final
		// transaction hides two of them, so only the hand fragment shows, matching stockWay 1.
		fragmentManager.beginTransaction()
				.add(R.id.in_or_out_stock_frame_layout, mQrFragment).commit();
		fragmentManager.beginTransaction()
				.add(R.id.in_or_out_stock_frame_layout, mHandFragment)
				.commit();
		fragmentManager.beginTransaction()
				.add(R.id.in_or_out_stock_frame_layout, mApplyOutFragment)
				.commit();

		fragmentManager.beginTransaction().hide(mQrFragment)
				.hide(mApplyOutFragment).show(mHandFragment).commit();
	}

	/**
	 * 初始化标题
	 */
	private void initTitles() {
		// User type 4 is checked first; otherwise only Local.getChageRole() == 1 gets these
		// titles. Only the role branch shows the apply-out button for stock-out. In TYPE_LOOK both
		// branches hide the chooser row and the next button, so no selection can be submitted.
		if (Local.getUser().getUserType() == 4) {
			if (inOrOutType == StockFinal.STOCK_IN) {
				setTitle("入库");
				setRightText("入库单");
			} else if (inOrOutType == StockFinal.STOCK_OUT) {
				setTitle("出库");
				setRightText("出库单");
				aq.id(R.id.in_or_out).getTextView().setText("出库类型");
				((RadioButton) aq.id(R.id.in_or_out_stock_way_hand).getView())
						.setText("手动出库");
				((RadioButton) aq.id(R.id.in_or_out_stock_way_qe).getView())
						.setText("扫码出库");
			} else if (inOrOutType == StockFinal.TYPE_LOOK) {
				setTitle("库存详情");
				aq.id(R.id.top_choose_rel).getView().setVisibility(View.GONE);
				stockNext.setVisibility(View.GONE);
			}
		} else if (Local.getChageRole() == 1) {
			if (inOrOutType == StockFinal.STOCK_IN) {
				setTitle("入库申请");
				setRightText("入库详情");
			} else if (inOrOutType == StockFinal.STOCK_OUT) {
				setTitle("出库");
				setRightText("出库单");
				stockApply.setVisibility(View.VISIBLE);
				aq.id(R.id.in_or_out).getTextView().setText("出库类型");
				((RadioButton) aq.id(R.id.in_or_out_stock_way_hand).getView())
						.setText("手动出库");
				((RadioButton) aq.id(R.id.in_or_out_stock_way_qe).getView())
						.setText("扫码出库");
			} else if (inOrOutType == StockFinal.TYPE_LOOK) {
				setTitle("库存详情");
				aq.id(R.id.top_choose_rel).getView().setVisibility(View.GONE);
				stockNext.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Shop picker for stock-out by type 4 users. Its item choice comes back through onItemChoose
	 * on this activity.
	 */
	private ListChooseDialog chooseDialog;

	private void initView() {
		stockApply = (RadioButton) aq.id(R.id.in_or_out_stock_apply).getView();
		stockNext = aq.id(R.id.stock_next).getTextView();
		radioGroup = (RadioGroup) aq.id(R.id.in_or_out_stock_way).getView();
		stockShopType = (RadioGroup) aq.id(R.id.in_or_out_stock_radio_group)
				.getView();

		// The only view whose clicks reach onClick here.
		stockNext.setOnClickListener(this);

		chooseDialog = new ListChooseDialog(this, R.style.ListDialog);
		chooseDialog.setOnItemClick(this);

		setListener();
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// The branch is chosen by the current right text, not by the type. Only the role-1
		// stock-in title sets "入库详情"; any other text opens the stock list with inOrOutType.
		if ("入库详情".equals(getRightText())) {
			GoPageUtil.goPage(this, StockInDetailActivity.class);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("type", inOrOutType);
			GoPageUtil.goPage(this, StockListActivity.class, bundle);
		}
	}

	private void setListener() {
		// Switching product type swaps the active list and refreshes the counter from that list's
		// size. For example, with 3 custom picks, choosing custom shows "确定(3/10)". The new list
		// goes to the hand fragment and its type to the QR fragment. setHospital runs even for an
		// unknown id.
		stockShopType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.in_or_out_stock_hospital_radio_button:
							isHospital = true;
							stockNext.setText("确定("
									+ hospitalCheckedList.size() + "/10)");
							mHandFragment.setCheckedList(hospitalCheckedList);
							mQrFragment.setProductType("PRODUCT_COMPANY");
							break;
						case R.id.in_or_out_stock_customer_radio_button:
							isHospital = false;
							stockNext.setText("确定("
									+ customCheckedList.size() + "/10)");
							mHandFragment.setCheckedList(customCheckedList);
							mQrFragment.setProductType("PRODUCT_CUSTOM");
							break;

						default:
							break;
						}
						mHandFragment.setHospital(isHospital);
					}
				});

		// Hand and QR modes show the product-type group and the next button and set stockWay.
		// Apply-out hides both, so no submission can start from that view.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.in_or_out_stock_way_hand:
							stockShopType.setVisibility(View.VISIBLE);
							stockNext.setVisibility(View.VISIBLE);
							stockWay = 1;
							fragmentManager
									.beginTransaction()
									.hide(mQrFragment)
									.hide(mApplyOutFragment)
									.show(mHandFragment).commit();
							break;
						case R.id.in_or_out_stock_way_qe:
							stockShopType.setVisibility(View.VISIBLE);
							stockNext.setVisibility(View.VISIBLE);
							stockWay = 2;
							fragmentManager
									.beginTransaction()
									.hide(mHandFragment)
									.hide(mApplyOutFragment)
									.show(mQrFragment).commit();
							break;
						case R.id.in_or_out_stock_apply:
							stockShopType.setVisibility(View.GONE);
							stockNext.setVisibility(View.GONE);
							fragmentManager
									.beginTransaction()
									.hide(mHandFragment)
									.hide(mQrFragment)
									.show(mApplyOutFragment).commit();
							break;
						default:
							break;
						}
					}
				});

	}

	/**
	 * The target list is chosen when the event arrives. EventBusUtil gets the list, the event, the
	 * counter view and the current stockWay, and checkProduct acts on them.
	 */
	public void onEventMainThread(StockEvent event) {
		Logger.e("sssss", stockWay + "2222222======");
		EventBusUtil eventBusUtil;
		if (isHospital) {
			eventBusUtil = new EventBusUtil(this, hospitalCheckedList, event,
					stockNext, stockWay);
		} else {
			eventBusUtil = new EventBusUtil(this, customCheckedList, event,
					stockNext, stockWay);
		}
		eventBusUtil.checkProduct();
	}

	public void onEventMainThread(StockRefreshEvent event) {
		// Closes this screen when another page signals that choosing is done.
		if ("CHOOSE_PRODUCT_FINISHI".equals(event.getRefreshName())) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * -1 means no shop has been picked yet. onItemChoose sets it, and the shop callback uses it to
	 * pre-select that shop when the dialog reopens.
	 */
	private int chooseShopid = -1;

	@Override
	public void onClick(View view) {
		// Every return path below calls onClickEventExit, so each enter is paired with an exit.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// Stock-in sends the active list as JSON, its product type and the stock type straight to
		// the confirmation page. lisenNext is then called on the hand fragment.
		if (inOrOutType == StockFinal.STOCK_IN) {
			Bundle bundle = new Bundle();
			if (isHospital) {
				if (hospitalCheckedList.isEmpty()) {
					UIUtils.showToast(this, "您还没有选中产品");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				bundle.putString("productType", "PRODUCT_COMPANY");
				bundle.putString("data", JsonUtil.toJson(hospitalCheckedList));
			} else {
				if (customCheckedList.isEmpty()) {
					UIUtils.showToast(this, "您还没有选中产品");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				bundle.putString("data", JsonUtil.toJson(customCheckedList));
				bundle.putString("productType", "PRODUCT_CUSTOM");
			}
			bundle.putInt("inOrOutType", inOrOutType);
			GoPageUtil.goPage(this, StockInSureActivity.class, bundle);
			mHandFragment.lisenNext();

		} else if (inOrOutType == StockFinal.STOCK_OUT) {

			// Stock-out rejects an empty active list before any shop lookup or navigation.
			if (isHospital) {
				if (hospitalCheckedList.isEmpty()) {
					UIUtils.showToast(this, "您还没有选中产品");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
			} else {
				if (customCheckedList.isEmpty()) {
					UIUtils.showToast(this, "您还没有选中产品");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
			}

			// For type 4 users the flow goes on asynchronously: the shop list loads, the dialog
			// opens, and onItemChoose continues it. A user type other than 4 or 1 gets no action
			// after validation.
			if (Local.getUser().getUserType() == 4) {
				aq.action(new Action<BaseListModel<Shop>>() {

					@Override
					public BaseListModel<Shop> action() {
						return ShopService.getInstance().findAllList();
					}

					@Override
					public void callback(int code, String url,
							BaseListModel<Shop> shop, AjaxStatus status) {
						List<Shop> shops = shop.getLists();
						// Selection flags are rewritten only after a shop was picked before; on
						// first open they stay as the service returned them.
						if (chooseShopid != -1) {
							for (Shop item : shops) {
								if (chooseShopid == item.getId()) {
									item.setSelect(true);
								} else {
									item.setSelect(false);
								}
							}
						}
						chooseDialog.show();
						chooseDialog.setShops(StockInfo.fromShops(shops));
					}
				});

			}
			// Type 1 users skip the shop dialog and pass the same bundle to
			// StockChooseOutToActivity.
			if (Local.getUser().getUserType() == 1) {
				Bundle bundle = new Bundle();
				if (isHospital) {
					bundle.putString("productType", "PRODUCT_COMPANY");
					bundle.putString("data", JsonUtil.toJson(hospitalCheckedList));
				} else {
					bundle.putString("data", JsonUtil.toJson(customCheckedList));
					bundle.putString("productType", "PRODUCT_CUSTOM");
				}
				bundle.putInt("inOrOutType", inOrOutType);
				GoPageUtil.goPage(this, StockChooseOutToActivity.class, bundle);
				mHandFragment.lisenNext();
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void brandClick() {
		if (isHospital) {
			mHandFragment.setCheckedList(hospitalCheckedList);
		} else {
			mHandFragment.setCheckedList(customCheckedList);
		}

	}

	@Override
	public void onItemChoose(StockInfo row) {
		final Shop shop = row.getShop();
		// Stored before the lookup so a reopened dialog marks this shop as selected.
		chooseShopid = shop.getId();
		doAction(shop);

	}

	private void doAction(final Shop shop) {
		// Loads the chosen shop's stock info by shop code in the background. The callback builds
		// the same bundle as stock-in, adds the shop and its stock info, opens the confirmation
		// page and dismisses the dialog.
		aq.action(new Action<StockInfo>() {

			@Override
			public StockInfo action() {
				return StockService.getInstance().getChildStockInfo(
						shop.getCode());
			}

			@Override
			public void callback(int code, String url, StockInfo object,
					AjaxStatus status) {
				Bundle bundle = new Bundle();
				if (isHospital) {
					bundle.putString("productType", "PRODUCT_COMPANY");
					bundle.putString("data", JsonUtil.toJson(hospitalCheckedList));
				} else {
					bundle.putString("data", JsonUtil.toJson(customCheckedList));
					bundle.putString("productType", "PRODUCT_CUSTOM");
				}
				bundle.putInt("inOrOutType", inOrOutType);
				bundle.putSerializable("shop", shop);
				bundle.putSerializable("stockInfo", object);
				GoPageUtil.goPage(StockStoreDetailsActivity.this,
						StockInSureActivity.class, bundle);
				mHandFragment.lisenNext();
				chooseDialog.dismiss();
			}
		});
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		// These lifecycle overrides report to the tracing agent before calling super, using the
		// class name as the key.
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
		// Start and stop are reported to the agent's application state monitor, which tracks
		// whether this activity is in the foreground.
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

}
