/*
 * Displays the current company's name, phone, address and cover, followed by a list of its shops,
 * and opens edit pages for either. Startup binds the views, then loads the company; only after
 * that request succeeds are the shops loaded into the shared shops list, which the adapter reads
 * by reference. Tapping the header opens company settings and tapping a row opens that shop's
 * form, both in update mode. A RESULT_OK return from either page reloads the company and, through
 * it, the shops.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.company.CompanySettingActivity;
import com.raltavan.raltavan.activity.shop.AcShopForm;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Company;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.CompanyService;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 美容院信息页面
 */
public class BeautySalonActivity extends BaseAc implements View.OnClickListener,AdapterView.OnItemClickListener {
    private LinearLayout ll_mini_beauty;
    private ListView lv_branch;
    /**
     * Both child pages are opened with this same code, so onActivityResult does not tell them
     * apart.
     */
    private static final int REQUEST_CODE = 0x0;
    private TextView tv_beauty_name;
    private TextView tv_beauty_phone;
    private TextView tv_beauty_address;
    private ImageView im_beauty_salon;
    private BranchAdapter adapter;
    /**
     * Shared with BranchAdapter as the same instance; it is refilled in place rather than
     * replaced, so the adapter keeps seeing the current data.
     */
    private List<Shop>shops = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mini_beauty_salon);
        setTitle("美容院");
        // The views and the adapter must exist before the load starts, since the callbacks write
        // into them.
        initView();
        doGetCompanyInfoAction();
    }

    /**
     * 获取当美容院信息
     */
    private void doGetCompanyInfoAction() {
        aq.action(new Action<Company>() {
            @Override
            public Company action() {
                return CompanyService.getInstance().get(Local.getUser().getCompanyCode());
            }

            @Override
            public void callback(int code, String url, Company object, AjaxStatus status) {
                // The shop list is requested only after the company loads successfully; on a
                // nonzero code neither the header nor the list changes.
                if (code == 0) {
                    assignment(object);
                    doLoadShopsAction();
                }
            }
        });
    }

    private void assignment(Company object) {
        // Each text falls back to a fixed placeholder label when Strings.isNull reports the value
        // or it is the empty string, so no field is left blank.
        if(!Strings.isNull(object.getName()) && !"".equals(object.getName())){
            tv_beauty_name.setText(object.getName());
        }
        else {
            tv_beauty_name.setText("美容院");
        }
        if(!Strings.isNull(object.getPhone()) && !"".equals(object.getPhone())){
            tv_beauty_phone.setText(object.getPhone());
        }
        else {
            tv_beauty_phone.setText("美容院手机号");
        }
        if(!Strings.isNull(object.getAddress()) && !"".equals(object.getAddress())){
            tv_beauty_address.setText(object.getAddress());
        }
        else {
            tv_beauty_address.setText("美容院地址");
        }
        GlideUtil.loadImageWithSize(this,object.getCover(),im_beauty_salon,R.drawable.default_cover);
    }

    private void doLoadShopsAction(){
        aq.action(new Action<BaseListModel<Shop>>() {

            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
                // A failed or null result leaves the previous rows in place. clear plus addAll
                // keeps the list instance the adapter holds, then notifyDataSetChanged redraws it.
                if (code == 0 && object != null) {
                    shops.clear();
                    shops.addAll(object.getLists());
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    private void initView() {
        lv_branch = (ListView)searchViewById(R.id.lv_branch);
        ll_mini_beauty = (LinearLayout)searchViewById(R.id.ll_mini_beauty);
        ll_mini_beauty.setOnClickListener(this);
        im_beauty_salon = (ImageView)searchViewById(R.id.im_beauty_salon);
        tv_beauty_name = (TextView)searchViewById(R.id.tv_beauty_name);
        tv_beauty_phone = (TextView)searchViewById(R.id.tv_beauty_phone);
        tv_beauty_address = (TextView)searchViewById(R.id.tv_beauty_address);
        lv_branch.setOnItemClickListener(this);
        adapter = new BranchAdapter(shops);
        lv_branch.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_mini_beauty:
                Bundle bundle = new Bundle();
                // Opens company settings in update mode; the result comes back through
                // onActivityResult under REQUEST_CODE.
                bundle.putBoolean("isUpdate", true);//设置为true
                GoPageUtil.goPage(this, CompanySettingActivity.class,bundle,REQUEST_CODE);
                UIUtils.anim2Left(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes straight into shops because the adapter shows that list in the same
        // order, with no header view added to the list.
        Shop shop  = shops.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("shopCode", shop.getCode());
        bundle.putBoolean("isUpdate", true);//设置为true
        GoPageUtil.goPage(this, AcShopForm.class,bundle,REQUEST_CODE);
        UIUtils.anim2Left(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result triggers a refresh, while cancelled returns keep the current screen.
        if (resultCode == RESULT_OK) {
            doGetCompanyInfoAction();
        }
    }

    /**
     * Binds each Shop to an item_beauty_salon row, with the count taken from the shared list. Row
     * clicks are handled by the activity, which reads shops directly rather than going through
     * getItem or getItemId.
     */
    private class BranchAdapter extends BaseAdapter{
        private List<Shop> list = new ArrayList<Shop>();

        public BranchAdapter(List<Shop> list) {
            this.list = list;
        }

        @Override
        public int getCount() {

            return list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; the ViewHolder stored as
            // the tag saves the four lookups on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(BeautySalonActivity.this)
                        .inflate(R.layout.item_beauty_salon, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is set on each call, so a recycled row never keeps the previous shop's
            // text or image.
            Shop shop = list.get(position);
            holder.tv_beauty_address.setText(shop.getAddress());
            holder.tv_beauty_name.setText(shop.getName());
            holder.tv_beauty_phone.setText(shop.getPhone());
            GlideUtil.loadImageWithSize(BeautySalonActivity.this, shop.getCover(),
                    holder.im_beauty_salon,R.drawable.default_mini_icon,R.drawable.default_mini_icon);
            return convertView;
        }

        private class ViewHolder{
            View rootView;
            ImageView im_beauty_salon;
            TextView tv_beauty_name;
            TextView tv_beauty_phone;
            TextView tv_beauty_address;

            /**
             * Looks up the four child views once, when the row is inflated.
             */
            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this. im_beauty_salon = (ImageView) this.rootView.findViewById(R.id.im_beauty_salon);
                this. tv_beauty_name = (TextView) this.rootView.findViewById(R.id.tv_beauty_name);
                this. tv_beauty_phone = (TextView) this.rootView.findViewById(R.id.tv_beauty_phone);
                this. tv_beauty_address = (TextView) this.rootView.findViewById(R.id.tv_beauty_address);
            }
        }
    }
}
