/*
 * Base screen for date-driven lists: it loads pages for the date in mDate and shows that date,
 * with its weekday, in a top bar. initViews sets the subclass layout, sends list item clicks to
 * doClickItemAction and calls initView; the subclass then calls initPullListener, whose loader
 * hands the page numbers and mDate to requestData. Once shouldShowTopDate(true) has run, tapping
 * the bar opens a date popup; a pick updates mDate, redraws the bar and calls refreshData. The
 * set...Info helpers set up the header for each record kind.
 */
package com.raltavan.raltavan.activity.todo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.feedlist.FeedListType;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public abstract class BaseTopSelectDatefenActivity extends BaseAc implements AdapterView.OnItemClickListener {
	
	/**
	 * Read once, at construction, for the current login name; it must stay declared above map,
	 * whose initializer parses it.
	 */
	private String feedList = Local.getRedPointStringData(Local.getLoginName());
	protected MyOnPullListener pullListener;
	/**
	 * Its negation is passed to the pull listener, so it must be set before initPullListener.
	 */
	protected boolean isShowDateView;
	/**
	 * Shared by the bar text and every page load; it is replaced by a popup pick, setDate or
	 * setTitleInfo(String).
	 */
	private Date mDate = new Date();
	protected int flag;
	
	
	protected Map<String, Object> map = JsonUtil.jsonToHashMap(feedList);
	/**
	 * Starts a refresh right away, then disables the listener's first pull-up; each load reads
	 * mDate when it runs.
	 */
	protected <X extends BaseModel, Y extends BaseArrayAdapter> void initPullListener(Y adapter) {
		pullListener = new MyOnPullListener<X>(aq, adapter, !isShowDateView) {

		    @Override
		    protected BaseListModel<X> doLoad(int localPages, int pageNum) {
		    	return requestData(localPages, pageNum, mDate);
		    }

		};

		pullListener.pullToRefreshLayout.autoRefresh();
		pullListener.setmFirstPullUpEnable(false);

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The layout must exist before the lookups below and in initView; a layout without
		// share_group_list gets no item click wiring.
		setContentView(setContentView());

		ListView lv = aq.id(R.id.share_group_list).getListView();
		if (lv != null) {
			lv.setOnItemClickListener(this);
		}

		initView();

	}

	/**
	 * False hides both the arrow and the info block; true makes the bar show mDate and open the
	 * picker.
	 */
	protected void shouldShowTopDate(boolean b) {
		if (b) {
			enableShowDateView();
		} else {
			aq.id(R.id.down_arrow_icon).visibility(View.GONE);
			aq.id(R.id.common_info_layout).gone();
		}
	}

	private void enableShowDateView() {
		final View view = aq.id(R.id.date_top_layout).getView();
		setDateView();

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectDate(view);
			}
		});
	}

	protected void showSelectDate(final View view) {

		// Seeded with the current time, not mDate; the arrow points up while the popup is open.
		final PWSelDate pwSelDate = new PWSelDate(BaseTopSelectDatefenActivity.this, new Date(), 0);
		pwSelDate.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_down_white);
			}
		});
		pwSelDate.setOnEventListener(new OnEventListener<Object>() {

			@Override
			public void onEvent(View v, EventAction<Object> action) {
				// Stored before setDateView and refreshData because both read mDate; refreshData
				// is empty unless overridden.
				mDate = pwSelDate.getDate();
				setDateView();
				refreshData();
			}
		}).show(view);

		aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_up_white);

	}

	/**
	 * @Description: 刷新顶部日期栏
	 */
	protected void setDateView() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(mDate);

		String weekOfDate = null;
		Calendar c = Calendar.getInstance();
		c.setTime(mDate);
		// DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday; for example, 6 selects Friday's
		// label.
		int week = c.get(Calendar.DAY_OF_WEEK);
		switch (week) {
		case 1:
			weekOfDate = "周日";
			break;
		case 2:
			weekOfDate = "周一";
			break;
		case 3:
			weekOfDate = "周二";
			break;
		case 4:
			weekOfDate = "周三";
			break;
		case 5:
			weekOfDate = "周四";
			break;
		case 6:
			weekOfDate = "周五";
			break;
		case 7:
			weekOfDate = "周六";
			break;
		default:
			break;
		}

		aq.id(R.id.appointment_date_tv).text(dateStr + " " + weekOfDate);
	}


	protected Date getDate() {
		return mDate;
	}

	protected void setDate(Date mDate) {
		this.mDate = mDate;
	}

	/**
	 * Hook that runs after a date is picked; it is empty here.
	 */
	protected void refreshData() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		doClickItemAction(parent, view, position, id);
		

	}

	 /**
	  * Shows today's text in the bar, with no arrow and no info block.
	  */
	 protected void setTitleInfo(){
		 aq.id(R.id.common_info_layout).gone();
		 aq.id(R.id.date_top_layout).visible();
		 aq.id(R.id.appointment_date_tv).text(Strings.formatDate(new Date()));
		 aq.id(R.id.down_arrow_icon).gone();
	 }

	 /**
	  * shouldShowTopDate(true) later redraws the bar from mDate, now Tools.addDay(new Date(), -1),
	  * replacing the text written by setTitleInfo().
	  */
	 protected void setTitleInfo(String text){
		setTitle(text);
		setTitleInfo();
		aq.id(R.id.down_arrow_icon).visible();
		mDate = Tools.addDay(new Date(), -1);
		shouldShowTopDate(true);
	 }
	 
	 /**
	  * Bounds are set to the minimum size because setCompoundDrawables uses the drawable's own
	  * bounds.
	  */
	 protected void setLeftImg(TextView tv,int imgId){
		 Drawable d= tv.getResources().getDrawable(imgId);
		 d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		 tv.setCompoundDrawables(d, null, null, null);
	 }
	 protected void setRightImg(TextView tv,int imgId){
		 Drawable d= tv.getResources().getDrawable(imgId);
		 // Starting at -3 makes a 20-pixel drawable span 23 pixels, shifted 3 pixels up and to the
		 // left.
		 d.setBounds(-3, -3, d.getMinimumWidth(), d.getMinimumHeight());
		 tv.setCompoundDrawables(null, null, d, null);
	 }
	 
	 private void showStaticsImg(){
		 aq.id(R.id.action_img).image(R.drawable.icon_statics_white);			
	 }
	 
	 protected void setNursingInfo(Context context,String info){
		 setInfo(context, info, "护理日志", 4,  "查看护理日志", R.drawable.icon_todo_nursing);
	 }
	 protected void setRevisitedInfo(Context context,String info){
		 setInfo(context, info, "回访", 2, "查看回访记录", R.drawable.icon_todo_revisited);
	 }
	 protected void setSummaryInfo(Context context,String info){
		 setInfo(context, info, "工作总结", 3, "查看工作总结记录", R.drawable.icon_todo_summary);
	 }
	 protected void setAttendanceInfo(String info){
		 setTitle("考勤");
		 aq.id(R.id.date_top_layout).gone();
		 aq.id(R.id.item_info_linear_layout).gone();
		 aq.id(R.id.item_info_text_view).text(info);
		 aq.id(R.id.tv_righticon).getView().setBackgroundResource(R.drawable.icon_attendance_statics_write);
		 setRightImg(aq.id(R.id.tv_title).getTextView(), R.drawable.icon_introduce_write);
	 }
	 protected void setAttendance(String title){
		 setTitle(title);
		 aq.id(R.id.date_top_layout).gone();
		 aq.id(R.id.common_info_layout).gone();
	 }
	 
	 /**
	  * Sets the title and add icon, makes the info block open the feed list for type with 10,
	  * hides the date bar and fills in the texts and image.
	  */
	 private void setInfo(final Context context,String info,String title,final int type,final String text,int image){
		 setTitle(title);
		 
		 setLeftImg(aq.id(R.id.tv_righticon).getTextView(),title.equals("护理日志")?R.drawable.icon_add_nursing_log_white:R.drawable.icon_add_white);

		 aq.id(R.id.common_info_layout).visible().clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedListType.toFeedListPage(context, type, 10, null);
			}
		});
		 
		 aq.id(R.id.date_top_layout).gone();		 		
		 aq.id(R.id.common_info_text_view).text(text);		 
		 aq.id(R.id.item_info_text_view).text(info);	 
		 aq.id(R.id.group_list_item_img).image(image);
		 // Every role except 3 gets the statistics icon.
		 if(Local.getChageRole()!=3){
			 showStaticsImg();
		 }

	 }

	 /**
	  * Returns an empty string for null and toString otherwise.
	  */
	 protected String setDateString(Object object){
		 if(object!=null)
		 return object.toString();
		 else
			return ""; 
	 
	 }

	/**
	 * @description 设置标题向下箭头
	 * */
		protected void showTitleDownDrawAble() {
			UIUtils.setDrawable(BaseTopSelectDatefenActivity.this, R.drawable.icon_arrow_down_white, aq.id(R.id.tv_title).getTextView(), 2);
		}


	/**
	 * @Description: 设置布局layout
	 */
	protected abstract int setContentView();

	/**
	 * @Description: 初始化控件和变量
	 */
	protected abstract void initView();

	
	/**
	 * @Description: 按页码和日期获取列表数据
	 */	
	protected abstract BaseListModel requestData(int localpages, int pageNum, Date mDate);


	/**
	 * @Description: 每个item包含的功能
	 */
	protected abstract void doClickItemAction(AdapterView<?> parent, View view, int position, long id);


}
