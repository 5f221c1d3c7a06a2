/*
 * Runs a form that creates, edits or deletes a product of type "TAOKA" made up of other included
 * products, each with a card count. initViews picks edit mode when an extras bundle is present and
 * create mode otherwise. MyAdapter draws four sections of rows and writes each edit straight into
 * the shared `product` and `productLists`. onRightClick copies the included items into
 * `taoSubList`, checks the fields, fills in the derived ones, and calls doAction, which sends the
 * product through ProductService and finishes with RESULT_OK on success. Cover images go through
 * doSelectPic, then onActivityResult (photo or gallery, then crop), then doUpdateFile for the
 * upload, and addMorePic puts the returned URL into `morePicList`.
 */
package com.raltavan.raltavan.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.MyMorePicAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.SoftKeyboardStateHelper;
import com.raltavan.raltavan.event.UiEvent;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.MorePic;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmDel;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.httpUtil.HttpRequest;
import com.raltavan.raltavan.util.httpUtil.ImageUploadAsyncTask;
import com.merchant.raltavan.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements MyMorePicAdapter.onCancelListener so the delete button on a grid image calls
 * onCancelClick here with that image's position.
 */
public class OverCardFormActivity extends BaseAc implements MyMorePicAdapter.onCancelListener {

    private Product parentProduct;
    /**
     * Included items shown in section 1. In edit mode they come from product.getTaoSubList(), and
     * a PRODUCT_FORM result replaces them. Each item's code and card count become one entry of the
     * saved sub list.
     */
    private List<Product> productLists;
    /**
     * Copy of isCheckQuotaPolicy. It is taken each time the validity row binds and is passed to
     * product.setUnlimited.
     */
    private Boolean quotaPolicy;
    /**
     * Status sent on save. The enable row switches it between IN_DELIVERING and DELIVER_PAUSE, and
     * a loaded DELIVER_END is shown as IN_DELIVERING.
     */
    private String enable = "IN_DELIVERING";
    /**
     * Only ever assigned false in this class. The mini-program display row reads it for its icon,
     * and onRightClick sends it through setIsPublic.
     */
    private boolean publicOk = false;
    /**
     * Sum of price times card count over the included items. It is recomputed whenever an item row
     * binds and is copied into product's price.
     */
    private BigDecimal totalPrice;
    /**
     * State of the "unlimited" checkbox on the validity row. While it is true, the end date is
     * cleared and the date picker is disabled.
     */
    private boolean isCheckQuotaPolicy;
    /**
     * Points switch. When true, the points row shows its input and save requires
     * product.getScoreC() to be set.
     */
    private boolean isIntegral;

    private MyAdapter adapter = null;
    /**
     * Form state that every row reads and writes. In edit mode initViews replaces it with the
     * "product" extra. Save, delete and the image helpers all work on this one object.
     */
    private Product product = new Product();

    private Map<String, Integer> consumeCount = new HashMap<String, Integer>();

    /**
     * Rebuilt on each save as one map per included item, holding "code", "times" and "objName",
     * and then set as product's sub list.
     */
    private List<Object> taoSubList = new ArrayList<Object>();


    /**
     * Action codes for doAction. ACTION_DELETE reaches the same update call as ACTION_UPDATE,
     * after the delete footer has set the status to DELETED.
     */
    private static final int ACTION_INSERT = 0;
    private static final int ACTION_UPDATE = 1;
    private static final int ACTION_DELETE = 2;
    /**
     * True only when the intent carries no extras. It decides the title, whether the delete footer
     * is added, and whether save inserts or updates.
     */
    private boolean isCreate;

    // 照相
    private static final int PRODUCT_TAKE_PHOTO = 50001;
    // 选照片
    private static final int PRODUCT_SELECT_PHOTO = 50002;
    // 裁剪图片
    private static final int PRODUCT_CUT_IMAGE = 50003;

    /**
     * 选择包含项目的请求码
     */
    public static final int PRODUCT_FORM = 50004;

