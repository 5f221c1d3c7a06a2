/*
 * Collects the pictures for one verification or branding item, uploads each new one, and returns
 * the resulting URLs to the caller. The `type` extra picks the mode: 0 for the ID-card front and
 * back, 1 for the logo, 2 for the business licence. initViews seeds `images` and `morePicList`
 * from the extras, and `urlList` holds the current URLs. Tapping a filled grid tile shows that
 * picture full size, and tapping any later tile opens the photo picker. The result chain runs
 * camera or gallery, then crop, then upload, then addMorePic at the tapped position, then
 * updateSelectMorePic, which rebuilds `urlList`. onRightClick hands `urlList` back under
 * "urlList".
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.raltavan.raltavan.adapter.MyMorePicAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.MorePic;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.httpUtil.HttpRequest;
import com.raltavan.raltavan.util.httpUtil.ImageUploadAsyncTask;
import com.merchant.raltavan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传图片 有 身份证图片
 */
public class DataPicUploadActivity extends BaseAc implements MyMorePicAdapter.onCancelListener {

    /**
     * Request codes that onActivityResult tells apart; the take and select results both lead on to
     * the crop request.
     */
    private final static int PRODUCT_TAKE_PHOTO = 50001;
    private final static int PRODUCT_SELECT_PHOTO = 50002;
    private final static int PRODUCT_CUT_IMAGE = 50003;

    private Intent intent;

    /**
     * The file being captured or cropped; it is saved in onSaveInstanceState and restored in
     * initViews, so a camera result that arrives after the activity is recreated still finds it.
     */
    private File file;

    private GridView gv;

    /**
     * Tile width in pixels, passed to the adapter.
     */
    private static final int imageWidth = Local.dip2px(100); 

    private MyMorePicAdapter adapter;

    /**
     * URLs handed in by the caller; they are the adapter's initial data.
     */
    private ArrayList<String> images = new ArrayList<>();

    /**
     * Folder where new camera files are created; it is set once in initViews.
     */
    private String folderName="";

    /**
     * Ordered list of the chosen pictures; `urlList` is rebuilt from it after every add or remove,
     * so its order is the grid order.
     */
    private List<MorePic> morePicList = new ArrayList<>();
    /**
     * Grid position last tapped; addMorePic uses it to decide between appending and replacing.
     */
    private int onClickedPosition = 0;

