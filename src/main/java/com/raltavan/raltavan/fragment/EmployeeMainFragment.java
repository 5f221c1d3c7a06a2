/*
 * Builds the beautician home screen: four square shortcut tiles, a related-customers link in the
 * title bar and a customer list sorted by one of three header radios. A single SortComparator is
 * shared by the header click listener and the paged loader. Its type picks the sort key and its
 * desc flag sets the direction. Each load resets it to name descending and sorts the new list,
 * while header clicks re-sort the adapter in place. Loading restarts every time the fragment
 * resumes.
 */
package com.raltavan.raltavan.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.raltavan.raltavan.activity.customer.AcCustomerForm;
import com.raltavan.raltavan.activity.customer.AcCustomerProfileDetail;
import com.raltavan.raltavan.activity.customer.AcRelatedCustomerList;
import com.raltavan.raltavan.activity.order.AcOrderList;
import com.raltavan.raltavan.activity.record.AcNurseLogForm;
import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.adapter.HomeCustomerListAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.base.SortComparator;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.Collections;
import java.util.List;

/**
 * 美容师首页
 */
public class EmployeeMainFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private RelativeLayout danganRe, huifangRe, yuyueRe;
    private HomeCustomerListAdapter homeCustomerAdapter;
    private PagedListListener<Customer> pagedListListener;
    private XListView listView;
    private RelativeLayout record;

    /**
     * Header radios for the three sort keys. Each id's index becomes its view tag and the
     * comparator type: 0 name, 1 last trade time, 2 last visit time.
     */
    private int[] radioIds = new int[]{
            R.id.radio1,
            R.id.radio2,
            R.id.radio3,
    };

    /**
     * The sort key follows the comparator's current type; any type outside 0 to 2 yields null.
     */
    private SortComparator<Customer> comparator = new SortComparator<Customer>(radioIds.length) {

        @Override
        protected Comparable<?> getSortValue(Customer object) {
            return type == 0 ? object.getCustomerName()
                    : type == 1 ? object.getLastTradeTime() : type == 2 ? object.getLastVisitTime() : null;
        }
    };

    @Override
    public int initInflateView() {
        return R.layout.fr_employee_main;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        setTitle("美容师首页");

        setRightText("相关档案");
        // Tiles are made square at a quarter of the screen width, e.g. a width of 1080 px gives
        // 270 x 270 px tiles.
        int width = Local.getWidthPx() / 4;
        danganRe = (RelativeLayout) v.findViewById(R.id.newDangan);
        // The fragment itself handles tile clicks in onClick, which matches the clicked view by
        // reference.
        danganRe.setOnClickListener(this);
        huifangRe = (RelativeLayout) v.findViewById(R.id.huifangRe);
        huifangRe.setOnClickListener(this);
        yuyueRe = (RelativeLayout) v.findViewById(R.id.yuyueRe);
        yuyueRe.setOnClickListener(this);
        record = (RelativeLayout) v.findViewById(R.id.employee_main_record);
        record.setOnClickListener(this);

        UIUtils.setViewSizeX(record, width);
        UIUtils.setViewSizeY(record, width);

        UIUtils.setViewSizeX(huifangRe, width);
        UIUtils.setViewSizeY(huifangRe, width);
        UIUtils.setViewSizeX(yuyueRe, width);
        UIUtils.setViewSizeY(yuyueRe, width);
        UIUtils.setViewSizeX(danganRe, width);
        UIUtils.setViewSizeY(danganRe, width);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the radio index set in the loop below; views without a tag are
                // ignored.
                Integer i = (Integer) v.getTag();
                if (i != null) {
                    comparator.setType(i);
                    // The direction flips on every click, whichever header is pressed: after a
                    // load (name, descending), a click on the second header sorts by last trade
                    // time ascending.
                    comparator.setDesc(!comparator.isDesc());
                    comparator.setIcon(aq, radioIds);
                    homeCustomerAdapter.sort(comparator);
                    homeCustomerAdapter.notifyDataSetChanged();

                }
            }
        };
        for (int i = 0; i < radioIds.length; i++) {
            // The index is stored as the view tag so the one shared listener knows which sort key
            // to use.
            aq.id(radioIds[i]).clicked(clickListener).getView().setTag(i);
        }

        listView = (XListView) v.findViewById(R.id.listview);
        homeCustomerAdapter = new HomeCustomerListAdapter(getActivity());
        listView.setAdapter(homeCustomerAdapter);

        // Pull-to-refresh reloads the list; loading more pages on scroll is turned off.
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        pagedListListener = new PagedListListener<Customer>(aq, listView, homeCustomerAdapter) {

            @Override
            protected BaseListModel<Customer> doLoad(int curPage, int perPage) {
                return null;
            }

            // Each load resets the comparator and header icons to name descending and sorts the
            // loaded list in place, dropping any sort chosen from the headers.
            @Override
            protected void loadedData(List<Customer> object) {
                comparator.init();
                comparator.setType(0);
                comparator.setDesc(true);
                comparator.setIcon(aq, radioIds);
                Collections.sort(object, comparator);
            }
        };
        listView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // After super.onClick runs, the tile is found by reference; any other view falls through
        // without navigating.
        super.onClick(v);
        if (v == danganRe) {
            GoPageUtil.goPage(getActivity(), AcCustomerForm.class);
            UIUtils.anim2Up(getActivity());
        } else if (v == huifangRe) {
            GoPageUtil.goPage(getActivity(), AcVisitForm.class);
            UIUtils.anim2Up(getActivity());
        } else if (v == yuyueRe) {
            GoPageUtil.goPage(getActivity(), AcOrderList.class);
            UIUtils.anim2Up(getActivity());
        }else if(v==record){
            GoPageUtil.goPage(getActivity(), AcNurseLogForm.class);
            UIUtils.anim2Up(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the customer list each time the fragment resumes.
        pagedListListener.startLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The customer is read through parent.getItemAtPosition, so the position is resolved by
        // the list view's own adapter.
        AcCustomerProfileDetail.open(getActivity(), (Customer) parent.getItemAtPosition(position));
        UIUtils.anim2Left(getActivity());
    }

    @Override
    protected void onRightClick(View v) {
        GoPageUtil.goPage(getActivity(), AcRelatedCustomerList.class);
        UIUtils.anim2Left(getActivity());
    }
}
