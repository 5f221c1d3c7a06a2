/*
 * Builds payment requests on behalf of the logged-in clerk. insertUp posts a fund order made of
 * fixed type and account codes, the chosen payment method and an XML-packed purchase detail, then
 * parses the reply into a Pay. getAppPayArguments asks the server for app payment arguments for an
 * existing order and returns the reply text unparsed.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Pay;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.HashMap;

public class PayService extends BaseDao<String> {
    private static PayService instance = new PayService();

    public static PayService getInstance() {
        return instance;
    }

    /**
     * paymentType fills both payerAccountType and payMethod. The clerk code for the owning and
     * paying party is read twice from Local.getUser(), so a logged-in user is required.
     */
    public Pay insertUp(BigDecimal money, String paymentType, int yearCount, int count) {
        HashMap<String, Object> params = new HashMap<>();
        String url = "/fundOrder/add";
        params.put("amount", money);
        params.put("currencyCode", "RMB");

        params.put("fundOrderType", "SJJLB");
        params.put("payeeAccountCode", "MYB001");
        params.put("receiveAccountCode","MYB002");
        params.put("payerAccountType",paymentType);
        params.put("payMethod", paymentType);
        params.put("businessSubject", "BS2002");
        params.put("belongToPartyType", "CLERK");
        params.put("payerPartyType", "CLERK");
        params.put("belongToPartyCode", Local.getUser().getClerkCode());
        params.put("payerPartyCode",Local.getUser().getClerkCode());
        // The year and count values are nested in this map, turned into an XML string with root
        // "xml" by Strings.mapToXmlString, and sent under additional4.
        HashMap<String, Object> paramItem = new HashMap<>();

        paramItem.put("buyType", "PAY00001");
        paramItem.put("year", yearCount);
        paramItem.put("count", count);

        params.put("additional4", Strings.mapToXmlString(paramItem, "xml"));
        String result = doPost(url, params);

        return Pay.getFromJSONObject(result);
    }

    public String getAppPayArguments(String orderCode,BigDecimal amount,String notifyUrl){
        HashMap<String, Object> params = new HashMap<>();
        String url = "/newapi/mall/appPayArguments/get.jhtml";
        params.put("orderCode",orderCode);
        // String.valueOf turns a null amount into the text "null" rather than throwing.
        params.put("amount", String.valueOf(amount));
        params.put("notifyUrl", notifyUrl);
        String result = doPost(url, params);
        return result;
    }


}
