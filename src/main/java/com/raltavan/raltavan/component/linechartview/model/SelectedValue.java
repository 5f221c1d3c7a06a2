package com.raltavan.raltavan.component.linechartview.model;

/**
 * Which point of which line is selected; value may be null when only the indexes are known.
 */
public class SelectedValue {

	private int lineIndex;
	private int pointIndex;
	private PointValue value;

	public SelectedValue(int lineIndex, int pointIndex, PointValue value) {
		this.lineIndex = lineIndex;
		this.pointIndex = pointIndex;
		this.value = value;
	}

	public int getPointIndex() {
		return pointIndex;
	}

}
