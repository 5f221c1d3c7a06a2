/*
 * Shows a dropdown popup listing the names of the given StockInfo entries, horizontally centred on
 * the screen and opened just below an anchor view. The constructor does all the setup: it inflates
 * the layout, sizes the list, attaches the adapter and click handler, and measures the content.
 * show() then uses that measured width and the anchor's position to place the popup. A tap on a
 * row goes to the caller's listener, and the popup then closes.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/*
 * @类描述：   简单的pop
 */
public class PopupListWindow extends PopupWindow {

	private Context mContext;
	private List<StockInfo> mStockInfos;
	private View mAttachView;

	/**
	 * Required. Each row tap calls it with no null check.
	 */
	private final OnPopupItemClickListener mOnPopupItemClickListener;
	/**
	 * Pixel height of the list. It fits at most five rows; longer lists scroll.
	 */
	private final int height;
	/**
	 * Measured content width, fixed in the constructor and used by show() for centring.
	 */
	private final int popupWidth;

	private PopupAdapter<StockInfo> shopPopupAdapter;

	public interface OnPopupItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
	public PopupListWindow(Context context, List<StockInfo> stockInfos, View attachView,OnPopupItemClickListener onPopupItemClickListener) {
		super();
		this.mAttachView = attachView;
		this.mStockInfos = stockInfos;
		this.mContext = context;
		this.mOnPopupItemClickListener = onPopupItemClickListener;
		// Fixed row height. It is used only to work out the list height.
		final int itemHeight = Local.dip2px(40);
		View view = LayoutInflater.from(mContext).inflate(R.layout.menu_popup_list, null);
		// Caps the list height at five rows. With 8 items the height is 5 rows; with 3 items it is
		// 3 rows; an empty list gets height 0.
		if(stockInfos.size() > 5){
			height =  itemHeight * 5;
		}else{
			height = stockInfos.size() * itemHeight;
		}
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(view);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		ListView listView = (ListView) view.findViewById(R.id.menu_list);
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		// The cast requires the list's parent in menu_popup_list to be a LinearLayout, or it
		// throws ClassCastException.
		LinearLayout.LayoutParams li = (LinearLayout.LayoutParams) lp;
		li.height = height;
		// The list takes half the screen width, whatever the item texts are.
		li.width = Local.getWidthPx()/2;
		listView.setLayoutParams(li);
		if(shopPopupAdapter != null){
			shopPopupAdapter = null;
		}
		shopPopupAdapter = new PopupAdapter<>(stockInfos);
		listView.setAdapter(shopPopupAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // The listener runs before the popup is dismissed.
				 mOnPopupItemClickListener.onItemClick(parent, view, position, id);
				 dismiss();
			}
		});
		shopPopupAdapter.notifyDataSetChanged();
		// A measure with spec 0 (unspecified) fills in getMeasuredWidth. Without it, popupWidth
		// would read 0 and the popup would not be centred.
		view.measure(0, 0);
		popupWidth = view.getMeasuredWidth(); 
	}
	public void show(){
		int[] location = new int[2];
		mAttachView.getLocationInWindow(location);
		// x centres the popup: on a 1080px screen with a 540px popup, x is (1080-540)/2 = 270. y
		// is the anchor's bottom edge.
		showAtLocation(mAttachView, Gravity.NO_GRAVITY, (Local.getWidthPx()-popupWidth)/2, location[1]+mAttachView.getHeight());
	}
	
	class PopupAdapter<T> extends BaseAdapter{
		private List<T> datas = new ArrayList<>();

		public PopupAdapter(List<T> list) {
			this.datas = list;
		}
		@Override
		public int getCount() {
			return datas.size();
		}
		@Override
		public T getItem(int position) {
			return datas.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row for every call and shows the item's inventory name in menu_name.
			View view = LayoutInflater.from(mContext).inflate(R.layout.menu_item, null);
			TextView shopName = (TextView) view.findViewById(R.id.menu_name);
			// Rows whose item is not a StockInfo keep the label text from the layout.
			if(getItem(position) instanceof StockInfo ){
				shopName.setText(((StockInfo)getItem(position)).getInventoryName());
			}
			return view;
		}
	}
}
