/*
 * Lets the user pick which category properties a recharge card's discount applies to, and returns
 * that choice to the caller. The intent gives the kind of range (single service, course card or
 * product), an optional card code and an optional earlier selection; initViews turns the kind into
 * a meta type and loads categories for it. The selection lives in selectCategoryMap: the load
 * callback seeds it, row clicks change it, and tapping the right button sends it back along with a
 * total count.
 */
package com.raltavan.raltavan.activity.rechargecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Category;
import com.raltavan.raltavan.model.CategoryProperty;
import com.raltavan.raltavan.service.ProjectCategoryService;
import com.raltavan.raltavan.util.Logger;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetRangeActivity extends BaseAc {
    /**
     * Starts empty, so the adapter shows no groups until the load callback replaces this list.
     */
    private List<Category> categories = new ArrayList<Category>();
    private SelectRangeAdapter selectRangeAdapter;
    /**
     * Values the caller can put in SELECT_TYPE; initViews maps each one to a single meta type
     * string.
     */
    public static final int SINGLE = 1001;
    public static final int CARD = 1002;
    public static final int PRODUCT = 1003;

    private ExpandableListView listView;
    /**
     * Maps a property code to the code of its category. Keys are unique, so a property is stored
     * at most once.
     */
    private HashMap<String, String> selectCategoryMap = new HashMap<>();
    private String memberCardCode;
    /**
     * Counts every property loaded, whether checked or not.
     */
    private int total = 0;
    /**
     * True only when the caller passed a non-empty earlier selection.
     */
    private boolean hasSelect = false;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_range);
        setRightText("确定");
        setTitle("选择适用范围");
        memberCardCode = getIntent().getStringExtra("CardCode");
        if (getIntent().getSerializableExtra("SELECT_INIT") != null) {
            selectCategoryMap = (HashMap<String,String>) getIntent().getSerializableExtra("SELECT_INIT");
            if(selectCategoryMap.size() > 0){
                hasSelect = true;
            }
        }
        selectRangeAdapter = new SelectRangeAdapter(this);
        selectRangeAdapter.setData(categories);
        aq.id(R.id.group_list).adapter(selectRangeAdapter);
        // A missing or unknown SELECT_TYPE reads as 0 and matches no constant, so no data is
        // loaded and the list stays empty.
        if (getIntent().getIntExtra("SELECT_TYPE", 0) == SINGLE) {
            loadRangeData("SERVICE_SINGLE");
        } else if (getIntent().getIntExtra("SELECT_TYPE", 0) == CARD) {
            loadRangeData("METATYPE_SERVICE_COURSE_CARD");
        } else if (getIntent().getIntExtra("SELECT_TYPE", 0) == PRODUCT) {
            loadRangeData("PRODUCT");
        }
    }

    private void loadRangeData(final String metaType) {

        aq.action(new Action<BaseListModel<Category>>() {
            @Override
            public BaseListModel<Category> action() {
                return ProjectCategoryService.getInstance().getRechargeRangeList(metaType,memberCardCode);
            }

            @Override
            public void callback(int code, String url, BaseListModel<Category> object, AjaxStatus status) {
                // On a nonzero code or a null result nothing changes, and the earlier list and map
                // stay as they were.
                if (code == 0 && object != null) {
                    categories = object.getLists();
                    if(categories.size() != 0) {
                        for (int i = 0; i < categories.size(); i++) {
                            categories.get(i).getProperties();
                            for (int j = 0; j < categories.get(i).getProperties().size(); j++) {
                                // Adds one per property across all categories, so two categories
                                // with three and two properties give a total of 5.
                                total++;
                                // Without a card code, a first open with no earlier selection
                                // checks every property and records all of them, while an earlier
                                // selection checks only the properties whose codes it holds. With
                                // a card code, the server's check flags are kept as they are and
                                // only the checked properties are added to the map.
                                if(memberCardCode == null) {
                                    if (!hasSelect) {
                                        categories.get(i).getProperties().get(j).setCheck(true);
                                        selectCategoryMap.put(categories.get(i).getProperties().get(j).getCode(), categories.get(i).getCode());
                                    } else {
                                        if (selectCategoryMap.containsKey(categories.get(i).getProperties().get(j).getCode())) {
                                            categories.get(i).getProperties().get(j).setCheck(true);
                                        }
                                    }
                                }else {
                                    if (categories.get(i).getProperties().get(j).isCheck()) {
                                        selectCategoryMap.put(categories.get(i).getProperties().get(j).getCode(), categories.get(i).getCode());
                                    }
                                }
                            }
                        }
                    }
                    // The list is passed to the adapter again because categories now refers to the
                    // list from the result, not the one the adapter was first given.
                    selectRangeAdapter.setData(categories);
                    selectRangeAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 适用范围Adapter
     */
    class SelectRangeAdapter extends BaseGroupListAdapter<List<Category>> {

        public SelectRangeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {
            View headerView = getView(R.layout.item_group_recharge_range, view);
            if (section == 0) {
                // Only the first group hides its divider, so the list does not start with a line.
                headerView.findViewById(R.id.group_divider).setVisibility(View.GONE);
            } else {
                headerView.findViewById(R.id.group_divider).setVisibility(View.VISIBLE);
            }
            return initGroupView(section, isExpanded, headerView, parent);
        }

        @Override
        protected View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {
            aq.id(view).id(R.id.header).text(data.get(section).getCategoryName());
            return view;
        }

        @Override
        public View getChildView(int section, int row, boolean isLastChild, View view, ViewGroup parent) {
            view = getView(R.layout.item_child_recharge_range, view);
            return initChildView(section, row, isLastChild, view, parent);
        }

        @Override
        protected View initChildView(final int section, final int row, boolean isLastChild, View view, ViewGroup parent) {
            aq.id(view).id(R.id.xilie_name).text(data.get(section).getProperties().get(row).getObjName());

            final CategoryProperty categoryProperty = data.get(section).getProperties().get(row);
            // The check drawable is set from the property's own flag on every bind, so a recycled
            // row view never keeps the state of the row it showed before.
            if (categoryProperty.isCheck()) {
                aq.id(view).id(R.id.handle).background(R.drawable.stock_checked);
            } else {
                aq.id(view).id(R.id.handle).background(R.drawable.stock_unchecked);
            }
            aq.id(view).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling updates the model flag and the map together. notifyDataSetChanged
                    // then rebinds the rows so the drawable follows the new flag.
                    categoryProperty.setCheck(!categoryProperty.isCheck());
                    if (categoryProperty.isCheck()) {
                        selectCategoryMap.put(categoryProperty.getCode(), data.get(section).getCode());
                    } else {
                        selectCategoryMap.remove(categoryProperty.getCode());
                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data.get(groupPosition).getProperties().size();
        }

    }

    @Override
    public void onRightClick() {
        Logger.e(selectCategoryMap.toString());
        Intent intent = new Intent();
        // Sends the map back as it stands. Total is the number of properties listed, not the
        // number selected: with 5 listed and 3 checked, the caller gets a map of 3 entries and a
        // total of 5.
        intent.putExtra("SELECT_RANGE", selectCategoryMap);
        //总共多少
        intent.putExtra("total", total);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
