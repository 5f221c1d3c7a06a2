/*
 * Static helpers with no shared mutable state, grouped into checks, display text, search
 * highlighting, addresses, numbers and money, JSON reads and dates. Most text helpers turn null
 * into "", while the format and parse helpers return null, so callers choose by what an absent
 * value should show. Every JSON getter goes through opt, which treats a missing key and a JSON
 * null alike, and date reads end in parseDateAny. Date text is built through format, and the
 * day-bound and epoch helpers build on format and parseDate.
 */
package com.raltavan.raltavan.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltavan.raltavan.model.TagBean;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.raltavan.raltavan.ui.view.flowlayout.TagAdapter;
import com.raltavan.raltavan.ui.view.flowlayout.TagFlowLayout;
import com.raltavan.raltavan.util.type.RoleType;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字符串、日期、金额、JSON 取值工具
 *
 * Money: models keep amounts as the server sends them, in fen (1/100 yuan), e.g. 1250 = 12.50 yuan.
 * textMoneyByYuan turns fen into yuan text, parseMoneyByFen turns typed yuan text into fen.
 * textMoney/parseMoney keep the value as it is (areas, weights, prices already in yuan).
 * Seconds vs milliseconds: the long/date helpers take and give epoch seconds unless their boolean
 * argument says milliseconds.
 */
public class Strings {

    /**
     * Fen per yuan, used in both directions of the money conversion; dividing by it always
     * terminates, so yuan never throws.
     */
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    /**
     * Colour of the search hits set by matcherSearchContent.
     */
    private static final int HIGHLIGHT = Color.parseColor("#FF6A6A");
    /**
     * Weekday names with Sunday at index 0; textWeek maps Calendar's day numbers onto it.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * parseDateAny tries these in this order and the first pattern that consumes the whole trimmed
     * text wins, so zoned ISO forms come before plain ones and date-only and time-only forms come
     * last.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyy-MM", "HH:mm:ss", "HH:mm"};

    /* ---------------- 判断 ---------------- */

    /** null, blank or the text "null" */
    public static boolean isNull(String s) {
        // The trim makes "  null " count as null too.
        return s == null || s.trim().length() == 0 || "null".equals(s.trim());
    }

    public static boolean isTrue(Boolean b) {
        // The null check comes before unboxing, so a null Boolean reads as false instead of
        // throwing.
        return b != null && b;
    }

    public static boolean isMobileNO(String mobile) {
        // Eleven digits after trimming, starting with 1 and a second digit from 3 to 9.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile.trim());
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
    }

    public static boolean isInteger(String s) {
        return s != null && Pattern.matches("^-?\\d+$", s.trim());
    }

    public static boolean isNumeric(String s) {
        return s != null && Pattern.matches("^-?\\d+(\\.\\d+)?$", s.trim());
    }

