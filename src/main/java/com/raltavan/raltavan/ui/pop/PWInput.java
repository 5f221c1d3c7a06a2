/*
 * Dialog for adding a new entry to a customer template: either a two-level menu item with a chosen
 * input type, or a three-level option with only a name. The constructor picks the title and shows
 * or hides the input-type group according to type. The radio group keeps select current. The OK
 * click checks the text, builds a category object marked as new and hands it to the registered
 * listener before closing.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.model.customerMould.CustomerMouldThreeCategory;
import com.raltavan.raltavan.model.customerMould.CustomerMouldTwoCategory;
import com.raltavan.raltavan.ui.UIUtils;
import com.merchant.raltavan.R;

/**
 * @description: 自定义输入对话框
 */
public class PWInput extends BaseAD implements View.OnClickListener {
	final public static int TYPE_TWO = 101;//输入类型
	final public static int TYPE_THREE = 102;//输入类型
	public static final int INPUT_NUMBER = 0;//分类值为数字
	public static final int INPUT_MONEY = 1;//分类值为金钱
	public static final int INPUT_TEXT = 2;//分类值为文本
	private Integer type;// 输入框类型
	private OnEventListener onEventListener;
	/**
	 * Starts at INPUT_MONEY (1); only the radio listener changes it, and only to INPUT_NUMBER or
	 * INPUT_MONEY.
	 */
	private Integer select = 1; //默认选中为金钱

	public PWInput setOnEventListener(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
		return this;
	}

	public PWInput(Context context, int type) {
		super(context, R.layout.pw_customer_moudle);
		this.setBaseSize(0.85f, 0);
		this.type = type;
		if (type == TYPE_THREE) {
			aq.id(R.id.ll_pw).gone();
			aq.id(R.id.pw_title).text("新增选项");
		} else {
			aq.id(R.id.pw_title).text("新增菜单");
			aq.id(R.id.ll_pw).visible();
		}
		aq.id(R.id.btn_ok).clicked(this);
		setListener();
	}

	private void setListener() {
		((RadioGroup) aq.id(R.id.choose_rg).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
				case R.id.woman_radio:
					select = INPUT_NUMBER;
					break;
				case R.id.man_radio:
					select = INPUT_MONEY;
					break;
				}
			}
		});
		aq.id(R.id.pw_rule_dismiss_image_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Text that is empty after trimming keeps the dialog open and shows a toast instead.
		if (aq.id(R.id.tvShowContent).getText().toString().trim().isEmpty()) {
			UIUtils.showToast(context, "请填写内容");
		} else {
			EventAction<String> action = new EventAction<>();
			// Any type other than TYPE_TWO, not only TYPE_THREE, takes the three-level branch.
			if (type == TYPE_TWO) {//两级
				CustomerMouldTwoCategory customerMouldTwoCategory = new CustomerMouldTwoCategory();
				// aq.getText() reads the view last selected by aq.id, which is still tvShowContent
				// from the check above, so that check must stay ahead of this read.
				customerMouldTwoCategory.setPropertyName(aq.getText().toString());
				customerMouldTwoCategory.setInputType(select);
				customerMouldTwoCategory.setNew(true);
				if (onEventListener != null) {
					onEventListener.onEvent(customerMouldTwoCategory);
				}
			} else {//三级
				CustomerMouldThreeCategory customerMouldThreeCategory = new CustomerMouldThreeCategory();
				customerMouldThreeCategory.setValueName(aq.getText().toString());
				customerMouldThreeCategory.setNew(true);
				if (onEventListener != null) {
					onEventListener.onEvent(customerMouldThreeCategory);
				}
			}
			if (!action.isCancel) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * onEvent takes Object, so the listener receives either category type and must tell them apart
	 * itself; T plays no part in the call.
	 */
	public interface OnEventListener<T> {
		public void onEvent(Object t);
	}
}
