/*
 * Wraps one integer result from a server response. getFromJson splits off the head, JsonUtil maps
 * the body onto the result field, and the head is attached when it is non-null.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

public class GenOpenStatus extends BaseModel {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static GenOpenStatus getFromJson(String jsonStr) {
        GenOpenStatus result = null;
        if (!Strings.isNull(jsonStr)) {
            Head head = getHead(jsonStr);
            jsonStr = getBody(jsonStr);
            result = new GenOpenStatus();
            result = getFromJSONObject(jsonStr);
            if (head != null)
                result.setHead(head);
        }
        return result;
    }

    /**
     * JsonUtil.fromJson maps the body by field name, so the JSON must carry the value under the
     * key "result".
     */
    public static GenOpenStatus getFromJSONObject(String json) {
        GenOpenStatus result = JsonUtil.fromJson(json, GenOpenStatus.class);
        return result;
    }
}