    /**
     * True when the number fails the Luhn check, i.e. it is not a valid bank card number; the
     * callers show their "wrong card number" message on true.
     */
    public static boolean matchLuhn(String card) {
        String s = card == null ? "" : card.replace(" ", "");
        // Spaces are dropped first, so a number grouped with spaces passes, and anything that is
        // not 12 to 19 digits counts as invalid without a checksum.
        if (!Pattern.matches("^\\d{12,19}$", s)) {
            return true;
        }
        int sum = 0;
        // n counts positions from the right, with 0 at the check digit; each odd position is
        // doubled and a two-digit result loses 9, e.g. 7 gives 14, then 5. For 4111111111111111
        // the sum is 8 + 14 + 8 = 30, a multiple of 10, so false.
        for (int i = s.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = s.charAt(i) - '0';
            if (n % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 != 0;
    }

    /**
     * roleNames is the server's role list, e.g. ["QIANTAI"]. True when every role is the front
     * desk (cashier) role, the users of the separate cashier app.
     */
    public static boolean checkIsCashier(String roleNames) {
        if (isNull(roleNames)) {
            return false;
        }
        // Brackets and quotes are removed so ["QIANTAI","X"] splits into plain names; any name
        // that is not the cashier role gives false, including the single empty name left from
        // "[]".
        for (String role : roleNames.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!RoleType.ROLE_CASHIER.equals(role.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both dates must be set and the start day must not be after the end day; otherwise a toast
     * tells what is wrong and false is returned.
     */
    public static boolean checkDate(Context context, Date start, Date end) {
        String msg = null;
        if (start == null) {
            msg = "请选择开始日期";
        } else if (end == null) {
            msg = "请选择结束日期";
        } else if (formatDateStart(start).after(formatDateStart(end))) {
            msg = "开始日期不能晚于结束日期";
        }
        if (msg != null) {
            // Only the first problem found is shown, checked in the order start, end, range.
            UIUtils.showToast(context, msg);
        }
        return msg == null;
    }

    /* ---------------- 文本 ---------------- */

    public static String text(String s) {
        // Blank text and "null" become "", while other text is kept untrimmed.
        return isNull(s) ? "" : s;
    }

    public static String textString(String s) {
        // Unlike text(String), the literal "null" is kept and the text is trimmed.
        return s == null ? "" : s.trim();
    }

    public static String text(Integer i) {
        return i == null ? "" : String.valueOf(i);
    }

    public static String text(Integer i, String def) {
        return i == null ? def : String.valueOf(i);
    }

    public static String text(int i) {
        return String.valueOf(i);
    }

    public static String text(long l) {
        return String.valueOf(l);
    }

    public static String text(Double d) {
        // Goes through text(double), so 60.0 shows as "60".
        return d == null ? "" : text(d.doubleValue());
    }

    /** 22.5 gives "22.5", 60.0 gives "60" */
    public static String text(double d) {
        // String.valueOf gives the short decimal form, so 0.1 stays "0.1" instead of the long
        // binary expansion that new BigDecimal(double) gives; an exponent form such as 1.0E10 is
        // accepted and printed as 10000000000.
        return new BigDecimal(String.valueOf(d)).stripTrailingZeros().toPlainString();
    }

    public static String text(BigDecimal b) {
        return b == null ? "" : b.toPlainString();
    }

    /** A value that is a text or an amount, as the two kinds above show it. */
    public static String text(Object o) {
        // BigDecimal is tested first so it prints without an exponent, then null gives "" and
        // anything else its toString.
        return o instanceof BigDecimal ? text((BigDecimal) o) : o == null ? "" : String.valueOf(o);
    }

    public static String integerToNotNullAndZeroString(Integer i) {
        // Zero is shown as empty, the same as null.
        return i == null || i == 0 ? "" : String.valueOf(i);
    }

    public static String listToStrings(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                // A comma goes before every element after the first; a null list gives "".
                sb.append(sb.length() == 0 ? "" : ",").append(s);
            }
        }
        return sb.toString();
    }

    public static String textWeek(int dayOfWeek) {
        // Calendar counts Sunday as 1, so (1 + 6) % 7 = 0 gives 日, and Monday, 2, gives 8 % 7 = 1,
        // which is 一.
        return WEEK[(dayOfWeek + 6) % 7];
    }

    public static String[] getSexStrings() {
        return new String[]{"男", "女"};
    }

    /** index = stored blood type: 0 unknown, 1 A, 2 B, 3 O, 4 AB */
    public static String[] getBoldStrings() {
        return new String[]{"未知", "A型", "B型", "O型", "AB型"};
    }

    /** index = stored level: 0 not set, 1 A, 2 B, 3 C, 4 AA */
    public static String[] getCustomerTypeStrings() {
        return new String[]{"未设置", "A类", "B类", "C类", "AA类"};
    }

    /** width in pixels of text drawn with the view's paint */
    public static int getTextViewLength(TextView textView, String text) {
        // Null text is measured as an empty string, giving 0.
        return (int) textView.getPaint().measureText(text == null ? "" : text);
    }

    public static String mapToXmlString(HashMap<String, Object> map, String root) {
        StringBuilder sb = new StringBuilder("<" + root + ">");
        // Entries follow HashMap iteration order, which is not fixed, and each value is written
        // with its toString, so null becomes "null".
        for (Map.Entry<String, Object> e : map.entrySet()) {
            sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
        }
        return sb.append("</").append(root).append('>').toString();
    }

    /* ---------------- 搜索高亮 ---------------- */

    public static boolean isMatcherSearchContent(String content, String[] keys) {
        if (content == null || keys == null) {
            return false;
        }
        for (String key : keys) {
            // The match ignores case under the root locale, blank keys are skipped, and one hit
            // among the keys is enough.
            if (!isNull(key) && content.toLowerCase(Locale.ROOT).contains(key.trim().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    public static SpannableStringBuilder matcherSearchContent(String content, String[] keys) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text(content));
        // The search runs on a lower-cased copy while the spans go on the original text, so both
        // share the same offsets.
        String lower = sb.toString().toLowerCase(Locale.ROOT);
        // With null keys the text comes back without spans.
        for (String key : keys == null ? new String[0] : keys) {
            if (isNull(key)) {
                continue;
            }
            String k = key.trim().toLowerCase(Locale.ROOT);
            // After each hit the search goes on past its end, so hits of one key do not overlap;
            // hits of different keys may overlap, and both spans are applied.
            for (int i = lower.indexOf(k); i >= 0; i = lower.indexOf(k, i + k.length())) {
                sb.setSpan(new ForegroundColorSpan(HIGHLIGHT), i, i + k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    /**
     * Shows the tags in the flow layout: selected ones in the impression style, others in the
     * plain body style. Tag positions follow the list, so click handlers can index it.
     */
    public static void setStringsData(final Context context, final List<TagBean> tags, final TagFlowLayout flowLayout,
            final LayoutInflater inflater) {
        flowLayout.setAdapter(new TagAdapter<TagBean>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, TagBean tag) {
                // Inflated without attaching, because the flow layout adds the returned view
                // itself.
                TextView tv = (TextView) inflater.inflate(R.layout.tv, flowLayout, false);
                tv.setText(text(tag.getName()));
                // The selected state picks both the text colour and the background.
                tv.setTextColor(context.getResources().getColor(tag.isSelected() ? R.color.tag_impression_color : R.color.tag_body_color));
                tv.setBackgroundResource(tag.isSelected() ? R.drawable.shape_tag_impression : R.drawable.shape_tag_body);
                return tv;
            }
        });
    }

    /* ---------------- H5 ---------------- */

    /** In demonstration mode the page is taken from the demonstration server instead. */
    public static String ToBeDemonstrationH5(String url) {
        // The "/" after the normal address means only that address's paths are swapped, and text
        // already under the demonstration address is left alone, e.g. NORMAL_ADDRESS + "/h5/a"
        // becomes DEMONSTRATION_ADDRESS + "/h5/a".
        if (url != null && Local.getDemonstration() && url.startsWith(Config.NORMAL_ADDRESS + "/")
                && !url.startsWith(Config.DEMONSTRATION_ADDRESS)) {
            // substring keeps the path and query that follow the normal address.
            return Config.DEMONSTRATION_ADDRESS + url.substring(Config.NORMAL_ADDRESS.length());
        }
        return url;
    }

    /** Like ToBeDemonstrationH5; a path that starts with "/" is first put under the H5 address. */
    public static String ToBeDemonstrationH5New(String url) {
        // Full URLs go straight to ToBeDemonstrationH5; a relative path first gets
        // NEW_NORMAL_H5_ADDRESS in front, and that result is swapped only when it starts with
        // NORMAL_ADDRESS plus "/".
        return ToBeDemonstrationH5(url != null && url.startsWith("/") ? Config.NEW_NORMAL_H5_ADDRESS + url : url);
    }

    /* ---------------- 图片地址 ---------------- */

    public static String getSmallAvatar(String url) {
        return sizedImage(url, 200);
    }

    public static String getMiddleAvatar(String url) {
        return sizedImage(url, 600);
    }

    private static String sizedImage(String url, int width) {
        // Null, blank and non-http values such as local paths come back unchanged.
        if (isNull(url) || !url.startsWith("http")) {
            return url;
        }
        // A URL that already has a query gets "&w=200"; one without gets "?w=200".
        return url + (url.contains("?") ? "&" : "?") + "w=" + width;
    }

    /** avatar of a clerk, by clerk code */
    public static String imgSrcByClear(String code) {
        // text(code) puts "" for a missing code instead of "null".
        return (Local.getDemonstration() ? Config.DEMONSTRATION_ADDRESS : Config.NORMAL_ADDRESS) + "/clerk/avatar?code=" + text(code);
    }

    /* ---------------- 数字与金额 ---------------- */

    public static int parseInt(String s) {
        Integer i = parseInteger(s);
        // Null or unparsable text gives 0.
        return i == null ? 0 : i;
    }

    public static Integer parseInteger(String s) {
        try {
            // A null s throws here and is caught with the rest, so null and non-numbers both give
            // null; decimals such as "1.5" fail too.
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            // Any failure, null included, gives 0.
            return 0;
        }
    }

    public static float parseIntToFloat(Integer i) {
        return i == null ? 0f : i.floatValue();
    }

    public static float parseDecimalToFloat(BigDecimal b) {
        return b == null ? 0f : b.floatValue();
    }

    /** the number as typed, or null when the text is not a number */
    public static BigDecimal parseMoney(String s) {
        try {
            // BigDecimal keeps the typed scale, so "12.50" stays 12.50; null or non-numeric text
            // gives null.
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** typed yuan text to fen: "12.5" gives 1250; null when the text is not a number */
    public static BigDecimal parseMoneyByFen(String yuan) {
        BigDecimal b = parseMoney(yuan);
        if (b == null) {
            return null;
        }
        // Tracing "12.5": 12.5 × 100 = 1250.0, stripped to 1.25E+3 with scale -1, and setScale(0)
        // turns it back into plain 1250. Input below one fen keeps its fraction: "0.005" gives
        // 0.5.
        b = b.multiply(HUNDRED).stripTrailingZeros();
        return b.scale() < 0 ? b.setScale(0) : b;
    }

    public static BigDecimal parseStockMoneyByFen(String yuan, BigDecimal def) {
        BigDecimal b = parseMoneyByFen(yuan);
        // def is used only when the text is not a number.
        return b == null ? def : b;
    }

    /** fen to yuan with two decimals: 1250 gives "12.50", null gives "0.00" */
    public static String textMoneyByYuan(BigDecimal fen) {
        // A fraction of a fen rounds half up, e.g. 0.5 fen gives 0.005 yuan, which shows as
        // "0.01".
        return yuan(fen).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String textMoneyByYuan(BigDecimal fen, String def) {
        return fen == null ? def : textMoneyByYuan(fen);
    }

    /** fen to yuan in a DecimalFormat pattern, e.g. "0" gives whole yuan */
    public static String textMoneyByYuan(String format, BigDecimal fen) {
        DecimalFormat df = new DecimalFormat(format);
        // HALF_UP is set because DecimalFormat defaults to HALF_EVEN; with "0", 1250 fen (12.5
        // yuan) gives "13".
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(yuan(fen));
    }

    /** fen to yuan without trailing zeros: 10000 gives "100", 1250 gives "12.5" */
    public static String setMoneyString(BigDecimal fen) {
        return yuan(fen).stripTrailingZeros().toPlainString();
    }

    private static BigDecimal yuan(BigDecimal fen) {
        // Null counts as zero; a divide with no MathContext throws on non-terminating results, but
        // dividing by 100 always terminates.
        return fen == null ? BigDecimal.ZERO : fen.divide(HUNDRED);
    }

    /** the value itself with two decimals */
    public static String textMoney(BigDecimal b) {
        // Unlike textMoneyByYuan there is no division, and null gives "0.00".
        return (b == null ? BigDecimal.ZERO : b).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** the value without a decimal tail: 10.00 gives "10" */
    public static String textNoDecimal(BigDecimal b) {
        // Null gives "0"; toPlainString after stripping keeps 100 as "100" instead of "1E+2".
        return b == null ? "0" : b.stripTrailingZeros().toPlainString();
    }

    /** rounded to cents, zeros at the end dropped: 12.50 gives "12.5", 8.00 gives "8" */
    public static String roundBigDecimalAll(BigDecimal b) {
        // Rounding comes before stripping, so 12.345 gives "12.35".
        return b == null ? "0" : b.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** minutes rounded up to whole half hours: 45 gives 60 */
    public static int getHalfTime(Integer minutes) {
        // Adding 29 before integer division rounds up: 45 gives 74 / 30 = 2, times 30 = 60; 30
        // stays 30; 61 gives 90. Null, zero and negatives give 0.
        return minutes == null || minutes <= 0 ? 0 : (minutes + 29) / 30 * 30;
    }

    /* ---------------- JSON ---------------- */

    public static String get(JSONObject json, String def) {
        // The whole object as JSON text, or def when it is null.
        return json == null ? def : json.toString();
    }

    private static Object opt(JSONObject o, String key) {
        // org.json's isNull is true for a missing key and for JSON null, so both read as null
        // here, as do a null object or key.
        return o == null || key == null || o.isNull(key) ? null : o.opt(key);
    }

    public static String getString(JSONObject o, String key) {
        Object v = opt(o, key);
        // Numbers and booleans come back as their text.
        return v == null ? null : v.toString();
    }

    public static Integer getInt(JSONObject o, String key) {
        return getInt(o, key, null);
    }

    public static Integer getInt(JSONObject o, String key, Integer def) {
        Object v = opt(o, key);
        if (v instanceof Number) {
            // Numbers are cut toward zero, so 2.7 gives 2.
            return ((Number) v).intValue();
        }
        // Text values go through parseMoney, so "12" and "3.9" give 12 and 3, and non-numeric text
        // gives def.
        BigDecimal b = v == null ? null : parseMoney(v.toString());
        return b == null ? def : Integer.valueOf(b.intValue());
    }

    public static boolean getBool(JSONObject o, String key) {
        Object v = opt(o, key);
        // Besides real booleans, the text "true" in any case and "1" read as true; everything
        // else, missing values included, is false.
        return v instanceof Boolean ? (Boolean) v : v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
    }

    public static BigDecimal getMoney(JSONObject o, String key) {
        Object v = opt(o, key);
        // The value's text is parsed exactly, and a JSON number comes in as its toString.
        return v == null ? null : parseMoney(v.toString());
    }

    public static Date getDate(JSONObject o, String key) {
        Object v = opt(o, key);
        // A JSON number is taken as epoch milliseconds; text goes through parseDateAny, which also
        // takes milliseconds written as digits.
        return v instanceof Number ? new Date(((Number) v).longValue()) : parseDateAny(v == null ? null : v.toString());
    }

    public static Date getDateTime(JSONObject o, String key) {
        return getDate(o, key);
    }

    public static JSONArray getArray(JSONObject o, String key) {
        Object v = opt(o, key);
        // A value of another type gives null instead of being converted.
        return v instanceof JSONArray ? (JSONArray) v : null;
    }

    public static JSONObject getJson(JSONObject o, String key) {
        Object v = opt(o, key);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    public static JSONObject getJson(JSONArray array, int index) {
        // optJSONObject gives null for an index out of range or for an element that is not an
        // object.
        return array == null ? null : array.optJSONObject(index);
    }

    /* ---------------- 日期格式化 ---------------- */

    public static String format(Date date, String pattern) {
        // A new formatter is made on each call because a SimpleDateFormat must not be shared
        // across threads; a null date gives null here, unlike textDate, which gives "".
        return date == null ? null : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String textDate(Date date, String pattern) {
        return date == null ? "" : format(date, pattern);
    }

    public static String textDate(Date date) {
        return textDate(date, "yyyy-MM-dd");
    }

    public static String textDate2(Date date) {
        return textDate(date, "yyyy.MM.dd");
    }

    public static String textDateTime(Date date) {
        return textDate(date, "yyyy-MM-dd HH:mm");
    }

    public static String textDateTimeHour(Date date) {
        return textDate(date, "yyyy-MM-dd HH:mm");
    }

    public static String textDateTimeSecond(Date date) {
        return textDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String textTime(Date date) {
        return textDate(date, "HH:mm");
    }

    /** e.g. "2024-05-06 星期一 14:00" */
    public static String textDateTimeWeek(Date date) {
        if (date == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The date and the time are formatted separately around the weekday word, which comes from
        // the default calendar.
        return format(date, "yyyy-MM-dd") + " 星期" + textWeek(c.get(Calendar.DAY_OF_WEEK)) + " " + format(date, "HH:mm");
    }

    public static String formatDateTimeWeek(Date date) {
        // Gives null instead of "" for a missing date.
        return date == null ? null : textDateTimeWeek(date);
    }

    public static String formatDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String formatDateToDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String formatDateToMonth(Date date) {
        return format(date, "yyyy-MM");
    }

    public static String formatDateMonthToDay(Date date) {
        return format(date, "MM月dd日");
    }

    public static String formatDatePoint(Date date) {
        return format(date, "yyyy.MM.dd HH:mm");
    }

    public static String formatDatePointDD(Date date) {
        return format(date, "yyyy.MM.dd");
    }

    public static String formatDateTime(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** date text (or epoch milliseconds as text) shown as "yyyy-MM-dd HH:mm" */
    public static String formatDateTime(String date) {
        // Unparsable text gives "".
        return textDateTime(parseDateAny(date));
    }

    public static String formatDateTimeHour(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    public static String formatDateTimeSecond(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTime(Date date) {
        return textDate(date, "HH:mm");
    }

    /** 00:00:00.000 of the day */
    public static Date formatDateStart(Date date) {
        return dayBound(date, false);
    }

    /** 23:59:59.000 of the day */
    public static Date formatDateEnd(Date date) {
        return dayBound(date, true);
    }

    private static Date dayBound(Date date, boolean end) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Set on the default-zone calendar, so the bounds are midnight and 23:59:59 of that zone's
        // day.
        c.set(Calendar.HOUR_OF_DAY, end ? 23 : 0);
        c.set(Calendar.MINUTE, end ? 59 : 0);
        c.set(Calendar.SECOND, end ? 59 : 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * 刚刚 / N分钟前 / N小时前 (same day) / 昨天 HH:mm / MM-dd HH:mm (this year) /
     * yyyy-MM-dd HH:mm; without withTime the older forms drop the clock time.
     */
    public static String getFriendlyTime(Date date, boolean withTime) {
        if (date == null) {
            return "";
        }
        // A negative diff means a future date; it skips the first three cases and, since it is not
        // before today, the 昨天 case too, so it is shown as a date.
        long diff = System.currentTimeMillis() - date.getTime();
        Date today = formatDateStart(new Date());
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff >= 0 && diff < 3600 * 1000L) {
            // Integer division: 90 seconds gives 1分钟前, and 59 minutes 59 seconds gives 59分钟前.
            return diff / 60000 + "分钟前";
        } else if (diff >= 0 && !date.before(today)) {
            return diff / 3600000 + "小时前";
        } else if (date.before(today) && !date.before(new Date(today.getTime() - 86400000L))) {
            return "昨天" + (withTime ? " " + format(date, "HH:mm") : "");
        } else if (format(date, "yyyy").equals(format(new Date(), "yyyy"))) {
            return format(date, withTime ? "MM-dd HH:mm" : "MM-dd");
        }
        return format(date, withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
    }

    public static String getFriendlyTime(Date date) {
        return getFriendlyTime(date, true);
    }

    /* ---------------- 日期解析 ---------------- */

    public static Date parseDate(String s, String pattern) {
        if (isNull(s)) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(s.trim(), pos);
        // The whole trimmed text must be consumed, so "2024-05-06 10:00" does not match
        // "yyyy-MM-dd" and trailing text fails; parse with a ParsePosition returns null instead of
        // throwing.
        return pos.getIndex() == s.trim().length() ? d : null;
    }

    public static Date parseDate(String s) {
        return parseDate(s, "yyyy-MM-dd");
    }

    public static Date parseDateHour(String s) {
        return parseDate(s, "yyyy-MM-dd HH:mm");
    }

    /** ISO 8601 text with "T" and an optional zone, e.g. "2024-05-06T09:30:00.000+0800" */
    public static Date parseUTCDate(String s) {
        return parseDateAny(s);
    }

    public static Date parseUTCDateWithoutT(String s) {
        return parseDate(s, "yyyy-MM-dd HH:mm:ss");
    }

    /** epoch milliseconds as digits, or any of the date text forms the server uses */
    public static Date parseDateAny(String s) {
        if (isNull(s)) {
            return null;
        }
        // Nine or more digits, with an optional minus, are read as epoch milliseconds; shorter
        // digit runs go on to the patterns.
        if (Pattern.matches("^-?\\d{9,}$", s.trim())) {
            return new Date(Long.parseLong(s.trim()));
        }
        for (String p : DATE_PATTERNS) {
            Date d = parseDate(s, p);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /* ---------------- 时间戳 ---------------- */

    private static long toLong(String s, String pattern, boolean millis) {
        Date d = parseDate(s, pattern);
        // Unparsable text gives 0.
        long t = d == null ? 0 : d.getTime();
        // Integer division turns milliseconds into seconds and drops the rest.
        return millis ? t : t / 1000;
    }

    /** "yyyy-MM-dd" to epoch seconds, or milliseconds when millis is true */
    public static long dateToLong(String s, boolean millis) {
        return toLong(s, "yyyy-MM-dd", millis);
    }

    public static long dateToLong(String s) {
        return dateToLong(s, false);
    }

    public static long dateHHMMToLong(String s, boolean millis) {
        return toLong(s, "yyyy-MM-dd HH:mm", millis);
    }

    public static long dateHHMMSSToLong(String s, boolean millis) {
        return toLong(s, "yyyy-MM-dd HH:mm:ss", millis);
    }

    private static String fromLong(long t, boolean millis, String pattern) {
        // Seconds are widened to milliseconds; t is a long, so the multiplication stays in long.
        return format(new Date(millis ? t : t * 1000), pattern);
    }

    /** epoch seconds (or milliseconds when millis is true) to "yyyy-MM-dd" */
    public static String longToDate(long t, boolean millis) {
        return fromLong(t, millis, "yyyy-MM-dd");
    }

    public static String longToDate(long seconds) {
        return longToDate(seconds, false);
    }

    public static String longToDateHHMM(long t, boolean millis) {
        return fromLong(t, millis, "yyyy-MM-dd HH:mm");
    }

    public static String longToDateHHMM(long seconds) {
        return longToDateHHMM(seconds, false);
    }

    /** epoch milliseconds to "yyyy-MM" */
    public static String longToDateYM(long millis) {
        // Takes milliseconds, unlike longToDate's default of seconds.
        return fromLong(millis, true, "yyyy-MM");
    }
}
