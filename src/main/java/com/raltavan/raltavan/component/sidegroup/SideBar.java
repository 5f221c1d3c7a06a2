/*
 * Draws the letters in equal-height cells and maps a touch's y to the same cells, so touching a
 * drawn letter picks that letter. choose holds the highlighted index between touch and draw. Each
 * move into a new cell reports that letter once, and releasing or cancelling clears the highlight
 * and hides the hint.
 */
package com.raltavan.raltavan.component.sidegroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Column of index letters beside a grouped list. Touching or sliding over a letter shows it in the
 * hint text view and reports it, so the list can jump to that group.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/** The letters shown, top to bottom; the list sets them from its groups. */
	public String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (letters.length == 0) {
			return;
		}
		// Cells are sized for at least 27 letters, so a short list keeps the cell height of the
		// full alphabet and stays at the top; e.g. a height of 540 with 5 letters gives 20px
		// cells.
		float cell = getHeight() / (float) Math.max(letters.length, 27);
		paint.setTextSize(Math.min(cell * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? 0xFFE53770 : 0xFF666666);
			// The baseline sits 80% of the way down each cell.
			canvas.drawText(letters[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float cell = getHeight() / (float) Math.max(letters.length, 27);
		// Computed even on release; a touch above the first cell or below the last letter gives an
		// out-of-range index, which is ignored.
		int index = (int) (event.getY() / cell);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(INVISIBLE);
			}
		} else if (index != choose && index >= 0 && index < letters.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(letters[index]);
			}
			if (textView != null) {
				textView.setText(letters[index]);
				textView.setVisibility(VISIBLE);
			}
		}
		invalidate();
		// Always returns true so the view keeps receiving the move and up events of the gesture.
		return true;
	}
}
