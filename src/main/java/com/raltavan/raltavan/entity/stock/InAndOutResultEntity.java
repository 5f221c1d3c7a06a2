/*
 * Holds the in, out and apply codes returned by one request. getFromJson uses BaseModel to split
 * the response into head and body, JsonUtil maps the body onto this class, and the head is copied
 * onto the result only when it is non-null. Null input gives a null result.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

public class InAndOutResultEntity extends BaseModel {

    /**
     * inCode : ddf8609f23e24ad09c46e293ac3e02c4-89
     * outCode : b659458e59c3409fbd83db5ef54c7315-89
     * applyCode : fcb90fef15324d0d940d478e245b10d4
     */

    private String applyCode;
    private String outCode;
    private String inCode;

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public String getOutCode() {
        return outCode;
    }

    public void setOutCode(String outCode) {
        this.outCode = outCode;
    }

    public String getInCode() {
        return inCode;
    }

    public void setInCode(String inCode) {
        this.inCode = inCode;
    }

    public static InAndOutResultEntity getFromJson(String json) {
        InAndOutResultEntity model = null;
        if (!Strings.isNull(json)) {
            Head head = BaseModel.getHead(json);
            String body = BaseModel.getBody(json);
            model = InAndOutResultEntity.getFromJSONObject(body);
            // A null head leaves the head field of the mapped object unchanged. The result itself
            // must be non-null, because it is dereferenced here.
            if (head != null)
                model.head = head;
        }
        return model;
    }

    public static InAndOutResultEntity getFromJSONObject(String json) {
        return JsonUtil.fromJson(json, InAndOutResultEntity.class);
    }
}
