/*
 * Creates a new instrument record or edits an existing one, holding its name, count, shop and
 * cover image. initViews reads the "isCreate" extra, which decides the title, which widgets are
 * shown and whether the service adds or updates. A cover image comes from the camera or the
 * gallery and is cropped through onActivityResult; the cropped result is kept in file. The
 * right-hand save button checks the fields in order, uploads file when one is set, and stores the
 * first returned URL as the cover before saving. After a save with code 0 the screen closes with
 * RESULT_OK.
 */
package com.raltavan.raltavan.activity.instrument;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Instrument;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.InstrumentService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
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
 * 添加仪器
 */
public class InstrumentSettingActivity extends BaseAc implements
        OnEventListener<Integer>, View.OnClickListener {
    /**
     * Request codes for the camera, the gallery and the crop step. onActivityResult routes on
     * them, so the three values must stay distinct.
     */
    private static final int COMPANY_BUSINESS_LICENSE_TAKE_PHOTO = 50004;
    private static final int COMPANY_BUSINESS_LICENSE_SELECT_PHOTO = 50005;
    private static final int PRODUCT_CUT_IMAGE = 50003;
    private EditText et_name, et_num;
    private TextView tv_shop, tv_shop1;
    private Instrument instrument;
    private String shopCode, shopName;
    /**
     * The image to upload. It is null until the camera is launched or a crop returns, and null
     * means no new cover was chosen.
     */
    private File file;
    /**
     * Camera photos are written under this folder. It is created afresh on each initViews.
     */
    private String folderName = "";
    private boolean isCreate;
    private PWShopWheel shopSpinner;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_instrument_setting);
        folderName = Tools.createFolderName();
        if (savedInstanceState != null) {
            // The camera result can arrive after the activity has been recreated, and the
            // TAKE_PHOTO branch crops this same file, so it is restored from the saved state.
            file = (File) savedInstanceState.getSerializable("file");
        }
        // A missing extra counts as edit mode, which then expects an "instrument" Serializable and
        // the "name" and "shopCode" strings.
        isCreate = getIntent().getBooleanExtra("isCreate", false);//添加或编辑 标识
        if (isCreate) {
            setTitle("添加仪器");
            // A blank Instrument that only collects the uploaded cover URL before the add call.
            instrument = new Instrument();
        } else {
            setTitle("编辑仪器");
            instrument = (Instrument) getIntent().getExtras().getSerializable("instrument");
            shopName = getIntent().getStringExtra("name");
            // In edit mode the shop code from the intent is sent unchanged on save unless the shop
            // wheel replaces it.
            shopCode = getIntent().getStringExtra("shopCode");
        }
        initViewData();
        setRightText("保存");
        checkIsBoss();
    }

    /**
     * 初始化控件
     */
    private void initViewData() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_num = (EditText) findViewById(R.id.et_num);
        tv_shop1 = (TextView) findViewById(R.id.tv_shop1);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        if (isCreate) {
            // Only create mode makes the title clickable, which opens the help screen, and it
            // hides the id-code row.
            UIUtils.setRightImg(aq.id(R.id.tv_title).getTextView(), R.drawable.icon_introduce);
            aq.id(R.id.tv_title).clicked(this);
            aq.id(R.id.rl_id_code).gone();
        } else {
            //编辑
            aq.id(R.id.rl_id_code).visible();
            // Edit mode swaps the selectable shop text for a plain label and fills the fields from
            // the passed instrument.
            aq.id(R.id.tv_shop).gone();
            aq.id(R.id.tv_shop1).visible();
            aq.id(et_name).text(Strings.text(instrument.getInstrumentName()));
            aq.id(et_num).text(Strings.text(instrument.getInstrumentNum()));
            aq.id(tv_shop1).text(Strings.text(shopName));
            aq.id(R.id.tv_id_code).text(Strings.text(instrument.getInstrumentId()));
            GlideUtil.loadImageWithSize(this, instrument.getCover(), aq.id(R.id.iv_pic).getImageView(), R.drawable.default_cover);
        }
        //设置监听
        aq.id(R.id.iv_pic).clicked(this);
        // This shop click has no matching case in onClick. For user type 4, checkIsBoss runs
        // afterwards and replaces this listener with setOnClicked's, so that call order matters.
        aq.id(R.id.tv_shop).clicked(this);
    }

    /**
     * 检测是不是老板
     */
    private void checkIsBoss() {
        // The shop wheel is built only when the user type is 4, and onEvent is registered only as
        // its OK listener.
        if (Local.getUser().getUserType() == 4) {//老板
            shopSpinner = new PWShopWheel(this, true);
            shopSpinner.setOnOKListener(this);
            setOnClicked();
        }
    }

    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        // action.obj is an index into the wheel's shop list. The chosen name goes into tv_shop,
        // whose text is what create-mode validation checks.
        Shop shop = shopSpinner.getShops().get(action.obj);
        shopCode = shop.getCode();
        aq.id(R.id.tv_shop).text(shop.getName());
    }

    /**
     * 选择商铺
     */
    private void setOnClicked() {
        aq.id(R.id.tv_shop).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel opens only when a shop code is already known; otherwise a toast
                // reports that no shop was found.
                if (Strings.isNull(shopCode)) {
                    UIUtils.showToast(InstrumentSettingActivity.this, "店面没有找到~");
                } else {
                    shopSpinner.show(v);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                GoPageUtil.goPage(this, InstrumrntHelpActivity.class);
                UIUtils.anim2Left(this);
                break;
            case R.id.iv_pic:
                new PWSelImg(this).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.button0:      // 拍照
                                // Each camera shot gets a new file name in folderName, while the
                                // gallery path receives the current file, which may still be null.
                                file = new File(folderName, Tools.getPhotoFileName());
                                Tools.takePhoto(file, aq, COMPANY_BUSINESS_LICENSE_TAKE_PHOTO);
                                break;
                            case R.id.button1:      // 从相册选择
                                Tools.selectImage(file, aq, COMPANY_BUSINESS_LICENSE_SELECT_PHOTO);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightClick() {
        // Checks run in order: name, count, shop text, then image. Create mode requires an image,
        // while edit mode uploads only when a new one was picked and otherwise keeps the existing
        // cover.
        if (Strings.isNull(et_name.getText().toString().trim())) {
            UIUtils.showToast(this, "请输入仪器名称");
        } else if (Strings.isNull(et_num.getText().toString().trim())) {
            UIUtils.showToast(this, "请输入仪器数量");
        } else {
            if (isCreate) {
                if (Strings.isNull(tv_shop.getText().toString().trim())) {
                    UIUtils.showToast(this, "请选择分店");
                } else {
                    if (file != null) {
                        doUpdateFile();
                    } else {
                        UIUtils.showToast(this, "请选择图片");
                    }
                }
            } else {
                // Edit mode validates the read-only label tv_shop1 rather than tv_shop, which is
                // hidden there.
                if (Strings.isNull(tv_shop1.getText().toString().trim())) {
                    UIUtils.showToast(this, "请选择分店");
                } else {
                    if (file != null) {
                        doUpdateFile();
                    } else {
                        doUpdateUserAction();
                    }
                }
            }
        }
    }

    /**
     * 上传仪器封面图片
     */
    private void doUpdateFile() {
        // Builds the upload map with keys "pic" plus the index; with the single file this yields
        // one entry, "pic0".
        Map<String, File> filesMap = new HashMap<String, File>();
        List<File> files = new ArrayList<File>();
        files.add(file);
        for (int j = 0; j < files.size(); j++) {
            File fileN = files.get(j);
            filesMap.put("pic" + j, fileN);
        }
        // On error the right icon is made clickable again. On success the save continues only
        // after the cover URL has been set.
        ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(null, filesMap, Config.NORMAL_ADDRESS + "/upload", new HttpRequest.HttpRequestListener() {

            @Override
            public void httpError() {
                aq.id(R.id.tv_righticon).clickable(true);
            }

            @Override
            public void httpSuccess(String msg) {
                Photo photo = Photo.getFromJson(msg);
                // Only the first URL of the upload response is used as the cover.
                instrument.setCover(photo.getUrls().get(0));
                doUpdateUserAction();
            }
        }, "files");
        imageUploadAsyncTask.execute();
    }

    /**
     * 添加或者修改仪器信息
     */
    private void doUpdateUserAction() {
        aq.action(new Action<BaseModel>() {
                      @Override
                      public BaseModel action() {
                          // The count text goes through Integer.parseInt, so the field is expected
                          // to hold digits only. Update also passes the instrument's code so the
                          // service can identify the record.
                          return isCreate ? InstrumentService.getInstance().addInstrument(instrument.getCover(), et_name.getText().toString().trim(), Integer.parseInt(et_num.getText().toString().trim()), shopCode) : InstrumentService.getInstance().updateInstrument(instrument.getCover(), et_name.getText().toString().trim(), Integer.parseInt(et_num.getText().toString().trim()), shopCode, instrument.getCode(), false);
                      }

                      @Override
                      public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                          // Only code 0 shows a toast, sets RESULT_OK and finishes. Any other code
                          // leaves the screen open with the entered values.
                          if (code == 0) {
                              if (isCreate) {
                                  UIUtils.showToast(InstrumentSettingActivity.this, "添加成功");
                              } else {
                                  UIUtils.showToast(InstrumentSettingActivity.this, "修改成功");
                              }
                              setResult(RESULT_OK);
                              finish();
                          }
                      }
                  }
        );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in initViews so the pending camera file survives recreation.
        outState.putSerializable("file", file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so file keeps its previous value.
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
            switch (requestCode) {
                case COMPANY_BUSINESS_LICENSE_TAKE_PHOTO:
                    Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                    break;
                case COMPANY_BUSINESS_LICENSE_SELECT_PHOTO:
                    if (data != null) {
                        // The gallery result is read from the "path" extra. It is only cropped
                        // here, and file changes only when the crop returns.
                        String path = data.getStringExtra("path");
                        if (path != null) {
                            File cutFile = new File(path);
                            Tools.cutImage(cutFile, aq, PRODUCT_CUT_IMAGE, 0);
                        }
                    }
                    break;
                case PRODUCT_CUT_IMAGE:
                    if (bundle != null) {
                        // The cropped image becomes the upload file and the preview. A crop
                        // without extras leaves both unchanged.
                        file = (File) bundle.getSerializable("file");
                        aq.id(R.id.iv_pic).image(file, 0);
                    }
                    break;
            }
        }
    }
}
