/*
 * Lists phone contacts in a grouped side-index list with a toggle on each row. Tapping a row flips
 * its selected flag and adds it to, or removes it from, a selection list shared with the caller,
 * then rebinds the list. Contacts whose phone number appears in the list given to
 * setExistedMobiles are drawn in a highlight colour. If the caller empties the selection list,
 * every row that is bound again clears its own selected flag.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.raltavan.raltavan.base.BaseSideGroupAdapter;
import com.raltavan.raltavan.model.ContactsItem;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseSideGroupAdapter<ContactsItem,ContactAdapter.ViewHolder> {
    public List<ContactsItem> selectedArray;
    /**
     * Starts empty so the contains check works before any list is set.
     */
    private List<String> existedMobiles = new ArrayList<String>();
    public ContactAdapter(Context context, List<ContactsItem> selectedArray) {
        super(context, R.layout.contacts_list_item_m);
        this.selectedArray = selectedArray;
    }
    public void setExistedMobiles(List<String> existedMobiles) {
        this.existedMobiles = existedMobiles;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        ViewHolder newHolder = new ViewHolder();
        newHolder.alpha = (TextView) view.findViewById(R.id.alpha);
        newHolder.name = (TextView) view.findViewById(R.id.name);
        newHolder.number = (TextView) view.findViewById(R.id.number);
        newHolder.context = (RelativeLayout) view.findViewById(R.id.context);
        newHolder.rightFlag = (ToggleButton) view.findViewById(R.id.tb_auto_check);
        return  newHolder;
    }


    @Override
    protected View initViews( int position, ViewHolder holder,   final ContactsItem cv, View convertView, ViewGroup parent) {
        // Matching is an exact string comparison of the contact's phone number against the stored
        // mobiles.
        if (existedMobiles.contains(cv.getPhone())) {
            holder.number.setTextColor(aq.getContext().getResources().getColor(R.color.all_color));
            holder.name.setTextColor(aq.getContext().getResources().getColor(R.color.all_color));
        } else {
            holder.number.setTextColor(aq.getContext().getResources().getColor(R.color.black));
            holder.name.setTextColor(aq.getContext().getResources().getColor(R.color.black));
        }
        holder.name.setText(Strings.text(cv.getName()));
        holder.number.setText(Strings.text(cv.getPhone()));
        // The alpha header is always hidden on these rows.
        holder.alpha.setVisibility(View.GONE);


        // The position comes from the current bind, so a recycled row toggles the contact it now
        // shows. notifyDataSetChanged rebinds the rows so the toggle reflects the new state.
        holder.context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemSelected(position, !cv.isSelected());
                notifyDataSetChanged();
            }
        });
        // An empty selection list means a reset. Each bound item's flag is cleared as it is shown,
        // so flags left over from before the list was emptied do not come back.
        if (selectedArray.size() == 0) {
            holder.rightFlag.setChecked(false);
            cv.setSelected(false);
        } else {
            holder.rightFlag.setChecked(cv.isSelected());
        }
        return convertView;
    }

    /**
     * Reads the contact from the wrapped group entry at this position. Calling it with true twice
     * appends the same item twice, and remove deletes only the first occurrence.
     */
    public void setItemSelected(int position, boolean isSelected) {
        ContactsItem item = getItem(position).getEntity();
        item.setSelected(isSelected);
        if (isSelected) {
            selectedArray.add(item);
        } else {
            selectedArray.remove(item);
        }
    }

    public static final class ViewHolder {
        TextView alpha;
        TextView name;
        TextView number;
        RelativeLayout context;
        ToggleButton rightFlag;
    }
}
