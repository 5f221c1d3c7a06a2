/*
 * Builds ItemModel option lists from fixed parallel arrays. Each getter keeps its list in a static
 * field and clears and refills that same list on every call, so a list returned earlier is the
 * same object and changes when the getter runs again. Each getter sets name on every item. The
 * stock-out getters also set code, and the whole-hour getter also sets id. The numeric time lists
 * get their strings written into preallocated arrays at call time, so the number of items depends
 * on the loop bounds and not on the array size.
 */
package com.raltavan.raltavan.util.type;

import com.raltavan.raltavan.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：  产品参数及类别参数类型
 */
public class ParamProductType {

    /**
     * 产品单位列表
     */
    private static List<ItemModel> unitList;

    private static final int[] id_unitList = {
            0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16
    };
    private static final String[] str_unitList = {
            "瓶","件","片","盒","支","个","套","只","打","卷","包","桶","箱","袋","双","管","灌"
    };
    /**
     * 适用部位
     */
    private static List<ItemModel> partList;

    private static final int[] id_partList = {
            0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15
    };
    private static final String[] str_partList = {
            "头部","面部","眼部","鼻部","唇部","耳部","颈部","胸部","手部","背部","腹部",
            "肾部","臀部","腿部","脚部","身体"
    };

    /**
     * 出库方式
     */
    private static List<ItemModel> outstockList;

    /**
     * These codes pair by index with str_outstockList. The "下发到店" entry must stay last because
     * getOutstockList1 leaves out the final element.
     */
    private static final String[] id_outstockList = {
            "OUT_TYPE_NEIBUYUANGONG","OUT_TYPE_GUKE", "OUT_TYPE_ZENGSONG", "OUT_TYPE_BAOFEI",
            "OUT_TYPE_YUANYONG", "OUT_TYPE_TUIHUIGONGYINGSHANG", "OUT_TYPE_XIAFADAODIAN"
    };
    private static final String[] str_outstockList = {
            "内部员工","顾客", "赠送", "报废",
            "院用", "退回供应商", "下发到店"
    };


    /**
     * 产品类别
     */
    private static List<ItemModel> categoryList;

    private static final int[] id_categoryList = {
            0,1,2
    };
    private static final String[] str_categoryList = {
            "客装","院装","易耗品"
    };

    /**
     * 时间单位
     */
    private static List<ItemModel> unitList1;

    private static final String[] str_unitList1 = {
            "分钟","小时","天"
    };

    /**
     * 时间分钟
     */
    private static List<ItemModel> timeList;

    /**
     * Slot 0 is never written, so getTimeList skips it and yields "1" to "59".
     */
    private static final String[] str_timeList = new String[60];

    /**
     * 时间段小时
     */
    private static List<ItemModel> timeList1;

    /**
     * Slot 0 stays empty, and getTimeList1 yields 23 items, "1" to "23".
     */
    private static final String[] str_timeList1 = new String[24];

    /**
     * 时间段0-999
     */
    private static List<ItemModel> timeList2;

    /**
     * Every slot from 0 to 999 is filled, so getTimeList2 yields 1000 items.
     */
    private static final String[] str_timeList2 = new String[1000];



    /**
     * 时间段1-999
     */
    private static List<ItemModel> timeList3;

    /**
     * Slot 0 stays empty, and getTimeList3 yields 999 items, "1" to "999".
     */
    private static final String[] str_timeList3 = new String[1000];

    /**
     * 时间天数
     */
    private static List<ItemModel> timeList5;

    /**
     * 365 slots with slot 0 left empty, so getTimeList5 yields 364 items, "1" to "364".
     */
    private static final String[] str_timeList5 = new String[365];

    /**
     * 整点时间
     */
    private static List<ItemModel> timeList4;

    /**
     * These values pair by index with str_timeList4, so each id equals the hour in its label.
     */
    private static final int[] id_timeList = {
            0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23
    };

    private static final String[] str_timeList4 = {
            "0:00","1:00","2:00","3:00","4:00","5:00","6:00","7:00","8:00","9:00","10:00","11:00","12:00","13:00","14:00","15:00","16:00","17:00","18:00","19:00","20:00","21:00","22:00","23:00"
    };





    /**
     * 获取产品单位信息
     * @return
     */
    public static List<ItemModel> getUnitList(){

        // Reuses the shared list and clears it before refilling, so each call ends with 17 items
        // instead of adding another 17 to the items of the last call.
        if(unitList != null){
            unitList.clear();
        }else{
            unitList = new ArrayList<>();
        }

        for(int i = 0; i < str_unitList.length; i++){
            ItemModel item = new ItemModel();
            item.name = str_unitList[i];
            unitList.add(item);
        }

        return unitList;
    }

    /**
     * 获取适用部位
     * @return
     */
    public static List<ItemModel> getPartList(){

        if(partList != null){
            partList.clear();
        }else{
            partList = new ArrayList<>();
        }

        for(int i = 0; i < str_partList.length; i++){
            ItemModel item = new ItemModel();
            item.name = str_partList[i];
            partList.add(item);
        }

        return partList;
    }

