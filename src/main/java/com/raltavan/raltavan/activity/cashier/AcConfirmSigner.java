/*
 * Lets a customer draw a signature and returns it as a JPEG file to the activity that started this
 * screen. initViews sizes the window, creates the cache folder and only then builds PaintView,
 * whose init reads params, so that order must be kept. Touches collect into a Path that is drawn
 * onto an off-screen bitmap when the finger lifts, and onDraw shows that bitmap with the stroke in
 * progress. Confirming saves the bitmap under a timestamp name and returns it as the "file" extra
 * with RESULT_OK; cancelling leaves without setting a result.
 */
package com.raltavan.raltavan.activity.cashier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class AcConfirmSigner extends BaseAc implements View.OnClickListener {

    /**
     * @title 签字板
     */

    WindowManager.LayoutParams params;
    /**
     * folderName is the cache path plus "/" once initLeftView has run, and fileName is replaced on
     * every save by getPhotoFileName.
     */
    String folderName = "";
    String fileName = "";
    public static final int SIGN_OK = 100;
    public static final int SIGN_CLEAR = 200;
    public static final int SIGN_CANCEL = 300;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.n_ac_confirm_signer);

        setTitle("顾客签字");
        setRightText("确定");
        setLeftIconGone();
        setLeftText("取消");
        // Creates the cache folder that createFile writes into, so a save works only after this
        // has run.
        initLeftView();

        aq.id(R.id.sign_ok).clicked(this);
        aq.id(R.id.sign_clear).clicked(this);
        aq.id(R.id.sign_cancel).clicked(this);
        // 获取屏幕尺寸
        params = getWindow().getAttributes();
        // Height takes the screen width and width the screen height; for a reported 1080 by 1920
        // screen, init then makes a bitmap 1920 wide and (int)(1080 × 0.8) = 864 high.
        params.height = Local.getWidthPx();
        params.width = Local.getHeightPx();
        getWindow().setAttributes(params);

        // Has to come after the params lines, because PaintView.init sizes its bitmap from params.
        mView = new PaintView(this);
        FrameLayout layout = (FrameLayout) findViewById(R.id.sign_view);
        layout.addView(mView);
        mView.requestFocus();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        resultSign();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_ok:
                resultSign();
                break;
            case R.id.sign_clear:
                mView.clear();
                break;
            case R.id.sign_cancel:
                onBackPressed();
                finish();
                break;
        }
    }

    /**
     * 合成签名并时返回
     */
    private void resultSign() {
        File file = null;
        Intent intent = new Intent();
        // createFile returns null only when writing fails, in which case the extra stays null.
        if (createFile() != null) {
            // 使用保存时生成的文件名
            file = new File(folderName, fileName);
        }
        // A File can go in an intent extra because it is Serializable; the receiver has to handle
        // the null case.
        intent.putExtra("file", file);
        setResult(RESULT_OK, intent);
        onBackPressed();
        finish();
    }

    private void initLeftView() {
        folderName = Local.getCachePath() + "/";

        File folder = new File(folderName);
        if (folder != null && !folder.exists()) {
            // If the folder cannot be made, nothing else happens here; the later FileOutputStream
            // then throws, createFile returns null, and no file is returned.
            if (!folder.mkdir() && !folder.isDirectory()) {
                return;
            }
        }

    }

    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {

        Date date = new Date();
        // Names use second precision, so two saves within the same second produce one name, and
        // the later write replaces the earlier file.
        fileName = Strings.textDate(date, "yyyyMMdd_HHmmss") + ".jpg";
        return fileName;
    }

    /**
     * 图片文件存储操作
     */
    private String createFile() {
        //将位图信息压缩到baos中，quality是压缩质量
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Holds only strokes committed on ACTION_UP; a stroke still being drawn is not in the
            // saved image.
            Bitmap mSignBitmap = mView.getCachebBitmap();
            mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                FileOutputStream fos = new FileOutputStream(new File(folderName, getPhotoFileName()));
                // The inner finally closes the stream even when write throws, and the outer catch
                // then turns that into a null result.
                try {
                    fos.write(photoBytes);
                } finally {
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Callers only check this return for null as a success flag; the actual file is rebuilt
        // from folderName and fileName.
        return folderName;
    }

    PaintView mView;// 签名板视图

    //画的颜色值
    static final int BRUSH_COLOR = Color.BLACK;
    //背景颜色/变量值
    static final int BACKGROUND_COLOR = Color.WHITE;

    class PaintView extends View {
        private Paint paint;//画笔
        private Bitmap cachebBitmap;
        private Canvas cacheCanvas;  //画布
        private Path path;

        // 保存之前点的位置的变量
        private float cur_x, cur_y;


        public Bitmap getCachebBitmap() {
            return cachebBitmap;
        }

        public PaintView(Context context) {
            super(context);
            init();
        }

        //画板初始化
        private void init() {
            paint = new Paint();
            paint.setAntiAlias(true);//抗锯齿
            paint.setStrokeWidth(4f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(BRUSH_COLOR);
            path = new Path();
            // Keeps 80% of params.height so the bitmap is shorter than the window, as in the 1920
            // by 864 example above.
            cachebBitmap = Bitmap.createBitmap(params.width, (int) (params.height * 0.8), Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cachebBitmap);
            cacheCanvas.drawColor(BACKGROUND_COLOR);
        }

        //清除数据
        public void clear() {
            if (cacheCanvas != null) {

                // Paints the whole bitmap white, restores the brush colour, and then fills it with
                // the background colour.
                paint.setColor(Color.WHITE);
                cacheCanvas.drawPaint(paint);
                paint.setColor(BRUSH_COLOR);
                cacheCanvas.drawColor(BACKGROUND_COLOR);

                invalidate();
            }
        }

        // 实时绘图事件，绘图事件监听
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(cachebBitmap, 0, 0, null);
            canvas.drawPath(path, paint);
        }


        //  用于屏幕大小变化后的重置操作
        protected void onSizeChanged(int w, int h, int ow, int oh) {
            // Only grows the bitmap: each side becomes the larger of its current size and the new
            // view size, and the old drawing is copied to the top-left. For example, 1920 by 864
            // becoming a 1920 by 1000 view gives a 1920 by 1000 bitmap.
            Bitmap newBitmap;
            int newWidth = 0;
            int newHeight = 0;
            if (cachebBitmap != null) {
                newWidth = cachebBitmap.getWidth();
            }
            if (cachebBitmap != null) {
                newHeight = cachebBitmap.getHeight();
            }
            if (newWidth < w || newHeight < h) {
                if (newWidth < w) {
                    newWidth = w;
                }

                if (newHeight < h) {
                    newHeight = h;
                }

                newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);// 得到新的图片数据流
                Canvas cv = new Canvas();
                cv.setBitmap(newBitmap);
                if (cachebBitmap != null) {
                    cv.drawBitmap(cachebBitmap, 0, 0, null);//数据渲染
                }
                cachebBitmap = newBitmap;
                cacheCanvas = cv;
            }
        }

        // 监听触摸动作
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    cur_x = x;
                    cur_y = y;
                    path.moveTo(cur_x, cur_y);//如果手指放下，随即起笔，确保不留白点
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Curves from the last point to the new one, using the last point as control,
                    // and then advances the stored point.
                    path.quadTo(cur_x, cur_y, x, y);
                    cur_x = x;
                    cur_y = y;
                    break;

                case MotionEvent.ACTION_UP: //如果手指离线，随即停笔，将路径绘制到缓存画布
                    cacheCanvas.drawPath(path, paint);
                    // Resetting after the commit stops onDraw from drawing the finished stroke a
                    // second time over the bitmap.
                    path.reset();
                    break;
            }
            invalidate();//刷新canvas
            // Returning true for ACTION_DOWN is what makes the view receive the MOVE and UP events
            // that follow.
            return true;
        }
    }


}
