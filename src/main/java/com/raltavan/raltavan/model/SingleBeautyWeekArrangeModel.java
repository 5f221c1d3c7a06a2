/*
 * Holds one clerk's weekly work arrangement: the clerk's name and code plus one
 * ArrangeWorkSettingModel for each weekday from Monday to Sunday, with plain accessors and no
 * parsing of its own.
 */
package com.raltavan.raltavan.model;

/**
 * Through BaseModel it also has a head, as the other models here use, though nothing in this class
 * sets it.
 */
public class SingleBeautyWeekArrangeModel extends BaseModel {
    private String clerkName;
    private String clerkCode;
    /**
     * Each day slot is independent and stays null until its setter is called, so code reading a
     * day must handle a null setting.
     */
    private ArrangeWorkSettingModel monday;
    private ArrangeWorkSettingModel tuesday;
    private ArrangeWorkSettingModel wednesday;
    private ArrangeWorkSettingModel thursday;
    private ArrangeWorkSettingModel friday;
    private ArrangeWorkSettingModel saturday;
    private ArrangeWorkSettingModel sunday;

    public String getClerkCode() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    /**
     * The day accessors pass the object reference straight through, so changes made to a returned
     * setting also show in this model.
     */
    public ArrangeWorkSettingModel getMonday() {
        return monday;
    }

    public void setMonday(ArrangeWorkSettingModel monday) {
        this.monday = monday;
    }

    public ArrangeWorkSettingModel getTuesday() {
        return tuesday;
    }

    public void setTuesday(ArrangeWorkSettingModel tuesday) {
        this.tuesday = tuesday;
    }

    public ArrangeWorkSettingModel getWednesday() {
        return wednesday;
    }

    public void setWednesday(ArrangeWorkSettingModel wednesday) {
        this.wednesday = wednesday;
    }

    public ArrangeWorkSettingModel getThursday() {
        return thursday;
    }

    public void setThursday(ArrangeWorkSettingModel thursday) {
        this.thursday = thursday;
    }

    public ArrangeWorkSettingModel getFriday() {
        return friday;
    }

    public void setFriday(ArrangeWorkSettingModel friday) {
        this.friday = friday;
    }

    public ArrangeWorkSettingModel getSaturday() {
        return saturday;
    }

    public void setSaturday(ArrangeWorkSettingModel saturday) {
        this.saturday = saturday;
    }

    public ArrangeWorkSettingModel getSunday() {
        return sunday;
    }

    public void setSunday(ArrangeWorkSettingModel sunday) {
        this.sunday = sunday;
    }
}
