/*
 * Shows a paged, pull-to-refresh list of live items and opens a detail screen for the tapped row.
 * initViews reads the single argument, builds the adapter, styles the list and starts the first
 * load through a MyOnPullListener. That listener's doLoad asks LiveService for either the history
 * list or the regular list, depending on the argument. The adapter is shared: the loader fills it,
 * and onItemClick reads the tapped row's code and title from it.
 */
package com.raltavan.raltavan.fragment.live;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltavan.raltavan.activity.live.LiveDetailActivity;
import com.raltavan.raltavan.adapter.LiveListAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.LiveItemEntity;
import com.raltavan.raltavan.service.LiveService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

/**
 * 直播列表
 */
public class LiveListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private String mParam1;

    private LiveListAdapter adapter;// 适配器
    private ListView listView;// 列表
    private MyOnPullListener<LiveItemEntity> pullListener;// 刷新加载器

    public LiveListFragment() {
    }

    /**
     * The value is stored under "param1". "history" selects the history list, and any other value,
     * or no value, selects the regular list.
     */
    public static LiveListFragment newInstance(String param1) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initInflateView() {
        return R.layout.refresh_list_view;
    }

    @Override
    protected View initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
        adapter = new LiveListAdapter(getActivity());
        listView = aq.id(R.id.share_group_list).getListView();
        listView.setDivider(new ColorDrawable(
                Color.parseColor("#f4f4f4")));
        listView.setDividerHeight(UIUtils.dp2px(getActivity(), 20));
        // The adapter must exist before the listener is built, and the listener must exist before
        // startLoad is called on the field.
        initMyOnPullListener();
        pullListener.startLoad();
        listView.setOnItemClickListener(this);
        return view;
    }

    private void initMyOnPullListener() {
        pullListener = new MyOnPullListener<LiveItemEntity>(aq, adapter, true) {

            @Override
            protected BaseListModel<LiveItemEntity> doLoad(int pageNo,
                                                           int pageSize) {
                // "history".equals(...) also copes with a null mParam1. The pageSize argument is
                // ignored, so every page request asks for 20 items.
                if ("history".equals(mParam1)) {
                    return LiveService.getInstance().getHistory(pageNo, 20);
                } else {
                    return LiveService.getInstance().getList(pageNo, 20);
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Bundle b = new Bundle();
        // position is used directly as the index into the adapter's data list, and the code and
        // title go to the detail page under the keys "code" and "title".
        b.putString("code", adapter.getData().get(position).getCode());
        b.putString("title", adapter.getData().get(position).getTitle());
        GoPageUtil.goPage(getActivity(), LiveDetailActivity.class, b);
        UIUtils.anim2Left(getActivity());
    }
}
