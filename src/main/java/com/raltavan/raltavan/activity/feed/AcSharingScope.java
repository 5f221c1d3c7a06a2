/*
 * Lets the user choose who a feed post is shared with: the whole company, individual shops, or
 * chosen clerks inside a shop. It then returns that choice to the caller. Shop rows load from
 * SharingRangeService once the caller's extras are present, and initView restores an earlier
 * selection from the strCode list or the map extra. Row toggles, the all row and results from
 * AcSharingScopeChild all update the same state: list holds each row's selected flag, mMapCode
 * holds per-shop selections keyed by shop code, and is_all_click tracks the all row. onRightClick
 * packs that state into an Intent, including a Feed.ShareRange.
 */
package com.raltavan.raltavan.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.SharingScopeAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.SharingModel;
import com.raltavan.raltavan.service.SharingRangeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.SetViewValueUtile;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 动态分享范围
 */
public class AcSharingScope extends BaseAc implements View.OnClickListener {
    /**
     * Request code for AcSharingScopeChild; onActivityResult handles only results that carry it.
     */
    private static final int RECODE = 10001;
    private SharingScopeAdapter mssAdapter;
    /**
     * Shop rows shown by mssAdapter. Each SetViewValueUtile call returns the list that replaces
     * this one, so later code reads the newest one.
     */
    private List<SharingModel.DataList> list;
    /**
     * Whether the all row is selected; seeded from the isb extra and recomputed after every row
     * change and child result.
     */
    boolean is_all_click = true;
    /**
     * Selected flag of the tapped row as it was before setChangeListItem is applied.
     */
    boolean is_child = false;
    private TextView tv_all_name;
    private List<String> shop_code;
    private List<String> clickcode;
    private String yuan_Name = "";
    private List<SharingModel.DataList> copylist2;
    private SharingModel mSharingModel;
    /**
     * Passed to the child page under quan and replaced by the value it returns.
     */
    private String quan = "";
    private Feed.ShareRange mShareRange = new Feed.ShareRange();
    /**
     * Every shop returned from the child page is appended without a check, so a shop edited twice
     * is listed twice. Only the all-company result in onRightClick uses this list.
     */
    private List<Feed.ShareRange.Shop> mShopList = new ArrayList<>();
    private SharingModel.DataList mMode;
    /**
     * Sent to the child page as isb once mMapCode has entries. It is false after tapping a flagged
     * row or a selected all row, and true otherwise.
     */
    private boolean isB = true;
    private boolean isSharingModel = true;

