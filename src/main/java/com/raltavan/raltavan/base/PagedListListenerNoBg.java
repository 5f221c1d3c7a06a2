/*
 * Follows the same paging flow as PagedListListener, except that empty results leave the list
 * background unchanged and the update toast never plays sound. onRefresh fetches page 1 and
 * replaces the adapter data, and onLoadMore fetches curPage and appends it through onLoadData.
 * Both call doLoad inside aq.action and act on the result in its callback. curPage links the two
 * paths, and subclasses supply doLoad and may override loadedData and isNotice.
 */
package com.raltavan.raltavan.base;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.SoundToast;
import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class PagedListListenerNoBg<T> implements XListView.IXListViewListener {

    private AQ aq;
    private XListView listView;
    private BaseArrayAdapter<T, ?> adapter;
    /**
     * 1-based. It is raised after a non-empty page has been appended, and refresh sets it to the
     * page after the one it loaded (or 1 when that page was empty).
     */
    private int curPage = 1;
    /**
     * Page size passed to every doLoad call.
     */
    private int perPage = 10;
    private boolean noticeAndSound = false;

    public PagedListListenerNoBg(AQ aq, XListView listView, BaseArrayAdapter<T, ?> adapter) {
        this.aq = aq;
        this.listView = listView;
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setXListViewListener(this);
        }
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public boolean isNotice() {
        return false;
    }

    public boolean isSound() {
        return false;
    }

    /**
     * 启动加载数据 启动进入页面时调用 手动下拉刷新调用
     */
    public void startLoad() {
        // Lists with pull-to-refresh start with a refresh of page 1; other lists start through the
        // list's load-more.
        if (listView.isEnablePullRefresh()) {
            onRefresh();
        } else {
            listView.startLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        aq.action(new Action<BaseListModel<T>>() {

            @Override
            public int getSilentType() {
                return -1;
            }

            @Override
            public BaseListModel<T> action() {
                return doLoad(1, perPage);
            }

            @Override
            public void callback(int code, String url, BaseListModel<T> object,
                                 AjaxStatus status) {
                if (code == 0 && object != null) {
                    loadedData(object.getLists());
                    // Runs before setData so new items are counted against the rows still shown.
                    // This class's makeNotice does not use the isSound argument.
                    if (isNotice()) {
                        makeNotice(object.getLists(), isSound());
                    }
                    curPage = (object.getLists() != null && object.getLists().size() > 0) ? 2 : 1;
                    if (object.getLists() != null) {
                        adapter.setData(object.getLists());
                        adapter.notifyDataSetChanged();
                    }
                    if (object.getLists() != null && object.getLists().size() != 0) {
                        listView.setBackgroundColor(0xfff2f2f2);
                    } else {
                        // An empty or missing list shows the no-data state and clears the adapter,
                        // but keeps the background.
                        listView.setNoData();
                        adapter.setData(new ArrayList<T>());
                        adapter.notifyDataSetChanged();
                    }
                    listView.setRefreshTime(Strings.textDateTime(new Date()));
                }
                // Runs even on failure, so the refresh indicator stops and load-more is available
                // again.
                listView.stopRefresh();
                listView.setPullLoadEnable(true);
            }

        });
    }

    @Override
    public void onLoadMore() {
        // When no page has loaded yet, the adapter is emptied first so the first page does not
        // land behind stale rows.
        if (curPage == 1) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        aq.action(new Action<BaseListModel<T>>() {

            @Override
            public int getSilentType() {
                return -1;
            }

            @Override
            public BaseListModel<T> action() {
                return doLoad(curPage, perPage);
            }

            @Override
            public void callback(int code, String url, BaseListModel<T> object,
                                 AjaxStatus status) {
                if (code == 0 && object != null) {
                    onLoadData(object.getLists());
                } else {
                    // curPage is left as it was, so the next load-more asks for the same page
                    // again.
                    listView.stopLoadMore();
                }
            }

        });
    }

    protected void onLoadData(List<T> object) {
        loadedData(object);
        if (object != null) {
            // A non-empty page is appended and advances curPage; a 10-item page loaded at curPage
            // 2 leaves curPage at 3.
            if (object.size() > 0) {
                curPage++;
                for (T entity : object) {
                    adapter.add(entity);
                }
                adapter.notifyDataSetChanged();
                listView.stopLoadMore();
                listView.setBackgroundColor(0xfff2f2f2);
            } else {
                // An empty first page shows no-data. An empty later page turns load-more off and
                // shows a toast.
                if (curPage == 1) {
                    listView.setNoData();
                } else {
                    listView.setPullLoadEnable(false);
                    listView.setBackgroundColor(0xfff2f2f2);
                    UIUtils.showToast(aq.getContext(), "没有更多了！");
                }
            }
        } else {
            // A null list turns load-more off and leaves the background as it is.
            listView.setPullLoadEnable(false);
            if (curPage == 1) {
            }
        }
    }

    /**
     * Hook called with every loaded page before the adapter changes; it does nothing here.
     */
    protected void loadedData(List<T> object) {
    }

    public void makeNotice(List<T> newObjects, boolean isSound) {
        List<T> oldData = adapter.getData();
        int updatedCount = 0;
        // Counts new items with no equal item in the old data, using equals; old [a, b] and new
        // [b, c, d] give 2.
        if (newObjects != null && newObjects.size() > 0) {
            boolean contain = false;
            for (T data : newObjects) {
                contain = false;
                for (T od : oldData) {
                    if (data.equals(od)) {
                        contain = true;
                        break;
                    }
                }
                if (contain == false) {
                    updatedCount++;
                }
            }
        }

        // The count toast needs at least one new item. Otherwise the "暂无更新" toast is shown.
        if (updatedCount > 0) {
            SoundToast.makeText(listView.getContext(), "有" + updatedCount + "条更新", false).show();
        } else {
            SoundToast.makeText(listView.getContext(), "暂无更新", false).show();
        }

    }

    /**
     * Returns one page of results; refresh passes 1 and load-more passes curPage.
     */
    protected abstract BaseListModel<T> doLoad(int curPage, int perPage);
}
