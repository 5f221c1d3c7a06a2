/*
 * Dialog listing a customer's categories in two groups, the open list and the closed list of a
 * CustomerMould, through a grouped list adapter. Tapping a row flips the category's isOpen flag
 * and sends the new value to CustomerService.updateRelationCustomer. When the callback reports
 * code 0, the category is moved to the other list and the adapter refreshes. Both the OK button
 * and the dismiss image post a CustomerMouldChangeEvent(true) on the default EventBus and then
 * close, whether or not anything was changed.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.event.CustomerMouldChangeEvent;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.customerMould.CustomerMould;
import com.raltavan.raltavan.model.customerMould.CustomerMouldCategory;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

public class PWCustomerRelationMould extends BaseAD implements View.OnClickListener {

    private Context context;
    /**
     * The same object the caller passed in; the moves after a successful update change its lists
     * in place.
     */
    private CustomerMould customerMould;
    private MyAdapter adapter;
    private String customerCode;

    public PWCustomerRelationMould(Context context, String customerCode, CustomerMould customerMould) {
        super(context, R.layout.pw_customer_relation_mould);
        this.context = context;
        // 2 / 3f is float division, about 0.667; 2 / 3 in ints would give 0.
        setBaseSize(0.85f, 2 / 3f);

        aq.id(R.id.btn_ok).clicked(this);
        aq.id(R.id.pw_rule_dismiss_image_view).clicked(this);
        this.customerCode = customerCode;
        this.customerMould = customerMould;
        adapter = new MyAdapter(context);
        aq.id(R.id.group_list).adapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
            case R.id.pw_rule_dismiss_image_view:
                EventBus.getDefault().post(new CustomerMouldChangeEvent(true));
                dismiss();
                break;
        }
    }

    /**
     * Group 0 shows the open list and group 1 the closed list.
     */
    class MyAdapter extends BaseGroupListAdapter<String> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        protected View initGroupView(int section, boolean isExpand, View convertView, ViewGroup parent) {
            // A group header shows its text only when its list has entries; otherwise the header
            // text is hidden.
            if (section == 0) {
                if (customerMould.getOpenList().size() != 0)
                    setGroupTexts("已添加信息(新建/编辑档案中显示)");
                else setGroupTextGone();
            } else if (section == 1) {
                if (customerMould.getCloseList().size() != 0)
                    setGroupTexts("未添加信息");
                else setGroupTextGone();
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int section) {
            int result = 0;
            switch (section) {
                case 0:
                    result = customerMould.getOpenList().size();
                    break;
                case 1:
                    result = customerMould.getCloseList().size();
                    break;
                case 2:
                    result = 1;
                    break;
            }
            return result;
        }

        @Override
        public View getChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
            convertView = getView(R.layout.item_customer_mould, null);
            aq.id(R.id.unbind_boss_linear_layout).gone();

            switch (section) {
                case 0:
                    if (customerMould.getOpenList().size() == 0) {
                        convertView.setVisibility(View.GONE);
                    } else {
                        convertView.setVisibility(View.VISIBLE);
                    }
                    setText(customerMould.getOpenList().get(row));
                    break;
                case 1:
                    if (customerMould.getCloseList().size() == 0) {
                        convertView.setVisibility(View.GONE);
                    } else {
                        convertView.setVisibility(View.VISIBLE);
                    }
                    setText(customerMould.getCloseList().get(row));
                    break;
            }
            return convertView;
        }

        private void setText(final CustomerMouldCategory item) {
            aq.id(R.id.item_name).text(Strings.text(item.getCategoryName()));
            aq.id(R.id.item_content).gone();
            aq.id(R.id.iv_item_action).gone();
            // A null flag or any value other than 1 counts as closed, so the row gets the add
            // icon; open rows get the delete icon.
            if (item.getIsOpen() != null && item.getIsOpen() == 1) {
                aq.id(R.id.iv_item).image(R.drawable.stock_delete);
            } else {
                aq.id(R.id.iv_item).image(R.drawable.add_category_green_icon);
            }

            aq.id(R.id.item_all).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before the request so the request carries the new value,
                    // e.g. an open item goes from 1 to 0 and 0 is sent.
                    if (item.getIsOpen() != null && item.getIsOpen() == 1) {
                        item.setIsOpen(0);
                    }else{
                        item.setIsOpen(1);
                    }
                    doUpdateAction(item);
                }
            });

        }
    }

    private void doUpdateAction(final CustomerMouldCategory customerMouldCategory) {
        // action() makes the update request with the customer code, the category code and the new
        // flag; callback() then handles its result code.
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return CustomerService.getInstance().updateRelationCustomer(customerCode, customerMouldCategory.getCategoryCode(), customerMouldCategory.getIsOpen());
            }

            @Override
            public void callback(int code, String url, BaseModel object,
                                 AjaxStatus status) {
                // The lists change only when code is 0. The item moves to the other list:
                // SYSTEM categories go to the head, all others to the tail.
                if (code == 0) {
                    // A flag of 0 means the item was just closed, so it leaves the open list for
                    // the closed one.
                    if (customerMouldCategory.getIsOpen() == 0) {
                        customerMould.getOpenList().remove(customerMouldCategory);
                        if (customerMouldCategory.getType().equals("SYSTEM"))
                            customerMould.getCloseList().add(0, customerMouldCategory);
                        else
                            customerMould.getCloseList().add(customerMould.getCloseList().size(), customerMouldCategory);
                    } else {
                        customerMould.getCloseList().remove(customerMouldCategory);
                        if (customerMouldCategory.getType().equals("SYSTEM"))
                            customerMould.getOpenList().add(0, customerMouldCategory);
                        else
                            customerMould.getOpenList().add(customerMould.getOpenList().size(), customerMouldCategory);
                    }
                    // Redraws both groups so the moved row and the group headers reflect the new
                    // list sizes.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

}
