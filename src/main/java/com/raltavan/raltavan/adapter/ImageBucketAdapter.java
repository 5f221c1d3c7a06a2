/*
 * Shows one grid cell per photo album, with the album's name, its image count and a cover picture
 * taken from its first image. The cover uses the thumbnail when that file exists, otherwise the
 * full image, and the plus icon when neither can be used.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.ImageBucket;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.io.File;

//对应相册集合数据的Adapter
public class ImageBucketAdapter extends BaseArrayAdapter<ImageBucket, ImageBucketAdapter.Holder> {
	
	/**
	 * Computed once for the class: the cover target width of 156 dp converted to pixels.
	 */
	private static final int imageWidth = Local.dip2px(156);
	
	public ImageBucketAdapter(Context c){
		super(c, R.layout.item_image_bucket);
	}
	
	public static final class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView name;
		private TextView count;
	}
	
	@Override
	protected Holder initViewHolder(View view, Holder holder) {
		holder = new Holder();
		holder.iv = (ImageView) view.findViewById(R.id.image);
	    holder.selected = (ImageView) view.findViewById(R.id.isselected);
	    holder.name = (TextView) view.findViewById(R.id.name);
	    holder.count = (TextView) view.findViewById(R.id.count);
		return holder;
	}

	@Override
	protected View initView(int position, Holder holder, ImageBucket item, View view, ViewGroup parent) {
		holder.count.setText(""+item.count);
		holder.name.setText(item.bucketName);
		// The selection marker is hidden on every bind; nothing in this adapter shows it.
		holder.selected.setVisibility(View.GONE);
		// Cover path choice: use the thumbnail path if it is non-empty, else the source path. If
		// the chosen file does not exist, switch to the source path, and load only if that final
		// path is non-empty and exists.
		if (item.imageList != null&&item.imageList.size()>0) {
			String thumbPath = item.imageList.get(0).thumbnailPath;
			String sourcePath =  item.imageList.get(0).imagePath;
			String url;
			if (TextUtils.isEmpty(thumbPath)) {
				url = sourcePath;
			} else {
				url = thumbPath;
			}
			if (false==(new File(url)).exists()) {
				url = sourcePath;
			}
			if (!TextUtils.isEmpty(url)&&(new File(url)).exists()) {
				aq.id(holder.iv).image(new File(url), true,
						imageWidth, new BitmapAjaxCallback(){
					{
						// The instance initializer configures the AQuery callback before loading.
						// rotate(true) applies the image's EXIF orientation, and fallback sets the
						// plus icon if decoding fails.
						rotate(true).fallback(R.drawable.icon_plus);
					}
				});
			} else {
				holder.iv.setImageResource(R.drawable.icon_plus);
			}
		} else {
			holder.iv.setImageResource(R.drawable.icon_plus);
		}
		return view;
	}	
	
}
