/*
 * A vertical container whose content panel collapses and expands, with its height animated, when
 * the header row is tapped. onFinishInflate wires the children and takes the initial state from
 * the header's CheckBox, onMeasure caches the panel's natural height, and the click listener feeds
 * that height to DropDownAnim. setExpand and the click listener keep isExpand and the CheckBox's
 * checked state in step.
 */
package com.raltavan.raltavan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.merchant.raltavan.R;

public class ExpandableLayout extends LinearLayout {
  private RelativeLayout mContentView;
  private LinearLayout mHandleView;
  private CheckBox mIconExpand;
  int mContentHeight = 0;
  int mTitleHeight = 0;
  public boolean isExpand;
  private Context mContext;
  private Animation animationDown;
  private Animation animationUp;

  public ExpandableLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Height spec 0 encodes MeasureSpec.UNSPECIFIED, so the panel reports its natural height; the
    // value is cached while nonzero, so later passes skip the extra measure.
    if (mContentHeight == 0) {
      mContentView.measure(widthMeasureSpec, 0);
      mContentHeight = mContentView.getMeasuredHeight();
    }
    if (mTitleHeight == 0) {
      mHandleView.measure(widthMeasureSpec, 0);
      mTitleHeight = mHandleView.getMeasuredHeight();
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setExpand(boolean isExpand) {
    this.isExpand = isExpand;
    if (isExpand) {
      mIconExpand.setChecked(true);
    } else {
      mIconExpand.setChecked(false);
    }
    if (!isExpand && !mIconExpand.isChecked()) {
      mContentView.setVisibility(View.GONE);
    } else {
      // A collapse animation ends with the panel still visible but its layout height at 0;
      // restoring the cached height here, e.g. 0 back to 300, shows it at full size.
      if (mContentView.getLayoutParams().height == 0) {
        mContentView.getLayoutParams().height = mContentHeight;
      }
      mContentView.setVisibility(View.VISIBLE);
      mContentView.requestLayout();
    }
  }

  /**
   * Expects child 0 to be a LinearLayout header whose first child is a CheckBox, and child 1 a
   * RelativeLayout panel; the CheckBox's inflated checked state decides whether the panel starts
   * shown.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    int childCount = getChildCount();
    if (childCount != 0) {
      if (getChildAt(0) instanceof LinearLayout) {
        mHandleView = (LinearLayout) getChildAt(0);
        mIconExpand = (CheckBox) mHandleView.getChildAt(0);
      }
      RelativeLayout childTwo = (RelativeLayout) getChildAt(1);
      mContentView=childTwo;
    }
    mIconExpand = (CheckBox) mHandleView.getChildAt(0);
    if (mIconExpand.isChecked()) {
      isExpand = true;
    } else {
      isExpand = false;
    }
    if (!isExpand && !mIconExpand.isChecked()) {
      mContentView.setVisibility(View.GONE);
    } else {
      mContentView.setVisibility(View.VISIBLE);
    }
    mHandleView.setOnClickListener(new ExpandListener());
  }

  private class ExpandListener implements OnClickListener {
    @Override
    public final void onClick(View paramView) {
      clearAnimation();
      if (isExpand || mIconExpand.isChecked()) {
        isExpand = false;
        mIconExpand.setChecked(false);
        // Each direction's animation is built once, on first use, with the panel height cached at
        // that moment, and reused on later taps.
        if (animationUp == null) {
          animationUp = new DropDownAnim(mContentView, mContentHeight, false);
          animationUp.setDuration(200);
        }
        startAnimation(animationUp);
      } else {
        if (animationDown == null) {
          animationDown = new DropDownAnim(mContentView, mContentHeight, true);
          animationDown.setDuration(200);
        }
        startAnimation(animationDown);
        mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.animalpha));
        isExpand = true;
        mIconExpand.setChecked(true);
      }
    }
  }

  /**
   * Moves the panel height from 0 up to targetHeight when down is true, or from targetHeight back
   * to 0; with targetHeight 300 and interpolated time 0.25, expanding sets 75 and collapsing sets
   * 225.
   */
  class DropDownAnim extends Animation {
    private View view;
    private int targetHeight;
    private boolean down;

    public DropDownAnim(View targetview, int vieweight, boolean isdown) {
      view = targetview;
      targetHeight = vieweight;
      down = isdown;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      int newHeight = 0;
      if (down) {
        newHeight = (int) (targetHeight * interpolatedTime);

      } else {
        newHeight = (int) (targetHeight * (1 - interpolatedTime));
      }

      view.getLayoutParams().height = newHeight;
      view.requestLayout();
      // A panel hidden with GONE becomes visible on the first frame, so expanding from a collapsed
      // start is seen.
      if (view.getVisibility() == View.GONE) {
        view.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
      super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
      return true;
    }
  }
}
