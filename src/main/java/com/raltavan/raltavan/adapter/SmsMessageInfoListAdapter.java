/*
 * Lists VisitTemplate message texts in a swipeable list whose only offered action is delete; the
 * edit action view is hidden on every row. Whether delete appears depends on the template's
 * article type code. One code always allows it. A second allows it only for a user from
 * Local.getUser with DIANZHANG found in the role names or a user type of 4. Any other code hides
 * it. Pressing delete reports type 1 and the position to the listener set through
 * setListItemClickListener.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.model.VisitTemplate;
import com.raltavan.raltavan.ui.view.xlist.BaseSwipeAdapter;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class SmsMessageInfoListAdapter extends BaseSwipeAdapter<VisitTemplate, SmsMessageInfoListAdapter.ViewHolder> {

    private OnMyListItemClickListener clickListener;

    public SmsMessageInfoListAdapter(Context context) {
        super(context, R.layout.sms_message_info_listitem);
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        holder = new ViewHolder();
        holder.contentTv = (TextView) convertView.findViewById(R.id.tv_message_body);
        holder.doDelete = (TextView) convertView.findViewById(R.id.common_swip_delete);
        holder.common_swip_edit = (TextView) convertView.findViewById(R.id.common_swip_edit);
        return holder;
    }

    @Override
    public View initView(final int position, ViewHolder viewHolder, final VisitTemplate item, View convertView,
            ViewGroup parent) {
        viewHolder.contentTv.setText(Strings.text(item.getContent()));

        // Hidden on every bind, so a recycled row never shows the edit action.
        viewHolder.common_swip_edit.setVisibility(View.GONE);
        // equals is called on getArticleTypeCode itself, so every item is expected to carry a
        // non-null code.
        if (item.getArticleTypeCode().equals("ARTICLETYPE299912310000001")) {
                viewHolder.doDelete.setVisibility(View.VISIBLE);
                // Fires on ACTION_DOWN and consumes it; later events of the gesture return false.
                viewHolder.doDelete.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (clickListener != null)
                                clickListener.setOnItemClick(1, position);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
        }else if(item.getArticleTypeCode().equals("ARTICLETYPE299912310000002")){
            // Delete is hidden only when indexOf finds no DIANZHANG in the role names and the user
            // type is also not 4. Either condition alone is enough to show it.
            if (Local.getUser().getRoleNames().indexOf("DIANZHANG") == -1
                    && Local.getUser().getUserType() != 4){
                viewHolder.doDelete.setVisibility(View.GONE);
            }else {//是店长
                viewHolder.doDelete.setVisibility(View.VISIBLE);
                viewHolder.doDelete.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (clickListener != null)
                                clickListener.setOnItemClick(1, position);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        }else {
            // Codes other than the two above never offer delete.
            viewHolder.doDelete.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static final class ViewHolder {
        private TextView contentTv;
        private TextView doDelete;
        private TextView common_swip_edit;
    }

    /**
     * type 1 is the only value sent, and it means delete.
     */
    public interface OnMyListItemClickListener {
        void setOnItemClick(int type, int position);
    }

    public void setListItemClickListener(OnMyListItemClickListener onListItemClickListener) {
        this.clickListener = onListItemClickListener;
    }

}
