/*
 * Edits the merchant's company profile on one screen: name, customer-service phone, province and
 * city, headquarters address with a map-picked location, a cover image, four document photos, an
 * on-site service switch and a description. initViews fetches the company, and only when that
 * fetch succeeds is MyAdapter attached. The adapter's child views then read and write the shared
 * company, addressObj, companySettingList and file fields directly through text watchers and
 * popups. Camera, gallery, crop, text-input and map screens report back through onActivityResult,
 * keyed by the request-code constants. Document photos upload as soon as they are chosen and land
 * in companySettingList, while the cover uploads only when onRightClick validates and saves the
 * whole company.
 */
package com.raltavan.raltavan.activity.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.raltavan.activity.common.AcCommonInput;
import com.raltavan.raltavan.activity.map.LocationPickerActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.AddressObj;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Company;
import com.raltavan.raltavan.model.CompanySetting;
import com.raltavan.raltavan.model.Location;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.CompanyService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelCity;
import com.raltavan.raltavan.ui.pop.PWSelImg;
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
 * 机构设置
 */
public class CompanySettingActivity extends BaseAc implements View.OnClickListener {
    /**
     * View-type tags that onClick dispatches on after MyAdapter.getType reads them back from the
     * clicked view.
     */
    public static final int TYPE_COMPANY_NAME = 0;
    public static final int TYPE_COMPANY_PHONE = 1;
    public static final int TYPE_COMPANY_ADDRESS = 2;
    private static final int TYPE_SERVICE_ENABLE = 5;
    private static final int TYPE_PIC_ENABLE = 20;
    /**
     * Request codes for the camera, gallery and crop screens, one set per image slot: the cover
     * (file), business license (file1), first and second ID card (file2, file3) and operating
     * licence (file4). Only the cover goes through cropping; the document slots upload straight
     * from the camera or gallery result.
     */
    private static final int COMPANY_TAKE_PHOTO = 50001;
    private static final int COMPANY_SELECT_PHOTO = 50002;
    private static final int COMPANY_CUT_IMAGE = 50003;
    private static final int COMPANY_BUSINESS_LICENSE_TAKE_PHOTO = 50004;
    private static final int COMPANY_BUSINESS_LICENSE_SELECT_PHOTO = 50005;
    private static final int COMPANY_BUSINESS_LICENSE_CUT_IMAGE = 50006;
    private static final int COMPANY_ID_1_TAKE_PHOTO = 50007;
    private static final int COMPANY_ID_1_SELECT_PHOTO = 50008;
    private static final int COMPANY_ID_2_TAKE_PHOTO = 50010;
    private static final int COMPANY_ID_2_SELECT_PHOTO = 50011;
    private static final int COMPANY_LICENSE_TAKE_PHOTO = 50013;
    private static final int COMPANY_LICENSE_SELECT_PHOTO = 50014;
    /**
     * Request codes passed to AcCommonInput and the location picker; onActivityResult switches on
     * them to decide which company field the returned value fills.
     */
    private static final int RESULT_COMPANY_NAME = 10;
    private static final int RESULT_COMPANY_PHONE = 11;
    private static final int RESULT_COMPANY_ADDRESS = 12;
    private static final int RESULT_COMPANY_ABBREVIATION = 13;
    private static final int RESULT_AMAP = 15;
    private MyAdapter adapter;
    /**
     * Company loaded from the server; null until the fetch callback succeeds, then edited in place
     * by the row views and result handlers and sent back whole by doUpdateCompanyAction.
     */
    private Company company;
    /**
     * Last location returned by the map picker, handed back to it on the next open so it starts
     * there; begins as an empty Location.
     */
    private Location location = new Location();
    /**
     * Address object taken from the loaded company; the address watcher and the city popup update
     * it and set it back on company.
     */
    private AddressObj addressObj;
    /**
     * Local image files per slot: file is the cropped cover, file1 to file4 the document photos. A
     * document field holds a camera shot for display and is set to null after a gallery pick; all
     * five are saved across recreation and deleted after a successful save.
     */
    private File file;
    private File file1;
    private File file2;
    private File file3;
    private File file4;
    /**
     * Directory in which new camera files are created; regenerated on every initViews, while
     * restored files keep their own full paths.
     */
    private String folderName = "";
    /**
     * Image settings keyed by option type, each holding an uploaded URL; replaced by the server
     * list on load, merged into by doUpdateSettingList, and written into company on save when
     * non-empty.
     */
    private List<CompanySetting> companySettingList;
    /**
     * Whether the document-photo panel is expanded; starts collapsed and flips on each
     * TYPE_PIC_ENABLE tap.
     */
    private boolean isAllPicShow = false;

