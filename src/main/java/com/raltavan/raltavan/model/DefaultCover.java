package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a response whose body is a JSON object of string arrays into a BaseListModel carrying the
 * response head and a map from each key to its strings, so {"a":["x","y"]} becomes a=[x, y]; keys
 * land in a HashMap, so their JSON order is not kept.
 */
public class DefaultCover extends BaseModel{
	
	private HashMap<String, List<String>> body;


	public  static  BaseListModel<String> getBaseListModelFromJson(String json){
		BaseListModel<String> model = null;
		// When Strings.isNull accepts the input, nothing is parsed and null is returned.
		if (!Strings.isNull(json)){
			String  body = BaseModel.getBody(json);
			Head head = BaseModel.getHead(json);
			HashMap<String, List<String>> map = new HashMap<String, List<String>>();
			try {
				JSONObject jsonObject = new JSONObject(body);
				Iterator <String> iterator = jsonObject.keys();
				while (iterator.hasNext()){
					String key = iterator.next();
					// This cast and the String cast below throw ClassCastException, not
					// JSONException, when a value is not an array or an element is not a string,
					// so such input is not turned into null by the catch and reaches the caller.
					JSONArray jsonArray = (JSONArray) jsonObject.get(key);
					List<String> strings = new ArrayList<String>();
					for (int i=0;i<jsonArray.length();i++){
						String str = (String) jsonArray.get(i);
						strings.add(str);
					}
					map.put(key,strings);
				}
				model = new BaseListModel<String>();
				model.setHead(head);
				model.setMap(map);
			}catch (JSONException e) {
				model = null;
			}
		}
		return  model;
	}

}
