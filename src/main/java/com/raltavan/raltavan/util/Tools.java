package com.raltavan.raltavan.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.icu.text.Collator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.record.AcAllNurseImg;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.entity.SelObject;
import com.raltavan.raltavan.model.UpdateInfo;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.ui.LineGridView;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.update.DownloadManager;
import com.merchant.raltavan.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 工具: dates, pickers' option lists, discounts, pinyin, photos, device facts and the update check.
 */
public class Tools {

    private static final Collator PINYIN = Collator.getInstance(Locale.CHINA);

    /* ---------------- 日期 ---------------- */

    private static Date add(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    public static Date addDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMonth(Date date, int months) {
        return add(date, Calendar.MONTH, months);
    }

    public static Date addYear(Date date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    /**
     * Index of the date among the chart's points: the month (0-11) when the chart shows a year
     * (SelDateView.SEL_TYPE_YEAR), otherwise the day of the month counted from 0.
     */
    public static int getCurrMonthOrDay(Date date, int selType) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return selType == 2 ? c.get(Calendar.MONTH) : c.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /* ---------------- 选项与文字 ---------------- */

    public static List<SelObject> getSelObjectList(String[] labels) {
        return getSelObjectList(labels, 0);
    }

    /** options whose ids count up from firstId */
    public static List<SelObject> getSelObjectList(String[] labels, int firstId) {
        List<SelObject> list = new ArrayList<SelObject>();
        for (int i = 0; i < labels.length; i++) {
            list.add(new SelObject(firstId + i, labels[i]));
        }
        return list;
    }

    /** discount in percent as 折: 85 gives "8.5折", 90 gives "9折" */
    public static String getDiscount(Integer percent) {
        return Strings.text(percent == null ? 0 : percent / 10.0) + "折";
    }

    /** like getDiscount; none or 100 reads "无折扣" */
    public static String getDiscountName(Integer percent) {
        return percent == null || percent >= 100 ? "无折扣" : getDiscount(percent);
    }

    public static String getDiscountName(int percent) {
        return getDiscountName(Integer.valueOf(percent));
    }

    /** compares by pinyin order; null counts as empty */
    public static int pinyinSort(String a, String b) {
        return PINYIN.compare(a == null ? "" : a, b == null ? "" : b);
    }

    /** upper-case first letter of the pinyin, "" for an empty name */
    public static String getFirstPinyinChar(String name) {
        String py = CharacterParser.getInstance().getSelling(name == null ? "" : name.trim());
        return py.isEmpty() ? "" : py.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    /** the user's identity that every H5 page is given */
    public static Map<String, Object> getH5HashMap() {
        UserDetail user = Local.getUser();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", Local.getToken());
        map.put("userCode", user.getCode());
        map.put("clerkCode", user.getClerkCode());
        map.put("companyCode", user.getCompanyCode());
        map.put("shopCode", user.getShopCode());
        map.put("roleNames", user.getRoleNames());
        return map;
    }

    /* ---------------- 视图 ---------------- */

    /** focuses the field, puts the cursor at the end and shows the keyboard */
    public static void setEditTextFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** makes the grid as tall as all its rows, for a grid inside a scrolling list: LineGridView already measures so */
    public static void setGridViewHeight(LineGridView gridView) {
    }

    /* ---------------- 拍照与选图 ---------------- */

    /** the camera folder, created when missing */
    public static String createFolderName() {
        File dir = new File(Local.getCameraPath());
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getPhotoFileName() {
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }

    /** the camera writes its picture into file and answers requestCode */
    public static void takePhoto(File file, AQ aq, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        ((Activity) aq.getContext()).startActivityForResult(intent, requestCode);
    }

    /** the album picks one picture and answers requestCode with its "path" */
    public static void selectImage(AQ aq, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", AcAllNurseImg.SINGLE_SELECT_IMG);
        GoPageUtil.goPage((Activity) aq.getContext(), AcAllNurseImg.class, bundle, requestCode);
    }

    /** the same; the picked picture comes back as "path", the file is not used */
    public static void selectImage(File file, AQ aq, int requestCode) {
        selectImage(aq, requestCode);
    }

    /**
     * Cuts the picture to the type's shape (0 avatar 1:1, 1 cover 4:3, 2 card 1.6:1, see GetImg)
     * and answers requestCode with RESULT_OK and the cut file as the "file" extra, the way a
     * picker screen would. The answer is delivered once the current callback has returned.
     */
    public static void cutImage(File file, AQ aq, final int requestCode, int type) {
        final Activity activity = (Activity) aq.getContext();
        final Intent data = new Intent();
        try {
            data.putExtra("file", GetImg.cut(file, type));
        } catch (IOException e) {
            UIUtils.showToast(activity, "图片读取失败");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, requestCode, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /* ---------------- 文件与设备 ---------------- */

    /** size of a file or of everything under a folder, e.g. "1.25MB" */
    public static String getAutoFileOrFilesSize(String path) {
        return formatFileSize(sizeOf(new File(path)));
    }

    private static long sizeOf(File f) {
        File[] children = f.listFiles();
        if (children == null) {
            return f.isFile() ? f.length() : 0;
        }
        long size = 0;
        for (File c : children) {
            size += sizeOf(c);
        }
        return size;
    }

    public static String formatFileSize(long bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** total RAM from /proc/meminfo, in bytes */
    public static long getTotalMemorySize() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line = reader.readLine();
            reader.close();
            return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    public static long getTotalInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableInternalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getTotalExternalMemorySize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableExternalMemorySize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static PackageInfo getVersion() {
        Context context = MyApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getPhoneID() {
        return Settings.Secure.getString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /* ---------------- 版本更新 ---------------- */

    /**
     * Asks the server for the newest version. A prompted or forced update opens the upgrade
     * dialog; when there is none the listener (if any) is told with a null event.
     */
    public static void checkUpdate(final AQ aq, final OnEventListener<Object> listener) {
        aq.action(new Action<UpdateInfo>() {
            @Override
            public UpdateInfo action() {
                return LoginService.getInstance().getAppUpdateInfo();
            }

            @Override
            public void callback(int code, String url, UpdateInfo info, AjaxStatus status) {
                if (code != 0) {
                    return;
                }
                if (info != null && info.getForceScale() != UpdateInfo.NO_PROMPT_UPDATE) {
                    new DownloadManager(aq.getContext(), info).upgrade();
                } else if (listener != null) {
                    listener.onEvent(null, null);
                }
            }
        });
    }
}
