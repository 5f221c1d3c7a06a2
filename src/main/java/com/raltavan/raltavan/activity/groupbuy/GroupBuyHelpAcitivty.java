/*
 * Shows one full-size help image chosen by the HELP_TYPE intent extra: RED selects the red-packet
 * help image and title, and GROUP selects the group-buy ones.
 */
package com.raltavan.raltavan.activity.groupbuy;

import android.os.Bundle;
import android.widget.ImageView;

import com.raltavan.raltavan.base.BaseAc;
import com.merchant.raltavan.R;

/**
 * desc: 拼团 和 红包团帮助页
 */
public class GroupBuyHelpAcitivty extends BaseAc {


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_buy_help_acitivty);

        String helpType = getIntent().getStringExtra("HELP_TYPE");

        ImageView imageView = aq.id(R.id.im_group_help).getImageView();

        // Any value other than RED or GROUP sets neither a background nor a title.
        if(helpType.equals("RED")) {   //红包团  设置背景为红包帮助图片
            imageView.setBackgroundResource(R.drawable.icon_red_help);
            setTitle("红包帮助");
        }else if(helpType.equals("GROUP")) {  //拼团 设置背景为拼团帮助图片
            imageView.setBackgroundResource(R.drawable.icon_group_help);
            setTitle("拼团帮助");
        }

    }
}
