/*
 * Binds Article records to rows of article_list_item, showing a cover thumbnail and the title.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Article;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class ArticleListAdapter extends BaseArrayAdapter<Article, ArticleListAdapter.ViewHolder> {

	public ArticleListAdapter(Context context) {
		super(context, R.layout.article_list_item);
	}

	@Override
	protected View initView(int position, ViewHolder holder, Article article, View convertView, ViewGroup parent) {
		// With a non-empty cover, the image comes from Strings.getSmallAvatar of that cover,
		// passing the view's current width and img_user_avatar. Otherwise the placeholder is set
		// directly, so a recycled row does not keep the previous article's image.
		if (!Strings.isNull(article.getSmallCover())) {
			aq.id(holder.imgAvatar).image(Strings.getSmallAvatar(article.getSmallCover()), false, true, holder.imgAvatar.getWidth(), R.drawable.img_user_avatar);
		} else {
			holder.imgAvatar.setImageResource(R.drawable.img_user_avatar);
		}
		holder.tvTitle.setText(article.getTitle());
		return convertView;
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
		// The holder argument is ignored; a new holder is built from the row's two views.
		viewHolder = new ViewHolder();
		viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.article_list_item_avatar_image_view);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.article_list_item_title_text_view);
		return viewHolder;
	}

	public static final class ViewHolder {
		public ImageView imgAvatar;
		public TextView tvTitle;
	}
}
