/*
 * Configures the shared feed list for nurse logs. setFeedType reads an optional serialized
 * customer from the launching intent, fixes the feed type to 7 with isAll false, shows the
 * right-hand control and chooses which title view is visible. Tapping a row opens the detail
 * screen with that item's praise flag, code and list position. The right-hand control opens the
 * log form, passing the customer's code and name when a customer was given.
 */
package com.raltavan.raltavan.activity.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.activity.record.AcNurseLogForm;
import com.raltavan.raltavan.event.CommonEvent;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

/**
 * 护理日志
 */

public class NurseLogMainActivity extends BaseFeedActivity {

  private static final int NUSELOG_FORM = 201;
  /**
   * Request code for the detail screen; unlike the form code it is an instance field, but it is
   * only read.
   */
  private int NURSELOG_DETAIL = 1;

  @Override
  protected void setFeedType() {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      customer = (Customer) bundle.getSerializable("customer");
    }
    aq.id(R.id.rl_right).visible();
    feedType = 7;
    isAll = false;

    // With no customer, a user of type 4 gets the title view laid out beside the right-hand
    // control; every other case uses the plain title with the same text.
    if (customer == null) {
      if (Local.getUser().getUserType() == 4) {
        aq.id(R.id.tv_title).gone();
        aq.id(R.id.tv_title_with_right).visible();
        aq.id(R.id.tv_title_with_right).text("护理日志");
      } else {
        aq.id(R.id.tv_title).visible();
        aq.id(R.id.tv_title_with_right).gone();
        aq.id(R.id.tv_title).text("护理日志");

      }
    } else {
      aq.id(R.id.tv_title).visible();
      aq.id(R.id.tv_title_with_right).gone();
      aq.id(R.id.tv_title).text("护理日志");

    }
  }

  @Override
  public void setOnItemClickListener() {

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // The row item is read back from the adapter, so position must match the adapter's data at
        // click time.
        final Feed feed = (Feed) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putBoolean("praised", feed.getPraised());
        bundle.putString("feedCode", feed.getCode());
        bundle.putInt("position", position);
        GoPageUtil.goPage(NurseLogMainActivity.this, NurseLogDetailActivity.class, bundle, NURSELOG_DETAIL);
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Events delivered to this screen are ignored here.
   */
  @Override
  public void onEventMainThread(CommonEvent event) {

  }

  @Override
  public void onRightClick() {
    Bundle bundle = new Bundle();
    // Without a customer the form opens with an empty bundle and no customer prefilled.
    if (customer != null) {
      bundle.putString("customerCode", customer.getCode());
      bundle.putString("customerName", customer.getCustomerName());
    }
    GoPageUtil.goPage(NurseLogMainActivity.this, AcNurseLogForm.class, bundle,
        NUSELOG_FORM);
  }

}
