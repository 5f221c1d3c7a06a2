/*
 * Edits the list of series under one category: each row is an editable name with a delete icon, a
 * footer row adds blank entries, and the title-bar button saves the whole list. The category, its
 * limit and any existing series come from the launch intent. typeSetting chooses between the
 * project-category and goods-category service calls for both saving and deleting. Row edits are
 * written straight into the CategoryProperty objects in properties, which is the list sent on
 * save. Unsaved rows, those with a null code, are deleted locally; saved ones go through the
 * service first.
 */
package com.raltavan.raltavan.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Category;
import com.raltavan.raltavan.model.CategoryProperty;
import com.raltavan.raltavan.service.ProjectCategoryService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.merchant.raltavan.R;

import java.util.ArrayList;

/**
 * 添加分类下的系列
 *
 */
public class AddCategoryPropertyActivity extends BaseAc implements View.OnClickListener {
    /**
     * Upper limit on the number of series, taken from the category; when properties reaches it the
     * footer shows a toast naming the limit instead of adding a row.
     */
    private int maxPropertyNum;
    private MyAdapter myAdapter;
    /**
     * Shared by the adapter and saveData: the adapter renders it and the save sends it as it
     * stands, so text typed in rows must reach these objects.
     */
    private ArrayList<CategoryProperty> properties;
    private Category category;
    private int typeSetting;//0-项目分类，1-商品分类

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_category_property);
        Bundle extras0 = getIntent().getExtras();
        // With no typeSetting extra, getInt yields 0, which selects the project-category branch.
        typeSetting = extras0.getInt("typeSetting");
        setTitle("系列");
        setRightText("保存");
        findViews();
        init();
    }

    private void init() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        category = (Category) extras.getSerializable("category");
        assert category != null;
        maxPropertyNum = category.getMaxPropertyNum();
        // An absent list becomes an empty one, so the footer can add the first row.
        properties = extras.getParcelableArrayList("properties");
        if (properties == null) {
            properties = new ArrayList<>();
        }
        ListView mListView = aq.id(R.id.add_category_property_listView).getListView();
        View footer = LayoutInflater.from(this).inflate(R.layout.add_property_list_footer, mListView, false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maxPropertyNum == properties.size()) {
                    UIUtils.showToast(AddCategoryPropertyActivity.this, "系列最多只能添加" + maxPropertyNum + "个");
                } else {
                    int num = myAdapter.getCount();
                    if (num == 0) {
                        // New rows have a null code, which deleteAction uses to tell unsaved rows
                        // from saved ones.
                        properties.add(new CategoryProperty(null, "", "NORMAL", "NORMAL"));
                        myAdapter.notifyDataSetChanged();
                    } else if (num >= 1) {
                        // Before adding, every existing row must have a non-blank name; i runs
                        // from 1 to the count and reads item i-1, so every row is checked.
                        for (int i = 1; i < myAdapter.getCount() + 1; i++) {
                            CategoryProperty categoryProperty = (CategoryProperty) myAdapter.getItem(i - 1);
                            String objName = categoryProperty.getObjName();
                            if ("".equals(objName.trim())) {
                                UIUtils.showToast(AddCategoryPropertyActivity.this, "已添加系列还有未输入系列名称项，请输入系列名称");
                                return;
                            }
                        }
                        properties.add(new CategoryProperty(null, "", "NORMAL", "NORMAL"));
                        myAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
        // Added as non-selectable, so taps on the footer are handled by its own click listener.
        mListView.addFooterView(footer, null, false);
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);

    }

    private void findViews() {
        aq.id(R.id.add_category_property_item_tv).clicked(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRightClick() {
        saveData();
    }

    private void saveData() {
        // Same blank-name check as the footer, made before any request so nothing is sent while a
        // row is empty; a name of only whitespace counts as blank.
        for (int i = 0; i < properties.size(); i++) {
            String objName = properties.get(i).getObjName();
            if ("".equals(objName.trim())) {
                UIUtils.showToast(AddCategoryPropertyActivity.this, "已添加系列还有未输入系列名称项，请输入系列名称");
                return;
            }
        }
        if (typeSetting == 0) {
            aq.action(new Action<BaseModel>() {
                @Override
                public BaseModel action() {
                    return ProjectCategoryService.getInstance().addCategoryProperty(category.getCode(), properties);
                }

                @Override
                public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                    if (code == 0) {
                        // The screen closes only on success; a failed save keeps the screen open
                        // with the edits.
                        AddCategoryPropertyActivity.this.finish();
                        UIUtils.showToast(AddCategoryPropertyActivity.this, "保存成功");
                    }
                }
            });
        } else if (typeSetting == 1) {
            aq.action(new Action<BaseModel>() {
                @Override
                public BaseModel action() {
                    return ProjectCategoryService.getInstance().addGoodsProperty(category.getCode(), properties);
                }

                @Override
                public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                    if (code == 0) {
                        AddCategoryPropertyActivity.this.finish();
                        UIUtils.showToast(AddCategoryPropertyActivity.this, "保存成功");
                    }
                }
            });
        }

    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return properties.size();
        }

        @Override
        public Object getItem(int position) {
            return properties.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Records whether the row view was just inflated, so the text watcher is attached only
            // once per view.
            final boolean isNew = convertView == null;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(AddCategoryPropertyActivity.this);
                convertView = inflater.inflate(R.layout.item_add_category_property, parent, false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Views are looked up on every bind, and the delete listener is replaced each time, so
            // it captures this bind's position.
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.image_delete_property_icon);
            holder.propertyName = (EditText) convertView.findViewById(R.id.property_name_et);
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PWPrompt(AddCategoryPropertyActivity.this, "", "确定删除该系列吗？").setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            deleteAction(position);
                        }
                    }).show();
                }

            });

            CategoryProperty categoryProperty = properties.get(position);
            holder.propertyName.clearFocus();
            // The watcher reads its target from this tag, so after the view is recycled, typed
            // text goes to the series now shown, not the one the view first held.
            holder.propertyName.setTag(categoryProperty);
            if (isNew) holder.propertyName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    CategoryProperty categoryProperty0 = (CategoryProperty) holder.propertyName.getTag();
                    categoryProperty0.setObjName(s + "");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Set after the tag, so the watcher's echo of this call writes the same name back into
            // the current series.
            holder.propertyName.setText(categoryProperty.getObjName());
            return convertView;

        }

        private void deleteAction(final int position) {
            final CategoryProperty property = properties.get(position);
            // A null code means the row was never saved, so it is removed at once with no request.
            if (properties.get(position).getCode() == null) {
                properties.remove(position);
                myAdapter.notifyDataSetChanged();
            } else {
                // Saved rows go through the update call for the chosen category type; the project
                // variant also sends the series type. The row is removed only when the call
                // succeeds, and by object, so the right entry is removed even if the list has
                // shifted in the meantime.
                if (typeSetting == 0) {
                    aq.action(new Action<BaseModel>() {
                        @Override
                        public BaseModel action() {
                            return ProjectCategoryService.getInstance().updateCategoryProperty(
                                    properties.get(position).getCode(), category.getCode(),
                                    properties.get(position).getObjName(), properties.get(position).getType());
                        }

                        @Override
                        public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                            if (code == 0) {
                                properties.remove(property);
                                myAdapter.notifyDataSetChanged();
                                UIUtils.showToast(AddCategoryPropertyActivity.this, "删除系列成功");
                            }
                        }
                    });
                } else if (typeSetting == 1) {
                    aq.action(new Action<BaseModel>() {
                        @Override
                        public BaseModel action() {
                            return ProjectCategoryService.getInstance().updateGoodsProperty(
                                    properties.get(position).getCode(), category.getCode(),
                                    properties.get(position).getObjName());
                        }

                        @Override
                        public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                            if (code == 0) {
                                properties.remove(property);
                                myAdapter.notifyDataSetChanged();
                                UIUtils.showToast(AddCategoryPropertyActivity.this, "删除系列成功");
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Holds one row's name field and delete icon; stored as the row view's tag so recycled views
     * keep them.
     */
    public class ViewHolder {
        private EditText propertyName;
        private ImageView deleteIcon;
    }
}
