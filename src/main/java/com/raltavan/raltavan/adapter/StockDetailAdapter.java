/*
 * Turns one StockInAndOutDetailEntity into list rows. setDatas stores the entity, and getCount
 * sizes the list from the in-item or out-item list that type picks. initViewHolder and initView
 * then look up and fill views along the same split of type, user type and inType, so a branch
 * added to one must be mirrored in the other. Every bind reads its row from the entity's list by
 * position and asks firstOfBrand whether to show the brand header. type and inType are fixed at
 * construction, and only mEntity changes afterwards.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInAndOutDetailEntity;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * Lists the lines of one stock-in record (type STOCK_IN) or stock-out record (type STOCK_OUT), with a brand
 * header above the first line of each brand. Rows are read from mEntity, not from the base
 * adapter's data.
 */
public class StockDetailAdapter extends BaseArrayAdapter<StockInAndOutDetailEntity, StockDetailAdapter.ViewHolder> {

    /**
     * Compared against StockFinal.STOCK_IN and STOCK_OUT to choose the list read, the views looked
     * up and the hint text shown.
     */
    private int type;
    /**
     * Null until setDatas is called, and getCount returns zero while it is null.
     */
    private StockInAndOutDetailEntity mEntity;
    /**
     * Consulted only for STOCK_IN with user type 4, where "IN_TYPE_DIAOKURUKU" selects the compact
     * row. Any other value, including null, selects the row with date, count and price.
     */
    private String inType;

    /**
     * Leaves inType null, so STOCK_IN with user type 4 uses the date, count and price row.
     */
    public StockDetailAdapter(Context c, int resourceId, int type) {
        super(c, resourceId);
        this.type = type;
    }

    public StockDetailAdapter(Context c, int resourceId, int type, String inType) {
        super(c, resourceId);
        this.type = type;
        this.inType = inType;
    }

