/*
 * Boss settings page: a grouped list whose rows come from builders in the base user-center
 * adapter, plus a click handler for a company entry. MyAdapter sets a fixed layout of six groups,
 * one row each in the first five and five rows in the last, and maps each group and row position
 * to one builder. Clicks go to the base handler first, then rows of type TYPE_COMPANY open the
 * company detail screen.
 */
package com.raltavan.raltavan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.activity.company.AcCompanyDetail;
import com.raltavan.raltavan.base.BaseHolderGroupListAdapter;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;

public class BossUserCenterFragment extends BaseFrUserCenter {

    public static final int TYPE_COMPANY = 31;

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        // The adapter is created before super.initViews so that the base setup finds it already
        // set.
        adapter = new MyAdapter(getActivity());
        super.initViews(v, savedInstanceState);
        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Reads the row type of the clicked view; 31 opens the company detail, and any other type
        // is handled only by the base class.
        int type = BaseHolderGroupListAdapter.getType(v);
        switch (type) {
            case TYPE_COMPANY:
                GoPageUtil.goPage(getActivity(), AcCompanyDetail.class);
                UIUtils.anim2Left(getActivity());
                break;
        }
    }

    protected class MyAdapter extends BaseUserCenterAdapter {


        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // Six groups, indexes 0 to 5; getChildrenCount and getChildView must use the same
            // indexes.
            return 6;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Groups 0 to 4 have one row and group 5 has five; any other index gets no rows.
            switch (groupPosition) {
                case 0:
                    return 1;
                case 1:
                    return 1;
                case 2://密码修改
                case 3:
                    return 1;
                case 4:
                    return 1;
                case 5:
                    return 5;
                default:
                    break;
            }
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // Starting from convertView means a position with no matching case returns the
            // recycled view unchanged, or null if there is none.
            View view = convertView;

            switch (groupPosition) {
                case 0://头部信息
                    switch (childPosition) {
                        case 0:
                            view = getHeadInfoView(convertView);
                            break;
                    }
                    break;
                case 1:
                    switch (childPosition) {
                        case 0:
                            view = getInitDetailView(convertView);
                            break;
                    }
                    break;
                case 2://修改密码
                    switch (childPosition) {
                        case 0:
                            view = getEditPassView(convertView);
                            break;
                    }
                    break;
                case 3://分享二维码
                    switch (childPosition) {
                        case 0:
                            view = getShareCodeView(convertView);
                            break;
                    }
                    break;
                case 4://清除缓存
                    switch (childPosition) {
                        case 0:
                            view = getClearCacheView(convertView);
                            break;
                    }
                    break;
                case 5:
                    // In the last group the row index picks one of five builders; row 3, for
                    // example, gets getUpdateView.
                    switch (childPosition) {
                        case 0:
                            view = getHelpView(convertView);
                            break;
                        case 1:
                            view = getAdviceView(convertView);
                            break;
                        case 2:
                            view = getCustomerServiceView(convertView);
                            break;
                        case 3:
                            view = getUpdateView(convertView);
                            break;
                        case 4:
                            view = getAboutView(convertView);
                            break;
                    }
                    break;
            }
            return view;
        }
    }
}
