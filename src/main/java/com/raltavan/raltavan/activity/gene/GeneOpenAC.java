/*
 * Form for opening gene testing. It is prefilled with the address, phone and name from
 * GeneService.getClerckInfo. On submit, the agreement box and the three fields are checked in
 * order. If all pass, openGene returns payment info, which is handed to SignParse after a "PAYFOR"
 * marker is saved. A "GENE_OPEN_SUC" event closes the screen.
 */
package com.raltavan.raltavan.activity.gene;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.pay.SignParse;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.EventBusEntity;
import com.raltavan.raltavan.model.GeneClerckInfo;
import com.raltavan.raltavan.model.GenePayInfo;
import com.raltavan.raltavan.service.GeneService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 联系方式以及邮寄地址
 */
public class GeneOpenAC extends BaseAc implements View.OnClickListener {

	private TextView rule_text;
	private EditText mobile;
	private EditText name;
	private EditText address;
	private GeneClerckInfo mGeneClerckInfo;
	private ImageView gene_open_des_image;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gene_open_ac);
		setTitle("开通基因检测");
		// initView must run before getData, because the data callback writes into the address,
		// mobile and name fields that initView assigns.
		initView();
		getData();
	}

	private void getData() {
		aq.action(new Action<GeneClerckInfo>() {

			@Override
			public GeneClerckInfo action() {
				return GeneService.getInstance().getClerckInfo();
			}

			@Override
			public void callback(int code, String url, GeneClerckInfo object, AjaxStatus status) {
				// On a non-zero code or a null result the fields stay empty. Company and clerk are
				// checked separately, so one can fill while the other stays blank.
				if (code == 0 && object != null) {
					mGeneClerckInfo = object;
					if(object.getCompany() != null){
						address.setText(Strings.text(object.getCompany().getAddress()));
					}
					if(object.getClerk() != null){
						mobile.setText(Strings.text(object.getClerk().getMobile()));
						name.setText(Strings.text(object.getClerk().getObjName()));
					}
				}
			}
		});
	}

	private void initView() {
		gene_open_des_image = aq.id(R.id.gene_open_des_image).getImageView();
		rule_text = aq.id(R.id.rule_text).getTextView();
		aq.id(R.id.btn_action).getTextView().setOnClickListener(this);
		// 图片高度按屏幕宽度等比缩放
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (getWindowManager().getDefaultDisplay().getWidth() / 2.2796));
		gene_open_des_image.setLayoutParams(pa);

		// Html.fromHtml renders the two coloured spans. The whole TextView is clickable and opens
		// the agreement page.
		String text = "<font color= '#666666'>我已阅读</font><font color= '#ff545b'>《美业邦基因检测服务协议》</font>";
		rule_text.setText(Html.fromHtml(text));
		rule_text.setOnClickListener(this);
		address = aq.id(R.id.address).getEditText();
		mobile = aq.id(R.id.mobile).getEditText();
		name = aq.id(R.id.name).getEditText();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in this order, and the first failure shows its toast and stops. Address and
		// name only need non-null text, while the phone must pass Strings.isMobileNO.
		case R.id.btn_action:
			CheckBox chekBox = aq.id(R.id.check_rule).getCheckBox();
			if (!chekBox.isChecked()) {
				UIUtils.showToast(this,"请阅读美业邦基因检测服务协议");
			} else if (Strings.isNull(address.getText().toString())) {
				UIUtils.showToast(this, "请输入收货地址");
			} else if (Strings.isNull(name.getText().toString())) {
				UIUtils.showToast(this, "请输入收货人");
			} else if (!Strings.isMobileNO(mobile.getText().toString())) {
				UIUtils.showToast(this, "请输入正确得收货人电话");
			} else {
				getPayMSG();
			}
			break;
		case R.id.rule_text:
			AcWebView.openByGet(this,Strings.ToBeDemonstrationH5New("/bgene/open_gene_agreement.html"), 101);
			break;
		default:
			break;
		}
	}

	private void getPayMSG() {
		aq.action(new Action<GenePayInfo>() {
			@Override
			public GenePayInfo action() {
				// The field texts are read at the moment action() runs, not when the button was
				// tapped.
				return GeneService.getInstance().openGene(address.getText().toString(), name.getText().toString(),mobile.getText().toString());
			}

			@Override
			public void callback(int code, String url, GenePayInfo object, AjaxStatus status) {
				if (code == 0) {
					// The marker is stored before SignParse.parseContent is given the pay info.
					Local.saveRedPointStringData("PAYFOR", "GENE");
					SignParse.parseContent(GeneOpenAC.this, object.getPayInfo());
				}
			}
		});
	}

	/**
	 * Handler in the EventBus main-thread naming style. Only the status "GENE_OPEN_SUC" closes the
	 * screen, and every other status is ignored.
	 */
	public void onEventMainThread(EventBusEntity event) {
		if ("GENE_OPEN_SUC".equals(event.getStatus())) {
			finish();
		}
	}
}
