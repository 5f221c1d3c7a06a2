/*
 * Holds one clerk's weekly work arrangement: a clerk code plus one ArrangeWorkSettingModel for
 * each day from Monday to Sunday. It has only getters and setters, and each day is a separate
 * field with no defaults.
 */
package com.raltavan.raltavan.model;

public class UpdateSBWeekArrangeModel extends BaseModel {
    /**
     * Identifies the clerk that all seven day settings belong to.
     */
    private String clerkCode;
    /**
     * Each day field stays null until its setter is called, and no day is filled from another, so
     * readers must check every day on its own.
     */
    private ArrangeWorkSettingModel monday;
    private ArrangeWorkSettingModel tuesday;
    private ArrangeWorkSettingModel wednesday;
    private ArrangeWorkSettingModel thursday;
    private ArrangeWorkSettingModel friday;
    private ArrangeWorkSettingModel saturday;
    /**
     * The week is seven separate fields rather than an array or map, so going through the whole
     * week takes seven getter calls, Monday first and Sunday last.
     */
    private ArrangeWorkSettingModel sunday;

    public String getClerkCode() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }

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
