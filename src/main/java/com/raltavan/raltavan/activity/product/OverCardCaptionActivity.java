/*
 * Explains the package-card feature and lets the user turn it on with a radio button. Choosing
 * radio_true stores the enabled flag under the current user's code, opens OverCardFormActivity and
 * finishes this screen so Back does not come back here; any other selection does nothing.
 */
package com.raltavan.raltavan.activity.product;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class OverCardCaptionActivity extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.over_card_caption);
		setTitle("套卡功能说明");
		((RadioGroup) aq.id(R.id.over_card_caption_radio_group).getView())
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_true:
							((RadioButton) aq.id(R.id.radio_true).getView())
									.setChecked(true);
							// 保存启用套卡
							Local.saveEnableTaoka(Local.getUser().getCode(),
									true);
							// 直接跳入套卡
							GoPageUtil.goPage(OverCardCaptionActivity.this,
									OverCardFormActivity.class);
							UIUtils.anim2Left(OverCardCaptionActivity.this);
							OverCardCaptionActivity.this.finish();
							break;
						default:
							break;
						}
					}
				});
	}
}