    //mMapCode当前地址，mCopyMapCode上一页面传回来的地址，
    private HashMap<String, Feed.ShareRange.Shop> mMapCode = new HashMap<>();
    /**
     * Read only while initView restores the earlier selection, and emptied as soon as a child page
     * opens.
     */
    private HashMap<String, Feed.ShareRange.Shop> mCopyMapCode = new HashMap<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.sharing_layout);
        setTitle("选择分享范围");
        setRightText("确定");

        // Without extras nothing is loaded and the list stays empty, because initView runs only
        // from the load callback.
        Bundle mb = getIntent().getExtras();
        if (mb != null) {
            clickcode = (List<String>) mb.getSerializable("strCode");
            isSharingModel = mb.getBoolean("isb");
            mCopyMapCode = (HashMap<String, Feed.ShareRange.Shop>) mb.getSerializable("map");
            is_all_click = isSharingModel;
            getDataInfo(Local.getUser().getClerkCode(), Local.getUser().getCompanyCode());
        }

        // The all row takes focus when the page starts.
        LinearLayout ly = (LinearLayout) aq.id(R.id.ll).getView();
        ly.setFocusable(true);
        ly.setFocusableInTouchMode(true);
        ly.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll: // 全院
                // aLLDeleteOrAddInfo receives the state before the flip, and only then is the icon
                // flipped. The map is therefore changed for the old state: tapping while selected
                // passes true.
                if (is_all_click) {//is_click原来的状态
                    mMapCode = SetViewValueUtile.aLLDeleteOrAddInfo(is_all_click, mMapCode, list);
                    is_all_click = SetViewValueUtile.isClickImageView(aq, false, R.id.iv_all);
                    list = SetViewValueUtile.setAllChangeListItem(is_all_click, list);
                    isB = false;
                } else {
                    isB = true;
                    mMapCode = SetViewValueUtile.aLLDeleteOrAddInfo(is_all_click, mMapCode, list);
                    is_all_click = SetViewValueUtile.isClickImageView(aq, true, R.id.iv_all);
                    list = SetViewValueUtile.setAllChangeListItem(is_all_click, list);
                }
                // After the adapter is refreshed, setCopyClickDianCode rebuilds the map from the
                // new all state and the new rows.
                mssAdapter.setData(list);
                mssAdapter.setHuiDiao(mMapCode, 3, 0, null);
                mMapCode = SetViewValueUtile.setCopyClickDianCode(mMapCode, is_all_click, list);
                break;
        }
    }

    /**
     * Runs only after a code-0 load, and chooses one of four restore cases. With strCode and a
     * map, rows are rebuilt from the map. With strCode alone, the listed codes are marked and the
     * map is derived from them. With a map alone, the isb state is applied to every row and then
     * the map is overlaid. With neither, only the isb state is applied.
     */
    private void initView(SharingModel mSharingModel) {
        list = mSharingModel.getShopList();
        copylist2 = mSharingModel.getShopList();
        aq.id(R.id.ll).clicked(this);
        tv_all_name = (TextView) findViewById(R.id.tv_all_name);
        tv_all_name.setText(mSharingModel.getAllName());
        if (mSharingModel.getYuanZhangName() != null && !mSharingModel.getYuanZhangName().equals("")) {
            aq.id(R.id.ly).visible();
            aq.id(R.id.iv_yuan).getImageView().setImageResource(R.drawable.click_yuan);
            aq.id(R.id.tv_yuan_name).getTextView().setText(mSharingModel.getYuanZhangName());
        } else {
            aq.id(R.id.ly).gone();
        }
        initLisView();
        if (clickcode != null && clickcode.size() != 0) {
            if (mCopyMapCode.size() > 0) {
                list = SetViewValueUtile.setListDataInfoDuo(copylist2, mCopyMapCode);
                mMapCode = SetViewValueUtile.setMergeMapInfo(mMapCode, mCopyMapCode);
                mssAdapter.setData(list);
                mssAdapter.setHuiDiao(mMapCode, 4, 0, null);
            } else {
                list = SetViewValueUtile.changeListItem(list, clickcode);
                list = SetViewValueUtile.setChageCountNum(list);
                mMapCode = SetViewValueUtile.getCopyClickDianCode(mMapCode, list);
                mssAdapter.setData(list);
                mssAdapter.setHuiDiao(mMapCode, 1, 0, null);
            }
        } else {
            if (mCopyMapCode != null && mCopyMapCode.size() > 0) {
                setInitListData(isSharingModel, list);
                list = SetViewValueUtile.setChageCountNum(list);
                list = SetViewValueUtile.setListDataInfo(copylist2, mCopyMapCode);
                mMapCode = SetViewValueUtile.setMergeMapInfo(mMapCode, mCopyMapCode);
                mssAdapter.setData(list);
                mssAdapter.setHuiDiao(mCopyMapCode, 4, 0, null);
            } else {
                setInitListData(isSharingModel, list);
                list = SetViewValueUtile.setChageCountNum(list);
                mMapCode = SetViewValueUtile.getCopyClickDianCode(mMapCode, list);
                mssAdapter.setData(list);
                mssAdapter.setHuiDiao(mMapCode, 1, 0, null);
            }
        }
        mssAdapter.setChangeItemImageClickListener(new SharingScopeAdapter.ChangeItemImageClickListener() {
            @Override
            public void itemImage(int position) {
                // The flag is read before the toggle, and isB is set to its opposite.
                is_child = list.get(position).isTrue();
                mMode = list.get(position);
                if (is_child) {
                    isB = false;
                } else {
                    isB = true;
                }
                list = SetViewValueUtile.setChangeListItem(list, position, is_child);
                mMapCode = SetViewValueUtile.setItemClickDianCode(mMapCode, is_child, list, position);
                mssAdapter.setData(list);
                mMapCode = SetViewValueUtile.getCopyUnClickDianCode(mMapCode, list.get(position).getShopCode(), is_child, list, position);
                // A user with a shop code gets mode 5 for their own shop and mode 0 for other
                // shops; a user without one always gets mode 0.
                if (Local.getUser().getShopCode() != null && !Local.getUser().getShopCode().equals("")) {
                    if (!Local.getUser().getShopCode().equals(list.get(position).getShopCode())) {
                        mssAdapter.setHuiDiao(mMapCode, 0, position, mMode);
                    } else {
                        mssAdapter.setHuiDiao(mMapCode, 5, position, mMode);
                        //店长权限，我的店铺与点击列表是同一天店，分享问位所有当前店的销售
                        if (is_child && Local.getUser().getShopCode().equals(list.get(position).getShopCode())) {
                            List<Feed.ShareRange.Shop.Clerk> clerkList = new ArrayList<Feed.ShareRange.Shop.Clerk>();
                            if (list.get(position).getShopManagers() != null) {
                                for (int i = 0; i < list.get(position).getShopManagers().size(); i++) {
                                    clerkList.add(new Feed.ShareRange.Shop.Clerk(list.get(position).getShopManagers().get(i).getClerkCode()
                                            , list.get(position).getShopManagers().get(i).getClerkName()
                                            , list.get(position).getShopManagers().get(i).getRole()));
                                }
                            }
                            Feed.ShareRange.Shop m = new Feed.ShareRange.Shop();
                            m.setShopName(list.get(position).getShopName());
                            m.setShopCode(list.get(position).getShopCode());
                            m.setClerkList(clerkList);
                            m.setAllCode(false);
                            if (clerkList.size() > 0) {
                                m.setClerkCount(clerkList.size());
                            } else {
                                m.setClerkCount(0);
                            }
                            mMapCode.put(list.get(position).getShopCode(), m);
                        }
                    }
                } else {
                    mssAdapter.setHuiDiao(mMapCode, 0, position, mMode);
                }
                // The all-row state is recomputed from the rows after each tap and its icon is
                // redrawn to match.
                is_all_click = SetViewValueUtile.ListDataChangeImage(list, is_child);// 执行设置list的选择按钮的状态
                is_all_click = SetViewValueUtile.isClickImageView(aq, is_all_click, R.id.iv_all);
                mssAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Times of the last two row taps, used by the double-tap guard in the item click handler.
     */
    long[] mHits = new long[2];
    private void initLisView() {
        mssAdapter = new SharingScopeAdapter(this);
        aq.id(R.id.mea_listview).adapter(mssAdapter).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle mb = new Bundle();
                mb.putString("name", list.get(position).getShopName());
                mb.putString("code", list.get(position).getShopCode());
                mb.putInt("postion", position);
                mb.putSerializable("shu", mMapCode);
                mb.putString("quan", quan);
                // With an empty map the child page gets the row's own flag; otherwise it gets isB
                // from the last toggle.
                if (mMapCode.size() == 0) {
                    mb.putBoolean("isb", list.get(position).isTrue());
                } else {
                    mb.putBoolean("isb", isB);
                }
                // Shifts the window so that mHits[0] holds the previous tap. Taps at 1000 and 1300
                // ms leave 1000 and 1300, and 1300 minus 1000 is under 500, so the second tap
                // opens nothing.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //记录点击时间，防止快速重复点击
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - mHits[0] >= 500) {
                    GoPageUtil.goPage(AcSharingScope.this,AcSharingScopeChild.class,mb,RECODE);
                    // Once a child page opens, the caller's map is emptied through its iterator.
                    if (mCopyMapCode != null) {
                        for (Iterator<Map.Entry<String, Feed.ShareRange.Shop>> it = mCopyMapCode.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<String, Feed.ShareRange.Shop> entry = it.next();
                            it.remove();
                        }
                    }
                }
            }
        });
        // The adapter stays empty until the load callback fills it.
        mssAdapter.clear();
        mssAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent m = new Intent();
        // For the all choice, shop_code is cleared and set to null, so the code extra is null. The
        // range then carries the company code and name along with mShopList.
        if (is_all_click) {
            m.putExtra("allName", mSharingModel.getAllName());
            m.putExtra("allCode", mSharingModel.getAllCode());
            m.putExtra("yuan_Name", "");
            if (shop_code != null) {
                shop_code.clear();
                shop_code = null;
            }
            m.putStringArrayListExtra("code", (ArrayList<String>) shop_code);

            mShareRange.setAllCode(Local.getUser().getCompanyCode());
            mShareRange.setAllName(Local.getUser().getCompanyName());
            mShareRange.setYuanZhangCode("");
            mShareRange.setYuanZhangName("");
            mShareRange.setShopList(mShopList);
            m.putExtra("mShareRange", mShareRange);
        } else {
            //点的列表返回code
            shop_code = SetViewValueUtile.getClickCode(list);
            if (shop_code != null && shop_code.size() > 0) {
                m.putExtra("num", SetViewValueUtile.getClickNum(mMapCode));
                m.putStringArrayListExtra("code", (ArrayList<String>) shop_code);
                mShareRange.setAllCode("");
                mShareRange.setShopList(SetViewValueUtile.shopMapChangeListShop(mMapCode));//不点全院时候存列表店
            } else {
                m.putExtra("num", SetViewValueUtile.getClickNum(mMapCode));
                m.putStringArrayListExtra("code", (ArrayList<String>) shop_code);
                mShareRange.setShopList(SetViewValueUtile.shopMapChangeListShop(mMapCode));
            }
            //点的院长返回code
            if (mSharingModel.getYuanZhangName() != null && !mSharingModel.getYuanZhangName().equals("")) {
                m.putExtra("yuan_Name", mSharingModel.getYuanZhangName());
                m.putExtra("yuan_Code", mSharingModel.getYuanZhangCode());
                mShareRange.setAllCode("");
                mShareRange.setYuanZhangName(mSharingModel.getYuanZhangName());
                mShareRange.setYuanZhangCode(mSharingModel.getYuanZhangCode());
            }
            m.putExtra("mShareRange", mShareRange);
        }
        // map and istrue are sent in both the all and the shop case.
        m.putExtra("map", mMapCode);
        m.putExtra("istrue", is_all_click);
        setResult(RESULT_OK, m);
        // After the result is set, onBackPressed runs and is then followed by finish.
        onBackPressed();
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, a non-OK result or null data are ignored.
        if (requestCode == RECODE && resultCode == RESULT_OK && data != null) {
            int postion = data.getIntExtra("postion", 0);
            quan = data.getStringExtra("quan");
            Feed.ShareRange.Shop mShop = (Feed.ShareRange.Shop) data.getSerializableExtra("shop");
            // The row's flag comes from mShop.isAllCode and its clerk count is stored as text, so
            // 4 becomes "4". The all row is then recomputed from every row.
            if (mShop.isAllCode()) {
                list.get(postion).setTrue(true);
                list.get(postion).setClerkCount(mShop.getClerkCount() + "");
                is_all_click = SetViewValueUtile.isClickImageView(aq, SetViewValueUtile.allSharingModelListData(list), R.id.iv_all);// 执行设置list的选择按钮的状态
            } else {
                list.get(postion).setTrue(false);
                list.get(postion).setClerkCount(mShop.getClerkCount() + "");
                is_all_click = SetViewValueUtile.isClickImageView(aq, SetViewValueUtile.allSharingModelListData(list), R.id.iv_all);
            }
            // The shop's old entry is removed first and put back only when the child page returned
            // clerks, so an empty clerk list drops the shop from mMapCode.
            deleteMapInfo(mMapCode, mShop);
            if (mShop.getClerkList().size() > 0) {
                //判断点子页面时，是我的店铺所有改为姓名
                if (Local.getUser().getShopCode() != null && !Local.getUser().getShopCode().equals("")) {
                    if (Local.getUser().getShopCode().equals(mShop.getShopCode())) {
                        deleteMapInfo(mMapCode, mShop);
                    }
                }
                mMapCode.put(mShop.getShopCode(), mShop);
            }
            mShopList.add(mShop);
            mssAdapter.setHuiDiao(mMapCode, 2, postion, null);
            mssAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removing through the iterator lets entries go during iteration without
     * ConcurrentModificationException; shop must have a non-null shop code.
     */
    private void deleteMapInfo(HashMap<String, Feed.ShareRange.Shop> mMapCode, Feed.ShareRange.Shop shop) {
        for (Iterator<Map.Entry<String, Feed.ShareRange.Shop>> itd = mMapCode.entrySet().iterator(); itd.hasNext(); ) {
            Map.Entry<String, Feed.ShareRange.Shop> eso = itd.next();
            if (shop.getShopCode().equals(eso.getKey())) {
                itd.remove();
            }
        }
    }

    private void getDataInfo(String clerkCode, String companyCode) {
        // The service is called in action() with the local user's clerk and company codes, and the
        // result is handled in callback.
        aq.action(new Action<SharingModel>() {

            @Override
            public SharingModel action() {
                return SharingRangeService.getInstance().getInfo(clerkCode, companyCode);
            }

            @Override
            public void callback(int code, String url, SharingModel object, AjaxStatus status) {
                // Only code 0 builds the page; any other code shows a toast and leaves the list empty.
                if (code == 0) {
                    mSharingModel = object;
                    initView(mSharingModel);
                } else {
                    UIUtils.showToast(AcSharingScope.this, "查询为空");
                }
            }
        });
    }

    /**
     * Both branches pass isSharingModel to the icon and then mark every row in ls with the
     * resulting state, replacing list.
     */
    private void setInitListData(boolean isSharingModel, List<SharingModel.DataList> ls) {
        if (isSharingModel) {
            is_all_click = SetViewValueUtile.isClickImageView(aq, isSharingModel, R.id.iv_all);// 执行设置list的选择按钮的状态
            list = SetViewValueUtile.setAllChangeListItem(is_all_click, ls);
        } else {
            is_all_click = SetViewValueUtile.isClickImageView(aq, isSharingModel, R.id.iv_all);
            list = SetViewValueUtile.setAllChangeListItem(is_all_click, ls);
        }
    }
}
