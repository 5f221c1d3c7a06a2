/*
 * Shows a full-width toast from a custom layout near the top of the screen and can play a short
 * sound while it shows. Both the toast and the MediaPlayer are static, so every caller configures
 * and shows the same object. Each makeText call inflates a fresh view and resets text, duration,
 * gravity and the sound flag before returning that object for show().
 */
package com.raltavan.raltavan.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raltavan.raltavan.ui.UIUtils;
import com.merchant.raltavan.R;

/**
 * One SoundToast instance is reused by every makeText call; the sound flag follows each call.
 */
public class SoundToast extends Toast {

	private static MediaPlayer mPlayer;
	private static SoundToast result;
	private View mNextView;
	private boolean isSound;

	private SoundToast(Context context,boolean is) {

		super(context);
		this.isSound = is;

		if (is) {

			// The player is created only with the first sounding instance and is rewound when its
			// playback completes.
			mPlayer = MediaPlayer.create(context, R.raw.refreshsound);
			if (mPlayer != null) mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.seekTo(0);
				}
			});
		}
	}

	public void show() {
		super.show();
		if (isSound && mPlayer != null)
		try {
			// Starting the player in a state that cannot play throws IllegalStateException, which
			// is swallowed so the toast still shows.
			mPlayer.start();
		} catch (IllegalStateException e) {
			// ignore
		}
	}

	public void setText(Context context,CharSequence s) {
		if (mNextView == null) {
			UIUtils.showDebugToast("mNextView 为空");
		}
		// mNextView is the message TextView itself, and View.findViewById also matches the view it
		// is called on, so this finds it.
		TextView tv = (TextView) mNextView
				.findViewById(R.id.toast_message);
		tv.setText(s);
	}

	public static SoundToast makeText(Context context, CharSequence text,boolean isSound) {

		// A new instance is made only when none exists, or when sound is wanted but no player was
		// created yet.
		if (result == null || (isSound && mPlayer == null)) {
			result = new SoundToast(context, isSound);
		}
		result.isSound = isSound;

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		View v = inflate.inflate(R.layout.toast, null);
		// The minimum width is the screen width in pixels, so the toast spans the display.
		v.setMinimumWidth(dm.widthPixels);
		TextView tv = (TextView) v.findViewById(R.id.toast_message);

		tv.setText(text);
		result.mNextView = tv;
		result.setView(v);
		result.setDuration(Toast.LENGTH_SHORT);
		result.setGravity(Gravity.TOP, 0, Local.dip2px(50));

		return result;
	}

	public static SoundToast makeText(Context context, CharSequence text,boolean isSound,int height) {

		if (result == null || (isSound && mPlayer == null)) {
			result = new SoundToast(context, isSound);
		}
		result.isSound = isSound;

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		View v = inflate.inflate(R.layout.toast, null);
		v.setMinimumWidth(dm.widthPixels);
		TextView tv = (TextView) v.findViewById(R.id.toast_message);

		tv.setText(text);
		result.mNextView = tv;
		result.setView(v);
		result.setDuration(Toast.LENGTH_SHORT);
		// Same as the other overload, except the top offset is height passed through Local.dip2px
		// instead of the fixed 50.
		result.setGravity(Gravity.TOP, 0, Local.dip2px(height));

		return result;
	}

}
