/*
 * Converts between the shop and staff selection lists of a sharing screen and a map of shop code
 * to Feed.ShareRange.Shop, and also sets a few view states and builds date-range strings. List
 * items (DataList for shops, SharingChildModel for staff) carry a selected flag plus two string
 * counts: clerkCount is the count currently shown and countNum is a saved full count. Callers
 * toggle flags in the lists, then rebuild or edit the map from them. Later they write the map back
 * into the lists through setListDataInfo or setListDataInfoDuo and total it with getClickNum.
 * Every list and map method mutates its argument in place and returns that same object.
 */
package com.raltavan.raltavan.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.Feed.ShareRange.Shop;
import com.raltavan.raltavan.model.Feed.ShareRange.Shop.Clerk;
import com.raltavan.raltavan.model.SharingChildModel;
import com.raltavan.raltavan.model.SharingModel.DataList;
import com.raltavan.raltavan.model.UserDetail;
import com.merchant.raltavan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SetViewValueUtile {

	/**
	 * Holds the trimmed text from the most recent edit of any field watched by setIsEditText; all
	 * watchers write this one static field.
	 */
	private static String inputText = "";

	/**
	 * 设置员工Level
	 *
	 * @param aq
	 * @param clevel
	 * @param level
	 */
	public static void setUserLevel(AQ aq, int clevel, int level) {
		// Any level outside 0 to 4 leaves the text view unchanged.
		switch (level) {
			case 0:
				aq.id(clevel).getTextView().setText("未设置");
				break;
			case 1:
				aq.id(clevel).getTextView().setText("A类");
				break;
			case 2:
				aq.id(clevel).getTextView().setText("B类");
				break;
			case 3:
				aq.id(clevel).getTextView().setText("C类");
				break;
			case 4:
				aq.id(clevel).getTextView().setText("AA类");
				break;
		}
	}

	/**
	 * 监听搜索框里内容改变时的状态
	 */
	public static String setIsEditText(final AQ aq, int id,
									   final int rightId) {

		// The watcher stays attached for the life of the EditText, so the right-hand button
		// follows every later edit, not only the first.
		aq.id(id).getEditText().addTextChangedListener(new TextWatcher() { // 为编辑框添加变化侦听器

			@Override
			public void onTextChanged(CharSequence s, int start, // 编辑框内容改变的时
																// 会运行的方法
									  int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) { // 编辑框内容改变后会运行的方法
				inputText = s.toString().trim();

				// The emptiness test uses the untrimmed text, so whitespace-only input still
				// enables the button even though inputText becomes "".
				if (TextUtils.isEmpty(s.toString())) {

					aq.id(rightId).clickable(false);
					aq.id(rightId).getTextView()
							.setTextColor(Color.parseColor("#808080"));

				} else {

					aq.id(rightId).clickable(true);
					aq.id(rightId).getTextView()
							.setTextColor(Color.parseColor("#FF545B"));
				}
			}
		});
		// Returns the text at registration time; later edits reach callers only through the
		// watcher and inputText.
		return aq.id(id).getEditText().getText().toString().trim();
	}

	/**
	 * 根据是否选中设置图片
	 *
	 * @param aq
	 * @param isclick
	 */
	public static boolean isClickImageView(AQ aq, boolean isclick,
										   int imageId) {

		// Returns the flag it was given unchanged, after showing the matching selected or
		// unselected drawable.
		if (isclick) {
			aq.id(imageId).getImageView()
					.setImageResource(R.drawable.click_yuan);

			isclick = true;
		} else {
			aq.id(imageId).getImageView()
					.setImageResource(R.drawable.unclick_yuan);

			isclick = false;
		}
		return isclick;
	}

	/**
	 * 处理单个选择图片
	 *
	 * @param image
	 * @param ba
	 */
	public static void setChangeChildImageIstrue(ImageView image, boolean ba) {
		if (ba) {
			image.setImageResource(R.drawable.click_yuan);
		} else {
			image.setImageResource(R.drawable.unclick_yuan);
		}
	}

	/**
	 * 设置所有店的选中状态
	 */
	public static List<DataList> setAllChangeListItem(boolean isTrue,
													  List<DataList> sharingModelList) {

		if (isTrue) {
			for (int i = 0; i < sharingModelList.size(); i++) {
				sharingModelList.get(i).setTrue(true);
			}
		} else {
			for (int i = 0; i < sharingModelList.size(); i++) {
				sharingModelList.get(i).setTrue(false);
			}
		}
		return sharingModelList;
	}

	/**
	 * 切换单个店的选中状态
	 */
	public static List<DataList> setChangeListItem(
			List<DataList> sharingModelList, int postion, boolean isTrue) {

		// isTrue is the item's current state, so the call flips it. Selecting also restores
		// clerkCount from the saved countNum, so the item shows its full count again.
		if (isTrue) {
			sharingModelList.get(postion).setTrue(false);
		} else {
			sharingModelList.get(postion).setTrue(true);
			sharingModelList.get(postion).setClerkCount(
					sharingModelList.get(postion).getCountNum());
		}
		return sharingModelList;
	}

	/**
	 * 处理ListView条目选择
	 */
	public static boolean ListDataChangeImage(List<DataList> list, boolean ba) {
		// Both branches return true only when every item is selected, and true for an empty list,
		// whatever ba is.
		if (ba) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isTrue() != ba) {
					return false;
				}
			}
			return true;
		} else {
			for (DataList mm : list) {

				if (!mm.isTrue()) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * 取出被选中的店Code
	 *
	 * @param list
	 */
	public static List<String> getClickCode(List<DataList> list) {
		List<String> codes = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isTrue()) {
				codes.add(list.get(i).getShopCode());
			}
		}
		return codes;
	}

	/**
	 * 处理分享范围的多店数据
	 */

	public static HashMap<String, Shop> getCopyClickDianCode(
			HashMap<String, Shop> map, List<DataList> list) {
		// Each selected shop is put as a whole-shop entry keyed by its shop code, and this
		// replaces any entry already under that key.
		List<Clerk> clerkList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isTrue()) {
				Shop m = new Shop();
				m.setShopName(list.get(i).getShopName());
				m.setShopCode(list.get(i).getShopCode());
				m.setClerkList(clerkList);
				m.setAllCode(true);
				// clerkCount must hold an integer string; Integer.valueOf throws
				// NumberFormatException on "" or non-numeric text.
				m.setClerkCount(Integer.valueOf(list.get(i).getClerkCount()));
				map.put(list.get(i).getShopCode(), m);
			}
		}
		return map;
	}

	/**
	 * is 为 true 时把所有店设为整店，否则按店长列表重建每个店
	 *
	 * @param map
	 * @param is
	 * @param list
	 */
	public static HashMap<String, Shop> setCopyClickDianCode(
			HashMap<String, Shop> map, boolean is, List<DataList> list) {

		// With is true, only shops already in the map are touched; nothing is added from list.
		if (is) {
			for (Shop map1 : map.values()) {
				for (int i = 0; i < list.size(); i++) {
					map1.setAllCode(true);
				}
			}
		} else {

			// With is false, every list shop, selected or not, is replaced by a partial-shop entry
			// whose clerks are its shop managers.
			for (int i = 0; i < list.size(); i++) {
				Shop shop = new Shop();

				shop.setAllCode(false);

				shop.setShopName(list.get(i).getShopName());

				shop.setShopCode(list.get(i).getShopCode());
				// A null manager list gives the shop an empty clerk list and a count of 0.
				if (list.get(i).getShopManagers() != null) {
					shop.setClerkCount(list.get(i).getShopManagers().size());
					List<Clerk> clerkList = new ArrayList<>();

					for (int y = 0; y < list.get(i).getShopManagers().size(); y++) {
						clerkList.add(new Clerk(((DataList.ShopManagers) list.get(i)
								.getShopManagers().get(y)).getClerkCode(),
								((DataList.ShopManagers) list.get(i)
										.getShopManagers().get(y)).getClerkName(),
								((DataList.ShopManagers) list.get(i)
										.getShopManagers().get(y)).getRole()));
						shop.setClerkList(clerkList);
					}
				} else {
					List<Clerk> clerkList = new ArrayList<>();
					shop.setClerkCount(0);
					shop.setClerkList(clerkList);
				}
				map.put(list.get(i).getShopCode(), shop);
			}
		}
		return map;

	}

	/**
	 * 处理分享范围的小盒子题
	 *
	 * @param map
	 * @param is
	 * @param list
	 */
	public static HashMap<String, Shop> setItemClickDianCode(
			HashMap<String, Shop> map, boolean is, List<DataList> list, int pos) {

		// Only the first map value whose shop code matches list[pos] is changed; if none matches,
		// the map is returned unchanged.
		if (is) {
			for (Shop map1 : map.values()) {

				if (list.get(pos).getShopCode().equals(map1.getShopCode())) {
					map1.setAllCode(false);
					break;
				}
			}
		} else {

			for (Shop map1 : map.values()) {

				if (list.get(pos).getShopCode().equals(map1.getShopCode())) {
					map1.setAllCode(true);
					// Marking the shop whole resets its count to the saved full count in countNum.
					map1.setClerkCount(Integer.valueOf(list.get(pos)
							.getCountNum()));
					break;
				}
			}
		}

		return map;
	}

	/**
	 * 处理tag 数据小盒子
	 *
	 * @param map
	 * @param shopCode
	 */
	public static HashMap<String, Shop> getCopyUnClickDianCode(
			HashMap<String, Shop> map, String shopCode, boolean isTrue,
			List<DataList> list, int pos) {
		List<Clerk> clerkList;
		// isTrue is the item's current state. Deselecting removes its entry, while selecting adds
		// it as a whole shop.
		if (isTrue) {

			deleteItemMap(map, list, pos);

		} else {

			// When the item is the logged-in user's own shop, its old entry is dropped before the
			// whole-shop entry is put.
			if (Local.getUser().getShopCode() != null
					&& !Local.getUser().getShopCode().equals("")) {
				if (Local.getUser().getShopCode()
						.equals(list.get(pos).getShopCode())) {

					deleteItemMap(map, list, pos);
				}
			}

			clerkList = new ArrayList<>();
			Shop m = new Shop();
			m.setShopName(list.get(pos).getShopName());
			m.setShopCode(list.get(pos).getShopCode());
			m.setClerkList(clerkList);
			m.setAllCode(true);
			m.setClerkCount(Integer.valueOf(list.get(pos).getCountNum()));
			// The new entry is keyed by the shopCode argument, not by list[pos]'s shop code.
			map.put(shopCode, m);
		}
		return map;
	}

	private static void deleteItemMap(HashMap<String, Shop> map,
									  List<DataList> list, int pos) {
		// Removal goes through the iterator, because removing through the map while iterating its
		// entry set throws ConcurrentModificationException.
		for (Iterator<Map.Entry<String, Shop>> it = map.entrySet().iterator(); it
				.hasNext();) {
			Map.Entry<String, Shop> entry = it.next();
			if (list.get(pos).getShopCode().equals(entry.getKey())) {
				it.remove();

			}
		}
	}

	public static List<DataList> setChageCountNum(List<DataList> list) {

		// Null or empty counts are skipped, so countNum keeps its earlier value for those items.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getClerkCount() != null) {
				if (!list.get(i).getClerkCount().equals("")) {
					list.get(i).setCountNum(list.get(i).getClerkCount());
				}
			}
		}
		return list;

	}

	/**
	 * 处理listItem
	 *
	 * @param list
	 * @param strings
	 */
	public static List<DataList> changeListItem(List<DataList> list,
												List<String> strings) {
		// This only sets flags and never clears them, so items already selected stay selected even
		// when their code is not in strings.
		for (int i = 0; i < list.size(); i++) {
			for (int y = 0; y < strings.size(); y++) {
				if (strings.get(y).equals(list.get(i).getShopCode())) {
					list.get(i).setTrue(true);
				}
			}

		}
		return list;
	}

	/**
	 * 全选情况
	 *
	 * @param maps
	 */
	public static boolean allSharingModelListData(List<DataList> maps) {

		// An empty list counts as all selected.
		for (DataList mm : maps) {

			if (!mm.isTrue()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 把map转List
	 *
	 * @param map
	 */
	public static List<Shop> shopMapChangeListShop(HashMap<String, Shop> map) {
		// Order follows HashMap iteration, which is unspecified and need not match the list on
		// screen.
		List<Shop> list = new ArrayList<>();
		for (Shop m : map.values()) {
			list.add(m);
		}
		return list;
	}

	/**
	 * 全删除店的 员工和店
	 *
	 * @param isDelete
	 */
	public static HashMap<String, Shop> aLLDeleteOrAddInfo(boolean isDelete,
														   HashMap<String, Shop> map, List<DataList> list) {

		List<Clerk> clerkList;
		if (isDelete) {

			deleteAll(map);

		} else {
			// Both branches clear the map first; with isDelete false, every list shop is then
			// added as a whole shop counted from countNum.
			deleteAll(map);
			for (int i = 0; i < list.size(); i++) {
				clerkList = new ArrayList<>();
				Shop m = new Shop();
				m.setShopName(list.get(i).getShopName());
				m.setShopCode(list.get(i).getShopCode());
				m.setClerkList(clerkList);
				m.setAllCode(true);
				m.setClerkCount(Integer.valueOf(list.get(i).getCountNum()));
				map.put(list.get(i).getShopCode(), m);
			}

		}

		return map;
	}

	private static void deleteAll(HashMap<String, Shop> map) {
		for (Iterator<Map.Entry<String, Shop>> it = map.entrySet().iterator(); it
				.hasNext();) {
			Map.Entry<String, Shop> entry = it.next();

			it.remove();
		}
	}

	/**
	 * 设置被选择的人员
	 *
	 * @param map
	 */
	public static int getClickNum(HashMap<String, Shop> map) {
		// Sums clerkCount over all shops, for example a whole shop of 8 and a partial shop of 2
		// give 10.
		int i = 0;
		for (Shop m : map.values()) {
			i += m.getClerkCount();
		}
		return i;
	}

	/**
	 * 处理单店受限范围的权值
	 *
	 * @param list
	 * @param map
	 */
	public static List<DataList> setListDataInfo(List<DataList> list,
												 HashMap<String, Shop> map) {

		// Counts are blanked first, so shops missing from the map show "" instead of a stale
		// number.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setClerkCount("");
		}
		for (Map.Entry<String, Shop> entry : map.entrySet()) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getShopCode()
						.equals(entry.getValue().getShopCode())) {
					list.get(i).setClerkCount("" + entry.getValue().getClerkCount());
				}
			}
		}
		return list;

	}

	/**
	 * 处理单店受限范围的权值
	 *
	 * @param list
	 * @param map
	 */
	public static List<DataList> setListDataInfoDuo(List<DataList> list,
													HashMap<String, Shop> map) {

		// The current count is saved into countNum before being blanked, so setChangeListItem and
		// the whole-shop methods can restore it later.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setCountNum(list.get(i).getClerkCount());
			list.get(i).setClerkCount("");
		}
		// For example, an item with clerkCount "5" whose map shop has count 2 and allCode false
		// ends with countNum "5", clerkCount "2" and unselected. Items not in the map keep their
		// earlier flag.
		for (Map.Entry<String, Shop> entry : map.entrySet()) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getShopCode()
						.equals(entry.getValue().getShopCode())) {
					list.get(i).setTrue(entry.getValue().isAllCode());
					list.get(i).setClerkCount("" + entry.getValue().getClerkCount());
				}
			}
		}
		return list;

	}

	/**
	 * 合并map
	 *
	 * @param map1
	 * @param map2
	 */
	public static HashMap<String, Shop> setMergeMapInfo(
			HashMap<String, Shop> map1, HashMap<String, Shop> map2) {
		// On a shared key the entry from map2 replaces the one in map1, and both maps then hold
		// the same Shop object.
		for (Map.Entry<String, Shop> entry : map2.entrySet()) {
			map1.put(entry.getKey(), entry.getValue());
		}
		return map1;
	}

	/**
	 * 处理员工页面的所有单个选中
	 */
	public static List<SharingChildModel> setAllDianChangeListItem(
			boolean isTrue, List<SharingChildModel> sharingModelList) {

		if (isTrue) {

			for (int i = 0; i < sharingModelList.size(); i++) {
				sharingModelList.get(i).setTrue(true);
			}
		} else {
			for (int i = 0; i < sharingModelList.size(); i++) {
				sharingModelList.get(i).setTrue(false);
			}
		}
		return sharingModelList;
	}

	/**
	 * 处理员工页面的单个选中
	 */
	public static List<SharingChildModel> setDianChangeListItem(
			List<SharingChildModel> sharingModelList, int postion, boolean isTrue) {
		// As in setChangeListItem, isTrue is the current state and the call flips it.
		if (isTrue) {
			sharingModelList.get(postion).setTrue(false);

		} else {
			sharingModelList.get(postion).setTrue(true);
		}
		return sharingModelList;
	}

	/**
	 * 处理员工页面的list条目选择该txt状态
	 *
	 * @param ba
	 */
	public static boolean ListDataDianChangeImage(List<SharingChildModel> list,
												  boolean ba) {
		// As in ListDataChangeImage, the result is true only when every staff item is selected,
		// whatever ba is.
		if (ba) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isTrue() != ba) {
					return false;
				}
			}
			return true;
		} else {
			for (SharingChildModel mm : list) {

				if (!mm.isTrue()) {
					return false;
				}
			}
			return true;
		}
	}

	// 取出被选中的员工

	public static List<Feed.ShareRange.Shop.Clerk> getClickDianListCode(
			List<SharingChildModel> list) {
		// Each selected staff item becomes a new Clerk built from its code, name and roles.
		List<Feed.ShareRange.Shop.Clerk> code = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isTrue()) {
				code.add(new Feed.ShareRange.Shop.Clerk(list.get(i).getCode(),
						list.get(i).getObjName(), list.get(i).getRoles()));

			}
		}
		return code;
	}

	public static List<SharingChildModel> changeChildListItem(
			List<SharingChildModel> list, List<Feed.ShareRange.Shop.Clerk> strings) {
		// Items are matched on clerk code against the child's code; matches are selected and
		// nothing is deselected.
		for (int i = 0; i < list.size(); i++) {
			for (int y = 0; y < strings.size(); y++) {
				if (strings.get(y).getClerkCode().equals(list.get(i).getCode())) {
					list.get(i).setTrue(true);

				}
			}

		}
		return list;
	}

	public static boolean allListData(List<SharingChildModel> maps) {

		// An empty list counts as all selected.
		for (SharingChildModel mm : maps) {

			if (!mm.isTrue()) {
				return false;
			}
		}
		return true;
	}

	// 关于时间

	/**
	 * 处理时间：21 当天，22 本周，23 本月
	 */
	public static String getDate(int tag) {
		String time = "";
		// Any tag other than 21, 22 or 23 returns "".
		switch (tag) {
			case 21:
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				// 获取当前时间
				Date curDate = new Date(System.currentTimeMillis());

				String str = formatter.format(curDate);

				time = str;
				break;
			case 22:

				// 获取当前时间
				Date curDate2 = new Date(System.currentTimeMillis());

				time = getWeekTime(curDate2);

				break;


			case 23:

				time = getMothTime();

				break;

		}

		return time;
	}

	/**
	 * 处理本周 时间
	 *
	 * @param date
	 */
	private static String getWeekTime(Date date) {

		Calendar cal = Calendar.getInstance();

		cal.setTime(date);

		int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天

		// Calendar numbers Sunday as 1. Stepping back to Saturday keeps a Sunday inside the
		// Monday-started week that it ends.
		if (1 == dayWeek) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}

		cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的第一天

		int day = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天

		// Moves back to Monday. For a Wednesday, DAY_OF_WEEK is 4 and MONDAY is 2, so 2 - 4 = -2
		// days. For a Sunday, already moved to Saturday (7), the shift is 2 - 7 = -5.
		cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值

		String imptimeBegin = Strings.formatDateToDate(cal.getTime());

		// 获取当前时间
		Date curDate2 = new Date(System.currentTimeMillis());

		String impTimeEnd = Strings.formatDateToDate(curDate2);

		// The range runs from that Monday to the current moment.
		return imptimeBegin + " 至 " + impTimeEnd;
	}

	/**
	 * 处理本月 时间
	 */
	private static String getMothTime() {

		Calendar cale = null;

		cale = Calendar.getInstance();

		cale.add(Calendar.MONTH, 0);

		// Setting day 1 gives the first day of the current month, and the range ends at the
		// current moment.
		cale.set(Calendar.DAY_OF_MONTH, 1);

		String firstDay = Strings.formatDateToDate(cale.getTime());

		Date curDate2 = new Date(System.currentTimeMillis());

		String impTimeEnd = Strings.formatDateToDate(curDate2);

		return firstDay + " 至 " + impTimeEnd;
	}

	/**
	 * 处理个人是店长还是美容师
	 */
	public static int getUserType() {

		UserDetail user = Local.getUser();

		int type = 0;
		// A userType of 1 gives 1 when roleNames contains "DIANZHANG" and 2 otherwise, including a
		// null roleNames; any other userType gives 3.
		if (user.getUserType() == 1) {
			if (user.getRoleNames() != null) {
				if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
					type = 1;
				} else if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
					type = 2;
				} else {
					type = 2;
				}
			} else {

				type = 2;
			}

		} else {
			type = 3;
		}
		return type;
	}

}
