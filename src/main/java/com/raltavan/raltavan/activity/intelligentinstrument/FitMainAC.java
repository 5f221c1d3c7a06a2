/*
 * Entry screen for the customer's smart instruments. It sets a fixed title, loads a banner image
 * from a remote address and opens FitInformationAC when the button is tapped. The customer read
 * from the incoming extras is passed to that screen unchanged, under the same "customer" key.
 */
package com.raltavan.raltavan.activity.intelligentinstrument;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GlideUtil;
import com.merchant.raltavan.R;

/**
 * 智能仪器主界面
 */
public class FitMainAC extends BaseAc {
    /**
     * Replaced by the serialized customer when extras exist; otherwise this empty instance is what
     * gets forwarded.
     */
    Customer customer = new Customer();
    private TextView tv_title;
    private Button btn_data;
    private ImageView img_data;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fit_main);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            customer = (Customer) bundle.getSerializable("customer");
        }

        img_data = (ImageView) findViewById(R.id.img_data);
        btn_data = (Button) findViewById(R.id.btn_data);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("智能仪器");
        btn_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FitMainAC.this, FitInformationAC.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer);
                intent.putExtras(bundle);
                startActivity(intent);
                UIUtils.anim2Left(FitMainAC.this);

            }
        });
        // The same default_cover drawable is passed for both drawable arguments.
        GlideUtil.loadImageWithSize(this,
                "http://cdn.example/tzc/WechatIMG10.png", img_data, R.drawable.default_cover, R.drawable.default_cover);
    }
}
