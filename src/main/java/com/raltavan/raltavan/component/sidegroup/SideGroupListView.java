/*
 * A LinearLayout that shows a searchable list with a letter side bar. initData turns each supplied
 * object into a SortGroupEntity with a group letter and display name, sorts them and hands them to
 * the adapter. filterData then rebuilds the shown rows, side bar letters, footer count and
 * no-match message from the search text. setAdapter must run before initData or any typing, since
 * the letter listener, text watcher and filtering all use the adapter and footer. Only the
 * two-argument constructor inflates the child views; the class also answers the pull-to-refresh
 * checks.
 */
package com.raltavan.raltavan.component.sidegroup;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseSideGroupAdapter;
import com.raltavan.raltavan.component.ClearEditText;
import com.raltavan.raltavan.entity.SortGroupEntity;
import com.raltavan.raltavan.model.ContactsItem;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.Pullable;
import com.raltavan.raltavan.util.CharacterParser;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 侧边分组的ListView
 */
public class SideGroupListView extends LinearLayout implements SectionIndexer,Pullable {

	// ListView
	protected ListView listView;
	// ClearEditText
	protected ClearEditText mClearEditText;
	// SideBar
	protected SideBar sideBar;
	// TextView
	protected TextView dialog, tvNofriends;
	// 数据列表
	protected List<SortGroupEntity> data = new ArrayList<SortGroupEntity>();

	// ListView 适配器
	protected BaseSideGroupAdapter<?, ?> adapter;
	// 拼音转换
	protected CharacterParser parser = CharacterParser.getInstance();

	// 显示当前用户数量
	private TextView tvFooter;
	// 防止多次添加底部部局
	private boolean mIsFooterReady = false;

	/**
	 * Kept so setAdapter can cast it to Activity for its inflater, so it must be an Activity.
	 */
	private Context context;

	/**
	 * Does not call initControls, so listView, sideBar and the search box stay null with this
	 * constructor.
	 */
	public SideGroupListView(Context context) {
		super(context);
		this.context = context;
	}

