/*
 * Lays out the cashier menu as an expandable list of six fixed sections with plain text rows. Each
 * row is tied to a numeric method type, which setTypedClicked attaches together with the shared
 * click listener. getGroupCount returns zero until data is set, and getChildrenCount fixes the row
 * count per section. getChildView writes the label and type for a given section and row.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.merchant.raltavan.R;

public class CashierGroupAdapter extends BaseGroupListAdapter<String> {

    private View.OnClickListener clickListener;

    public CashierGroupAdapter(Context context) {
        super(context);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getGroupCount() {
        // No sections show while data is null. Once data is set the count is always six, whatever
        // the data contains.
        return data == null ? 0 : 6;
    }

    @Override
    public int getChildrenCount(int section) {
        // These row counts must match the row branches in getChildView. Section 5 and any other
        // index have no rows, so only the header shows.
        if (section == 0)
            return 4;
        else if (section == 1)
            return 2;
        else if (section == 2)
            return 1;
        else if (section == 3)
            return 8;
        else if (section == 4)
            return 1;
        return 0;
    }

    /**
     * The listener reference is passed to setTypedClicked at this call, so clickListener must be
     * set before rows are built for taps to reach it.
     */
    private void setChildTexts(String text, View view, int methodType) {
        setTypedClicked(view,methodType,clickListener);
        aq.id(R.id.left_cell_text).text(text);

    }

    @Override
    public View initGroupView(int arg0, boolean arg1, View view, ViewGroup root) {
        switch (arg0) {
            case 0:
                setGroupTexts("其他收银");
                break;
            case 1:
                setGroupTexts("预约");
                break;
            case 2:
                setGroupTexts("业绩");
                break;
            case 3:
                setGroupTexts("收银记录");
                break;
            case 4:
                setGroupTexts("初始化");
                break;
            case 5:
                setGroupTexts("");
                break;
            default:
                break;
        }

        return view;
    }

    @Override
    public View getChildView(int section, int row, boolean isLastChild, View view, ViewGroup root) {
        // Type numbers do not follow row order. The record rows use 0 to 5 and then 14 and 15,
        // while 6 to 13 belong to the other sections.
        View viewChild = getView(R.layout.n_item_common_cell, view);

        switch (section) {
            case 0:
                if (row == 0)
                    setChildTexts("送优惠券", viewChild,9);
                else if (row == 1)
                    setChildTexts("还欠款", viewChild,10);
                else if (row == 2)
                    setChildTexts("退疗程卡", viewChild,11);
                else if (row == 3)
                    setChildTexts("退款", viewChild,12);
                break;
            case 1:
                if (row == 0) {
                    setChildTexts("添加预约", viewChild,7);
                } else if (row == 1) {
                    setChildTexts("预约列表", viewChild,8);
                }
                break;
            case 2:
                if (row == 0) {
                    setChildTexts("今日业绩分析", viewChild,6);
                }
                break;
            case 3:
                if (row == 0)
                    setChildTexts("充值记录", viewChild,0);
                else if (row == 1)
                    setChildTexts("消费记录", viewChild,1);
                else if (row == 2)
                    setChildTexts("办疗程卡记录", viewChild,2);
                else if (row == 3)
                    setChildTexts("划疗程卡记录", viewChild,3);
                else if (row == 4)
                    setChildTexts("送优惠券记录", viewChild,4);
                else if (row == 5)
                    setChildTexts("还欠款记录", viewChild,5);
                else if (row == 6)
                    setChildTexts("退疗程卡记录", viewChild,14);
                else if (row == 7)
                    setChildTexts("退款记录", viewChild,15);
                break;
            case 4:
                if (row == 0) {
                    setChildTexts("档案初始化", viewChild,13);
                }
                break;
            default:
                break;
        }
        return viewChild;
    }
}
