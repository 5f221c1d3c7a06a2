/*
 * Shows the instruments of one shop, either as a browse list that opens an editor or as a
 * multi-select picker whose choices go back to the calling screen. The "isSelect" intent extra
 * picks the mode once in initViews, and initView then wires the list for that mode. doAction is
 * the one path that rebuilds the adapter and reloads rows from InstrumentService through AQuery's
 * action. Selection lives in two places that must stay in step: the checkInstruments list, and the
 * isBonded flag on each loaded Instrument, which the adapter reads when it draws a row. shopCode
 * and shopName are set from the intent, the logged-in user or the shop wheel before the rows are
 * loaded.
 */
package com.raltavan.raltavan.activity.instrument;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Instrument;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.InstrumentService;
import com.raltavan.raltavan.ui.SwipeItemLayout;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 美容仪器
 */
public class InstrumentActivity extends BaseAc implements OnEventListener<Integer> {

    /**
     * Instruments chosen in select mode, matched to list rows by getCode(); this is the list
     * handed back under "SELECTED_PRODUCT" on save.
     */
    private ArrayList<Instrument> checkInstruments = new ArrayList<Instrument>();

    /**
     * Rows of the last successful load; each doAction callback replaces it rather than appending
     * to it.
     */
    private List<Instrument> instruments = new ArrayList<Instrument>();
    private InstrumentAdapter mInstrumentAdapter;
    private XListView xlistView;
    /**
     * isSelect comes from the intent and stays fixed for the activity's life. isClean records that
     * the clear-all toggle is on, and any later non-empty selection turns it off again in the
     * doAction listener.
     */
    private boolean isSelect, isClean;
    private static final int REQUEST_CODE = 0;

