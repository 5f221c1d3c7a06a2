package com.raltavan.raltavan.event;

/**
 * 红点事件。"GZ00" carries the number of reminders for the work tab's badge; an event made from
 * an object (e.g. "REFRESH" after a pull to refresh) asks the to-do lists to redraw their points.
 */
public class RedPointEvent {
	private String code;
	private Integer number;
	private Object object;

	public RedPointEvent(String code, Integer number) {
		this.code = code;
		this.number = number;
	}

	public RedPointEvent(Object object) {
		this.object = object;
	}

	public String getCode() {
		return code;
	}

	public Integer getNumber() {
		return number;
	}

	public Object getObject() {
		return object;
	}
}
