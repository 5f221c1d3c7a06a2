package com.raltavan.raltavan.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.activity.integral.IntegralModifyActivity;
import com.raltavan.raltavan.activity.integral.IntegralSettingActivity;
import com.raltavan.raltavan.activity.integral.IntegralShopActivity;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

/**
 * One-group menu with two customer-points rows, tagged with type codes by the adapter and routed
 * in onClick. The points-setting row opens IntegralModifyActivity when the stored user's score
 * switch is on, and IntegralSettingActivity otherwise. The second row opens the points-shop
 * product page.
 */
public class OtherSettingActivity extends BaseAc implements View.OnClickListener {

    /**
     * TYPE_EMPLOYEE_ADD tags the points-setting row (child 0) and TYPE_EMPLOYEE_EDIT tags the
     * points-shop row (child 1), despite their names.
     */
    private static final int TYPE_EMPLOYEE_ADD = 110;          // 顾客积分设置
    private static final int TYPE_EMPLOYEE_EDIT = 111;         // 积分商城产品
    private InitDetailAdapter adapter;
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        adapter = new InitDetailAdapter(this);
        setTitle("顾客积分设置");
        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();
        // Rows read clickListener when they are built, so it must be set before the list first
        // builds any row.
        adapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int type = InitDetailAdapter.getType(v);
        Bundle bundle = new Bundle();
        switch (type) {
        case TYPE_EMPLOYEE_ADD:
            // Reads a flag on the stored user with no null check; both branches play the same
            // left-slide transition.
            if(Local.getUser().isScoreSwitch()){
                GoPageUtil.goPage(this, IntegralModifyActivity.class);
                UIUtils.anim2Left(this);
            }else{
                GoPageUtil.goPage(this, IntegralSettingActivity.class);
                UIUtils.anim2Left(this);
            }
            
            break;
        case TYPE_EMPLOYEE_EDIT:
            GoPageUtil.goPage(this, IntegralShopActivity.class);
            UIUtils.anim2Left(this);
            break;
        default:
            break;
        }
    }

    class InitDetailAdapter extends BaseGroupListAdapter<String> {
        
        
        private View.OnClickListener clickListener;
        public void setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
        
        public InitDetailAdapter(Context context) {
            super(context);
        }

        public int getGroupCount() {
            // Only group 0 exists, and getChildrenCount gives it two rows.
            return 1;
        }

        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0) {
                return 2;
            }
            return 0;
        }

        private void setTexts(int imgId, String text, View v, int type) {
            // Icon and text are skipped for a zero icon id, but the click tag is still set.
            if (imgId != 0) {
                aq.id(R.id.group_list_item_img).image(imgId);
                aq.id(R.id.group_list_item_text).text(text);
            }
            setTypedClicked(v, type, clickListener);
        }
        
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {

            // A new row is inflated on each call, and convertView is not used.
            View v = getView(R.layout.group_list_item, null);

            switch (groupPosition) {
            case 0:
                // Child 0 maps to TYPE_EMPLOYEE_ADD and child 1 to TYPE_EMPLOYEE_EDIT; any other
                // child would be left blank and untagged.
                if (childPosition == 0) {
                    setTexts(R.drawable.icon_integral_setting, "顾客积分设置", v, TYPE_EMPLOYEE_ADD);
                } else if (childPosition == 1) {
                    setTexts(R.drawable.icon_integral_shop_setting, "积分商城产品", v, TYPE_EMPLOYEE_EDIT);
                }
                break;
            }
            return v;
        }
    }
}
