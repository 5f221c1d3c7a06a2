/*
 * Shows a grid of local images that the user can pick, either one at a time or several up to a
 * total of nine. The caller passes a path list that this adapter keeps and changes in place, so
 * after picking, that list holds the final selection. The cap of nine also counts preselected
 * paths that are not in this grid. With setType(99) a tap returns the tapped path through
 * OnSingleListener instead of toggling selection. A TextCallback, if one is set, receives the new
 * total after each toggle.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.ImageItem;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChildImgNurseAdapter extends BaseArrayAdapter<ImageItem, ChildImgNurseAdapter.Holder> {
    /**
     * Target decode width for thumbnails: 128dp converted to pixels once for the class.
     */
    private static final int imageWidth = Local.dip2px(128);

    private OnSingleListener onSingleListener;
    private TextCallback textcallback = null;

    /**
     * Counts items in this grid that are selected. otherTotal counts selected paths that belong to
     * other grids. For example, 5 incoming paths of which 3 are in dataList give selectTotal 3 and
     * otherTotal 2.
     */
    private int selectTotal = 0;
    private int otherTotal;
    /**
     * The caller's list, changed in place as items are toggled.
     */
    public ArrayList<String> images;
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected Holder initViewHolder(View convertView, Holder holder) {
        Holder newHolder = new Holder();
        newHolder.iv = (ImageView) convertView.findViewById(R.id.image);
        newHolder.selected = (ImageView) convertView.findViewById(R.id.isselected);
        newHolder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
        return newHolder;
    }

    @Override
    protected View initView(int position, final Holder holder, final ImageItem item, View view, ViewGroup parent) {
        // Prefers the thumbnail and falls back to the full image path when the thumbnail path is
        // empty or its file is missing. If neither file exists, the plus icon is shown.
        String path;
        if (TextUtils.isEmpty(item.thumbnailPath)) {
            path = item.imagePath;
        } else {
            path = item.thumbnailPath;
        }
        if (!(new File(path)).exists()) {
            path = item.imagePath;
        }
        if (!TextUtils.isEmpty(path)
                && new File(path).exists()) {
            // AQuery loads the file scaled to imageWidth, rotates it according to its orientation,
            // and falls back to icon_plus if loading fails.
            aq.id(holder.iv).image(new File(path), true, imageWidth, new BitmapAjaxCallback() {
                {
                    rotate(true).fallback(com.merchant.raltavan.R.drawable.icon_plus);
                }
            });
        } else {
            holder.iv.setImageResource(R.drawable.icon_plus);
        }
        if (item.isSelected) {
            holder.selected.setImageResource(R.drawable.icon_data_select);
            holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
        } else {
            holder.selected.setImageResource(R.drawable.btn_toggle_off);
            holder.text.setBackgroundColor(0x00000000);
        }

        // Acts only when the full image file exists and is non-empty, so thumbnails of deleted
        // images cannot be picked.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = item.imagePath;
                File mfile = new File(path);
                if (mfile.exists() && mfile.length() > 0) {
                    // type 99: single-pick mode, hand the path straight back
                    if (type == 99) {
                        onSingleListener.OnSingle(path);
                    } else {
                        // The total is taken before the toggle. With 8 selected, a tap selects the
                        // item and reports 9. At 9, an unselected tap only shows the nine-image
                        // limit toast, while a selected item can still be deselected.
                        int total = otherTotal + selectTotal;
                        if (total < 9) {
                            item.isSelected = !item.isSelected;
                            if (item.isSelected) {
                                holder.selected.setImageResource(R.drawable.icon_data_select);
                                holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
                                selectTotal++;
                                if (textcallback != null) {
                                    textcallback
                                            .onListen(total + 1);
                                }
                                // The containment check keeps the shared list free of duplicate
                                // paths.
                                if (!images.contains(path)) {
                                    images.add(path);
                                }
                            } else if (!item.isSelected) {
                                holder.selected.setImageResource(R.drawable.btn_toggle_off);
                                holder.text.setBackgroundColor(0x00000000);
                                selectTotal--;
                                if (textcallback != null) {
                                    textcallback
                                            .onListen(total - 1);
                                }
                                images.remove(path);
                            }
                        } else if (total >= 9) {
                            if (item.isSelected) {
                                item.isSelected = !item.isSelected;
                                holder.selected.setImageResource(R.drawable.btn_toggle_off);
                                holder.text.setBackgroundColor(0x00000000);
                                selectTotal--;
                                if (textcallback != null) {
                                    textcallback
                                            .onListen(total - 1);
                                }
                                images.remove(path);

                            } else {
                                UIUtils.showToast(getContext(), "最多选择9张图片");
                            }
                        }
                    }
                } else {
                    UIUtils.showToast(getContext(), "文件已不存在");
                }
            }
        });
        return view;
    }

    /**
     * Marks items whose imagePath is already in the incoming list as selected, then derives
     * otherTotal from the rest of that list.
     */
    public ChildImgNurseAdapter(Context context, ArrayList<String> images, List<ImageItem> dataList) {
        super(context, R.layout.item_image_grid, dataList);
        for (ImageItem item : dataList) {
            if (images.contains(item.imagePath)) {
                item.isSelected = true;
                selectTotal++;
            }
        }
        otherTotal = images.size() - selectTotal;
        this.images = images;
    }

    /**
     * Needed before any tap in type 99 mode, because the click handler calls this listener without
     * a null check.
     */
    public void setSingle(OnSingleListener onSingleListener) {
        this.onSingleListener = onSingleListener;
    }
    public interface OnSingleListener {
        public void OnSingle(String path);
    }
    class Holder {
        private ImageView iv;
        private ImageView selected;
        private TextView text;
    }

    public interface TextCallback {
        public void onListen(int count);
    }

    /**
     * Optional. Every call site checks it for null.
     */
    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
    }
}
