/*
 * Shows a four-section list of basic-data setup entries: company or shop, family, price list and
 * rooms, one row each. A tap on a row opens the matching page. The adapter tags each row view with
 * one of the TYPE_ constants through setTypedClicked. It reports clicks to the activity, which
 * reads the tag back with getType and switches on it. User type 4 changes both the first row's
 * label and where that row leads.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.activity.company.AcCompanyDetail;
import com.raltavan.raltavan.activity.product.AcProductList;
import com.raltavan.raltavan.activity.room.RoomListActivity;
import com.raltavan.raltavan.activity.shop.AcShopForm;
import com.raltavan.raltavan.activity.user.AcEmployeeList;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class InitDetailActivity extends BaseAc implements View.OnClickListener {
    /**
     * Row tags shared by the adapter and onClick; each value must stay distinct and match the one
     * getChildView passes to setTexts, or a tap opens the wrong page or none.
     */
    public static final int TYPE_COMPANY_AND_SHOP = 1;
    public static final int TYPE_EMPLOYEE = 2;
    public static final int TYPE_PRODUCT = 3;
    public static final int TYPE_ROOM = 4;
    private InitDetailAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        adapter = new InitDetailAdapter(this);
        setTitle("基础资料设置");
        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();
        // getChildView hands clickListener to every row it builds, which is how row taps reach
        // onClick below.
        adapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int type = adapter.getType(v);
        switch (type) {
        case TYPE_COMPANY_AND_SHOP:
            // Type 4 users open the company detail page; all other users open the shop form for
            // their own shop code, passing -1 as the third argument.
            if (Local.getUser().getUserType() == 4) {
                GoPageUtil.goPage(this, AcCompanyDetail.class);
            } else {
                AcShopForm.open(this, Local.getUser().getShopCode(), -1);
            }
            UIUtils.anim2Left(this);
            break;

        case TYPE_EMPLOYEE:
            GoPageUtil.goPage(this, AcEmployeeList.class);
            UIUtils.anim2Left(this);
            break;
        case TYPE_PRODUCT:
            GoPageUtil.goPage(this, AcProductList.class);
            UIUtils.anim2Left(this);
            break;
        case TYPE_ROOM:
            GoPageUtil.goPage(this, RoomListActivity.class);
            UIUtils.anim2Left(this);
            break;
        // A view whose tag matches no TYPE_ constant is ignored and no page opens.
        default:
            break;
        }
    }

    /**
     * Fixed-content adapter: it holds no list data, and every section and row is produced directly
     * in getChildView.
     */
    class InitDetailAdapter extends BaseGroupListAdapter<String> {
        private View.OnClickListener clickListener;

        public InitDetailAdapter(Context context) {
            super(context);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public int getGroupCount() {
            // One section per setup entry; since getChildrenCount gives each section exactly one
            // row, getChildView is only ever asked for row 0.
            return 4;
        }

        @Override
        public int getChildrenCount(int section) {
            return section == 0 || section == 1 || section == 2 || section == 3 ? 1 : 0;
        }

        @Override
        public View getChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call instead of reusing convertView, so each row
            // gets its own fresh tag.
            View view = getView(R.layout.group_list_item, null);
            if (section == 0) {
                if (row == 0) {
                    // This label check matches the branch in onClick: type 4 users see the
                    // combined beauty salon and shop entry, which opens the company page.
                    if (Local.getUser().getUserType() == 4) { 
                        setTexts(R.drawable.icon_shop_info, "1.美容院和门店", view, TYPE_COMPANY_AND_SHOP);
                    } else {
                        setTexts(R.drawable.icon_shop_info, "1.门店", view, TYPE_COMPANY_AND_SHOP);
                    }
                }
            } else if (section == 1) {
                if (row == 0) {
                    setTexts(R.drawable.icon_employee_add, "2.家人", view, TYPE_EMPLOYEE);
                }
            } else if (section == 2) {
                if (row == 0) {
                    setTexts(R.drawable.icon_product_list, "3.价目表", view, TYPE_PRODUCT);
                }
            } else if (section == 3) {
                if (row == 0) {
                    setTexts(R.drawable.icon_room_add, "4.房间", view, TYPE_ROOM);
                }
            }
            return view;
        }

        private void setTexts(int imageSrc, String textKey, View view, int type) {
            // Image and text are only set when imageSrc is nonzero, but the click tag and listener
            // are attached in every case.
            if (imageSrc != 0) {
                aq.id(R.id.group_list_item_img).image(imageSrc);
                aq.id(R.id.group_list_item_text).text(textKey);
            }
            setTypedClicked(view, type, clickListener);
        }
    }
}
