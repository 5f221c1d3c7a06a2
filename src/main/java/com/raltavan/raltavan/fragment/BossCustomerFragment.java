/*
 * Lists customers of one shop or of the whole company, filtered by a level tab and by search text,
 * and lets the user tick customers and assign them to an employee. Views and listeners are wired
 * in initViews, and each reload goes through doAction(ACTION_GET_CUSTOMERS), which replaces the
 * adapter data and clears checkedMap. The header mode is held in type and isShowCheck, and setHead
 * and refresh switch it between normal and checking mode. Allocation runs in this order: pick the
 * allocate item in the popup, tick rows, confirm, choose an employee in AcEmployeeSelector, then
 * onActivityResult fires ACTION_ALLOCATE and the list reloads.
 */
package com.raltavan.raltavan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.customer.AcCustomerDetail;
import com.raltavan.raltavan.activity.customer.AcCustomerForm;
import com.raltavan.raltavan.activity.user.AcEmployeeSelector;
import com.raltavan.raltavan.adapter.BossCustomerAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.sidegroup.SideGroupListView;
import com.raltavan.raltavan.entity.MenuItem;
import com.raltavan.raltavan.entity.SortGroupEntity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.MenuPopup;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BossCustomerFragment extends BaseFragment implements OnEventListener<Integer> {
	
	/**
	 * Request code for the employee picker; onActivityResult turns a successful result into an
	 * allocation.
	 */
	private static final int REQUEST_CODE = 0;
	private static final int REQUEST_NEW_CUSTOMER = 5;
	/**
	 * Action codes for doAction; any code other than ACTION_GET_CUSTOMERS takes the batch branch
	 * over the ticked customers.
	 */
	private static final int ACTION_GET_CUSTOMERS = 100;
	private static final int ACTION_RECYCLE = 200;
	private static final int ACTION_ALLOCATE = 300;
	/**
	 * OPERATE is the resting mode, ALLOCATE and RECYCLE put the list into checking mode, and ADD
	 * opens the new-customer form.
	 */
	private static final int OPERATE = 1;
	private static final int ALLOCATE = 2;
	private static final int RECYCLE = 3;
	private static final int ADD = 4;

	private Context context;

	private PWShopWheel shopSpinner;
	private BossCustomerAdapter customerAdapter;
	private MenuPopup operatePopup;
	private SideGroupListView groupListView;

	private CustomerService customerDao = CustomerService.getInstance();

	/**
	 * Tick state per customer, shared with the adapter, which reads it when redrawing rows; it is
	 * cleared on every successful reload and whenever the header returns to normal mode.
	 */
	private Map<Customer, Boolean> checkedMap = new HashMap<Customer, Boolean>();

	/**
	 * When true, loads query by the user's company code instead of shopCode; set from the shop
	 * wheel in onEvent.
	 */
	private boolean isAllCustomer;
	private String shopCode;
	private User employee;
	/**
	 * Level filter sent to the service as text: 0 for all, 4 for the AA tab, 1, 2 and 3 for the A,
	 * B and C tabs.
	 */
	private int level = 0;
	private int type;
	private boolean isShowCheck = false;
	/**
	 * Set before opening screens that return no result, so onResume reloads once when the user
	 * comes back.
	 */
	private boolean needRefresh;

	@Override
	public int initInflateView() {
		return R.layout.boss_customer;
	}

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		setHead(false, OPERATE);
		context = getActivity();

		initOperateMenu();

		aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shop wheel opens whenever it was created for this user; otherwise a toast
				// is shown.
				if (shopSpinner != null)
					shopSpinner.show(v);
				else
					UIUtils.showToast(getActivity(), "店面没有找到~");
			}
		});

		((RadioGroup) aq.id(R.id.navigation_tab).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab change leaves checking mode and reloads; for example the B tab sends
				// level 2.
				switch (checkedId) {
                    case R.id.radio_all:
                        level = 0;
                        break;
					case R.id.radio_aa:
						level = 4;
						break;
                    case R.id.radio_a:
                        level = 1;
                        break;
                    case R.id.radio_b:
                        level = 2;
                        break;
                    case R.id.radio_c:
                        level = 3;
                        break;
				}
				setHead(false, OPERATE);
				doAction(ACTION_GET_CUSTOMERS);
			}
		});

		groupListView = (SideGroupListView) v.findViewById(R.id.side_group_list);
		groupListView.setOnFilterListener(new SideGroupListView.onFilterListener<Customer>() {
			@Override
			public boolean filterStr(String filterStr, Customer entity) {
				// Substring match on name, mobile or owner name, skipping null fields; filtering
				// by "138" keeps every customer whose mobile contains it.
				return (entity.getCustomerName() != null && entity.getCustomerName().indexOf(filterStr) >= 0)
						|| (entity.getMobile() != null && entity.getMobile().indexOf(filterStr) >= 0)
						|| (entity.getOwnerName() != null && entity.getOwnerName().indexOf(filterStr) >= 0);
			}

			@Override
			public String getEntityName(Customer entity) {
				// The side index groups customers by the first pinyin character of their name.
				return Tools.getFirstPinyinChar(entity.getCustomerName());
			}
		});

		customerAdapter = new BossCustomerAdapter(getActivity(), checkedMap);
		groupListView.setAdapter(customerAdapter);

		groupListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long l) {

				// In checking mode a tap flips the row's tick; otherwise it opens the detail
				// screen.
				if (customerAdapter.isShowAuto()) {

					Customer customer = customerAdapter.getItem(position).getEntity();
					boolean isChecked = Strings.isTrue(checkedMap.get(customer));

					checkedMap.put(customer, !isChecked);

					customerAdapter.notifyDataSetChanged();
				} else {
                    needRefresh = true;
                    Bundle bundle = new Bundle();
                    // The entity is cast to Serializable to fit in the bundle, so a
                    // non-serializable Customer would throw here.
                    bundle.putSerializable("customer", (Serializable) customerAdapter.getItem(position).getEntity());
                    GoPageUtil.goPage(BossCustomerFragment.this.getActivity(), AcCustomerDetail.class, bundle);
                    UIUtils.anim2Left(getActivity());
                }
			}
		});
		// The list starts without tick boxes.
		customerAdapter.setShowAuto(false);

		TextView allocateButton = (TextView) v.findViewById(R.id.boss_customer_allocate);

		allocateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing while shopCode is null, which for user type 4 holds until a
				// specific shop is chosen in the wheel.
				if (!Strings.isNull(shopCode)) {
					// containsValue(true) is true as soon as any customer is ticked.
					if (!checkedMap.containsValue(true)) {
						UIUtils.showToast(getActivity(), "请勾选要分配的档案");
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("shopCode", shopCode);

						Intent intent = new Intent(context, AcEmployeeSelector.class);

						intent.putExtras(bundle);

						startActivityForResult(intent, REQUEST_CODE);
					}
				}
			}
		});

        UserDetail user = Local.getUser();
        // User type 4 picks a shop or the whole company through the wheel and initViews starts no
        // load for them; other users are bound to their own shop and load at once.
        if (user.getUserType() == 4) {
            shopSpinner = new PWShopWheel(context, "全院顾客", "");
            shopSpinner.setOnOKListener(this);
        } else {
            aq.id(R.id.common_shop).gone();
            shopCode = user.getShopCode();
            doAction(ACTION_GET_CUSTOMERS);
        }

		return v;
	}

	@Override
	public void onLeftClick() {
		// Acts as Cancel only in checking mode: returns to normal mode and hides the tick boxes.
		if (isShowCheck) {
			type = OPERATE;
			refresh(false);
		}
	}

	@Override
	protected void onRightClick(View v) {
		// Role 2 gets only an add button that opens the customer form; other roles use the button
		// as Operate or Confirm depending on type.
		if (Local.getChageRole() == 2) {
            needRefresh = true;
            GoPageUtil.goPage(getActivity(), AcCustomerForm.class);
            UIUtils.anim2Up(getActivity());
		} else {
			if (type == ALLOCATE) {
				if (!checkedMap.containsValue(true)) {
					UIUtils.showToast(getActivity(), "请勾选要分配的档案");
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("shopCode", shopCode);
					// The chosen employee comes back in onActivityResult under REQUEST_CODE.
					GoPageUtil.goPage(this, AcEmployeeSelector.class, bundle, REQUEST_CODE);
					UIUtils.anim2Up(getActivity());
				}
			} else if (type == RECYCLE) {
				doAction(ACTION_RECYCLE);
			} else {
				operatePopup.setAnimationStyle(R.style.menu_anim_style);
				operatePopup.show(aq.id(R.id.rl_right).getView());
			}
		}
	}

	private void initOperateMenu() {
		operatePopup = new MenuPopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
		operatePopup.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_pop_right));

		operatePopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(MenuItem item, int position) {
				// Position 0 is the first menu entry and 1 the second, matching the order of the
				// arrays below.
				if (position == 0) {
					setOperate(ADD);
				} else {
					setOperate(ALLOCATE);
				}
			}
		});

		// Icons and labels are parallel arrays: index i gives both the icon and the label of one
		// menu item.
		int[] mMenuIcons = new int[] { R.drawable.tab_home_btn, R.drawable.tab_customer_btn };
		String[] mMenuNames = new String[] { "新建", "分配" };
		for (int i = 0; i < mMenuIcons.length; i++) {
			operatePopup.addAction(new MenuItem(getActivity(), mMenuNames[i], mMenuIcons[i]));
		}
	}

	private void setOperate(int type) {
		this.type = type;
		// ADD opens the form for a result so REQUEST_NEW_CUSTOMER can reload; the other modes
		// enter checking mode.
		if (type == ADD) {
            GoPageUtil.goPage(this, AcCustomerForm.class, null,REQUEST_NEW_CUSTOMER);
            UIUtils.anim2Up(getActivity());
		} else {
			setHead(true, type);
			refresh(true);
		}
	}

	private void doAction(final int action) {
		if (action == ACTION_GET_CUSTOMERS) {
			aq.action(new Action<BaseListModel<Customer>>() {
				@Override
				public BaseListModel<Customer> action() {
					// Runs as the background part of the action; isAllCustomer chooses between the
					// company query and the shop query.
					return isAllCustomer ? customerDao.findByCompanyCode(Local.getUser().getCompanyCode(), Strings.text(level))
							: customerDao.findByShopCode(shopCode, Strings.text(level));
				}

				@Override
				public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
					if (code == 0 && object != null) {
                        // Counts customers whose type is "TUOKE"; six or more of them set the
                        // adapter's hide flag, while five or fewer leave it as it was.
                        int couponCount = 0;
                        for (int i=0;i<object.getLists().size();i++){
                            if (object.getLists().get(i).getCustomerType().equals("TUOKE")){
                                couponCount++;
                            }
                        }
                        if (couponCount>5){
                            customerAdapter.setHideCouponCustomer(true);
                        }
						// Clearing before the new data is set keeps ticks from carrying over to
						// the new list.
						checkedMap.clear();
						customerAdapter.setInitData(object.getLists());
						customerAdapter.setShowAuto(false);
						customerAdapter.notifyDataSetChanged();
					}
				}
			});
		} else {
			aq.action(new Action<BaseModel>() {
				@Override
				public BaseModel action() {
					// Collects only entries whose flag is true, since unticked customers stay in
					// the map with false.
					List<Customer> customers = new ArrayList<Customer>();
					for (Customer customer : checkedMap.keySet()) {
						if (Strings.isTrue(checkedMap.get(customer))) {
							customers.add(customer);
						}
					}

					if (action == ACTION_ALLOCATE)
						return customerDao.allocate(employee, customers);
					else if (action == ACTION_RECYCLE) {
						return null;
					}
					return null;
				}

				@Override
				public void callback(int code, String url, BaseModel object, AjaxStatus status) {
					// On success the header returns to normal mode and the list reloads; a failure
					// leaves checking mode and ticks in place.
					if (code == 0) {
						if (action == ACTION_ALLOCATE) {
							UIUtils.showToast(getActivity(), "分配成功");
						}
						type = OPERATE;
						setHead(false, type);
						doAction(ACTION_GET_CUSTOMERS);
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens are ignored, so nothing is allocated without a picked employee.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				if (data != null) {
					// Stored in a field because the allocate action reads employee when it runs.
					employee = (User) data.getExtras().getSerializable("employee");
					doAction(ACTION_ALLOCATE);
				}
				break;
                case REQUEST_NEW_CUSTOMER:
                    doAction(ACTION_GET_CUSTOMERS);
				break;
			default:
				break;
			}

		}
	}

	private void setHead(boolean operate, int type) {
		// Role 2 sees a fixed add header, and isShowCheck is not changed for it.
		if (Local.getChageRole() == 2) {
			setRightText("添加");
			setTitle("档案");
		} else {
			if (operate) {
				setRightText("确定");
				setLeftText("取消");
				if (type == ALLOCATE) {
					setTitle("分配档案");
				} else if (type == RECYCLE) {
					setTitle("回收档案");
				}
			} else {
				// Leaving checking mode resets type and drops every tick.
				this.type = OPERATE;
				setRightText("操作");
				setLeftText("");
				setTitle("档案");
				checkedMap.clear();
			}

			// onLeftClick reads this to decide whether the left button cancels.
			isShowCheck = operate;
		}

	}

	private void refresh(boolean operate) {
		// Updates the header and the tick boxes in one step, so the two cannot disagree.
		setHead(operate, type);
		customerAdapter.setShowAuto(operate);
		customerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// Index 0 is the whole company; any other index n selects shops entry n-1, so index 2
		// picks the second shop. Switching to the whole company leaves shopCode at its last value.
		if (action.obj == 0) {
			isAllCustomer = true;
			aq.id(R.id.common_tv_shop_name).text("全院顾客");
		} else {
			isAllCustomer = false;
			Shop shop = shopSpinner.getShops().get(action.obj - 1);
			shopCode = shop.getCode();
			aq.id(R.id.common_tv_shop_name).text(shop.getName());
		}

		setHead(false, OPERATE);
		doAction(ACTION_GET_CUSTOMERS);
	}

	@Override
	public void onResume() {
		super.onResume();
        // Reset after loading so only one reload happens per return.
        if (needRefresh) {
            doAction(ACTION_GET_CUSTOMERS);
            needRefresh = false;
        }
	}
}
