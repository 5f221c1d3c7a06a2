package com.raltavan.raltavan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪. file_cut is the image last cut by Tools.cutImage; the screens that build a GetImg
 * show it as the preview.
 */
public class GetImg {

    /** width : height of each cut type: 0 avatar, 1 cover, 2 card */
    private static final float[] RATIOS = {1f, 4f / 3f, 1.6f};
    private static final int MAX_WIDTH = 800;

    public static File file_cut;

    public GetImg(Context context) {
    }

    /**
     * Cuts the middle of the picture to the type's shape, scales it to at most 800 px wide and
     * saves it as a JPEG next to the source; the result also becomes file_cut.
     */
    static File cut(File src, int type) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (opts.outWidth / (opts.inSampleSize * 2) >= MAX_WIDTH) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        if (bitmap == null) {
            throw new IOException("not an image: " + src);
        }
        float ratio = RATIOS[type >= 0 && type < RATIOS.length ? type : 0];
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cw = Math.min(w, Math.round(h * ratio));
        int ch = Math.min(h, Math.round(cw / ratio));
        int outW = Math.min(cw, MAX_WIDTH);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, outW, Math.max(1, Math.round(outW / ratio)), true);
        File out = new File(src.getParentFile(), "cut_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        fos.close();
        file_cut = out;
        return out;
    }
}
