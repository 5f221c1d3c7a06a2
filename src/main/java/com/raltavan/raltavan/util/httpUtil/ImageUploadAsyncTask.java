package com.raltavan.raltavan.util.httpUtil;

import android.os.AsyncTask;

import com.raltavan.raltavan.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片上传: POSTs the files (part names = map keys, e.g. pic0, pic1) and the text fields to the
 * full url the caller gives, plus a "type" field naming what is uploaded (the callers pass
 * "files"). The listener hears the reply text on the main thread, or httpError on failure.
 */
public class ImageUploadAsyncTask extends AsyncTask<Integer, Integer, String> {

    private final Map<String, String> params;
    private final Map<String, File> files;
    private final String url;
    private final HttpRequest.HttpRequestListener listener;

    public ImageUploadAsyncTask(Map<String, String> params, Map<String, File> files, String url,
            HttpRequest.HttpRequestListener listener, String type) {
        this.params = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        this.params.put("type", type);
        this.files = files;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Integer... ignored) {
        try {
            return HttpRequest.postMultipart(url, params, files);
        } catch (Exception e) {
            Logger.e("upload " + url + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener == null) {
            return;
        }
        if (result != null) {
            listener.httpSuccess(result);
        } else {
            listener.httpError();
        }
    }
}
