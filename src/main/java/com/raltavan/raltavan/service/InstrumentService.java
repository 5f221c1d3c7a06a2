/*
 * Manages a shop's instruments and their links to course cards: adding, updating or soft-deleting
 * instruments, listing and counting them per shop, and listing shops or instruments for a cards
 * code. Each method builds a parameter map and sends it through the inherited doPost, except
 * findAllList, which uses doGet; replies go to the static parsers of Instrument or Shop. Add,
 * update, list and count requests scope themselves to a SHOP party whose code the caller supplies,
 * while the creator fields come from the logged-in user in Local.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Instrument;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;
import java.util.Map;

public class InstrumentService  extends BaseDao {

    private static final InstrumentService INSTANCE = new InstrumentService();

    public final static InstrumentService getInstance() {
        return INSTANCE;
    }

    public BaseModel addInstrument(String cover,String instrumentName,int instrumentNum,String shopCode) {
        String url = "/company/instrument/add";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cover",cover);
        params.put("instrumentName",instrumentName);
        params.put("instrumentNum",instrumentNum);
        // The creator's party type and code come from Local, so they record the logged-in user and
        // not the shop.
        params.put("createPartyType",Local.getUser().getUserType());
        params.put("createBy",Local.getUser().getClerkCode());
        params.put("belongToPartyType","SHOP");
        params.put("belongToPartyCode",shopCode);
        String json = doPost(url,params);
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * update resends the full set of add fields plus the code, so any field passed as null is sent
     * as a null value instead of being left out.
     */
    public BaseModel updateInstrument(String cover,String instrumentName,int instrumentNum,String shopCode,String code, boolean isDeleted){
        String url = "/company/instrument/update";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cover",cover);
        params.put("instrumentName",instrumentName);
        params.put("instrumentNum",instrumentNum);
        params.put("createPartyType",Local.getUser().getUserType());
        params.put("createBy",Local.getUser().getClerkCode());
        params.put("belongToPartyType","SHOP");
        params.put("belongToPartyCode",shopCode);
        params.put("code",code);
        // Deleting is done through update with status DELETED; a call with isDeleted false sets
        // the status to NORMAL.
        if(isDeleted){
            params.put("status","DELETED");
        }else {
            params.put("status","NORMAL");
        }
        String json = doPost(url,params);
        return BaseModel.getFormBaseModel(json);
    }

    public BaseListModel<Instrument> getInstrumentList(String shopCode){
        String url = "/company/instrument/listbypartycode";
        Map<String, Object> params = new HashMap<>();
        params.put("belongToPartyCode", shopCode);
        params.put("belongToPartyType", "SHOP");
        String result = doPost(url, params);
        return Instrument.getFromJson(result);
    }

    public Instrument getCount(String shopCode){
        String url = "/company/instrument/findInstCount";
        Map<String, Object> params = new HashMap<>();
        params.put("belongToPartyCode", shopCode);
        params.put("belongToPartyType", "SHOP");
        String result = doPost(url, params);
        // Uses the same party filter as getInstrumentList, but the reply is parsed with
        // getCountJson into a single Instrument.
        return Instrument.getCountJson(result);
    }

    public BaseListModel<Shop> findAllList(String cardsCode){
        String url = "/company/shop/list";
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("status", "NORMAL");
        params.put("cardsCode", cardsCode);
        // This is the only GET request here; it filters to NORMAL shops of the user's company and
        // passes cardsCode along.
        String result = doGet(url, params);
        return Shop.getListFromJson(result);
    }

    public BaseListModel<Instrument> getInstrumentIsSelectList(String shopCode,String cardsCode){
        String url = "/company/instrument/list";
        Map<String, Object> params = new HashMap<>();
        params.put("belongToPartyCode", shopCode);
        params.put("cardsCode", cardsCode);
        params.put("belongToPartyType", "SHOP");
        String result = doPost(url, params);
        return Instrument.getFromJson(result);
    }

    /**
     * Only the cards code is sent, with no shop or party filter.
     */
    public BaseListModel<Instrument> instisbonded(String cardsCode){
        String url = "/cardBrand/courseCard/instisbonded";
        Map<String, Object> params = new HashMap<>();
        params.put("cardsCode", cardsCode);
        String result = doPost(url, params);
        return Instrument.getFromJson(result);
    }
}
