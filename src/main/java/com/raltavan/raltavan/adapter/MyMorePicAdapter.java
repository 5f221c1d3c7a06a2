/*
 * Grid adapter for picking up to maxCount pictures: each picture path gets a cell with a delete
 * button, and while under the limit one more cell serves as the add tile. Every getView call
 * resizes the owning GridView (for the default maximum only), builds a new cell and posts a
 * UiEvent on EventBus. Delete taps are passed by position to onCancelListener, whose receiver has
 * to change the list, hand it back through setData and refresh.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltavan.raltavan.event.UiEvent;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyMorePicAdapter extends BaseAdapter {

    private int maxCount = 6; // 默认设置上传数据为6
    private List<String> data = new ArrayList<String>();
    private Context context;
    /**
     * Default cell width: three columns sharing the screen width minus 70dp.
     */
    private int imageWidth = (Local.getWidthPx() - Local.dip2px(70.0F)) / 3;
    private GridView mGridView;
    private onCancelListener onCancelListener;

    public MyMorePicAdapter(Context context, GridView gridView) {
        this.context = context;
        mGridView = gridView;
    }

    public MyMorePicAdapter(Context context, GridView gridView, int count, int width) {
        this.context = context;
        mGridView = gridView;
        this.maxCount = count;
        this.imageWidth = width;
    }

    /**
     * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setData(List<String> data) {

        this.data = data;
    }

    @Override
    public int getCount() {
        // With maxCount 6, four pictures give 5 cells (the last one is the add tile), and six or
        // more give exactly 6 cells with no add tile.
        return data.size() >= maxCount ? maxCount : data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile position has no backing path, so it returns null.
        return position >= data.size() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on each call and convertView is ignored, so no recycled cell
        // keeps an old picture or listener.
        View view = LayoutInflater.from(context).inflate(R.layout.item_more_pic, null);
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.shop_cover_container);
        final ImageView image = (ImageView) view.findViewById(R.id.item_grid_image);
        ImageView cancelPic = (ImageView) view.findViewById(R.id.cancel_pic);
        // The square image size is applied only above API 19; older versions keep the layout's
        // size.
        if (Build.VERSION.SDK_INT > 19) {
            ViewGroup.LayoutParams linearParams = image.getLayoutParams();
            linearParams.width = imageWidth - 10;
            linearParams.height = imageWidth - 10;
            image.setLayoutParams(linearParams);
        }
        int count = data.size();
        // Grid height is set only for the default maximum of 6. It uses ceil(size / 3) rows, plus one
        // while the add tile shows, with 20dp between rows, so 4 pictures give 3 rows:
        // 3 * imageWidth + dip2px(40). The row count is never 0.
        if (maxCount == 6) {
            ViewGroup.LayoutParams layoutParams = mGridView.getLayoutParams();
            int size = data.size();
            int line = (int) Math.ceil(size / 3.0) + (size >= maxCount ? 0 : 1);
            layoutParams.height = line * imageWidth + Local.dip2px((line == 0 ? 0 : line - 1) * 20);
            mGridView.setLayoutParams(layoutParams);
        }
        if (position >= count) {// 代表是最后的一张图片 显示设置图片
            GlideUtil.loadImageWithSize(context, "", image, R.drawable.icon_addpic_unfocused);
            cancelPic.setVisibility(View.GONE);
        } else {
            cancelPic.setVisibility(View.VISIBLE);
            GlideUtil.loadImageWithSize(context, data.get(position), image, R.drawable.default_cover);
            // The listener captures this cell's position, and that index is what the receiver must
            // remove.
            cancelPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onCancelListener != null)
                        onCancelListener.onCancelClick(position);
                }
            });
            // 测量取消图标的宽高
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            cancelPic.measure(w, h);
            int height = cancelPic.getMeasuredHeight();
            int width = cancelPic.getMeasuredWidth();
            Log.i("adapter", height + "---" + width);

        }
        // Posted for every cell built, so listeners receive one UiEvent per getView call.
        EventBus.getDefault().post(new UiEvent(true));
        return container;
    }

    public void setOnCancelClickListener(onCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * 内部接口，取消点击
     */
    public interface onCancelListener {
        public void onCancelClick(int position);
    }

}
