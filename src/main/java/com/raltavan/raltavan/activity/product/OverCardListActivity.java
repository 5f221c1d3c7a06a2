/*
 * Lists the package cards of the logged-in user's company and opens an edit form for a tapped
 * card. initViews configures the adapter and then calls doAction, which queries ProductService and
 * fills the adapter when the query succeeds. onActivityResult reloads the list after any screen
 * returns. A tap with type 0 fetches the card's detail, copies the list entry's pictures onto it,
 * and opens OverCardFormActivity with request code 0, which leads back to that reload.
 */
package com.raltavan.raltavan.activity.product;

import android.content.Intent;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.OverCardListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.type.CardMetaType;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class OverCardListActivity extends BaseAc implements OverCardListAdapter.OnMyListItemClickListener {
    private OverCardListAdapter adapter;
    /**
     * Read from the "isUpdate" extra and false when the intent has no extras; it is only handed to
     * the adapter through setIntoType.
     */
    private boolean isUpdate;
    /**
     * Matched against the type the adapter reports on a click; any other type value falls through
     * the switch and does nothing.
     */
    private static final int TYPE_EDIT = 0;

    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_list);
        setTitle("修改/删除套卡");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isUpdate = bundle.getBoolean("isUpdate");
        }
        adapter = new OverCardListAdapter(this);
        aq.id(R.id.room_list_content_list_view).adapter(adapter);
        adapter.setListItemClickListener(this);
        adapter.setIntoType(isUpdate);
        aq.id(R.id.common_shop).gone();
        // The first load starts only after the adapter, its listener and intoType are set, so
        // results land in a configured list.
        this.doAction();      
    }

    public void doAction() {
        // action() builds and runs the query and callback receives its result; only code 0 with a
        // non-null model replaces the adapter data, so a failed load leaves the current list as it
        // is.
        aq.action(new Action<BaseListModel<Product>>() {
            public BaseListModel<Product> action() {
                List<String> status = new ArrayList<String>();
                List<String> categoryStatus = new ArrayList<String>();
                List<String> twoLevTypes = new ArrayList<String>();
                // Filters: product status in any of the three delivery states, category NORMAL or
                // LOCKED, second-level type TAOPARENT, with "TAOKA" and "TWO_LEV" as the other
                // query arguments.
                status.add("IN_DELIVERING");
                status.add("DELIVER_PAUSE");
                status.add("DELIVER_END");
                categoryStatus.add("NORMAL");
                categoryStatus.add("LOCKED");
                twoLevTypes.add("TAOPARENT");
                return ProductService.getInstance().projectList("COMPANY", Local.getUser().getCompanyCode(),  status,
                		categoryStatus, "TAOKA", twoLevTypes, "TWO_LEV");
            };
            public void callback(int code, String url, BaseListModel<Product> object, AjaxStatus status) {
                if (code == 0) {
                    if (null != object) {
                    	adapter.setData(object.getLists());
                    	adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every requestCode and resultCode, so changes made in the form show up even
        // when the form returns no result.
        doAction();
    }

    @Override
    public void setOnItemClick(final Product product, final int type) {
    	final OverCardListActivity activity = this;
        switch (type) {
        case TYPE_EDIT:
            aq.action(new Action<Product>() {
                public Product action() {
                    return ProductService.getInstance().getBrandCard(product.getCode(), CardMetaType.CARD_TYPE_COURSE.shortValue());
                };
                public void callback(int code, String url, Product object, AjaxStatus status) {
                    if (code == 0) {
                        if (null != object) {
                            Bundle bundle = new Bundle();
                            // The fetched card gets the picture list of the tapped list entry
                            // before it is serialized into the bundle, so the form receives those
                            // pictures.
                            object.setMorePicList(product.getMorePicList());
                            bundle.putSerializable("product", object);
                            GoPageUtil.goPage(activity, OverCardFormActivity.class, bundle, 0);
                            UIUtils.anim2Up(activity);
                        }
                    }
                }
            });
            break;
       }
    }
}
