/*
 * Builds and publishes a nursing-log post about one customer. The post can carry emoticon text,
 * @-mentions, #topics, a location, up to nine photos, the customer's tags and a share range.
 * initViews creates the views and adapters first. It then either takes the customer from the
 * launch extras or restores the saved draft for the logged-in user. Each picker is opened with
 * startActivityForResult, and onActivityResult merges its result into the fields. setFeedInfo
 * copies those fields into the single feed object, which is saved as a draft on leaving or
 * uploaded with its photos and posted on publish.
 */
package com.raltavan.raltavan.activity.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.emoticon.EmoticonKeyboard;
import com.raltavan.emoticon.util.EmoticonHelper;
import com.raltavan.emoticon.view.EmoticonEditText;
import com.raltavan.raltavan.activity.customer.ChooseCustomerAc;
import com.raltavan.raltavan.activity.customer.TagEditorActivity;
import com.raltavan.raltavan.activity.feed.AcChooseAt;
import com.raltavan.raltavan.activity.feed.AcSharingScope;
import com.raltavan.raltavan.activity.feed.FeedSubjectActivity;
import com.raltavan.raltavan.activity.map.CheckInActivity;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.RoundImageView;
import com.raltavan.raltavan.database.dao.DraftsDao;
import com.raltavan.raltavan.database.model.DraftsDB;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.FeedSelectCustomer;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.TagBean;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.AVIDialog;
import com.raltavan.raltavan.ui.MyGridView;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.raltavan.raltavan.ui.view.flowlayout.TagAdapter;
import com.raltavan.raltavan.ui.view.flowlayout.TagFlowLayout;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.EventCommon;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.SetViewValueUtile;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.httpUtil.HttpRequest;
import com.raltavan.raltavan.util.httpUtil.ImageUploadAsyncTask;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 护理日志表单
 */
public class AcNurseLogForm extends BaseAc implements OnClickListener, EmoticonEditText.OnTextChangedListener, EmoticonKeyboard.OnKeyBoardStateChangedListener {