    /**
     * Builds the screen and starts loading. The five image files are restored from
     * savedInstanceState, so a photo taken while the activity was destroyed behind the camera
     * still resolves to the same path when its result arrives.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("美容院设置");
        setRightText("保存");
        folderName = Tools.createFolderName();
        if (savedInstanceState != null) {
            file = (File) savedInstanceState.getSerializable("file");
            file1 = (File) savedInstanceState.getSerializable("file1");
            file2 = (File) savedInstanceState.getSerializable("file2");
            file3 = (File) savedInstanceState.getSerializable("file3");
            file4 = (File) savedInstanceState.getSerializable("file4");
        }
        // The adapter is created here but attached to the list only after the company arrives,
        // because getChildView dereferences company before binding any row.
        adapter = new MyAdapter(this);
        companySettingList = new ArrayList<>();
        doGetCompanyInfoAction();
    }


    /**
     * 获取商铺信息
     */
    private void doGetCompanyInfoAction() {
        // Fetches the company by the stored user's company code; callback receives it with a
        // result code. Any non-zero code returns early, leaving company null and the list
        // unattached, so no rows show and the save button does nothing.
        aq.action(new Action<Company>() {
            @Override
            public Company action() {
                return CompanyService.getInstance().get(Local.getUser().getCompanyCode());
            }

            @Override
            public void callback(int code, String url, Company object, AjaxStatus status) {
                if (code != 0) {
                    return;
                }
                company = object;
                // The server's option list replaces the empty list from initViews, so image URLs
                // already on file appear in the document slots.
                companySettingList = company.getCompanyOptionsList();
                addressObj = company.getAddressObj();
                // Attaching the adapter here, after company is set, is what lets every row bind
                // safely.
                aq.id(R.id.group_list).adapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Dispatches on the tag of the clicked view. The name, phone and address cases open
     * AcCommonInput with the current value; its result comes back in onActivityResult under the
     * matching RESULT_ code.
     */
    @Override
    public void onClick(View v) {
        int type = MyAdapter.getType(v);
        switch (type) {
            case TYPE_COMPANY_NAME:
                goAcInput(RESULT_COMPANY_NAME, "公司名称", company.getName(), 0);
                break;

            case TYPE_COMPANY_PHONE:
                goAcInput(RESULT_COMPANY_PHONE, "客服电话", company.getPhone(), 3);
                break;

            case TYPE_COMPANY_ADDRESS:
                goAcInput(RESULT_COMPANY_ADDRESS, "总部地址", company.getAddress(), 0);
                break;
            case TYPE_SERVICE_ENABLE:
                // A null or false enabled flag counts as off, so the first tap turns the service
                // on. Enabled and serviceType always change together: off sets serviceType 1, on
                // sets 2, which getEnableView maps to the false and true button images.
                if (company.isEnabled() != null && company.isEnabled()) {
                    company.setEnabled(false);
                    company.setServiceType(1);
                } else {
                    company.setEnabled(true);
                    company.setServiceType(2);
                }
                adapter.setData(company);
                adapter.notifyDataSetChanged();
                break;
            case TYPE_PIC_ENABLE:
                // Only flips the panel state; setMorePicView reads it when the redraw rebinds
                // section 2.
                if (isAllPicShow) {
                    isAllPicShow = false;
                } else {
                    isAllPicShow = true;
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * resultCode is passed as the request code, so onActivityResult sees it as requestCode; type
     * is forwarded to the input screen unchanged.
     */
    private void goAcInput(int resultCode, String title, String content, int type) {
        AcCommonInput.open(this, title, content, type, resultCode);
        UIUtils.anim2Left(this);
    }

    /**
     * Expandable list of four sections whose rows bind straight to the activity's fields: section
     * 0 holds name and cover, 1 phone, province and city, and address, 2 the document photos, 3
     * the service switch and description.
     */
    public class MyAdapter extends BasePersistGroupListAdapter<Company> {
        private View.OnClickListener clickListener;

        public MyAdapter(Context context) {
            super(context);
            //实例化自己实现的clickListener,传递到Adapter中
            clickListener = CompanySettingActivity.this;
        }

        /**
         * Fixed shape: four groups with 2, 3, 1 and 2 rows, which getChildView's section and row
         * switches must match.
         */
        @Override
        public int getGroupCount() {
            return 4;
        }

        @Override
        public int getChildrenCount(int i) {
            int count = 0;
            switch (i) {
                case 0:
                    count = 2;
                    break;
                case 1:
                    count = 3;
                    break;
                case 2:
                    count = 1;
                    break;
                case 3:
                    count = 2;
                    break;
                default:
                    break;
            }
            return count;
        }

        /**
         * Sets the hint and, for type 1 (decimal number) or 0 (plain text), the input type; any
         * other type leaves the input type as it was, so a caller passing another value sets it
         * itself.
         */
        private void setEditType(EditText et, int type, String hint) {
            et.setHint(hint);
            // 数字(可带小数)
            if (type == 1) {
                et.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // 纯字符
            } else if (type == 0) {
                et.setInputType(InputType.TYPE_CLASS_TEXT);
                // 纯数字
            } else if (type == 0) {
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }

        /**
         * 公司名称
         */
        protected void getName(String name) {
            // The red star marks the field as required, matching the check in onRightClick.
            aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
            aq.id(R.id.item_name).getTextView().setMaxEms(25);
            // 设置输入类型
            setEditType(aq.id(R.id.item_content).getEditText(), 0, "请输入" + name);
            // The watcher is added before the initial text is set, so filling the field from
            // company also passes through it and writes the same value back. An empty field stores
            // null, which onRightClick then reports as a missing name.
            aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.toString() != null && !s.toString().isEmpty()) {
                        company.setName(Strings.text(s.toString()));
                    } else {
                        company.setName(null);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });
            if (company != null) {
                aq.id(R.id.item_content).text(Strings.text(company.getName()));
            }
        }

        /**
         * 客服电话
         */
        protected void getPhone() {
            aq.id(R.id.item_name).text(UIUtils.showRedStar("客服电话"));
            // 设置输入类型
            setEditType(aq.id(R.id.item_content).getEditText(), InputType.TYPE_CLASS_PHONE,
                    "请输入客服电话");
            // InputType.TYPE_CLASS_PHONE matches neither branch of setEditType, so that call set
            // only the hint; the phone input type and a 20-character length cap are applied here.
            aq.id(R.id.item_content).getEditText()
                    .setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            aq.id(R.id.item_content).getEditText()
                    .setInputType(InputType.TYPE_CLASS_PHONE);
            // Same null-on-empty rule as the name field; an empty phone blocks saving.
            aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.toString() != null && !s.toString().isEmpty()) {
                        company.setPhone(Strings.text(s.toString()));
                    } else {
                        company.setPhone(null);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });
            if (company != null) {
                aq.id(R.id.item_content).text(Strings.text(company.getPhone()));
            }
        }


        /**
         * 总部地址
         */
        protected void getAddress() {
            aq.id(R.id.item_name).text(UIUtils.showRedStar("总部地址"));
            // 设置输入类型
            setEditType(aq.id(R.id.item_content).getEditText(), 0,
                    "请输入总部地址");
            // 设置输入监听
            aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Writes every keystroke into addressObj, an empty string included, and sets
                    // it back on company; onRightClick checks this address, not the one from
                    // AcCommonInput.
                    addressObj.setAddress(s.toString());
                    company.setAddressObj(addressObj);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // 地址图标点击事件
            aq.id(R.id.item_location).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the picker with the last picked location; its result returns as
                    // RESULT_AMAP and overwrites address, latitude and longitude.
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("location", location);
                    GoPageUtil.goPage(CompanySettingActivity.this,
                            LocationPickerActivity.class, mBundle, RESULT_AMAP);
                    UIUtils.anim2Up(CompanySettingActivity.this);
                }
            });
            if (company != null) {
                // Reads the address through company's address object; setting it here fires the
                // watcher above, which stores the same text back.
                aq.id(R.id.item_content).text(Strings.text(company.getAddressObj().getAddress()));
            }
        }

        /**
         * 上门方案--美容院上门方案
         */
        protected void getEnableView(View view) {
            aq.id(R.id.enabled_tv_text).text("上门服务");
            // With no serviceType the layout's default background is kept; 1 shows the off image
            // and any other value the on image.
            if (company != null && company.getServiceType() != null) {
                if (company.getServiceType() == 1) {
                    aq.id(R.id.img_product_enable).background(
                            R.drawable.btn_handle_false);
                } else {
                    aq.id(R.id.img_product_enable).background(
                            R.drawable.btn_handle_true);
                }
            }
            // Tags the whole row, so a tap anywhere on it reaches onClick as TYPE_SERVICE_ENABLE.
            setTypedClicked(view, TYPE_SERVICE_ENABLE, clickListener);
        }

        /**
         * 简介
         */
        private void setDescriptionView() {
            aq.id(R.id.edit_remark_left_cell_text).text("简介");
            // A null description leaves the field empty and only the hint shows.
            if (company.getDescription() != null) {
                aq.id(R.id.edit_remark_cell_text).text(Strings.text(company.getDescription()));
            }
            aq.id(R.id.edit_remark_cell_text).getEditText().setHint("美容院简介");
            Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
            aq.id(R.id.edit_remark_cell_text).getEditText()
                    .addTextChangedListener(new AbstractTextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {
                            // Every edit goes straight into company's description, which the save
                            // sends as is.
                            company.setDescription(s.toString());
                        }
                    });
            // When the adapter holds data, its description is written into the field after the
            // watcher is attached, so the watcher copies it into company too.
            if (data != null) {
                aq.id(R.id.edit_remark_cell_text).text(Strings.text(data.getDescription()));
            }
        }

        /**
         * 按 optionType 查找对应设置的图片地址
         */
        private String getImageSettingValue(String optionType) {
            // Returns the value of the first entry whose option type matches, or an empty string
            // when the list is null, empty or has no match; callers test the result with
            // Strings.isNull before loading it.
            if (companySettingList != null && companySettingList.size() > 0) {
                for (CompanySetting item : companySettingList) {
                    if (optionType.equals(item.getOptionType())) {
                        return item.getSettingValue();
                    }
                }
            }
            return "";
        }

        /**
         * 更多图片
         */
        private void setMorePicView() {
            // The header row toggles the panel through onClick; the four image slots below are
            // bound whether or not the panel is visible.
            setTypedClicked(aq.id(R.id.ll_open_add_pic).getView(), TYPE_PIC_ENABLE, clickListener);
            // 更多拍照显隐控制
            if (isAllPicShow) {
                aq.id(R.id.add_all_pic).visible();
                aq.id(R.id.iv_open_add_pic).image(R.drawable.icon_black_down);
            } else {
                aq.id(R.id.add_all_pic).gone();
                aq.id(R.id.iv_open_add_pic).image(R.drawable.icon_black_right);
            }

            // 营业执照
            aq.id(R.id.iv_add_pic_business_license).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera picks get a fresh file in folderName, kept in file1 for display and
                    // upload; a gallery pick passes the current file1 to selectImage, and its
                    // result uploads the chosen path and clears file1.
                    new PWSelImg(CompanySettingActivity.this).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.button1:
                                    Tools.selectImage(file1, aq, COMPANY_BUSINESS_LICENSE_SELECT_PHOTO);
                                    break;
                                case R.id.button0:
                                    file1 = new File(folderName, Tools.getPhotoFileName());
                                    Tools.takePhoto(file1, aq, COMPANY_BUSINESS_LICENSE_TAKE_PHOTO);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }).show();
                }
            });
            if (company != null) {
                // Points aq at the slot's image view so the following aq.image calls load into it.
                aq.id(R.id.iv_add_pic_business_license);
                // A local shot takes precedence over the server copy. Otherwise the URL stored
                // under COMPANY_YYZZ_IMG is shown, and failing that the add placeholder. A gallery
                // pick clears file1, so it appears only through its uploaded URL.
                if (file1 != null && file1.exists()) {
                    // Local shots load at a target width of 80 without memory caching, and
                    // rotate(true) applies the photo's EXIF orientation.
                    aq.image(file1, false, 80, new BitmapAjaxCallback() {
                        {
                            rotate(true);
                        }
                    });
                } else if (!Strings.isNull(getImageSettingValue("COMPANY_YYZZ_IMG"))) {
                    GlideUtil.loadImageWithSize(context, getImageSettingValue("COMPANY_YYZZ_IMG"), aq.id(R.id.iv_add_pic_business_license).getImageView(), R.drawable.icon_addpic_unfocused);
                } else {
                    aq.image(R.drawable.icon_addpic_unfocused);
                }
            }
            // 法人证件 1
            aq.id(R.id.iv_id_1).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same chooser as the business license slot, using file2 and the COMPANY_ID_1
                    // request codes.
                    new PWSelImg(CompanySettingActivity.this).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.button1:
                                    Tools.selectImage(file2, aq, COMPANY_ID_1_SELECT_PHOTO);
                                    break;
                                case R.id.button0:
                                    file2 = new File(folderName, Tools.getPhotoFileName());
                                    Tools.takePhoto(file2, aq, COMPANY_ID_1_TAKE_PHOTO);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }).show();
                }
            });
            if (company != null) {
                aq.id(R.id.iv_id_1);
                // Local shot first, then the COMPANY_CORPORATE_CARD_IMG_0 URL, then the add
                // placeholder.
                if (file2 != null && file2.exists()) {
                    aq.image(file2, false, 80, new BitmapAjaxCallback() {
                        {
                            rotate(true);
                        }
                    });
                } else if (!Strings.isNull(getImageSettingValue("COMPANY_CORPORATE_CARD_IMG_0"))) {
                    GlideUtil.loadImageWithSize(context, getImageSettingValue("COMPANY_CORPORATE_CARD_IMG_0"), aq.id(R.id.iv_id_1).getImageView(), R.drawable.icon_addpic_unfocused);
                } else {
                    aq.image(R.drawable.icon_addpic_unfocused);
                }
            }
            // 法人证件 2
            aq.id(R.id.iv_id_2).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same chooser as the business license slot, using file3 and the COMPANY_ID_2
                    // request codes.
                    new PWSelImg(CompanySettingActivity.this).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.button1:
                                    Tools.selectImage(file3, aq, COMPANY_ID_2_SELECT_PHOTO);
                                    break;
                                case R.id.button0:
                                    file3 = new File(folderName, Tools.getPhotoFileName());
                                    Tools.takePhoto(file3, aq, COMPANY_ID_2_TAKE_PHOTO);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }).show();
                }
            });
            if (company != null) {
                aq.id(R.id.iv_id_2);
                // Local shot first, then the COMPANY_CORPORATE_CARD_IMG_1 URL, then the add
                // placeholder.
                if (file3 != null && file3.exists()) {
                    aq.image(file3, false, 80, new BitmapAjaxCallback() {
                        {
                            rotate(true);
                        }
                    });
                } else if (!Strings.isNull(getImageSettingValue("COMPANY_CORPORATE_CARD_IMG_1"))) {
                    GlideUtil.loadImageWithSize(context, getImageSettingValue("COMPANY_CORPORATE_CARD_IMG_1"), aq.id(R.id.iv_id_2).getImageView(), R.drawable.icon_addpic_unfocused);
                } else {
                    aq.image(R.drawable.icon_addpic_unfocused);
                }
            }
            // 经营许可证
            aq.id(R.id.iv_licence).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same chooser as the business license slot, using file4 and the
                    // COMPANY_LICENSE request codes.
                    new PWSelImg(CompanySettingActivity.this).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.button1:
                                    Tools.selectImage(file4, aq, COMPANY_LICENSE_SELECT_PHOTO);
                                    break;
                                case R.id.button0:
                                    file4 = new File(folderName, Tools.getPhotoFileName());
                                    Tools.takePhoto(file4, aq, COMPANY_LICENSE_TAKE_PHOTO);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }).show();
                }
            });
            if (company != null) {
                aq.id(R.id.iv_licence);
                // Local shot first, then the COMPANY_JYXKZ_IMG URL, then the add placeholder.
                if (file4 != null && file4.exists()) {
                    aq.image(file4, false, 80, new BitmapAjaxCallback() {
                        {
                            rotate(true);
                        }
                    });
                } else if (!Strings.isNull(getImageSettingValue("COMPANY_JYXKZ_IMG"))) {
                    GlideUtil.loadImageWithSize(context, getImageSettingValue("COMPANY_JYXKZ_IMG"), aq.id(R.id.iv_licence).getImageView(), R.drawable.icon_addpic_unfocused);
                } else {
                    aq.image(R.drawable.icon_addpic_unfocused);
                }
            }
        }

        /**
         * Picks a row layout from section and row through getView, passing null rather than the
         * recycled view, then binds that row in a second switch on the same keys.
         */
        @Override
        public View getChildView(int section, int row, boolean isLastChild,
                                 View view, ViewGroup viewgroup) {
            switch (section) {
                case 0:
                    switch (row) {
                        case 0:
                            view = getView(R.layout.item_common_edit, null);
                            break;

                        default:
                            view = getView(R.layout.n_item_deal_cover, null);
                            break;
                    }
                    break;
                case 1:
                    switch (row) {
                        case 0:
                            view = getView(R.layout.item_common_edit, null);
                            break;

                        case 1:
                            view = getView(R.layout.item_common_text_view_cell, null);
                            break;

                        case 2:
                            view = getView(R.layout.item_common_edit_location, null);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    view = getView(R.layout.item_company_add_pic, null);
                    break;
                case 3:
                    switch (row) {
                        case 0:
                            view = getView(R.layout.n_item_enabled_cell, null);
                            break;

                        case 1:
                            view = getView(R.layout.n_item_edit_note_cell, null);
                            break;

                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            // Computed for every row, though only the cover row uses it; company must already be
            // loaded here.
            String avatar = Strings.getSmallAvatar(company.getCover());
            switch (section) {
                case 0:
                    switch (row) {
                        case 0:
                            getName("公司名称");
                            break;

                        case 1:
                            // Camera shots go to a new file in folderName and gallery picks use
                            // the chosen path; both are cropped before the result is stored in
                            // file, and nothing is uploaded until save.
                            aq.clicked(new View.OnClickListener() {

                                @Override
                                public void onClick(View clicked) {
                                    new PWSelImg(CompanySettingActivity.this).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            switch (v.getId()) {
                                                case R.id.button1:
                                                    Tools.selectImage(file, aq, COMPANY_SELECT_PHOTO);
                                                    break;
                                                case R.id.button0:
                                                    file = new File(folderName, Tools.getPhotoFileName());
                                                    Tools.takePhoto(file, aq, COMPANY_TAKE_PHOTO);
                                                    break;

                                                default:
                                                    break;
                                            }
                                        }
                                    }).show();
                                }
                            });
                            if (company != null) {
                                aq.id(R.id.deal_form_iv_cover);
                                // A cropped local cover wins over the server cover; the URL form
                                // loads at the view's current width with file caching and falls
                                // back to the default avatar image.
                                if (file != null && file.exists()) {
                                    aq.image(file, false, 80, new BitmapAjaxCallback() {
                                        {
                                            rotate(true);
                                        }
                                    });
                                } else if (!Strings.isNull(avatar)) {
                                    aq.image(avatar, false, true, aq.getView().getWidth(), R.drawable.img_user_avatar);
                                } else {
                                    aq.image(R.drawable.img_user_avatar);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (row) {
                        case 0:
                            getPhone();
                            break;
                        case 1:
                            // The label is looked up on this row's own view so the popup callback
                            // can update it directly, without redrawing the list.
                            final TextView city = (TextView) view.findViewById(R.id.item_common_right_text_view);
                            aq.id(R.id.item_common_left_text_view).text(UIUtils.showRedStar("省市区"));
                            // Shown only when both province and city names are present; otherwise
                            // the layout's default text stays.
                            if (company != null && company.getAddressObj().getProvinceName() != null && company.getAddressObj().getCityName() != null) {
                                city.setText(company.getAddressObj().getProvinceName() + " " + company.getAddressObj().getCityName());
                            }
                            aq.id(R.id.item_common_right_text_view).clicked(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final PWSelCity pwSelCity = new PWSelCity(CompanySettingActivity.this);
                                    pwSelCity.setOnEventListener(new OnEventListener() {
                                        @Override
                                        public void onEvent(View v, EventAction action) {
                                            // The popup's first two slots hold the chosen province
                                            // and city. Codes are stored as decimal strings, and
                                            // the label reads province, a space, then city.
                                            int provinceCode = pwSelCity.codeArray[0];
                                            int cityCode = pwSelCity.codeArray[1];
                                            String provinceName = pwSelCity.provinceAndCityName[0];
                                            String cityName = pwSelCity.provinceAndCityName[1];

                                            addressObj.setProvinceCode(provinceCode + "");
                                            addressObj.setCityCode(cityCode + "");
                                            addressObj.setProvinceName(provinceName);
                                            addressObj.setCityName(cityName);
                                            company.setAddressObj(addressObj);

                                            city.setText(provinceName + " " + cityName);
                                        }
                                    }).show(v);
                                }
                            });
                            break;
                        case 2:
                            getAddress();
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    setMorePicView();
                    break;
                case 3:
                    switch (row) {
                        case 0:
                            getEnableView(view);
                            break;

                        case 1:
                            setDescriptionView();
                            break;

                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            return view;
        }
    }

    /**
     * Keeps the image paths across recreation: the camera writes to a path chosen before launch,
     * and initViews restores it so the TAKE_PHOTO result finds the file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", file);
        outState.putSerializable("file1", file1);
        outState.putSerializable("file2", file2);
        outState.putSerializable("file3", file3);
        outState.putSerializable("file4", file4);
    }

    /**
     * Acts only on RESULT_OK, so a cancelled camera, gallery, crop or input screen changes
     * nothing. Text inputs and the map result update company and rebind; the cover goes from
     * camera or gallery through cropping into file; document images upload immediately.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Read for every result, though only the text-input cases use it.
            String input = AcCommonInput.getData(data);
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
            switch (requestCode) {
                case RESULT_COMPANY_NAME:
                    company.setName(Strings.textString(input));
                    bindData();
                    break;

                case RESULT_COMPANY_PHONE:
                    company.setPhone(Strings.textString(input));
                    bindData();
                    break;

                case RESULT_COMPANY_ADDRESS:
                    company.setAddress(Strings.textString(input));
                    bindData();
                    break;

                case RESULT_COMPANY_ABBREVIATION:
                    company.setAbbreviation(Strings.textString(input));
                    bindData();
                    break;

                case RESULT_AMAP:
                    if (bundle != null) {
                        // Kept in the field so the picker reopens at this spot.
                        location = (Location) bundle.getSerializable("location");
                        company.getAddressObj().setAddress(location.getAddress());
                        company.getAddressObj().setLatitude(location.getLatitude());
                        company.getAddressObj().setLongitude(location.getLongitude());
                        bindData();
                    }
                    break;

                case COMPANY_TAKE_PHOTO:
                    // The cover is cropped before use; the crop screen's result arrives as
                    // COMPANY_CUT_IMAGE.
                    Tools.cutImage(file, aq, COMPANY_CUT_IMAGE, 1);
                    break;
                case COMPANY_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        if (path != null) {
                            File cutFile = new File(path);
                            Tools.cutImage(cutFile, aq, COMPANY_CUT_IMAGE, 1);
                        }
                    }
                    break;
                case COMPANY_CUT_IMAGE:
                    if (bundle != null) {
                        // The cropped file replaces file, which onRightClick uploads; the redraw
                        // shows it in place of the server cover.
                        file = (File) bundle.getSerializable("file");
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case COMPANY_BUSINESS_LICENSE_TAKE_PHOTO:
                    // Camera shots for the document slots upload right away from the file created
                    // before launch, which stays for display until a successful save deletes it.
                    doAddCompanyPic(file1, "COMPANY_YYZZ_IMG");
                    break;
                case COMPANY_BUSINESS_LICENSE_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        File cutFile = new File(path);
                        doAddCompanyPic(cutFile, "COMPANY_YYZZ_IMG");
                        // Clearing file1 makes the slot show the uploaded URL instead of a local
                        // file.
                        file1 = null;
                    }
                    break;
                case COMPANY_ID_1_TAKE_PHOTO:
                    doAddCompanyPic(file2, "COMPANY_CORPORATE_CARD_IMG_0");
                    break;
                case COMPANY_ID_1_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        File cutFile = new File(path);
                        doAddCompanyPic(cutFile, "COMPANY_CORPORATE_CARD_IMG_0");
                        file2 = null;
                    }
                    break;
                case COMPANY_ID_2_TAKE_PHOTO:
                    doAddCompanyPic(file3, "COMPANY_CORPORATE_CARD_IMG_1");
                    break;
                case COMPANY_ID_2_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        File cutFile = new File(path);
                        doAddCompanyPic(cutFile, "COMPANY_CORPORATE_CARD_IMG_1");
                        file3 = null;
                    }
                    break;
                case COMPANY_LICENSE_TAKE_PHOTO:
                    doAddCompanyPic(file4, "COMPANY_JYXKZ_IMG");
                    break;
                case COMPANY_LICENSE_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        File cutFile = new File(path);
                        doAddCompanyPic(cutFile, "COMPANY_JYXKZ_IMG");
                        file4 = null;
                    }
                    break;

            }
        }
    }

    /**
     * Hands the edited company to the adapter and redraws; rows that read company directly pick up
     * the change as well.
     */
    private void bindData() {
        adapter.setData(company);
        adapter.notifyDataSetChanged();
    }

    /**
     * Save button, ignored until the company has loaded. Name, phone and address are checked in
     * that order and only the first missing one is reported. A pending cover file is uploaded
     * first, so its URL is in company before the update is sent.
     */
    @Override
    public void onRightClick() {
        if (company == null) {
            return;
        }
        if (Strings.isNull(company.getName())) {
            UIUtils.showToast(this, "请输入公司名称");
        } else if (Strings.isNull(company.getPhone())) {
            UIUtils.showToast(this, "请输入客服电话");
        } else if (Strings.isNull(company.getAddressObj().getAddress())) {
            UIUtils.showToast(this, "请输入总部地址");
        } else {
            // A null or empty list is not written, so company keeps whatever options list it
            // already had.
            if (companySettingList != null && companySettingList.size() > 0) {
                company.setCompanyOptionsList(companySettingList);
            }
            if (file != null && file.exists()) {
                doUpdateFile();
            } else {
                doUpdateCompanyAction();
            }
        }
    }

    /**
     * 上传美容院logo
     */
    private void doUpdateFile() {
        // Uploads the cover as pic0 in the files field to the upload endpoint; the loop would
        // number further files pic1, pic2 and so on, but the list holds only the cover here.
        Map<String, File> filesMap = new HashMap<String, File>();
        List<File> files = new ArrayList<>();
        files.add(file);
        for (int j = 0; j < files.size(); j++) {
            File fileN = files.get(j);
            filesMap.put("pic" + j, fileN);
        }
        ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
                null, filesMap, Config.NORMAL_ADDRESS
                + "/upload",
                new HttpRequest.HttpRequestListener() {

                    @Override
                    public void httpSuccess(String urls) {
                        // The first returned URL becomes the cover, and only then is the company
                        // update sent, so the saved record carries the new image.
                        Photo photo = Photo.getFromJson(urls);
                        company.setCover(photo.getUrls().get(0));
                        doUpdateCompanyAction();
                    }

                    // An upload error shows a toast: the company is not updated and the screen
                    // stays open.
                    @Override
                    public void httpError() {
                        UIUtils.showToast(CompanySettingActivity.this, "上传失败");
                    }
                },
                "files");
        imageUploadAsyncTask.execute();
    }

    /**
     * Uploads one document image the same way and turns the first returned URL into a
     * CompanySetting for optionType under this company's code. The setting reaches the server only
     * when the user saves; leaving the screen without saving drops it.
     */
    private void doAddCompanyPic(File file, final String optionType) {
        Map<String, File> filesMap = new HashMap<String, File>();
        List<File> files = new ArrayList<>();
        files.add(file);
        for (int j = 0; j < files.size(); j++) {
            File fileN = files.get(j);
            filesMap.put("pic" + j, fileN);
        }
        ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
                null, filesMap, Config.NORMAL_ADDRESS
                + "/upload",
                new HttpRequest.HttpRequestListener() {

                    @Override
                    public void httpSuccess(String urls) {
                        Photo photo = Photo.getFromJson(urls);
                        CompanySetting companySetting = new CompanySetting();
                        companySetting.setCompanyCode(company.getCode());
                        companySetting.setOptionType(optionType);
                        companySetting.setSettingValue(photo.getUrls().get(0));
                        // The server may have sent no option list, so one is created before
                        // merging.
                        if (companySettingList == null) {
                            companySettingList = new ArrayList<CompanySetting>();
                        }
                        doUpdateSettingList(companySetting);
                    }

                    @Override
                    public void httpError() {
                        UIUtils.showToast(CompanySettingActivity.this, "上传失败");
                    }
                },
                "files");
        imageUploadAsyncTask.execute();
    }

    /**
     * Replaces the first entry with the same option type or appends when none matches. For
     * example, a second business license upload overwrites the COMPANY_YYZZ_IMG entry instead of
     * adding another. Redraws either way so the slot shows the new URL.
     */
    private void doUpdateSettingList(CompanySetting companySetting) {
        if (companySettingList.size() > 0) {
            for (int i = 0; i < companySettingList.size(); i++) {
                if (companySetting.getOptionType().equals(companySettingList.get(i).getOptionType())) {
                    companySettingList.set(i, companySetting);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        companySettingList.add(companySetting);
        adapter.notifyDataSetChanged();
    }

    /**
     * 修改公司信息
     */
    private void doUpdateCompanyAction() {
        // Sends the whole edited company. A non-zero code leaves the screen open with the local
        // files intact, so saving can be tried again.
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return CompanyService.getInstance().update(company);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code != 0) {
                    return;
                }
                // After success the local photos are deleted, since their URLs are now held in
                // company or in the settings list.
                if (file != null) file.delete();
                if (file1 != null) file1.delete();
                if (file2 != null) file2.delete();
                if (file3 != null) file3.delete();
                if (file4 != null) file4.delete();
                // Updates the locally stored user so its company name matches the saved one.
                UserDetail userDetail = Local.getUser();
                userDetail.setCompanyName(company.getName());
                Local.setUser(userDetail);
                done();
            }
        });
    }

    /**
     * Reports success to the caller with RESULT_OK and closes the screen.
     */
    public void done() {
        UIUtils.showToast(this, "设置成功");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * TextWatcher with empty before and after hooks, so subclasses implement only onTextChanged,
     * as the description field does.
     */
    abstract class AbstractTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
