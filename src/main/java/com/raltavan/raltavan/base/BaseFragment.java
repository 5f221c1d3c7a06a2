package com.raltavan.raltavan.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.util.EventCommon;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments. onCreateView inflates initInflateView() below the shared title
 * bar, creates aq over the fragment's views, then calls initViews and doSomething. The bar stays
 * hidden unless a title, left or right text is set; fragments show no back icon. Title bar clicks
 * go through onClick to onLeftClick / onRightClick. Fragments are registered with EventBus while
 * they exist.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected AQ aq;

	private View titleBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onAttach((Context) activity);
	}

	/** Called when the fragment is attached to its activity. */
	public void onAttach(Context context) {
	}

	public Context getContext() {
		return getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = inflater.inflate(R.layout.base_title_bar, root, false);
		root.addView(titleBar);
		View content = inflater.inflate(initInflateView(), root, false);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
		root.addView(content);
		barText(R.id.iv_lefticon).setVisibility(View.GONE);
		// The bar reaches onLeftClick/onRightClick even where a subclass's own onClick skips super.
		View.OnClickListener bar = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				barClick(v);
			}
		};
		barText(R.id.tv_lefticon).setOnClickListener(bar);
		barText(R.id.tv_righticon).setOnClickListener(bar);
		aq = new AQ(getActivity(), root);
		initViews(content, savedInstanceState);
		doSomething();
		// A fragment with its own right-hand action gets a word on the bar's right button.
		if (isEmpty(R.id.tv_righticon) && overridesRightClick()) {
			barText(R.id.tv_righticon).setText(R.string.base_more);
		}
		if (isEmpty(R.id.tv_title) && isEmpty(R.id.tv_lefticon) && isEmpty(R.id.tv_righticon)) {
			titleBar.setVisibility(View.GONE);
		}
		return root;
	}

	private boolean overridesRightClick() {
		for (Class<?> c = getClass(); c != BaseFragment.class; c = c.getSuperclass()) {
			try {
				c.getDeclaredMethod("onRightClick", View.class);
				return true;
			} catch (NoSuchMethodException e) {
				// not declared here: look further up
			}
		}
		return false;
	}

	/** Layout of the fragment's content. */
	public abstract int initInflateView();

	/** Sets up the inflated content v; called from onCreateView. */
	protected abstract View initViews(View v, Bundle savedInstanceState);

	/** Called after initViews (list bases load their data here). */
	protected void doSomething() {
	}

	/** Receives EventCommon posts; fragments that react to them override this. */
	public void onEventMainThread(EventCommon event) {
	}

	private TextView barText(int id) {
		return (TextView) titleBar.findViewById(id);
	}

	private boolean isEmpty(int id) {
		return TextUtils.isEmpty(barText(id).getText());
	}

	public void setTitle(String title) {
		barText(R.id.tv_title).setText(title);
		titleBar.setVisibility(View.VISIBLE);
	}

	public void setRightText(String text) {
		barText(R.id.tv_righticon).setText(text);
		titleBar.setVisibility(View.VISIBLE);
	}

	public void setLeftText(String text) {
		barText(R.id.tv_lefticon).setText(text);
		barText(R.id.tv_lefticon).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		titleBar.setVisibility(View.VISIBLE);
	}

	public void setLeftIconGone() {
		barText(R.id.iv_lefticon).setVisibility(View.GONE);
	}

	/** Title bar clicks; subclasses handling their own views call super first. */
	@Override
	public void onClick(View v) {
		barClick(v);
	}

	private void barClick(View v) {
		if (v.getId() == R.id.tv_lefticon) {
			onLeftClick();
		} else if (v.getId() == R.id.tv_righticon) {
			onRightClick(v);
		}
	}

	protected void onRightClick(View v) {
	}

	public void onLeftClick() {
	}
}
