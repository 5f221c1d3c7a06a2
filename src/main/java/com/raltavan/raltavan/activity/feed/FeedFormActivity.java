/*
 * Composes a "share" feed post made of emoticon text, up to nine images, an optional location,
 * @-mentioned users, subjects, a related customer and a share range, then publishes it. Child
 * screens are opened with request codes, and onActivityResult merges what they return into the
 * activity's fields. Unfinished input is saved as a draft on back or left-button exit and restored
 * and consumed on the next open. Publishing first uploads the image files, then copies the
 * returned URLs into the Feed and saves it through FeedService. The images list is shared by
 * reference with GridAdapter, so it is always changed in place.
 */
package com.raltavan.raltavan.activity.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.emoticon.EmoticonKeyboard;
import com.raltavan.emoticon.util.EmoticonHelper;
import com.raltavan.emoticon.view.EmoticonEditText;
import com.raltavan.raltavan.activity.customer.ChooseCustomerAc;
import com.raltavan.raltavan.activity.map.CheckInActivity;
import com.raltavan.raltavan.activity.record.AcAllNurseImg;
import com.raltavan.raltavan.activity.record.AcNurseImgForm;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.database.dao.DraftsDao;
import com.raltavan.raltavan.database.model.DraftsDB;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.AVIDialog;
import com.raltavan.raltavan.ui.MyGridView;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.SetViewValueUtile;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.httpUtil.HttpRequest;
import com.raltavan.raltavan.util.httpUtil.ImageUploadAsyncTask;
import com.merchant.raltavan.R;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The emoticon listeners let the activity watch typed text for "@" and swap the bottom-bar icon
 * when the emoticon panel or soft keyboard changes state.
 */
