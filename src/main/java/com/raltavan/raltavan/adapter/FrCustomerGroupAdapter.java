/*
 * Builds a customer's detail page as five expandable sections: basic data (mobile, phone,
 * birthday, star sign, blood type), appointments, return visits, a nursing-log row with up to
 * three thumbnails, and an editable remark. getGroupCount and getChildrenCount fix the shape,
 * initGroupView sets the section titles, and getChildView inflates a layout by section and fills
 * it from the Customer in data. Rows go through setChildTexts or setChildRecord, which register a
 * type code with the shared clickListener so one listener can tell the rows apart.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.util.MyCalendar;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.Calendar;
import java.util.List;

/**
 * 新顾客详情
 * 
 */
public class FrCustomerGroupAdapter extends BaseGroupListAdapter<Customer> {
    /**
     * Used for the last appointment and last visit times, so both show the date followed by
     * 24-hour hours and minutes.
     */
    private static final String dateFormat = "yyyy-MM-dd HH:mm";
    private View.OnClickListener clickListener;

    public FrCustomerGroupAdapter(Context context) {
        super(context);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // -----组件总数
    @Override
    public int getGroupCount() {
        // A null customer gives an empty list; otherwise all five sections appear.
        return data == null ? 0 : 5;
    }

    // -----每组数目
    @Override
    public int getChildrenCount(int section) {
        // Section 0 has five basic-data rows, sections 1 and 2 a record-count row and a last-time
        // row, and sections 3 and 4 one row each.
        switch (section) {
            case 0:
                return 5;
            case 1:
                return 2;
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * 手机/电话 顾客属性
     */
    private void setChildTexts(String left, View cellView, int methodType) {
        // Code 8 shows the mobile icon and 10 the phone icon, 0 hides both icons, and any other
        // code, such as 4 or 5, shows the right image; setTypedClicked runs for every code,
        // including 0.
        if (methodType == 0) {
            aq.id(R.id.middle_cell_img).gone();
            aq.id(R.id.right_cell_img).gone();
        } else if (methodType == 8) {
            aq.id(R.id.middle_cell_img).image(R.drawable.icon_round_mobile).visible();
            aq.id(R.id.right_cell_img).gone();
        } else if (methodType == 10) {
            aq.id(R.id.middle_cell_img).image(R.drawable.icon_round_phone).visible();
            aq.id(R.id.right_cell_img).gone();
        } else {
            aq.id(R.id.middle_cell_img).gone();
            aq.id(R.id.right_cell_img).visible();
        }

        setTypedClicked(cellView, methodType, clickListener);
        aq.id(R.id.left_cell_text).text(left);
    }

    /**
     * 查看日志记录
     */
    private void setChildRecord(String left, View rightView, int methodType) {

        // Unlike setChildTexts, this touches no icons; it only registers the code on the given
        // view and sets the record label.
        setTypedClicked(rightView, methodType, clickListener);
        aq.id(R.id.record_left_cell_text).text(left);
    }

    @Override
    public View initGroupView(int section, boolean isExpanded, View groupView, ViewGroup parent) {

        // Sections 3 and 4 get empty titles; the log and remark rows carry their own labels.
        switch (section) {
            case 0:
                setGroupTexts("基础资料");
                break;
            case 1:
                setGroupTexts("预约");
                break;
            case 2:
                setGroupTexts("回访");
                break;
            case 3:
                setGroupTexts("");
                break;
            case 4:
                setGroupTexts("");
                break;
        }

        return groupView;
    }

    @Override
    public View getChildView(int section, int row, boolean isLastChild, View cellView, ViewGroup parent) {

        // A new layout is inflated on every call, chosen only by section: the record cell for 3,
        // the note cell for 4 and the common cell otherwise.
        if (section == 3) {
            cellView = getView(R.layout.n_item_record_cell, null);
        } else if (section == 4) {
            cellView = getView(R.layout.n_item_note_cell, null);
        } else {
            cellView = getView(R.layout.n_item_common_cell, null);
        }

        switch (section) {
            case 0:
                if (row == 0) {
                    // The mobile and phone rows use codes 8 and 10 so their icons appear; the
                    // birthday, star-sign and blood-type rows use 0, which hides both icons.
                    setChildTexts("手机", cellView, 8);
                    if (data != null)
                        aq.id(R.id.middle_cell_text).text(Strings.text(data.getMobile()));
                } else if (row == 1) {
                    setChildTexts("电话", cellView, 10);
                    if (data != null)
                        aq.id(R.id.middle_cell_text).text(Strings.text(data.getPhone()));
                } else if (row == 2) {
                    setChildTexts("生日", cellView, 0);
                    if (data != null) {
                        if (data.getBirthday() != null) {
                            MyCalendar cal = new MyCalendar(data.getBirthday());
                            // Birthday type 2 (lunar) is shown through getChineseDateString. Any
                            // other type is a solar date and formats cal.getTime() with textDate.
                            if (data.getBirthdayType() != null && data.getBirthdayType() == 2)
                                aq.id(R.id.middle_cell_text).text("农历 " + cal.getChineseDateString());
                            else
                                aq.id(R.id.middle_cell_text).text("阳历 " + Strings.textDate(cal.getTime()));
                        } else
                            aq.id(R.id.middle_cell_text).text("");
                    }
                } else if (row == 3) {
                    setChildTexts("星座", cellView, 0);

                    if (data != null && data.getBirthday() != null) {
                        // Calendar.MONTH is zero-based, so a birthday in March passes month 2,
                        // together with the day of the month, to date2Constellation.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(data.getBirthday());

                        String constellation = MyCalendar.date2Constellation(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        aq.id(R.id.middle_cell_text).text(Strings.text(constellation));
                    }
                } else if (row == 4) {
                    setChildTexts("血型", cellView, 0);
                    if (data != null && data.getBloodType() != null) {
                        // Codes 0–4 map to unknown, A, B, O and AB; any other code leaves the text
                        // as the layout had it.
                        switch (data.getBloodType()) {
                            case 0:
                                aq.id(R.id.middle_cell_text).text(Strings.text("未知"));
                                break;
                            case 1:
                                aq.id(R.id.middle_cell_text).text(Strings.text("A型"));
                                break;
                            case 2:
                                aq.id(R.id.middle_cell_text).text(Strings.text("B型"));
                                break;
                            case 3:
                                aq.id(R.id.middle_cell_text).text(Strings.text("O型"));
                                break;
                            case 4:
                                aq.id(R.id.middle_cell_text).text(Strings.text("AB型"));
                                break;
                        }
                    }
                }
                break;
            case 1:
                if (row == 0) {
                    // The record-count rows use codes 4 (appointments) and 5 (visits) and append a
                    // unit after the count; the last-time rows use 0, so no right image is shown.
                    setChildTexts("预约记录", cellView, 4);
                    if (data != null)
                        aq.id(R.id.middle_cell_text).text(Strings.text(data.getOrderCount()) + "条");
                } else if (row == 1) {
                    setChildTexts("最后预约", cellView, 0);
                    if (data != null) {
                        aq.id(R.id.middle_cell_text).text(Strings.textDate(data.getLastOrderTime(), dateFormat));
                    }
                }
                break;
            case 2:
                if (row == 0) {
                    setChildTexts("回访记录", cellView, 5);
                    if (data != null)
                        aq.id(R.id.middle_cell_text).text(Strings.text(data.getVisitsCount()) + "条");
                } else if (row == 1) {
                    setChildTexts("最后回访", cellView, 0);
                    if (data != null) {
                        aq.id(R.id.middle_cell_text).text((Strings.textDate(data.getLastVisitTime(), dateFormat)));
                    }
                }
                break;
            case 3:
                if (row == 0) {
                    setChildRecord("护理日志", cellView, 7);
                    // Images go into img_nurse_log1–3 by list position, so entries with a null
                    // small URL are skipped and leave their slot untouched, and later entries do
                    // not move up; e.g. a list of null, a, b, c fills slots 2 and 3 with a and b
                    // and ignores c.
                    if (data != null && data.getLstImgInfo() != null && data.getLstImgInfo().size() > 0) {
                        List<ImageInfo> lstImage = data.getLstImgInfo();
                        for (int i = 0; i < lstImage.size(); i++) {
                            if (lstImage.get(i).getSmallUrl() != null) {
                                if (i == 0) {
                                    aq.id(R.id.img_nurse_log1);
                                    // aq.id first selects the slot so the image call acts on it,
                                    // sized to that view's current width.
                                    aq.image(lstImage.get(i).getSmallUrl(), false, true, aq.getView().getWidth(), 0);
                                }

                                if (i == 1) {
                                    aq.id(R.id.img_nurse_log2);
                                    aq.image(lstImage.get(i).getSmallUrl(), false, true, aq.getView().getWidth(), 0);
                                }

                                if (i == 2) {
                                    aq.id(R.id.img_nurse_log3);
                                    aq.image(lstImage.get(i).getSmallUrl(), false, true, aq.getView().getWidth(), 0);
                                }
                            }
                        }
                    }
                }
                break;
            case 4:
                if (row == 0) {
                    aq.id(R.id.remark_left_cell_text).text("备注");
                    // Focus handling is applied to the remark EditText before its text is filled
                    // from getRemark.
                    Tools.setEditTextFocus(aq.id(R.id.remark_cell_text).getEditText());
                    if (data != null)
                        aq.id(R.id.remark_cell_text).text(Strings.text(data.getRemark()));
                }
                break;
        }

        return cellView;
    }
}
