package com.raltavan.raltavan.model;

import java.util.List;
import java.util.Map;

/**
 * A reply that carries a list (or a map of grouped lists) of models.
 */
public class BaseListModel<T> extends BaseModel {
	private static final long serialVersionUID = 1L;

	private List<T> lists;
	private Map<String, List<T>> map;
	private Map<String, String> mapData;

	public List<T> getLists() {
		return lists;
	}

	public void setLists(List<T> lists) {
		this.lists = lists;
	}

	public Map<String, List<T>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<T>> map) {
		this.map = map;
	}

	public void setMapData(Map<String, String> mapData) {
		this.mapData = mapData;
	}
}
