/*
 * Shows a monthly ranking of tips for one shop. loadData asks TipsService for the list for the
 * month in mDate and hands the result to a callback. The callback puts the first three entries
 * into a fixed three-slot header and the rest into a ListView through the inner TipAdapter.
 * Tapping the title opens a date popup, and each chosen date reloads the data. The month, the shop
 * filter and the page number are shared fields that every later loadData call reads, whether it
 * comes from the initial view setup, the popup, the pull listener or an EvaluateEvent.
 */
package com.raltavan.raltavan.fragment.evaluate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.event.EvaluateEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.EvaluaterTip;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.TipsService;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment whose header views are all looked up in initHeader before the first loadData, so the
 * callback can fill them.
 */
public class TipFragment extends BaseFragment {
    private ListView groupListView;
    private TipAdapter tipAdapter;
    private TextView monthRank;
    int pageSize = 20;
    /**
     * Page number passed to getListTip. It keeps the int default of 0 until onRefresh sets it to
     * 1, and nothing in this class increments it.
     */
    private int page;
    /**
     * Its code is the shop filter sent to the service. It is replaced wholesale by
     * setSelectedShop.
     */
    private Shop selectedShop;

    /**
     * First-place header slot. updateHeadUI never changes oneContainer's visibility, so it stays
     * as the layout defines it.
     */
    private RatingBar goldRank;
    private TextView topMoney;
    private TextView topName;
    private TextView goldTimes;
    private ImageView topAvatar;
    private RelativeLayout oneContainer;

    /**
     * Second-place slot, shown only when at least two entries exist.
     */
    private ImageView sliverAvatar;
    private TextView sliverName;
    private RatingBar sliverRank;
    private TextView sliverMoney;
    private TextView sliverTimes;
    private RelativeLayout twoContainer;

    /**
     * Third-place slot, shown only when exactly three header entries exist.
     */
    private ImageView copperAvatar;
    private TextView copperName;
    private RatingBar copperRank;
    private TextView copperMoney;
    private TextView copperTimes;
    private RelativeLayout threeContainer;
    private LinearLayout topTitle;

    /**
     * Month being ranked. Its year and month form the "yyyy-MM" query, and its month also drives
     * the title text.
     */
    private Date mDate;


    @Override
    public int initInflateView() {
        return R.layout.fragment_tip;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        topTitle = (LinearLayout) v.findViewById(R.id.type_title);
        monthRank = (TextView) v.findViewById(R.id.title_text);
        mDate = new Date();
        String mm = Strings.format(mDate, "MM");
        monthRank.setText(mm + "月打赏排行榜");
        // Starts with a fresh Shop, so for users of type 4 the code stays at whatever Shop leaves
        // it until setSelectedShop supplies one.
        selectedShop = new Shop();
        // user type 4 is not bound to a single shop
        if (Local.getUser().getUserType().intValue() != 4) {
            selectedShop.setCode(Local.getUser().getShopCode());
        }
        groupListView = (ListView) v.findViewById(R.id.group_list);
        tipAdapter = new TipAdapter(getActivity());
        topTitle.setOnClickListener(this);
        // Header views must be bound before loadData runs, because its callback writes into them.
        initHeader(v);
        groupListView.setAdapter(tipAdapter);
        // The first load uses the current month and page 0.
        loadData();
        return v;
    }

    private void initHeader(View v) {
        topAvatar = (ImageView) v.findViewById(R.id.top_avatar);
        topName = (TextView) v.findViewById(R.id.top_name);
        goldRank = (RatingBar) v.findViewById(R.id.gold_rank_star);
        topMoney = (TextView) v.findViewById(R.id.top_money);
        goldTimes = (TextView) v.findViewById(R.id.gold_give_money_times);
        oneContainer = (RelativeLayout) v.findViewById(R.id.one_container);

        sliverAvatar = (ImageView) v.findViewById(R.id.sliver_avatar);
        sliverName = (TextView) v.findViewById(R.id.sliver_name);
        sliverRank = (RatingBar) v.findViewById(R.id.sliver_rank_star);
        sliverMoney = (TextView) v.findViewById(R.id.sliver_money);
        sliverTimes = (TextView) v.findViewById(R.id.sliver_give_money_times);
        twoContainer = (RelativeLayout) v.findViewById(R.id.two_container);

        copperAvatar = (ImageView) v.findViewById(R.id.copper_avatar);
        copperName = (TextView) v.findViewById(R.id.copper_name);
        copperRank = (RatingBar) v.findViewById(R.id.copper_rank_star);
        copperMoney = (TextView) v.findViewById(R.id.copper_money);
        copperTimes = (TextView) v.findViewById(R.id.copper_give_money_times);
        threeContainer = (RelativeLayout) v.findViewById(R.id.three_container);
    }