    private LinearLayout ll_select;
    private ImageView image_check;
    private PWShopWheel shopSpinner;
    private String shopCode, shopName, cardsCode;
    private Shop shop;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_instrument);
        // With no "isSelect" extra the screen opens in browse mode.
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        isClean = false;
        if(isSelect) {
            // Select mode requires a "shop" Serializable extra, because its name and code are read
            // straight away.
            shop = (Shop) getIntent().getExtras().getSerializable("shop");
            cardsCode = getIntent().getStringExtra("cardsCode");
            shopName = shop.getName();
            shopCode = shop.getCode();
            setTitle("关联美容仪器");
            setRightText("保存");
            aq.id(R.id.ll_select).visible();
        } else {
            setTitle("美容仪器");
            setRightText("添加仪器");
            checkIsBoss();
        }
        initView();
    }

    /**
     * User type 4 picks a shop from the wheel, and shopCode stays unset until onEvent fills it.
     * Any other user is pinned to their own shopCode and name, and initView loads that shop
     * directly because shopSpinner stays null.
     */
    private void checkIsBoss() {
        if(Local.getUser().getUserType() == 4) {
            aq.id(R.id.common_shop).visible();
            shopSpinner = new PWShopWheel(this, true);
            shopSpinner.setOnOKListener(this);
            setOnClicked();
        } else {
            shopCode = Local.getUser().getShopCode();
            shopName = Local.getUser().getName();
            aq.id(R.id.common_shop).gone();
        }
    }

    private void setOnClicked() {
        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel opens only while shopCode is non-empty by Strings.isNull; otherwise a
                // toast says the shop was not found.
                if(Strings.isNull(shopCode)) {
                    UIUtils.showToast(InstrumentActivity.this, "店面没有找到~");
                } else {
                    shopSpinner.show(v);
                }
            }
        });
    }

    /**
     * Called when the shop wheel is confirmed. action.obj is an index into the wheel's shop list,
     * so obj 2 takes the third shop. Changing the shop refreshes both the header count and the
     * list.
     */
    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        shop = shopSpinner.getShops().get(action.obj);
        shopCode = shop.getCode();
        shopName = shop.getName();

        getCount();
        doAction();
    }

    /**
     * Fetches the instrument count for shopCode in the background and shows it in the header next
     * to the name, so shop "A" with 5 instruments reads "A(5)". Because of short-circuiting,
     * object is only read once code equals 0.
     */
    private void getCount() {
        aq.action(new Action<Instrument>() {
            @Override
            public Instrument action() {
                return InstrumentService.getInstance().getCount(shopCode);
            }

            @Override
            public void callback(int code, String url, Instrument object, AjaxStatus status) {
                if(code == 0 && !Strings.isNull(object.getCount() + "")) {
                    aq.id(R.id.common_tv_shop_name).text(shopName+ "(" + object.getCount() + ")");
                }
            }
        });
    }

    /**
     * In select mode this saves: at least one checked instrument is required, and the list goes
     * back to the caller with RESULT_OK. In browse mode it opens the settings screen in create
     * mode, and a RESULT_OK from there reloads the list through onActivityResult.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        if(isSelect) {

            if(checkInstruments.size() > 0) {
                Intent data = new Intent();
                data.putExtra("SELECTED_PRODUCT", checkInstruments);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                UIUtils.showToast(this, "请选择仪器");
            }

        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCreate", true);
            GoPageUtil.goPage(this, InstrumentSettingActivity.class , bundle, REQUEST_CODE);
            UIUtils.anim2Left(this);
        }
    }

    private void initView() {
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        image_check = (ImageView) findViewById(R.id.image_check);
        xlistView = (XListView) aq.id(R.id.ll_instrument).getView();
        if(isSelect) {
            // The selection listener and the adapter read the checkInstruments field itself, so
            // replacing it below still reaches them.
            doAction();
            // This replaces the initially empty list with the caller's preselection. The empty
            // list is kept if the extra is absent.
            ArrayList<Instrument> preselected = (ArrayList<Instrument>) getIntent().getSerializableExtra("SELECTED_PRODUCT_W");
            if (preselected != null) {
                checkInstruments = preselected;
            }
            ll_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap only resets the icon; it does not bring back the cleared
                    // selection.
                    if (isClean) {
                        isClean = false;
                        image_check.setImageResource(R.drawable.stock_unchecked);
                    } else {
                        isClean = true;
                        // Clearing empties checkInstruments and also sets isBonded to 0 on each
                        // loaded row, since the adapter draws the check mark from isBonded.
                        checkInstruments.clear();
                        for (int i = 0; i < instruments.size(); i++) {
                            if (1 == instruments.get(i).getIsBonded()) {
                                instruments.get(i).setIsBonded(0);
                            }
                        }
                        mInstrumentAdapter.notifyDataSetChanged();
                        image_check.setImageResource(R.drawable.stock_checked);
                    }
                }
            });
        } else if (shopSpinner == null) {
            // Without the shop wheel (not a boss) nothing else starts the load for the user's shop.
            getCount();
            doAction();
        }
    }

    /**
     * Each call builds a fresh adapter and listener and then reloads the rows. The adapter is
     * attached to the list only in a successful callback, so a failed load leaves the list view
     * showing the earlier rows.
     */
    private void doAction() {
        mInstrumentAdapter = new InstrumentAdapter(this);
        mInstrumentAdapter.setOnSelectListener(new OnSelectProductListener() {
            @Override
            public void onSelected(Instrument item, int checked) {
                // checked is the row's new isBonded value: 1 adds the item, and any other value
                // removes the entries whose code matches.
                if (checked == 1) {
                    checkInstruments.add(item);
                } else {
                    for (int i = 0; i < checkInstruments.size(); i++) {
                        if (item.getCode().equals(checkInstruments.get(i).getCode())) {
                            checkInstruments.remove(checkInstruments.get(i));
                        }
                    }
                }
                // Any non-empty selection turns the clear-all toggle off.
                if (checkInstruments.size() > 0) {
                    isClean = false;
                    image_check.setImageResource(R.drawable.stock_unchecked);
                }
            }
        });

        aq.action(new Action<BaseListModel<Instrument>>() {
            @Override
            public BaseListModel<Instrument> action() {
                // Select mode asks for the shop's list together with cardsCode; browse mode asks
                // for the shop's plain list.
                return isSelect ? InstrumentService.getInstance().getInstrumentIsSelectList(shopCode, cardsCode)
                        : InstrumentService.getInstance().getInstrumentList(shopCode);
            }

            @Override
            public void callback(int code, String url, BaseListModel<Instrument> object, AjaxStatus status) {
                if (code == 0 && object != null) {
                    instruments.clear();
                    // A null list from the server becomes an empty one, so the adapter always gets
                    // a list.
                    instruments = object.getLists() == null ? new ArrayList<Instrument>() : object.getLists();

                    xlistView.setAdapter(mInstrumentAdapter);
                    mInstrumentAdapter.setData(instruments);
                    mInstrumentAdapter.notifyDataSetChanged();

                    // Pull-to-refresh and load-more are both switched off; no page is requested
                    // here.
                    xlistView.setPullRefreshEnable(false);
                    xlistView.setPullLoadEnable(false);
                }
            }
        });
    }

    //刷新
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so RESULT_OK from any request reloads the list, while
        // any other result leaves it as it is.
        switch (resultCode) {
            case Activity.RESULT_OK:
                doAction();
                break;
            default:
                break;
        }
    }

    /**
     * 仪器适配器
     */
    class InstrumentAdapter extends BaseArrayAdapter<Instrument, InstrumentAdapter.ViewHolder>{

        /**
         * Swipe rows that are open right now, so opening one row can close the others first.
         */
        private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();
        private OnSelectProductListener onSelectProductListener;

        public InstrumentAdapter(Context c) {
            super(c, R.layout.item_yiqi);
        }

        public void setOnSelectListener(OnSelectProductListener onSelectListener) {
            this.onSelectProductListener = onSelectListener;
        }

        /**
         * Ignores the holder passed in and builds a new one from the row's views.
         */
        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            holder = new ViewHolder();
            holder.item_name = (TextView) view.findViewById(R.id.item_name);
            holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            holder.image_check = (ImageView) view.findViewById(R.id.image_check);
            holder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            holder.item_select = (LinearLayout) view.findViewById(R.id.item_select);
            holder.item_action = (LinearLayout) view.findViewById(R.id.item_action);
            return holder;
        }

        /**
         * Draws one row, and each row shows the activity's current shopName rather than a shop of
         * its own. In select mode a row whose code is in checkInstruments is marked bonded before
         * its check icon is chosen, so a preselected row shows as checked.
         */
        @Override
        protected View initView(int position, ViewHolder holder, final Instrument item, View view, ViewGroup parent) {

            GlideUtil.loadImageWithSize(InstrumentActivity.this, item.getCover(), aq.id(holder.iv_img).getImageView(), R.drawable.default_cover);
            aq.id(holder.item_name).text(Strings.text(item.getInstrumentName()));
            aq.id(holder.tv_shop).text(Strings.text(shopName));
            aq.id(holder.tv_num).text(Strings.text("仪器总数*" + item.getInstrumentNum()));
            setIgnore(item);
            if(isSelect) {
                holder.item_select.setVisibility(View.VISIBLE);
                holder.item_action.setVisibility(View.GONE);
                // 已选中的仪器标记为已关联
                if(checkInstruments != null) {
                    // This step only ever sets isBonded to 1; unchecking is left to the row click
                    // and the clear-all toggle.
                    if (checkInstruments.size() > 0){
                        for(int i = 0; i < checkInstruments.size(); i++){
                            if (checkInstruments.get(i).getCode().equals(item.getCode())){
                                item.setIsBonded(1);
                                break;
                            }
                        }
                    }
                }

                // Any value other than 1 draws an unchecked box.
                if (Strings.isNull(item.getIsBonded() + "") || item.getIsBonded() != 1) {
                    holder.image_check.setImageResource(R.drawable.stock_unchecked);
                } else {
                    holder.image_check.setImageResource(R.drawable.stock_checked);
                }
            } else {
                holder.item_select.setVisibility(View.GONE);
                holder.item_action.setVisibility(View.VISIBLE);
            }

            if(isSelect) {
                holder.ll_item.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // A tap flips isBonded between 1 and 0 on the shared Instrument object, so
                        // the state survives redraws. The listener must run after the flip,
                        // because it reads the new value to keep checkInstruments in step.
                        if (item.getIsBonded() == 1) {
                            item.setIsBonded(0);
                        } else {
                            // 选中
                            item.setIsBonded(1);
                        }
                        onSelectProductListener.onSelected(item, item.getIsBonded());
                        notifyDataSetChanged();
                    }
                });
            } else {
                final Instrument finalItem = item;
                // In browse mode a tap opens the settings screen for this instrument with the
                // shop's code and name, and a RESULT_OK from there reloads the list.
                aq.id(view).clicked(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("instrument", finalItem);
                        bundle.putString("shopCode", shopCode);
                        bundle.putString("name", shopName);
                        GoPageUtil.goPage(InstrumentActivity.this, InstrumentSettingActivity.class, bundle , REQUEST_CODE);
                        UIUtils.anim2Left(InstrumentActivity.this);
                    }
                });
            }

            return view;
        }

        /**
         * Sets up swiping on the swipe layout found by id. Swiping is off in select mode, and in
         * browse mode it is on only for user type 4, whose unbind button asks for confirmation and
         * then calls delete.
         */
        private void setIgnore(final Instrument item){
            final SwipeItemLayout swipeItemLayout = (SwipeItemLayout) aq.id(R.id.swipe_item_layout).getView();
            if(isSelect) {
                swipeItemLayout.setSwipeAble(false);
            } else {
                // Opening a row first closes the rows recorded as open and then records itself, so
                // one row stays open at a time.
                swipeItemLayout.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
                    @Override
                    public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                        closeOpenedSwipeItemLayoutWithAnim();
                        mOpenedSil.add(swipeItemLayout);
                    }

                    @Override
                    public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                        mOpenedSil.remove(swipeItemLayout);
                    }

                    @Override
                    public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {

                    }
                });
                // 仅老板账号可滑动解除关联
                if(Local.getUser().getUserType() == 4){
                    swipeItemLayout.setSwipeAble(true);
                    aq.id(R.id.item_unbind_text_view).visible().getView()
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new PWPrompt(InstrumentActivity.this, "确定要解除与项目的关联关系吗？")
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    delete(item);
                                                }
                                            })
                                            .show();
                                }
                            });
                }else{
                    swipeItemLayout.setSwipeAble(false);
                }
            }
        }

        /**
         * Unbinds an instrument by sending its current cover, name, count and code for shopCode,
         * with the last flag set to true. Code 0 shows success and reloads the list; any other
         * code shows a failure toast.
         */
        private void delete(final Instrument item){
            aq.action(new Action(){
                @Override
                public Object action() {
                    return InstrumentService.getInstance().updateInstrument(item.getCover(), item.getInstrumentName(),
                            item.getInstrumentNum(), shopCode, item.getCode(), true);
                }
                @Override
                public void callback(int code, String url, Object object, AjaxStatus status) {
                    if(code == 0){
                        UIUtils.showToast(InstrumentActivity.this, "删除成功！");
                        doAction();
                    }else{
                        UIUtils.showToast(InstrumentActivity.this, "删除失败！");
                    }
                }
            });
        }

        /**
         * Closes each tracked row with animation and then forgets them all.
         */
        public void closeOpenedSwipeItemLayoutWithAnim() {
            for (SwipeItemLayout sil : mOpenedSil) {
                sil.closeWithAnim();
            }
            mOpenedSil.clear();
        }

        public class ViewHolder{
            public ImageView iv_img, image_check;
            public TextView item_name, tv_shop, tv_num;
            public LinearLayout ll_item, item_select, item_action;
        }
    }

    /**
     * Tells the activity a row's new bonded state, where 1 means checked, so it can update
     * checkInstruments.
     */
    interface OnSelectProductListener {
        void onSelected(Instrument item, int checked);
    }
}
