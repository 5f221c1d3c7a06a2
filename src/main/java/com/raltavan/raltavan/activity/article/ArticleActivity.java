/*
 * Shows a list screen whose content depends on the integer "type" extra. Only type 15 gets a title
 * and a MaktineAdapter bound to the group list, with the header hidden. Any other value, including
 * a missing extra that reads as 0, only shows an error toast. Clicks from the adapter reach
 * onClick, which reads a type from the clicked view and returns for every value.
 */
package com.raltavan.raltavan.activity.article;

import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.adapter.MaktineAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.ui.UIUtils;
import com.merchant.raltavan.R;

public class ArticleActivity extends BaseAc implements View.OnClickListener {

    public static final int ARTICLE_CATEGORIES_WECHAT = 18;
    public static final int ARTICLE_CATEGORIES_2 = 19;

    private int type;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);

        type = getIntent().getIntExtra("type", 0);

        // 只支持热文广告类型
        if (type == 15) {
            setTitle("热文广告");
            initAdapter(15);
        } else {
            UIUtils.showToast(this, "传值出现错误");
        }
    }

    private void initAdapter(int type) {
        // The header view is hidden so the screen shows the list alone.
        aq.id(R.id.header).gone();
        MaktineAdapter adapter = new MaktineAdapter(this);
        adapter.setGroupType(type);

        aq.id(R.id.group_list).adapter(adapter);
        // The activity listens to the adapter's clicks, so taps on list items arrive in onClick.
        adapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int type = MaktineAdapter.getType(v);
        switch (type) {
            default:
                return;
        }
    }
}
