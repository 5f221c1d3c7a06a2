/*
 * Binds selectable employee rows, each with a tick image showing whether that user is chosen.
 * Selection lives in a map of user id to Boolean that the caller supplies through setCheckedMap
 * before binding. Tapping a row's check area flips that user's entry, updates the tick at once,
 * and posts an ACTION_CHECKED message carrying the User to the handler. The handler may be null,
 * in which case no message is sent.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Map;

public class EmployeeSelAdapter extends BaseArrayAdapter<User, EmployeeSelAdapter.ViewHolder> {

	public Map<Integer, Boolean> getCheckedMap() {
		return checkedMap;
	}

	public void setCheckedMap(Map<Integer, Boolean> checkedMap) {
		this.checkedMap = checkedMap;
	}

	private Map<Integer, Boolean> checkedMap;
	
	private Handler handler;
    public static final int ACTION_CHECKED = 100;

	public EmployeeSelAdapter(Context context, Handler handler) {
		super(context, R.layout.item_employee);
		this.handler = handler;
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
		ViewHolder tempHolder = new ViewHolder();

		tempHolder.nameText = (TextView) convertView.findViewById(R.id.item_employee_name);
		tempHolder.mobileText = (TextView) convertView.findViewById(R.id.item_employee_mobile);
		tempHolder.checkedTrueImage = (ImageView) convertView.findViewById(R.id.item_employee_checked_true);
		tempHolder.checkedLinear = (LinearLayout) convertView.findViewById(R.id.item_employee_checked);
		tempHolder.toggleImage=(ImageView)convertView.findViewById(R.id.item_toggle_back);

		return tempHolder;
	}

	@Override
	protected View initView(final int position, final ViewHolder holder, User employee, View view, final ViewGroup parent) {
		holder.nameText.setText(Strings.text(employee.getName()));
		holder.mobileText.setText(Strings.text(employee.getMobile()));
		// The toggle image is hidden in every row of this list.
		holder.toggleImage.setVisibility(View.GONE);
		// Boolean.TRUE.equals treats a missing or null entry as unchecked.
		if (Boolean.TRUE.equals(checkedMap.get(employee.getId()))) {
			holder.checkedTrueImage.setVisibility(View.VISIBLE);
		}else{
			holder.checkedTrueImage.setVisibility(View.INVISIBLE);
		}
		
		// The listener is attached again on every bind, so a recycled row always acts on the item
		// at its current position.
		holder.checkedLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	User employee = getItem(position);
            	int employeeId = employee.getId();
                // Flips the stored state: an absent or false entry becomes true, and true becomes
                // false.
                boolean bChecked = !Boolean.TRUE.equals(checkedMap.get(employeeId));
                // Writing back to the shared map keeps the selection across scrolling and
                // recycling, and the caller can read it through getCheckedMap.
                checkedMap.put(employeeId, bChecked);
                if(bChecked){
        			holder.checkedTrueImage.setVisibility(View.VISIBLE);
        		}else{
        			holder.checkedTrueImage.setVisibility(View.INVISIBLE);
        		}
                // The message's what is ACTION_CHECKED and its obj is the tapped User.
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(ACTION_CHECKED, employee));
                }
            }
        });

		return view;
	}

	public static final class ViewHolder {
		public TextView nameText;
		public TextView mobileText;
		public ImageView checkedTrueImage;
		public ImageView toggleImage;
		public LinearLayout checkedLinear;
	}

}
