/*
 * Reads and updates a company's work-function configuration: the default list, the full list for a
 * clerk, and an update that posts a function string. Replies are parsed with Gson or BaseModel.
 * getAllFunctionList splits the response into head and body before it builds its model.
 */
package com.raltavan.raltavan.service;

import com.google.gson.Gson;
import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.FunctionAll;
import com.raltavan.raltavan.model.FunctionDefault;

import java.util.HashMap;

public class FunctionService extends BaseDao {

    /**
     * Created lazily on the first getInstance call and kept afterwards; the private constructor
     * leaves getInstance as the only way to obtain it.
     */
    private static FunctionService functionService;

    private FunctionService(){}

    public static FunctionService getInstance() {
        if(functionService==null)
        functionService=new FunctionService();
        return functionService;
    }

    /**
     * The whole response is parsed straight into FunctionDefault, with none of the null fallback
     * that getAllFunctionList uses, so an empty result gives null.
     */
    public FunctionDefault getWorkDefaultFunctionList(String code) {
        String url="/newapi/mini/b/getWorkDefaultFunctionList.jhtml";
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode",code);
        String result = doPost(url, params);

        return new Gson().fromJson(result,FunctionDefault.class);
    }

    public FunctionAll getAllFunctionList(String code, String clerkCode) {
        String url = "/newapi/mini/b/getAllFunctionList.jhtml";
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", code);
        params.put("clerkCode", clerkCode);
        String result = doPost(url, params);
        // Here only the body is parsed, and the head is attached afterwards. Gson returns null for
        // an empty body, so an empty model is used then to carry the head.
        FunctionAll myModel = new Gson().fromJson(BaseModel.getBody(result), FunctionAll.class);
        if (myModel == null) {
            myModel = new Gson().fromJson("{}", FunctionAll.class);
        }
        // The head parsed from the full response is attached after the body, so the returned model
        // carries both even when the body was empty.
        myModel.setHead(BaseModel.getHead(result));
        return myModel;
    }

    /**
     * The function argument is sent as one string, and the reply is read as a plain BaseModel.
     */
    public BaseModel updateCompanyDefualtFunctionList(String code, String clerkCode, String function) {
        String url = "/newapi/mini/b/updateCompanyDefualtFunctionList.jhtml";
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", code);
        params.put("clerkCode", clerkCode);
        params.put("function", function);
        String result = doPost(url, params);
        return BaseModel.getFormBaseModel(result);
    }

}
