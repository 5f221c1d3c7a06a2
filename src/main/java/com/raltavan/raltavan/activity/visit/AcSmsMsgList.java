/*
 * Lists message templates for one article type in a paged XListView and returns the tapped
 * template's content to the calling screen. PagedListListener fetches pages through
 * VisitTemplateService. The adapter reports per-row actions back through setOnItemClick. A
 * confirmed delete calls the service and reloads the list from page 1.
 */
package com.raltavan.raltavan.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.SmsMessageInfoListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.VisitTemplate;
import com.raltavan.raltavan.service.VisitTemplateService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmDel;
import com.merchant.raltavan.R;

public class AcSmsMsgList extends BaseAc implements
		SmsMessageInfoListAdapter.OnMyListItemClickListener {
	private int categoryId = 0;// 文章分类ID

	private XListView listview = null;
	private SmsMessageInfoListAdapter adapter;
	private PagedListListener<VisitTemplate> pagedListListener;

	/**
	 * Requires extras carrying categoryName and articleTypeCode; the type code is captured in the
	 * loader and used for every page.
	 */
	private void initList() {

		Bundle bundle = getIntent().getExtras();

		categoryId = bundle.getInt("categoryId");

		setTitle(bundle.getString("categoryName"));
		final String articleTypeCode = bundle.getString("articleTypeCode");

		listview = (XListView) findViewById(R.id.common_xlistview);

		adapter = new SmsMessageInfoListAdapter(this);
		adapter.setListItemClickListener(this);
		pagedListListener = new PagedListListener<VisitTemplate>(aq, listview,
				adapter) {

			@Override
			protected BaseListModel<VisitTemplate> doLoad(int curPage,
					int perPage) {
				// perPage is not passed on; the service pages by curPage and the article type code
				// only.
				return VisitTemplateService.getInstance().templateList(
						curPage, articleTypeCode);
			}
		};

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Object obj = parent.getItemAtPosition(position);
				// The cast assumes the adapter yields VisitTemplate items.
				VisitTemplate model = (VisitTemplate) obj;
				intent.putExtra("content", model.getContent());
				// The caller receives the chosen template text under "content".
				AcSmsMsgList.this.setResult(RESULT_OK, intent);
				// Closes the screen after the result is set, so the caller gets the content at
				// once.
				onBackPressed();

			}
		});
		pagedListListener.startLoad();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);

		initList();
	}

	// 列表事件
	@Override
	public void setOnItemClick(int flag, final int position) {
		// Only flag 1 is handled; any other flag does nothing.
		if (flag == 1) {// 删除
			new PWConfirmDel(this).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					aq.action(new Action<BaseModel>() {
						@Override
						public BaseModel action() {

							// Looks up the item by the position captured when the row action
							// fired, at the moment the user confirms.
							return VisitTemplateService.getInstance()
									.updateTemplate(
											adapter.getItem(position));
						}

						@Override
						public void callback(int code, String url,
								BaseModel object, AjaxStatus status) {
							if (code == 0) {
								UIUtils.showToast(AcSmsMsgList.this, "删除成功!");
								// Resets to page 1 before reloading so the list is rebuilt from
								// the start without the removed template.
								pagedListListener.setCurPage(1);
								pagedListListener.startLoad();

							}

						}
					});
				}
			}).show();
		}
	}

}
