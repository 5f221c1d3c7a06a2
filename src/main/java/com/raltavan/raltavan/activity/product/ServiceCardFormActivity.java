/*
 * Creates or edits a service card product of one of two kinds, CIKA or SHIXIAOKA, and saves it
 * through ProductService. initViews chooses create or edit mode from the launching Intent and any
 * saved state, then initViewsInDifType attaches a TextWatcher to each input so typing writes
 * straight into the shared `product` object. Pictures, category, series and instrument choices
 * come back through onActivityResult and are also stored on `product`. On save, onRightClick
 * checks `product`, fills defaults and picture order, and calls doAction, which runs the insert,
 * update or delete request and closes the screen with RESULT_OK when the server returns code 0.
 */
package com.raltavan.raltavan.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
import com.raltavan.raltavan.activity.instrument.InstrumentShopActivity;
import com.raltavan.raltavan.activity.usercenter.ProjectCoverActivity;
import com.raltavan.raltavan.adapter.MyMorePicAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Category;
import com.raltavan.raltavan.model.Instrument;
import com.raltavan.raltavan.model.MorePic;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.InstrumentService;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.service.ProjectCategoryService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmDel;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.httpUtil.HttpRequest;
import com.raltavan.raltavan.util.httpUtil.ImageUploadAsyncTask;
import com.merchant.raltavan.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the switches and selector rows, and as the picture grid's cancel
 * listener so removing a thumbnail updates the picture list.
 */
public class ServiceCardFormActivity extends BaseAc implements View.OnClickListener, MyMorePicAdapter.onCancelListener {

    /**
     * Request codes for the picture flow: a taken or selected photo is first sent to cropping
     * under PRODUCT_CUT_IMAGE, and only the cropped file is uploaded.
     */
    private final static int PRODUCT_TAKE_PHOTO = 50001;
    private final static int PRODUCT_SELECT_PHOTO = 50002;
    private final static int PRODUCT_CUT_IMAGE = 50003;


    /**
     * Passed to doAction to choose the request and the success toast. Create mode saves with
     * ACTION_INSERT and edit mode with ACTION_UPDATE. ACTION_DELETE also sends an update, after
     * the delete button has set the status to "DELETED".
     */
    private final static int ACTION_INSERT = 0;
    private final static int ACTION_UPDATE = 1;
    private final static int ACTION_DELETE = 2;
    /**
     * Request codes for the category picker, the series picker and the instrument selection
     * screen, each handled in onActivityResult.
     */
    private static final int RESULT_CATEGORY = 100;
    private static final int RESULT_CATEGORY_XILIE = 101;
    private static final int RESULT_INSTRUMENT = 102;

    /**
     * 时效卡、次卡字符串
     */
    public static String TWO_LEV_TYPE_CIKA = "CIKA";
    /**
     * twoLevType is compared against these two values with equals, and the chosen one is copied
     * into the product on save.
     */
    public static String TWO_LEV_TYPE_SHIXIAOKA = "SHIXIAOKA";

    private int type = 1;

    /**
     * The single model the whole screen edits. Watchers, picker results and onRightClick all read
     * and write this object, and it is serialized in onSaveInstanceState so it survives
     * recreation.
     */
    private Product product;
    /**
     * Holds the current image file. It is set to a new camera file before a photo is taken,
     * replaced by the cropped file, uploaded by doUpdateFile, and deleted after a successful save.
     */
    private File file;
    /**
     * Status string toggled between "IN_DELIVERING" and "DELIVER_PAUSE". It is copied into the
     * product status on save, and pausing also forces publicOk to false.
     */
    private String enable = "IN_DELIVERING";
    private boolean isCreate;
    /**
     * Public flag sent as isPublic. The click handler only lets it change for CIKA cards while the
     * status is "IN_DELIVERING".
     */
    private boolean publicOk = false;

    /**
     * Sent as isAllShops on every save; nothing in this class assigns it after this initializer.
     */
    private boolean allShops = true;

    private boolean isHome = false;
    /**
     * IsHome is the value saved as the product's serviceType: 2 means the switch is on and 1 means
     * off. The boolean isHome is flipped alongside it in the click handler.
     */
    private Integer IsHome = 1;
    private View isHomeContainer;
    /**
     * Latest list returned by the category or series query, passed to AcCommonSingleSel for the
     * user to pick from.
     */
    private List<Category> products = new ArrayList<Category>();
    /**
     * Directory created when the screen starts; camera photos are written into it under a fresh
     * file name each time.
     */
    private String folderName = "";
    private EditText singleTimePrice;
    private EditText duration;
    private MyMorePicAdapter myMorePicAdapter;
    private View view;
    private LinearLayout period_view;
    /**
     * Card kind in effect. It starts as CIKA, edit mode reads it from the Intent, the card type
     * radios change it in create mode, and onRightClick copies it into the product.
     */
    private String twoLevType = TWO_LEV_TYPE_CIKA;
    /**
     * Backing list for the picture grid. product.setMorePicList is handed this same list, so
     * changes here and in the product's list refer to one object once it has been set.
     */
    private List<MorePic> morePicList = new ArrayList<MorePic>();
    private View divider;

    /**
     * Slot the next chosen picture goes into. A value equal to morePicList.size() means append; a
     * smaller value replaces the tile the user tapped.
     */
    private int onClickedPosition = 0;
    /**
     * Request code for ProjectCoverActivity, which returns a "coverUrl" instead of a local file.
     */
    private static final int DEFAULT_COVER = 10011;//默认图

    /**
     * Whether points deduction is on. It controls visibility of the rl_integral row, and when true
     * onRightClick requires a points value.
     */
    private boolean isIntegral;

    /**
     * 仪器
     */
    private ArrayList<Instrument> cardsInstruments = new ArrayList<>();
    /**
     * cardsInstruments keeps the SELECTED_PRODUCT list returned by the instrument screen.
     * checkInstruments holds the linked instruments, loaded by getIsBonded or returned as
     * SELECTED_PRODUCT_W; it is sent back when that screen reopens and stored on the product.
     */
    private ArrayList<Instrument> checkInstruments = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Saved state is read before the Intent extras, so a product in the Intent replaces a
        // restored one, while enable, publicOk and IsHome restored here can still be overwritten
        // by the edit-mode branch below.
        setContentView(R.layout.activity_aging_card);

