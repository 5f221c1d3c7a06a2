/*
 * Lists users with an avatar, name and mobile number, plus a toggle for picking them. Tapping a
 * row flips its checkable layout, swaps the toggle image, and adds the user to or removes them
 * from a map of name to code held by the adapter. Because the selection lives in the adapter
 * rather than in the views, each bind restores the toggle image and checked state from that map.
 * getCheckedUsers hands the caller the live map itself.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.ui.CheckableLinearLayout;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.HashMap;
import java.util.Set;

public class FeedChooseAtAdapter extends
        BaseArrayAdapter<User, FeedChooseAtAdapter.ViewHolder> {

    /**
     * Keyed by user name with the user's code as value, so two users with the same name share one
     * entry.
     */
    private HashMap<String, String> choosed = new HashMap<String, String>();

    public FeedChooseAtAdapter(Context context) {
        super(context, R.layout.item_choose_at);
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        ViewHolder temHolder = new ViewHolder();
        temHolder.linearLayout = (CheckableLinearLayout) convertView
                .findViewById(R.id.ly_checkable);
        temHolder.toggle = (ImageView) convertView
                .findViewById(R.id.item_user_check);
        temHolder.avatar = (ImageView) convertView
                .findViewById(R.id.item_user_avatar);
        temHolder.name = (TextView) convertView.findViewById(R.id.item_user_name);
        temHolder.role = (TextView) convertView.findViewById(R.id.item_user_role);
        return temHolder;
    }

    @Override
    protected View initView(int position, final ViewHolder holder,
                            final User user, final View view, ViewGroup parent) {
    	
		String url = Strings.getSmallAvatar(user.getAvatar());
		// With an empty avatar URL, the default drawable is set directly and no image request is
		// made.
		if (!Strings.isNull(url)) {
			aq.id(holder.avatar).image(url, false, true,
					holder.avatar.getWidth(), R.drawable.img_user_avatar);
		} else {
			holder.avatar.setImageResource(R.drawable.img_user_avatar);
		}
        holder.name.setText(Strings.text(user.getName()));
        holder.role.setText(Strings.text(user.getMobile()));
		
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first and then reads isChecked, so the branch taken matches the row's
                // new state.
                holder.linearLayout.toggle();
                if (holder.linearLayout.isChecked()) {
                    holder.toggle.setImageResource(R.drawable.btn_toggle_on);
                    choosed.put(user.getName(), user.getCode());
                } else {
                    holder.toggle.setImageResource(R.drawable.btn_toggle_off);
                    if (choosed.containsKey(user.getName()))
                        choosed.remove(user.getName());
                }
            }
        });
        // Reset to off first, because a recycled row may still show the on image from another
        // user; the loop below turns it on only when this user's name is chosen.
        holder.toggle.setImageResource(R.drawable.btn_toggle_off);
        // Restores the layout's checked state, so the next tap flips from this user's real state
        // and not the recycled view's.
        holder.linearLayout.setChecked(choosed.containsKey(user.getName()));
        Set<String> names=choosed.keySet();
        for(String name:names){
            if(name.equals(user.getName()))
            {
                holder.toggle.setImageResource(R.drawable.btn_toggle_on);
            }
        }
        return view;
    }

    /**
     * Returns the adapter's own map, not a copy, so changes the caller makes are seen by later
     * binds.
     */
    public HashMap<String, String> getCheckedUsers() {
        return choosed;
    }

    public static final class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView role;
        public ImageView toggle;
        public CheckableLinearLayout linearLayout;
    }
}