    /**
     * Fills the header from a list of one to three entries. An empty list or one with more than
     * three entries changes nothing, which is why loadData passes only the first three.
     * Float.valueOf throws NumberFormatException if an average rank string is not numeric.
     */
    private void updateHeadUI(final List<EvaluaterTip> evaluaterTips) {
        if (evaluaterTips.size() > 0 && evaluaterTips.size() <= 3) {
            topName.setText(Strings.text(evaluaterTips.get(0).getObjName()));
            topMoney.setText(Strings.textMoneyByYuan(new BigDecimal(evaluaterTips.get(0).getAmount())));
            GlideUtil.loadImageWithSize(getActivity(), evaluaterTips.get(0).getAvatar(), topAvatar, R.drawable.tip_avatar);
            goldRank.setRating(Float.valueOf(evaluaterTips.get(0).getAverageRank()));
            goldTimes.setText(Strings.text(evaluaterTips.get(0).getTimes()) + "次");

            // One entry hides both lower slots. Two entries show only the second. Hidden slots
            // keep the text from an earlier load but are not visible.
            if (evaluaterTips.size() == 1) {
                twoContainer.setVisibility(View.GONE);
                threeContainer.setVisibility(View.GONE);
            } else if (evaluaterTips.size() == 2) {
                twoContainer.setVisibility(View.VISIBLE);
                threeContainer.setVisibility(View.GONE);

                sliverName.setText(Strings.text(evaluaterTips.get(1).getObjName()));
                sliverMoney.setText(Strings.textMoneyByYuan(new BigDecimal(evaluaterTips.get(1).getAmount())));
                GlideUtil.loadImageWithSize(getActivity(), evaluaterTips.get(1).getAvatar(), sliverAvatar, R.drawable.tip_avatar);
                sliverRank.setRating(Float.valueOf(evaluaterTips.get(1).getAverageRank()));
                sliverTimes.setText(Strings.text(evaluaterTips.get(1).getTimes()) + "次");
            } else if (evaluaterTips.size() == 3) {
                twoContainer.setVisibility(View.VISIBLE);
                threeContainer.setVisibility(View.VISIBLE);

                sliverName.setText(Strings.text(evaluaterTips.get(1).getObjName()));
                sliverMoney.setText(Strings.textMoneyByYuan(new BigDecimal(evaluaterTips.get(1).getAmount())));
                GlideUtil.loadImageWithSize(getActivity(), evaluaterTips.get(1).getAvatar(), sliverAvatar, R.drawable.tip_avatar);
                sliverRank.setRating(Float.valueOf(evaluaterTips.get(1).getAverageRank()));
                sliverTimes.setText(Strings.text(evaluaterTips.get(1).getTimes()) + "次");


                copperName.setText(Strings.text(evaluaterTips.get(2).getObjName()));
                copperMoney.setText(Strings.textMoneyByYuan(new BigDecimal(evaluaterTips.get(2).getAmount())));
                GlideUtil.loadImageWithSize(getActivity(), evaluaterTips.get(2).getAvatar(), copperAvatar, R.drawable.tip_avatar);
                copperRank.setRating(Float.valueOf(evaluaterTips.get(2).getAverageRank()));
                copperTimes.setText(Strings.text(evaluaterTips.get(2).getTimes()) + "次");
            }
        }
    }