	public SideGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Safe before context is assigned because initControls uses getContext().
		initControls();
		this.context = context;
	}

	private void initControls() {
		LayoutInflater.from(getContext()).inflate(R.layout.unit_side_group_list_view, this, true);
		listView = (ListView) findViewById(R.id.group_list);
		tvNofriends = (TextView) findViewById(R.id.title_layout_no_friends);

		sideBar = (SideBar) findViewById(R.id.sidebar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次到adapter里去找索引
				int position = adapter.getPositionForSection(s.charAt(0));
				// The adapter returns -1 when no row starts with the touched letter, so the list
				// is left where it is.
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke refilters the whole data list; this needs the adapter and footer
				// created by setAdapter.
				filterData(s.toString());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 设置数据适配器
	 */
	public void setAdapter(BaseSideGroupAdapter<?, ?> adapter) {
		// 实例化listView脚部
		if (!mIsFooterReady) {
			// Set first so repeated setAdapter calls never add a second footer.
			mIsFooterReady = true;
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View view = inflater.inflate(R.layout.item_customer_count_footer, listView, false);
			tvFooter = (TextView) view.findViewById(R.id.customer_count_tv_footer);
			listView.addFooterView(view, null, false);
			// Usually shows 0 here, because data is filled later; filterData updates the count.
			tvFooter.setText(data.size() + "个档案");
		}
		this.adapter = adapter;
		this.adapter.setSideGroupListView(this);
		listView.setAdapter(this.adapter);
	}

	/**
	 * 初始化数据
	 */
	public void initData(List<?> dataList) {
		if (dataList != null) {
			// A new list replaces data rather than clearing it, so any list already given to the
			// adapter is left unchanged.
			data = new ArrayList<SortGroupEntity>();
			List<String> indexStrs = new ArrayList<String>();
			for (Object o : dataList) {
				String str = null;
				if (filterListener != null) {
					str = filterListener.getEntityName(o);
				}
				// A missing or empty name becomes a space so substring(0, 1) cannot fail; the
				// space later falls into "#".
				if (str == null || str.length() == 0) {
					str = " ";
				}
				String sortString = str.substring(0, 1);
				sortString = sortString.toUpperCase();
				if (!indexStrs.contains(sortString)) {
					indexStrs.add(sortString);
				}
				
				String name = "";
				if(o instanceof Customer){
					String customerType = ((Customer)o).getCustomerType();
					// Only for user type 1 in role 2: "SANKE" customers go under "散" at the front
					// of the index, and others whose formatted last order date equals today's go
					// under "今" at index 1.
					if (Local.getUser().getUserType() == 1
						  	&& Local.getChageRole() == 2) {
						if(customerType.equals("SANKE")){
							sortString="散";
							 name = "散";
							 if (!indexStrs.contains(sortString)) {
								 indexStrs.add(0, sortString);
							 }
						}else{
							if(((Customer)o).getLastOrderDate()!=null){
								String lastBookDateTime = Strings.formatDate(((Customer)o).getLastOrderDate());
								String currentDateTime = Strings.formatDate(new Date());
								if(lastBookDateTime.compareTo(currentDateTime)==0){
									sortString="今";
									name = "今";
									 if (!indexStrs.contains(sortString)) {
										 // indexStrs already holds at least this object's own
										 // first letter from above, so inserting at 1 stays in
										 // range.
										 indexStrs.add(1,sortString);
									 }
								}else{
									name = Strings.text(((Customer)o).getCustomerName());
								}
							}else{
								name = Strings.text(((Customer)o).getCustomerName());
							}
						}
				}else{
					// Otherwise "TUOKE" customers are grouped under "拓", placed first in the
					// index.
					if(customerType.equals("TUOKE")){
						sortString="拓";
						 name = "拓";
						 if (!indexStrs.contains(sortString)) {
							 indexStrs.add(0,sortString);
						 }
					}else{
						name = Strings.text(((Customer)o).getCustomerName());
					}
				}
				}else if(o instanceof ContactsItem){
					name = Strings.text(((ContactsItem)o).getName());
				}
				
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					// 不做处理
				}else if(sortString.equals("拓")){
					sortString="拓";
				}else if(sortString.equals("散")){
					sortString="散";
				}else if(sortString.equals("今")){
					sortString="今";
				}else {
					sortString = "#";
				}
				data.add(new SortGroupEntity(o, sortString, name));
			}
			// 根据a-z进行排序源数据
			Collections.sort(data, new BaseSideGroupAdapter.EntityComparator());
			// The side bar letters set next are replaced at once by filterData, which rebuilds
			// them from the sorted list and the current search text.
			adapter.setWrapData(data);
			sideBar.letters = indexStrs.toArray(new String[0]);
			sideBar.invalidate();
			filterData(mClearEditText.getText().toString());
		}
	}

	/**
	 * 获取ListView
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * 隐藏搜索
	 */
	public void hideSearchText() {
		if (mClearEditText != null) {
			mClearEditText.setVisibility(GONE);
		}
	}

	/**
	 * 隐藏右边字母
	 */
	public void hideSideBar() {
		if (sideBar != null) {
			sideBar.setVisibility(GONE);
		}
	}

	/**
	 * 获取搜索编辑框
	 */
	public EditText getSearchEditText() {
		return this.mClearEditText;
	}

	@Override
	public Object[] getSections() {
		// Returns no section objects; callers use the character codes from the two methods below.
		return null;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// The section is the character code of the row's group letter, for example "A" gives 65.
		return (int) adapter.getItem(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan returning the first row whose upper-cased group letter equals the section
		// code, or -1 if none.
		for (int i = 0; i < adapter.getCount(); i++) {
			String sortStr = adapter.getItem(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String searchStr) {
		List<SortGroupEntity> filterDateList = new ArrayList<SortGroupEntity>();
		List<String> indexStrs = new ArrayList<String>();

		if (TextUtils.isEmpty(searchStr)) {
			// A copy, so the adapter never holds data itself; the letters follow the sorted order
			// except "拓", which is moved to the front.
			filterDateList = new ArrayList<SortGroupEntity>(data);
			for (SortGroupEntity<?> sortModel : filterDateList) {
				String sortString = sortModel.getSortLetters();
				if(!indexStrs.contains(sortString)){
					if(sortString.equals("拓")){
						indexStrs.add(0, sortString);
					}else{
						indexStrs.add(sortString);
					}
				}
			}
		} else {
			// 根据输入框中的字符改变内容并更新
			for (SortGroupEntity<?> sortModel : data) {
				// With no listener set, any non-empty search matches nothing.
				if(filterListener!=null){
					if (filterListener.filterStr(searchStr, sortModel.getEntity())) {
						String sortString = sortModel.getSortLetters();
						if(!indexStrs.contains(sortString)){
							indexStrs.add(sortString);
						}
						filterDateList.add(sortModel);
					}
				}
				
			}

		}

		// 更新数据适配器
		adapter.setWrapData(filterDateList);
		// For example, 12 matching rows show "12个档案".
		tvFooter.setText(filterDateList.size() + "个档案");
		// 更新索引字母
		sideBar.letters = indexStrs.toArray(new String[0]);
		sideBar.invalidate();

		// The no-match message shows only when there is data but the search hides all of it; an
		// empty data list keeps it hidden.
		if (filterDateList.size() == 0 && data.size() > 0) {
			tvNofriends.setVisibility(View.VISIBLE);
		} else {
			tvNofriends.setVisibility(View.GONE);
		}
	}

	/**
	 * Stored raw, so entities reach the listener unchecked whatever T it declares.
	 */
	private onFilterListener filterListener;

	public void setOnFilterListener(onFilterListener listener) {
		this.filterListener = listener;
	}

	/**
	 * getEntityName gives the text whose first character picks the group; filterStr decides
	 * whether an entity matches the search.
	 */
	public interface onFilterListener<T> {
		public String getEntityName(T entity);

		public boolean filterStr(String filterStr, T entity);
	}


	@Override
	public boolean canPullDown() {
		// Pulling down is allowed when the list shows no rows, or when the first row is at
		// position 0 and its top is not scrolled above the list.
		if (listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0))
			return true;
		else
			return false;
	}

	@Override
	public boolean canPullUp() {
		// Otherwise pulling up needs the last position visible with its view's bottom inside the
		// list; last minus first visible position converts that adapter position into a child
		// index.
		if( listView.getCount() == 0) {
            // 没有item的时候也可以上拉加载
            return true;
        }
		else if (listView.getLastVisiblePosition() == (listView.getCount() - 1)
                && listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) != null
                && listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()).getBottom() <= listView.getMeasuredHeight())
			return true;
		else
            return false;
	}

}