public class FeedFormActivity extends BaseAc implements EmoticonEditText.OnTextChangedListener,
        EmoticonKeyboard.OnKeyBoardStateChangedListener {

    /**
     * Request codes for child screens, each matched by one case in onActivityResult.
     * REQUEST_FEED_RELATED_CUSTOMER is sent by gotoSelCustomer, but no case reads its result.
     */
    private static final int REQUEST_LOCATION_CODE = 10;
    private static final int REQUEST_AT_CODE = 11;
    private static final int REQUEST_FEED_RELATED_CUSTOMER = 12;
    private static final int REQUEST_SUBJECT_CODE = 20;
    /**
     * Result code for the system camera intent started by photo().
     */
    private static final int TAKE_PICTURE = 0x00;
    /**
     * Target decode width for grid thumbnails, a quarter of the screen width. It is computed once,
     * when the class loads.
     */
    private static final int imageWidth = Local.getWidthPx() / 4;
    /*
     * 日记添加护士图片
     */
    private static final int ADD_NURSE_IMAGE = 88;
    /*
     * 得到图片总数
     */
    private static final int GET_TOTAL_IMAGE = 99;

    private static final int REQUEST_SHARE = 30;

    // 分享相关
    private MyGridView feedFormGv;

    /**
     * Paths of the chosen images, either local files or http URLs. GridAdapter holds this same
     * list object, so it is changed with clear/addAll/add and never reassigned after init().
     */
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Camera output path from the last photo() call. It is kept in the saved state so the
     * TAKE_PICTURE result can still add it if the activity is recreated while the camera is open.
     */
    private String lastPhotoPath = "";

    private GridAdapter adapter;

    private EmoticonKeyboard emoticonKeyboard;

    /**
     * Chosen check-in location. Null means no location, which also hides ly_location.
     */
    private Feed.Location location;// 地点对象

    private Feed feed = new Feed();

    /**
     * Mentions keyed by the text that follows "@" in the input. setFeedInfo drops keys that are no
     * longer in the text.
     */
    private HashMap<String, String> atedUsers = new HashMap<String, String>(0);// 被@的人
    private HashMap<String, String> choosedSubjects = new HashMap<String, String>(0);// 被选择的话题

    // 类型分享添加控件
    private EmoticonEditText feed_form_share_edit_text;
    private TextView tv_share;
    /**
     * mMapCode, yuan_Name, isb and strCode are handed to AcSharingScope on tap and refreshed from
     * its REQUEST_SHARE result, so the scope screen reopens with the previous choice.
     */
    private HashMap<String, Feed.ShareRange.Shop> mMapCode;
    private String allName = "";
    private String yuan_Name = "";
    private boolean isb = true;
    /**
     * Read in onKeyBoardStateChanged to decide whether to hide the auto view. Text changes and
     * state 103 set it to true.
     */
    private boolean isClick = false;
    private List<String> strCode;
    private Customer customer; // 关联的顾客信息

    /**
     * Share range sent with the post. CreateFeed fills in the user's company when the label still
     * reads "全部家人" and no allCode was returned.
     */
    private Feed.ShareRange mShareRange = new Feed.ShareRange();

    /**
     * Read from the "feedType" extra; the share text field and its listeners are set up only when
     * it is 1.
     */
    private int feedType;// 日记类型，1:分享

    /**
     * Views are set up in a fixed order. Saved images are restored before init() binds them to the
     * adapter, the share field is looked up before initKeyboardView() uses it, and init() creates
     * the adapter before loadDraftsDb() notifies it.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.share_layout);
        if (savedInstanceState != null) {
            lastPhotoPath = savedInstanceState.getString("lastPhotoPath");
            images = savedInstanceState.getStringArrayList("images");
        }
        // 先设置为灰色
        setRightText("发布");
        // The publish button starts grey and disabled. onRightClick turns it back on when a post
        // fails validation.
        setRightTextColorRes(Color.parseColor("#808080"));
        aq.id(R.id.tv_righticon).clickable(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            feedType = bundle.getInt("feedType");
        }
        // Keeps the soft keyboard closed when the screen opens; the emoticon keyboard handles
        // input switching.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (feedType == 1) {
            feed_form_share_edit_text = (EmoticonEditText) findViewById(R.id.feed_form_share_edit_text);
            tv_share = (TextView) findViewById(R.id.tv_share);
            feed_form_share_edit_text.setOnTextChangedListener(this);
            SetViewValueUtile.setIsEditText(aq, R.id.feed_form_share_edit_text, R.id.tv_righticon);
            isClick = true;
            setTitle("分享");
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The current scope selection is passed to AcSharingScope, which returns the
                    // updated selection through REQUEST_SHARE.
                    bundle.putSerializable("strCode", (Serializable) strCode);
                    bundle.putString("yuan_Name", yuan_Name);
                    bundle.putBoolean("isb", isb);
                    bundle.putSerializable("map", mMapCode);
                    GoPageUtil.goPage(FeedFormActivity.this, AcSharingScope.class, bundle, REQUEST_SHARE);
                    UIUtils.anim2Left(FeedFormActivity.this);
                }
            });
            tv_share.setText("全部家人");
        }
        aq.id(R.id.ly_2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelImg();
            }
        });
        aq.id(R.id.ly_5).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(FeedFormActivity.this, CheckInActivity.class, null, REQUEST_LOCATION_CODE);
                UIUtils.anim2Up(FeedFormActivity.this);
            }
        });
        initKeyboardView();
        bindEvents();
        init();

        // Runs last because it writes into the share field, the images list and the adapter, all
        // of which must already exist.
        loadDraftsDb();
    }

    /**
     * Restores the first stored FEED_SHARE draft for the logged-in user into the fields and views,
     * then clears the stored draft so it is restored only once.
     */
    private void loadDraftsDb() {
        DraftsDao draftsDao = new DraftsDao(this);
        List<DraftsDB> list = draftsDao.queryOneByType("FEED_SHARE", Local.getLoginName());
        if (list==null||list.size()==0){
            return;
        }else{
            DraftsDB draftsDB = list.get(0);
            // The draft's data is the Feed JSON written by initDraftsDb, so every field saved by
            // setFeedInfo can be read back here.
            feed = Feed.getFromJsonObject(draftsDB.getData());
            feed_form_share_edit_text.setText(Strings.text(feed.getContent()));
            if (feed.getShare() == null || feed.getShare().getLocation() == null) {
            }else{
                location = feed.getShare().getLocation();
                aq.id(R.id.ly_location).visible();
                aq.id(R.id.tv_content).text(Strings.text(location.getAddress()));
            }
            if (feed!=null&&feed.getAts()!=null){
                atedUsers = feed.getAts();
            }
            if (feed!=null&&feed.getSubjects()!=null){
                choosedSubjects = feed.getSubjects();
            }
            // A non-empty customer code rebuilds the Customer from the draft. The level is parsed
            // from the customer type string that setFeedInfo wrote with "" + level.
            if (!Strings.isNull(feed.getCustomerCode())) {// 关联顾客信息
                if (customer == null) {
                    customer = new Customer();
                }
                customer.setCustomerName(feed.getCustomerName());
                customer.setCode(feed.getCustomerCode());
                customer.setLevel(Strings.parseInt(feed.getCustomerType()));

                aq.id(R.id.ly_guke).visible();
                // The name gets three quarters of the width left after a 57dp margin. If that is
                // 171px on a 1080px screen, the name gets (1080 − 171) * 3 / 4 = 681px, less 42dp
                // when a level badge is shown.
                int maxWithd = (Local.getWidthPx() - Local.dip2px(54 + 3)) * 3 / 4;

                if (customer.getCustomerName() != null)
                    aq.id(R.id.tv_name_1).getTextView().setText(customer.getCustomerName());
                // The level badge is shown only for a level of zero or more, and it takes 42dp
                // from the name's width.
                if (customer.getLevel() >= 0) {
                    SetViewValueUtile.setUserLevel(aq, R.id.tv_level_1, customer.getLevel());
                    maxWithd = maxWithd - Local.dip2px(42);
                }
                aq.id(R.id.tv_name_1).getTextView().setMaxWidth(maxWithd);
            }
            // imageUrls holds a JSON array of paths, as written by setFeedInfo. Each path is added
            // to the shared list so the grid shows it. A malformed array is logged and skips the
            // remaining images.
            if (feed == null || Strings.isNull(feed.getImageUrls())) {
            }else{
                try {
                    JSONArray jsArr = new JSONArray(feed.getImageUrls());
                    if (jsArr != null) {
                        for (int i = 0; i < jsArr.length(); i++) {
                            String picturepath = (String)jsArr.get(i);
                            images.add(picturepath);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            draftsDao.clearByOne("FEED_SHARE", Local.getLoginName());
        }
    }

    /**
     * Stores the current feed as JSON under type FEED_SHARE for the logged-in user, which is the
     * key loadDraftsDb queries.
     */
    private void initDraftsDb() {
        DraftsDao draftsDao = new DraftsDao(FeedFormActivity.this);
        DraftsDB draftsDB = new DraftsDB();
        draftsDB.setData(JsonUtil.toJson(feed));
        draftsDB.setCrateDate(new Date());
        draftsDB.setLoginName(Local.getLoginName());
        draftsDB.setType("FEED_SHARE");
        draftsDao.add(draftsDB);
    }

    /**
     * A draft is stored only if at least one of text, subjects, location, mentions, customer or
     * images is present. The feed is refreshed with setFeedInfo first, so the draft matches what
     * would be posted.
     */
    private void checkInputDrafts() {
        if (Strings.isNull(feed_form_share_edit_text.getText().toString()) && (choosedSubjects==null || choosedSubjects.isEmpty())
                && location == null && (atedUsers==null || atedUsers.isEmpty()) && customer==null &&(images == null || images.size() == 0)){
            return;
        }else{
            feed.setContent(feed_form_share_edit_text.getText().toString().trim());
            setFeedInfo();
            initDraftsDb();
        }
    }

    /**
     * The draft is saved before the base class handles the left-button exit.
     */
    @Override
    public void onLeftClick() {
        checkInputDrafts();
        super.onLeftClick();
    }

    // 选择图片对话框
    private void showSelImg() {
        // Item 1 opens the camera. Any other item opens AcAllNurseImg with the current images, and
        // its ADD_NURSE_IMAGE result replaces the whole list.
        AVIDialog mDialog = new AVIDialog(this);
        List<AVIDialog.SheetItem> mlist = new ArrayList<AVIDialog.SheetItem>();
            mlist.add(new AVIDialog.SheetItem("拍照", 1));
            mlist.add(new AVIDialog.SheetItem("从相册中选取", 2));
        mDialog.setSheetItems(mlist, new AVIDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (which == 1) {
                    photo();
                } else {
                    Intent intent = new Intent(FeedFormActivity.this, AcAllNurseImg.class);
                    intent.putStringArrayListExtra("images", images);
                    startActivityForResult(intent, ADD_NURSE_IMAGE);
                }
            }
        });
        mDialog.show();
    }

    // 关联顾客信息
    private void gotoSelCustomer() {
        // An existing customer is passed as "selCustomer" so the chooser can show the current
        // selection.
        Bundle selBundle = new Bundle();
        if (customer != null) {
            selBundle.putSerializable("selCustomer", customer);
            GoPageUtil.goPage(this, ChooseCustomerAc.class, selBundle, REQUEST_FEED_RELATED_CUSTOMER);
        } else {
            GoPageUtil.goPage(this, ChooseCustomerAc.class, null, REQUEST_FEED_RELATED_CUSTOMER);
        }
        UIUtils.anim2Up(this);
    }

    /**
     * The activity's root layout is the EmoticonKeyboard itself. Its text target is the field from
     * getFocusedEditText, and its state changes are reported to onKeyBoardStateChanged.
     */
    private void initKeyboardView() {
        emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.feed_form_root).getView();
        // 构建表情键盘
        emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
        // 添加固定被使用的删除键
        emoticonKeyboard.addFixedDelToolView();
        // Needs feed_form_share_edit_text, which initViews sets only when feedType is 1.
        emoticonKeyboard.setEditText(getFocusedEditText());
        // 设置表情、键盘切换监听
        emoticonKeyboard.setOnKeyBoardStateChangedListener(this);
    }

    /**
     * Wires the bottom toolbar and the removable location and customer chips. Each close icon
     * clears its field and hides its chip, so setFeedInfo then sends no location and empty
     * customer fields.
     */
    private void bindEvents() {
        aq.id(R.id.feed_form_camera_bottom_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelImg();
            }
        });
        aq.id(R.id.feed_form_location_bottom_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(FeedFormActivity.this, CheckInActivity.class, null, REQUEST_LOCATION_CODE);
                UIUtils.anim2Up(FeedFormActivity.this);
            }
        });
        aq.id(R.id.feed_form_location_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                location = null;
                view.setVisibility(View.GONE);
            }
        });
        aq.id(R.id.ly_3).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(FeedFormActivity.this, AcChooseAt.class, null, REQUEST_AT_CODE);
                UIUtils.anim2Left(FeedFormActivity.this);
            }
        });
        aq.id(R.id.ly_4).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(FeedFormActivity.this, FeedSubjectActivity.class, null, REQUEST_SUBJECT_CODE);
                UIUtils.anim2Left(FeedFormActivity.this);
            }
        });

        // 点击表情，切换表情键盘
        aq.id(R.id.ly_1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emoticonKeyboard.setEditText(getFocusedEditText());
                emoticonKeyboard.toggleEmoticonsKeyboard();
            }
        });

        aq.id(R.id.ly_6).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSelCustomer();
            }
        });

        // Clearing location also makes the location count as empty for checkShareValid and
        // checkInputDrafts.
        aq.id(R.id.iv_close_1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location = null;
                aq.id(R.id.ly_location).gone();
            }
        });

        aq.id(R.id.iv_close).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customer = null;
                aq.id(R.id.tv_name_1).getTextView().setText("");
                aq.id(R.id.tv_level_1).getTextView().setText("");
                aq.id(R.id.ly_guke).gone();
            }
        });

        aq.id(R.id.ly_guke).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSelCustomer();
            }
        });

        aq.id(R.id.ly_location).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(FeedFormActivity.this, CheckInActivity.class, null, REQUEST_LOCATION_CODE);
                UIUtils.anim2Up(FeedFormActivity.this);
            }
        });
    }

    /**
     * The adapter gets the images list itself, not a copy. Every later change to images shows in
     * the grid after notifyDataSetChanged.
     */
    public void init() {
        feedFormGv = (MyGridView) findViewById(R.id.feed_form_image_grid);
        feedFormGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.setData(images);
        feedFormGv.setAdapter(adapter);
        feedFormGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                UIUtils.hideKeyboard(getWindow().peekDecorView());
                // The last grid cell is the add button, because GridAdapter reports one cell more
                // than the number of images.
                if (position == adapter.getCount() - 1) {
                    showSelImg();
                } else {

                    // Tapping an image opens AcNurseImgForm at that index. Its GET_TOTAL_IMAGE
                    // result returns the edited list, which replaces images.
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", position);
                    bundle.putStringArrayList("images", images);
                    GoPageUtil.goPage(FeedFormActivity.this, AcNurseImgForm.class, bundle, GET_TOTAL_IMAGE);

                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Both branches return the share text field, so the emoticon keyboard and the @ and subject
     * insertions always act on it.
     */
    private EmoticonEditText getFocusedEditText() {
        if (feedType == 1 && feed_form_share_edit_text.isFocused()) {
            return feed_form_share_edit_text;
        } else {
            return feed_form_share_edit_text;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 监听@输入
    @Override
    public void onTextChanged(CharSequence s) {
        // The @ chooser opens only when the changed text, as a String, is exactly "@". Either way
        // isClick becomes true, which stops the next 102 state from hiding the auto view.
        if ("@".equals(s)) {
            isClick = true;
            GoPageUtil.goPage(this, AcChooseAt.class, null, REQUEST_AT_CODE);
            UIUtils.anim2Left(this);
        } else {
            isClick = true;
        }
    }

    /**
     * Only states 103 and 102 are handled; each sets the bottom-bar emoji icon. On 102 the auto
     * view is hidden unless isClick was set since the last 102, and the flag is then reset.
     */
    @Override
    public void onKeyBoardStateChanged(int state, int height) {
        if (state == 103) {
            aq.id(R.id.feed_form_emoji_bottom_text_view).getImageView().setImageResource(R.drawable.icon_xiaolian);
            isClick = true;
        } else if (state == 102) {
            if (!isClick) {
                emoticonKeyboard.hideAutoView();
            }
            isClick = false;
            aq.id(R.id.feed_form_emoji_bottom_text_view)
                    .getImageView()
                    .setImageResource(R.drawable.ic_action_keyboard);
        }
    }

    /**
     * Back saves a draft first, then either closes an open emoticon panel and consumes the key or
     * lets the base class handle it. So a draft is stored even when back only closes the panel.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                checkInputDrafts();
                if (emoticonKeyboard.getLy_foot_func() != null && emoticonKeyboard.getLy_foot_func().isShown()) {
                    // 取消表情软键盘
                    emoticonKeyboard.hideAutoView();
                    isConsume = true;
                } else {
                    isConsume = super.onKeyDown(keyCode, event);
                }
                return isConsume;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Each case merges one child screen's result into the fields and views. Results other than
     * RESULT_OK are ignored, except that the camera result can show a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                // The photo is added only while fewer than nine images are held; a cancel with
                // room left does nothing.
                if (images.size() < 9 && resultCode == RESULT_OK) {
                    // Adding to the shared list and notifying refreshes the grid. Nine images hide
                    // the add cell in GridAdapter.
                    images.add(lastPhotoPath);
                    adapter.notifyDataSetChanged();
                } else if (images.size() < 9 && resultCode == RESULT_CANCELED) {

                } else {
                    UIUtils.showToast(this, "最多选择9张图片");
                }
                break;
            case REQUEST_LOCATION_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // A returned location fills the chip. Its address is shown through
                        // Strings.text.
                        location = (Feed.Location) bundle.getSerializable("location");
                        aq.id(R.id.ly_location).visible();
                        aq.id(R.id.tv_content).text(Strings.text(location.getAddress()));
                    }
                }
                break;
            case REQUEST_AT_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle atedBundle = data.getExtras();
                    if (atedBundle != null) {
                        HashMap<String, String> choosedAts = (HashMap<String, String>) atedBundle
                                .getSerializable("choosedAts");

                        // New mentions that are already held are dropped. The merged map is then
                        // written into the text as "@key " for every key not yet in it.
                        if (choosedAts != null && !choosedAts.isEmpty()) {
                            // 过滤掉已经被@的人
                            Iterator<String> it = choosedAts.keySet().iterator();
                            while (it.hasNext()) {
                                if (atedUsers.containsKey(it.next())) {
                                    it.remove();
                                }
                            }

                            // 添加新的被@的人，便于上传到后台
                            atedUsers.putAll(choosedAts);
                            Editable ets = getFocusedEditText().getText();
                            String str = ets.toString();

                            if (!atedUsers.isEmpty()) {
                                StringBuffer buffer = new StringBuffer();
                                Iterator<Map.Entry<String, String>> iter = atedUsers.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Map.Entry<String, String> entry = iter.next();
                                    if (!str.contains("@" + entry.getKey())) {// 输入框中已有的就不再添加
                                        buffer.append("@").append(entry.getKey()).append(" ");
                                    }
                                }
                                int index = ets.toString().lastIndexOf("@");
                                // A trailing "@" (typed to open the chooser) is replaced by the
                                // generated mentions. For example, "hi @" plus a chosen key Ann
                                // becomes "hi @Ann ". Otherwise the mentions are appended at the
                                // end.
                                if (index != -1 && index == str.length() - 1) {// @在最后一个字符，就要替换，去掉@。
                                    ets.replace(str.lastIndexOf("@"), str.length(), buffer.toString());
                                } else {
                                    ets.append(buffer.toString());
                                }
                            }
                        }
                    }
                }
                break;
            case REQUEST_SUBJECT_CODE:// 话题相关
                if (resultCode == RESULT_OK) {
                    Bundle subjectExtras = data.getExtras();
                    if (subjectExtras != null) {
                        HashMap<String, String> choosedAts = (HashMap<String, String>) subjectExtras
                                .getSerializable("subject");
                        // Subjects are merged the same way as mentions, then each held subject key
                        // not yet in the text is appended as is, with no separator.
                        if (choosedAts != null && !choosedAts.isEmpty()) {
                            // 过滤掉已经选择的话题
                            Iterator<String> it = choosedAts.keySet().iterator();
                            while (it.hasNext()) {
                                if (choosedSubjects.containsKey(it.next())) {
                                    it.remove();
                                }
                            }
                            // 添加新的话题
                            choosedSubjects.putAll(choosedAts);

                            // 将话题自动添加到编辑框中
                            Iterator<String> subit = choosedSubjects.keySet().iterator();
                            while (subit.hasNext()) {
                                String subj = subit.next();
                                if (!getFocusedEditText().getText().toString().contains(subj)) {
                                    getFocusedEditText().append(subj);
                                }
                            }
                        }
                    }
                }
                break;
            case REQUEST_SHARE:// 权限共享
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // When the "istrue" extra is true the label shows allName. Otherwise it
                        // shows a count, adding one for a non-empty yuan_Name. For example, num 3
                        // with yuan_Name set shows 共选择4个家人, and num 0 with yuan_Name set shows
                        // 共选择1个家人.
                        isb = data.getBooleanExtra("istrue", false);
                        if (isb == true) {
                            allName = data.getStringExtra("allName");
                            yuan_Name = data.getStringExtra("yuan_Name");
                            strCode = data.getStringArrayListExtra("code");
                            tv_share.setText(allName);
                        } else {
                            strCode = data.getStringArrayListExtra("code");
                            int num = data.getIntExtra("num", 0);
                            yuan_Name = data.getStringExtra("yuan_Name");
                            if (num == 0 && yuan_Name != null && !yuan_Name.equals("")) {
                                tv_share.setText("共选择1个家人");
                            } else if (num > 0 && yuan_Name != null && !yuan_Name.equals("")) {
                                tv_share.setText("共选择" + (num + 1) + "个家人");
                            } else {
                                tv_share.setText("共选择" + num + "个家人");
                            }
                        }
                        // The returned map and share range are kept for reopening the scope screen
                        // and for CreateFeed.
                        mMapCode = (HashMap<String, Feed.ShareRange.Shop>) data.getSerializableExtra("map");
                        mShareRange = (Feed.ShareRange) data.getSerializableExtra("mShareRange");
                    }
                }
                break;

            case GET_TOTAL_IMAGE:
                if (resultCode == RESULT_OK) {
                    // clear then addAll keeps the list object that the adapter holds.
                    images.clear();
                    images.addAll(data.getStringArrayListExtra("images"));
                    adapter.notifyDataSetChanged();
                }
            // The picker returns the full chosen list, so it replaces the current images instead
            // of adding to them.
            case ADD_NURSE_IMAGE:
                if (resultCode == RESULT_OK) {
                    images.clear();

                    images.addAll(data.getStringArrayListExtra("images"));
                    adapter.notifyDataSetChanged();

                }
                break;

            default:
                break;
        }
    }

    /**
     * Share posts must pass checkShareValid. When they fail, the publish button is made clickable
     * again and nothing is sent.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        boolean isFeedValid = true;
        if (feedType == 1) {
            isFeedValid = checkShareValid();
        }
        if (!isFeedValid) {
            aq.id(R.id.tv_righticon).clickable(true);
        } else {
            CreateFeed();
        }
    }

    /**
     * A share is rejected only when all three are missing: trimmed text, a location and a local
     * image that decodes. Any one of them is enough.
     */
    private boolean checkShareValid() {
        boolean valid = !(Strings.isNull(aq.id(R.id.feed_form_share_edit_text).getText().toString().trim())
                && location == null && !isImageChoosed());
        return valid;
    }

    private boolean isImageChoosed() {
        boolean result = false;
        if (images != null && !images.isEmpty()) {
            for (String imagePath : images) {
                // http paths are skipped, so a post whose images are all remote URLs counts as
                // having no image here. A local path counts only if AQuery can decode it, resized
                // with 1000 as the target.
                if (imagePath != null && !imagePath.startsWith("http")) {
                    Bitmap bm = BitmapAjaxCallback.getResizedImage(imagePath, null, 1000, true, 0, true);
                    if (bm != null) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Copies the form state into feed. It prunes atedUsers and choosedSubjects in place, so
     * entries whose text was deleted from the input are removed from the fields as well as the
     * post.
     */
    private void setFeedInfo(){
        // 位置设置
        Feed.Share share = new Feed.Share();
        // Without a location, share is set to null, not to an empty Share.
        if (location != null) {
            share.setLocation(location);
            feed.setShare(share);
        } else {
            feed.setShare(null);
        }

        // @人员设置
        if (atedUsers != null && !atedUsers.isEmpty()) {
            // A mention stays only while "@key" still appears in the text. Subjects below are
            // checked by their key alone.
            Iterator<String> it = atedUsers.keySet().iterator();
            while (it.hasNext()) {// 验证用户是否都在输入框中。
                String str = it.next();
                if (!getFocusedEditText().getText().toString().contains("@" + str)) {
                    it.remove();
                }
            }
            feed.setAts(atedUsers);
        } else {
            feed.setAts(null);
        }

        // 话题设置
        if (choosedSubjects != null && !choosedSubjects.isEmpty()) {
            Iterator<String> it = choosedSubjects.keySet().iterator();
            while (it.hasNext()) {// 验证话题是否都在输入框中。
                String str = it.next();
                if (!getFocusedEditText().getText().toString().contains(str)) {
                    it.remove();
                }
            }
            feed.setSubjects(choosedSubjects);
        } else {
            feed.setSubjects(null);
        }

        // 关联顾客信息
        if (customer != null) {
            // A missing customer is sent as empty strings, not null. loadDraftsDb treats an empty
            // code as no customer.
            feed.setCustomerCode(customer.getCode());
            feed.setCustomerName(customer.getCustomerName());
            feed.setCustomerType("" + customer.getLevel());
        } else {
            feed.setCustomerCode("");
            feed.setCustomerName("");
            feed.setCustomerType("");
        }

        // 图片路径设置
        if (images.size() != 0) {
            // Images are sent as a JSON array string of paths. An empty list becomes null, which
            // loadDraftsDb skips.
            feed.setImageUrls(new JSONArray(images).toString());
        } else {
            feed.setImageUrls(null);
        }
    }

    // 分享按钮保存数据
    private void CreateFeed() {
        // The text is taken untrimmed here, while checkInputDrafts trims it before saving a draft.
        feed.setContent(aq.id(R.id.feed_form_share_edit_text).getText().toString());
        setFeedInfo();
        // Share time is the device's local time in yyyy-MM-dd HH:mm:ss form.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        feed.setShareTime(formatter.format(curDate));
        feed.setClerkRoles(Local.getChageRole() + "");

        if (Local.getUser().getAvatar() != null && !Local.getUser().getAvatar().equals(""))
            feed.setClerkAvatar(Local.getUser().getAvatar());

        // The label still reading 全部家人 means no narrower scope was chosen. In that case an empty
        // allCode is filled with the user's company code and name.
        if (tv_share.getText().toString().equals("全部家人")) {
            if (mShareRange.getAllCode() == null || mShareRange.getAllCode().equals("")) {
                mShareRange.setAllCode(Local.getUser().getCompanyCode());
                mShareRange.setAllName(Local.getUser().getCompanyName());
                feed.setShareRange(mShareRange);
            } else {
                feed.setShareRange(mShareRange);
            }
        } else {
            feed.setShareRange(mShareRange);
        }

        // Each image path becomes a File under the keys pic0, pic1 and so on, in list order, for
        // the multipart upload.
        Map<String, File> filesMap = new HashMap<String, File>();
        for (int j = 0; j < images.size(); j++) {
            File fileN = new File(images.get(j));
            filesMap.put("pic" + j, fileN);
        }

        final long startTime = System.currentTimeMillis();
        UIUtils.showLoading(this,"");
        // The upload host depends on whether demonstration mode is on; the path is always /upload
        // and the file field is "files".
        String baseUrl = "";
        if(Local.getDemonstration())
            baseUrl = Config.DEMONSTRATION_ADDRESS;
        else
            baseUrl = Config.NORMAL_ADDRESS;
        ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(null, filesMap, baseUrl + "/upload",
                new HttpRequest.HttpRequestListener() {
                    @Override
                    public void httpSuccess(String msg) {
                        // The upload time in milliseconds is logged with the response. The
                        // response is parsed as a Photo, whose URLs are put on the feed before it
                        // is saved.
                        final long endTime = System.currentTimeMillis();
                        Logger.e(msg + (endTime - startTime));
                        Photo photo = Photo.getFromJson(msg);
                        feed.setUrls(photo.getUrls());
                        doSaveFeed(feed);
                    }

                    @Override
                    public void httpError() {
                        UIUtils.hideLoading();
                        UIUtils.showToast(FeedFormActivity.this, "图片上传失败");
                    }
                }, "files");
        imageUploadAsyncTask.execute();
    }

    // 写请求后台并且得到返回的数据
    private void doSaveFeed(final Feed feed) {
        // The Action's action() runs the FeedService add call, and its result code reaches
        // callback(). Only code 0 is handled, by closing the emoticon panel, reporting success,
        // setting RESULT_OK and leaving the screen.
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return FeedService.getInstance().add(feed);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus ajaxStatus) {
                if (code == 0) {
                    emoticonKeyboard.hideAutoView();
                    UIUtils.showToast(FeedFormActivity.this, "分享成功");
                    setResult(RESULT_OK);
                    onBackPressed();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears AQuery's bitmap cache, which holds the thumbnails the grid decoded.
        BitmapAjaxCallback.clearCache();
        super.onDestroy();
    }

    @Override
    protected boolean isRestart(Bundle savedInstanceState) {
        return false;
    }

    /**
     * Saves the camera path and image list, which initViews restores before the grid is built.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("lastPhotoPath", lastPhotoPath);
        outState.putStringArrayList("images", images);
        super.onSaveInstanceState(outState);
    }

    // 拍照
    public void photo() {
        // The camera writes to a new file named by the current time in milliseconds under Local's
        // camera directory. Its path is stored first so TAKE_PICTURE can add it to images.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Local.getCameraPath(), System.currentTimeMillis() + ".jpg");
        lastPhotoPath = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Shows one cell per image plus a trailing add cell. It also resizes the whole grid view to
     * fit the number of rows.
     */
    public class GridAdapter extends BaseAdapter {
        private List<String> data = new ArrayList<String>();

        private Context context;
        private AQ caq;

        public GridAdapter(Context context) {
            this.context = context;
            caq = new AQ(context);
        }

        /**
         * Keeps the caller's list by reference. The activity passes images, so changes made in
         * place appear without another call.
         */
        public void setData(List<String> data) {
            this.data = data;
        }

        /**
         * The extra count is the add cell. With 9 images it sits at position 9 and getView hides
         * it.
         */
        @Override
        public int getCount() {
            return data.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the add cell.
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
            // Standard view holder: rows are inflated once and reused, with the ImageView cached
            // in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_published_form_grida, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int count = data.size();

            // Grid height is set on every cell bind. It allows one 70dp row per started group of
            // four images plus one more row. For example, 5 images give ceil(1.25) + 1 = 3 rows,
            // or 210dp.
            ViewGroup.LayoutParams layoutParams = feedFormGv.getLayoutParams();
            int size = images.size();
            int line = (int) Math.ceil(size / 4.0) + 1;
            if (line == 0) {
                line = 1;
            }
            layoutParams.height = Local.dip2px(line * 70);
            // 按图片行数动态设置 gridview 的高度
            feedFormGv.setLayoutParams(layoutParams);
            // recycle points the shared AQ at this cell's image view, so the image, visible and
            // gone calls below act on it.
            caq.recycle(holder.image);
            if (position >= count) {
                caq.image(R.drawable.icon_addpic_unfocused);
                // Position 9 can only be the add cell when nine images are held, so hiding it
                // enforces the nine-image limit in the grid.
                if (position == 9) {
                    caq.gone();
                } else {
                    caq.visible();
                }
            } else {
                // Images are loaded from File with memory caching on and decoded to imageWidth.
                caq.image(new File(data.get(position)), true, imageWidth, new BitmapAjaxCallback() {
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
}