        // The photo folder must exist before doSelectPic's camera option builds a file inside it.
        folderName = Tools.createFolderName();
        if (savedInstanceState != null) {
            product = (Product) savedInstanceState.getSerializable("product");
            file = (File) savedInstanceState.getSerializable("file");
            enable = savedInstanceState.getString("enable");
            publicOk = savedInstanceState.getBoolean("publicOk");
            IsHome = savedInstanceState.getInt("IsHome");
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Edit mode starts here: pictures are derived from the product before the views are
            // built, and twoLevType comes from the Intent rather than the product.
            if (bundle.containsKey("product")) {
                product = (Product) bundle.getSerializable("product");
                initMorePicList();
                twoLevType = bundle.getString("twoLevType");
            }
            // No product in the intent means create mode. A new card starts unlimited until a count is entered.
            if (product == null || !bundle.containsKey("product")) {
                isCreate = true;
                // A product restored from saved state is kept in create mode; a fresh one starts
                // unlimited until a count is typed into the count field.
                if (product == null) {
                    product = new Product();
                    product.setUnlimited(true);
                }
                if (type == 2) {
                    setTitle("添加时效卡");
                    isIntegral = false;
                } else {
                    setTitle("添加次卡");
                    isIntegral = false;
                }
            } else {
                // Edit mode takes status, public flag and points switch from the stored product.
                // SHIXIAOKA cards always show public off, and only CIKA cards read serviceType
                // into IsHome.
                isCreate = false;
                enable = product.getStatus();
                publicOk = product.isPublic();
                isIntegral = product.isIntegral();
                if (twoLevType.equals(TWO_LEV_TYPE_SHIXIAOKA)) {
                    setTitle("修改时效卡");
                    publicOk = false;
                } else {
                    setTitle("修改次卡");
                    IsHome = product.getServiceType();
                    publicOk = product.isPublic();
                }
                // Loads the instrument link label in the background; the rest of the form is built
                // without waiting for it.
                getIsBonded();
            }
        } else {
            // With no extras at all a blank product is used and isCreate keeps its default false,
            // so the delete button is shown and saving goes through ACTION_UPDATE.
            product = new Product();
        }

        setRightText("保存");
        // Must run after product, isCreate, twoLevType, enable, publicOk, IsHome and isIntegral
        // are settled, because it reads all of them to fill in the form.
        initViewsInDifType();

