/*
 * Shows one shop's details in a grouped list with three sections: the cover image and description,
 * then phone, business hours and address, then the shop's rooms. initViews reads the Shop passed
 * as the "shop" intent extra, sets the title and calls doRoomList. doRoomList asks RoomService for
 * the shop's rooms and, on success, stores them in rooms and attaches the adapter. Sections 0 and
 * 1 read the shop field directly, while section 2 reads the rooms field filled by that callback.
 */
package com.raltavan.raltavan.activity.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Room;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.RoomService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class ShopDetailActivity extends BaseAc {

    /**
     * Comes from the intent. When it is null, the screen gets no title, no room request and no
     * adapter.
     */
    private Shop shop;
    private MyAdapter adapter;
    /**
     * Set only by the room-list callback, just before the adapter is attached, so section 2 can
     * read its size.
     */
    private List<Room> rooms;


    @Override
    protected void initViews (Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        shop = (Shop) getIntent().getSerializableExtra("shop");

        // Created here but attached to the list only after a successful room load, so the list
        // stays empty until then.
        adapter = new MyAdapter(this);

        if (shop != null) {
            setTitle(shop.getName());

            doRoomList();
        }
    }

    private void doRoomList () {
        aq.action(new Action<BaseListModel<Room>>() {
                      @Override
                      public BaseListModel<Room> action () {

                          // Only rooms with the status "NORMAL" are requested for the shop's code.
                          String[] status = {"NORMAL"};
                          return RoomService.getInstance().findByShopCode(shop.getCode(), status);
                      }

                      @Override
                      public void callback (int code, String url, BaseListModel<Room> object, AjaxStatus status) {
                          // A non-zero code or a null model leaves rooms unset and the list
                          // without an adapter.
                          if (code == 0 && object != null) {
                              rooms = object.getLists();
                              // Attaching the adapter here rather than in initViews keeps
                              // getChildrenCount from asking rooms for its size before the first
                              // successful load.
                              aq.id(R.id.group_list).adapter(adapter);
                              adapter.notifyDataSetChanged();
                          }
                      }
                  }
                );
    }

    /**
     * Section 0 has two fixed rows (cover, description), section 1 has three (phone, hours,
     * address), and section 2 has one row per room.
     */
    public class MyAdapter extends BasePersistGroupListAdapter<Shop> {

        public MyAdapter (Context context) {
            super(context);
        }

        @Override
        public int getGroupCount () {
            return 3;
        }

        @Override
        public int getChildrenCount (int section) {
            switch (section) {
                case 0:
                    return 2;
                case 1:
                    return 3;
                case 2:
                    return rooms.size();
                default:
                    return 0;
            }
        }

        /**
         * Section 0 hides both header side views, and sections 1 and 2 show them. Only section 2
         * sets a header title. The incoming row view is returned unchanged.
         */
        @Override
        protected View initGroupView (int section, boolean expanded, View row, ViewGroup parent) {
            switch (section) {
                case 0:
                    aq.id(R.id.linLeft).gone();
                    aq.id(R.id.linRight).gone();
                    break;
                case 1:
                    aq.id(R.id.linLeft).visible();
                    aq.id(R.id.linRight).visible();
                    break;
                case 2:
                    setGroupTexts("房间列表");
                    aq.id(R.id.linLeft).visible();
                    aq.id(R.id.linRight).visible();
                    break;
            }
            return row;
        }

        @Override
        public View getChildView (int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new view is inflated each time, with null instead of convertView, because the
            // sections use different layouts and a recycled view could carry the wrong one.
            if (section == 0) {
                if (row == 0) {
                    convertView = getView(R.layout.item_image_cell, null);
                } else {
                    convertView = getView(R.layout.n_item_text_noto_cell, null);
                }
            } else if (section == 1) {
                convertView = getView(R.layout.item_common_img_sel, null);
            } else if (section == 2) {
                convertView = getView(R.layout.item_common_sel, null);
            }


            switch (section) {
                case 0:
                    switch (row) {
                        case 0:
                            // The cover is passed through Strings.getMiddleAvatar. When the result
                            // counts as missing for Strings.isNull, the default avatar drawable is
                            // shown instead.
                            String avatar = Strings.getMiddleAvatar(shop.getCover());
                            if (!Strings.isNull(avatar)) {
                                aq.id(R.id.item_image_view).image(avatar, false, true);
                            } else {
                                aq.id(R.id.item_image_view).image(R.drawable.img_user_avatar);
                            }
                            aq.id(R.id.item_image_cell_linear_layout).gone();
                            break;
                        case 1:
                            aq.id(R.id.edit_remark_left_cell_text).text("门店介绍：");
                            aq.id(R.id.edit_remark_left_cell_text).getTextView().setTextSize(14);
                            // A missing description shows a fixed placeholder text instead of an
                            // empty cell.
                            aq.id(R.id.edit_remark_cell_text).text(Strings.isNull(shop.getDescription()) ? "暂无介绍" : shop.getDescription());
                            break;
                    }
                    break;
                case 1:
                    switch (row) {
                        case 0:
                            aq.id(R.id.item_common_image_view).image(R.drawable.icon_phone);
                            aq.id(R.id.item_name).text("门店电话：  ");
                            aq.id(R.id.item_name).getTextView().setTextSize(14);
                            aq.id(R.id.item_content).getTextView().setText(Strings.text(shop.getPhone()));
                            break;
                        case 1:
                            aq.id(R.id.item_common_image_view).image(R.drawable.icon_time);
                            aq.id(R.id.item_name).text("营业时间：  ");
                            aq.id(R.id.item_name).getTextView().setTextSize(14);
                            // Hours appear as the formatted start time and end time joined by "-".
                            aq.id(R.id.item_content).getTextView().setText(Strings.formatTime(shop.getBusinessStartTime()) + "-" + Strings.formatTime(shop.getBusinessEndTime()));
                            break;
                        case 2:
                            aq.id(R.id.item_common_image_view).image(R.drawable.icon_address);
                            // The address row clears its label, so only the icon and the address
                            // text show.
                            aq.id(R.id.item_name).text("");
                            aq.id(R.id.item_content).getTextView().setText(Strings.text(shop.getAddress()));
                            break;
                    }
                    break;
                case 2:
                    // The row index maps straight into rooms. Hiding the content view leaves just
                    // the room name.
                    aq.id(R.id.item_name).text(rooms.get(row).getName());
                    aq.id(R.id.item_content).gone();
                    break;
            }

            return convertView;
        }
    }
}
