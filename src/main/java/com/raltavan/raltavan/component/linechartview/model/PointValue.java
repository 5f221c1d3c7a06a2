package com.raltavan.raltavan.component.linechartview.model;

/**
 * One point of a line chart: x is the point's index along the line, y its value.
 */
public class PointValue {

	private float y;

	public PointValue(float x, float y) {
		this.y = y;
	}

	public float getY() {
		return y;
	}
}