    /**
     * Value 2 selects the business-licence screen; any other value sets no title or sample image.
     */
    private int type = 0; // 0是身份证  1是logo
    /**
     * URLs returned to the caller; grid clicks also check it to tell a filled tile from an empty
     * one.
     */
    private ArrayList<String> urlList = new ArrayList<String>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_data_pic_upload);
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Defaults to 0, the ID-card mode, when the extra is absent.
        type = bundle.getInt("type",0);
        folderName = Tools.createFolderName();
        if(savedInstanceState!=null){
            file = (File) savedInstanceState.getSerializable("file");
        }
        ImageView search2image = aq.id(R.id.data_pic_Image).getImageView();
        // A copy of the image's current layout params, so each init method only has to change the
        // margins.
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(search2image.getLayoutParams());

        switch(type){
            case 0 :
                initIdCard(bundle, search2image, para);
                break;
            case 1 :
                initLogo(bundle, search2image, para);
                break;
            case 2 :
               initBusiness(bundle, search2image, para);
                break;
        }

        // Seeds the result with the preloaded URLs, so tapping an existing tile shows it and Done
        // returns them unchanged when nothing is edited.
        urlList.addAll(images);

        setRightText("完成");

        initView();
    }

    private void initBusiness(Bundle bundle, ImageView search2image, LinearLayout.LayoutParams para) {
        setTitle("营业执照");
        aq.id(R.id.data_pic_upload_head_text).text(getString(R.string.mini_business_hint));
        aq.id(R.id.data_pic_upload_num_limit_text).visible().text(getString(R.string.mini_text_hint_two));
        String imageYingYeZhiZhao = bundle.getString("imageYingYeZhiZhao");
        // Adds the entry to both `images` and `morePicList` at the same index, keeping the grid
        // and the result list aligned.
        if(imageYingYeZhiZhao!=null){
            images.add(imageYingYeZhiZhao);
            MorePic temp = new MorePic();
            temp.setCover(imageYingYeZhiZhao);
            morePicList.add(temp);
        }
        para.setMargins(Local.dip2px(28), Local.dip2px(18),Local.dip2px(27),Local.dip2px(50));
        search2image.setLayoutParams(para);
        Glide.with(this)
                .load("http://cdn.example/xiaochengxu/images/yingyezhizhao.png")
                .fitCenter()
                .error(R.drawable.default_card_icon)
                .crossFade()
                .into(search2image);
    }

    private void initLogo(Bundle bundle, ImageView search2image, LinearLayout.LayoutParams para) {
        setTitle("小程序logo");
        aq.id(R.id.data_pic_upload_head_text).text(getString(R.string.mini_logo_text_hint));
        aq.id(R.id.data_pic_upload_num_limit_text).visible().text(getString(R.string.mini_text_hint_two));
        String imageClientLogo = bundle.getString("imageClientLogo");
        if(imageClientLogo!=null){
            images.add(imageClientLogo);
            MorePic temp = new MorePic();
            temp.setCover(imageClientLogo);
            morePicList.add(temp);
        }
        para.setMargins(Local.dip2px(16), Local.dip2px(18),Local.dip2px(16),Local.dip2px(54));
        search2image.setLayoutParams(para);
        Glide.with(this)
                .load("http://cdn.example/xiaochengxu/images/clientLogo.png")
                .fitCenter()
                .error(R.drawable.default_card_icon)
                .crossFade()
                .into(search2image);
    }

    private void initIdCard(Bundle bundle, ImageView search2image, LinearLayout.LayoutParams para) {
        setTitle("身份证");
        aq.id(R.id.data_pic_upload_head_text).text(getString(R.string.mini_id_card_text_hint));
        aq.id(R.id.data_pic_upload_num_limit_text).visible().text(getString(R.string.mini_id_card_text_hint_two));
        String imageShenFenZheng = bundle.getString("imageShenFenZheng");
        String imageShenFenZheng1 = bundle.getString("imageShenFenZheng1");
        // Both sides must be present; if either one is missing, neither is added and the grid
        // starts empty.
        if(imageShenFenZheng!=null && imageShenFenZheng1!=null){
            images.add(imageShenFenZheng);
            images.add(imageShenFenZheng1);
            MorePic temp = new MorePic();
            MorePic temp1 = new MorePic();
            temp.setCover(imageShenFenZheng);
            temp1.setCover(imageShenFenZheng1);
            morePicList.add(temp);
            morePicList.add(temp1);
        }
        para.setMargins(Local.dip2px(68), Local.dip2px(18),Local.dip2px(68),Local.dip2px(43));
        search2image.setLayoutParams(para);
        Glide.with(this)
                .load("http://cdn.example/xiaochengxu/images/shenfenzheng.png")
                .fitCenter()
                .error(R.drawable.default_card_icon)
                .crossFade()
                .into(search2image);
    }

    private void initView(){
        gv = (GridView) searchViewById(R.id.activity_id_card_image_grid);
        gv.setSelector( new ColorDrawable(0));
        // Tile limit for the adapter: 2 for the ID card, 1 otherwise.
        adapter = new MyMorePicAdapter(this,gv,type==0?2:1,imageWidth);
        adapter.setData(images);
        adapter.setOnCancelClickListener(this);
        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果点击了图片，那么收起键盘
                UIUtils.hideKeyboard(getWindow().peekDecorView());
                onClickedPosition = position;
                    // Example: with one URL, tapping position 0 opens the large view, while
                    // tapping position 1 or beyond opens the picker.
                    if(!(urlList.size()<=0) && !(position>=urlList.size())){
                        UIUtils.getBigImg(urlList.get(position), DataPicUploadActivity.this);
                    }else{
                        doSelectPic();
                    }
            }
        });
    }

    @Override
    public void onRightClick() {
       // The ID card needs both sides. Otherwise the list goes back on the same intent that
       // started this screen, so the caller gets its own extras plus "urlList".
       if(type==0 && urlList.size()<2){
            UIUtils.showToast(this,getString(R.string.mini_id_card_text_hint_two));
       }else{
           Bundle bundle = new Bundle();
           bundle.putStringArrayList("urlList", urlList);
           intent.putExtras(bundle);
           setResult(RESULT_OK,this.intent);
           finish();
       }
    }

    private void doSelectPic(){
        PWSelImg pw1 = new PWSelImg(this);
        pw1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.button0:
                        // The camera writes to a fresh file in `folderName`; the gallery branch
                        // passes the current `file` unchanged.
                        file = new File(folderName, Tools.getPhotoFileName());
                        Tools.takePhoto(file, aq, PRODUCT_TAKE_PHOTO);
                        break;
                    case R.id.button1:
                        Tools.selectImage(file, aq, PRODUCT_SELECT_PHOTO);
                        break;
                    default:
                        break;
                }
            }

        }).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending capture file across recreation; initViews reads it back under the same
        // key.
        outState.putSerializable("file", file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled step stops the chain, and nothing is uploaded.
        if(resultCode==RESULT_OK){
            Bundle res = null;
            if(data!=null){
                res = data.getExtras();
            }

            switch (requestCode) {
                case PRODUCT_TAKE_PHOTO:
                    // The camera wrote into `file`, so that same file is cropped.
                    Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                    break;
                case PRODUCT_SELECT_PHOTO:
                    if(data!=null){
                        // The gallery returns a path in the "path" extra, and that file is cropped
                        // instead; `file` is only replaced once the crop returns.
                        String photoPath = data.getStringExtra("path");
                        if(photoPath!=null){
                            File cutFile = new File(photoPath);
                            Tools.cutImage(cutFile, aq, PRODUCT_CUT_IMAGE, 0);
                        }
                    }
                    break;
                case PRODUCT_CUT_IMAGE:
                    if(res!=null){
                        // The crop returns its output under "file", and that output becomes the
                        // file to upload.
                        file = (File) res.getSerializable("file");
                        doUpdateFile();
                    }
                    break;
            }
        }
    }

    private void doUpdateFile(){
        // Keys run "pic0", "pic1" and so on by index; with the single file here, the map holds
        // only "pic0".
        Map<String, File> filesMap = new HashMap<String, File>();
        List<File> fileList = new ArrayList<File>();
        fileList.add(file);

        for (int j = 0; j < fileList.size(); j++) {
            File fileN = fileList.get(j);
            filesMap.put("pic" + j, fileN);

        }

        // Posts the map to NORMAL_ADDRESS plus "/upload" under the "files" field; on success the
        // response is parsed into a Photo and its first URL is added.
        ImageUploadAsyncTask upload = new ImageUploadAsyncTask(null,
                filesMap, Config.NORMAL_ADDRESS + "/upload", new HttpRequest.HttpRequestListener() {
            @Override
            public void httpSuccess(String responseInfo) {
                Photo photo = Photo.getFromJson(responseInfo);
                if (Config.isDebug) {
                    Logger.i(responseInfo);
                }
                //上传图片返回
                if(photo!=null){
                    addMorePic(photo.getUrls().get(0));
                }
            }

            @Override
            public void httpError() {
                // On failure only a toast is shown; `morePicList` and `urlList` stay as they were.
                UIUtils.showToast(DataPicUploadActivity.this, "图片上传失败");
            }
        }, "files");
        upload.execute();
    }

    private void addMorePic(String coverUrl){
        MorePic morePic = new MorePic();
        morePic.setCover(coverUrl);
        // Example: with one picture, tapping position 1 equals the size, so the new picture is
        // appended; tapping position 0 replaces the first picture.
        if(onClickedPosition==morePicList.size()){
            morePicList.add(morePic);
        }else{
            morePicList.set(onClickedPosition, morePic);
        }
        updateSelectMorePic();
    }
    private void updateSelectMorePic() {
        // A new list is built each time, so `urlList` always matches `morePicList` one for one.
        urlList = new ArrayList<>();
        if (morePicList != null && morePicList.size() > 0) {
            for (MorePic i : morePicList) {
                urlList.add(i.getCover());
            }
        }

        adapter.setData(urlList);
        // Setting the adapter again after setData redraws the grid with the new list.
        gv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelClick(int position) {
        // Removes at the position the adapter reports, then rebuilds the URL list and the grid;
        // `images` is left as it was.
        morePicList.remove(position);
        updateSelectMorePic();
    }
}
