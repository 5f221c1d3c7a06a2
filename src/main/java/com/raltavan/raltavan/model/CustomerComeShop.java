/*
 * Wraps a response whose body holds three string totals, xinke, rentou and renci, plus a list of
 * ListBean rows that carry the same three values along with a code and a name. getFromJson uses
 * BaseModel to split the raw text into head and body, maps the body onto this class with JsonUtil,
 * and then attaches the head.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

public class CustomerComeShop extends BaseModel {

    private String xinke;

    private String rentou;

    private String renci;

    private List<ListBean> list;



    public String getXinke() {
        return xinke;
    }

    public void setXinke(String xinke) {
        this.xinke = xinke;
    }

    public String getRentou() {
        return rentou;
    }

    public void setRentou(String rentou) {
        this.rentou = rentou;
    }

    public String getRenci() {
        return renci;
    }

    public void setRenci(String renci) {
        this.renci = renci;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }



    /**
     * Returns null only when Strings.isNull flags the input. Otherwise the head is read from the
     * same raw text before the body is mapped, and it is attached only when getHead returned a
     * non-null value.
     */
    public static CustomerComeShop getFromJson(String data) {
        if (!Strings.isNull(data)) {
            Head head = getHead(data);
            String body = getBody(data);
            CustomerComeShop model = getFromJSONObject(body);
            if (head != null) {
                model.setHead(head);
            }
            return model;
        } else {
            return null;
        }
    }

    /**
     * Despite its name, this takes body text rather than a JSONObject. All field mapping is done
     * by JsonUtil.fromJson, and no head is set on this path.
     */
    public static CustomerComeShop getFromJSONObject(String data) {
        return JsonUtil.fromJson(data, CustomerComeShop.class);
    }

    /**
     * Declared static, so rows are created without any enclosing CustomerComeShop instance.
     */
    public static class ListBean
    {
        private String xinke;
        private String code;
        private String rentou;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String renci;

        public String getXinke() {
            return xinke;
        }

        public void setXinke(String xinke) {
            this.xinke = xinke;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getRentou() {
            return rentou;
        }

        public void setRentou(String rentou) {
            this.rentou = rentou;
        }

        public String getRenci() {
            return renci;
        }

        public void setRenci(String renci) {
            this.renci = renci;
        }
    }
}