    /**
     * Redraws only when the list that matches the type is present. If that list is missing, the
     * entity is still stored but nothing is redrawn. Types other than STOCK_IN and STOCK_OUT always redraw,
     * yet getCount gives them zero rows.
     */
    public void setDatas(StockInAndOutDetailEntity newData) {
        // For STOCK_IN and STOCK_OUT, newData must be non-null, because its list getter is called
        // right after it is stored.
        mEntity = newData;
        if (type == StockFinal.STOCK_IN) {
            if (mEntity.getInItemList() != null) {
                notifyDataSetChanged();
            }
        } else if (type == StockFinal.STOCK_OUT) {
            if (mEntity.getOutItemList() != null) {
                notifyDataSetChanged();
            }
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Overrides the base count, so the base adapter's data plays no part in the row count. For
        // example, an entity with three out items and a null in list gives 3 for STOCK_OUT and 0
        // for STOCK_IN.
        int i = 0;
        if (type == StockFinal.STOCK_OUT) {
            if (mEntity != null && mEntity.getOutItemList() != null) {
                i = mEntity.getOutItemList().size();
            }
        } else if (type == StockFinal.STOCK_IN) {

            if (mEntity != null && mEntity.getInItemList() != null) {
                i = mEntity.getInItemList().size();
            }
        }
        return i;
    }

    /**
     * Which views are looked up depends on type, user type and inType. It must match the layout
     * given to the constructor and the branch initView takes, and fields not looked up here stay
     * null. For type STOCK_IN with a user type other than 4 or 1, nothing is bound and initView leaves
     * the row as inflated.
     */
    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        // The holder passed in is ignored, and a new one is built each time.
        holder = new ViewHolder();
        if (type == StockFinal.STOCK_IN) {
            if (Local.getUser().getUserType().equals(4)) {
                if ("IN_TYPE_DIAOKURUKU".equals(inType)) {
                    // Looked up only so it can be hidden, and initView never touches it again.
                    holder.itemNo = aq.id(R.id.item_num_text_view).getTextView();
                    holder.itemNo.setVisibility(View.GONE);
                    holder.itemName = aq.id(R.id.item_name_text_view).getTextView();
                    holder.itemNumber = aq.id(R.id.item_number_text_view).getTextView();
                    holder.itemNums = aq.id(R.id.item_nums_text_view).getTextView();
                    holder.itemHint = aq.id(R.id.item_nums_hint).getTextView();
                    holder.brandRel = (RelativeLayout) aq.id(R.id.brand_rel).getView();
                    holder.brandName = aq.id(R.id.stock_brand_name_text_view).getTextView();
                } else {
                    // The stockBrandName view sits under the same id as brandName in the other
                    // branches, so this row's header text is filled through a different holder
                    // field.
                    holder.stockBrandName = aq.id(R.id.stock_brand_name_text_view).getTextView();
                    holder.goodsName = aq.id(R.id.goods_name_text_view).getTextView();
                    holder.dateEdit = aq.id(R.id.stock_in_date_edit).getTextView();
                    holder.numEdit = aq.id(R.id.stock_in_num_edit).getEditText();
                    holder.moneyEdit = aq.id(R.id.stock_in_money_edit).getEditText();

                    holder.stockLine = (TextView) aq.id(R.id.stock_line).getView();
                    holder.delete = aq.id(R.id.stock_delete_image_view).getImageView();
                    // These visibility settings are made once per holder, not per bind, and hold
                    // because initView never changes them.
                    holder.delete.setVisibility(View.GONE);
                    holder.stockSureTitleRel = (RelativeLayout) aq.id(R.id.stock_sure_title_rel).getView();
                    holder.stockNum = aq.id(R.id.stock_num).getTextView();
                    holder.stockNum.setVisibility(View.GONE);
                    holder.stockMoneyHint = (TextView) aq.id(R.id.stock_money_hint).getView();
                    holder.stockMoneyHint.setVisibility(View.GONE);

                    holder.guigeTv = aq.id(R.id.stock_sure_goods_guige).getTextView();
                    holder.bianhaoTv = aq.id(R.id.stock_sure_goods_number).getTextView();
                    holder.guigeTv.setVisibility(View.VISIBLE);
                    holder.bianhaoTv.setVisibility(View.VISIBLE);
                }
            } else if (Local.getUser().getUserType().equals(1)) {
                // This is the same compact row as the diaokuruku branch, plus a specification
                // view.
                holder.itemNo = aq.id(R.id.item_num_text_view).getTextView();
                holder.itemNo.setVisibility(View.GONE);
                holder.itemName = aq.id(R.id.item_name_text_view).getTextView();
                holder.itemNumber = aq.id(R.id.item_number_text_view).getTextView();
                holder.itemNums = aq.id(R.id.item_nums_text_view).getTextView();
                holder.itemHint = aq.id(R.id.item_nums_hint).getTextView();
                holder.brandRel = (RelativeLayout) aq.id(R.id.brand_rel).getView();
                holder.brandName = aq.id(R.id.stock_brand_name_text_view).getTextView();
                holder.goodsSpecification = aq.id(R.id.item_ask_goods_specification).getTextView();
            }
        } else if (type == StockFinal.STOCK_OUT) {
            // This is the same compact row as STOCK_IN user type 1, without the specification
            // view.
            holder.itemNo = aq.id(R.id.item_num_text_view).getTextView();
            holder.itemNo.setVisibility(View.GONE);
            holder.itemName = aq.id(R.id.item_name_text_view).getTextView();
            holder.itemNumber = aq.id(R.id.item_number_text_view).getTextView();
            holder.itemNums = aq.id(R.id.item_nums_text_view).getTextView();
            holder.itemHint = aq.id(R.id.item_nums_hint).getTextView();
            holder.brandRel = (RelativeLayout) aq.id(R.id.brand_rel).getView();
            holder.brandName = aq.id(R.id.stock_brand_name_text_view).getTextView();
        }
        return holder;
    }

