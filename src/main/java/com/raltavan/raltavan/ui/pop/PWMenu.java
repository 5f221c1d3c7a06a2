/*
 * Bottom menu dialog that shows up to four buttons labelled from the given texts, plus a cancel
 * button. Each labelled button forwards its click to the registered listener, which can tell the
 * buttons apart by comparing the view id with the R_ID_BTN constants. The menu then closes.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;

import com.merchant.raltavan.R;

public class PWMenu extends BaseBottomAD implements View.OnClickListener {

	final public static int R_ID_BTN_0 = R.id.button0;

	final public static int R_ID_BTN_1 = R.id.button1;
	
	final public static int R_ID_BTN_2 = R.id.button2;
	
	final public static int R_ID_BTN_3 = R.id.button3;
	
	private View.OnClickListener onClickListener;
	
	public PWMenu setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}
	
	public PWMenu(Context context, String ... btnTexts) {
		super(context, R.layout.unit_dialog_common);
		
		// Texts beyond the fourth are ignored, and with null or no texts only cancel works. Each
		// button after the first also shows the divider above it, so three texts show button0 to
		// button2 along with divide0 and divide1.
		if(btnTexts != null) {
			int len = btnTexts.length;
			if (len > 0) {
				aq.id(R.id.button0)
				.visible()
				.text(btnTexts[0])
				.clicked(this);
			}
			if (len > 1) {
				aq.id(R.id.button1)
				.visible()
				.text(btnTexts[1])
				.clicked(this);

				aq.id(R.id.divide0).visible();
			}
			if (len > 2) {
				aq.id(R.id.button2)
				.visible()
				.text(btnTexts[2])
				.clicked(this);

				aq.id(R.id.divide1).visible();
			}
			if (len > 3) {
				aq.id(R.id.button3)
				.visible()
				.text(btnTexts[3])
				.clicked(this);

				aq.id(R.id.divide2).visible();
			}
		}
		
		// Cancel closes the menu without notifying the listener.
		aq.id(R.id.btn_cancel).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// The listener runs before the menu closes, and the menu closes even when no listener is
		// set.
		if(onClickListener != null) {
			onClickListener.onClick(v);
		}
		dismiss();
	}

}
