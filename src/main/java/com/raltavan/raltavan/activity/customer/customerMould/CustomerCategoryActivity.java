/*
 * Edits the properties of one category and the values of each property, then saves the whole tree
 * in a single request. initViews reads the category code and doAction loads the category list,
 * using only its first entry. setAdapterNotify copies that entry's non-deleted properties into
 * list for MyAdapter. New items come in through a PWInput popup whose result reaches onEvent,
 * where type tells whether a property, or a value for row index, is being added. Removing an item
 * created on this screen drops it from its list, while an existing item is only flagged deleted
 * and stays in the tree that onRightClick sends.
 */
package com.raltavan.raltavan.activity.customer.customerMould;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.customerMould.CustomerMouldCategory;
import com.raltavan.raltavan.model.customerMould.CustomerMouldThreeCategory;
import com.raltavan.raltavan.model.customerMould.CustomerMouldTwoCategory;
import com.raltavan.raltavan.service.CustomerMouldService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWInput;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.raltavan.raltavan.ui.view.flowlayout.TagAdapter;
import com.raltavan.raltavan.ui.view.flowlayout.TagFlowLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomerCategoryActivity extends BaseAc implements PWInput.OnEventListener {
    /**
     * Result of the load. Every read and write below uses element 0 only, and the field stays null
     * until a load succeeds.
     */
    private List<CustomerMouldCategory> mouldCategories;
    private MyAdapter adapter;
    /**
     * Visible rows: the properties of element 0, minus those flagged deleted. The adapter is given
     * this list and setAdapterNotify rebuilds it, so row positions index into this list rather
     * than the full property list.
     */
    private List<CustomerMouldTwoCategory> list = new ArrayList<>();
    /**
     * Row position of the last add-value tap. onEvent uses it to pick the target property in list.
     */
    private int index;
    /**
     * Mode of the PWInput popup currently open. It is set just before each popup is shown and read
     * back in onEvent.
     */
    private int type;
    private String code;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_pull_list_view);
        setRightText("保存");
        Bundle bundle = getIntent().getExtras();
        // Without extras no load starts and adapter stays null, so onEvent and the save button do
        // nothing.
        if (bundle != null) {
            code = bundle.getString("code");
            doAction();

        }
        initEndView();
        initMyOnPullListener();
    }

    private void initMyOnPullListener() {
        PullToRefreshLayout pullToRefreshLayout = ((PullToRefreshLayout) aq.id(R.id.refresh_view).getView());
        // Both pull directions are turned off, so no pull gesture on this layout is enabled.
        pullToRefreshLayout.setPullDownEnable(false);
        pullToRefreshLayout.setPullUpEnable(false);
    }

    private void initEndView() {
        // The footer reuses the item_customer_mould layout, with its action icon hidden, and acts
        // as the add-property button.
        View convertView = LayoutInflater.from(this).inflate(R.layout.item_customer_mould, null);
        AQ mAq = new AQ(convertView);
        aq.id(R.id.group_list).getListView().addFooterView(convertView);
        mAq.id(R.id.item_name).text("新增菜单");
        mAq.id(R.id.iv_item_action).gone();
        mAq.id(R.id.item_all).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TYPE_TWO means adding a property and TYPE_THREE means adding a value to the row
                // at index. onEvent branches on this value.
                type = PWInput.TYPE_TWO;
                PWInput pwInput = new PWInput(CustomerCategoryActivity.this, type);
                pwInput.setOnEventListener(CustomerCategoryActivity.this);
                pwInput.show();
            }
        });
    }

    private void doAction() {
        aq.action(new Action<BaseListModel<CustomerMouldCategory>>() {
            @Override
            public BaseListModel<CustomerMouldCategory> action() {
                return CustomerMouldService.getInstance().getCategoryList(code);
            }

            @Override
            public void callback(int code, String url, BaseListModel<CustomerMouldCategory> object, AjaxStatus status) {
                if (0 == code && object != null) {
                    mouldCategories = object.getLists();
                    // An empty result, or a first entry with no property list, stops here. adapter
                    // stays null, so later adds and saves are ignored.
                    if (mouldCategories == null || mouldCategories.size() == 0 ||
                            mouldCategories.get(0).getPropertyModelList() == null) {
                        return;
                    }
                    adapter = new MyAdapter(CustomerCategoryActivity.this);
                    setTitle(mouldCategories.get(0).getCategoryName());
                    aq.id(R.id.group_list).adapter(adapter);
                    setAdapterNotify();
                }
            }
        });
    }

    class MyAdapter extends BaseArrayAdapter<CustomerMouldTwoCategory, MyAdapter.ViewHolder> {

        public MyAdapter(Context c) {
            super(c, R.layout.item_customer_category);
        }

        @Override
        protected ViewHolder initViewHolder(View v, ViewHolder holder) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.categoryName = (TextView) v.findViewById(R.id.item_category_name);
            viewHolder.categoryType = (TextView) v.findViewById(R.id.item_type);
            viewHolder.addCategory = (LinearLayout) v.findViewById(R.id.add_category_item);
            viewHolder.tagFlowLayout = (TagFlowLayout) v.findViewById(R.id.tag_layout);
            return viewHolder;
        }

        /**
         * Returns a copy of the property's values without the deleted ones. Tag positions in the
         * flow layout refer to this filtered copy, while edits go to the original list.
         */
        private List<CustomerMouldThreeCategory> setTagList(CustomerMouldTwoCategory item) {
            List<CustomerMouldThreeCategory> mList = new ArrayList<>();
            mList.clear();
            mList.addAll(item.getValueModelList());
            for (Iterator<CustomerMouldThreeCategory> iterator = mList.iterator(); iterator.hasNext(); ) {
                CustomerMouldThreeCategory b = iterator.next();
                if (b.isDeleted()) {
                    iterator.remove();
                }
            }
            return mList;
        }

        private void updateTagAdapter(CustomerMouldTwoCategory item, TagFlowLayout mFlowLayout, LayoutInflater mInflater) {
            setStringsData(setTagList(item), mFlowLayout, mInflater);
            // A new TagAdapter is installed on every update and then told to redraw.
            mFlowLayout.getAdapter().notifyDataChanged();
        }

        @Override
        protected View initView(int position, ViewHolder holder, CustomerMouldTwoCategory item, View v, ViewGroup parent) {
            String name;
            holder.categoryName.setText(Strings.text(item.getPropertyName()));
            // Input type 0 is labelled single choice. Any other value, null included, is labelled
            // multiple choice.
            if (item.getInputType() != null && item.getInputType().equals(0)) {
                name = "(单选)";
            } else {
                name = "(多选)";
            }

            holder.categoryType.setText(name);

            LayoutInflater mInflater = getLayoutInflater().from(CustomerCategoryActivity.this);

            // The tag area is hidden only when the property has no values at all. A list that
            // holds only deleted values stays visible with no tags.
            if (item.getValueModelList() == null || item.getValueModelList().size() == 0) {
                holder.tagFlowLayout.setVisibility(View.GONE);
            } else {
                holder.tagFlowLayout.setVisibility(View.VISIBLE);
                updateTagAdapter(item, holder.tagFlowLayout, mInflater);
            }

            setTagListener(holder.tagFlowLayout, item, mInflater);
            setAddTwoCategory(holder, position);
            deleteTwoCategory(item, position);
            return v;
        }

        private void setTagListener(TagFlowLayout mFlowLayout, final CustomerMouldTwoCategory item, final LayoutInflater mInflater) {
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The filtered list is rebuilt so that position points to the tag that was
                    // drawn. For example, values A (deleted), B and C show as B and C, and tapping
                    // position 1 acts on C.
                    List<CustomerMouldThreeCategory> mList = setTagList(item);
                    // A value added on this screen is removed from the underlying list outright. A
                    // stored value is only flagged deleted, so it stays in the data saved later.
                    if (mList.get(position).isNew()) {
                        item.getValueModelList().remove(mList.get(position));
                    } else {
                        mList.get(position).setDeleted(true);
                    }
                    updateTagAdapter(item, mFlowLayout, mInflater);
                    return true;
                }
            });
        }

        private void setAddTwoCategory(ViewHolder holder, final int position) {

            holder.addCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position is stored before the popup opens because the result comes
                    // back later, through onEvent.
                    index = position;
                    type = PWInput.TYPE_THREE;
                    PWInput pwInput = new PWInput(CustomerCategoryActivity.this, type);
                    pwInput.setOnEventListener(CustomerCategoryActivity.this);
                    pwInput.show();
                }
            });
        }

        private void deleteTwoCategory(final CustomerMouldTwoCategory item, final int position) {
            aq.id(R.id.iv_item).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PWPrompt(CustomerCategoryActivity.this, "删除该项后，档案模板信息同步删除！", "取消", "确认")
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The same rule as for values applies. A new property is
                                    // removed from the first category's list, an existing one is
                                    // flagged deleted, and then the visible rows are rebuilt.
                                    if (item.isNew()) {
                                        mouldCategories.get(0).getPropertyModelList().remove(item);
                                    } else {
                                        item.setDeleted(true);
                                    }
                                    setAdapterNotify();
                                }
                            }).show();
                }
            });
        }

        public final class ViewHolder {
            private TextView categoryName;
            private TextView categoryType;
            private TagFlowLayout tagFlowLayout;
            private LinearLayout addCategory;
        }

    }

    /**
     * Shows a toast and returns false when the list holds exactly 30 entries, or when a
     * non-deleted property already has the name. Deleted entries count toward the 30 but not
     * toward duplicates, so a removed name can be added again. For example, 29 entries pass the
     * size check and 30 fail it.
     */
    private boolean checkPropertyNameEquals(List<CustomerMouldTwoCategory> list, String put) {
        if (list.size() != 30) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isDeleted() && list.get(i).getPropertyName().equals(put)) {
                    UIUtils.showToast(this, "该名称已存在！");
                    return false;
                }
            }
        } else {
            UIUtils.showToast(this, "添加个数已到上限");
            return false;
        }
        return true;
    }

    /**
     * Runs the same checks as checkPropertyNameEquals on one property's values, matching by value
     * name.
     */
    private boolean checkValueNameEquals(List<CustomerMouldThreeCategory> list, String put) {
        if (list.size() != 30) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isDeleted() && list.get(i).getValueName().equals(put)) {
                    UIUtils.showToast(this, "该名称已存在！");
                    return false;
                }
            }
        } else {
            UIUtils.showToast(this, "添加个数已到上限");
            return false;
        }
        return true;
    }

    @Override
    public void onEvent(Object object) {
        // Nothing is added until a load has built the adapter.
        if (adapter == null) {
            return;
        }
        if (PWInput.TYPE_TWO == type) {
            // The new property is appended to the first category's full list, not to list.
            // setAdapterNotify then rebuilds the visible rows from that full list.
            if (checkPropertyNameEquals(mouldCategories.get(0).getPropertyModelList(), ((CustomerMouldTwoCategory) object).getPropertyName())) {
                mouldCategories.get(0).getPropertyModelList().add((CustomerMouldTwoCategory) object);
            } else {
                return;
            }
            setAdapterNotify();
        } else {
            // A property with no values gets an empty list first, so the check and the add have a
            // list to work on.
            if (list.get(index).getValueModelList() == null) {
                list.get(index).setValueModelList(new ArrayList<CustomerMouldThreeCategory>());
            }
            if (checkValueNameEquals(list.get(index).getValueModelList(),
                    ((CustomerMouldThreeCategory) object).getValueName())) {
                list.get(index).getValueModelList().add((CustomerMouldThreeCategory) object);
            } else {
                return;
            }
            setAdapterNotify();
        }
    }

    @Override
    public void onRightClick() {
        // Saving is skipped unless data was loaded.
        if (adapter == null) {
            return;
        }
        aq.action(new Action<Object>() {
            @Override
            public Object action() {
                // The whole first category, including entries flagged deleted, is sent in one
                // request. On code 0 a toast confirms the save and the screen closes; any other
                // code leaves it open.
                return CustomerMouldService.getInstance().updateAllCategory(mouldCategories.get(0));
            }

            @Override
            public void callback(int code, String url, Object object, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(CustomerCategoryActivity.this, "数据已保存");
                    finish();
                }
            }
        });
    }

    private void setLeftImg(TextView textView, int id) {
        Drawable img = textView.getResources().getDrawable(id);
        // setCompoundDrawables draws the drawable at its own bounds, so they are set here to 30 by
        // 30 pixels. A drawable with no bounds would be drawn at zero size.
        img.setBounds(0, 0, 30, 30);
        textView.setCompoundDrawables(img, null, null, null);
    }

    private void setStringsData(final List<CustomerMouldThreeCategory> tagData, final TagFlowLayout mFlowLayout, final LayoutInflater mInflater) {

        mFlowLayout.setAdapter(new TagAdapter<CustomerMouldThreeCategory>(tagData) {
            @Override
            public View getView(FlowLayout parent, int position, CustomerMouldThreeCategory s) {

                // The item is read by position from tagData, the same list handed to the adapter.
                CustomerMouldThreeCategory tagItem = tagData.get(position);
                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                        mFlowLayout, false);
                tv.setText(Strings.text(tagItem.getValueName()));
                setLeftImg(tv, R.drawable.icon_dismiss);

                return tv;
            }
        });
    }

    private void setAdapterNotify() {
        // Clearing and refilling the same list object keeps list as the list that onEvent indexes
        // into with index.
        list.clear();
        list.addAll(mouldCategories.get(0).getPropertyModelList());
        for (Iterator<CustomerMouldTwoCategory> iterator = list.iterator(); iterator.hasNext(); ) {
            CustomerMouldTwoCategory b = iterator.next();
            if (b.isDeleted()) {
                iterator.remove();
            }
        }
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }
}