    @Override
    protected View initView(final int position, final ViewHolder holder, final StockInAndOutDetailEntity item, View view, ViewGroup parent) {
        if (type == StockFinal.STOCK_IN) {
            if (Local.getUser().getUserType().equals(4)) {
                if ("IN_TYPE_DIAOKURUKU".equals(inType)) {
                    // The first row of a brand in the list shows the header, whatever order rows
                    // are bound in, and later rows of that brand hide it. With brands A, A, B,
                    // headers show at rows 0 and 2. Rows of one brand that are not next to each
                    // other still get only one header, and all rows with no brand share one.
                    if (firstOfBrand(mEntity.getInItemList(), position) == position) {
                        holder.brandRel.setVisibility(View.VISIBLE);
                    } else {
                        holder.brandRel.setVisibility(View.GONE);
                    }
                    // The brand name is set even when the header is hidden, so a recycled row that
                    // later becomes a header already shows the right text.
                    holder.brandName.setText(Strings.text(mEntity.getInItemList().get(position).getProductBrandName()));
                    holder.itemName.setText(Strings.text(mEntity.getInItemList().get(position).getProductName()));
                    // Hidden on every bind because this row shows no stock number.
                    holder.itemNumber.setVisibility(View.GONE);
                    holder.itemNums.setText(Strings.text(mEntity.getInItemList().get(position).getQuantity()));
                    holder.itemHint.setText("入库数量");
                } else {
                    // Applies the same first-of-brand rule, but to the title block of this layout
                    // instead of brandRel.
                    if (firstOfBrand(mEntity.getInItemList(), position) == position) {
                        holder.stockSureTitleRel.setVisibility(View.VISIBLE);
                    } else {
                        holder.stockSureTitleRel.setVisibility(View.GONE);
                    }
                    holder.stockBrandName.setText(Strings.text(mEntity.getInItemList().get(position).getProductBrandName()));
                    holder.goodsName.setText(Strings.text(mEntity.getInItemList().get(position).getProductName()));
                    // The production time is turned into a date string by Strings.longToDate.
                    holder.dateEdit.setText(Strings.longToDate(mEntity.getInItemList().get(position).getProductionTime()));
                    holder.numEdit.setText(Strings.text(mEntity.getInItemList().get(position).getQuantity()));
                    // The unit price is formatted by textMoneyByYuan and prefixed with the
                    // currency sign and a space.
                    holder.moneyEdit.setText(Strings.text("¥ " + Strings.textMoneyByYuan(mEntity.getInItemList().get(position).getSinglePrice())));

                    // Standard and unit are joined with no separator between them.
                    holder.guigeTv.setText(Strings.text(mEntity.getInItemList().get(position).getGoodsStandards()) + Strings.text(mEntity.getInItemList().get(position).getGoodsStandardsUnit()));
                    // The goods number follows a fixed label prefix, and both guigeTv and
                    // bianhaoTv were made visible in initViewHolder.
                    holder.bianhaoTv.setText("编号：" + Strings.text(mEntity.getInItemList().get(position).getGoodsNumber()));
                }

            } else if (Local.getUser().getUserType().equals(1)) {
                if (firstOfBrand(mEntity.getInItemList(), position) == position) {
                    holder.brandRel.setVisibility(View.VISIBLE);
                } else {
                    holder.brandRel.setVisibility(View.GONE);
                }
                holder.brandName.setText(Strings.text(mEntity.getInItemList().get(position).getProductBrandName()));
                holder.itemName.setText(Strings.text(mEntity.getInItemList().get(position).getProductName()));
                holder.itemNumber.setVisibility(View.GONE);
                // Made visible on every bind, and its text is the standard and unit joined with no
                // separator.
                holder.goodsSpecification.setVisibility(View.VISIBLE);
                holder.goodsSpecification.setText(Strings.text(mEntity.getInItemList().get(position).getGoodsStandards()) + Strings.text(mEntity.getInItemList().get(position).getGoodsStandardsUnit()));

                holder.itemNums.setText(Strings.text(mEntity.getInItemList().get(position).getQuantity()));
                holder.itemHint.setText("入库数量");
            }
        } else if (type == StockFinal.STOCK_OUT) {
            // The out list is scanned the same way as the in list, so headers group rows by brand
            // name.
            if (firstOfBrand(mEntity.getOutItemList(), position) == position) {
                holder.brandRel.setVisibility(View.VISIBLE);
            } else {
                holder.brandRel.setVisibility(View.GONE);
            }
            holder.brandName.setText(Strings.text(mEntity.getOutItemList().get(position).getProductBrandName()));
            holder.itemName.setText(Strings.text(mEntity.getOutItemList().get(position).getProductName()));
            holder.itemNumber.setVisibility(View.GONE);
            holder.itemNums.setText(Strings.text(mEntity.getOutItemList().get(position).getQuantity()));
            // The hint text here differs from the one the STOCK_IN branches use.
            holder.itemHint.setText("出库数量");
        }
        // The inflated view is returned as is, so for any other type, or STOCK_IN with a user type
        // other than 4 or 1, the row shows its layout defaults.
        return view;
    }

    /** The position of the first row in the list with the brand of the row at position. */
    private static int firstOfBrand(List<StockInAndOutDetailEntity.InItemListBean> list, int position) {
        // Scans from the start and stops at position at the latest, because a row's brand always
        // equals itself; TextUtils.equals also treats two nulls as equal. Each call costs up to
        // position steps, so binding the whole list is quadratic in its length. For example, with
        // brands null, A, null, position 2 returns 0 and its header stays hidden.
        int first = 0;
        while (!TextUtils.equals(list.get(first).getProductBrandName(), list.get(position).getProductBrandName())) {
            first++;
        }
        return first;
    }

    /**
     * Which fields are set depends on the branch initViewHolder took, and the rest stay null.
     */
    class ViewHolder {
        TextView itemNo, itemName, itemNumber, itemHint, itemNums;
        TextView brandName;
        RelativeLayout brandRel;

        TextView stockBrandName, goodsName, dateEdit, bianhaoTv, guigeTv;
        EditText numEdit, moneyEdit;
        TextView stockLine, stockNum, stockMoneyHint;
        ImageView delete;
        RelativeLayout stockSureTitleRel;
        TextView goodsSpecification;

    }

}
