/*
 * Shows the customer record template as a two-group expandable list: open categories (shown on
 * new/edit record forms) and closed ones. The closed group can be folded from its header.
 * customerMould is reloaded on every onResume, and the adapter reads its openList and closeList
 * directly. Toggling a category flips its isOpen flag locally, then doUpdateAction sends it. On
 * success the category moves to the other list; on failure the flag is flipped back. Tapping a row
 * opens that category's screen by code, and the right button opens the add-category screen.
 */
package com.raltavan.raltavan.activity.customer.customerMould;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.customerMould.CustomerMould;
import com.raltavan.raltavan.model.customerMould.CustomerMouldCategory;
import com.raltavan.raltavan.service.CustomerMouldService;
import com.raltavan.raltavan.ui.SwipeItemLayout;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWRule;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class CustomerMouldActivity extends BaseAc {

	private MyAdapter adapter;

	/**
	 * Null until the first load succeeds; the adapter dereferences it, which is why the adapter is
	 * attached only in the load callback.
	 */
	private CustomerMould customerMould;

	private SwipeItemLayout swipeItemLayout;

	/**
	 * Whether the closed group shows its rows; false at start, so hidden categories begin folded.
	 */
	private boolean isOpenProject = false;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("档案模板");
		initViewData();
		adapter = new MyAdapter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume brings in changes made on the category screens opened from
		// here.
		doLoadAction();
	}

	private void initViewData() {
		aq.id(R.id.tv_righticon).getView().setBackgroundResource(R.drawable.icon_recovery);
		UIUtils.setRightImg(aq.id(R.id.tv_title).getTextView(), R.drawable.icon_introduce);
		aq.id(R.id.tv_title).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new PWRule(CustomerMouldActivity.this).show();

			}
		});

	}

	private void doLoadAction() {
		aq.action(new Action<CustomerMould>() {

			@Override
			public CustomerMould action() {
				return CustomerMouldService.getInstance().getCustomerMould();
			}

			@Override
			public void callback(int code, String url, CustomerMould object, AjaxStatus status) {
				if (code == 0) {
					customerMould = object;
					aq.id(R.id.group_list).adapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 显示隐藏
	 * 
	 * @param customerMouldCategory
	 */
	private void doUpdateAction(final CustomerMouldCategory customerMouldCategory) {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// The flag sent is the value already flipped by the click handler, that is, the
				// requested new state.
				return CustomerMouldService.getInstance().updateCustomerMould(customerMouldCategory.getCode(), customerMouldCategory.getIsOpen());
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {

				if (code == 0) {

					// isOpen 0 here means the category was just hidden, so it moves from the open
					// list to the closed list.
					if (customerMouldCategory.getIsOpen() == 0) {
						// 从开启集合中移除
						customerMould.getOpenList().remove(customerMouldCategory);
						
						// SYSTEM categories go to the front and others go to the end: for a closed
						// list [A,B], custom C gives [A,B,C] and system S gives [S,A,B].
						if (customerMouldCategory.getType().equals("SYSTEM")) {
							customerMould.getCloseList().add(0, customerMouldCategory);
						} else {
							customerMould.getCloseList().add(customerMould.getCloseList().size(), customerMouldCategory);
						}
						
					} else {
						customerMould.getCloseList().remove(customerMouldCategory);

						// The same placement rule applies when a category is shown again, this
						// time in the open list.
						if (customerMouldCategory.getType().equals("SYSTEM")) {
							customerMould.getOpenList().add(0, customerMouldCategory);
						} else {
							customerMould.getOpenList().add(customerMould.getOpenList().size(), customerMouldCategory);
						}
					}

					adapter.notifyDataSetChanged();
				} else {
					// The server kept the old value, so the local flag goes back to it.
					customerMouldCategory.setIsOpen(customerMouldCategory.getIsOpen() == 0 ? 1 : 0);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void doDeleteAction(final String code) {
		aq.action(new Action<Object>() {

			@Override
			public Object action() {
				return CustomerMouldService.getInstance().deleteCategory(code);
			}

			@Override
			public void callback(int code, String url, Object object, AjaxStatus status) {
				if (code == 0) {
					// swipeItemLayout holds the swipe layout of the row bound most recently by
					// setText.
					swipeItemLayout.close();
					UIUtils.showToast(CustomerMouldActivity.this, "删除成功");
					doLoadAction();
				}
			}
		});
	}

	private void doRecoveryAction() {
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return CustomerMouldService.getInstance().backMould();
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if (code == 0) {
					UIUtils.showToast(CustomerMouldActivity.this, "模板已经恢复");
					// A full reload replaces both local lists with the restored template.
					doLoadAction();
				}
			}
		});

	}

	@Override
	public void onRightClick() {
		GoPageUtil.goPage(this, CustomerAddCategoryActivity.class);
		UIUtils.anim2Left(this);
	}

	class MyAdapter extends BaseGroupListAdapter<String> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			// Group 0 is always the open list and group 1 is always the closed list.
			return 2;
		}

		@Override
		protected View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {
			if (section == 0) {
				// An empty group keeps its slot but hides its header text.
				if (customerMould.getOpenList().size() != 0) {
					setGroupTexts("已显示信息 (显示在新建/编辑档案内)");
				} else {
					setGroupTextGone();
				}
			} else if (section == 1) {
				if (customerMould.getCloseList().size() != 0) {
					setGroupTexts("已隐藏信息 (在新建/编辑档案内不可查看)");
					setLineRightVisible();
					// The arrow image follows isOpenProject: down when unfolded, up when folded.
					if (isOpenProject) {
						aq.id(R.id.header_right_image).image(R.drawable.btn_arraw_down);
					} else {
						aq.id(R.id.header_right_image).image(R.drawable.btn_arraw_up);
					}
					// The header click handler is set again each time this header is bound.
					doClickHeader();
				} else {
					setGroupTextGone();
				}
			}
			return view;
		}

		private void doClickHeader() {
			aq.id(R.id.linRight).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flipping the flag and redrawing makes getChildrenCount return either the
					// closed list's size or 0.
					isOpenProject = !isOpenProject;
					adapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int i = 0;
			switch (groupPosition) {
			case 0:
				i = customerMould.getOpenList().size();
				break;
			case 1:
				// While folded, the closed group reports zero children, so none of its rows are
				// built.
				if (isOpenProject)
					i = customerMould.getCloseList().size();
				break;
			default:
				break;
			}
			return i;
		}

		private View.OnClickListener clickEye(final CustomerMouldCategory item) {
			return new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A value of 1 becomes 0; anything else becomes 1. The change is made before
					// the request so that doUpdateAction sends the new state.
					if (item.getIsOpen() == 1) {
						item.setIsOpen(0);
					} else {
						item.setIsOpen(1);
					}
					doUpdateAction(item);
				}
			};
		}

		private void setText(final CustomerMouldCategory item) {
			String sex = "";
			// Sex 2 appends the female suffix and 1 the male suffix; any other value gets none.
			if (item.getSex() == 2) {
				sex = "(女)";
			} else if (item.getSex() == 1) {
				sex = "(男)";
			}
			aq.id(R.id.item_name).text(Strings.text(item.getName())+sex);
			if (item.getType().equals("SYSTEM")) {

				// invisible rather than gone keeps the row's layout the same as rows that show the
				// "custom info" label.
				aq.id(R.id.item_content).invisible();
			} else {
				aq.id(R.id.item_content).visible().text("自定义信息");
			}

			if (item.getIsOpen() != null && item.getIsOpen() == 1) {
				aq.id(R.id.iv_item).image(R.drawable.icon_open_red);

			} else {

				aq.id(R.id.iv_item).image(R.drawable.icon_close_gary);
			}
			aq.id(R.id.iv_item_action).visible();

			aq.id(R.id.item_all).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("code", item.getCode());
					GoPageUtil.goPage(CustomerMouldActivity.this, CustomerCategoryActivity.class, bundle);
					UIUtils.anim2Left(CustomerMouldActivity.this);
				}
			});

			// The name and the eye icon share one toggle, so tapping either sends a show/hide
			// update.
			aq.id(R.id.item_name).clicked(clickEye(item));
			aq.id(R.id.iv_item).clicked(clickEye(item));

			// This field is overwritten on every bind, so only the last bound row's swipe layout
			// is kept.
			swipeItemLayout = ((SwipeItemLayout) aq.id(R.id.item_all).getView());

			// The swipe button toggles like the eye icon; getChildView labels it "hide" in the
			// open group and "show" in the closed group.
			aq.id(R.id.tv_item_unbind).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (item.getIsOpen() == 1) {
						item.setIsOpen(0);
					} else {
						item.setIsOpen(1);
					}
					doUpdateAction(item);

				}
			});

		}

		@Override
		public View getChildView(int section, int row, boolean isLastChild, View view, ViewGroup parent) {
			// Each child row is inflated fresh rather than reusing the passed view, so setText
			// binds to a new layout each time.
			view = getView(R.layout.item_customer_mould, null);
			switch (section) {
			case 0:
				setText(customerMould.getOpenList().get(row));
				aq.id(R.id.tv_item_unbind).text("隐藏");

				break;
			case 1:
				setText(customerMould.getCloseList().get(row));
				aq.id(R.id.tv_item_unbind).text("显示");
				break;
			default:
				break;
			}

			return view;
		}
	}
}
