/*
 * Bottom popup listing visit template categories. The constructor starts a background load of the
 * current company's categories. The load callback fills messageAdapter with only the categories
 * whose pickUp is 1. initListview creates that adapter right after the load is started. The cancel
 * button closes the popup, and onClick passes a click to an optional listener before closing.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.SmsMessageListViewAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.VisitTemplateCategory;
import com.raltavan.raltavan.service.VisitTemplateCategoryService;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class PWVisitMenu extends BaseBottomAD implements View.OnClickListener {

    private View.OnClickListener onClickListener;
    private SmsMessageListViewAdapter messageAdapter;
    private List<VisitTemplateCategory> visitTemplateCategoryList;
    /**
     * Filled by the load callback and never cleared, so each successful load appends to it.
     */
    private List<VisitTemplateCategory> pickUpList = new ArrayList<VisitTemplateCategory>();
    private int pickUp;

    public PWVisitMenu setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }


    public PWVisitMenu(Context context, List menus) {
        super(context, R.layout.pw_visit_menu);
        categoryFindAllAction();
        initListview();
        aq.id(R.id.btn_cancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }



    /**
     * Queries the service with the fixed string COMPANY and the logged-in user's company code. A
     * non-zero code or a null result leaves the list empty.
     */
    private void categoryFindAllAction() {

        aq.action(new Action<BaseListModel<VisitTemplateCategory>>() {
            @Override
            public BaseListModel<VisitTemplateCategory> action() {
                return VisitTemplateCategoryService.getInstance().findListWithNum( "COMPANY" , Local.getUser().getCompanyCode());
            }

            @Override
            public void callback(int code, String url, BaseListModel<VisitTemplateCategory> lstTempCate, AjaxStatus status) {
                if (code == 0 && lstTempCate != null) {
                    visitTemplateCategoryList = lstTempCate.getLists();
                    for(int i=0;i<visitTemplateCategoryList.size();i++){
                        // Only categories with pickUp equal to 1 are shown; the full set stays in
                        // visitTemplateCategoryList.
                        if( visitTemplateCategoryList.get(i).getPickUp() == 1    ){
                            pickUpList.add(visitTemplateCategoryList.get(i));
                        }
                    }
                    messageAdapter.setData(pickUpList);
                    messageAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Binds the adapter to the list view and leaves it empty until the load callback supplies
     * data.
     */
    private void initListview() {
        messageAdapter = new SmsMessageListViewAdapter(context);
        aq.id(R.id.visit_form_lv_sms_list).adapter(messageAdapter);
        messageAdapter.clear();
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the clicked view to the listener set through setOnClickListener, if there is one, and
     * closes the popup either way.
     */
    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        dismiss();
    }

}
