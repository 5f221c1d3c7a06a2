/*
 * Loads a list of subjects from the service, lets the user narrow it by typed text, and hands the
 * picked subject back to the launching screen. initViews wires the views and listeners, then calls
 * doAction, whose callback fills the shared subjects list that the text watcher filters. Picking a
 * row returns a content-to-code map with RESULT_OK, and cancel returns RESULT_CANCELED.
 */
package com.raltavan.raltavan.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.SubjectListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Subject;
import com.raltavan.raltavan.service.SubjectService;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedSubjectActivity extends BaseAc {

	// components view
	private EditText etContent;
	private TextView tvCancel;
	private ListView listView;
	private SubjectListAdapter adapter;

	// data
	private List<Subject> subjects = new ArrayList<Subject>();
	/**
	 * Filled once, with the picked subject's content as key and its code as value, just before the
	 * activity finishes, so it holds at most one entry.
	 */
	private HashMap<String, String> subject = new HashMap<String, String>();
	/**
	 * Kept in a field so the load callback can rerun the filter on text typed before the data
	 * arrived.
	 */
	private TextWatcher filterWatcher;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.subject);
		etContent = (EditText) findViewById(R.id.subject_content_edit_text);
		tvCancel = (TextView) findViewById(R.id.subject_cancel_text_view);
		listView = (ListView) findViewById(R.id.subject_items_list_view);
		adapter = new SubjectListAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Subject topic = (Subject) parent.getItemAtPosition(position);
				subject.put(topic.getContent(), topic.getCode());
				// The launching intent is sent back with the map added as the "subject" extra.
				Intent intent = getIntent();
				intent.putExtra("subject", subject);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		etContent.addTextChangedListener(filterWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				List<Subject> subSubjects = new ArrayList<Subject>();
				// Matching is a case-sensitive substring test: with "Travel" and "Food" loaded,
				// typing "oo" leaves only "Food", while "xyz" matches nothing and shows a new
				// topic "#xyz#".
				if (!TextUtils.isEmpty(s.toString())) {
					for (Subject subject : subjects) {
						if (subject.getContent().contains(s)) {
							subSubjects.add(subject);
						}
					}
					// no match: offer the typed text as a new topic; its code is "" (none yet), as a
					// null code would leave the topic out of the posted subjects
					if (subSubjects.isEmpty()) {
						Subject newTopic = new Subject();
						newTopic.setCode("");
						newTopic.setContent("#" + s.toString() + "#");
						newTopic.setIsNewCreate(true);
						subSubjects.add(newTopic);
					}
					adapter.setData(subSubjects);
				} else {
					// Empty text restores the full loaded list.
					adapter.setData(subjects);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling sends no data intent, so the caller gets no subject.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		doAction();
	}

	private void doAction() {
		aq.action(new Action<BaseListModel<Subject>>() {

			@Override
			public BaseListModel<Subject> action() {
				return SubjectService.getInstance().findTopics();
			}

			@Override
			public void callback(int code, String url, BaseListModel<Subject> result, AjaxStatus status) {
				// Only code 0 with a result counts as success; otherwise the list stays empty and
				// the filter never finds a match.
				if (code == 0 && result != null) {
					List<Subject> lists = result.getLists();
					subjects.addAll(lists);
					adapter.setData(lists);
					adapter.notifyDataSetChanged();
					// Reapply any text typed before the list arrived.
					filterWatcher.onTextChanged(etContent.getText(), 0, 0, etContent.length());
				}
			}
		});
	}

}