    /**
     * Request codes for startActivityForResult. Each one, including TAKE_PICTURE, ADD_NURSE_IMAGE,
     * GET_TOTAL_IMAGE, RESULT_TAG, REQUEST_FEED_RELATED_CUSTOMER and REQUEST_CODE_CUSTOMER, is
     * matched by its own case in onActivityResult, so the values must stay distinct.
     */
    private static final int REQUEST_AT_CODE = 11;
    private static final int REQUEST_SUBJECT_CODE = 20;
    private static final int REQUEST_LOCATION_CODE = 10;
    /**
     * Target width in pixels for grid thumbnails, 68dp converted by Local.dip2px. It is static, so
     * it is computed once when the class is initialised.
     */
    private static final int imageWidth = Local.dip2px(68);
    private static final int RESULT_TAG = 108;
    /**
     * The one Feed filled by setFeedInfo and createFeed and serialised into drafts. loadDraftsDb
     * replaces it wholesale with the draft's copy.
     */
    private Feed feed = new Feed();
    private EmoticonKeyboard emoticonKeyboard;
    // 添加图片
    final List<File> files = new ArrayList<File>();
    private static final int TAKE_PICTURE = 0;
    /**
     * Local file paths of the attached photos. GridAdapter holds this same list through setData,
     * so it is changed in place with add, clear and addAll and never reassigned, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<String> images = new ArrayList<String>();
    private GridAdapter adapter;
    private TagFlowLayout impressionFlow;
    /**
     * Customer tags as TagBean objects. It is reassigned from a draft, from the server reply or
     * from the tag editor, and setFeedInfo attaches it to the customer when it is non-empty.
     */
    private List<TagBean> yinxiangList = new ArrayList<TagBean>();
    /**
     * Backing list of yinxiangAdapter, holding tag names only. Because the adapter keeps this
     * reference, it is cleared and refilled rather than replaced.
     */
    private ArrayList<String> impressStringList = new ArrayList<String>();
    private TagAdapter<String> yinxiangAdapter;
    EmoticonEditText feed_form_share_edit_text;
    private FeedSelectCustomer feedSelectCustomer;
    TextView tv_gu_ke, tv_name, tv_biao_qian, tv_describe, tv_share, tv_biao_qian_context, tv_modle;
    RoundImageView mRoundImageView;
    Customer customer = new Customer();
    /**
     * customerCode stays empty or null until a customer is chosen; onRightClick refuses to publish
     * while Strings.isNull reports it as empty.
     */
    String name = "", content = "", orderCode = "", customerCode = "";
    /**
     * Mention name to value. The keys are the text written after "@", and onTextChanged prunes
     * them against the edit text.
     */
    private HashMap<String, String> atedUsers = new HashMap<String, String>(0);
    private HashMap<String, String> choosedSubjects = new HashMap<String, String>(0);
    private Feed.Location location;
    LinearLayout ly_form, ly_info;
    private static final int REQUEST_CODE_CUSTOMER = 1001;
    private String allName = "", yuan_Name = "";
    /**
     * Reused by onTextChanged each time it walks atedUsers and choosedSubjects to remove entries.
     */
    private Iterator<String> atIterator, subjectIterator;
    private static final int REQUEST_SHARE = 30;
    /**
     * isb is the share-all flag; it is sent to AcSharingScope and replaced from its result.
     * isClick remembers the previous keyboard state seen by onKeyBoardStateChanged.
     */
    private boolean isb = true, isClick = true;
    private HashMap<String, Feed.ShareRange.Shop> mMapCode;
    private Feed.ShareRange mShareRange = new Feed.ShareRange();
    private int isBatch;
    private String projectName = "";
    private String projectCode = "";
    private String projectTime = "";
    /**
     * Set true only when the launch extras carry a customer code. bindEvents then leaves ly_info
     * without a click listener, so the customer cannot be changed from the info panel.
     */
    private boolean isIntent = false;
    private int level = 0;
    private List<String> strCode;
    private ArrayList<String> code = new ArrayList<String>();
    /**
     * True only on the initLoadDB path; it gates draft saving on the back key and the left title
     * button.
     */
    private boolean isDrafts = false;
    /**
     * When true, the next updateUIForSelected keeps the tags restored from a draft instead of
     * loading the server's tags, and then clears itself.
     */
    private boolean isDraftsOne = false;
    /**
     * Output file path of the pending camera capture. onActivityResult reads it back because the
     * result Intent is not used for TAKE_PICTURE.
     */
    private String path = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.add_ac_nurselogfrom_layout);
        setTitle("新增护理日志");
        setRightText("发布");
        // The publish text starts grey and unclickable; the setup in initView decides when it
        // becomes active.
        this.setRightTextColorRes(Color.parseColor("#808080"));
        // 设置点击无效
        aq.id(R.id.tv_righticon).clickable(false);
        // 始终隐藏软键盘
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle mb = this.getIntent().getExtras();
        // Views and both adapters are created before the extras are read, because
        // showSelectedCustomer and loadDraftsDb write into them.
        initView();
        init();
        if (mb != null) {
            customer = (Customer) mb.getSerializable("customer");
            code = mb.getStringArrayList("code");
            isBatch = mb.getInt("isBatch");
            if (customer != null) {
                name = customer.getCustomerName();
                customerCode = customer.getCode();
                if (customer.getLevel() != null) {
                    level = customer.getLevel();
                }

                projectName = customer.getProjectName();
                projectCode = customer.getProjectCode();
                projectTime = customer.getProjectTime();
                // With a customer code, the info panel is shown and the nursing info is fetched
                // using a fresh Customer that carries only the code. Without one, any saved draft
                // is restored.
                if (customerCode != null && !customerCode.equals("")) {
                    showView(true);
                    Customer customer = new Customer();
                    customer.setCode(customerCode);
                    showSelectedCustomer(customer, projectName, level);
                    isIntent = true;
                } else {
                    initLoadDB();
                }

            } else {
                initLoadDB();
            }
        } else {

            initLoadDB();
        }

        // bindEvents runs after isIntent is settled, because it decides whether ly_info gets a
        // click listener.
        initKeyboardView();
        bindEvents();
    }

    /**
     * isDraftsOne is raised before loadDraftsDb, so a draft with a customer keeps its own tags
     * when the async updateUIForSelected arrives. It then stays true only if the draft supplied a
     * customer code; with no draft, customerCode is still empty and it drops to false.
     */
    private void initLoadDB() {
        isDrafts = true;
        isDraftsOne = true;
        showView(false);
        loadDraftsDb();
        isDraftsOne = !Strings.isNull(customerCode);
    }

    /**
     * true shows the selected-customer panel and hides the empty form row; false does the reverse.
     */
    private void showView(boolean b) {
        if (b == true) {
            ly_form.setVisibility(View.GONE);
            ly_info.setVisibility(View.VISIBLE);
        } else {
            ly_form.setVisibility(View.VISIBLE);
            ly_info.setVisibility(View.GONE);
        }
    }

    private void initView() {

        // ly_6 is hidden, and an empty child with width 0 and weight 1 is added to add_ly, so it
        // takes a weighted share of that row's width.
        AQuery aqAdd = aq.id(R.id.ly_6);
        aqAdd.gone();
        LinearLayout addLy = (LinearLayout) aq.id(R.id.add_ly).getView();
        LinearLayout new_ly = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        new_ly.setLayoutParams(params);
        addLy.addView(new_ly);

        //默认点击无效
        aq.id(R.id.tv_righticon).clickable(false);

        tv_gu_ke = (TextView) findViewById(R.id.tv_gu_ke);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_biao_qian = (TextView) findViewById(R.id.tv_biao_qian);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_biao_qian_context = (TextView) findViewById(R.id.tv_biao_qian_context);
        mRoundImageView = (RoundImageView) findViewById(R.id.avatar_image_view);
        feed_form_share_edit_text = (EmoticonEditText) findViewById(R.id.feed_form_share_edit_text);
        feed_form_share_edit_text.setOnTextChangedListener(this);
        ly_form = (LinearLayout) findViewById(R.id.ly_form);
        ly_info = (LinearLayout) findViewById(R.id.ly_info);
        tv_gu_ke.setOnClickListener(this);
        // The current selection (strCode, yuan_Name, isb, mMapCode) is passed so the sharing
        // screen can show it. strCode and mMapCode are still null before the first REQUEST_SHARE
        // result.
        tv_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("strCode", (Serializable) strCode);
                bundle.putString("yuan_Name", yuan_Name);
                bundle.putBoolean("isb", isb);
                bundle.putSerializable("map", (Serializable) mMapCode);
                GoPageUtil.goPage(AcNurseLogForm.this, AcSharingScope.class,
                        bundle, REQUEST_SHARE);
                UIUtils.anim2Left(AcNurseLogForm.this);
            }
        });
        tv_share.setText("全部家人");
        tv_biao_qian_context.setOnClickListener(this);

        // Links the share edit text to the publish button tv_righticon through SetViewValueUtile.
        SetViewValueUtile.setIsEditText(aq, R.id.feed_form_share_edit_text,
                R.id.tv_righticon);

    }



    /**
     * Reads the first FEED_NURSE_LOG draft for the logged-in user and restores text, location,
     * mentions, topics, tags, customer and photos. It then deletes the draft with clearByOne, so a
     * draft is restored once; a new one is written only through checkInputDrafts.
     */
    private void loadDraftsDb() {
        DraftsDao draftsDao = new DraftsDao(this);
        List<DraftsDB> list = draftsDao.queryOneByType("FEED_NURSE_LOG", Local.getLoginName());
        if (list == null || list.size() == 0) {
            return;
        }
        DraftsDB draftsDB = list.get(0);
        feed = Feed.getFromJsonObject(draftsDB.getData());
        feed_form_share_edit_text.setText(Strings.text(feed.getContent()));

        if (feed.getShare() != null && feed.getShare().getLocation() != null) {
            location = feed.getShare().getLocation();
            aq.id(R.id.ly_location).visible();
            aq.id(R.id.tv_content).text(
                    Strings.text(location.getAddress()));
        }

        if (feed.getAts() != null) {
            atedUsers = feed.getAts();
        }
        if (feed.getSubjects() != null) {
            choosedSubjects = feed.getSubjects();
        }
        if (feed.getCustomer() != null) {
            // yinxiangList is replaced by the draft's list, while the adapter's impressStringList
            // is refilled in place with the tag names.
            yinxiangList.clear();
            yinxiangList = feed.getCustomer().getTagBeanList();
            if (yinxiangList.size() > 0) {
                aq.id(R.id.yinxiang_tag_container).visible();
                tv_biao_qian_context.setText("");
                impressStringList.clear();

                for (TagBean tagBean : yinxiangList) {
                    impressStringList.add(tagBean.getName());
                }
                yinxiangAdapter.notifyDataChanged();
            } else {
                aq.id(R.id.yinxiang_tag_container).gone();
                tv_biao_qian_context.setText("此顾客还没标签，赶快去添加吧");
            }
        }
        // The customer is rebuilt from the flat draft fields. The level is parsed from
        // customerType, which setFeedInfo wrote as "" + level; for example "2" becomes 2.
        if (!Strings.isNull(feed.getCustomerCode())) {
            if (customer == null) {
                customer = new Customer();
            }
            customer.setCustomerName(feed.getCustomerName());
            customer.setCode(feed.getCustomerCode());
            customer.setLevel(Strings.parseInt(feed.getCustomerType()));

            name = customer.getCustomerName();
            level = customer.getLevel();
            projectName = customer.getProjectName();
            customerCode = customer.getCode();
            showView(true);
            isIntent = false;
            showSelectedCustomer(customer, projectName, level);
        }
        // Photo paths are stored as a JSON array string. For example, an array with two path
        // strings adds two entries to images and two thumbnails to the grid.
        if (!Strings.isNull(feed.getImageUrls())) {
            try {
                JSONArray jsArr = new JSONArray(feed.getImageUrls());
                if (jsArr != null) {
                    for (int i = 0; i < jsArr.length(); i++) {
                        String picturepath = (String) jsArr.get(i);
                        images.add(picturepath);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        draftsDao.clearByOne("FEED_NURSE_LOG", Local.getLoginName());
    }

    /**
     * Serialises the current feed with JsonUtil and stores it as a new draft row tagged with the
     * type, login name and creation time.
     */
    private void initDraftsDb() {
        DraftsDao draftsDao = new DraftsDao(this);
        DraftsDB draftsDB = new DraftsDB();
        draftsDB.setData(JsonUtil.toJson(feed));
        draftsDB.setCrateDate(new Date());
        draftsDB.setLoginName(Local.getLoginName());
        draftsDB.setType("FEED_NURSE_LOG");
        draftsDao.add(draftsDB);
    }

    /**
     * Copies the trimmed text and the rest of the form state into feed through setFeedInfo, then
     * writes the draft.
     */
    private void checkInputDrafts() {
        if (!Strings.isNull(feed_form_share_edit_text.getText().toString())
                || choosedSubjects != null || customer != null || location != null || atedUsers != null
                || (yinxiangList != null && yinxiangList.size() != 0) || (images != null && images.size() != 0)) {
            //保存到草稿
            feed.setContent(feed_form_share_edit_text.getText().toString().trim());
            setFeedInfo();
            initDraftsDb();
        }
    }

    @Override
    public void onLeftClick() {
        // Drafts are saved only when the form was opened without a preset customer.
        if (isDrafts == true) {
            //返回时判断输入框中有没有内容，如果有保存草稿
            checkInputDrafts();
        }
        super.onLeftClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key saves the draft under the same condition as the left title button, then
            // continues with the normal key handling.
            if (isDrafts == true) {
                //返回时判断输入框中有没有内容，如果有保存草稿
                checkInputDrafts();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The root layout is the EmoticonKeyboard. It gets the emoticon builder, a fixed delete tool,
     * the target edit text and this activity as its state listener.
     */
    private void initKeyboardView() {
        emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.feed_form_root).getView();
        emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
        emoticonKeyboard.addFixedDelToolView();
        emoticonKeyboard.setEditText(getFocusedEditText());
        emoticonKeyboard.setOnKeyBoardStateChangedListener(this);
    }

    /**
     * 得到聚焦的编辑框
     */
    private EmoticonEditText getFocusedEditText() {
        // Both branches return the share edit text, since the form has a single editor; callers
        // use this to point the keyboard and inserted mentions at it.
        return feed_form_share_edit_text.isFocused() ? feed_form_share_edit_text : feed_form_share_edit_text;
    }

    private void bindEvents() {
        // Photo row: opens the camera-or-album sheet.
        aq.id(R.id.ly_2).clicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelImg();
            }
        });
        // Location row: opens CheckInActivity; the chosen place comes back under
        // REQUEST_LOCATION_CODE.
        aq.id(R.id.ly_5).clicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(AcNurseLogForm.this, CheckInActivity.class,
                        null, REQUEST_LOCATION_CODE);
                UIUtils.anim2Up(AcNurseLogForm.this);
            }
        });
        // Tapping the location text clears the chosen location and hides the text itself.
        aq.id(R.id.feed_form_location_text_view).clicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                location = null;
                v.setVisibility(View.GONE);
            }
        });
        // Mention row: opens AcChooseAt; the names come back under REQUEST_AT_CODE.
        aq.id(R.id.ly_3).clicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(AcNurseLogForm.this, AcChooseAt.class, null,
                        REQUEST_AT_CODE);
                UIUtils.anim2Left(AcNurseLogForm.this);
            }
        });
        // Topic row: opens FeedSubjectActivity; the topics come back under REQUEST_SUBJECT_CODE.
        aq.id(R.id.ly_4).clicked(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(AcNurseLogForm.this, FeedSubjectActivity.class,
                        null, REQUEST_SUBJECT_CODE);
                UIUtils.anim2Left(AcNurseLogForm.this);
            }
        });

        // Emoticon row: re-targets the keyboard at the editor before toggling the emoticon panel.
        aq.id(R.id.ly_1).clicked(new OnClickListener() {

            @Override
            public void onClick(View v) {

                emoticonKeyboard.setEditText(getFocusedEditText());
                emoticonKeyboard.toggleEmoticonsKeyboard();
            }
        });

        // Close icon on the location bar: drops the location so setFeedInfo writes no share
        // location.
        aq.id(R.id.iv_close_1).clicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AcNurseLogForm.this.location = null;
                aq.id(R.id.ly_location).gone();
            }
        });
        aq.id(R.id.ly_guke).clicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSelCustomer();
            }
        });

        aq.id(R.id.ly_location).clicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(AcNurseLogForm.this, CheckInActivity.class,
                        null, REQUEST_LOCATION_CODE);
                UIUtils.anim2Up(AcNurseLogForm.this);

            }
        });

        // The info panel reopens the customer selector only when the customer was not fixed by the
        // launch extras.
        if (isIntent == false) {
            aq.id(R.id.ly_info).clicked(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCustomerSelectorView();
                }
            });
        }
    }

    /**
     * Sheet item 1 opens the camera. Any other item opens AcAllNurseImg with the current paths,
     * and its ADD_NURSE_IMAGE result replaces the whole list.
     */
    private void showSelImg() {
        final AVIDialog mDialog = new AVIDialog(AcNurseLogForm.this);
        List<AVIDialog.SheetItem> mlist = new ArrayList<AVIDialog.SheetItem>();
        mlist.add(new AVIDialog.SheetItem("拍照", 1));
        mlist.add(new AVIDialog.SheetItem("从相册中选取", 2));

        mDialog.setSheetItems(mlist,
                new AVIDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (which == 1) {
                            photo();
                        } else {
                            Intent intent = new Intent(AcNurseLogForm.this, AcAllNurseImg.class);
                            intent.putStringArrayListExtra("images", images);
                            startActivityForResult(intent, ADD_NURSE_IMAGE);
                        }
                    }
                });
        mDialog.show();
    }


    /**
     * Sets the name, level badge and avatar. The name width is capped at ((screen width - 50dp) *
     * 0.75) - 30dp; for example, 1080px at density 3 gives (1080 - 150) * 0.75 = 697, minus 90 =
     * 607px.
     */
    private void updateUi(String customerName, int level, String avatar) {
        tv_name.setText(customerName);
        SetViewValueUtile.setUserLevel(aq, R.id.tv_biao_qian, level);

        int maxWithd = Local.getWidthPx() - Local.dip2px(50);
        maxWithd = (int) (maxWithd * 0.75);
        maxWithd -= Local.dip2px(30);
        aq.id(R.id.tv_name).getTextView().setMaxWidth(maxWithd);

        aq.id(R.id.avatar_image_view).image(Strings.getSmallAvatar(avatar),
                false, true, mRoundImageView.getWidth(),
                R.drawable.tip_avatar);
    }

    /**
     * Passes the current customer so the chooser can preselect it. The result arrives as
     * REQUEST_FEED_RELATED_CUSTOMER, which onActivityResult handles like REQUEST_CODE_CUSTOMER.
     */
    private void gotoSelCustomer() {
        Bundle selBundle = new Bundle();
        if (customer != null) {
            selBundle.putSerializable("selCustomer", customer);
            GoPageUtil.goPage(AcNurseLogForm.this, ChooseCustomerAc.class,
                    selBundle, REQUEST_FEED_RELATED_CUSTOMER);
        } else {
            GoPageUtil.goPage(this, ChooseCustomerAc.class, null,
                    REQUEST_FEED_RELATED_CUSTOMER);
        }
        UIUtils.anim2Up(this);
    }


    /**
     * Publishing needs non-empty trimmed text. If no customer is chosen, an alert is shown and the
     * customer selector opens; otherwise createFeed starts the upload.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        content = aq.id(R.id.feed_form_share_edit_text).getText().toString()
                .trim();
        if (!TextUtils.isEmpty(content)) {
            if (Strings.isNull(customerCode)) {
                UIUtils.delayAlert(AcNurseLogForm.this, "请选择顾客");
                showCustomerSelectorView();
            } else if (content.isEmpty()) {
                UIUtils.alert(AcNurseLogForm.this, "请填写护理日志信息");
            } else {
                createFeed();
            }
        }
    }

    /**
     * Writes every optional part explicitly, null or empty when absent, so a feed restored from a
     * draft keeps no stale location, customer or photos. The level becomes a string, and the photo
     * paths become a JSON array string.
     */
    private void setFeedInfo() {
        Feed.Share share = new Feed.Share();
        if (location != null) {
            share.setLocation(location);
            feed.setShare(share);
        } else {
            feed.setShare(null);
        }

        if (atedUsers != null) {
            feed.setAts(atedUsers);
        } else {
            feed.setAts(null);
        }

        if (choosedSubjects != null) {
            feed.setSubjects(choosedSubjects);
        } else {
            feed.setSubjects(null);
        }

        if (customer != null) {
            feed.setCustomerCode(customer.getCode());
            feed.setCustomerName(customer.getCustomerName());
            feed.setCustomerType("" + customer.getLevel());
        } else {
            feed.setCustomerCode("");
            feed.setCustomerName("");
            feed.setCustomerType("");
        }

        // Tags travel inside the customer object, and only when at least one tag exists.
        if (yinxiangList == null || yinxiangList.size() == 0) {
            feed.setCustomer(null);
        } else {
            customer.setTagBeanList(yinxiangList);
            feed.setCustomer(customer);
        }

        if (images.size() != 0) {
            feed.setImageUrls(new JSONArray(images).toString());
        } else {
            feed.setImageUrls(null);
        }
    }

    /**
     * Fills feed from the form and launch extras, picks the share range, uploads all photos, and
     * only in the upload success callback posts the log through addFeed.
     */
    void createFeed() {
        feed.setContent(aq.id(R.id.feed_form_share_edit_text).getText()
                .toString());
        feed.setClerkAvatar(Local.getUser().getAvatar());
        feed.setListCode(code);
        setFeedInfo();
        feed.setOrderCode(orderCode);
        feed.setProjectName(projectName);
        feed.setProjectCode(projectCode);
        feed.setProjectTime(projectTime);
        feed.setIsBatch(isBatch);

        // The default label "全部家人" means the whole company. If the sharing screen supplied no
        // allCode, the logged-in user's company code and name are used instead.
        if (tv_share.getText().toString().equals("全部家人")) {
            if (mShareRange.getAllCode() != null && !mShareRange.getAllCode().equals("")) {
                feed.setShareRange(mShareRange);
            } else {
                mShareRange.setAllCode(Local.getUser().getCompanyCode());
                mShareRange.setAllName(Local.getUser().getCompanyName());
                feed.setShareRange(mShareRange);
            }
        } else {
            feed.setShareRange(mShareRange);
        }

        // Files are keyed by their position in the list; for example, three photos become pic0,
        // pic1 and pic2.
        Map<String, File> filesMap = new HashMap<String, File>();

        for (int i = 0; i < images.size(); i++) {
            File fileN = new File(images.get(i));
            filesMap.put("pic" + i, fileN);
        }
        // Start time of the upload; the success callback logs the elapsed milliseconds with the
        // response.
        final long s = System.currentTimeMillis();

        UIUtils.showLoading(AcNurseLogForm.this, "");

        String baseUrl;
        // Demonstration mode sends the upload to the demonstration server address instead of the
        // normal one.
        if (Local.getDemonstration()) {
            baseUrl = Config.DEMONSTRATION_ADDRESS;
        } else {
            baseUrl = Config.NORMAL_ADDRESS;
        }
        ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
                null, filesMap, baseUrl + "/upload",
                new HttpRequest.HttpRequestListener() {

                    @Override
                    public void httpSuccess(String data) {

                        long e = System.currentTimeMillis();
                        Logger.e(data + (e - s));

                        // The upload reply is parsed into a Photo, and its server URLs are stored
                        // on feed before the nursing log itself is posted.
                        Photo photo = Photo.getFromJson(data);
                        feed.setUrls(photo.getUrls());
                        addFeed(feed);
                    }

                    @Override
                    public void httpError() {
                        UIUtils.hideLoading();
                        UIUtils.showToast(AcNurseLogForm.this, "图片上传失败");
                    }
                }, "files");
        imageUploadAsyncTask.execute();
    }

    /**
     * Posts feed through FeedService in aq.action, whose action runs the request and whose
     * callback receives the result code. On code 0 it shows a toast, posts an EventCommon on the
     * default EventBus, sets RESULT_OK and closes the screen.
     */
    private void addFeed(Feed feed) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return FeedService.getInstance().addNursing(feed);

            }

            @Override
            public void callback(int code, String url, BaseModel object,
                                 AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(AcNurseLogForm.this, "新增护理日志成功");
                    EventBus.getDefault().post(new EventCommon());
                    AcNurseLogForm.this.setResult(RESULT_OK);
                    AcNurseLogForm.this.onBackPressed();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears AQuery's bitmap cache, which holds the decoded grid thumbnails.
        BitmapAjaxCallback.clearCache();
        super.onDestroy();
    }

    @Override
    protected boolean isRestart(Bundle savedInstanceState) {
        return false;
    }

    /**
     * 初始化标签和图片网格
     */
    public void init() {
        // The flow layout draws each name in impressStringList as a styled TextView; the padding
        // values are raw pixels.
        impressionFlow = (TagFlowLayout) aq.id(R.id.tag_impression_flow).getView();
        yinxiangAdapter = new TagAdapter<String>(impressStringList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView mTextView = (TextView) View.inflate(AcNurseLogForm.this, R.layout.item_tag_nurse, null);
                mTextView.setText(s);
                mTextView.setBackgroundResource(R.drawable.shape_tag_impression);
                mTextView.setPadding(8, 4, 8, 4);
                mTextView.setTextColor(getResources().getColor(R.color.tag_impression_color));
                return mTextView;
            }
        };
        impressionFlow.setAdapter(yinxiangAdapter);

        MyGridView noScrollgridview = (MyGridView) findViewById(R.id.feed_form_image_grid);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.setData(images);
        noScrollgridview.setAdapter(adapter);
        // The last cell is the add tile and opens the photo sheet. Any other cell opens
        // AcNurseImgForm with its index as "ID" and the full list, and the GET_TOTAL_IMAGE result
        // replaces the list.
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1,
                                    int arg2, long arg3) {

                UIUtils.hideKeyboard(getWindow().peekDecorView());
                if (arg2 == adapter.getCount() - 1) {
                    //点击了"+"，选择图片
                    showSelImg();
                } else {
                    //查看大图界面
                    Intent intent = new Intent(AcNurseLogForm.this, AcNurseImgForm.class);
                    intent.putExtra("ID", arg2);
                    intent.putStringArrayListExtra("images", images);
                    startActivityForResult(intent, GET_TOTAL_IMAGE);
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Photo grid adapter over a list of file paths, with one extra trailing add tile.
     */
    public class GridAdapter extends BaseAdapter {

        private Context context;
        private List<String> data = new ArrayList<String>();
        private AQ caq;

        public GridAdapter(Context context) {
            this.context = context;
            caq = new AQ(context);
        }

        public void setData(List<String> data) {
            this.data = data;
        }

        /**
         * For example, three photos give four cells, the last being the add tile.
         */
        @Override
        public int getCount() {
            // 返回+一个位置的空间
            return data.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the add tile, since it has no path.
            return position >= data.size() ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_published_form_grida, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int count = data.size();
            // Points caq at this cell's ImageView, so the image, gone and visible calls that
            // follow act on it.
            caq.recycle(holder.image);
            if (position >= count) {
                caq.image(R.drawable.icon_addpic_unfocused);
                // The add tile sits at index data.size(), so index 9 means nine photos are
                // attached, and the tile is hidden at that limit.
                if (position == 9) { // 只能选择9张图片
                    caq.gone();
                } else {
                    caq.visible();
                }
            } else {
                // Decodes the local file downsampled to imageWidth with memory caching enabled;
                // rotate(true) in the callback's initializer turns on rotation while decoding.
                caq.image(new File(data.get(position)), true, imageWidth,
                        new BitmapAjaxCallback() {
                            {
                                rotate(true);
                            }
                        });
                caq.visible();
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

    final private static int ADD_NURSE_IMAGE = 88;

    /**
     * Customer name opens the selector. The tag line sends the customer with its current tags to
     * TagEditorActivity, whose result returns under RESULT_TAG.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gu_ke:
                showCustomerSelectorView();
                break;
            case R.id.tv_biao_qian_context:
                Bundle bundle = new Bundle();
                customer.setTagBeanList(yinxiangList);
                bundle.putSerializable("customer", customer);
                GoPageUtil.goPage(this, TagEditorActivity.class, bundle, RESULT_TAG);
                UIUtils.anim2Left(this);
                break;
            default:
                break;
        }
    }

    /**
     * Loads nursing info for the customer code in aq.action. On code 0 it stores the reply,
     * refreshes the header and tags with the passed level, and shows projectName or blank text.
     */
    private void showSelectedCustomer(final Customer selectedCustomer, final String projectName, final int leve) {
        aq.action(new Action<FeedSelectCustomer>() {
            @Override
            public FeedSelectCustomer action() {
                return FeedService.getInstance().getCustomerNursingInfo(selectedCustomer.getCode(), selectedCustomer.getEventBookingCode());

            }

            @Override
            public void callback(int code, String url, FeedSelectCustomer obj, AjaxStatus status) {
                if (code == 0) {
                    feedSelectCustomer = obj;
                    updateUIForSelected(obj, leve);

                    if (projectName != null && !projectName.equals("")) {
                        aq.id(R.id.tv_describe).text(projectName);
                    } else {
                        aq.id(R.id.tv_describe).text("");
                    }
                }
            }
        });
    }

    static final int GET_TOTAL_IMAGE = 99;

    @Override
    public void onKeyBoardStateChanged(int state, int height) {
        // State 103 restores the smiley icon and sets isClick. State 102 hides the auto view only
        // if isClick was already false, meaning the previous report was also 102, and then shows
        // the keyboard icon.
        if (state == 103) {
            aq.id(R.id.feed_form_emoji_bottom_text_view).getImageView().setImageResource(R.drawable.icon_xiaolian);
            isClick = true;
        } else if (state == 102) {
            if (isClick == false) {
                emoticonKeyboard.hideAutoView();
            }
            isClick = false;
            aq.id(R.id.feed_form_emoji_bottom_text_view).getImageView().setImageResource(R.drawable.ic_action_keyboard);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence) {
        // A reported sequence equal to "@" alone opens the mention picker; a longer change does
        // not.
        String s = charSequence == null ? "" : charSequence.toString();
        if ("@".equals(s)) {
            GoPageUtil.goPage(this, AcChooseAt.class, null, REQUEST_AT_CODE);
            UIUtils.anim2Left(this);
        }
        // An @-user stays in atedUsers only while "@key" still occurs in the field's text. Deleting
        // the mention text therefore drops the user from the post.
        String content = feed_form_share_edit_text.getText().toString();
        atIterator = atedUsers.keySet().iterator();
        while (atIterator.hasNext()) {
            String at = atIterator.next();
            if (!content.contains("@" + at)) {
                atIterator.remove();
            }
        }

        // A topic is kept only while its key (which holds the #s, e.g. "#key#") occurs in the text.
        subjectIterator = choosedSubjects.keySet().iterator();
        while (subjectIterator.hasNext()) {
            String subject = subjectIterator.next();
            if (!content.contains(subject)) {
                subjectIterator.remove();
            }
        }
    }

    /**
     * Takes the tags from the first FeedTag in the reply and records them on feed with setAddTag.
     * When isDraftsOne is set, the draft's tags are kept this once and the flag is cleared, so
     * later customer changes load server tags again.
     */
    private void updateUIForSelected(FeedSelectCustomer obj, int leve) {
        // 根据选中的顾客，更新上面的UI，包括名字，等级等
        updateUi(obj.getCustomerName(), leve, obj.getAvatar());
        List<FeedSelectCustomer.FeedTag> tagList = obj.getTagList();

        if (isDraftsOne == false) {
            if (tagList == null || tagList.size() == 0) {
                aq.id(R.id.yinxiang_tag_container).gone();
                tv_biao_qian_context.setText("此顾客还没标签，赶快去添加吧");
            } else {
                if (tagList.get(0) != null && tagList.get(0).getTags() != null) {
                    yinxiangList.clear();
                    yinxiangList = obj.getTagList().get(0).getTags();
                    if (yinxiangList.size() > 0) {
                        aq.id(R.id.yinxiang_tag_container).visible();
                        tv_biao_qian_context.setText("");
                        impressStringList.clear();
                        feed.setAddTag(yinxiangList);
                        for (TagBean tagBean : yinxiangList) {
                            impressStringList.add(tagBean.getName());
                        }
                    } else {
                        aq.id(R.id.yinxiang_tag_container).gone();
                        tv_biao_qian_context.setText("此顾客还没标签，赶快去添加吧");
                    }
                    yinxiangAdapter.notifyDataChanged();
                }
            }
            yinxiangAdapter.notifyDataChanged();
        } else {
            isDraftsOne = false;
        }
    }


    /**
     * The photo is written to a file named by the current time in milliseconds in the camera
     * folder. path keeps that location for the TAKE_PICTURE result.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Local.getCameraPath(),
                String.valueOf(System.currentTimeMillis()) + ".jpg");
        // 保存照片的路径
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    final static private int REQUEST_FEED_RELATED_CUSTOMER = 12;

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {


            // A null Intent returns from the whole method. Otherwise the editor's tagBeanList
            // replaces the tags, is recorded with setAddTag, and the flow layout is refreshed.
            case RESULT_TAG: {
                if (data == null) {
                    return;
                }
                yinxiangList = (List<TagBean>) data.getExtras().getSerializable("tagBeanList");
                if (yinxiangList.size() > 0) {
                    aq.id(R.id.yinxiang_tag_container).visible();
                    tv_biao_qian_context.setText("");
                    feed.setAddTag(yinxiangList);
                    impressStringList.clear();
                    for (TagBean tagBean : yinxiangList) {
                        impressStringList.add(tagBean.getName());
                    }
                    yinxiangAdapter.notifyDataChanged();
                } else {
                    aq.id(R.id.yinxiang_tag_container).gone();
                    tv_biao_qian_context.setText("此顾客还没标签，赶快去添加吧");
                }
                break;
            }

            // A capture is added only below nine photos with RESULT_OK, and a cancel below nine
            // does nothing. At nine photos the toast appears whatever the result was.
            case TAKE_PICTURE:
                if (images.size() < 9 && resultCode == RESULT_OK) {
                    images.add(path);
                    adapter.notifyDataSetChanged();
                } else if (images.size() < 9 && resultCode == RESULT_CANCELED) {

                } else {
                    UIUtils.showToast(this, "最多选择9张图片");
                }

                break;

            // The viewer returns the full remaining list, so images is cleared and refilled in
            // place for the shared adapter.
            case GET_TOTAL_IMAGE:
                if (resultCode == RESULT_OK) {
                    images.clear();
                    images.addAll(data.getStringArrayListExtra("images"));
                    adapter.notifyDataSetChanged();
                }
            case ADD_NURSE_IMAGE:
                if (resultCode == RESULT_OK) {
                    images.clear();
                    images.addAll(data.getStringArrayListExtra("images"));
                    adapter.notifyDataSetChanged();
                }
                break;

            // Stores the picked location and shows its address on the location bar.
            case REQUEST_LOCATION_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        location = (Feed.Location) bundle.getSerializable("location");
                        aq.id(R.id.ly_location).visible();
                        aq.id(R.id.tv_content).text(
                                Strings.text(location.getAddress()));
                    }
                }
                break;

            // Names already mentioned are removed from the picked set, so they are not inserted
            // twice, and the rest go into atedUsers before the text changes. If the text ends in
            // the "@" that opened the picker, that "@" is replaced; for example, "hi @" with Ann
            // becomes "hi @Ann ". Otherwise the mentions are appended.
            case REQUEST_AT_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        @SuppressWarnings("all")
                        HashMap<String, String> choosed = (HashMap<String, String>) bundle.getSerializable("choosedAts");

                        // An empty or missing selection returns from the whole method, leaving the
                        // text untouched.
                        if (choosed == null || choosed.isEmpty()) return;
                        Iterator<String> it = choosed.keySet().iterator();
                        while (it.hasNext()) {
                            String e = it.next();
                            if (atedUsers.containsKey(e)) {
                                it.remove();
                            }
                        }
                        atedUsers.putAll(choosed);

                        if (!choosed.isEmpty()) {
                            StringBuffer sb = new StringBuffer();
                            for (Map.Entry<String, String> entry : choosed.entrySet()) {
                                sb.append("@").append(entry.getKey()).append(" ");
                            }

                            Editable e = getFocusedEditText().getText();
                            String s = e.toString();

                            int length = e.toString().lastIndexOf("@");
                            if (length != -1 && length == s.length() - 1) {
                                e.replace(s.lastIndexOf("@"), s.length(), sb.toString());
                            } else {
                                e.append(sb.toString());
                            }
                        }
                    }
                }
                break;
            // Duplicate topics are dropped, and each new key is appended to the text exactly as
            // stored.
            case REQUEST_SUBJECT_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> choosed = (HashMap<String, String>) bundle.getSerializable("subject");
                        if (choosed == null || choosed.isEmpty()) return;

                        Iterator<String> it = choosed.keySet().iterator();
                        while (it.hasNext()) {
                            String e = it.next();
                            if (choosedSubjects.containsKey(e)) {
                                it.remove();
                            }
                        }
                        // choosedSubjects is filled before the keys are appended to the text.
                        // onTextChanged keeps an entry only if its key appears in the text.
                        choosedSubjects.putAll(choosed);

                        Editable e = getFocusedEditText().getText();
                        for (String s : choosed.keySet()) {
                            e.append(s);
                        }
                    }
                }
                break;
            // Both customer request codes share this path. A missing level becomes 0, the info
            // panel is shown, and nursing info is fetched with a fresh Customer holding only the
            // code.
            case REQUEST_FEED_RELATED_CUSTOMER:
            case REQUEST_CODE_CUSTOMER:
                if (resultCode == RESULT_OK) {
                    if (emoticonKeyboard != null) {
                        emoticonKeyboard.hideAutoView();
                    }
                    customer = (Customer) data.getExtras().getSerializable(
                            "customer");
                    name = customer.getCustomerName();
                    level = customer.getLevel() != null ? customer.getLevel() : 0;
                    projectName = customer.getProjectName();
                    customerCode = customer.getCode();
                    showView(true);
                    isIntent = false;
                    Customer cu = new Customer();
                    cu.setCode(customerCode);
                    showSelectedCustomer(cu, projectName, level);
                }

                break;

            // If "istrue" is set, the label shows allName. Otherwise it counts num plus one when
            // yuan_Name is non-empty; for example, num 2 with a name gives "共选择3个家人". The map and
            // ShareRange returned are kept for the next visit and for createFeed.
            case REQUEST_SHARE:
                if (resultCode == RESULT_OK && data != null) {
                    int num = 0;
                    isb = data.getBooleanExtra("istrue", false);
                    if (isb == true) {
                        allName = data.getStringExtra("allName");
                        yuan_Name = data.getStringExtra("yuan_Name");
                        strCode = data.getStringArrayListExtra("code");
                        tv_share.setText(allName);
                    } else {

                        strCode = data.getStringArrayListExtra("code");
                        num = data.getIntExtra("num", 0);
                        yuan_Name = data.getStringExtra("yuan_Name");
                        if (num == 0 && yuan_Name != null && !yuan_Name.equals("")) {
                            tv_share.setText("共选择" + 1 + "个家人");
                        } else if (num > 0 && yuan_Name != null && !yuan_Name.equals("")) {
                            tv_share.setText("共选择" + (num + 1) + "个家人");
                        } else {
                            tv_share.setText("共选择" + num + "个家人");
                        }
                    }
                    mMapCode = (HashMap<String, Feed.ShareRange.Shop>) data
                            .getSerializableExtra("map");
                    mShareRange = (Feed.ShareRange) data
                            .getSerializableExtra("mShareRange");

                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens the chooser with the current code for preselection. selType is 1 for user type 1 whose
     * role names contain "MEIRONGSHI", and 4 for user type 4, while type is always 1.
     */
    protected void showCustomerSelectorView() {
        Bundle bundle = new Bundle();
        Customer cu = new Customer();
        cu.setCode(customerCode);
        bundle.putSerializable("selCustomer", cu);
        if (Local.getUser().getUserType() == 1) {
            if (Local.getUser().getRoleNames().indexOf("MEIRONGSHI") != -1) {
                bundle.putInt("selType", 1);
            }
        } else if (Local.getUser().getUserType() == 4) {
            bundle.putInt("selType", 4);
        }
        bundle.putInt("type", 1);
        GoPageUtil.goPage(this, ChooseCustomerAc.class, bundle,
                REQUEST_CODE_CUSTOMER);
        UIUtils.anim2Left(this);
    }
}
