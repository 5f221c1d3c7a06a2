/*
 * Shows a QR code for a coupon's share link, with the company and coupon details, and shares a
 * snapshot of that screen to WeChat and WeChat Moments through the Umeng social SDK. initViews
 * reads cardBrandCode and companyCode and starts getShareUrl before it binds the views. The
 * callback fills the image and text views, so it relies on arriving after initViews has returned.
 * The right button, throttled to one press per second, renders the scroll view to a bitmap, writes
 * it to a cache file with saveMyBitmap, and hands that file to setShare.
 */
package com.raltavan.raltavan.activity.coupontype;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.ShareUrl;
import com.raltavan.raltavan.service.ShareUrlService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class ShareQRCodeActivity extends BaseAc{
    private ImageView shareImage;
    private String cardBrandCode;
    private String shareUrl;
    private UMSocialService mController = null;
    private String companyCode;
    private ScrollView shareView;
    private TextView couponName;
    private TextView companyName;
    private TextView companyobile;
    /**
     * Starting at 0 means the first press is always accepted, since the current time is far more
     * than 1000 ms past the epoch.
     */
    private  long lastClickTime = 0l;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_qr_code);
        setTitle("红包二维码");
        setRightText("分享");

        Intent intent = getIntent();
        cardBrandCode = intent.getStringExtra("cardBrandCode");
        companyCode = intent.getStringExtra("companyCode");
        getShareUrl();

        shareView = (ScrollView)findViewById(R.id.share_view);

        couponName = (TextView)findViewById(R.id.red_bag_name);
        companyName = (TextView)findViewById(R.id.company_name);
        companyobile = (TextView)findViewById(R.id.company_mobile);
        shareImage = (ImageView)findViewById(R.id.image_share);
    }

    /**
     * The requested size is half the screen width in both directions, for example 540 by 540 on a
     * 1080-pixel-wide screen. The bitmap takes the matrix's actual width and height. UTF-8 lets
     * non-ASCII text be encoded, and level H gives the highest error correction at the cost of
     * denser modules.
     */
    public static Bitmap Create2DCode(String str) throws WriterException {

        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        //设置二维码边的空度，非负数
        hints.put(EncodeHintType.MARGIN, 1);

        //设置容错级别，H为最高
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, Local.getWidthPx()/2, Local.getWidthPx()/2, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        // Pixels are stored row by row at y * width + x, which is the layout setPixels expects
        // when the stride equals width.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0x00000000;
                } else{
                    pixels[y * width + x] = 0x0fffffff;
                }
            }
        }

        // RGB_565 has no alpha channel, so only the colour bits of the two pixel values above show
        // in the result.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    private void getShareUrl() {
        aq.action(new Action<ShareUrl>() {

            @Override
            public ShareUrl action() {
                // The clerk code of the logged-in user is sent along with the company and card
                // brand codes, so Local.getUser() must be set before this runs.
                return ShareUrlService.getInstance()
                        .getShareUrl(companyCode, cardBrandCode,Local.getUser().getClerkCode());
            }

            @Override
            public void callback(int code, String url, final ShareUrl object,
                                 AjaxStatus status) {
                // The text setters sit after Create2DCode in the same try, so an encoding failure
                // also leaves the company and coupon text empty, with only a stack trace logged.
                if (code == 0) {
                    shareUrl =  object.getShareUrl();
                    try {
                        Bitmap codeBitmap = Create2DCode(shareUrl);
                        shareImage.setImageBitmap(codeBitmap);
                        companyName.setText(object.getCompanyName());
                        companyobile.setText(object.getCompanyPhone());
                        couponName.setText(object.getCouponName());
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure the toast reads getErrMsg from the returned model, so this path
                    // needs a non-null object.
                    UIUtils.showToast(ShareQRCodeActivity.this,
                            object.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        long currentClickTime = System.currentTimeMillis();
        // A press must come strictly more than 1000 ms after the last accepted one; a quicker
        // press shows a toast and does not move lastClickTime.
        if(currentClickTime - lastClickTime>1000){
            lastClickTime = currentClickTime;
            Bitmap bitmap = convertViewToBitmap(shareView);
            // The file name includes cardBrandCode. saveMyBitmap keeps any non-empty existing
            // file, so the old snapshot is deleted first and each share writes a fresh one.
            new File(Local.getCachePath() + "/share"+cardBrandCode+".jpg").delete();
            File file = saveMyBitmap(bitmap, Local.getCachePath() + "/share"+cardBrandCode+".jpg");
            setShare(file);
        }else{
            UIUtils.showToast(ShareQRCodeActivity.this,"多次提交");
        }
    }

    /**
     * Each share builds a fresh service and limits the share panel to WeChat and Moments. The same
     * handler class is added twice, and the second copy is switched to Moments by setToCircle.
     * Both content objects carry the same image file before openShare shows the panel.
     */
    private void setShare(File file) {
        UMImage share_image = new UMImage(ShareQRCodeActivity.this, file);
        SocializeConstants.APPKEY = "YOUR_UMENG_APPKEY";
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.setShareImage(share_image);

        SocializeConfig socializeConfig = mController.getConfig();
        socializeConfig.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        UMWXHandler wxHandler = new UMWXHandler(ShareQRCodeActivity.this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(ShareQRCodeActivity.this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareImage(share_image);
        mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareImage(share_image);
        mController.setShareMedia(circleMedia);

        mController.openShare(ShareQRCodeActivity.this, false);
    }

    /**
     * The output height is the sum of the children's heights, so the whole scrollable content is
     * captured, not just the visible part. The view must already be laid out, because a zero width
     * or height makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap convertViewToBitmap(ScrollView view){
        int h = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            h += view.getChildAt(i).getHeight();
            // Setting each child's background to white changes the live view as well, and that
            // background stays after the snapshot.
            view.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),h,Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes only when the file is missing or empty, and otherwise returns the existing file
     * untouched, which is why onRightClick deletes it first. It returns null if the file cannot be
     * opened or closing fails. The data is PNG whatever the file extension, and PNG ignores the
     * quality value of 80.
     */
    public static File saveMyBitmap(Bitmap bitmap,String bitName){
        File f = new File(bitName);
        if(!f.exists() || f.length() == 0) {
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
            try {
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                f = null;
            }
        }
        return f;
    }
}
