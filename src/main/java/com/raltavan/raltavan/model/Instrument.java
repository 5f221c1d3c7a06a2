/*
 * Models an instrument and parses it from response strings in three shapes. getFromJson turns a
 * body array into a list of instruments, using getFromJSONObject for each element. getCountJson
 * reads only a "count" key from a body object, and getBondedJson reads only an "isBonded" key.
 * Each attaches the head taken from the same response string.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：仪器
 */

public class Instrument extends BaseModel {
    public static final String SELECTED_PRODUCT = "SELECTED_PRODUCT";
    public static final String SELECTED_PRODUCT_W = "SELECTED_PRODUCT_W";


    private String cover;
    private String instrumentName;
    private int instrumentNum;  // 总数
    private String createBy;
    private String belongToPartyCode;
    private String createPartyType;
    private String belongToPartyType;
    private String cardsCode;
    private String instrumentId;  // 仪器编题
    private int isBonded;//是否绑定  0: 未绑定，1：绑定
    private String code;
    /**
     * Filled only by getCountJson. getFromJSONObject does not read it.
     */
    private int count;// 查询仪器个数
    /**
     * None of the parsers in this class fill instrumentCode. It is set only through its setter.
     */
    private String instrumentCode;//仪器码

    /**
     * None of the parsers in this class fill inUseInt. It is set only through its setter.
     */
    private int inUseInt;//在用个数

    public int getInUseInt() {
        return inUseInt;
    }

    public void setInUseInt(int inUseInt) {
        this.inUseInt = inUseInt;
    }

    public String getInstrumentCode() {
        return instrumentCode;
    }

    public void setInstrumentCode(String instrumentCode) {
        this.instrumentCode = instrumentCode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCardsCode() {
        return cardsCode;
    }

    public void setCardsCode(String cardsCode) {
        this.cardsCode = cardsCode;
    }

    public String getInstrumentId() {
        return instrumentId;
    }

    public void setInstrumentId(String instrumentId) {
        this.instrumentId = instrumentId;
    }

    public int getIsBonded() {
        return isBonded;
    }

    public void setIsBonded(int isBonded) {
        this.isBonded = isBonded;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public void setInstrumentName(String instrumentName) {
        this.instrumentName = instrumentName;
    }

    public int getInstrumentNum() {
        return instrumentNum;
    }

    public void setInstrumentNum(int instrumentNum) {
        this.instrumentNum = instrumentNum;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getBelongToPartyCode() {
        return belongToPartyCode;
    }

    public void setBelongToPartyCode(String belongToPartyCode) {
        this.belongToPartyCode = belongToPartyCode;
    }

    public String getCreatePartyType() {
        return createPartyType;
    }

    public void setCreatePartyType(String createPartyType) {
        this.createPartyType = createPartyType;
    }

    public String getBelongToPartyType() {
        return belongToPartyType;
    }

    public void setBelongToPartyType(String belongToPartyType) {
        this.belongToPartyType = belongToPartyType;
    }

    /**
     * Returns null only for empty data. Otherwise it always returns a model with the head, even
     * when the body fails to parse.
     */
    public static BaseListModel<Instrument> getFromJson(String data) {
        BaseListModel<Instrument> instrumentBaseListModel = null;
        if (!Strings.isNull(data)) {
            Head head = getHead(data);
            String body = getBody(data);
            // 把解析的数据存入 List 中
            List<Instrument> instrumentListEntity = new ArrayList<>();
            try {
                // 解析 body
                JSONArray jsonArray = new JSONArray(body);
                JSONObject jsonObject;
                Instrument instrument;
                // 解析每一条消息记录
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    // 获得仪器的基本信息
                    instrument = Instrument.getFromJSONObject(jsonObject);
                    // Elements are added one by one, so a JSONException partway through keeps the
                    // earlier ones. For example, a bad element at index 2 leaves a list of two
                    // instruments.
                    instrumentListEntity.add(instrument);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            instrumentBaseListModel = new BaseListModel<>();
            instrumentBaseListModel.setHead(head);
            instrumentBaseListModel.setLists(instrumentListEntity);
        }
        return instrumentBaseListModel;
    }


    /**
     * Reads eleven keys. count, instrumentCode and inUseInt are left at their defaults.
     */
    public static Instrument getFromJSONObject(JSONObject jsonObject) {
        Instrument instrument = new Instrument();
        instrument.setCover(Strings.getString(jsonObject, "cover"));
        instrument.setInstrumentName(Strings.getString(jsonObject, "instrumentName"));
        instrument.setInstrumentNum(Strings.getInt(jsonObject, "instrumentNum"));
        instrument.setCreateBy(Strings.getString(jsonObject, "createBy"));
        instrument.setBelongToPartyCode(Strings.getString(jsonObject, "belongToPartyCode"));
        instrument.setCreatePartyType(Strings.getString(jsonObject, "createPartyType"));
        instrument.setBelongToPartyType(Strings.getString(jsonObject, "belongToPartyType"));
        instrument.setCardsCode(Strings.getString(jsonObject, "cardsCode"));
        instrument.setInstrumentId(Strings.getString(jsonObject, "instrumentId"));
        instrument.setIsBonded(Strings.getInt(jsonObject, "isBonded"));
        instrument.setCode(Strings.getString(jsonObject, "code"));
        return instrument;
    }

    /**
     * Returns null for empty data and also when the body is not a JSON object. In the second case
     * the head is dropped, unlike getFromJson, which keeps the head on failure.
     */
    public static Instrument getCountJson(String data) {
        Instrument instrument = null;
        Head head;
        JSONObject jsonObject;
        if (!Strings.isNull(data)) {
            head = getHead(data);
            String body = getBody(data);
            instrument = new Instrument();

            int count;
            try {
                jsonObject = new JSONObject(body);
                count = Strings.getInt(jsonObject, "count");
                instrument.setCount(count);
                instrument.setHead(head);
            } catch (JSONException e) {
                return null;
            }
        }
        return instrument;
    }

    /**
     * Follows the same pattern as getCountJson for the isBonded flag. A body that fails to parse
     * yields null instead of an instrument with a default flag of 0.
     */
    public static Instrument getBondedJson(String data) {
        Instrument instrument = null;
        JSONObject jsonObject;
        int isBonded;
        Head head;
        if (!Strings.isNull(data)) {
            head = getHead(data);
            String body = getBody(data);
            instrument = new Instrument();
            try {
                jsonObject = new JSONObject(body);
                isBonded = Strings.getInt(jsonObject, "isBonded");
                instrument.setIsBonded(isBonded);
                instrument.setHead(head);
            } catch (JSONException e) {
                return null;
            }
        }

        return instrument;
    }
}
