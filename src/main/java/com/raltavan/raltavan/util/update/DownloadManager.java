package com.raltavan.raltavan.util.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.raltavan.raltavan.model.UpdateInfo;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级: asks whether to update, downloads the apk from the update url with a progress
 * dialog, then opens the system installer. A forced update (UpdateInfo.FORCE_UPDATE) can't be put
 * off, and leaving it closes the calling screen.
 */
public class DownloadManager {

    private final Context context;
    private final UpdateInfo info;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadManager(Context context, UpdateInfo info) {
        this.context = context;
        this.info = info;
    }

    private boolean isForce() {
        return info.getForceScale() == UpdateInfo.FORCE_UPDATE;
    }

    public void upgrade() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("发现新版本")
                .setMessage(info.getDescription() == null ? "" : info.getDescription())
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        builder.setNegativeButton(isForce() ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isForce() && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        builder.show();
    }

    private void download() {
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle("正在下载新版本");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setCancelable(false);
        progress.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = new File(Local.getDownloadPath(), "raltavan.apk");
                boolean ok = false;
                HttpURLConnection conn = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    apk.getParentFile().mkdirs();
                    conn = (HttpURLConnection) new URL(info.getUpdateUrl()).openConnection();
                    final int total = conn.getContentLength();
                    in = conn.getInputStream();
                    out = new FileOutputStream(apk);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.setProgress(percent);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        if (success) {
                            install(apk);
                        } else {
                            UIUtils.showToast(context, "下载失败，请稍后重试");
                            if (isForce()) {
                                upgrade();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
