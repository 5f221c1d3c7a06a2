package com.raltavan.raltavan.activity.todo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltavan.raltavan.activity.attendance.AttendanceStaticsActivity;
import com.raltavan.raltavan.activity.feed.WorkSummaryFormActivity;
import com.raltavan.raltavan.activity.record.AcNurseLogForm;
import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.feedlist.FeedListType;
import com.raltavan.raltavan.ui.AVIDialog;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class BaseTopSelectDateActivity extends BaseAc implements AdapterView.OnItemClickListener {

	/**
	 * Created by initPullListener and null until then, so any code that uses it must run after
	 * that call.
	 */
	protected MyOnPullListener pullListener;
	/**
	 * Read only when initPullListener runs, where its negation goes to the pull listener, so set
	 * it before that call.
	 */
	protected boolean isShowDateView;
	/**
	 * The date shared by the top bar and every page load; it starts at construction time and is
	 * replaced by a popup pick, setDate or setTitleInfo(String).
	 */
	private Date mDate = new Date();
	/**
	 * Set by subclasses; onRightClick switches on it, and any value other than 102 to 105 makes
	 * the right button do nothing.
	 */
	protected int flag;

	/**
	 * Read once, when the activity object is built, for the current login name; it must stay
	 * declared above map, whose initializer parses it.
	 */
	private String feedList = Local.getRedPointStringData(Local.getLoginName());
	/**
	 * Parsed once at construction, so later changes to the stored data are not reflected here.
	 */
	protected Map<String, Object> map = JsonUtil.jsonToHashMap(feedList);

	
	/**
	 * Wraps the given adapter in a pull listener and starts a refresh at once; each load reads
	 * mDate when it runs, so a changed date takes effect on the next load.
	 */
	protected <X extends BaseModel, Y extends BaseArrayAdapter> void initPullListener(Y adapter) {
		pullListener = new MyOnPullListener<X>(aq, adapter, !isShowDateView) {

		    @Override
		    protected BaseListModel<X> doLoad(int localPages, int pageNum) {
		    	return requestData(localPages, pageNum, mDate);
		    }

		};

		pullListener.pullToRefreshLayout.autoRefresh();

	}

	/**
	 * The layout must be set first, because every aq lookup below and in initView searches it; the
	 * click wiring is skipped when the layout has no share_group_list.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(setContentView());

		ListView lv = aq.id(R.id.share_group_list).getListView();
		if (lv != null) {
			lv.setOnItemClickListener(this);
		}

		initView();

	}

	/**
	 * True draws the date bar and makes it open the picker; false only hides the arrow and keeps
	 * any click handler set earlier.
	 */
	protected void shouldShowTopDate(boolean b) {
		if (b) {
			enableShowDateView();
		} else {
			aq.id(R.id.down_arrow_icon).visibility(View.GONE);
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

	/**
	 * The popup is seeded with the current time, not with mDate; the arrow points up while it is
	 * open and turns back down on dismiss.
	 */
	protected void showSelectDate(final View view) {

		final PWSelDate pwSelDate = new PWSelDate(BaseTopSelectDateActivity.this, new Date(), 0);
		pwSelDate.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_down_white);
			}
		});
		pwSelDate.setOnEventListener(new OnEventListener<Object>() {

			@Override
			public void onEvent(View v, EventAction<Object> action) {
				// mDate is stored first because both the bar and the reload read it; refreshData
				// does nothing unless a subclass overrides it.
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
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so each value picks one
		// weekday label; for example, 4 gives Wednesday's.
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
	 * Each known flag opens its form page; 104 first asks which kind of summary to write.
	 */
	@Override
	public void onRightClick() {
		switch (flag) {
		case 102:
			GoPageUtil.goPage(this, AcNurseLogForm.class);
			break;
		case 103:
			GoPageUtil.goPage(this, AcVisitForm.class);
			break;
		case 104: {
			final AVIDialog mDialog = new AVIDialog(this);
			final List<AVIDialog.SheetItem> mList = new ArrayList<AVIDialog.SheetItem>();
			// The three items carry codes 21, 22 and 23 for the daily, weekly and monthly labels;
			// the tapped code arrives as which and is sent as feedSubType with feedType 2.
			mList.add(new AVIDialog.SheetItem("日总结", 21));
			mList.add(new AVIDialog.SheetItem("周总结", 22));
			mList.add(new AVIDialog.SheetItem("月总结", 23));
			mDialog.setSheetItems(mList, new AVIDialog.OnSheetItemClickListener() {

				@Override
				public void onClick(int which) {
					Bundle b = new Bundle();
					b.putInt("feedSubType", which);
					b.putInt("feedType", 2);
					GoPageUtil.goPage(BaseTopSelectDateActivity.this,WorkSummaryFormActivity.class, b);
					UIUtils.anim2Up(BaseTopSelectDateActivity.this);
					
				}
			});
			mDialog.show();
		}
			break;
		case 105:
			GoPageUtil.goPage(this, AttendanceStaticsActivity.class);
			UIUtils.anim2Up(BaseTopSelectDateActivity.this);
			break;
		default:
			break;
		}
	}


	 /**
	  * Shows the date bar with today's text and hides the arrow and the info block, so the bar
	  * only displays the date until shouldShowTopDate(true) runs.
	  */
	 protected void setTitleInfo(){
		 aq.id(R.id.common_info_layout).gone();
		 aq.id(R.id.date_top_layout).visible();
		 aq.id(R.id.appointment_date_tv).text(Strings.formatDate(new Date()));
		 aq.id(R.id.down_arrow_icon).gone();
	 }

	 /**
	  * The text that setTitleInfo() writes is replaced when shouldShowTopDate(true) calls
	  * setDateView with mDate, which is now Tools.addDay(new Date(), -1).
	  */
	 protected void setTitleInfo(String text){
		setTitle(text);
		setTitleInfo();
		aq.id(R.id.down_arrow_icon).visible();
		mDate = Tools.addDay(new Date(), -1);
		shouldShowTopDate(true);
	 }
	 
	 /**
	  * setCompoundDrawables draws using the drawable's own bounds, so they are set to its minimum
	  * size first.
	  */
	 protected void setLeftImg(TextView tv,int imgId){
		 Drawable d= tv.getResources().getDrawable(imgId);
		 d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		 tv.setCompoundDrawables(d, null, null, null);
	 }
	 protected void setRightImg(TextView tv,int imgId){
		 Drawable d= tv.getResources().getDrawable(imgId);
		 // The bounds start at -3, so a 20-by-20 drawable spans -3 to 20, 23 pixels each way, and
		 // sits 3 pixels up and to the left.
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
	  * Shared by the three record helpers: it sets the title and the add icon (the nursing title
	  * gets its own), opens the matching feed list when the info block is tapped, hides the date
	  * bar and fills in the info texts.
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
		 // The extra entry appears only when the user type is not 4, Local.getChageRole() is 1 and
		 // type is 4 or 2; it passes 102 or 103, the codes onRightClick switches on, with isWrite
		 // true.
		 if(!Local.getUser().getUserType().equals(4)&&Local.getChageRole()==1&&(type==4||type==2)){
			 aq.id(R.id.ll_info_text_view).visible().clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle b=new Bundle();
					if(type==4)
					b.putInt("flag", 102);
					else if(type==2)
					b.putInt("flag", 103);
					b.putBoolean("isWrite", true);
					GoPageUtil.goPage(BaseTopSelectDateActivity.this,BeauticianTodoActivity.class, b);
					UIUtils.anim2Left(BaseTopSelectDateActivity.this);
				}
			});
		}
		 aq.id(R.id.date_top_layout).gone();		 		
		 aq.id(R.id.common_info_text_view).text(text);		 
		 aq.id(R.id.item_info_text_view).text(info);	 
		 aq.id(R.id.group_list_item_img).image(image);
		 // The statistics icon is shown for every role except 3.
		 if(Local.getChageRole()!=3){
			 showStaticsImg();
		 }

	 }

	 
	 /**
	  * Replaces the back button icon after the base title setup, with its bounds set so that
	  * setCompoundDrawables can draw it.
	  */
	 @Override
		protected void initTitle() {
			super.initTitle();
			Drawable d=getResources().getDrawable(R.drawable.btn_back_white_img);
			d.setBounds(0,0,d.getMinimumWidth(),d.getMinimumHeight());
			 aq.id(R.id.iv_lefticon).getTextView().setCompoundDrawables(d, null, null, null);
		}

	 /**
	  * Null becomes an empty string; any other value is converted with toString.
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
			UIUtils.setDrawable(BaseTopSelectDateActivity.this, R.drawable.icon_arrow_down_white, aq.id(R.id.tv_title).getTextView(), 2);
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
