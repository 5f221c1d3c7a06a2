/*
 * Applies a StockEvent to a list of selected ProductSku items capped at 10, then refreshes a
 * counter label. The constructor keeps the caller's list by reference and derives the target
 * checked state from the event. checkProduct then routes by event type and selection mode to add,
 * toggle or remove, so every change lands directly in the caller's list.
 */
package com.raltavan.raltavan.event;

import android.content.Context;
import android.widget.TextView;

import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.ui.UIUtils;
import com.merchant.raltavan.R;

import java.util.List;

public class EventBusUtil {
    private Context mContext;
    protected boolean isChecked;
    protected List<ProductSku> list;
    protected StockEvent event;
    private TextView stockNext;
    private int stockWay;

    public EventBusUtil(Context context, List<ProductSku> list, StockEvent event, TextView stockNext, int stockWay) {
        this.list = list;
        this.stockWay = stockWay;
        mContext = context;
        this.event = event;
        this.stockNext = stockNext;
        // The target state is the opposite of the event's current flag: an unchecked item is being
        // checked, and a checked one is being unchecked.
        isChecked = !event.isCheck();
    }

    public void checkProduct() {
        // Type 1 selects according to stockWay (1 toggles, 2 only adds, any other value does
        // nothing); type 2 removes by product code.
        if (event.getType() == 1) {
            if (stockWay == 1) {
                checkBySelf();
            } else if (stockWay == 2) {
                checkByCode();
            }
        } else if (event.getType() == 2) {
            remove(event.getStockBrandEntity().getProductCode());
        }
        // Runs after every branch, even when nothing changed; for example, three selected items
        // give the count 3/10.
        stockNext.setText("确定(" + list.size() + "/10)");
    }

    public void remove(String code) {
        // Walks backward so that removing index i never shifts an element still to be checked;
        // every entry with the code is removed, not just the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getProductCode().equals(code)) {
                list.remove(i);
            }
        }
    }

    public boolean validNum() {
        // Blocks only adding, so unchecking is still allowed at the cap.
        if (list.size() >= 10 && isChecked) {
            UIUtils.showToast(mContext, "已经到达选择的最大个数");
            return false;
        }
        return true;
    }

    public void checkBySelf() {
        if (validNum()) {
            if (isChecked) {
                ProductSku mStockEvent = event.getStockBrandEntity();
                for (ProductSku stockEvent_add : list) {
                    if (mStockEvent.getProductCode().equals(stockEvent_add.getProductCode())) {
                        UIUtils.showToast(mContext, "已选择");
                        event.getStockBrandEntity().setCheck(isChecked);
                        event.getCheckedTag().setImageResource(R.drawable.stock_checked);
                        return;
                    }
                }
                list.add(event.getStockBrandEntity());
                event.getCheckedTag().setImageResource(R.drawable.stock_checked);
            } else {
                for (ProductSku stockEvent_add : list) {
                    if (stockEvent_add.getProductCode().equals(event.getStockBrandEntity().getProductCode())) {
                        list.remove(stockEvent_add);
                        // Leaving right after the removal avoids the
                        // ConcurrentModificationException the for-each iterator would throw on its
                        // next step.
                        break;
                    }
                }
                event.getCheckedTag().setImageResource(R.drawable.stock_unchecked);
            }
            event.getStockBrandEntity().setCheck(isChecked);
        }
    }

    public void checkByCode() {
        ProductSku mStockEvent = event.getStockBrandEntity();
        // Ignores isChecked and the image view, so it only ever adds, and it works with events
        // built by the two-argument StockEvent constructor.
        if (list.size() < 10) {
            for (ProductSku stockEvent_add : list) {
                if (mStockEvent.getProductCode().equals(stockEvent_add.getProductCode())) {
                    UIUtils.showToast(mContext, "已选择");
                    return;
                }
            }
            list.add(event.getStockBrandEntity());
        } else {
            UIUtils.showToast(mContext, "已经到达选择的最大个数");
        }
    }

}
