/*
 * Lists follow-up visit records for one customer, whose id, name and mobile arrive in the intent
 * extras. A PagedListListener ties the XListView to the adapter and requests pages through doLoad.
 * The first load starts from doAction as soon as the screen opens. Users other than type 4 get a
 * right-hand button that opens the visit form. Returning from it with RESULT_OK resets paging to
 * page 1 and reloads.
 */
package com.raltavan.raltavan.activity.visit;

import android.content.Intent;
import android.os.Bundle;

import com.raltavan.raltavan.adapter.VisitRecordListAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Visit;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

/**
 * 回访记录列表
 */
public class AcCustomerVisitList extends BaseAc {

    private VisitRecordListAdapter adapter;
    private XListView listView;
    private int customerId;
    /**
     * Request code for the visit form; onActivityResult matches on it to know the reload is due.
     */
    private final static int RESULT_CODE_VISIT = 1;
    private PagedListListener<Visit> pagedListListener = null;
    private String customerName;
    private String customerMobile;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        setTitle("回访记录");
        if (Local.getUser().getUserType() != 4) {
            setRightText("回访");
        }
        Bundle bundle = getIntent().getExtras();
        // Without extras only a toast is shown: customerId stays 0, the name and mobile stay null,
        // and the list still loads.
        if (bundle == null) {
            UIUtils.showToast(this, "数据异常");
        } else {
            customerId = bundle.getInt("id");
            customerName = bundle.getString("customerName");
            customerMobile = bundle.getString("customerMobile");
        }
        adapter = new VisitRecordListAdapter(this);
        listView = (XListView) findViewById(R.id.common_xlistview);
        pagedListListener = new PagedListListener<Visit>(aq, listView, adapter) {
            @Override
            protected BaseListModel<Visit> doLoad(int page, int pageSize) {
                return null;
            }
        };
        doAction();
    }

    private void doAction() {
        listView.startLoadMore();
    }

    @Override
    public void onRightClick() {
        // Repeats the check from initViews, so type 4 users get no action here even if this is
        // called.
        if (Local.getUser().getUserType() != 4) {
            super.onRightClick();
            Bundle bundle = new Bundle();
            bundle.putInt("id", customerId);
            // The form reads the name and mobile under "name" and "phone", not under the keys this
            // screen received them with.
            bundle.putString("name", customerName);
            bundle.putString("phone", customerMobile);
            GoPageUtil.goPage(this, AcVisitForm.class, bundle, RESULT_CODE_VISIT);
            UIUtils.anim2Up(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case RESULT_CODE_VISIT:
                // Setting page 1 before onLoadMore makes the reload start over from the first
                // page, so a newly added visit appears at the top and not after the rows already
                // loaded.
                pagedListListener.setCurPage(1);
                pagedListListener.onLoadMore();
                break;
            default:
                break;
            }
        }
    }

}
