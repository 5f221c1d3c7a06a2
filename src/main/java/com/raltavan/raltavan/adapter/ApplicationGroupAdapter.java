/*
 * Builds an expandable list of application sections in which each section's single child is a grid
 * of icon tiles. A tile tap is routed to one shared click listener after the tapped view is tagged
 * with a numeric type. getGroupCount sets the number of sections from groupType. getChildView
 * fills the header text and colour bar for each section, then builds a fresh
 * ApplicationListAdapter whose listener maps the tile index to a type code. setChildTexts hands
 * the tiles to that adapter and sizes the grid. The outer listener must be set before any tile is
 * tapped, because every tile handler calls it directly.
 */
package com.raltavan.raltavan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.BaseHolderGroupListAdapter;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class ApplicationGroupAdapter extends BaseGroupListAdapter<Object> {

    /**
     * Receives every tile tap after BaseHolderGroupListAdapter.setType has tagged the view. It
     * stays null until setOnClickListener is called.
     */
    private View.OnClickListener clickListener;

    public ApplicationGroupAdapter(Context context) {
        super(context);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Zero shows two sections. Any other value shows three, which adds the third section built in
     * case 2 of getChildView.
     */
    private int groupType;

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public int getGroupCount() {
        return groupType == 0 ? 2 : 3;
    }

    @Override
    public int getChildrenCount(int section) {
        // Each section holds exactly one child row, which is the whole tile grid.
        return 1;
    }

    /**
     * Labels and icons are paired by index, so ints must hold at least strs.length entries. The
     * adapter's data is replaced first, then the grid in the current cell is resized and given the
     * adapter.
     */
    public void setChildTexts(String[] strs, int[] ints, ApplicationListAdapter adapter) {

        List<ApplicationPermissionInfoEntity.PermissionItem> lstImageInfo = new ArrayList<>();

        for (int i = 0; i < strs.length; i++) {

            // The tile's position is its code; the click listeners read it back.
            lstImageInfo.add(new ApplicationPermissionInfoEntity.PermissionItem(strs[i], ints[i], String.valueOf(i)));
        }

        adapter.setData(lstImageInfo);
        adapter.notifyDataSetChanged();

        GridView gv = aq.id(R.id.gridview).getGridView();
        ViewGroup.LayoutParams layoutParams = gv.getLayoutParams();

        // three items per grid row
        int line = (int) Math.ceil(strs.length / 3D);
        // The height is fixed so the grid shows every row inside the list. For example, 6 tiles
        // give ceil(6/3) = 2 rows, and 2 * 78 = 156 dp is converted to pixels; 7 tiles would give
        // 3 rows.
        layoutParams.height = Local.dip2px(line * 78);
        gv.setLayoutParams(layoutParams);


        gv.setAdapter(adapter);
    }

    @Override
    public View initGroupView(int section, boolean isExpanded, View view, ViewGroup root) {
        switch (section) {
            case 0:
                setGroupTexts("");
                break;
            case 1:
                setGroupTexts("");
                break;
            case 2:
                setGroupTexts("");
                break;

            case 3:
                setGroupTexts("");
                break;
            default:
                break;
        }
        return view;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int section, int row, boolean isLastChild, View view, ViewGroup parent) {
        // The cell comes from the base helper using the group_grid layout and the recycled view.
        // The header, colour bar and grid are then filled for the given section.
        View cellView = getView(R.layout.group_grid, view);

        switch (section) {
            case 0:
                aq.id(R.id.header).text("拓客营销");
                aq.id(R.id.group_grid_image_view).getImageView().setImageResource(R.drawable.icon_line_red);

                // Users whose type is 1 and whose role value is 3 get only the first three
                // marketing tiles. Everyone else gets five tiles plus a blank filler.
                if (Local.getUser().getUserType() == 1 && Local.getChageRole() == 3) {
                    String[] strs = {"红包拓客", "限时优惠", "拓客方案"};
                    int[] ints = {R.drawable.icon_redbag, R.drawable.icon_discout, R.drawable.icon_more};
                    ApplicationListAdapter adapter = new ApplicationListAdapter(context);
                    adapter.setListItemClickListener(new ApplicationListAdapter.OnMyListItemClickListener() {

                        @Override
                        public void setOnItemClick(View view, String code) {
                            // The code string is the tile index set in setChildTexts. Tiles 0, 1
                            // and 2 map to types 14, 20 and 23.
                            int position = Integer.parseInt(code);

                            if (position == 0) {
                                BaseHolderGroupListAdapter.setType(view, 14);
                            } else if (position == 1) {
                                BaseHolderGroupListAdapter.setType(view, 20);
                            } else if (position == 2) {
                                BaseHolderGroupListAdapter.setType(view, 23);
                            }
                            clickListener.onClick(view);
                        }
                    });
                    setChildTexts(strs, ints, adapter);


                } else {

                    // The empty last entry with empty_bg makes six tiles, so the grid has two full
                    // rows of three.
                    String[] strs = {"红包拓客", "限时优惠", "拓客方案", "转发有礼", "充值营销", ""};
                    int[] ints = {R.drawable.icon_redbag, R.drawable.icon_discout, R.drawable.icon_more, R.drawable.icon_forward, R.drawable.icon_application_recharge, R.drawable.empty_bg};
                    ApplicationListAdapter adapter = new ApplicationListAdapter(context);
                    adapter.setListItemClickListener(new ApplicationListAdapter.OnMyListItemClickListener() {

                        @Override
                        public void setOnItemClick(View view, String code) {
                            // Index 5, the filler, gets no type, yet the shared listener is still
                            // called for it.
                            int position = Integer.parseInt(code);

                            if (position == 0) {
                                BaseHolderGroupListAdapter.setType(view, 14);
                            } else if (position == 1) {
                                BaseHolderGroupListAdapter.setType(view, 20);
                            } else if (position == 2) {
                                BaseHolderGroupListAdapter.setType(view, 23);
                            } else if (position == 3) {
                                BaseHolderGroupListAdapter.setType(view, 102);
                            } else if (position == 4) {
                                BaseHolderGroupListAdapter.setType(view, 103);
                            }
                            clickListener.onClick(view);
                        }
                    });

                    // Index 4, the fifth tile, is passed to setNewPosition.
                    adapter.setNewPosition(new int[]{4});
                    setChildTexts(strs, ints, adapter);
                }

                break;
            case 1:
                aq.id(R.id.header).text("美容课堂");
                aq.id(R.id.group_grid_image_view).getImageView().setImageResource(R.drawable.icon_line_green);
                String[] strs1 = {"美容知识", "美容视频", "邦君语录"};
                int[] ints1 = {R.drawable.icon_infor, R.drawable.icon_radio, R.drawable.icon_raltavan};
                ApplicationListAdapter adapter1 = new ApplicationListAdapter(context);
                adapter1.setListItemClickListener(new ApplicationListAdapter.OnMyListItemClickListener() {

                    @Override
                    public void setOnItemClick(View view, String code) {
                        // Any index other than 0 or 1 falls through to type 25, so the third tile
                        // gets 25.
                        int position = Integer.parseInt(code);

                        if (position == 0) {
                            BaseHolderGroupListAdapter.setType(view, 15);
                        } else if (position == 1) {
                            BaseHolderGroupListAdapter.setType(view, 24);
                        } else
                            BaseHolderGroupListAdapter.setType(view, 25);

                        clickListener.onClick(view);
                    }
                });
                // Index 1, the second tile, is passed to setNewPosition.
                adapter1.setNewPosition(new int[]{1});
                setChildTexts(strs1, ints1, adapter1);
                break;
            case 2:
                aq.id(R.id.header).text("店务分析");
                aq.id(R.id.group_grid_image_view).getImageView().setImageResource(R.drawable.icon_line_orange);
                // Seven real tiles plus two blank fillers make nine, which fill three rows of
                // three.
                String[] strs = {"业绩分析", "顾客分析", "品项分析", "综合分析", "员工分析", "新客分析", "顾客评价", "", ""};
                int[] ints = {R.drawable.icon_employee_analyze, R.drawable.icon_customer_analyze, R.drawable.icon_product_analyze,
                        R.drawable.icon_shop_analyze, R.drawable.icon_employee_performance,R.drawable.icon_new_customer_evaluate,
                        R.drawable.icon_customer_evaluate,R.drawable.empty_bg,R.drawable.empty_bg};

                ApplicationListAdapter adapter = new ApplicationListAdapter(context);
                adapter.setListItemClickListener(new ApplicationListAdapter.OnMyListItemClickListener() {

                    @Override
                    public void setOnItemClick(View view, String code) {
                        // Indexes 7 and 8, the fillers, get no type before the shared listener
                        // runs.
                        int position = Integer.parseInt(code);

                        if (position == 0) {
                            BaseHolderGroupListAdapter.setType(view, 11);
                        } else if (position == 1) {
                            BaseHolderGroupListAdapter.setType(view, 4);
                        } else if (position == 2) {
                            BaseHolderGroupListAdapter.setType(view, 22);
                        } else if (position == 3) {
                            BaseHolderGroupListAdapter.setType(view, 9);
                        } else if (position == 4) {
                            BaseHolderGroupListAdapter.setType(view, 5);
                        } else if (position == 5) {
                            BaseHolderGroupListAdapter.setType(view, 104);
                        } else if (position == 6) {
                            BaseHolderGroupListAdapter.setType(view, 101);
                        }

                        clickListener.onClick(view);
                    }
                });
                setChildTexts(strs, ints, adapter);
                break;
            default:
                break;
        }
        return cellView;
    }
}
