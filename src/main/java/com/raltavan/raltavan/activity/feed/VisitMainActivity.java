/*
 * Lists feeds of type 6 with isAll set and the title "回访", using the customer, isAll, feedType,
 * listView and aq members it inherits. When a customer arrives in the extras, the right button is
 * shown and opens AcVisitForm prefilled with that customer. Tapping a row opens
 * VisitDetailActivity for that feed.
 */
package com.raltavan.raltavan.activity.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

public class VisitMainActivity extends BaseFeedActivity {

    private static final int FEED_FORM = 1;
    protected MyOnPullListener<Feed> myOnPullListener;

    @Override
    protected void setFeedType() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            customer = (Customer) bundle.getSerializable("customer");
            if (customer != null) {
                // The right button is shown only when a customer was passed.
                aq.id(R.id.rl_right).visible();
            }
        }

        isAll = true;
        feedType = 6;

        aq.id(R.id.tv_title).visible();
        aq.id(R.id.tv_title_with_right).gone();
        aq.id(R.id.tv_title).text("回访");
    }


    @Override
    public void setOnItemClickListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Feed feed = (Feed) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putBoolean("praised", feed.getPraised());
                bundle.putString("feedCode", feed.getCode());
                bundle.putInt("position", position);
                // No "show" extra is sent, so the detail screen starts with its keyboard hidden.
                GoPageUtil.goPage(VisitMainActivity.this, VisitDetailActivity.class, bundle);
            }
        });
    }


    @Override
    public void onRightClick() {
        Bundle bundle = new Bundle();
        if (customer != null) {
            bundle.putString("customerCode", customer.getCode());
            bundle.putString("name", customer.getCustomerName());
            bundle.putString("phone", customer.getMobile());
            bundle.putInt("level", customer.getLevel());
            bundle.putString("image", customer.getAvatar());
        }
        // Started for result with request code 1001. Without a customer the bundle is empty, so
        // the form opens with no prefilled fields.
        GoPageUtil.goPage(VisitMainActivity.this, AcVisitForm.class, bundle, 1001);
    }
}
