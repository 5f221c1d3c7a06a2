/*
 * Reads a response whose body is an array of objects, each with a "date" string, into a list of
 * Date values, then attaches the head. getFromJson does the head and body split and hands the body
 * to analyseBody for the parsing.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidaySettingModel extends BaseModel {
    private ArrayList<Date> dates;

    public ArrayList<Date> getDates() {
        return dates;
    }

    public void setDates(ArrayList<Date> dates) {
        this.dates = dates;
    }

    public static HolidaySettingModel getFromJson(String data) {
        HolidaySettingModel settingModel = null;

        if (!Strings.isNull(data)) {
            Head head = getHead(data);
            settingModel = analyseBody(getBody(data));

            if (settingModel == null)
                return null;

            if (head != null) {
                settingModel.setHead(head);
            }
        }

        return settingModel;
    }

    /**
     * Always returns a model. A JSON or date parse failure prints the stack trace and leaves dates
     * null, because the list is set only after every entry has parsed.
     */
    private static HolidaySettingModel analyseBody(String data) {
        HolidaySettingModel settingModel = new HolidaySettingModel();
        try {
            JSONArray jsonArray = new JSONArray(data);

            // The pattern expects a literal T between the date and the time, with no zone or
            // fraction. SimpleDateFormat interprets it in the default time zone.
            final String FROMAT = "yyyy-MM-dd'T'HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FROMAT);

            ArrayList<Date> dates = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String date = jsonObject.optString("date");

                Date dateTime = simpleDateFormat.parse(date);
                dates.add(dateTime);
            }

            settingModel.setDates(dates);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        return settingModel;
    }
}