    // 文件对象
    private File file;
    /**
     * Folder for camera output, set once in initViews. doSelectPic creates each new photo file
     * inside it.
     */
    private String folderName = "";
    /**
     * Created again each time the picture row binds. updateSelectMorePic uses it, so it must not
     * run before that row has been drawn once.
     */
    private MyMorePicAdapter myMorePicAdapter;
    /**
     * Cover images in display order. On save the first one becomes the product cover and the only
     * primary image.
     */
    private List<MorePic> morePicList = new ArrayList<MorePic>();
    /**
     * Grid slot that the next uploaded image fills. A value equal to morePicList.size() means
     * append, and any smaller value replaces that slot.
     */
    private int onClickedPosition = 0;
    /**
     * While true, binding the picture row refreshes the grid from product. A UiEvent with
     * isRefresh sets it to false for good.
     */
    private boolean isFirstLoad = true;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        // 设置文件根目录
        folderName = Tools.createFolderName();
        // Restores the photo file when the activity is recreated, so that the camera result
        // handled in onActivityResult can still find the image it wrote.
        if (savedInstanceState != null) {
            file = (File) savedInstanceState.getSerializable("file");
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // initMorePicList must run after `product` is replaced, because it reads the images of
            // the loaded product.
            if (bundle.containsKey("product")) {
                product = (Product) bundle.getSerializable("product");
                initMorePicList();
            }
            if (product != null) {
                isCreate = false;
                setTitle("编辑套卡");
                enable = product.getStatus();
                isIntegral = product.isIntegral();
                // A product whose delivery has ended is reopened as in delivery, so the enable
                // switch starts in the on state.
                if (enable.equals("DELIVER_END")) {
                    enable = "IN_DELIVERING";
                }
                publicOk = false;
                // Restores the unlimited checkbox from the saved product. quotaPolicy mirrors it
                // until the validity row binds again.
                isCheckQuotaPolicy = product.getUnlimited();
                quotaPolicy = isCheckQuotaPolicy;
                productLists = product.getTaoSubList();
                //以父级编码作为包含项目的编码
                for (int i = 0; i < productLists.size(); i++) {
                    productLists.get(i).setCode(productLists.get(i).getParentCode());
                }
            }
        } else {
            // Create-mode defaults: no included items, the unlimited box unchecked, and points
            // off.
            isCreate = true;
            setTitle("添加套卡");
            isCheckQuotaPolicy = false;
            quotaPolicy = false;
            isIntegral = false;
            productLists = new ArrayList<Product>();
        }

