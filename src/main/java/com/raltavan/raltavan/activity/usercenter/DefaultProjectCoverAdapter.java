/*
 * Turns a map from group heading to cover names into a two-level list, where each heading has one
 * child row holding a grid of covers. setMap fills two lists kept in step by index, one of
 * headings and one of cover lists, and each child view builds a grid adapter for its group's list.
 * A tap on a cover stores its name in the tapped view's tag and passes the view to the listener
 * from setOnClickListener, where getResult reads the name back. setType and setOnClickListener
 * must both be called before child rows are built or tapped.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultProjectCoverAdapter extends BaseGroupListAdapter<Object> {
	private static final int TAG_TYPE = R.id.tag_type;
	private List<String> groupList = new ArrayList<String>();
	private List<ArrayList<String>> childList = new ArrayList<ArrayList<String>>();
	private Map<String, List<String>> coversMap = new HashMap<String, List<String>>();
	private View.OnClickListener clickListener;
	private String type;

	public DefaultProjectCoverAdapter(Context context) {
		super(context);
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Appends without clearing, so a second call adds its groups after the earlier ones, in the
	 * map's own iteration order. Each value must be an ArrayList at run time, or the cast fails.
	 */
	public void setMap(Map<String, List<String>> map) {
		coversMap = map;
		Set<Map.Entry<String, List<String>>> entrys = map.entrySet();
		Iterator<Map.Entry<String, List<String>>> iterator = entrys.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<String>> e = iterator.next();
			String key = e.getKey();
			groupList.add(key);
			childList.add((ArrayList<String>) map.get(key));
		}
	}

	@Override
	public View getGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {
		view = getView(R.layout.item_group_text, view);
		return initGroupView(section, isExpanded, view, parent);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	protected View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {
		aq.id(R.id.group_text).text(groupList.get(section));
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group: the whole cover grid for that group is a single row.
		return 1;
	}

	@Override
	public View getChildView(final int section, int row, boolean isLastChild, View view, ViewGroup parent) {
		view = getView(R.layout.item_project_cover_item_grid, view);
		CoverGridAdapter adapter = null;
		// A type of "RECHARGE" builds the grid adapter with the extra argument 1; any other type
		// uses the plain constructor.
		if (type.equals("RECHARGE")) {
			adapter = new CoverGridAdapter(context, 1);
		} else {
			adapter = new CoverGridAdapter(context);
		}
		adapter.setListItemClickListener(new CoverGridAdapter.OnMyListItemClickListener() {

			@Override
			public void setOnItemClick(View view, int possitn) {
				String result = childList.get(section).get(possitn);
				setResult(view, result);
				clickListener.onClick(view);
			}
		});

		setChildData(childList.get(section), adapter);

		return view;
	}

	private void setResult(View v, String data) {
		v.setTag(TAG_TYPE, data);
	}

	/**
	 * Returns "" when the view carries no stored name, so callers never get null.
	 */
	public static String getResult(View v) {
		Object data = v.getTag(TAG_TYPE);
		if (data == null) {
			data = "";
		}
		return (String) data;
	}

	public void setChildData(ArrayList<String> list, CoverGridAdapter adapterTwo) {
		adapterTwo.setData(list);
		adapterTwo.notifyDataSetChanged();
		GridView gridView = aq.id(R.id.gridview).getGridView();
		ViewGroup.LayoutParams params = gridView.getLayoutParams();

		// two covers per row, each row 180dp high
		int i = (int) Math.ceil(list.size() / 2.0);
		int height = Local.dip2px(i * 180);
		params.height = height;
		gridView.setLayoutParams(params);
		gridView.setAdapter(adapterTwo);
	}

}