        if (!isCreate) {
            // The delete action exists only for an existing card. It asks for confirmation first,
            // then marks the product "DELETED" and sends it through doAction.
            aq.id(R.id.aging_card_delete_tv).visible().clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PWConfirmDel(ServiceCardFormActivity.this).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            product.setStatus("DELETED");
                            doAction(ACTION_DELETE);
                        }
                    }).show();
                }
            });
        }

    }

    /**
     * 查询该卡是否关联了仪器
     */
    private void getIsBonded() {
        // Queries by the product code which instruments are linked to this card. On code 0, a
        // non-empty list becomes checkInstruments and the row shows one label; an empty or null
        // list shows the other label. Any other code leaves the row as it was.
        aq.action(new Action<BaseListModel<Instrument>>() {
            @Override
            public BaseListModel<Instrument> action() {
                return InstrumentService.getInstance().instisbonded(product.getCode());
            }

            @Override
            public void callback(int code, String url, BaseListModel<Instrument> object, AjaxStatus status) {
                if (code == 0) {
                    if (object.getLists() != null && object.getLists().size() > 0) {
                        checkInstruments = (ArrayList<Instrument>) object.getLists();
                        ((TextView)aq.id(R.id.instrument).getView().findViewById(R.id.item_content)).setText("已关联");
                    }else {
                        ((TextView)aq.id(R.id.instrument).getView().findViewById(R.id.item_content)).setText("未关联");
                    }
                }
            }
        });
    }

    /**
     * 设置图片
     */
    private void initMorePicList() {
        // Uses the server's picture list if it has any entries. Otherwise a non-empty single cover
        // becomes one primary picture with sort 1, and if neither exists morePicList stays empty.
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
     * Rebuilds the grid from the product's picture list each time pictures change. It re-binds the
     * adapter and click listener so that tapping tile n records n in onClickedPosition before
     * opening the picture chooser.
     */
    private void updateSelectMorePic() {
        List<String> urlList = new ArrayList<String>();
        if (product.getMorePicList() != null && product.getMorePicList().size() > 0) {
            for (MorePic item : product.getMorePicList()) {
                urlList.add(item.getCover());
            }
        }
        myMorePicAdapter.setData(urlList);
        aq.id(R.id.item_pic_covers).adapter(myMorePicAdapter);
        myMorePicAdapter.notifyDataSetChanged();
        ((GridView) aq.id(R.id.item_pic_covers).getView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickedPosition = position;
                doSelectPic();
            }
        });
    }

    /**
     * 根据卡类型，初始化视图
     */
    private void initViewsInDifType() {
        // Looks up the views that switchTimes, switchPeriod and switchByTwoLevType show and hide,
        // so those methods only work after this point.
        divider = aq.id(R.id.divider).getView();
        period_view = (LinearLayout) aq.id(R.id.period_view).getView();// 时效卡
        isHomeContainer = findViewById(R.id.is_home_container);
        view = aq.id(R.id.times_period).getView();

        // The adapter has to exist before updateSelectMorePic, which fills it from the product's
        // pictures.
        myMorePicAdapter = new MyMorePicAdapter(this, (GridView) aq.id(R.id.item_pic_covers).getView());
        myMorePicAdapter.setOnCancelClickListener(this);
        updateSelectMorePic();

        // 是否启用
        aq.id(R.id.enable).clicked(this);
        // 是否公开
        aq.id(R.id.is_public).clicked(this);
        aq.id(R.id.is_home).clicked(this);

        aq.id(R.id.ll_enable_integral).clicked(this);

        // 类别
        aq.id(R.id.category).getView().findViewById(R.id.item_action).setVisibility(View.VISIBLE);
        aq.id(R.id.category).clicked(this);
        aq.id(aq.id(R.id.category).getView()).id(R.id.item_name).text(UIUtils.showRedStar("选择类别"));
        aq.id(aq.id(R.id.category).getView()).id(R.id.item_content).text(product.getCategoryName());

        // 系列
        aq.id(R.id.category_xilie).getView().findViewById(R.id.item_action).setVisibility(View.VISIBLE);
        aq.id(R.id.category_xilie).clicked(this);
        ((TextView) aq.id(R.id.category_xilie).getView().findViewById(R.id.item_name)).setText(UIUtils.showRedStar("选择系列"));
        ((TextView) aq.id(R.id.category_xilie).getView().findViewById(R.id.item_content)).setText(product.getCategoryXLName());

        // 仪器
        if (Local.getUser().isDeviceSetting()) {
            aq.id(R.id.instrument).visible();
        }else {
            aq.id(R.id.instrument).gone();
        }
        aq.id(R.id.instrument).getView().findViewById(R.id.item_action).setVisibility(View.VISIBLE);
        aq.id(R.id.instrument).clicked(this);
        ((TextView) aq.id(R.id.instrument).getView().findViewById(R.id.item_name)).setText("关联美容仪器");

        // 上传封面图
        aq.id(R.id.card_image).clicked(this);

        // Draws the initial switch states from the fields. A paused status also clears publicOk,
        // so a disabled card never starts with public on.
        if (enable.equals("IN_DELIVERING")) {
            aq.id(R.id.enable).background(R.drawable.btn_handle_true);
        } else {
            aq.id(R.id.enable).background(R.drawable.btn_handle_false);
            publicOk = false;
        }
        if (publicOk) {
            aq.id(R.id.is_public).background(R.drawable.btn_handle_true);
        } else {
            aq.id(R.id.is_public).background(R.drawable.btn_handle_false);
        }
        // IsHome uses 2 for on; any other value draws the switch as off.
        if (IsHome == 2) {
            aq.id(R.id.is_home).background(R.drawable.btn_handle_true);
        } else {
            aq.id(R.id.is_home).background(R.drawable.btn_handle_false);
        }
        // 积分抵扣
        if (isIntegral) {
            aq.id(R.id.enable_integral).background(R.drawable.btn_handle_true);
            aq.id(R.id.rl_integral).visible();
        } else {
            aq.id(R.id.enable_integral).background(R.drawable.btn_handle_false);
            aq.id(R.id.rl_integral).gone();
            // The name field is capped at 15 characters, and the watcher stores the trimmed text,
            // so trailing spaces never reach the product.
            isIntegral = false;
        }

        // 设置项目名称
        ((EditText) aq.id(R.id.name).getView().findViewById(R.id.item_content))
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        EditText name = settingViewInit(R.id.name, "项目名称", new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                product.setName(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        name.setInputType(InputType.TYPE_CLASS_TEXT);
        name.setHint("请输入名称");
        // In edit mode, setting the text fires the watcher added above, which writes the parsed
        // value back into the product. The same happens for every field filled below after its
        // watcher is attached.
        if (!isCreate) {
            name.setText(product.getName());
        }

        // 设置单次时长
        duration = settingViewInit(R.id.times_single_duration, "单次时长(分)", new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text stores null, so onRightClick reports a missing duration rather than
                // an out-of-range value.
                if (s.toString() != null && !s.toString().isEmpty()) {
                    product.setDuration(Strings.parseInt(s.toString()));
                } else {
                    product.setDuration(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        duration.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (!isCreate) {
            duration.setText(product.getDuration() + "");
        }
        // 设置项目单次价格
        singleTimePrice = settingViewInit(R.id.times_single_market_price, "单次价格(元)", new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that is empty or starts with "." is stored as null. Other text is converted
                // with Strings.parseMoneyByFen, and edit mode shows the stored value with
                // Strings.textMoneyByYuan, so the two helpers must stay inverse to each other.
                if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
                    product.setPrice(Strings.parseMoneyByFen(s.toString()));
                } else {
                    product.setPrice(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        singleTimePrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        if (!isCreate) {
            singleTimePrice.setText(Strings.textMoneyByYuan(product.getPrice()));
        }

        // 设置项目共有次数
        EditText include_times;
        // The label depends on the card kind chosen at this moment; later radio changes relabel
        // the row through switchTimes or switchPeriod.
        include_times = settingViewInit(R.id.include_times, twoLevType.equals(TWO_LEV_TYPE_CIKA) ? "包含次数" : "最多包含次数",
                new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Any text sets the count and clears unlimited. Empty text clears the
                        // count, and only for SHIXIAOKA marks the card unlimited. Example: a
                        // SHIXIAOKA user types "5" (count 5, unlimited false), then clears it
                        // (count null, unlimited true). The check uses twoLevType at typing time,
                        // so it follows the current radio choice.
                        if (s.toString() != null && !s.toString().isEmpty()) {
                            product.setCardCount(Strings.parseInt(s.toString()));
                            product.setUnlimited(false);
                        } else {
                            if (twoLevType.equals(TWO_LEV_TYPE_SHIXIAOKA)) {
                                product.setUnlimited(true);
                            }
                            product.setCardCount(null);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
        // 设置回访天数
        EditText include_day;
        // Uses the variant without a red star because the visit day is not checked on save. Empty
        // input is stored as an empty string rather than null.
        include_day = settingViewInit1(R.id.include_day, "回访天数", new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null && !s.toString().isEmpty()) {
                    product.setVisitDay(s.toString());
                } else {
                    product.setVisitDay("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        include_day.setInputType(InputType.TYPE_CLASS_TEXT);
        include_day.setHint("请填写回访天数");
        if (!isCreate) {
            include_day.setText(Strings.text(product.getVisitDay()));
        }

        include_times.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (!isCreate) {
            // An unlimited SHIXIAOKA card drops any stored count, and a null or zero count is
            // shown as an empty field, which the watcher then turns back into a null count.
            if (product.getUnlimited().equals(true) && product.getTwoLevType().equals(TWO_LEV_TYPE_SHIXIAOKA)) {
                product.setCardCount(null);
            }
            if (product.getCardCount() != null && product.getCardCount() != 0) {
                include_times.setText(product.getCardCount() + "");
            } else {
                include_times.setText("");
            }
        }
        // 办卡价格
        EditText cardPrice = settingViewInit(R.id.card_discount_price, twoLevType.equals(TWO_LEV_TYPE_CIKA) ? "办卡价格(元)"
                : "优惠价格(元)", new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
                    product.setAmount(Strings.parseMoneyByFen(s.toString()));
                } else {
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
        cardPrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        if (!isCreate) {
            cardPrice.setText(Strings.textMoneyByYuan(product.getAmount()));
        }

        // 设置员工单次耗卡金额
        EditText singleCardPrice;
        singleCardPrice = settingViewInit(R.id.single_card_money, "员工单次耗卡金额", new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null && !s.toString().isEmpty() && !s.toString().startsWith(".")) {
                    product.setOnceCost(Strings.parseMoneyByFen(s.toString()));
                } else {
                    product.setOnceCost(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        singleCardPrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        // Filled in both modes; a null once-cost shows as empty instead of the text "null".
        singleCardPrice.setText(product.getOnceCost() == null ? "" : Strings.textMoneyByYuan(product.getOnceCost()));

        // 设置简介
        aq.id(R.id.edit_remark_left_cell_text).text("简介:");
        aq.id(R.id.edit_remark_cell_text).getEditText().setHint("请填写产品功能介绍");
        if (!isCreate) {
            aq.id(R.id.edit_remark_cell_text).getEditText().setText(product.getDescription());
        }
        aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text clears the description to null rather than an empty string.
                if (s != null && !s.toString().isEmpty()) {
                    product.setDescription(s.toString());
                } else {
                    product.setDescription(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());

        // 设置积分
        if (Local.getUser().isScoreSwitch()) {
            aq.id(R.id.integral).visible();
        } else {
            aq.id(R.id.integral).gone();
        }

        ((EditText) aq.id(R.id.integral).getView().findViewById(R.id.item_content))
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        // Limited to 7 characters of whole-number input. Each change builds one BigDecimal and
        // stores it as both scoreC and score; empty text clears both. onRightClick checks scoreC
        // when points deduction is on.
        EditText integral = settingViewInit(R.id.integral, "可使用积分", new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        integral.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (!isCreate) {
            integral.setText(product.getScore() == null ? "" : product.getScore().toPlainString());
        }

        // An existing card cannot change kind, so the type radios are made unclickable.
        // switchByTwoLevType checks the right radio before the change listener below is attached,
        // so that call does not run switchTimes or switchPeriod and retitle the screen as a new
        // card.
        if (!isCreate) {
            aq.id(R.id.card_type).getView().setClickable(false);
            findViewById(R.id.radio_period).setClickable(false);
            findViewById(R.id.radio_times).setClickable(false);
            switchByTwoLevType();
        }

        ((RadioGroup) aq.id(R.id.card_type).getView())
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radio_times:
                                switchTimes();
                                break;
                            case R.id.radio_period:
                                switchPeriod();
                                break;
                        }
                    }
                });

        // Every change is parsed into monthNum. The watcher is attached before the initial text is
        // set, so monthNum is always filled from the field, defaulting to 1 when the product has
        // none.
        final EditText validity_month = aq.id(R.id.validity_month).getEditText();
        validity_month.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null) {
                    product.setMonthNum(Strings.parseInt(s.toString()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        validity_month.setText((product.getMonthNum() == null ? 1 : product.getMonthNum()) + "");
        validity_month.setInputType(InputType.TYPE_CLASS_NUMBER);

        // New cards default to the monthly period, matching the initial month count of 1.
        if (isCreate) {
            product.setThrLevType("MONTH");
        }

        ((RadioGroup) aq.id(R.id.time_type).getView())
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radio_three:
                                validity_month.setText("1");
                                product.setThrLevType("MONTH");
                                break;
                            case R.id.radio_four:
                                validity_month.setText("3");
                                product.setThrLevType("QUARTER");
                                break;
                            case R.id.radio_five:
                                validity_month.setText("6");
                                product.setThrLevType("HALFYEAR");
                                break;
                            case R.id.radio_six:
                                validity_month.setText("12");
                                product.setThrLevType("YEAR");
                                break;
                        }
                    }
                });

    }

    /**
     * 切换到次卡的样式
     */
    private void switchTimes() {
        // Only the create-mode radio calls this. It sets the kind to CIKA, hides the validity
        // period views, shows the home-service switch, and redraws the public switch from
        // publicOk, which switchPeriod draws as off without changing it.
        setTitle("添加次卡");
        twoLevType = TWO_LEV_TYPE_CIKA;
        period_view.setVisibility(View.GONE);// 时效期的布局
        view.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);// 中间的分隔线布局
        if (publicOk) {
            aq.id(R.id.is_public).background(R.drawable.btn_handle_true);
        } else {
            aq.id(R.id.is_public).background(R.drawable.btn_handle_false);
        }
        isHomeContainer.setVisibility(View.VISIBLE);
        ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_name)).setText(UIUtils
                .showRedStar("包含次数"));
        ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_content)).setHint("");
        ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_name)).setText(("回访天数"));
        ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_content)).setHint("请填写回访天数");
        ((TextView) aq.id(R.id.times_single_market_price).getView().findViewById(R.id.item_name)).setText(UIUtils
                .showRedStar("单次价格(元)"));
        ((TextView) aq.id(R.id.times_single_duration).getView().findViewById(R.id.item_name)).setText(UIUtils
                .showRedStar("单次时长(分)"));
        ((TextView) aq.id(R.id.card_discount_price).getView().findViewById(R.id.item_name)).setText(UIUtils
                .showRedStar("办卡价格(元)"));

    }

    /**
     * 初始化切换
     */
    private void switchByTwoLevType() {
        // Edit-mode setup: it shows the layout for the stored kind and checks the period radio
        // matching the product's thrLevType. A null kind, or a period code outside the four known
        // ones, leaves the matching radios unchecked.
        if (twoLevType != null) {
            if (twoLevType.equals(TWO_LEV_TYPE_CIKA)) {
                period_view.setVisibility(View.GONE);// 时效期
                view.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                isHomeContainer.setVisibility(View.VISIBLE);
                RadioButton r = (RadioButton) findViewById(R.id.radio_times);
                r.setChecked(true);
                ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_name)).setText(UIUtils
                        .showRedStar("包含次数"));
                ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_content)).setHint("");
                ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_name)).setText("回访天数");
                ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_content)).setHint("请填写回访天数");
                ((TextView) aq.id(R.id.times_single_market_price).getView().findViewById(R.id.item_name)).setText(UIUtils
                        .showRedStar("单次价格(元)"));
                ((TextView) aq.id(R.id.times_single_duration).getView().findViewById(R.id.item_name)).setText(UIUtils
                        .showRedStar("时长(分钟)"));
            } else if (twoLevType.equals(TWO_LEV_TYPE_SHIXIAOKA)) {
                divider.setVisibility(View.GONE);
                isHomeContainer.setVisibility(View.GONE);
                period_view.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                RadioButton rbPeriod = (RadioButton) findViewById(R.id.radio_period);
                rbPeriod.setChecked(true);
                final RadioButton radioThree = (RadioButton) findViewById(R.id.radio_three);
                final RadioButton radioFour = (RadioButton) findViewById(R.id.radio_four);
                final RadioButton radioFive = (RadioButton) findViewById(R.id.radio_five);
                final RadioButton radioSix = (RadioButton) findViewById(R.id.radio_six);
                if (product.getThrLevType() != null) {
                    if (product.getThrLevType().equals("MONTH")) {
                        radioThree.setChecked(true);
                    } else if (product.getThrLevType().equals("QUARTER")) {
                        radioFour.setChecked(true);
                    } else if (product.getThrLevType().equals("HALFYEAR")) {
                        radioFive.setChecked(true);
                    } else if (product.getThrLevType().equals("YEAR")) {
                        radioSix.setChecked(true);
                    }
                }

                ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_name)).setText("最多包含次数");
                ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_content)).setHint("不填写默认为不限制");
                ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_name)).setText("回访天数");
                ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_content)).setHint("请填写回访天数");
                ((TextView) aq.id(R.id.times_single_market_price).getView().findViewById(R.id.item_name)).setText(UIUtils
                        .showRedStar("市场价格(元)"));
                ((TextView) aq.id(R.id.times_single_duration).getView().findViewById(R.id.item_name)).setText(UIUtils
                        .showRedStar("单次时长(分)"));
            }
        }
    }

    /**
     * Create-mode switch to SHIXIAOKA. It shows the period views, hides the home-service switch,
     * and only redraws the public switch as off; publicOk itself is not changed here.
     */
    private void switchPeriod() {
        setTitle("添加时效卡");
        twoLevType = TWO_LEV_TYPE_SHIXIAOKA;
        divider.setVisibility(View.GONE);
        isHomeContainer.setVisibility(View.GONE);
        period_view.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        aq.id(R.id.is_public).background(R.drawable.btn_handle_false);
        ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_name)).setText("最多包含次数");
        ((TextView) aq.id(R.id.include_times).getView().findViewById(R.id.item_content)).setHint("不填写默认为无限次");
        ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_name)).setText("回访天数");
        ((TextView) aq.id(R.id.include_day).getView().findViewById(R.id.item_content)).setHint("请填写回访天数");
        ((TextView) aq.id(R.id.times_single_market_price).getView().findViewById(R.id.item_name)).setText(UIUtils
                .showRedStar("市场价格(元)"));
        ((TextView) aq.id(R.id.times_single_duration).getView().findViewById(R.id.item_name)).setText(UIUtils
                .showRedStar("单次时长(分)"));
        ((TextView) aq.id(R.id.card_discount_price).getView().findViewById(R.id.item_name)).setText(UIUtils
                .showRedStar("优惠价格(元)"));
    }

    /**
     * 初始化带红星标题的输入项
     *
     * @param id          视图布局的ID
     */
    private EditText settingViewInit(int id, String introduce, TextWatcher textWatcher) {
        // Both helpers expect a row layout with item_name and item_content children. This one
        // labels the row with a red star, attaches the watcher to the input and returns it so the
        // caller can set input type, hint and initial text.
        TextView item_name = ((TextView) aq.id(id).getView().findViewById(R.id.item_name));
        item_name.setText(UIUtils.showRedStar(introduce));
        EditText include_times = ((EditText) aq.id(id).getView().findViewById(R.id.item_content));
        include_times.addTextChangedListener(textWatcher);
        return include_times;

    }

    /**
     * Same as settingViewInit but with a plain label, used for the optional visit day field.
     */
    private EditText settingViewInit1(int id, String introduce, TextWatcher textWatcher) {
        TextView item_name = ((TextView) aq.id(id).getView().findViewById(R.id.item_name));
        item_name.setText(introduce);
        EditText include_times = ((EditText) aq.id(id).getView().findViewById(R.id.item_content));
        include_times.addTextChangedListener(textWatcher);
        return include_times;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only these five values are kept across recreation; twoLevType, isCreate and isIntegral
        // are rebuilt from the Intent extras in initViews.
        outState.putSerializable("product", product);
        outState.putSerializable("file", file);
        outState.putString("enable", enable);
        outState.putBoolean("publicOk", publicOk);
        outState.putInt("IsHome", IsHome);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRightClick() {
        // The chosen kind is written into the product first because every check below reads it
        // from there. A CIKA card drops the period code since it has no validity period.
        product.setTwoLevType(twoLevType);
        if (product.getTwoLevType().equals(TWO_LEV_TYPE_CIKA)) {
            product.setThrLevType(null);
        }
        // SHIXIAOKA-only checks run first, each showing one toast and stopping at the first
        // failure. They cover category, series, month range, name, duration, market price,
        // discount price, optional count range and once-cost.
        if (product.getTwoLevType().equals(TWO_LEV_TYPE_SHIXIAOKA)) {
            if (product.getCategoryId() == null) {
                UIUtils.showToast(this, "请选择项目类别");
                return;
            }
            if (product.getCategoryXLName() == null) {
                UIUtils.showToast(this, "请选择项目系列");
                return;
            }
            // Range is 1 to 999 months inclusive, so 12 passes and 0 or 1000 fail.
            if (product.getMonthNum() < 1 || product.getMonthNum() > 999) {
                UIUtils.showToast(this, "有效期范围是1-999个月");
                return;
            }
            if (Strings.isNull(product.getName())) {
                UIUtils.showToast(this, "请输入名称");
                return;
            }

            if (product.getDuration() == null) {
                UIUtils.showToast(this, "请输入时长");
                return;
            }

            if (product.getDuration() < 15 || product.getDuration() > 2000) {
                UIUtils.showToast(this, "时长范围是15-2000分钟");
                return;
            }

            if (product.getPrice() == null) {
                UIUtils.showToast(this, "请输入市场价格");
                return;
            }

            // BigDecimal.compareTo returns -1, 0 or 1, so anything other than 1 means the price is
            // not above zero. Example: "0.00" compares as 0 and is rejected.
            if (product.getPrice().compareTo(BigDecimal.ZERO) != 1) {
                UIUtils.showToast(this, "市场价格需大于0");
                return;
            }

            if (product.getAmount() == null) {
                UIUtils.showToast(this, "请输入优惠价格");
                return;
            }

            if (product.getAmount().compareTo(BigDecimal.ZERO) != 1) {
                UIUtils.showToast(this, "优惠价格需大于0");
                return;
            }

            // 验证包含次数
            if (product.getCardCount() != null && (product.getCardCount() < 1 || product.getCardCount() > 9999)) {
                UIUtils.showToast(this, "最多包含次数范围是1-9999");
                return;
            }

            if (product.getOnceCost() == null) {
                UIUtils.showToast(this, "请输入单次耗卡金额");
                return;
            }
            // Rejects only a once-cost strictly above the market price; an equal amount passes.
            if (product.getOnceCost().compareTo(product.getPrice()) == 1) {
                UIUtils.showToast(this, "单次耗卡金额不能大于市场价格");
                return;
            }

        }

        // Common checks for both kinds; for SHIXIAOKA some repeat the ones above with different
        // wording.
        if (product.getCategoryId() == null) {
            UIUtils.showToast(this, "请选择项目类别！");
            return;
        }
        if (product.getCategoryXLName() == null) {
            UIUtils.showToast(this, "请选择项目系列！");
            return;
        }
        if (Strings.isNull(product.getName())) {
            UIUtils.showToast(this, "请输入名称！");
            return;
        }

        // Null is tested first, so the range checks never unbox a null duration.
        if (product.getDuration() == null || product.getDuration() < 15 || product.getDuration() > 2000) {
            UIUtils.showToast(this, "时长范围是15-2000分钟");
            return;
        }

        if (product.getPrice() == null) {
            UIUtils.showToast(this, "请输入单次价格！");
            return;
        }
        if (product.getAmount() == null) {
            UIUtils.showToast(this, "请输入办卡价格！");
            return;
        }
        // A CIKA card must have a count. The zero check below comes after this one, so it only
        // runs once the count is known to be non-null.
        if (product.getCardCount() == null && product.getTwoLevType().equals(TWO_LEV_TYPE_CIKA)) {
            UIUtils.showToast(this, "请填写包含次数！");
            return;
        }
        if (product.getTwoLevType().equals(TWO_LEV_TYPE_CIKA) && product.getCardCount() == 0) {
            UIUtils.showToast(this, "包含次数不能为0");
            return;
        }

        if (isIntegral && product.getScoreC() == null) {
            UIUtils.showToast(this, "请输入可使用积分！");
            return;
        }

        // Missing commission rate and hand-work money are sent as zero rather than null.
        if (product.getCommissionRate() == null) {
            product.setCommissionRate(BigDecimal.ZERO);
        }
        if (product.getHandWorkMoney() == null) {
            product.setHandWorkMoney(BigDecimal.ZERO);
        }
        // Copies the switch states and fixed ownership into the product just before sending; the
        // company code comes from the signed-in user.
        product.setStatus(enable);
        product.setBelongToPartyType("COMPANY");
        product.setBelongToPartyCode(Local.getUser().getCompanyCode());
        product.setIsPublic(publicOk);
        product.setServiceType(IsHome);
        // 设置为全部门店
        product.setIsAllShops(allShops);
        // The first picture becomes the cover and the only primary one, and sort numbers follow
        // list order from 1. Example: three pictures get sort 1, 2, 3 with isPrimary 1, 0, 0. With
        // no pictures the cover is sent as an empty string.
        if (product.getMorePicList() != null && product.getMorePicList().size() > 0) {
            product.setCover(product.getMorePicList().get(0).getCover());
            for (int i = 0; i < product.getMorePicList().size(); i++) {
                product.getMorePicList().get(i).setSort(i + 1);
                if (i == 0) {
                    product.getMorePicList().get(0).setIsPrimary(1);
                } else {
                    product.getMorePicList().get(i).setIsPrimary(0);
                }
            }
        } else {
            product.setCover("");
        }

        if (isCreate) {
            doAction(ACTION_INSERT);
        } else {
            doAction(ACTION_UPDATE);
        }
    }

    /**
     * Uploads the single cropped file under the key "pic0" with form field "files". On success the
     * first returned URL goes to addMorePic, which uses onClickedPosition to append or replace; on
     * failure only a toast is shown and the list is unchanged.
     */
    private void doUpdateFile() {
        Map<String, File> filesMap = new HashMap<String, File>();
        List<File> files = new ArrayList<File>();
        files.add(file);
        for (int j = 0; j < files.size(); j++) {
            File fileN = files.get(j);
            filesMap.put("pic" + j, fileN);
        }
        ImageUploadAsyncTask t = new ImageUploadAsyncTask(null, filesMap, Config.NORMAL_ADDRESS + "/upload",
                new HttpRequest.HttpRequestListener() {

                    @Override
                    public void httpSuccess(String msg) {
                        Photo photo = Photo.getFromJson(msg);
                        addMorePic(photo.getUrls().get(0));
                    }

                    @Override
                    public void httpError() {
                        UIUtils.showToast(ServiceCardFormActivity.this, "图片上传失败");
                    }
                }, "files");
        t.execute(new Integer[0]);
    }

    /**
     * action() performs the request in the background and callback() handles the result. Delete
     * uses the update request because the status was already set to "DELETED". A non-zero code
     * leaves the screen open with nothing reset.
     */
    private void doAction(final int action) {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                if (action == ACTION_INSERT) {
                    return ProductService.getInstance().insert(product, "LIAOCHENGKA");
                } else if (action == ACTION_UPDATE) {
                    return ProductService.getInstance().update(product, "LIAOCHENGKA");
                } else {
                    return ProductService.getInstance().update(product, "LIAOCHENGKA");
                }
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    // The local photo is removed only after the server accepted the save.
                    if (file != null) {
                        file.delete();
                    }
                    if (action == ACTION_INSERT) {
                        UIUtils.showToast(ServiceCardFormActivity.this, "添加成功");
                    } else if (action == ACTION_UPDATE) {
                        UIUtils.showToast(ServiceCardFormActivity.this, "修改成功");
                    } else if (action == ACTION_DELETE) {
                        UIUtils.showToast(ServiceCardFormActivity.this, "删除成功");
                    }
                    done();
                }
            }
        });
    }

    /**
     * Reports RESULT_OK so the calling screen can refresh, then closes.
     */
    public void done() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Offers three sources: gallery (button1), a built-in default cover (button2) and the camera
     * (button0). Each one continues in onActivityResult and ends in addMorePic at the slot in
     * onClickedPosition.
     */
    private void doSelectPic() {
        new PWSelImg(ServiceCardFormActivity.this, true, "选择默认图片").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd;
                switch (v.getId()) {
                    case R.id.button1:
                        Tools.selectImage(file, aq, PRODUCT_SELECT_PHOTO);
                        break;
                    case R.id.button2:
                        bd = new Bundle();
                        bd.putString("Type", "PRODUCT");
                        GoPageUtil.goPage(ServiceCardFormActivity.this, ProjectCoverActivity.class, bd, DEFAULT_COVER);
                        break;
                    case R.id.button0:
                        // A new file name is made for each camera shot so an earlier photo is not
                        // overwritten.
                        file = new File(folderName, Tools.getPhotoFileName());
                        Tools.takePhoto(file, aq, PRODUCT_TAKE_PHOTO);
                        break;
                }

            }
        }).show();
    }

    /**
     * Removes the tapped picture, stores the list back on the product and redraws the grid, so
     * later positions shift down by one.
     */
    @Override
    public void onCancelClick(int position) {
        morePicList.remove(position);
        product.setMorePicList(morePicList);
        updateSelectMorePic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 上传图片
            case R.id.card_image:
                // Tapping the upload button sets the slot to the list size, so the chosen picture
                // is appended rather than replacing a tile.
                onClickedPosition = morePicList.size();
                doSelectPic();
                break;

            // 是否启用
            case R.id.enable:
                // Pausing the card also turns off and redraws the public switch; re-enabling does
                // not turn public back on.
                if (enable.equals("IN_DELIVERING")) {
                    enable = "DELIVER_PAUSE";
                    aq.id(R.id.enable).background(R.drawable.btn_handle_false);
                    publicOk = false;
                    aq.id(R.id.is_public).background(R.drawable.btn_handle_false);
                } else {
                    enable = "IN_DELIVERING";
                    aq.id(R.id.enable).background(R.drawable.btn_handle_true);
                }
                break;

            case R.id.is_public:
                // The public switch toggles only for CIKA cards while the status is
                // "IN_DELIVERING"; otherwise a toast explains why nothing changed.
                if (twoLevType.equals(TWO_LEV_TYPE_CIKA)) {
                    if (enable.equals("IN_DELIVERING")) {
                        if (publicOk) {
                            publicOk = false;
                            aq.id(R.id.is_public).background(R.drawable.btn_handle_false);
                        } else {
                            publicOk = true;
                            aq.id(R.id.is_public).background(R.drawable.btn_handle_true);
                        }
                    } else {
                        UIUtils.showToast(this, "请先启动价目表启用");
                    }

                } else {
                    UIUtils.showToast(this, "仅支持客装产品和次卡");
                }
                break;

            case R.id.is_home:
                // Toggles between 2 (on) and 1 (off), which is saved as the product's serviceType.
                if (IsHome == 2) {
                    isHome = false;
                    IsHome = 1;
                    aq.id(R.id.is_home).background(R.drawable.btn_handle_false);
                } else {
                    isHome = true;
                    IsHome = 2;
                    aq.id(R.id.is_home).background(R.drawable.btn_handle_true);
                }
                break;
            // 类别
            case R.id.category:

                // Fetches categories of type "NORMAL" and opens the single-choice picker with the
                // current category id preselected, or 0 when none is set. The result arrives under
                // RESULT_CATEGORY.
                aq.action(new Action<BaseListModel<Category>>() {

                    @Override
                    public BaseListModel<Category> action() {
                        List<String> list = new ArrayList<String>();
                        list.add("NORMAL");
                        return ProjectCategoryService.getInstance().getList(list);
                    }

                    @Override
                    public void callback(int code, String url, BaseListModel<Category> object, AjaxStatus status) {
                        if (code == 0 && object != null) {
                            products = object.getLists();
                            AcCommonSingleSel.open(ServiceCardFormActivity.this, "选择分类", products, product
                                    .getCategoryId() == null ? 0 : product.getCategoryId(), RESULT_CATEGORY);
                            UIUtils.anim2Left(ServiceCardFormActivity.this);
                        }
                    }
                });
                break;
            // 系列
            case R.id.category_xilie:
                // The series list is queried by category code, so a category has to be chosen
                // first.
                if (Strings.isNull(product.getCategoryCode())) {
                    UIUtils.showToast(this, "请先选择大类");
                    break;
                }
                aq.action(new Action<BaseListModel<Category>>() {
                    @Override
                    public BaseListModel<Category> action() {
                        List<String> list = new ArrayList<String>();
                        list.add("NORMAL");
                        return ProjectCategoryService.getInstance().getListOfXILIE(list, product.getCategoryCode());
                    }

                    @Override
                    public void callback(int code, String url, BaseListModel<Category> object, AjaxStatus status) {
                        if (code == 0 && object != null) {
                            products = object.getLists();
                            AcCommonSingleSel.open(ServiceCardFormActivity.this, "选择系列", products, product
                                    .getCategoryXLId() == null ? 0 : product.getCategoryXLId(), RESULT_CATEGORY_XILIE);
                            UIUtils.anim2Left(ServiceCardFormActivity.this);
                        }
                    }
                });
                break;
            // 积分抵扣
            case R.id.ll_enable_integral:
                // Toggling points deduction updates the flag, the switch drawing, the row
                // visibility and the product in one step.
                if (isIntegral) {
                    isIntegral = false;
                    aq.id(R.id.enable_integral).background(R.drawable.btn_handle_false);
                    aq.id(R.id.rl_integral).gone();
                    product.setIntegral(false);
                } else {
                    isIntegral = true;
                    aq.id(R.id.enable_integral).background(R.drawable.btn_handle_true);
                    aq.id(R.id.rl_integral).visible();
                    product.setIntegral(true);
                }
                break;
            case R.id.instrument:
                // The instrument screen gets the create-mode flag, the card code when editing, and
                // the currently linked instruments so it can show them as selected.
                Bundle bundle = new Bundle();
                if (isCreate) {
                    bundle.putBoolean("isCreate",true);
                }else {
                    bundle.putBoolean("isCreate",false);
                    bundle.putString("cardsCode",product.getCode());
                }
                bundle.putSerializable("SELECTED_PRODUCT_W",checkInstruments);
                GoPageUtil.goPage(ServiceCardFormActivity.this, InstrumentShopActivity.class, bundle, RESULT_INSTRUMENT);
                UIUtils.anim2Left(this);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {

            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
            switch (requestCode) {
                // Last step of the picture flow: the cropped file replaces `file` and is uploaded.
                case PRODUCT_CUT_IMAGE:
                    if (bundle != null) {
                        file = (File) bundle.getSerializable("file");
                        doUpdateFile();
                    }
                    break;
                // A gallery pick arrives as a path and is sent to cropping; nothing is uploaded
                // until the crop returns.
                case PRODUCT_SELECT_PHOTO:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        if (path != null) {
                            File cutFile = new File(path);
                            Tools.cutImage(cutFile, aq, PRODUCT_CUT_IMAGE, 0);
                        }
                    }
                    break;
                case PRODUCT_TAKE_PHOTO:
                    // A camera shot was written to `file` before launch, so that file is cropped
                    // directly.
                    Tools.cutImage(file, aq, PRODUCT_CUT_IMAGE, 0);
                    break;
                // A new category clears the chosen series, both on the product and on screen,
                // because series are queried per category code; onRightClick then asks for a
                // series again.
                case RESULT_CATEGORY:
                    if (bundle != null) {

                        Category object = (Category) bundle.getSerializable("data");
                        product.setCategoryId(object.getId());
                        product.setCategoryCode(object.getCode());
                        product.setCategoryName(object.getLabel());
                        product.setGoodsTypeName(object.getLabel());
                        aq.id(R.id.category).id(R.id.item_content).text(Strings.text(object.getCategoryName()));
                        product.setCategoryXLId(null);
                        product.setCategoryXLCode(null);
                        product.setCategoryXLName(null);
                        ((TextView) aq.id(R.id.category_xilie).getView().findViewById(R.id.item_content)).setText("");
                    }
                    break;
                // 选择系列
                case RESULT_CATEGORY_XILIE:
                    if (bundle != null) {
                        Category object = (Category) bundle.getSerializable("data");
                        product.setCategoryXLId(object.getId());
                        product.setCategoryXLCode(object.getCode());
                        product.setCategoryXLName(object.getLabel());
                        product.setGoodsTypeXLName(object.getLabel());
                        ((TextView) aq.id(R.id.category_xilie).getView().findViewById(R.id.item_content))
                                .setText(product.getCategoryXLName());
                    }
                    break;
                case RESULT_INSTRUMENT:
                    // Stores both returned lists; the SELECTED_PRODUCT_W list becomes the
                    // product's linked instruments for the next save.
                    if (bundle != null && resultCode == RESULT_OK) {
                        cardsInstruments = (ArrayList<Instrument>) data.getSerializableExtra("SELECTED_PRODUCT");
                        checkInstruments = (ArrayList<Instrument>) data.getSerializableExtra("SELECTED_PRODUCT_W");
                        ((TextView)aq.id(R.id.instrument).getView().findViewById(R.id.item_content)).setText("已关联");
                        product.setCardsInstruments(checkInstruments);
                    }
                    break;
                // A default cover is added by URL without uploading anything.
                case DEFAULT_COVER:
                    String coverUrl = data.getStringExtra("coverUrl");
                    addMorePic(coverUrl);
                    break;
            }

        }
    }

    /**
     * Appends when onClickedPosition equals the list size and otherwise replaces that slot.
     * Example: with two pictures, the upload button gives position 2 and appends a third; tapping
     * tile 0 gives position 0 and replaces the first.
     */
    private void addMorePic(String coverUrl) {
        MorePic morePic = new MorePic();
        morePic.setCover(coverUrl);
        if (onClickedPosition == morePicList.size()) {
            morePicList.add(morePic);
        } else {
            morePicList.set(onClickedPosition, morePic);
        }
        product.setMorePicList(morePicList);
        updateSelectMorePic();
    }

    /**
     * Passing a null product omits the "product" key, which opens the form in create mode;
     * twoLevType is always put, and only edit mode reads it.
     */
    public static void open(Activity ac, Product product, String twoLevType, int REQUEST_CODE) {
        Bundle bundle = new Bundle();
        if (product != null) {
            bundle.putSerializable("product", product);
        }
        bundle.putString("twoLevType", twoLevType);
        GoPageUtil.goPage(ac, ServiceCardFormActivity.class, bundle, REQUEST_CODE);
    }

}
