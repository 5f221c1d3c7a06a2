/*
 * Shows an evaluation fragment and a tip fragment as two tabs in a ViewPager, and gives user type
 * 4 a filter that picks a shop from a popup list. The shop list is fetched once in initViews and
 * gets an extra first entry. ShopItemAdapter holds that list, and the popup's ListView uses the
 * same adapter. When the popup is confirmed with a shop, the activity stores it, passes it to both
 * fragments and posts an EvaluateEvent on the default EventBus. ViewPagerAdapter keeps the
 * fragment fields pointing at the instances the pager is actually showing.
 */
package com.raltavan.raltavan.activity.application.evaluation;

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

public class EvaluateMainActivity extends BaseAc {

    private PopupWindow popupWindow;

    /**
     * Tab titles; their order must match the order in which fragments are added, and their length
     * sets the page count.
     */
    private String[] titles = new String[]{"评价", "打赏"};

    private ArrayList<Fragment> fragments = new ArrayList<>();

    private ShopItemAdapter shopItemAdapter;

    private EvaluateFragment evaluateFragment;
    private TipFragment tipFragment;
    /**
     * Last shop confirmed in the filter; null until one is chosen, and read by ShopItemAdapter to
     * mark the checked row.
     */
    private Shop selectedShop;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluate_main);
        setTitle("评价打赏");
        // Only user type 4 gets the filter action; intValue unboxes, so getUserType must not
        // return null.
        if (Local.getUser().getUserType().intValue() == 4) {
            setRightText("筛选");
        }
        shopItemAdapter = new ShopItemAdapter();
        // Requested here so the filter list can be filled before it is opened; until the callback
        // runs, the adapter holds an empty list.
        getShopList();

        evaluateFragment = new EvaluateFragment();
        tipFragment = new TipFragment();

        fragments.add(evaluateFragment);
        fragments.add(tipFragment);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator_view);
        ViewPager evaluatePager = (ViewPager) findViewById(R.id.evaluate_view_pager);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        evaluatePager.setAdapter(viewPagerAdapter);
        indicator.setViewPager(evaluatePager);

    }

    @Override
    public void onRightClick() {
        View view = aq.id(R.id.tv_righticon).getView();
        showPopupWindow(view);
    }

    /**
     * Sets the activity window's alpha (0.0 to 1.0) and adds FLAG_DIM_BEHIND; the popup uses 0.8
     * when built and 1 when dismissed.
     */
    public static void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public void getShopList() {
        aq.action(new Action<BaseListModel<Shop>>() {

            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
                // A first entry named 全院 with code "" is inserted at index 0 of the returned list.
                // That same list object then becomes the adapter's data.
                Shop shop = new Shop();
                shop.setName("全院");
                shop.setCode("");
                List<Shop> lists = object.getLists();
                lists.add(0, shop);
                shopItemAdapter.setData(lists);
                shopItemAdapter.notifyDataSetChanged();
            }
        });
    }

    /***
     * pop显示筛选
     */
    private void showPopupWindow(View view) {
        // A new MyPopupWindow is made on every click, so its popupWindow starts null each time and
        // the view, listeners and dimming are set up again.
        MyPopupWindow myPopupWindow = new MyPopupWindow();
        myPopupWindow.setConfirmListener(new MyPopupWindow.OnConfirmListener() {
            @Override
            public void onSelectShop(Shop shop) {
                selectedShop = shop;
                evaluateFragment.setSelectedShop(selectedShop);
                tipFragment.setSelectedShop(selectedShop);
                EventBus.getDefault().post(new EvaluateEvent());
                UIUtils.showToast(EvaluateMainActivity.this, shop.getName());
            }
        });
        popupWindow = myPopupWindow.initPopupWindow(EvaluateMainActivity.this, shopItemAdapter);
        // Placed with start/top gravity at an x offset equal to the screen width in pixels and y
        // 0, in the window of the right-icon view.
        popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, getResources().getDisplayMetrics().widthPixels, 0);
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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment that the FragmentManager already holds
            // instead of the one from getItem. Updating the fields sends later setSelectedShop
            // calls to the fragments actually shown.
            Object item = super.instantiateItem(container, position);
            if (item instanceof EvaluateFragment) {
                evaluateFragment = (EvaluateFragment) item;
            } else if (item instanceof TipFragment) {
                tipFragment = (TipFragment) item;
            }
            return item;
        }
    }

    class ShopItemAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount is 0 before the shops arrive; setData assigns the caller's list
         * itself.
         */
        private List<Shop> shopList = new ArrayList<Shop>();

        public void setData(List<Shop> shops) {
            shopList = shops;
        }

        @Override
        public int getCount() {
            return shopList.size();
        }

        @Override
        public Shop getItem(int position) {
            return shopList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is a ChoiceView built in code, so a recycled convertView can be cast back
            // to ChoiceView.
            ChoiceView choiceView;
            if (convertView == null) {
                choiceView = new ChoiceView(EvaluateMainActivity.this, true);
            } else {
                choiceView = (ChoiceView) convertView;
            }

            // Rows are matched by code, so the "" entry is checked only when the selected shop's
            // code is also "". Checked state is set only after a shop has been chosen.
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
     * 弹出框
     */
    static class MyPopupWindow {
        /**
         * shop holds the row last tapped; it is passed on only when confirm is pressed.
         */
        private OnConfirmListener mOnConfirmListener;
        private PopupWindow popupWindow;
        private Shop shop;

        public void setConfirmListener(OnConfirmListener onConfirmListener) {
            this.mOnConfirmListener = onConfirmListener;
        }

        /**
         * Builds the window only when this instance has none yet; the view, listeners and dimming
         * are all set up inside that branch, and the window is returned either way.
         */
        public PopupWindow initPopupWindow(final Activity context, ShopItemAdapter shopItemAdapter) {

            final View view = LayoutInflater.from(context).inflate(R.layout.dialog_shop_select, null);
            if (popupWindow == null) {
                // Width is 290dp turned into pixels and rounded by the +0.5 and cast. Density 2.0
                // gives 580.5, which becomes 580; density 1.5 gives 435.5, which becomes 435.
                // Height matches the parent, and true makes the window focusable.
                popupWindow = new PopupWindow(
                        view, (int) (context.getResources().getDisplayMetrics().density * 290.0f + 0.5f), ViewGroup.LayoutParams.MATCH_PARENT, true);

                // 使其聚集
                popupWindow.setFocusable(true);

                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                // A non-null background lets the popup close on an outside touch or the back key.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // 设置动画效果
                popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                // The activity is dimmed when the window is built, before it is shown; the dismiss
                // listener sets the alpha back to 1.
                backgroundAlpha(context, 0.8f);

                ListView shopListView = (ListView) view.findViewById(R.id.shop_list);
                shopListView.setAdapter(shopItemAdapter);
                shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping a row only records the choice; nothing is passed on until
                        // confirm.
                        shop = (Shop) parent.getAdapter().getItem(position);
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(context, 1f);
                    }
                });


                //重置按钮
                TextView tvReset = (TextView) view.findViewById(R.id.cancel);
                tvReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset only closes the popup; a shop already tapped stays recorded in
                        // this instance.
                        popupWindow.dismiss();
                    }
                });
                //完成按钮
                TextView tvConfirm = (TextView) view.findViewById(R.id.confirm);
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 未选择门店时不回调
                        if (mOnConfirmListener != null && shop != null) {
                            mOnConfirmListener.onSelectShop(shop);
                        }
                        // The popup closes whether or not a shop was passed on.
                        popupWindow.dismiss();
                    }
                });
            }
            return popupWindow;
        }


        /**
         * Called with the tapped shop when confirm is pressed.
         */
        interface OnConfirmListener {
            void onSelectShop(Shop shop);
        }

    }


}
