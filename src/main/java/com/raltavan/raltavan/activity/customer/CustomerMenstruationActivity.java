/*
 * Edits a Menstruation record (last period date, cycle length, period length and a remark) shown
 * as a two-group list, and hands the record back to the caller. The record starts from the
 * "menstruation" extra if one is passed, otherwise from a new instance. Tapping a row in the first
 * group opens a picker; its callback writes the chosen value into the shared menstruation field
 * and calls notifyDataSetChanged, so the rows redraw from that field. Remark typing is copied into
 * the same object as it happens, and the save button returns the object with RESULT_OK.
 */
package com.raltavan.raltavan.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.Menstruation;
import com.raltavan.raltavan.ui.pop.BaseBottomPopupWindow;
import com.raltavan.raltavan.ui.pop.HeightSelectDialog;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.ArrayList;

/**
 * 经期状况
 */
public class CustomerMenstruationActivity extends BaseAc implements View.OnClickListener {
	
	//编辑经期状况
	private final static int MENSES_LAST_TIME = 101;
	/**
	 * Row type codes that getChildView registers through setTypedClicked and onClick switches on,
	 * so each value must stay distinct.
	 */
	private final static int MENSES_TIMES = 102;
	private final static int MENSES_TIME_LONG = 103;

	/**
	 * Single state shared by rendering, picker callbacks, the remark watcher and save; it is only
	 * ever replaced by a non-null value.
	 */
	private Menstruation menstruation = new Menstruation();
	
	private MyAdapter adapter;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("经期状况");
		setRightText("保存");
		
		Bundle bd = getIntent().getExtras();
		if(bd != null){
			// When extras carry a "menstruation" entry it replaces the default object; otherwise
			// the default object is kept.
			Menstruation passed = (Menstruation) bd.getSerializable("menstruation");
			if(passed != null){
				this.menstruation = passed;
			}
		}

		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		
	}

	/**
	 * Uses the same "menstruation" key that initViews reads, so a caller can pass the returned
	 * object straight back in on the next edit.
	 */
	@Override
	public void onRightClick() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("menstruation", menstruation);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		int type = MyAdapter.getType(v);
		switch (type) {
			case MENSES_LAST_TIME:
				// The picker's date is read in the listener whatever the event holds, so any event
				// from it counts as a confirmed choice.
				final PWSelDate pwSelDate = new PWSelDate(this, null, 0);
				pwSelDate.setOnEventListener(new OnEventListener<Object>() {
					@Override
					public void onEvent(View view, EventAction<Object> event) {
						menstruation.setLastTime(pwSelDate.getDate());
						adapter.notifyDataSetChanged();
					}
				}).show(v);
				break;
			case MENSES_TIMES:
				// The number picker is fed strings 15 through 60 inclusive (46 entries); the
				// selected value in its height field becomes the period.
				final HeightSelectDialog times = new HeightSelectDialog(this, setArrayList(15, 60));
				times.setDataSelectListener(new BaseBottomPopupWindow.DataSelectListener() {
					@Override
					public void onSelected() {
						menstruation.setPeriod(times.height);
						adapter.notifyDataSetChanged();
					}
				});
				times.showAtBottom(v);
				times.getContentView().setFocusable(true);
				break;
			case MENSES_TIME_LONG:
				// Choices are 0 through 15 inclusive, 16 entries, stored as the period length.
				final HeightSelectDialog mensesLong = new HeightSelectDialog(this, setArrayList(0, 15));
				mensesLong.setDataSelectListener(new BaseBottomPopupWindow.DataSelectListener() {
					@Override
					public void onSelected() {
						menstruation.setStayDays(mensesLong.height);
						adapter.notifyDataSetChanged();
					}
				});
				mensesLong.showAtBottom(v);
				mensesLong.getContentView().setFocusable(true);
				break;
		}
	}
	
	/**
	 * Both ends are inclusive, so (0, 15) yields "0" to "15"; start greater than end gives an
	 * empty list, and a null argument throws on unboxing.
	 */
	private ArrayList<String> setArrayList(Integer start, Integer end){
		ArrayList<String> temp = new ArrayList<String>();
		for (int i = start; i <= end; i++) {
			temp.add(i+"");
		}
		return temp;
	}

	private class MyAdapter extends BaseGroupListAdapter<String> {
		
		/**
		 * The activity itself is the listener, so every row tap ends up in onClick above.
		 */
		private View.OnClickListener clickListener = CustomerMenstruationActivity.this;

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Group 0 holds the three picker rows and group 1 the single remark row; any other
			// group reports no children.
			int count = 0;
			if (groupPosition == 0) {
				count = 3;
			}else if(groupPosition == 1){
				count = 1;
			} 
			return count;
		}
		
		/**
		 * Binds the type code and click listener to the row before filling its label and showing
		 * its action indicator.
		 */
		private void setChildTexts(String text, View convertView, int methodType) {
			setTypedClicked(convertView, methodType, clickListener);
			aq.id(R.id.item_name).text(text);
			aq.id(R.id.item_action).visible();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View addCustomerItem;
			if(groupPosition == 0){
				addCustomerItem = getView(R.layout.item_common_sel, null);
			} else {
				addCustomerItem = getView(R.layout.n_item_edit_note_cell, null);
			}
			switch (groupPosition) {
			case 0:
				if (childPosition == 0) {
					setChildTexts("上次月经时间", addCustomerItem, CustomerMenstruationActivity.MENSES_LAST_TIME);
					if(menstruation !=  null){
						aq.id(R.id.item_content).text(Strings.textDate(menstruation.getLastTime()));
					}
				} else if (childPosition == 1) {
					setChildTexts("周期", addCustomerItem, CustomerMenstruationActivity.MENSES_TIMES);
					if(menstruation !=  null){
						aq.id(R.id.item_content).text(Strings.text(menstruation.getPeriod()));
					}
				} else if (childPosition == 2) {
					setChildTexts("经期长度", addCustomerItem, CustomerMenstruationActivity.MENSES_TIME_LONG);
					if(menstruation !=  null){
						aq.id(R.id.item_content).text(Strings.text(menstruation.getStayDays()));
					}
				}
				break;
			case 1:
				aq.id(R.id.edit_remark_left_cell_text).text("备注");
				Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
				if(menstruation !=  null){
					aq.id(R.id.edit_remark_cell_text).text(Strings.text(menstruation.getComments()));
				}
				// Each keystroke is copied into comments immediately, so save needs no separate
				// read of the text field.
				aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if(s != null){
							menstruation.setComments(s.toString());
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				break;
			}
			return addCustomerItem;
		}

	}

}
