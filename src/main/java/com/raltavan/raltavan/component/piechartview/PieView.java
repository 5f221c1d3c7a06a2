/*
 * Sums the slice values, counting negatives as 0, and draws a grey full ring. Over it, one
 * coloured arc per slice starts at 12 o'clock and runs clockwise in proportion to its share. The
 * type label and the total go in the ring's centre, and each slice gets a legend row on the right
 * with its colour square. setData replaces the list and requests layout because the measured
 * height grows with the number of legend rows.
 */
package com.raltavan.raltavan.component.piechartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.raltavan.raltavan.entity.Pie;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring chart of the slices' shares, with the chart's name and total in the middle and a legend of
 * title, amount and percentage on the right.
 */
public class PieView extends View {

	/** setData types: the pending-income pie and the real-income pie. */
	public static final int ACCOUNT_MONEY = 1;
	public static final int MONEY = 2;

	public interface OnPieClickListener {
		void onPieClick(int position);
	}

	/**
	 * Slice colours by position, repeating from the ninth slice.
	 */
	private static final int[] COLORS = {0xFFE53770, 0xFF4A90E2, 0xFFF5A623, 0xFF7ED321, 0xFF9013FE,
			0xFF50E3C2, 0xFFB8E986, 0xFFD0021B};

	private List<Pie> pies = new ArrayList<Pie>();
	private int type = MONEY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieView(Context context) {
		super(context);
	}

	public PieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<Pie> pies, int type) {
		this.pies = pies == null ? new ArrayList<Pie>() : pies;
		this.type = type;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Each legend row takes 22dp, plus 16dp of padding, and the view is at least 160dp high;
		// e.g. 10 slices ask for 236dp.
		int legend = (int) (pies.size() * 22 * d + 16 * d);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(Math.max((int) (160 * d), legend), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float d = getResources().getDisplayMetrics().density;
		// The ring's box is a square fitted to the height and the left half of the width, less
		// 16dp. The stroke is a fifth of that side, and the oval is inset by half the stroke so
		// the thick arc stays inside the box.
		float size = Math.min(getHeight(), getWidth() / 2f) - 16 * d;
		float ring = size / 5;
		oval.set(8 * d + ring / 2, 8 * d + ring / 2, 8 * d + size - ring / 2, 8 * d + size - ring / 2);
		// Negative values count as 0 in the total and in each sweep, so they draw no arc and show
		// 0%, while the legend still prints the raw value.
		float total = 0;
		for (Pie pie : pies) {
			total += Math.max(0, pie.getValue());
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ring);
		paint.setColor(0xFFEEEEEE);
		canvas.drawArc(oval, 0, 360, false, paint);
		float angle = -90;
		// Skipped when the total is 0, which avoids dividing by zero and leaves only the grey
		// ring.
		for (int i = 0; i < pies.size() && total > 0; i++) {
			float sweep = Math.max(0, pies.get(i).getValue()) / total * 360;
			paint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(oval, angle, sweep, false, paint);
			angle += sweep;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setColor(0xFF999999);
		canvas.drawText(type == ACCOUNT_MONEY ? "待收入" : "实收入", oval.centerX(), oval.centerY() - 4 * d, paint);
		paint.setColor(0xFF333333);
		canvas.drawText(String.format("%.2f", total), oval.centerX(), oval.centerY() + 14 * d, paint);
		paint.setTextAlign(Paint.Align.LEFT);
		// The legend column starts 24dp to the right of the ring's box.
		float x = size + 24 * d;
		for (int i = 0; i < pies.size(); i++) {
			Pie pie = pies.get(i);
			float y = 8 * d + (i + 1) * 22 * d;
			paint.setColor(COLORS[i % COLORS.length]);
			canvas.drawRect(x, y - 10 * d, x + 10 * d, y, paint);
			paint.setColor(0xFF666666);
			float percent = total > 0 ? Math.max(0, pie.getValue()) / total * 100 : 0;
			canvas.drawText(pie.getTitle() + "  " + String.format("%.2f", pie.getValue())
					+ String.format("  %.1f%%", percent), x + 16 * d, y, paint);
		}
	}
}
