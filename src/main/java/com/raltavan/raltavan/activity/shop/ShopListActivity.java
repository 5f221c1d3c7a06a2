/*
 * Lists all shops and sends a tap to one of two screens, depending on the "isUpdate" extra. With
 * the extra true, or absent, a tap opens the edit form AcShopForm with the shop code, started for
 * a result. With it false, a tap opens ShopDetailActivity with the whole Shop object. The adapter
 * is attached at once and shows one row per entry in shops. doAction replaces that list with
 * ShopService.findAllList and refreshes, and a RESULT_OK return triggers another load so that
 * edits appear.
 */
package com.raltavan.raltavan.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.BaseHolderGroupListAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseAc implements View.OnClickListener {

    private static final int REQUEST_CODE = 0;
    private MyAdapter adapter;
    /**
     * Starts empty so the adapter reports zero rows before the first load. Each successful load
     * replaces it with the loaded list.
     */
    private List<Shop> shops = new ArrayList<Shop>();
    private boolean isUpdate;

    @Override
    protected void initViews (Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("门店列表");

        // Defaults to true, so a caller that passes no extra gets the edit flow.
        isUpdate = getIntent().getBooleanExtra("isUpdate", true);
        adapter = new MyAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);
        doAction();
    }

    @Override
    public void onClick (View v) {
        // The row index is read back from the view that getChildView registered through
        // setTypedClicked. It indexes shops directly because there is only one section.
        int row = BaseHolderGroupListAdapter.getRowType(v);
        Shop shop = shops.get(row);
        Bundle bundle = new Bundle();
        if (isUpdate) {
            bundle.putString("shopCode", shop.getCode());
            bundle.putBoolean("isUpdate", true);
            GoPageUtil.goPage(this, AcShopForm.class, bundle, REQUEST_CODE);
            UIUtils.anim2Left(this);
        } else {
            // The detail path passes the whole Shop as a Serializable under "shop", the key
            // ShopDetailActivity reads. It is not started for a result.
            bundle.putSerializable("shop", shop);
            GoPageUtil.goPage(this, ShopDetailActivity.class, bundle);
            UIUtils.anim2Left(this);
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so RESULT_OK from any started screen reloads the list,
        // whatever the request code.
        switch (resultCode) {
            case RESULT_OK:
                doAction();
                break;
            default:
                break;
        }
    }

    private void doAction () {
        aq.action(new Action<BaseListModel<Shop>>() {
            @Override
            public BaseListModel<Shop> action () {
                return ShopService.getInstance().findAllList();
            }

            public void callback (int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
                // On a non-zero code or a null model, the previous list and rows stay as they
                // were.
                if (code == 0 && object != null) {
                    shops = object.getLists();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    protected class MyAdapter extends BaseGroupListAdapter<Shop> {

        /**
         * Every row sends its clicks to the activity's onClick.
         */
        private View.OnClickListener clickListener = ShopListActivity.this;

        public MyAdapter (Context context) {
            super(context);
        }

        @Override
        public int getGroupCount () {
            return 1;
        }

        @Override
        public int getChildrenCount (int section) {
            switch (section) {
                case 0:
                    return shops.size();
                default:
                    return 0;
            }

        }

        public View getChildView (int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
            switch (section) {
                case 0:
                    Shop shop = shops.get(row);
                    // convertView is passed for reuse here because every row uses the same
                    // n_item_shop layout.
                    convertView = getView(R.layout.n_item_shop, convertView);
                    aq.id(R.id.item_shop_name).text(Strings.text(shop.getName()));
                    aq.id(R.id.item_shop_address).text(Strings.text(shop.getAddress()));
                    aq.id(R.id.item_action).visible();
                    break;
            }


            // Registers clickListener on the row together with its section and row index, which
            // onClick reads back through BaseHolderGroupListAdapter.getRowType.
            setTypedClicked(convertView, section, row, clickListener);
            return convertView;
        }
    }
}