        setRightText("保存");
        adapter = new MyAdapter(this);
        aq.id(R.id.group_list);
        // The delete footer exists only in edit mode. Confirming in PWConfirmDel marks the product
        // DELETED and sends it with ACTION_DELETE.
        if (!isCreate) {
            aq.getListView().addFooterView(UIUtils.getFooterButton(this, "删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PWConfirmDel(OverCardFormActivity.this).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            product.setStatus("DELETED");
                            doAction(ACTION_DELETE);
                        }
                    }).show();
                }
            }));
        }

        // When the soft keyboard closes, focus moves to divide0. This makes any focused card-count
        // field lose focus, which commits its typed value, and the list then rebinds to show the
        // new total.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.bg_linear));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                aq.id(R.id.divide0).getView().requestFocus();
                adapter.notifyDataSetChanged();
            }
        });

        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRightClick() {
        // Moving focus away first commits a card count that is still being typed, through that
        // field's focus listener, before the items are copied below.
        aq.id(R.layout.ac_group_list).id(R.id.divide0).getView().requestFocus();
        int i;
        taoSubList.clear();
        // Builds one map per included item from its code, card count and name. Example: two items
        // give two maps, so the "no items" check below passes.
        for (i = 0; i < productLists.size(); i++) {
            Map<String, Object> productSub = new HashMap<String, Object>();
            productSub.put("code", productLists.get(i).getCode());
            productSub.put("times", productLists.get(i).getCardCount());
            productSub.put("objName", productLists.get(i).getName());
            taoSubList.add(productSub);
        }
        if (taoSubList != null) {
            product.setTaoSubList(taoSubList);
        }
        // The checks run in order, and the first one that fails shows a toast and returns without
        // saving. A discount amount of zero counts as missing. Example: price 100 and amount 120
        // make compareTo return -1, so the amount is rejected as higher than the market price.
        if (Strings.isNull(product.getName())) {
            UIUtils.showToast(this, "请输入名称！");
            return;
        } else if (product.getTaoSubList().size() == 0) {
            UIUtils.showToast(this, "请选择包含项目!");
            return;
        } else if (product.getPrice() == null) {
            UIUtils.showToast(this, "请输入市场价格！");
            return;
        } else if (product.getAmount() == null || product.getAmount().compareTo(BigDecimal.ZERO) == 0) {
            UIUtils.showToast(this, "请输入优惠价格！");
            return;
        } else if (product.getPrice().compareTo(product.getAmount()) == -1) {
            UIUtils.showToast(this, "优惠价不能高于市场价！");
            return;
        } else if (product.getEndDate() == null && !product.getUnlimited()) {
            UIUtils.showToast(this, "请选择套卡有效期");
            return;
        } else if (isIntegral && product.getScoreC() == null) {
            UIUtils.showToast(this, "请输入可使用积分！");
            return;
        }

        // The chosen end date goes through Strings.formatDateEnd before it is sent.
        Date endDate = product.getEndDate();
        product.setEndDate(Strings.formatDateEnd(endDate));

        product.setStatus(enable);
        product.setBelongToPartyType("COMPANY");
        // The product is owned by the logged-in user's company.
        product.setBelongToPartyCode(Local.getUser().getCompanyCode());
        product.setIsPublic(publicOk);
        // The first image becomes the cover. Sort numbers start at 1, and only index 0 is primary.
        // Example: three images get sort values 1, 2, 3 and primary flags 1, 0, 0.
        if (product.getMorePicList() != null && product.getMorePicList().size() > 0) {
            product.setCover(product.getMorePicList().get(0).getCover());
            for (int a = 0; a < product.getMorePicList().size(); a++) {
                product.getMorePicList().get(a).setSort(a + 1);
                if (a == 0) {
                    product.getMorePicList().get(0).setIsPrimary(1);
                } else {
                    product.getMorePicList().get(a).setIsPrimary(0);
                }
            }
        } else {
            // With no images the cover is sent as an empty string.
            product.setCover("");
        }

        if (isCreate) {
            doAction(ACTION_INSERT);
        } else {
            doAction(ACTION_UPDATE);
        }
    }

    /**
     * 初始化套卡图
     */
    private void initMorePicList() {
        // A non-empty image list is used as it is, so grid edits change the product's own list. A
        // product that has only a cover gets it wrapped as a single primary image with sort 1, so
        // that it appears in the grid.
        if (product != null && product.getMorePicList() != null && product.getMorePicList().size() > 0) {
            morePicList = product.getMorePicList();
        } else if (product != null && !Strings.isNull(product.getCover())) {
            MorePic morePic = new MorePic();
            morePic.setCover(product.getCover());
            morePic.setIsPrimary(1);
            morePic.setSort(1);
            morePicList.add(morePic);
            product.setMorePicList(morePicList);
        }
    }

    /**
     * 选择套卡图片
     */
    private void doSelectPic() {
        // "Take photo" creates a fresh file in folderName for the camera to write. "Choose from
        // gallery" passes the current file to Tools.selectImage.
        new PWSelImg(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button0:// 拍照
                        file = new File(folderName, Tools.getPhotoFileName());
                        Tools.takePhoto(file, aq, PRODUCT_TAKE_PHOTO);
                        break;
                    case R.id.button1:// 从图片库选择
                        Tools.selectImage(file, aq, PRODUCT_SELECT_PHOTO);
                        break;
                }
            }
        }).show();

    }

    /**
     * 调用MyMorePicAdapter视图更新
     */
    private void updateSelectMorePic() {
        // Rebuilds the URL list from product's images on every call and sets the adapter on the
        // grid again, so the grid always matches product.
        List<String> urlList = new ArrayList<String>();
        if (product.getMorePicList() != null && product.getMorePicList().size() > 0) {
            for (MorePic item : product.getMorePicList()) {
                urlList.add(item.getCover());
            }
        }

        myMorePicAdapter.setData(urlList);
        aq.id(R.id.item_pic_covers).adapter(myMorePicAdapter);
        myMorePicAdapter.notifyDataSetChanged();
    }

    /**
     * 在点击的位置新增或替换一张套卡图
     */
    private void addMorePic(String url) {
        MorePic morePic = new MorePic();
        morePic.setCover(url);
        // Example: with two images, the add button sets position 2, so the image is appended.
        // Tapping image 0 sets position 0, so that image is replaced.
        if (onClickedPosition == morePicList.size()) {
            morePicList.add(morePic);
        } else {
            morePicList.set(onClickedPosition, morePic);
        }
        product.setMorePicList(morePicList);
        updateSelectMorePic();
    }


    /**
     * 上传套卡图片
     */
    private void doUpdateFile() {
        // Uploads only the current file, under the key "pic0", to the "/upload" endpoint. A
        // failure shows a toast and leaves the images unchanged.
        Map<String, File> filesMap = new HashMap<String, File>();
        List<File> files = new ArrayList<File>();
        files.add(file);
        for (int j = 0; j < files.size(); j++) {
            File fileN = files.get(j);
            filesMap.put("pic" + j, fileN);
        }
        ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(null, filesMap,
                Config.NORMAL_ADDRESS + "/upload", new HttpRequest.HttpRequestListener() {

            @Override
            public void httpSuccess(String result) {
                Photo photo = Photo.getFromJson(result);
                // The first URL in the parsed response fills the slot chosen in onClickedPosition.
                addMorePic(photo.getUrls().get(0));
            }

            @Override
            public void httpError() {
                UIUtils.showToast(OverCardFormActivity.this, "图片上传失败");
            }
        }, "files");
        imageUploadAsyncTask.execute();
    }

    /**
     * After a UiEvent with isRefresh, the picture row stops rebuilding the grid when it binds
     * again.
     */
    public void onEventMainThread(UiEvent event) {
        if (event.isRefresh) {
            isFirstLoad = false;
        }
    }

    /**
     * 删除一个套卡图
     */
    @Override
    public void onCancelClick(int position) {
        // Removes the image at the grid position given by MyMorePicAdapter, hands the list back to
        // product, and redraws the grid.
        morePicList.remove(position);
        product.setMorePicList(morePicList);
        updateSelectMorePic();
    }

    /**
     * Expandable list in four sections. Section 0 is the name. Section 1 is the included items.
     * Section 2 holds the images, prices, validity, optional points and description. Section 3
     * holds the status rows. Every row writes its edits into `product` or the activity's fields as
     * they happen.
     */
    private class MyAdapter extends BasePersistGroupListAdapter<Product> {
        /**
         * Kept so the watcher from an earlier bind can be removed from a recycled name field
         * before a new one is added. Without this, several watchers would write to the name.
         */
        private TextWatcher nameWatcher;

        public MyAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public int getGroupCount() {
            return 4;
        }

        @Override
        public int getChildrenCount(int section) {
            // Example: with the user's score switch on, section 2 has 6 rows, because the points
            // row is added before the description. With it off, section 2 has 5 rows.
            int n = 0;
            switch (section) {
                case 0://名称
                    n = 1;
                    break;
                case 1://包含项目
                    n = productLists.size();
                    break;
                case 2:
                    int score = 5;
                    if (Local.getUser().isScoreSwitch()) {
                        score = 6;
                    }
                    n = score;
                    break;
                case 3:
                    n = 3;
                    break;
            }

            return n;
        }

        @Override
        public View initGroupView(int section, boolean expand, View convertView, ViewGroup parent) {
            aq.id(R.id.header);
            // Only the included-items header has an add button. It opens AcProductSelector for
            // multiple selection, and the result comes back in onActivityResult as PRODUCT_FORM.
            // The button refuses once 30 items are already chosen.
            if (section == 1) {
                convertView = getView(R.layout.over_card_add_item, convertView);
                aq.id(R.id.image_add).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (productLists.size() >= 30) {
                            UIUtils.showToast(OverCardFormActivity.this, "包含项目最多选择30项");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("productType", 2);
                            AcProductSelector.open1(OverCardFormActivity.this, PRODUCT_FORM, productLists, AcProductSelector.PRODUCT_SELECTOR_CIKA, AcProductSelector.SELECTOR_MULTI);
                            UIUtils.anim2Left(OverCardFormActivity.this);
                        }
                    }
                });
            } else {
                convertView = getView(R.layout.n_item_common_group, convertView);
            }

            return convertView;
        }

        @Override
        public int getChildTypeCount() {
            // Must cover every value that getChildType returns (0 to 10), so that each recycled
            // row view is reused only for rows of the same type.
            return 11;
        }

        private static final int CLICK_TYPE_ROW_ONE = 0;
        private static final int CLICK_TYPE_ROW_TWO = 1;
        private static final int CLICK_TYPE_ROW_THREE = 2;
        private static final int CLICK_TYPE_ROW_FOUR = 3;
        private static final int CLICK_TYPE_ROW_FIVE = 4;
        private static final int CLICK_TYPE_ROW_SIX = 5;
        private static final int CLICK_TYPE_ROW_SEVEN = 6;
        private static final int CLICK_TYPE_ROW_EIGHT = 7;
        private static final int CLICK_TYPE_ROW_NINE = 8;
        private static final int CLICK_TYPE_ROW_TEN = 9;
        private static final int CLICK_TYPE_ROW_ELEVEN = 10;

        @Override
        public int getChildType(int section, int row) {
            int type = 0;
            switch (section) {
                case 0:
                    type = CLICK_TYPE_ROW_ONE;
                    break;

                case 1:
                    type = CLICK_TYPE_ROW_TWO;
                    break;
                case 2:
                    if (Local.getUser().isScoreSwitch()) {//积分开关
                        switch (row) {
                            case 0:
                                //套卡图片
                                type = CLICK_TYPE_ROW_THREE;
                                break;
                            case 1:
                                //市场价
                                type = CLICK_TYPE_ROW_FOUR;
                                break;
                            case 2:
                                //优惠价
                                type = CLICK_TYPE_ROW_FIVE;
                                break;
                            case 3:
                                //套卡有效期
                                type = CLICK_TYPE_ROW_SIX;
                                break;
                            case 4:
                                //启用积分
                                type = CLICK_TYPE_ROW_ELEVEN;
                                break;
                            case 5:
                                //套卡说明
                                type = CLICK_TYPE_ROW_SEVEN;
                                break;
                        }
                    } else {
                        switch (row) {
                            case 0:
                                //套卡图片
                                type = CLICK_TYPE_ROW_THREE;
                                break;
                            case 1:
                                //市场价
                                type = CLICK_TYPE_ROW_FOUR;
                                break;
                            case 2:
                                //优惠价
                                type = CLICK_TYPE_ROW_FIVE;
                                break;
                            case 3:
                                //套卡有效期
                                type = CLICK_TYPE_ROW_SIX;
                                break;

                            case 4:
                                //套卡说明
                                type = CLICK_TYPE_ROW_SEVEN;
                                break;
                        }
                    }

                    break;
                case 3:
                    switch (row) {
                        case 0:
                            //启用
                            type = CLICK_TYPE_ROW_EIGHT;
                            break;

                        case 1:
                            //小程序展示
                            type = CLICK_TYPE_ROW_NINE;
                            break;
                        case 2:
                            //说明
                            type = CLICK_TYPE_ROW_TEN;
                            break;
                    }
                    break;

            }
            return type;
        }

        /**
         * Sets the hint, then picks the input type from the code: 0 is plain text, 1 is decimal, 3
         * is phone and 4 is integer.
         */
        private void setEditType(EditText et, int type, String hint) {
            et.setHint(hint);
            if (type == 1) {
                // Any other type value leaves the input type unchanged.
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); //小数
            } else if (type == 0) {
                et.setInputType(InputType.TYPE_CLASS_TEXT); //普通文本
            } else if (type == 4) {
                et.setInputType(InputType.TYPE_CLASS_NUMBER); //普通数字
            } else if (type == 3) {
                et.setInputType(InputType.TYPE_CLASS_PHONE); //电话号码
            }
        }

        @Override
        public View getChildView(final int section, final int row, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView != null) {
                convertView.setTag(R.id.tag_type, null);

            }
            // With no included items, the item rows that sum the price never bind, so the price is
            // reset to zero here.
            if (productLists.size() == 0) {
                product.setPrice(BigDecimal.ZERO);
            }
            int type = getChildType(section, row);
            switch (type) {
                case CLICK_TYPE_ROW_ONE:
                    convertView = getView(R.layout.item_common_edit, convertView);
                    aq.id(R.id.item_name).text(UIUtils.showRedStar("名称"));
                    setEditType(aq.id(R.id.item_content).getEditText(), 0, "请输入名称");
                    // The old watcher is removed before a new one is created. The one added below
                    // is stored so that the next bind can remove it.
                    aq.id(R.id.item_content).getEditText().removeTextChangedListener(nameWatcher);
                    nameWatcher = new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if(s.toString() != null && !s.toString().isEmpty()){
                                product.setName(s.toString().trim());
                            }else{
                                product.setName(null);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }

                    };
                    aq.id(R.id.item_content).getEditText().addTextChangedListener(nameWatcher);
                    // This runs after the watcher is attached, so filling in the stored name
                    // writes the same value back into product.
                    aq.id(R.id.item_content).text(Strings.text(product.getName()));

                    break;
                case CLICK_TYPE_ROW_TWO:
                    convertView = getView(R.layout.over_card_product_item, convertView);
                    if (productLists.size() > 0) {
                        // This local `product` is the included item in this row. It hides the
                        // form's `product` field only inside this block.
                        Product product = productLists.get(row);
                        aq.id(R.id.item_over_content).text(Strings.text(product.getCardCount()));
                        aq.id(R.id.item_over_name).text(Strings.text(productLists.get(row).getName()));
                        aq.id(R.id.item_over_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                        aq.id(R.id.item_over_content).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // A typed count is committed only when the field loses focus. An
                                // empty field stores a count of 1.
                                if (!hasFocus) {
                                    String newCount = ((EditText) v).getText().toString();
                                    if (Strings.isNull(newCount)) {
                                        productLists.get(row).setCardCount(1);
                                    } else {
                                        productLists.get(row).setCardCount(Strings.parseInt(newCount));
                                    }
                                }
                            }
                        });
                        aq.id(R.id.image_reduce).clicked(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Removes the item at the row index captured when this row was
                                // bound, then rebinds the whole list so that the rows and the
                                // total renumber.
                                productLists.remove(row);
                                adapter.notifyDataSetChanged();
                            }
                        });

                        // Example: an item priced 50 with count 2 and one priced 30 with count 1
                        // give a total of 130. This total becomes product's market price.
                        totalPrice = BigDecimal.ZERO;
                        for (int i = 0; i < productLists.size(); i++) {
                            totalPrice = totalPrice.add(new BigDecimal(productLists.get(i).getPrice().intValue() * productLists.get(i).getCardCount().intValue()));
                        }
                    }
                    // Runs for every bound item row, so the read-only market price row always
                    // shows the latest sum.
                    product.setPrice(totalPrice);
                    break;

                case CLICK_TYPE_ROW_THREE:
                    convertView = getView(R.layout.more_pic, convertView);
                    // A new grid adapter is made on every bind. Its delete buttons report to this
                    // activity through onCancelClick.
                    myMorePicAdapter = new MyMorePicAdapter(OverCardFormActivity.this, (GridView) aq.id(R.id.item_pic_covers).getView());
                    myMorePicAdapter.setOnCancelClickListener(OverCardFormActivity.this);
                    ((GridView) aq.id(R.id.item_pic_covers).getView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                            // Tapping an existing image makes the next upload replace that image.
                            // The separate add button sets the position to the list size, so its
                            // upload is appended.
                            onClickedPosition = position;
                            doSelectPic();
                        }
                    });
                    aq.id(R.id.all_more_pic).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickedPosition = morePicList.size();
                            doSelectPic();
                        }
                    });
                    if (isFirstLoad) {
                        updateSelectMorePic();
                    }
                    break;

                case CLICK_TYPE_ROW_FOUR:
                    convertView = getView(R.layout.item_over_card_form_price, convertView);
                    aq.id(R.id.item_name).text(UIUtils.showRedStar("市场价格(元)"));
                    // The market price cannot be edited. It shows only the sum worked out from the
                    // included items.
                    aq.id(R.id.item_content).getTextView().setEnabled(false);
                    aq.id(R.id.item_content).getTextView().setHint("请先选择包含项目");
                    if (product.getPrice() != null) {
                        aq.id(R.id.item_content).text(Strings.textMoneyByYuan(product.getPrice()));
                    }
                    break;

                case CLICK_TYPE_ROW_FIVE:
                    convertView = getView(R.layout.item_common_edit_cell, convertView);
                    aq.id(R.id.item_name).text(UIUtils.showRedStar("优惠价格(元)"));
                    setEditType(aq.id(R.id.item_content).getEditText(), 1, "请输入优惠价格");
                    aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Text that is empty or starts with "." stores a null amount, which
                            // the save check reports as missing. Any other text is stored through
                            // Strings.parseMoneyByFen.
                            if(s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")){
                                product.setAmount(Strings.parseMoneyByFen(s.toString()));

                            }else{
                                product.setAmount(null);
                            }

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    if (product.getAmount() != null) {
                        aq.id(R.id.item_content).text(Strings.textMoneyByYuan(product.getAmount()));
                    }
                    break;

                case CLICK_TYPE_ROW_SIX:
                    convertView = getView(R.layout.over_card_date, convertView);
                    aq.id(R.id.item_name).text(UIUtils.showRedStar("套卡有效期"));
                    // With the unlimited box off, the date row is enabled. A date picked in
                    // PWSelDate is stored as the end date, and the list rebinds to show it.
                    if (!isCheckQuotaPolicy) {
                        aq.id(R.id.check_box).getCheckBox().setChecked(false);
                        aq.id(R.id.item_action).clickable(true);
                        aq.id(R.id.item_content).getTextView().setEnabled(true);
                        aq.id(R.id.item_content).getTextView().setFocusable(true);
                        aq.id(R.id.item_content).getTextView().setClickable(true);
                        aq.id(R.id.item_content).getTextView().setFocusableInTouchMode(true);
                        aq.id(R.id.item_action).clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final PWSelDate pw = new PWSelDate(OverCardFormActivity.this, product == null ? null : product.getEndDate(), 0);
                                pw.setOnEventListener(new OnEventListener<Object>() {

                                    @Override
                                    public void onEvent(View v, EventAction<Object> event) {
                                        product.setEndDate(pw.getDate());
                                        adapter.notifyDataSetChanged();
                                    }

                                }).show(v);
                            }
                        });
                    } else {
                        // With the unlimited box on, the end date is cleared on every bind, so
                        // save sends no date.
                        aq.id(R.id.check_box).getCheckBox().setChecked(true);
                        product.setEndDate(null);
                        aq.id(R.id.item_action).clickable(false);
                        aq.id(R.id.item_content).getTextView().setEnabled(false);
                        aq.id(R.id.item_content).getTextView().setFocusable(false);
                        aq.id(R.id.item_content).getTextView().setClickable(false);
                        aq.id(R.id.item_content).getTextView().setFocusableInTouchMode(false);
                    }
                    // Clicking only flips the flag and rebinds. The flag reaches quotaPolicy and
                    // product.setUnlimited below, during that rebind.
                    aq.id(R.id.check_box).getCheckBox().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isCheckQuotaPolicy = !isCheckQuotaPolicy;
                            OverCardFormActivity.MyAdapter.this.notifyDataSetChanged();
                        }
                    });
                    if (isCheckQuotaPolicy) {
                        quotaPolicy = true;
                    } else {
                        quotaPolicy = false;
                    }
                    aq.id(R.id.item_content).text(product == null ? "" : Strings.textDate(product.getEndDate()));
                    product.setUnlimited(quotaPolicy);
                    break;

                case CLICK_TYPE_ROW_SEVEN:
                    convertView = getView(R.layout.n_item_edit_note_cell, convertView);
                    aq.id(R.id.edit_remark_left_cell_text).text("套卡说明:");
                    aq.id(R.id.edit_remark_cell_text).getEditText().setHint("请填写套卡说明");
                    Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
                    aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Empty text stores a null description.
                            if (s != null && !s.toString().isEmpty()) {
                                product.setDescription(s.toString());
                            } else {
                                product.setDescription(null);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    if (product.getDescription() != null) {
                        aq.id(R.id.edit_remark_cell_text).text(Strings.text(product.getDescription()));
                    }
                    break;

                case CLICK_TYPE_ROW_EIGHT:
                    convertView = getView(R.layout.n_item_enabled_cell, convertView);
                    // The label and icon follow `enable`. A click flips it between IN_DELIVERING
                    // and DELIVER_PAUSE, and the status is written into product only on save.
                    if ("IN_DELIVERING".equals(enable)) {
                        aq.id(R.id.enabled_tv_text).text("启用");
                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                    } else {
                        aq.id(R.id.enabled_tv_text).text("不启用");
                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                    }
                    aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (enable.equals("IN_DELIVERING")) {
                                enable = "DELIVER_PAUSE";
                            } else {
                                enable = "IN_DELIVERING";
                            }
                            adapter.setData(product);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case CLICK_TYPE_ROW_NINE:
                    convertView = getView(R.layout.n_item_enabled_cell, convertView);
                    aq.id(R.id.enabled_tv_text).text("小程序首页展示");
                    if (publicOk) {
                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
                    } else {
                        aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
                    }
                    // A click only shows a message. It never changes publicOk, so this row stays
                    // in its off state.
                    aq.id(R.id.img_product_enable).clicked(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            UIUtils.showToast(context, "仅支持客装产品和次卡");
                        }
                    });

                    break;
                case CLICK_TYPE_ROW_TEN:
                    convertView = getView(R.layout.n_item_explain_cell, convertView);

                    break;
                case CLICK_TYPE_ROW_ELEVEN:
                    convertView = getView(R.layout.item_common_edit_switch, convertView);

                    // The points input is visible only while isIntegral is true. Toggling updates
                    // both the field and product.setIntegral, then rebinds to show or hide the
                    // input.
                    if (isIntegral) {
                        aq.id(R.id.enable_integral).background(R.drawable.btn_handle_true);
                        aq.id(R.id.rl_integral).visible();
                    } else {
                        aq.id(R.id.enable_integral).background(R.drawable.btn_handle_false);
                        aq.id(R.id.rl_integral).gone();
                        isIntegral = false;
                    }

                    aq.id(R.id.ll_enable_integral).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isIntegral) {
                                isIntegral = false;
                                product.setIntegral(false);
                            } else {
                                isIntegral = true;
                                product.setIntegral(true);
                            }
                            adapter.setData(product);
                            adapter.notifyDataSetChanged();
                        }
                    });

                    aq.id(R.id.item_name).text(UIUtils.showRedStar("可使用积分"));
                    setEditType(aq.id(R.id.item_content).getEditText(), 1, "请输入可使用积分");
                    // Input is limited to 7 characters of decimal text.
                    aq.id(R.id.item_content).getEditText().setFilters(
                            new InputFilter[]{new InputFilter.LengthFilter(7)});
                    aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Points are kept twice with the typed value, as the server sends
                            // them. scoreC is what the save check tests and score is what this
                            // row shows again.
                            if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
                                BigDecimal bd = new BigDecimal(s.toString());
                                product.setScoreC(bd);
                                product.setScore(bd);

                            } else {
                                product.setScore(null);
                                product.setScoreC(null);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // The stored points are shown through Strings.textMoney when the row binds
                    // again.
                    if (product.getScore() != null) {
                        aq.id(R.id.item_content).text(Strings.textMoney(product.getScore()));
                    }
                    break;


            }


            return convertView;
        }
    }

    /**
     * Wraps the save in an aq.action call. ACTION_INSERT calls ProductService insert, and every
     * other code calls update, always with product type "TAOKA".
     */
    private void doAction(final int action) {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                BaseModel model = null;
                if (action == ACTION_INSERT) {
                    model = ProductService.getInstance().insert(product, "TAOKA");
                } else if (action == ACTION_UPDATE) {
                    model = ProductService.getInstance().update(product, "TAOKA");
                } else {
                    model = ProductService.getInstance().update(product, "TAOKA");
                }

                return model;
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // Only result code 0 is handled. It deletes the photo file, shows the matching
                // success toast, and closes the form. Any other code leaves the form open.
                if (code == 0) {
                    if (file != null) {
                        file.delete();
                    }
                    if (action == ACTION_INSERT) {
                        UIUtils.showToast(OverCardFormActivity.this, "添加成功");
                    } else if (action == ACTION_UPDATE) {
                        UIUtils.showToast(OverCardFormActivity.this, "修改成功");
                    } else if (action == ACTION_DELETE) {
                        UIUtils.showToast(OverCardFormActivity.this, "删除成功");
                    }
                    done();
                }
            }
        });
    }

    /**
     * Returns RESULT_OK to the caller and closes the activity.
     */
    public void done() {
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the photo file across recreation so that a pending camera or crop result can still
        // use it.
        outState.putSerializable("file", file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or selector, are ignored.
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
            switch (requestCode) {
                case PRODUCT_TAKE_PHOTO:
                    // The camera wrote into `file`, and that file is sent to the crop step, which
                    // reports back as PRODUCT_CUT_IMAGE.
                    Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                    break;

                case PRODUCT_SELECT_PHOTO:
                    if (data != null) {
                        // A gallery result carries the chosen image's path in the "path" extra.
                        // That path is cropped the same way as a photo.
                        String path = data.getStringExtra("path");
                        if (path != null) {
                            File cutFile = new File(path);
                            Tools.cutImage(cutFile, aq, PRODUCT_CUT_IMAGE, 0);
                        }
                    }
                    break;
                case PRODUCT_CUT_IMAGE:
                    if (bundle != null) {
                        // A crop result carries the cropped file under "file". It becomes the
                        // current file and is uploaded.
                        file = (File) bundle.getSerializable("file");
                        doUpdateFile();
                    }
                    break;

                case PRODUCT_FORM:
                    // A new selection replaces the included items completely. Null entries are
                    // dropped, and every card count resets to 1, so counts typed earlier are lost.
                    if (bundle.getSerializable("selProducts") != null) {
                        productLists.clear();
                        productLists = AcProductSelector.onResult(data);
                        Iterator<Product> iter = productLists.iterator();
                        while (iter.hasNext()) {
                            Product b = iter.next();
                            if (b == null) {
                                iter.remove();
                            }
                        }
                        //设置包含项目子卡数为1
                        for (int i = 0; i < productLists.size(); i++) {
                            productLists.get(i).setCardCount(1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