    /**
     * 获取出库方式
     * @return
     */
    public static List<ItemModel> getOutstockList(){

        if(outstockList != null){
            outstockList.clear();
        }else{
            outstockList = new ArrayList<>();
        }

        // Each item gets both a display name and a code from the same index in the two parallel
        // arrays, for 7 items in all.
        for(int i = 0; i < str_outstockList.length; i++){
            ItemModel item = new ItemModel();
            item.name = str_outstockList[i];
            item.code = id_outstockList[i];
            outstockList.add(item);
        }

        return outstockList;
    }


    /**
     * 获取出库方式不包含下发到店
     * @return
     */
    public static List<ItemModel> getOutstockList1(){

        // Builds its own new list, so the list returned by getOutstockList is left untouched.
        List<ItemModel> outstockList = new ArrayList<>();

        // Stopping one short of the length drops the last entry, so this gives the first 6 of the
        // 7 stock-out types.
        for(int i = 0; i < str_outstockList.length-1; i++){
            ItemModel item = new ItemModel();
            item.name = str_outstockList[i];
            item.code = id_outstockList[i];
            outstockList.add(item);
        }

        return outstockList;
    }

    /**
     * 获取产品类别
     * @return
     */
    public static List<ItemModel> getCategoryList(){

        if(categoryList != null){
            categoryList.clear();
        }else{
            categoryList = new ArrayList<>();
        }

        for(int i = 0; i < str_categoryList.length; i++){
            ItemModel item = new ItemModel();
            item.name = str_categoryList[i];
            categoryList.add(item);
        }

        return categoryList;
    }
    /**
     * 获取时间段分钟
     * @return
     */
    public static List<ItemModel> getTimeList(){

        if(timeList != null){
            timeList.clear();
        }else{
            timeList = new ArrayList<>();
        }

        // Starting at 1 leaves index 0 unset, and the next loop also starts at 1, so that null
        // slot never becomes an item.
        for(int i = 1; i < 60; i++){
            str_timeList[i] = i +"";
        }

        for(int i = 1; i < str_timeList.length; i++){
            ItemModel item = new ItemModel();
            item.name = str_timeList[i];
            timeList.add(item);
        }

        return timeList;
    }


    /**
     * 获取时间段小时
     * @return
     */
    public static List<ItemModel> getTimeList1(){

        if(timeList1 != null){
            timeList1.clear();
        }else{
            timeList1 = new ArrayList<>();
        }
        // Writes "1" to "23" on each call. Index 0 stays unset and is skipped by the loop after
        // it.
        for(int i = 1; i < 24; i++){
            str_timeList1[i] = i +"";
        }
        for(int i = 1; i < str_timeList1.length; i++){
            ItemModel item = new ItemModel();
            item.name = str_timeList1[i];
            timeList1.add(item);
        }
        return timeList1;
    }

    /**
     * 时间段0-999
     * @return
     */
    public static List<ItemModel> getTimeList2(){

        if(timeList2 != null){
            timeList2.clear();
        }else{
            timeList2 = new ArrayList<>();
        }
        // Unlike the other time lists, this one starts at 0, so "0" is included as the first item.
        for(int i = 0; i < 1000; i++){
            str_timeList2[i] = i + "";
        }
        for(int i = 0; i < str_timeList2.length; i++){
            ItemModel item = new ItemModel();
            item.name = str_timeList2[i];
            timeList2.add(item);
        }
        return timeList2;
    }

    /**
     * 时间段1-999
     * @return
     */
    public static List<ItemModel> getTimeList3(){

        if(timeList3 != null){
            timeList3.clear();
        }else{
            timeList3 = new ArrayList<>();
        }
        // Same fill as getTimeList2 but from 1, so the result starts at "1" and has 999 items.
        for(int i = 1; i < 1000; i++){
            str_timeList3[i] = i + "";
        }
        for(int i = 1; i < str_timeList3.length; i++){
            ItemModel item = new ItemModel();
            item.name = str_timeList3[i];
            timeList3.add(item);
        }
        return timeList3;
    }

    /**
     * 获取时间单位
     * @return
     */
    public static List<ItemModel> getUnitList1(){

        if(unitList1 != null){
            unitList1.clear();
        }else{
            unitList1 = new ArrayList<>();
        }

        for(int i = 0; i < str_unitList1.length; i++){
            ItemModel item = new ItemModel();
            item.name = str_unitList1[i];
            unitList1.add(item);
        }

        return unitList1;
    }

    /**
     * 整点时间0:00-23:00
     * @return
     */
    public static List<ItemModel> getTimeList4(){

        if(timeList4 != null){
            timeList4.clear();
        }else{
            timeList4 = new ArrayList<>();
        }
        for(int i = 0; i < str_timeList4.length; i++){
            ItemModel item = new ItemModel();
            item.name = str_timeList4[i];
            // id holds the hour as a number, so for example the "8:00" item has id 8.
            item.id = id_timeList[i];
            timeList4.add(item);
        }
        return timeList4;
    }



    /**
     * 时间段1-364
     * @return
     */
    public static List<ItemModel> getTimeList5(){

        if(timeList5 != null){
            timeList5.clear();
        }else{
            timeList5 = new ArrayList<>();
        }

        // Fills "1" to "364". The array has 365 slots, so the upper bound 365 is one past the last
        // index.
        for(int i = 1; i < 365; i++){
            str_timeList5[i] = i +"";
        }

        for(int i = 1; i < str_timeList5.length; i++){
            ItemModel item = new ItemModel();
            item.name = str_timeList5[i];
            timeList5.add(item);
        }

        return timeList5;
    }

}
