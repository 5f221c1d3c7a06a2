/*
 * Abstract serializable base for entities that fill themselves from a JSONObject through
 * initWithJson.
 */
package com.raltavan.raltavan.model;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseEntity implements Serializable {

    private static final long serialVersionUID = 5478269796773170329L;

    public abstract void initWithJson(JSONObject jsonObject);


}
