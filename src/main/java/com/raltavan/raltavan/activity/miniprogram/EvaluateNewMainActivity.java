/*
 * Shows a two-tab pager of evaluation fragments and a side popup that picks the shop they filter
 * by. initViews starts the asynchronous shop list load, builds the fragment list (the second tab
 * depends on Local.getKeySLevel()) and binds the pager to the indicator. The shop list callback
 * fills one ShopItemAdapter, which every popup reuses. The right title action builds a
 * MyPopupWindow around that adapter; on confirm it stores the choice in selectedShop, pushes it
 * into the fragments and posts an EvaluateEvent. The adapter also reads selectedShop to decide
 * which row is checked.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.viewpaperindicator.TabPageIndicator;
import com.raltavan.raltavan.event.EvaluateEvent;
import com.raltavan.raltavan.fragment.evaluate.EvaluateFragment;
import com.raltavan.raltavan.fragment.evaluate.TipFragment;
import com.raltavan.raltavan.fragment.miniprogram.EvaluateUpgradeFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.ChoiceView;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 评价打赏页面
 */
public class EvaluateNewMainActivity extends BaseAc {

    /**
     * Tab labels. Their length is also the pager's page count, so it has to match the size of
     * fragments, which is two after initViews.
     */
    private String[] titles = new String[]{"评价", "打赏"};

