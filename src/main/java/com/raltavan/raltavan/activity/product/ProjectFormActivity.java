/*
 * Form for adding or editing one Category record, either as a project category (typeSetting 0) or
 * as a product brand (typeSetting 1). initViews reads typeSetting, and initData reads the edit
 * flag and the category from the intent. initData then builds a list with one or two sections
 * whose rows write straight into the shared category object. Tapping the right-hand save text
 * checks the name and sends the add or update call that matches typeSetting and isEdit. On success
 * the form returns RESULT_OK and closes.
 */
package com.raltavan.raltavan.activity.product;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Category;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.ProjectCategoryService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class ProjectFormActivity extends BaseAc {
    private Category category;
    private boolean isEdit;
    private MyAdapter adapter;
    private GroupListView listView;
    /**
     * The category name as it was on entry; only brand edits use it, to choose between the
     * status-only update and the full brand update.
     */
    private String oldName;
    /**
     * Read from the extras in initViews. A value other than 0 or 1 leaves the title unset and
     * makes the save action return null instead of sending a request.
     */
    private int typeSetting; //0，项目类别  ，1，品牌



    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.setContentView(R.layout.ac_group_list);
        // getExtras is called on directly, so the launching intent must carry extras; a missing
        // typeSetting key reads as 0, the project-category mode.
        typeSetting=getIntent().getExtras().getInt("typeSetting");
        if(typeSetting==0){
            this.setTitle("添加项目类别");
        }else if(typeSetting==1){
            this.setTitle("产品品牌设置");
        }
        this.setRightText("保存");

        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            isEdit = bundle.getBoolean("isEdit", false);
            category = (Category) bundle.getSerializable("category");
        }

        if (category == null) {
            // A new record starts as NORMAL, and because the toggle row appears only when editing,
            // every add sends an enabled record.
            category = new Category();
            category.setStatus("NORMAL");
        }else{
            oldName=category.getCategoryName();
        }


        listView = (GroupListView) aq.id(R.id.group_list).getListView();

        if (isEdit) {
            if(typeSetting==0){
                this.setTitle("修改项目类别");
            }else if(typeSetting==1){
                this.setTitle("产品品牌设置");
            }
        }


        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRightClick() {
        doAction(isEdit);
    }

    /**
     * Returns early with a toast when the name is empty. The TextWatcher stores null for an empty
     * field, so clearing the text is caught here.
     */
    private void doAction(final boolean isEdit) {
        String tips;
        if(typeSetting==1){
            tips="请填写品牌名称";
        }else{
            tips="请填写项目类别";
        }
        if (Strings.isNull(category.getCategoryName())) {
            UIUtils.showToast(ProjectFormActivity.this, tips);
            return;
        }

        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Editing a category calls update. Editing a brand calls updateBrandOnlyStatus
                // when the name still equals oldName and updateBrand otherwise, so renaming from A
                // to B takes the full update while a status-only change does not. Adds call add or
                // addBrand.
                if (isEdit) {
                    if(typeSetting==0){
                        return ProjectCategoryService.getInstance().update(category);
                    }else if(typeSetting==1){
                        if(oldName.equals(category.getCategoryName())){
                            return ProjectCategoryService.getInstance().updateBrandOnlyStatus(category);
                        }else{
                            return ProjectCategoryService.getInstance().updateBrand(category);
                        }
                    }else{
                        return null;
                    }
                } else {
                    if(typeSetting==0){
                        return ProjectCategoryService.getInstance().add(category);
                    }else if(typeSetting==1){
                        return ProjectCategoryService.getInstance().addBrand(category);
                    }else{
                        return null;
                    }
                }
            }

            @Override
            public void callback(int what, String url, BaseModel object, AjaxStatus status) {
                // Only what 0 counts as success; any other result leaves the form open with the
                // user's input in place.
                if (what == 0) {
                    UIUtils.showToast(ProjectFormActivity.this, isEdit ? "修改成功" : "添加成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Repeats the brand branch of doAction without the empty-name check: it chooses between
     * updateBrandOnlyStatus and updateBrand by comparing the name with oldName, or calls addBrand
     * for a new record.
     */
    private void doActionBrand(final boolean isEdit) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                if (isEdit) {
                    return   oldName.equals(category.getCategoryName())?ProjectCategoryService.getInstance().updateBrandOnlyStatus(category):ProjectCategoryService.getInstance().updateBrand(category);
                } else {
                    return  ProjectCategoryService.getInstance().addBrand(category);

                }
            }

            @Override
            public void callback(int what, String url, BaseModel object, AjaxStatus status) {
                if (what == 0) {
                    UIUtils.showToast(ProjectFormActivity.this, isEdit ? "修改成功" : "添加成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    class MyAdapter extends BaseGroupListAdapter<Product> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // Section 0 holds the name field, and the enable-toggle section is added only when
            // editing.
            return isEdit ? 2 : 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            switch (groupPosition) {
                case 0:
                    // Name row: its label and its empty-field hint follow typeSetting. In edit
                    // mode the field is filled from category, and in add mode it is filled only if
                    // a name already exists.
                    convertView = getView(R.layout.item_common_edit, null);
                    String tips;
                    if(typeSetting==1){
                        tips="品牌名称";
                    }else{
                        tips="项目类别";
                    }
                    aq.id(R.id.item_name).text(tips);
                    aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                    if (isEdit) {
                        // A DEFAULT category gets a non-focusable field, so its name cannot be
                        // typed over.
                        if ("DEFAULT".equals(category.getCategoryType())) {
                            aq.id(R.id.item_content).getEditText().setFocusable(false);
                        }
                        aq.id(R.id.item_content).text(Strings.text(category.getCategoryName()));
                    } else {
                        if (Strings.isNull(category.getCategoryName())) {
                            String tips2;
                            if(typeSetting==1){
                                tips2="请填写品牌名称";
                            }else{
                                tips2="请填写项目类别";
                            }
                            aq.id(R.id.item_content).getEditText().setHint(tips2);
                        } else {
                            aq.id(R.id.item_content).text(category.getCategoryName());
                        }
                    }

                    // Writes every keystroke into category. Rows rebuilt after
                    // notifyDataSetChanged then re-read the current name instead of losing it, and
                    // save sees the latest text.
                    aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s == null || s.toString().isEmpty()) {
                                category.setCategoryName(null);
                            } else {
                                category.setCategoryName(s.toString());
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    break;
                case 1:
                    convertView = getView(R.layout.n_item_enabled_cell, null);

                    // Toggle row: NORMAL shows the on image and LOCKED the off image; any other
                    // status shows neither, and a tap leaves it unchanged.
                    if ("NORMAL".equals(category.getStatus())) {
                        aq.id(R.id.enabled_tv_text).text("启用/禁用");
                        // 设置启用禁用图片
                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                    } else if ("LOCKED".equals(category.getStatus())) {
                        aq.id(R.id.enabled_tv_text).text("启用/禁用");
                        // 设置启用禁用图片
                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                    }
                    aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Flips the status between NORMAL and LOCKED in memory only; the
                            // server receives it when the form is saved.
                            if ("NORMAL".equals(category.getStatus())) {
                                category.setStatus("LOCKED");
                                aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                            } else if ("LOCKED".equals(category.getStatus())) {
                                category.setStatus("NORMAL");
                                aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                            }
                            // Rebuilds the rows so both sections reflect the updated category.
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;

                default:
                    break;
            }

            return convertView;
        }
    }
}