    /**
     * Only the title view is handled. The popup starts at the month being shown, and its listener
     * stores the chosen date before reloading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_title:
                final PWSelDate pwSelDate = new PWSelDate(getActivity(), mDate, 1);
                pwSelDate.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View v, EventAction action) {
                        mDate = pwSelDate.getDate();
                        // Date.getMonth is zero-based, so a date in March gives 2 + 1 = 3 and the
                        // title reads "3月打赏排行榜".
                        monthRank.setText((mDate.getMonth() + 1) + "月打赏排行榜");
                        loadData();
                    }
                }).show(v);
                break;
        }
    }


    /**
     * action() builds the request from the current shop code, the month and the page. callback
     * receives its result with a code, and code 0 plus a non-empty list counts as data to show.
     * Each call replaces what is on screen rather than appending to it.
     */
    public void loadData() {
        aq.action(new Action<BaseListModel<EvaluaterTip>>() {
            @Override
            public BaseListModel<EvaluaterTip> action() {
                return TipsService.getInstance().getListTip(selectedShop.getCode(), Strings.format(mDate,"yyyy-MM"), page);
            }

            @Override
            public void callback(int code, String url, BaseListModel<EvaluaterTip> object, AjaxStatus status) {
                // If the code is not 0, getLists is never called because && short-circuits, and
                // the else branch shows the empty background.
                if (code == 0&&object.getLists()!=null && object.getLists().size()!=0) {
                    aq.id(R.id.content_back_ground).background(R.drawable.backgroun_rank_jianbian);
                    aq.id(R.id.content).visible();
                    List<EvaluaterTip> lists = object.getLists();
                    groupListView.setVisibility(View.VISIBLE);
                    // the first three go to the header, the rest to the list
                    if (lists.size() > 3) {
                        ArrayList<EvaluaterTip> evaluaterTips = new ArrayList<>();
                        evaluaterTips.add(lists.get(0));
                        evaluaterTips.add(lists.get(1));
                        evaluaterTips.add(lists.get(2));
                        // removeAll deletes, in place and by equals, the three entries now in the
                        // header. For example, 10 results leave 7 rows, so the list rows start at
                        // rank 4.
                        lists.removeAll(evaluaterTips);

                        updateHeadUI(evaluaterTips);
                        // The adapter keeps this same list object as its rows.
                        tipAdapter.setData(lists);
                        tipAdapter.notifyDataSetChanged();
                    } else {
                        // With one to three results every entry fits in the header, so the list is
                        // hidden. Its old rows are not cleared.
                        groupListView.setVisibility(View.GONE);
                        if (lists.size() > 0) {
                            updateHeadUI(lists);
                        } else {
                            aq.id(R.id.content).invisible();
                        }
                    }
                }else {
                    // A failed request or an empty result both switch to the empty background and
                    // hide the content.
                    aq.id(R.id.content_back_ground).background(R.drawable.empty_list_bg);
                    aq.id(R.id.content).invisible();
                }
            }
        });
    }

    /**
     * Pull listener for a PullToRefreshLayout. Refresh resets page to 1 before loading. Load-more
     * reloads with page unchanged, and because the callback calls setData, the rows are replaced,
     * not extended.
     */
    class RefreshListener implements PullToRefreshLayout.OnPullListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadData();
        }
    }

    /**
     * Reloads the ranking, with the current month, shop and page, whenever an EvaluateEvent is
     * delivered to this handler.
     */
    public void onEventMainThread(EvaluateEvent evaluateEvent) {
        loadData();
    }


    /**
     * Only swaps the filter. The new shop code takes effect at the next loadData call.
     */
    public void setSelectedShop(Shop selectedShop) {
        this.selectedShop = selectedShop;
    }

    /**
     * Backs the ListView with the entries after the top three. Each row shows its overall rank,
     * avatar, name, count, rating and amount.
     */
    class TipAdapter extends BaseAdapter {
        private List<EvaluaterTip> evaluaterTips = new ArrayList<>();
        private Context mContext;

        public TipAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Stores the caller's list by reference. Later addAll calls therefore append into that
         * same list object.
         */
        public void setData(List<EvaluaterTip> list) {
            this.evaluaterTips = list;
        }

        public void addAll(List<EvaluaterTip> extraList) {
            this.evaluaterTips.addAll(extraList);
        }

        @Override
        public int getCount() {
            return evaluaterTips.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and binds a row only when no recycled view is given. Otherwise it reuses
            // the holder stored in the row's tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tips, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.top_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.top_name);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.times = (TextView) convertView.findViewById(R.id.gold_give_money_times);
                holder.star = (RatingBar) convertView.findViewById(R.id.gold_rank_star);
                holder.rankPosition = (TextView) convertView.findViewById(R.id.rank_position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // list starts after the top three shown in the header
            holder.rankPosition.setText(position + 4 + "");
            GlideUtil.loadImageWithSize(mContext, evaluaterTips.get(position).getAvatar(), holder.avatar, R.drawable.tip_avatar);
            holder.name.setText(evaluaterTips.get(position).getObjName());
            holder.times.setText(evaluaterTips.get(position).getTimes() + "次");
            // Float.parseFloat throws NumberFormatException on a rank string that is not numeric,
            // and NullPointerException on null.
            holder.star.setRating(Float.parseFloat(evaluaterTips.get(position).getAverageRank()));
            holder.money.setText(Strings.textMoneyByYuan(new BigDecimal(evaluaterTips.get(position).getAmount())));
            return convertView;
        }

        /**
         * Holds a row's child views so recycled rows skip findViewById. It is set as the tag of
         * each inflated row.
         */
        class ViewHolder {
            public TextView rankPosition;
            public ImageView avatar;
            public TextView name;
            public RatingBar star;
            public TextView times;
            public TextView money;
        }
    }

}
