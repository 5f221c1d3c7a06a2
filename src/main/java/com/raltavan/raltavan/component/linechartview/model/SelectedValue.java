package com.raltavan.raltavan.component.linechartview.model;

/**
 * Which point of which line is selected; value may be null when only the indexes are known.
 */
public class SelectedValue {

	private int pointIndex;

	public SelectedValue(int lineIndex, int pointIndex, PointValue value) {
		this.pointIndex = pointIndex;
	}

	public int getPointIndex() {
		return pointIndex;
	}

}
