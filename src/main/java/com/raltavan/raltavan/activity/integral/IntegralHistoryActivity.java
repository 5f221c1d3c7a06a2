/*
 * Shows the history of changes to the points rate. initViews binds an adapter over modifyList and
 * then requests the list once; the callback appends the results and refreshes the view. Each row
 * shows who made the change, when it was updated, and the rate before and after as "1 point = X
 * yuan" with no decimals.
 */
package com.raltavan.raltavan.activity.integral;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CustomerIntegral;
import com.raltavan.raltavan.service.CustomerIntegralService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

//修改积分记录
public class IntegralHistoryActivity extends BaseAc {
	private Context context=this;
	private ListView listView;
	private MyAdapter myAdapter;
	/**
	 * Shared by the request callback, which fills it, and the adapter, which reads it; it is only
	 * appended to, never cleared.
	 */
	private List<CustomerIntegral> modifyList = new ArrayList<CustomerIntegral>();
	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_integral_history);
		this.setTitle("修改积分记录");
		listView = aq.id(R.id.lv_integral_history).getListView();
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		doLoadData();
	}
	
	private void doLoadData(){
		aq.action(new Action<BaseListModel<CustomerIntegral>>() {

			@Override
			public BaseListModel<CustomerIntegral> action() {
				return CustomerIntegralService.getInstance().getModifyList();
			}
			// 请求回调
			@Override
			public void callback(int code, String url, BaseListModel<CustomerIntegral> object, AjaxStatus status) {
				List<CustomerIntegral> list = object.getLists();
				// Results are appended rather than replacing the list, and the adapter is then
				// told to redraw.
				modifyList.addAll(list);
				myAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Reads modifyList directly and uses each row's position as its id.
	 */
	class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return modifyList.size();
		}

		@Override
		public Object getItem(int position) {
			return modifyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CustomerIntegral modify_info= modifyList.get(position);
			ViewHolder holder;
			// Inflates only when there is no recycled row; the holder is kept in the row's tag so
			// reused rows skip the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_integral_modify_adapter, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_modify_name);
				holder.tv_modify_time=(TextView) convertView.findViewById(R.id.tv_modify_time);
				holder.tv_modify_before=(TextView) convertView.findViewById(R.id.tv_integral_modify_before);
				holder.tv_modify_after=(TextView) convertView.findViewById(R.id.tv_integral_modify_after);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(Strings.text(modify_info.getCreateName()));
			holder.tv_modify_time.setText("修改时间："+Strings.textDateTime(modify_info.getUpdatedAt()));
			// Before and after rates are both shown as whole numbers of yuan per point.
			holder.tv_modify_before.setText("修改前：1积分="+Strings.textNoDecimal(modify_info.getScoreBefore())+"元");
			holder.tv_modify_after.setText("修改后：1积分="+Strings.textNoDecimal(modify_info.getScore())+"元");
			return convertView;
		}	
		class ViewHolder {
			TextView name, tv_modify_time,tv_modify_before, tv_modify_after;
		}
	}
}
