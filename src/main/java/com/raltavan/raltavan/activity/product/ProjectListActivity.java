/*
 * Lists the categories or brands that the "typeSetting" extra selects and lets the user open them
 * for editing or adding. Each load asks ProjectCategoryService for entries with status NORMAL or
 * LOCKED. Each successful callback replaces the shared categories field, hands it to MyAdapter and
 * attaches the adapter to the list view. Row taps, the add-new link and the property chips all
 * index into that same categories field by position. Loads run from initData, on every onResume,
 * and whenever a started screen returns RESULT_OK.
 */
package com.raltavan.raltavan.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Category;
import com.raltavan.raltavan.model.CategoryProperty;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.ProjectCategoryService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectListActivity extends BaseAc{

    /**
     * Request codes passed to GoPageUtil.goPage; onActivityResult does not compare against them.
     */
    private int TYPE_UPDATE = 101;
    private int TYPE_ADD = 102;

    private ListView listView;
    private MyAdapter adapter;
    private List<Product> projectList;
    /**
     * Written only by the load callbacks; the click handlers read it by row position.
     */
    List<Category> categories;

    /**
     * Only 0 (categories) and 1 (brands) are handled; any other value leaves the title unset and
     * makes doLoadData request nothing, so the list stays empty.
     */
    private int settingType;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_list);

        settingType = getIntent().getExtras().getInt("typeSetting");
        if (settingType == 0){
            setTitle("项目类别");
        }else if (settingType == 1){
            setTitle("产品品牌");
        }
        setRightText("添加");
        // Hides the common_shop view, which this screen does not use.
        aq.id(R.id.common_shop).gone();
        initData();
    }

    private void initData() {
        listView = aq.id(R.id.room_list_content_list_view).getListView();
        listView.setDivider(new ColorDrawable(Color.parseColor("#f4f4f4")));
        listView.setDividerHeight(20);

        // Rows exist only after a callback has attached the adapter, and categories is assigned
        // just before that, so categories is non-null here and position matches its order.
        aq.id(R.id.room_list_content_list_view).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                b.putSerializable("category",categories.get(position));
                b.putBoolean("isEdit",true);
                b.putInt("typeSetting", settingType);
                GoPageUtil.goPage(ProjectListActivity.this,ProjectFormActivity.class, b,TYPE_UPDATE);
                UIUtils.anim2Left(ProjectListActivity.this);
            }
        });

        adapter = new MyAdapter(this);
        doLoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        doLoadData();
    }

    /**
     * Both branches differ only in the service method called (getList or getBrandList); their
     * callbacks are identical.
     */
    private void doLoadData() {
        if (settingType == 0){
            aq.action(new Action<BaseListModel<Category>>() {
                @Override
                public BaseListModel<Category> action() {
                    // LOCKED entries are requested too, so they are listed and get the status
                    // label in initView.
                    List<String> statusList = new ArrayList<>();
                    statusList.add("NORMAL");
                    statusList.add("LOCKED");
                    return ProjectCategoryService.getInstance().getList(statusList);
                }

                @Override
                public void callback(int code, String url, BaseListModel<Category> object, AjaxStatus status) {
                    // A non-zero code or a null model leaves the previous list and adapter
                    // untouched.
                    if (code == 0 && object != null) {
                        categories = object.getLists();
                        adapter.setData(categories);
                        // The adapter is attached on every successful load, not once; it is first
                        // attached here, after data is present.
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }else if (settingType == 1){
            aq.action(new Action<BaseListModel<Category>>() {
                @Override
                public BaseListModel<Category> action() {
                    List<String> statusList = new ArrayList<>();
                    statusList.add("NORMAL");
                    statusList.add("LOCKED");
                    return ProjectCategoryService.getInstance().getBrandList(statusList);
                }

                @Override
                public void callback(int code, String url, BaseListModel<Category> object, AjaxStatus status) {
                    if (code == 0 && object != null) {
                        categories = object.getLists();
                        adapter.setData(categories);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK reloads, whatever the request code, so both the edit flow and the add flow
        // refresh the list.
        if (resultCode == Activity.RESULT_OK) {
            doLoadData();
        }
    }

    @Override
    public void onRightClick() {
        Bundle b = new Bundle();
        b.putInt("typeSetting", settingType);
        // Unlike the edit path, no category is passed, so the form opens empty in add mode.
        GoPageUtil.goPage(ProjectListActivity.this,ProjectFormActivity.class, b,TYPE_ADD);
    }

    /**
     * Binds Category rows to the n_item_customer_cell layout: initViewHolder looks up the row
     * views into a ViewHolder, and initView fills them for one position.
     */
    private class MyAdapter extends BaseArrayAdapter<Category,MyAdapter.ViewHolder>
    {
        /**
         * Kept so that initView can convert the margin and padding values with UIUtils.px2dp.
         */
        private Context context;

        public MyAdapter(Context c) {
            super(c, R.layout.n_item_customer_cell);
            context=c;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            holder=new ViewHolder();
            holder.projectName=((TextView)convertView.findViewById(R.id.left_cell_text));
            holder.isForbidden =((TextView)convertView.findViewById(R.id.end_cell_text));
            holder.flowLayout = ((FlowLayout)convertView.findViewById(R.id.project_category_flowLayout));
            holder.addNew = (TextView) convertView.findViewById(R.id.add_new_property_tv);
            aq.id(R.id.middle_cell_text).gone();
            return holder;
        }

        @Override
        protected View initView(final int position, ViewHolder h,
                                Category r, View convertView, ViewGroup parent) {
            // With a single line and at most 12 ems, a long name is cut and ends with an ellipsis;
            // valueOf("END") resolves to TruncateAt.END.
            h.projectName.setMaxEms(12);
            h.projectName.setSingleLine(true);
            h.projectName.setText(r.getCategoryName());
            h.projectName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            // Only the exact status LOCKED shows the label; any other status hides it, which also
            // clears the label on a reused row.
            if(r.getStatus().equals("LOCKED")){
                h.isForbidden.setVisibility(View.VISIBLE);
                h.isForbidden.setText("已禁用");
            }else{
                h.isForbidden.setVisibility(View.GONE);
            }
            final ArrayList<CategoryProperty> properties = r.getProperties();
            // A reused row still holds the previous item's chips, so they are cleared before this
            // item's properties are added.
            h.flowLayout.removeAllViews();
            // Each property becomes one bordered TextView chip, with margins and padding converted
            // through px2dp.
            for(int i=0;i<properties.size();i++){
                TextView tv = new TextView(ProjectListActivity.this);
                tv.setText(properties.get(i).getObjName());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(UIUtils.px2dp(context, 50), UIUtils.px2dp(context, 20),  UIUtils.px2dp(context, 50),  UIUtils.px2dp(context, 20));
                tv.setLayoutParams(lp);
                tv.setBackgroundResource(R.drawable.shape_gray_stroke_bg);
                tv.setPadding(UIUtils.px2dp(context, 120), UIUtils.px2dp(context, 30),  UIUtils.px2dp(context, 120),  UIUtils.px2dp(context, 30));
                h.flowLayout.addView(tv);
            }
            // The add-new link is shown only when the category has no properties; otherwise it is
            // hidden, which also resets it on a reused row.
            if(properties.size() == 0){
                h.addNew.setVisibility(View.VISIBLE);
                h.addNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the category from categories at click time through the captured
                        // position, not from the r argument.
                        Category category = categories.get(position);
                        ArrayList<CategoryProperty> categoryPropertyList = category.getProperties();
                        Bundle b = new Bundle();
                        b.putSerializable("category", category);
                        b.putInt("typeSetting", settingType);
                        b.putParcelableArrayList("properties", categoryPropertyList);
                        GoPageUtil.goPage(ProjectListActivity.this, AddCategoryPropertyActivity.class, b);
                    }
                });

            }else{
                h.addNew.setVisibility(View.GONE);
            }
            // Tapping the chip area opens the same property screen as the add-new link, passing
            // the category, the type and its current property list.
            h.flowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Category category = categories.get(position);
                    ArrayList<CategoryProperty> categoryPropertyList = category.getProperties();
                    Bundle b = new Bundle();
                    b.putSerializable("category", category);
                    b.putInt("typeSetting", settingType);
                    b.putParcelableArrayList("properties", categoryPropertyList);
                    GoPageUtil.goPage(ProjectListActivity.this, AddCategoryPropertyActivity.class, b);
                }
            });

            // Returns the view it was given, now filled in for this position.
            return convertView;
        }

        public class ViewHolder{
            private TextView projectName;
            private TextView isForbidden;
            private FlowLayout flowLayout;
            private TextView addNew;
        }
    }
}