    /**
     * Holds two fragments after initViews: the evaluate fragment, then either the upgrade fragment
     * or the tip fragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private EvaluateFragment evaluateFragment;
    private TipFragment tipFragment;
    private EvaluateUpgradeFragment upgradeFragment;
    private ShopItemAdapter shopItemAdapter;
    private PopupWindow popupWindow;
    /**
     * Last shop confirmed in the popup. It stays null until the first confirm, and while it is
     * null the adapter leaves each row's checked state as it is.
     */
    private Shop selectedShop;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluate_main);
        setTitle("评价打赏");
        setRightText("筛选");
        shopItemAdapter = new ShopItemAdapter();
        // The load is asynchronous, so the adapter has a count of 0 until its callback runs. A
        // popup opened before then shows no rows and gets no default shop.
        getShopList();

        evaluateFragment = new EvaluateFragment();
        tipFragment = new TipFragment();
        upgradeFragment = new EvaluateUpgradeFragment();
        fragments.add(evaluateFragment);
        // Only key levels equal to "P0" or "PF" get the upgrade fragment as the second tab; any
        // other value gets the tip fragment. The tip fragment is created in both cases and still
        // receives shop selections.
        if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("PF")) {
            fragments.add(upgradeFragment);
        } else {
            fragments.add(tipFragment);
        }

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator_view);
        ViewPager evaluatePager = (ViewPager) findViewById(R.id.evaluate_view_pager);

        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so both
        // tabs are served from the instances held in fragments.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        evaluatePager.setAdapter(viewPagerAdapter);
        indicator.setViewPager(evaluatePager);
    }

    @Override
    public void onRightClick() {
        // Anchors the popup to the right-side title view looked up through aq.
        showPopupWindow(aq.id(R.id.tv_righticon).getView());
    }

    /**
     * Dims the whole activity window by changing its alpha. The popup sets 0.8f when it is built,
     * and its dismiss listener restores 1.0f.
     */
    public static void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * 获取门店列表
     */
    public void getShopList() {
        aq.action(new Action<BaseListModel<Shop>>() {

            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }

            @Override
            public void callback(int code, String url,
                                 BaseListModel<Shop> object, AjaxStatus status) {
                // A "全院" entry with an empty code is put at index 0. It is what the picker holds
                // when the user confirms without tapping a row before any shop is chosen.
                Shop shop = new Shop();
                shop.setName("全院");
                shop.setCode("");
                // The list returned by the server is changed in place and then handed to the
                // adapter, so the adapter and this list are the same object.
                List<Shop> lists = object.getLists();

                // Inserting at index 0 moves every real shop down one row. Row 0 is therefore
                // always the "全院" entry, and a shop returned at index 0 ends up at index 1.
                lists.add(0, shop);

                // setData only swaps the reference; notifyDataSetChanged is what makes an open
                // list redraw with the new rows.
                shopItemAdapter.setData(lists);
                shopItemAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showPopupWindow(View view) {
        // A new helper is built on every click, so its popupWindow field is always null and the
        // full build runs each time. The stored shop starts from the current selection.
        MyPopupWindow myPopupWindow = new MyPopupWindow();
        // Seeding the helper with the current selection means a confirm with no row tapped keeps
        // that selection instead of falling back to row 0.
        myPopupWindow.shop = selectedShop;
        myPopupWindow.setConfirmListener(new MyPopupWindow.OnConfirmListener() {
            @Override
            public void onSelectShop(Shop shop) {
                selectedShop = shop;
                // Both fragments receive the shop, whichever one is on the second tab. The
                // EventBus post then lets any EvaluateEvent subscriber react to the change.
                evaluateFragment.setSelectedShop(shop);
                tipFragment.setSelectedShop(shop);
                EventBus.getDefault().post(new EvaluateEvent());
                UIUtils.showToast(getBaseContext(), shop.getName());
            }
        });
        // Each call builds and stores a new PopupWindow. The x offset is the screen width in
        // pixels with TOP|START gravity, which pushes the window toward the right edge.
        popupWindow = myPopupWindow.initPopupWindow(this, shopItemAdapter);
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START,
                getResources().getDisplayMetrics().widthPixels, 0);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    /**
     * 门店Adapter
     */
    class ShopItemAdapter extends BaseAdapter {

        /**
         * Starts empty so that getCount returns 0, not an error, before the shop list arrives.
         */
        private List<Shop> shopList = new ArrayList<>();

        public void setData(List<Shop> shops) {
            shopList = shops;
        }

        @Override
        public int getCount() {
            return shopList.size();
        }

        @Override
        public Shop getItem(int i) {
            return shopList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0. The item click listener works from the position and never
            // uses the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ChoiceView choiceView;
            // A recycled row is cast back to ChoiceView, which holds because this adapter only
            // returns ChoiceViews.
            if (convertView == null) {
                choiceView = new ChoiceView(getBaseContext(), true);
            } else {
                choiceView = (ChoiceView) convertView;
            }
            // Rows are matched by code. After the "全院" entry is confirmed, its empty code matches
            // only row 0, so only that row is checked.
            if (selectedShop != null) {
                if (shopList.get(position).getCode().equals(selectedShop.getCode())) {
                    choiceView.setChecked(true);
                } else {
                    choiceView.setChecked(false);
                }
            }
            choiceView.setText(shopList.get(position).getName());
            return choiceView;
        }
    }

    /**
     * @description Popupwindow弹窗工具类
     */
    static class MyPopupWindow {
        /**
         * Holds the row tapped between opening the popup and confirming. It is seeded from the
         * activity's selectedShop and falls back to row 0.
         */
        private Shop shop;
        private OnConfirmListener mOnConfirmListener;

        private PopupWindow popupWindow;

        interface OnConfirmListener {
            public void onSelectShop(Shop shop);
        }

        public void setConfirmListener(OnConfirmListener onConfirmListener) {
            mOnConfirmListener = onConfirmListener;
        }

        /**
         * The layout is inflated on every call but used only while popupWindow is still null. A
         * second call on the same helper returns the earlier window unchanged.
         */
        public PopupWindow initPopupWindow(Activity context, ShopItemAdapter shopItemAdapter) {
            final Activity c = context;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_shop_select, null);
            if (popupWindow == null) {
                // The width is 290dp converted to pixels and rounded: at density 2.0 that is
                // (int)(580 + 0.5) = 580, at density 1.5 it is (int)(435 + 0.5) = 435. The height
                // fills the parent, and the final true makes the window focusable.
                popupWindow = new PopupWindow(view, (int) (290 * context.getResources().getDisplayMetrics().density + 0.5f), ViewPager.LayoutParams.MATCH_PARENT, true);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                // The window is dimmed here, when the popup is built, and restored only by the
                // dismiss listener below.
                backgroundAlpha(c, 0.8f);

                ListView shopListView = (ListView) view.findViewById(R.id.shop_list);
                // This falls back to the first item only once the shop list has loaded.
                if (shop == null && shopItemAdapter.getCount() > 0) {
                    shop = shopItemAdapter.getItem(0);
                }
                shopListView.setAdapter(shopItemAdapter);
                shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // A tap only records the row; nothing is reported to the activity until
                        // confirm.
                        shop = (Shop)adapterView.getAdapter().getItem(position);
                    }
                });

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(c, 1.0f);
                    }
                });

                TextView tvReset = (TextView) view.findViewById(R.id.cancel);
                tvReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel closes the popup without calling the listener, so the activity's
                        // selectedShop stays unchanged.
                        popupWindow.dismiss();
                    }
                });

                TextView tvConfirm = (TextView) view.findViewById(R.id.confirm);
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If shop is still null, for example before the list has loaded, confirm
                        // just closes the popup.
                        if (mOnConfirmListener != null && shop != null) {
                            mOnConfirmListener.onSelectShop(shop);
                        }
                        popupWindow.dismiss();
                    }
                });
            }
            return popupWindow;
        }

    }

}
