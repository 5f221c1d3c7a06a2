/*
 * Menu of six fixed grid entries, each with an icon and a label. A tap is routed by the label
 * text, either to a native screen or to AcWebView with a built page URL. On every onResume the
 * screen asks GeneService whether new samples exist since the timestamp stored under
 * "geneLastTime". The result sets a red dot on the second entry.
 */
package com.raltavan.raltavan.activity.gene;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.GenOpenStatus;
import com.raltavan.raltavan.service.GeneService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class GeneMainAc extends BaseAc implements AdapterView.OnItemClickListener {

	private GridView mGridView;
	private DataAdapter mDataAdapter;
	private Context mContext;
	private String url;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gene_main);
		setTitle("沃森基因");
		mContext = this;
		mGridView = aq.id(R.id.gene_grid).getGridView();
		mDataAdapter = new DataAdapter();
		mGridView.setAdapter(mDataAdapter);
		mGridView.setOnItemClickListener(this);
		// Three web entries append a digit to this prefix. For example, "微信分销说明" opens url+"1",
		// which is "/jy/gene?params=1", passed through ToBeDemonstrationH5New.
		url="/jy/gene?params=";
	}

	public class DataAdapter extends BaseAdapter {

		/**
		 * resIds and texts are parallel arrays indexed by grid position, so their orders must
		 * match. getCount returns a fixed 6 and must not exceed their length.
		 */
		int[] resIds = { R.drawable.icon_gene_order, R.drawable.icon_gene_demo,
				R.drawable.icon_gene_wechat, R.drawable.icon_gene_article,
				R.drawable.icon_gene_about, R.drawable.icon_gene_pro };

		String[] texts = { "基因订单", "样本与报告", "微信分销说明", "基因文章分享", "关于沃森", "基因七问" };

		/** 更新状态 */
		private int status;

		/** 刷新状态 */
		public void setStatus(int status) {
			this.status = status;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0, so onItemClick reads the tapped label
			// from the view instead of from the adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New cells are inflated and tagged with a holder. Recycled cells reuse the holder
			// from their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_gene_layout, null);
				holder = new ViewHolder();
				holder.mTextView = (TextView) convertView
						.findViewById(R.id.data_text);
				holder.redPoint = (ImageView) convertView.findViewById(R.id.red_point);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The red dot shows only at position 1 when status is 1. Every other case sets GONE,
			// so a recycled cell never keeps a stale dot.
			if (position == 1) {
				if (status == 1) {
					holder.redPoint.setVisibility(View.VISIBLE);
				} else {
					holder.redPoint.setVisibility(View.GONE);
				}
			} else {
				holder.redPoint.setVisibility(View.GONE);
			}
			holder.mTextView.setText(texts[position]);
			// The icon at the same index as the label is attached to the label view.
			UIUtils.setDrawable(mContext, resIds[position], holder.mTextView,
					3);
			return convertView;
		}

		class ViewHolder {
			TextView mTextView;
			ImageView redPoint;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Routing matches the displayed label. Renaming an entry in texts therefore needs the
		// matching case renamed too, or the tap falls through to default.
		String text = ((TextView) view.findViewById(R.id.data_text))
				.getText().toString();
		if (!TextUtils.isEmpty(text)) {
			Bundle bundles = new Bundle();			
			switch (text) {
			case "基因文章分享":
				// This entry uses a fixed page path instead of the url prefix. Every web entry
				// passes type 101 to AcWebView.
				bundles.putString("url", Strings.ToBeDemonstrationH5New("/geneTenList/geneTenList.html"));
				bundles.putInt("type", 101);
				GoPageUtil.goPage(this, AcWebView.class,bundles);
				UIUtils.anim2Left(this);
				break;
			case "样本与报告":
				GoPageUtil.goPage(this, GeneSampleOrderAC.class);
				UIUtils.anim2Left(this);
				break;
			case "基因七问":
				bundles.putString("url", Strings.ToBeDemonstrationH5New(url+"3"));
				bundles.putInt("type", 101);
				GoPageUtil.goPage(this, AcWebView.class,bundles);
				UIUtils.anim2Left(this);
				break;
			case "关于沃森":
				bundles.putString("url", Strings.ToBeDemonstrationH5New(url+"2"));
				bundles.putInt("type", 101);
				GoPageUtil.goPage(this, AcWebView.class,bundles);
				UIUtils.anim2Left(this);
				break;
			case "基因订单":
				GoPageUtil.goPage(this, GeneOrderAc.class);
				UIUtils.anim2Left(this);
				break;
			case "微信分销说明":
				bundles.putString("url", Strings.ToBeDemonstrationH5New(url+"1"));
				bundles.putInt("type", 101);
				GoPageUtil.goPage(this, AcWebView.class,bundles);
				UIUtils.anim2Left(this);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		aq.action(new Action<GenOpenStatus>() {

			@Override
			public GenOpenStatus action() {
				// An empty stored value becomes "0", so the check asks for samples newer than 0.
				// Long.parseLong throws on a stored value that is not numeric.
				String s = TextUtils.isEmpty(Local.getRedPointStringData("geneLastTime")) ? "0"
						: Local.getRedPointStringData("geneLastTime");
				return GeneService.getInstance().haveNewSample(Long.parseLong(s));
			}

			@Override
			public void callback(int code, String url, GenOpenStatus object, AjaxStatus status) {
				if (code == 0) {
					// The server result becomes the adapter status, and only a result of 1 shows
					// the dot. Because this runs in onResume, the dot refreshes each time the
					// screen returns.
					mDataAdapter.setStatus(object.getResult());
				}
			}
		});
	}
}
