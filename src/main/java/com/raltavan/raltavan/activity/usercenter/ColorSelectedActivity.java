/*
 * Custom HSV colour picker that saves the chosen colour as the app's theme. The current colour
 * lives in mCurrentHSV plus mAlpha. Touches on the hue strip and the saturation/value plate write
 * into that state, move their cursors and repaint the "new colour" swatch. Cursors are first
 * positioned after layout, once measured sizes exist. Confirming converts the colour to a
 * six-digit hex string, sends it to the theme service, and on success posts a SkinColorEvent and
 * returns the string to the caller.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.event.SkinColorEvent;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.ThemeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.ColorPlateView;
import com.raltavan.raltavan.ui.view.OnColorPickerListener;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

/**
 * 自定义颜色选择器 色彩选择器实现
 * 
 */
@SuppressWarnings("deprecation")
public class ColorSelectedActivity extends BaseAc {

	private ImageView mPalteCursor;
	private ImageView mHueCursor;
	private View mViewHue;
	private ColorPlateView mViewPlate;
	private View mViewNewColor;
	private View mViewOldColor;
	private ViewGroup mViewContainer;
	/**
	 * Starts false and nothing in this class changes it, so the alpha strip, overlay and cursor
	 * are hidden and the alpha touch listener is never attached.
	 */
	private boolean mIsSupportAlpha = false;
	private OnColorPickerListener mListener;
	private ImageView mAlphaCursor;
	private View mViewAlphaOverlay;
	private ImageView mViewAlphaBottom;
	/**
	 * Hue in degrees within [0,360), saturation and value within [0,1]; getColor combines these
	 * with mAlpha.
	 */
	private final float[] mCurrentHSV = new float[3];
	private int mAlpha;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_color_select);
		setTitle("个性换肤");
		setRightText("确定");

		mViewHue = findViewById(R.id.img_hue);
		mViewPlate = (ColorPlateView) findViewById(R.id.color_plate);
		mHueCursor = (ImageView) findViewById(R.id.hue_cursor);
		mViewOldColor = findViewById(R.id.view_old_color);
		mViewNewColor = findViewById(R.id.view_new_color);
		mPalteCursor = (ImageView) findViewById(R.id.plate_cursor);
		mViewContainer = (ViewGroup) findViewById(R.id.container);
		mViewAlphaOverlay = findViewById(R.id.view_overlay);
		mAlphaCursor = (ImageView) findViewById(R.id.alpha_Cursor);
		mViewAlphaBottom = (ImageView) findViewById(R.id.img_alpha_bottom);

		String defaultColor = getIntent().getStringExtra("defaultColor");
		mViewAlphaBottom
				.setVisibility((mIsSupportAlpha) ? View.VISIBLE : View.GONE);
		mViewAlphaOverlay
				.setVisibility((mIsSupportAlpha) ? View.VISIBLE : View.GONE);
		mAlphaCursor
				.setVisibility((!mIsSupportAlpha) ? View.GONE : View.VISIBLE);

		// Fallback colour, kept when the intent's defaultColor cannot be parsed.
		int color = Color.parseColor("#e53770");
		try {
			color = Color.parseColor(defaultColor);
		} catch (IllegalArgumentException iae) {
			UIUtils.showToast(ColorSelectedActivity.this, "色值初始化失败");
			// The finally block still runs after this return, so a bad colour string shows the
			// toast but the picker still opens on the fallback.
			return;
		} finally {
			if (!mIsSupportAlpha) {
				// Forces full opacity, so mAlpha becomes 255 and the saved hex string always has
				// exactly six colour digits.
				color |= 0xFF000000;
			}
			Color.colorToHSV(color, mCurrentHSV);
			mAlpha = Color.alpha(color);

			mViewPlate.setHue(getColorHue());
			mViewOldColor.setBackgroundColor(color);
			mViewNewColor.setBackgroundColor(color);
			initOnTouchListener();
			// Cursor placement needs measured sizes, which are zero until the first layout pass.
			initGlobalLayoutListener();
		}
	}

	/**
	 * 保存颜色 onRightClick .
	 */
	@Override
	public void onRightClick() {
		super.onRightClick();
		final int color = getColor();
		// Because alpha is 0xFF the int is negative and formats to eight hex digits; dropping the
		// first two leaves RGB, for example 0xFFE53770 gives "ffe53770", then "e53770".
		final String colorStr = String.format("%04x", color).substring(2, 8);
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return ThemeService.getInstance().switchTheme("#" + colorStr);
			}

			@Override
			public void callback(int code, String url, BaseModel result,
					AjaxStatus status) {
				// Only on code 0 does it broadcast the skin, return the result and close. Otherwise
				// the screen stays open.
				if (code == 0) {
					UIUtils.showToast(ColorSelectedActivity.this, "保存成功");
					/*
					 * 主题色保存成功--消息传递设置主题色
					 */
					SkinColorEvent ske = new SkinColorEvent();
					ske.setSkin("自选颜色");
					ske.setSelectedColor("#" + colorStr);
					// EventBus subscribers receive the skin name and the "#"-prefixed colour
					// before this screen closes.
					EventBus.getDefault().post(ske);
					/*
					 * 颜色 -- 返回
					 */
					Intent intent = new Intent();
					// The returned extra holds the six hex digits without the leading "#".
					intent.putExtra("PICK_COLOR", colorStr);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void initGlobalLayoutListener() {
		final View v = ((ViewGroup) getWindow().getDecorView().findViewById(
				android.R.id.content)).getChildAt(0);
		ViewTreeObserver vto = v.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				// Runs once after the first layout, when measured sizes are real. The listener
				// then removes itself. removeOnGlobalLayoutListener needs API 16, hence the
				// TargetApi annotation.
				moveHueCursor();
				movePlateCursor();
				if (mIsSupportAlpha) {
					moveAlphaCursor();
					updateAlphaView();
				}
				v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	private void initOnTouchListener() {
		mViewHue.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isValid = false;
				final int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN
						|| action == MotionEvent.ACTION_MOVE
						|| action == MotionEvent.ACTION_UP) {
					isValid = true;

					float y = event.getY();
					// Touches that drag past the strip are clamped. The bottom edge is pulled just
					// inside so the hue stays above 0 rather than wrapping.
					if (y < 0.f) {
						y = 0.f;
					}
					if (y > mViewHue.getMeasuredHeight()) {
						y = mViewHue.getMeasuredHeight() - 0.001f;
					}
					// The top of the strip maps to 360 and the bottom to 0. For example, with a
					// height of 360 px, y = 90 gives hue 270.
					float hue = 360.f - 360.f / mViewHue.getMeasuredHeight() * y;
					// Keeps hue inside [0,360): a touch at y = 0 gives 360, which is the same
					// colour as 0.
					if (hue == 360.f) {
						hue = 0.f;
					}
					setColorHue(hue);
					mViewPlate.setHue(hue);
					moveHueCursor();
					mViewNewColor.setBackgroundColor(getColor());
					if (mListener != null) {
						mListener.onColorChange(getColor());
					}
					updateAlphaView();
				}
				return isValid;
			}
		});
		if (mIsSupportAlpha) {
			mViewAlphaBottom.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					boolean isValid = false;
					final int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN
							|| action == MotionEvent.ACTION_MOVE
							|| action == MotionEvent.ACTION_UP) {
						isValid = true;

						float y = event.getY();
						if (y < 0.f) {
							y = 0.f;
						}
						if (y > mViewHue.getMeasuredHeight()) {
							y = mViewHue.getMeasuredHeight() - 0.001f;
						}
						// Maps the touch linearly to an alpha value, with 255 at the top of the
						// strip.
						final int newAlpha = Math.round(255.f - 255.f
								/ mViewAlphaBottom.getMeasuredHeight() * y);
						setAlpha(newAlpha);
						moveAlphaCursor();
						final int color = getColor();
						// Replaces the top byte of the current colour with the new alpha; the
						// lower 24 bits keep RGB.
						final int col = (newAlpha << 24) | (0x00ffffff & color);
						mViewNewColor.setBackgroundColor(col);
						if (mListener != null) {
							mListener.onColorChange(getColor());
						}
					}
					return isValid;
				}
			});
		}
		mViewPlate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isValid = false;
				final int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN
						|| action == MotionEvent.ACTION_MOVE
						|| action == MotionEvent.ACTION_UP) {
					isValid = true;

					float x = event.getX();
					float y = event.getY();

					if (x < 0.f) {
						x = 0.f;
					}
					if (x > mViewPlate.getMeasuredWidth()) {
						x = mViewPlate.getMeasuredWidth();
					}
					if (y < 0.f) {
						y = 0.f;
					}
					if (y > mViewPlate.getMeasuredHeight()) {
						y = mViewPlate.getMeasuredHeight();
					}

					// Saturation grows left to right and value falls top to bottom. With a 200×200
					// plate, x = 50 and y = 150 give sat 0.25 and val 0.25.
					float sat = 1.f / mViewPlate.getMeasuredWidth() * x;
					float val = 1.f - 1.f / mViewPlate.getMeasuredHeight() * y;

					setColorSat(sat);
					setColorVal(val);

					movePlateCursor();
					mViewNewColor.setBackgroundColor(getColor());
					if (mListener != null) {
						mListener.onColorChange(getColor());
					}
				}
				return isValid;
			}
		});
	}

	private void moveHueCursor() {
		// Inverse of the touch mapping. Hue 0 would land at the bottom, so it is moved to y = 0 to
		// match the touch handler, where the top also yields hue 0.
		float y = mViewHue.getMeasuredHeight() - getColorHue()
				* mViewHue.getMeasuredHeight() / 360.f;
		if (y == mViewHue.getMeasuredHeight()) {
			y = 0.f;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHueCursor
				.getLayoutParams();
		// Margins are the strip's own left/top minus the container padding. The cursor is shifted
		// left by a third of its width and up by half its height so it centres on y; the width is
		// divided as an int before Math.floor.
		layoutParams.leftMargin = (int) (mViewHue.getLeft()
				- Math.floor(mHueCursor.getMeasuredWidth() / 3) - mViewContainer
				.getPaddingLeft());
		layoutParams.topMargin = (int) (mViewHue.getTop() + y
				- Math.floor(mHueCursor.getMeasuredHeight() / 2) - mViewContainer
				.getPaddingTop());
		mHueCursor.setLayoutParams(layoutParams);
	}

	private void moveAlphaCursor() {
		final float y = mViewAlphaBottom.getMeasuredHeight() - getAlpha()
				* mViewAlphaBottom.getMeasuredHeight() / 255.f;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAlphaCursor
				.getLayoutParams();
		layoutParams.leftMargin = (int) (mViewAlphaBottom.getLeft()
				- Math.floor(mAlphaCursor.getMeasuredWidth() / 3) - mViewContainer
				.getPaddingLeft());
		layoutParams.topMargin = (int) (mViewAlphaBottom.getTop() + y
				- Math.floor(mAlphaCursor.getMeasuredHeight() / 2) - mViewContainer
				.getPaddingTop());
		mAlphaCursor.setLayoutParams(layoutParams);
	}

	private void movePlateCursor() {
		// Inverse of the plate touch mapping, centring the cursor on the point by half its width
		// and height.
		final float x = getColorSat() * mViewPlate.getMeasuredWidth();
		final float y = (1.f - getColorVal()) * mViewPlate.getMeasuredHeight();

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPalteCursor
				.getLayoutParams();
		layoutParams.leftMargin = (int) (mViewPlate.getLeft() + x
				- Math.floor(mPalteCursor.getMeasuredWidth() / 2) - mViewContainer
				.getPaddingLeft());
		layoutParams.topMargin = (int) (mViewPlate.getTop() + y
				- Math.floor(mPalteCursor.getMeasuredHeight() / 2) - mViewContainer
				.getPaddingTop());
		mPalteCursor.setLayoutParams(layoutParams);
	}

	private void setColorHue(final float h) {
		mCurrentHSV[0] = h;
	}

	private float getColorHue() {
		return mCurrentHSV[0];
	}

	private void setColorSat(final float s) {
		mCurrentHSV[1] = s;
	}

	private float getColorSat() {
		return mCurrentHSV[1];
	}

	private void setColorVal(final float v) {
		mCurrentHSV[2] = v;
	}

	private float getColorVal() {
		return mCurrentHSV[2];
	}

	private int getColor() {
		final int color = Color.HSVToColor(mCurrentHSV);
		// HSVToColor returns an opaque colour; masking to 24 bits and OR-ing mAlpha into the top
		// byte applies the picked alpha.
		return (mAlpha << 24) | (0x00ffffff & color);
	}

	private void updateAlphaView() {
		// The overlay fades from the current opaque colour at the top to transparent at the
		// bottom.
		final GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.HSVToColor(mCurrentHSV), Color.TRANSPARENT });
		mViewAlphaOverlay.setBackgroundDrawable(gd);
	}

	private void setAlpha(int alpha) {
		mAlpha = alpha;
	}

	private int getAlpha() {
		return mAlpha;
	}

	/**
	 * Every callback here has an empty body.
	 */
	private OnColorPickerListener mOnColorPickerListener = new OnColorPickerListener() {

		@Override
		public void onColorConfirm(int color) {
		}

		@Override
		public void onColorChange(int color) {
		}

		@Override
		public void onColorCancel() {
		}
	};
}
