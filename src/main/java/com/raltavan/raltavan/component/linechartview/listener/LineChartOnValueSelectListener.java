package com.raltavan.raltavan.component.linechartview.listener;

import com.raltavan.raltavan.component.linechartview.model.PointValue;

/**
 * Told when the user touches a point of a line chart, or touches away from every point.
 */
public interface LineChartOnValueSelectListener {
	void onValueSelected(int lineIndex, int pointIndex, PointValue value);

	void onValueDeselected();
}
