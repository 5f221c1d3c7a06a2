/*
 * Lists articles page by page and opens a tapped one in a web view. setListView sets the list to
 * load-more only and adds an item click handler. It also builds a PagedListListener whose doLoad
 * fetches one page from ArticleService for the given page number and page size. loadData then
 * calls startLoadMore to request data. The click handler passes the web view a url, a type of 102
 * and a JSON string holding the article code, the token and the company fields.
 */
package com.raltavan.raltavan.activity.article;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.adapter.ArticleListAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.Article;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.ArticleService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 美容知识
 */
public class ArticleListActivity extends BaseAc {

    private XListView listView;

    private ArticleListAdapter articleAdapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        setTitle("美容知识");

        setListView();

        loadData();
    }

    private void setListView() {
        listView = (XListView) findViewById(R.id.common_xlistview);

        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        // Only load-more is enabled, so data arrives through the load-more path that loadData
        // starts, not through a pull gesture.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes that every row the adapter returns is an Article.
                Article article = (Article)parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putString("url", Strings.ToBeDemonstrationH5New(Config.ARTICLE_PATH));
                bundle.putInt("type", 102);

                Map<String, Object> params = Tools.getH5HashMap();
                params.put("code", article.getCode());
                params.put("token", Local.getToken());
                params.put("companyName", Strings.text(Local.getUser().getCompanyName()));
                params.put("companyCode", Local.getUser().getCompanyCode());
                // The H5 parameters are nested under a single "json" key and the wrapper is
                // serialized, so the web view gets a string shaped like
                // {"json":{"code":...,"token":...,"companyName":...,"companyCode":...}}.
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("json", params);
                bundle.putString("json", JsonUtil.toJson(param));
                GoPageUtil.goPage(ArticleListActivity.this, AcWebView.class, bundle);
                UIUtils.anim2Left(ArticleListActivity.this);
            }
        });
        articleAdapter = new ArticleListAdapter(this);
        new PagedListListener<Article>(aq, listView, articleAdapter) {
            @Override
            protected BaseListModel<Article> doLoad(int curPage, int perPage) {
                return ArticleService.getInstance().getListArticle(curPage, perPage);
            }
        };
    }

    private void loadData() {
        // Depends on the list and paged listener that setListView creates, so initViews must call
        // setListView before this.
        listView.startLoadMore();
    }

}
