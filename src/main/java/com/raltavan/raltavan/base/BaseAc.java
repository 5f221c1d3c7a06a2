package com.raltavan.raltavan.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.event.CommonEvent;
import com.raltavan.raltavan.ui.UIUtils;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens. onCreate calls initViews, where the screen sets its content, then
 * doSomething. The content is shown below the shared title bar (base_title_bar: back icon or
 * left text, title, right text); the bar stays hidden on screens that leave title, left and
 * right text empty. Every screen is registered with the app's screen stack and with EventBus.
 */
public abstract class BaseAc extends FragmentActivity {

	protected AQ aq;
	protected LayoutInflater inflater;

	private View titleBar;
	/** Transition this screen was opened with, played backwards when it closes. */
	private int inAnimType = -1;

	private final View.OnClickListener titleClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_righticon) {
				onRightClick();
			} else {
				onLeftClick();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApp app = getApp();
		if (isRestart(savedInstanceState)) {
			// The process was restarted under this screen, so the logged-in state is gone: start
			// over from the launcher screen.
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			finish();
			return;
		}
		app.launched = true;
		app.addStartedActivity(this);
		inAnimType = app.takeInAnimType();
		aq = new AQ(this);
		inflater = LayoutInflater.from(this);
		EventBus.getDefault().register(this);
		initViews(savedInstanceState);
		doSomething(savedInstanceState);
		if (titleBar != null && isEmpty(R.id.tv_title) && isEmpty(R.id.tv_title_with_right)
				&& isEmpty(R.id.tv_lefticon) && isEmpty(R.id.tv_righticon)) {
			if (overridesRightClick()) {
				// A screen that sets nothing on the bar but has a right-hand action keeps the bar
				// with a word on that button.
				setRightText(getString(R.string.base_more));
			} else {
				titleBar.setVisibility(View.GONE);
			}
		}
	}

	private boolean overridesRightClick() {
		for (Class<?> c = getClass(); c != BaseAc.class; c = c.getSuperclass()) {
			try {
				c.getDeclaredMethod("onRightClick");
				return true;
			} catch (NoSuchMethodException e) {
				// not declared here: look further up
			}
		}
		return false;
	}

	/** Sets the content and the views of the screen; called from onCreate. */
	protected abstract void initViews(Bundle savedInstanceState);

	/** Called after initViews (list bases load their data here). */
	protected void doSomething(Bundle savedInstanceState) {
	}

	/**
	 * Whether a screen restored from saved state must restart the app. By default that is the
	 * case when the process was restarted (no screen started fresh in it yet); forms that restore
	 * their own state return false.
	 */
	protected boolean isRestart(Bundle savedInstanceState) {
		return savedInstanceState != null && !getApp().launched;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A message left by UIUtils.delayAlert is shown by the next screen that appears.
		String message = BaseApp.takeData(1);
		if (message != null) {
			UIUtils.showToast(this, message);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		getApp().removeActivity(this);
		super.onDestroy();
	}

	/** Receives CommonEvent posts; screens that reload on them override this. */
	public void onEventMainThread(CommonEvent event) {
	}

	/** Puts the layout below the title bar. */
	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		View bar = bar();
		if (bar.getParent() != null) {
			((LinearLayout) bar.getParent()).removeView(bar);
		}
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.base_title_height)));
		View content = getLayoutInflater().inflate(layoutResID, root, false);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
		root.addView(content);
		super.setContentView(root);
		initTitle();
	}

	/** Wires the title bar's buttons; runs each time the content is set. */
	protected void initTitle() {
		barText(R.id.iv_lefticon).setOnClickListener(titleClick);
		barText(R.id.tv_lefticon).setOnClickListener(titleClick);
		barText(R.id.tv_righticon).setOnClickListener(titleClick);
	}

	private View bar() {
		if (titleBar == null) {
			titleBar = getLayoutInflater().inflate(R.layout.base_title_bar, null);
		}
		return titleBar;
	}

	private TextView barText(int id) {
		return (TextView) bar().findViewById(id);
	}

	private boolean isEmpty(int id) {
		return TextUtils.isEmpty(barText(id).getText());
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		barText(R.id.tv_title).setText(title);
		bar().setVisibility(View.VISIBLE);
	}

	public void setRightText(String text) {
		barText(R.id.tv_righticon).setText(text);
		bar().setVisibility(View.VISIBLE);
	}

	public String getRightText() {
		return barText(R.id.tv_righticon).getText().toString();
	}

	/** Sets the right text colour; takes a colour value. */
	public void setRightTextColorRes(int color) {
		barText(R.id.tv_righticon).setTextColor(color);
	}

	/** A non-empty left text replaces the back icon; an empty one brings the icon back. */
	public void setLeftText(String text) {
		boolean empty = TextUtils.isEmpty(text);
		barText(R.id.tv_lefticon).setText(text);
		barText(R.id.tv_lefticon).setVisibility(empty ? View.GONE : View.VISIBLE);
		barText(R.id.iv_lefticon).setVisibility(empty ? View.VISIBLE : View.GONE);
		bar().setVisibility(View.VISIBLE);
	}

	public void setLeftIconGone() {
		barText(R.id.iv_lefticon).setVisibility(View.GONE);
	}

	public void onRightClick() {
	}

	/** The back icon or left text: goes back. */
	public void onLeftClick() {
		onBackPressed();
	}

	/** Goes back without a subclass's own onBackPressed. */
	public void superOnBack() {
		super.onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
		// The opening transition played backwards (see UIUtils.anim2Left...).
		switch (inAnimType) {
			case 0:
				overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_right_out);
				break;
			case 1:
				UIUtils.animBackDown(this);
				break;
			case 2:
				overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_left_out);
				break;
			case 3:
				UIUtils.animBackUp(this);
				break;
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T searchViewById(int id) {
		return (T) findViewById(id);
	}

	public BaseApp getApp() {
		return BaseApp.getApp(this);
	}
}
