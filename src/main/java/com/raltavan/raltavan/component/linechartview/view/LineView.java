/*
 * Draws one line with its largest value at the top margin and zero on a grey baseline, a dot per
 * point, day or month labels under the baseline, and the selected point's value above it. initData
 * and setTypeDate fill the point list and the label and format types. Drawing and touch both get x
 * positions from xOf, so a touch is matched against the same x a dot was drawn at. The selected
 * index is shared by onDraw, selectValueNoCallback and onTouchEvent, and only a touch release
 * calls the listener.
 */
package com.raltavan.raltavan.component.linechartview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.raltavan.raltavan.component.linechartview.listener.LineChartOnValueSelectListener;
import com.raltavan.raltavan.component.linechartview.model.PointValue;
import com.raltavan.raltavan.component.linechartview.model.SelectedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-line chart of one value per month or per day. The selected point is drawn large with its
 * value above it; touching the chart selects the nearest point and tells the listener.
 */
public class LineView extends View {

	/** setTypeDate line types: one point per month, or one per day. */
	private static final int LINE_MONTH = 0;
	/** setTypeDate value type for counts; any other type shows money with two decimals. */
	private static final int VALUE_COUNT = 4;

	/**
	 * Rebuilt by initData; a point's position in this list is its position along the line.
	 */
	private final List<PointValue> points = new ArrayList<PointValue>();
	/**
	 * Index of the selected point, or -1 for none; every setter checks it against the list size,
	 * so onDraw can index points with it directly.
	 */
	private int selected = -1;
	private int lineType = LINE_MONTH;
	private int valueType;
	private LineChartOnValueSelectListener listener;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public LineView(Context context) {
		this(context, null);
	}

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke width is in density-independent pixels; text size uses scaledDensity so it
		// follows the user's font scale.
		float d = getResources().getDisplayMetrics().density;
		linePaint.setStrokeWidth(2 * d);
		textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * lineType 0 labels the points by month ("1月"), 1 by day ("1日"); valueType 4 shows whole
	 * counts, other types money.
	 */
	public void setTypeDate(int lineType, int valueType) {
		this.lineType = lineType;
		this.valueType = valueType;
		invalidate();
	}

	/**
	 * One point per value, in order; pointIndex is selected (none when out of range).
	 */
	public void initData(List<Float> values, int pointIndex) {
		// Null entries become 0 so every slot keeps its point, e.g. [3, null, 5] gives y values 3,
		// 0 and 5.
		points.clear();
		for (int i = 0; i < values.size(); i++) {
			Float v = values.get(i);
			points.add(new PointValue(i, v == null ? 0 : v));
		}
		// Checked after the list is rebuilt, so an index that was valid for the old data but lies
		// past the new size clears the selection.
		selected = pointIndex >= 0 && pointIndex < points.size() ? pointIndex : -1;
		invalidate();
	}

	public void setOnValueTouchListener(LineChartOnValueSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Same range check as initData, but the listener is not called.
	 */
	public void selectValueNoCallback(SelectedValue value) {
		int index = value.getPointIndex();
		selected = index >= 0 && index < points.size() ? index : -1;
		invalidate();
	}

	private String format(float value) {
		// Counts are rounded, e.g. 2.6 shows "3"; money keeps two decimals, "2.60". String.format
		// uses the default locale.
		return valueType == VALUE_COUNT ? String.valueOf(Math.round(value)) : String.format("%.2f", value);
	}

	private float margin() {
		return 24 * getResources().getDisplayMetrics().density;
	}

	/**
	 * Points are spread evenly between the left and right margins, and a single point sits in the
	 * middle; e.g. width 300, margin 24 and 3 points give x 24, 150 and 276.
	 */
	private float xOf(int index) {
		float m = margin();
		return points.size() <= 1 ? getWidth() / 2f : m + index * (getWidth() - 2 * m) / (points.size() - 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the full offered width; for height it asks for 180dp, limited by the parent's
		// spec.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize((int) (180 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float d = getResources().getDisplayMetrics().density;
		float top = margin();
		float bottom = getHeight() - margin();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
		if (points.isEmpty()) {
			return;
		}
		// max starts at 0 so negative values never raise it, and becomes 1 when nothing is above
		// 0, which avoids dividing by zero. Each y is bottom - value / max * (bottom - top).
		float max = 0;
		for (PointValue p : points) {
			max = Math.max(max, p.getY());
		}
		if (max <= 0) {
			max = 1;
		}
		path.reset();
		for (int i = 0; i < points.size(); i++) {
			float y = bottom - points.get(i).getY() / max * (bottom - top);
			if (i == 0) {
				path.moveTo(xOf(i), y);
			} else {
				path.lineTo(xOf(i), y);
			}
		}
		linePaint.setColor(0xFFE53770);
		canvas.drawPath(path, linePaint);
		// Labels under the axis: all of them for months, every fifth day otherwise.
		int step = points.size() > 12 ? 5 : 1;
		textPaint.setColor(0xFF999999);
		for (int i = 0; i < points.size(); i++) {
			float y = bottom - points.get(i).getY() / max * (bottom - top);
			linePaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(xOf(i), y, (i == selected ? 5 : 3) * d, linePaint);
			// The selected point is labelled even off the step; with 31 days the labels are 1, 6,
			// 11 … 31, plus the selected one.
			if (i % step == 0 || i == selected) {
				canvas.drawText((i + 1) + (lineType == LINE_MONTH ? "月" : "日"), xOf(i), bottom + 16 * d, textPaint);
			}
		}
		if (selected >= 0) {
			float y = bottom - points.get(selected).getY() / max * (bottom - top);
			textPaint.setColor(0xFF333333);
			canvas.drawText(format(points.get(selected).getY()), xOf(selected), y - 10 * d, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for ACTION_DOWN is what makes the view receive the ACTION_UP of the same
		// gesture; selection only happens on release.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP || points.isEmpty()) {
			return super.onTouchEvent(event);
		}
		// Linear scan for the point whose x is closest to the touch; on a tie the lower index
		// wins.
		int nearest = 0;
		for (int i = 1; i < points.size(); i++) {
			if (Math.abs(xOf(i) - event.getX()) < Math.abs(xOf(nearest) - event.getX())) {
				nearest = i;
			}
		}
		// A touch is accepted within half the gap between neighbours, but never less than the
		// margin. With density 1, width 300 and 31 points the gap is 8.4 and half is 4.2, so the
		// margin of 24 applies; farther away deselects.
		float half = points.size() <= 1 ? margin() : (xOf(1) - xOf(0)) / 2;
		if (Math.abs(xOf(nearest) - event.getX()) > Math.max(half, margin())) {
			selected = -1;
			invalidate();
			if (listener != null) {
				listener.onValueDeselected();
			}
			return true;
		}
		selected = nearest;
		invalidate();
		if (listener != null) {
			// lineIndex is always 0 because the view holds a single line.
			listener.onValueSelected(0, nearest, points.get(nearest));
		}
		return true;
	}
}
