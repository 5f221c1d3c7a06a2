/*
 * Presents a form for writing a day, week or month work summary, shows the user's statistics for
 * that period, and sends the result as a feed. initViews reads feedType and feedSubType from the
 * intent. Only feedType 2 builds the summary form, which sets labels by subtype and user role,
 * requests statistics asynchronously and restores any stored draft. Child pages for location,
 * mentions, subjects, customer and share scope return through onActivityResult into fields that
 * setShareAndAts and createFeed copy into the shared feed object. Leaving through the back key or
 * left button stores non-empty input as a draft, while publishing validates first and then posts
 * through FeedService.
 */
package com.raltavan.raltavan.activity.feed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.emoticon.EmoticonKeyboard;
import com.raltavan.emoticon.util.EmoticonHelper;
import com.raltavan.emoticon.view.EmoticonEditText;
import com.raltavan.raltavan.activity.customer.ChooseCustomerAc;
import com.raltavan.raltavan.activity.map.CheckInActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.database.dao.DraftsDao;
import com.raltavan.raltavan.database.model.DraftsDB;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.StatisticsModel;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.service.StatisticsService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.SetViewValueUtile;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorkSummaryFormActivity extends BaseAc  implements EmoticonEditText.OnTextChangedListener, EmoticonKeyboard.OnKeyBoardStateChangedListener{

    /**
     * Request codes passed to GoPageUtil.goPage and matched in onActivityResult. Each child page's
     * result is routed by its own code, so two pages must never share a value.
     */
    private static final int REQUEST_LOCATION_CODE = 10;
    private static final int REQUEST_AT_CODE = 11;
    private static final int REQUEST_FEED_RELATED_CUSTOMER = 12;
    private static final int REQUEST_SUBJECT_CODE=20;
    private static final int REQUEST_SHARE=30;
    /**
     * images and lastPhotoPath are written in onSaveInstanceState and read back in initViews when
     * the activity is recreated.
     */
    private ArrayList<String> images = new ArrayList<String>();
    private String lastPhotoPath = "";
	private HashMap<String, String> atedUsers = new HashMap<String, String>(0);
    /**
     * Keys are subject strings appended verbatim to the text. They are pruned like atedUsers, but
     * matched without an "@" prefix.
     */
    private HashMap<String , String> choosedSubjects = new HashMap<String, String>(0);

	private EmoticonKeyboard emoticonKeyboard;//表情选择
	/**
	 * Last text field that gained focus, set by the listeners installed in getFocusedEditText. It
	 * stays null until one of the three fields gains focus.
	 */
	private EmoticonEditText emoticonEditText;

    /**
     * Only feedType 2 builds the summary form. initView treats feedSubType 21 as day and 22 as
     * week, and any other value as month, while initDBType gives a draft key only for 21, 22 and
     * 23.
     */
    private int feedType;
    private int feedSubType;

    /**
     * Both stay null until chosen on a child page. A null location or customer leaves that part
     * out of the feed, and the close buttons reset them to null.
     */
    private Feed.Location location;
    private Customer customer;
    /**
     * mMapCode, strCode, yuan_Name and isb hold the share-scope selection returned from
     * AcSharingScope. They are handed back to it when it reopens, so the page starts from the
     * previous choice; isb starts true, matching the default scope label.
     */
    HashMap<String,Feed.ShareRange.Shop> mMapCode;
    private List<String> strCode;
    private String allName="";
    private String yuan_Name="";
    private boolean isb=true;
    /**
     * Tracks the emoji keyboard state between calls to onKeyBoardStateChanged; see that method for
     * the sequence it guards.
     */
    private boolean isClick = true;
    /**
     * Sent as the feed's share range. It is replaced wholesale by each REQUEST_SHARE result, and
     * createFeed fills it with the company when the default label is still shown and no all-code
     * is set.
     */
    Feed.ShareRange mShareRange = new Feed.ShareRange();
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.add_work_summary_layout);
        // Recreation restores the photo state before anything else reads it.
        if(savedInstanceState != null){
            lastPhotoPath = savedInstanceState.getString("lastPhotoPath");
            images = savedInstanceState.getStringArrayList("images");
        }
        // The publish button starts grey and unclickable. The three fields are linked to it by
        // setIsEditText in initView, and checkSummaryValid also toggles its clickability.
        setRightText("发布");
        setRightTextColorRes(Color.parseColor("#808080"));
        aq.id(R.id.tv_righticon).clickable(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Without extras both types stay 0, so initView is skipped.
        Bundle mb = getIntent().getExtras();
        if (mb != null) {
            feedType=mb.getInt("feedType");
            feedSubType=mb.getInt("feedSubType");

        }
        if (feedType==2) {
            initView(feedSubType);
        }
        // Must run after initView, because getFocusedEditText installs listeners on the fields
        // that initView assigns.
        initKeyboardView();
        bindEvents();

    }
    private String role="";
    private String type="";
    private TextView tv_title;
    private TextView ci_5;
    private LinearLayout tv_ly;
    private TextView tv_share;
    private EmoticonEditText feed_form_ed_t1;
    private EmoticonEditText feed_form_ed_t2;
    private EmoticonEditText feed_form_ed_t3;
    private TextView tv_t1;
    private TextView tv_t2;
    /**
     * Binds the form views, sets titles and labels for the subtype and user role, starts the
     * statistics request, and restores a draft last so restored text lands in the already
     * configured fields.
     */
    private void initView(int feedSubType){

        // Hides ly_2 and appends an empty zero-width child with weight 1 to add_ly, so it takes a
        // share of that row's leftover width alongside the row's other weighted children.
        aq.id(R.id.ly_2).gone();
        LinearLayout ly = (LinearLayout)aq.id(R.id.add_ly).getView();
        LinearLayout new_ly = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight=1;
        new_ly.setLayoutParams(lp);
        ly.addView(new_ly);
        work_data_tv= (TextView) findViewById(R.id.work_data_tv);
        ye_1= (TextView) findViewById(R.id.ye_1);
        hao_3= (TextView) findViewById(R.id.hao_3);
        ren_4= (TextView) findViewById(R.id.ren_4);
        tv_title= (TextView) findViewById(R.id.tv_title_11);
        ci_5= (TextView) findViewById(R.id.ci_5);
        ci_5_1= (TextView) findViewById(R.id.ci_5_1);
        ci_5_2= (TextView) findViewById(R.id.ci_5_2);
        xin_6= (TextView) findViewById(R.id.xin_6);
        tv_t1= (TextView) findViewById(R.id.tv_t1);
        tv_t2= (TextView) findViewById(R.id.tv_t2);
        tv_ly= (LinearLayout) findViewById(R.id.tv_ly);
        tv_share= (TextView) findViewById(R.id.tv_share);
        feed_form_ed_t1= (EmoticonEditText) findViewById(R.id.feed_form_ed_t1);
        feed_form_ed_t2= (EmoticonEditText) findViewById(R.id.feed_form_ed_t2);
        feed_form_ed_t3= (EmoticonEditText) findViewById(R.id.feed_form_ed_t3);
        feed_form_ed_t1.setOnTextChangedListener(this);
        feed_form_ed_t2.setOnTextChangedListener(this);
        feed_form_ed_t3.setOnTextChangedListener(this);

        // Links each input field to the publish button through setIsEditText.
        SetViewValueUtile.setIsEditText(aq, R.id.feed_form_ed_t1, R.id.tv_righticon);
        SetViewValueUtile.setIsEditText(aq, R.id.feed_form_ed_t2, R.id.tv_righticon);
        SetViewValueUtile.setIsEditText(aq, R.id.feed_form_ed_t3, R.id.tv_righticon);
        // Passes the current scope selection to AcSharingScope. strCode and mMapCode are null
        // until the first REQUEST_SHARE result arrives.
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("strCode", (Serializable) strCode);
                bundle.putString("yuan_Name", yuan_Name);
                bundle.putBoolean("isb", isb);
                bundle.putSerializable("map", (Serializable) mMapCode);
                GoPageUtil.goPage(WorkSummaryFormActivity.this, AcSharingScope.class, bundle, REQUEST_SHARE);
                UIUtils.anim2Left(WorkSummaryFormActivity.this);
            }
        });
        // Default scope label. createFeed compares the label against this exact text to decide
        // whether to fill in the company as the share range.
        tv_share.setText("全部家人");
        work_data_tv.setText(SetViewValueUtile.getDate(feedSubType));
        // The subtype picks the title, the field labels and hints, and the period type sent with
        // the statistics request.
        if (feedSubType==21){
            setTitle("新增日总结");
            tv_t1.setText("今日总结");
            tv_t2.setText("明日计划");
            feed_form_ed_t1.setHint("请填写今日总结");
            feed_form_ed_t2.setHint("请填写明日计划");
            type="DAY";
        }else if(feedSubType==22){
            setTitle("新增周总结");
            tv_t1.setText("本周总结");
            tv_t2.setText("下周计划");
            feed_form_ed_t1.setHint("请填写本周总结");
            feed_form_ed_t2.setHint("请填写下周计划");
            type="WEEK";
        }else {
            setTitle("新增月总结");
            tv_t1.setText("本月总结");
            tv_t2.setText("下月计划");
            feed_form_ed_t1.setHint("请填写本月总结");
            feed_form_ed_t2.setHint("请填写下月计划");
            type="MONTH";
        }

        // User type 1 maps to SHOP and 3 to COMPANY, both with head-count labels; 2 maps to CLERK
        // with nursing-log labels. Any other value leaves role empty and keeps the layout's own
        // labels.
        switch (SetViewValueUtile.getUserType()){
            case 1:
                isUser(true);
                role="SHOP";
                aq.id(R.id.tv_service).getTextView().setText("人头数");
                aq.id(R.id.tv_title_11).getTextView().setText("新客");
                aq.id(R.id.tv_brack).getTextView().setText("服务次数");
                break;
            case 2:
                isUser(false);
                role="CLERK";
                aq.id(R.id.tv_service).getTextView().setText("服务次数");
                aq.id(R.id.tv_title_11).getTextView().setText("护理日志");
                aq.id(R.id.tv_brack).getTextView().setText("回访");
                break;
            case 3:
                isUser(true);
                role="COMPANY";
                aq.id(R.id.tv_service).getTextView().setText("人头数");
                aq.id(R.id.tv_title_11).getTextView().setText("新客");
                aq.id(R.id.tv_brack).getTextView().setText("服务次数");
                break;
        }

        // Runs asynchronously. The counters sent by createFeed stay 0 until the callback reaches
        // setValue.
        getStatistics(role, Local.getUser().getClerkCode(), Local.getUser().getShopCode(),
                Local.getUser().getCompanyCode(), type);
        loadDraftsDb();
    }
    /**
     * Draft key derived from the subtype. It stays empty for subtypes other than 21, 22 and 23.
     */
    private String mDBType="";
    /**
     * A single Feed instance reused throughout. loadDraftsDb may replace it with a copy parsed
     * from the draft, and both checkInputDrafts and createFeed write into it.
     */
    private Feed feed = new Feed();
    private void initDBType(){
        if (feedSubType==21){
            mDBType="FEED_SUMMARY_DAY";
        } else if(feedSubType==22){
            mDBType="FEED_SUMMARY_WEEK";
        } else if(feedSubType==23){
            mDBType="FEED_SUMMARY_MONTH";
        }
    }
    /**
     * Reads the first draft stored for this type and login name. It restores text, location,
     * mentions, subjects and customer, then deletes the stored draft, so each draft is consumed
     * once and a new one is written only on leaving.
     */
    private void loadDraftsDb(){
        initDBType();
        DraftsDao draftsDao = new DraftsDao(this);
        List<DraftsDB> list = draftsDao.queryOneByType(mDBType, Local.getLoginName());
        // No draft: the fields stay empty and feed stays the fresh instance.
        if (list == null || list.size() == 0) {
            return;
        }
        DraftsDB draftsDB = list.get(0);

        feed = Feed.getFromJsonObject(draftsDB.getData());
        feed_form_ed_t1.setText(Strings.text(feed.getSummaryToday()));
        feed_form_ed_t2.setText(Strings.text(feed.getTomorrowPlan()));
        feed_form_ed_t3.setText(Strings.text(feed.getExperienceToday()));

        if (feed.getShare()!=null&&feed.getShare().getLocation()!=null){
            location=feed.getShare().getLocation();
            aq.id(R.id.ly_location).visible();
            aq.id(R.id.tv_content).text(Strings.text(location.getAddress()));
        }
        if(feed.getAts()!=null){
            atedUsers=feed.getAts();
        }
        if(feed.getSubjects()!=null){
            choosedSubjects=feed.getSubjects();
        }
        // A customer is restored only when the draft has a non-empty code. Its level is parsed
        // back from customerType, which setShareAndAts wrote as the level's decimal text.
        if (!Strings.isNull(feed.getCustomerCode())){
            if (customer==null){
                customer=new Customer();
            }
            customer.setCustomerName(feed.getCustomerName());
            customer.setCode(feed.getCustomerCode());
            customer.setLevel(Strings.parseInt(feed.getCustomerType()));
            aq.id(R.id.ly_guke).visible();

            // Name width is three quarters of the screen width minus 57dp, less another 42dp when
            // the level badge is shown. For example, on a 1080px screen where dip2px(57) is 171
            // and dip2px(42) is 126, (1080-171)*3/4 = 681 in integer math, and 555 with the badge.
            int maxWithd = (Local.getWidthPx() - Local.dip2px(57))*3/4;
            if (customer.getCustomerName() != null) {
                aq.id(R.id.tv_name_1).getTextView().setText(customer.getCustomerName());
            }
            if (customer.getLevel() >= 0) {
                SetViewValueUtile.setUserLevel(aq, R.id.tv_level_1, customer.getLevel());
                maxWithd = maxWithd - Local.dip2px(42);
            }
            aq.id(R.id.tv_name_1).getTextView().setMaxWidth(maxWithd);

        }
        // Removes the draft just loaded, so it is not restored again on the next open.
        draftsDao.clearByOne(mDBType, Local.getLoginName());
    }
    /**
     * Serializes the whole feed to JSON and adds it as a new row tagged with date, login name and
     * mDBType. loadDraftsDb later reads only the first row returned for that key.
     */
    private void initDraftsDb(){
        DraftsDao draftsDao = new DraftsDao(this);
        DraftsDB draftsDB = new DraftsDB();
        draftsDB.setData(JsonUtil.toJson(feed));
        draftsDB.setCrateDate(new Date());
        draftsDB.setLoginName(Local.getLoginName());
        draftsDB.setType(mDBType);

        draftsDao.add(draftsDB);

    }
    /**
     * Stores a draft only if some text, subject, customer, location or mention exists. When
     * everything is empty nothing is written, so the draft already removed by loadDraftsDb stays
     * gone.
     */
    private void checkInputDrafts(){
        if(Strings.isNull(feed_form_ed_t1.getText().toString())&& Strings.isNull(feed_form_ed_t2.getText().toString())
                &&Strings.isNull(feed_form_ed_t3.getText().toString())&&choosedSubjects.isEmpty()&&customer==null&&location==null&&atedUsers.isEmpty()){
            //草稿为空
        }else {
            feed.setSummaryToday(feed_form_ed_t1.getText().toString().trim());
            feed.setTomorrowPlan(feed_form_ed_t2.getText().toString().trim());
            feed.setExperienceToday(feed_form_ed_t3.getText().toString().trim());
            // Prunes mentions and subjects against the current text before the feed is serialized.
            setShareAndAts();
            initDraftsDb();
        }
    }

    @Override
    public void onLeftClick() {
        // The draft is saved before super handles the left click.
        checkInputDrafts();
        super.onLeftClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Saves on the back key, then still passes the event to super, so normal back handling
        // continues.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            checkInputDrafts();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * true shows ci_5 and hides tv_ly; false does the reverse. initView and setValue call it with
     * the same role mapping.
     */
    private void isUser(boolean isTrue){
        if (isTrue){
            tv_title.setText("人头数");
            ci_5.setVisibility(View.VISIBLE);
            tv_ly.setVisibility(View.GONE);
        }else {
            tv_title.setText("护理日志");
            ci_5.setVisibility(View.GONE);
            tv_ly.setVisibility(View.VISIBLE);
        }
    }

    //选择关联的客户
    private void gotoSelCustomer() {

        // Passes the current customer, when there is one, to the picker. The result is handled
        // under REQUEST_FEED_RELATED_CUSTOMER.
        Bundle selBundle = new Bundle();
        if (customer!=null){
            selBundle.putSerializable("selCustomer", customer);
            GoPageUtil.goPage(WorkSummaryFormActivity.this, ChooseCustomerAc.class, selBundle, REQUEST_FEED_RELATED_CUSTOMER);
        }else {
            GoPageUtil.goPage(WorkSummaryFormActivity.this, ChooseCustomerAc.class, null, REQUEST_FEED_RELATED_CUSTOMER);
        }
        UIUtils.anim2Up(WorkSummaryFormActivity.this);
    }

    //初始化整体键盘
    private void initKeyboardView() {
        // The form's root view is itself the EmoticonKeyboard.
        emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.feed_form_root).getView();
        emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
        //初始化固定的删除按钮
        emoticonKeyboard.addFixedDelToolView();
        //显示某一个输入框
        emoticonKeyboard.setEditText(getFocusedEditText());
        // State changes arrive in onKeyBoardStateChanged.
        emoticonKeyboard.setOnKeyBoardStateChangedListener(this);

    }

    //绑定点击事件
    private void bindEvents() {

        // Both ly_5 and ly_location open the check-in page under the same request code.
        aq.id(R.id.ly_5).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(WorkSummaryFormActivity.this, CheckInActivity.class, null, REQUEST_LOCATION_CODE);
                UIUtils.anim2Up(WorkSummaryFormActivity.this);
            }
        });
        aq.id(R.id.ly_3).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(WorkSummaryFormActivity.this, AcChooseAt.class, null, REQUEST_AT_CODE);
                UIUtils.anim2Left(WorkSummaryFormActivity.this);
            }
        });
        aq.id(R.id.ly_4).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(WorkSummaryFormActivity.this, FeedSubjectActivity.class, null, REQUEST_SUBJECT_CODE);
                UIUtils.anim2Left(WorkSummaryFormActivity.this);
            }
        });
        aq.id(R.id.ly_1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinds the keyboard to the currently focused field before toggling, so
                // emoticons go to that field.
                emoticonKeyboard.setEditText(getFocusedEditText());
                emoticonKeyboard.toggleEmoticonsKeyboard();
            }
        });
        aq.id(R.id.iv_close_1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With location null, setShareAndAts sends no share object.
                location = null;
                aq.id(R.id.ly_location).gone();
            }
        });
        aq.id(R.id.iv_close).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the customer, so setShareAndAts sends empty customer code, name and type.
                customer = null;
                aq.id(R.id.tv_name_1).getTextView().setText("");
                aq.id(R.id.tv_level_1).getTextView().setText("");
                aq.id(R.id.ly_guke).gone();
            }
        });
        aq.id(R.id.ly_6).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSelCustomer();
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
                GoPageUtil.goPage(WorkSummaryFormActivity.this, CheckInActivity.class, null, REQUEST_LOCATION_CODE);
                UIUtils.anim2Up(WorkSummaryFormActivity.this);
            }
        });

    }
    /**
     * Reinstalls the focus listeners on all three fields and returns the field that most recently
     * gained focus. The listeners only react to later focus changes, so the result can be null if
     * no field has been focused yet.
     */
    private EmoticonEditText getFocusedEditText() {

        feed_form_ed_t1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus records the field; losing focus clears that field's focus.
                if (hasFocus) {
                    emoticonEditText = ((EmoticonEditText)v);
                } else {
                    feed_form_ed_t1.clearFocus();
                }
            }
        });
        feed_form_ed_t2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emoticonEditText = ((EmoticonEditText)v);
                } else {
                    feed_form_ed_t2.clearFocus();
                }
            }
        });
        feed_form_ed_t3.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emoticonEditText = ((EmoticonEditText)v);
                } else {
                    feed_form_ed_t3.clearFocus();
                }
            }
        });

        return emoticonEditText;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

   

    @Override
    public void onTextChanged(CharSequence str) {
        Log.e("str ", str.toString());
        String charStr = "";
        if(str != null){
            charStr = str.toString();
        }
        if("@".equals(charStr)){
            GoPageUtil.goPage(WorkSummaryFormActivity.this, AcChooseAt.class, null, REQUEST_AT_CODE);
            UIUtils.anim2Left(WorkSummaryFormActivity.this);
        }
    }

    @Override
    public void onKeyBoardStateChanged(int state, int height) {
 		// State 103 restores the smiley icon and sets isClick to true. State 102 shows the
 		// keyboard icon and hides the auto view only if isClick was already false. For example,
 		// 103 then 102 leaves the view shown, but a second 102 with no 103 in between hides it.
 		if (state == 103) {
 			aq.id(R.id.feed_form_emoji_bottom_text_view).getImageView().setImageResource(R.drawable.icon_xiaolian);
            isClick = true;
 		} else if (state == 102) {
            if(!isClick)
            {
                emoticonKeyboard.hideAutoView();
            }
            isClick = false;
 			aq.id(R.id.feed_form_emoji_bottom_text_view).getImageView().setImageResource(R.drawable.ic_action_keyboard);
 		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each case acts only on RESULT_OK. A missing bundle or an empty selection leaves the
        // current state unchanged.
        switch (requestCode) {
            case REQUEST_AT_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        HashMap<String, String> choosed = (HashMap<String, String>) bundle.getSerializable("choosedAts");
                        if (choosed == null || choosed.isEmpty()) {
                            break;
                        }
                        // Merges the chosen mentions; a name already present keeps one entry.
                        atedUsers.putAll(choosed);
                        Editable editable = getFocusedEditText().getText();
                        String content = editable.toString();
                        if(!choosed.isEmpty()){
                        	// Builds "@name " for each chosen name not yet in the focused field.
                        	// For example, with content "hi @" and choices A and B, the trailing
                        	// "@" is replaced to give "hi @A @B "; with content "hi" the result is
                        	// "hi@A @B ".
                        	StringBuffer sb = new StringBuffer();
                        	for(Map.Entry<String, String> entry: choosed.entrySet()){
                        		if(!content.contains("@"+entry.getKey())){
                        			sb.append("@").append(entry.getKey()).append(" ");
                        		}
                        	}
                        	 // Replacement happens only when the last "@" is the final character,
                        	 // which is the "@" typed to open the picker; otherwise the mentions
                        	 // are appended.
                        	 int lastIndex = editable.toString().lastIndexOf("@");
                             if (lastIndex != -1 && lastIndex == content.length() - 1) {
                                 int lastReplaceIndex = content.lastIndexOf("@");
                                 editable.replace(lastReplaceIndex, content.length(), sb.toString());
                             }
                             else{
                             	editable.append(sb.toString());
                             }
                        }
                    }
                }
                break;
            case REQUEST_FEED_RELATED_CUSTOMER:
            	if (resultCode == RESULT_OK) {
            		Bundle bundle = data.getExtras();
            		if(bundle!=null){
            			// Replaces the customer and sizes its name exactly as loadDraftsDb does.
            			customer= (Customer) bundle.getSerializable("customer");
            			aq.id(R.id.ly_guke).visible();

                        int maxWithd = (Local.getWidthPx() - Local.dip2px(57))*3/4;
                        if (customer.getCustomerName() != null) {
                            aq.id(R.id.tv_name_1).getTextView().setText(customer.getCustomerName());
                        }
                        if (customer.getLevel() >= 0) {
                            SetViewValueUtile.setUserLevel(aq, R.id.tv_level_1, customer.getLevel());
                            maxWithd = maxWithd - Local.dip2px(42);
                        }
                        aq.id(R.id.tv_name_1).getTextView().setMaxWidth(maxWithd);

                    }
            	}
            	break;
            case REQUEST_SUBJECT_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if(bundle != null){
                        HashMap<String, String> choosed = (HashMap<String, String>) bundle.getSerializable("subject");
                        if(choosed == null || choosed.isEmpty()){
                            break;
                        }
                        // Each new subject key is appended verbatim to the end of the focused
                        // field, unless the field already contains it.
                        choosedSubjects.putAll(choosed);
                        for(String str : choosed.keySet()){
                            String content = getFocusedEditText().getText().toString();
                            if(!content.contains(str)){
                                getFocusedEditText().append(str);
                            }
                        }
                    }
                }
                break;
            case REQUEST_LOCATION_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if(bundle != null){
                        // The address text falls back through Strings.text when the location has
                        // no address.
                        location=(Feed.Location) bundle.getSerializable("location");
                        aq.id(R.id.ly_location).visible();
                        aq.id(R.id.tv_content).text(Strings.text(location.getAddress()));

                    }
                }
                break;
            case REQUEST_SHARE:
                // When the whole scope is chosen, the label is allName. Otherwise it is a count
                // that adds 1 when yuan_Name is non-empty: num 2 with yuan_Name gives 3, num 0
                // with yuan_Name gives 1, and an empty yuan_Name shows num as is.
                if (resultCode == RESULT_OK && data != null) {
                    isb = data.getBooleanExtra("istrue", false);
                    if (isb) {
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
                    // Both branches replace the map and the share range from the result extras.
                    mMapCode = (HashMap<String, Feed.ShareRange.Shop>) data.getSerializableExtra("map");
                    mShareRange = (Feed.ShareRange) data.getSerializableExtra("mShareRange");
                }
                break;

        }
    }

    @Override
    public void onRightClick() {
        // Sends directly only when checkSummaryValid returns true. When the pending-nursing dialog
        // is shown, sending waits for that dialog instead.
        if (checkSummaryValid()){
            createFeed();
        }
    }






 
    private void showTipDialog() {
        // Warns that today's nursing-log tasks are unfinished. The listener set here sends the
        // feed when PWPrompt invokes it.
        PWPrompt dialog = new PWPrompt(this, "您今天护理日志任务没有完成，是否仍要发送工作总结？","不发送了", "确认发送");
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createFeed();
            }
        });
        dialog.show();
    }
    private void setShareAndAts(){
        Feed.Share share = new Feed.Share();
        if (location!=null){
            share.setLocation(location);
            feed.setShare(share);
        }else {
            feed.setShare(null);
        }
        String contentAll=feed_form_ed_t1.getText().toString()+feed_form_ed_t2.getText().toString()+feed_form_ed_t3.getText().toString();
        if(atedUsers!=null&&!atedUsers.isEmpty()){
            Iterator<String> it = atedUsers.keySet().iterator();
            while (it.hasNext()) {
                if(!contentAll.contains("@"+it.next()) ){
                    it.remove();
                }
            }
            feed.setAts(atedUsers);
        }else {
            feed.setAts(null);
        }
        // Subjects are matched as plain substrings of the joined text. An empty or null map stores
        // null on the feed.
        if (choosedSubjects!=null&&!choosedSubjects.isEmpty()){
            Iterator<String> it = choosedSubjects.keySet().iterator();
            while (it.hasNext()) {
                if(!contentAll.contains(it.next()) ){
                    it.remove();
                }
            }
            feed.setSubjects(choosedSubjects);
        }else {
            feed.setSubjects(null);
        }
        // Without a customer, all three customer fields are sent as empty strings rather than
        // null.
        if (customer!=null){
            feed.setCustomerCode(customer.getCode());
            feed.setCustomerName(customer.getCustomerName());
            feed.setCustomerType(""+customer.getLevel());
        }else {
            feed.setCustomerCode("");
            feed.setCustomerName("");
            feed.setCustomerType("");
        }
    }
    /**
     * Builds the feed from the form and the statistics counters, then sends it. achievement and
     * kahao are set only by setValue; before the statistics request has returned they are sent
     * as 0. workType is the subtype as text, e.g. "21" for a day summary.
     */
    private void createFeed() {
        setShareAndAts();
        feed.setSummaryToday(feed_form_ed_t1.getText().toString().trim());
        feed.setTomorrowPlan(feed_form_ed_t2.getText().toString().trim());
        feed.setExperienceToday(feed_form_ed_t3.getText().toString().trim());
        feed.setClerkAvatar(Local.getUser().getAvatar());
        feed.setScore(achievement == null ? 0L : achievement.longValue());
        feed.setHaoKa(kahao == null ? 0L : kahao.longValue());
        // KaHao is always sent as 0, while HaoKa carries the statistics amount.
        feed.setKaHao(Integer.valueOf("0"));
        // Which counters are non-zero depends on the user type handled in setValue. Types 1 and 3
        // fill head count, new guests and service count; type 2 fills service count, nursing
        // counts and revisits.
        feed.setRenTouShu(ke_value);
        feed.setXinKeShu(new_ke_value);
        feed.setServeTimes(server_value);
        feed.setNurseCount(ci_5_2_value);
        feed.setNurSeedTimes(ci_5_1_value);
        feed.setVisitedCount(huifang);

        feed.setWorkType(feedSubType+"");
        feed.setClerkRoles(Local.getChageRole()+"");
        // When the default label is still shown and the range has no all-code, the user's company
        // code and name are filled in. Any other selection sends mShareRange exactly as returned
        // by AcSharingScope.
        if(tv_share.getText().toString().equals("全部家人")){
            if ( mShareRange.getAllCode()==null ||mShareRange.getAllCode().equals("")){
                mShareRange.setAllCode(Local.getUser().getCompanyCode());
                mShareRange.setAllName(Local.getUser().getCompanyName());
                feed.setShareRange(mShareRange);
            }else {
                feed.setShareRange(mShareRange);
            }
        }else {
            feed.setShareRange(mShareRange);
        }
        if (Local.getUser().getAvatar()!=null&&!Local.getUser().getAvatar().equals("")){
            feed.setClerkAvatar(Local.getUser().getAvatar());
        }
        doSaveFeed(feed);
    }

    /**
     * Returns false and makes the button unclickable when all three fields are blank. Otherwise it
     * makes the button clickable, and when the charge role is 3 with a loaded statistics model
     * whose pending nursing count is above 0, it shows the dialog and returns false.
     * Integer.valueOf throws NumberFormatException if that count is not numeric.
     */
    private boolean checkSummaryValid() {
        boolean flag = true;

        if(Strings.isNull(aq.id(R.id.feed_form_ed_t1).getText().toString())
                && Strings.isNull(aq.id(R.id.feed_form_ed_t2).getText().toString())
                && Strings.isNull(aq.id(R.id.feed_form_ed_t3).getText().toString())) {
            aq.id(R.id.tv_righticon).clickable(false);
            flag = false;
        }else {
            aq.id(R.id.tv_righticon).clickable(true);
            if (Local.getChageRole()==3&&mStatisticsModel!=null&&Integer.valueOf(mStatisticsModel.getNurseTodoNum())>0){
                flag=false;
                showTipDialog();
            }
        }

        return flag;
    }


    /**
     * Posts the feed through aq.action. On code 0 it shows a toast for feedType 2, sets RESULT_OK
     * and closes the page; any other code leaves the form open.
     */
    private void doSaveFeed(final Feed feed) {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return FeedService.getInstance().addWORKSUMMARY(feed);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if(code == 0){
                    if(feedType==2){
                        UIUtils.showToast(WorkSummaryFormActivity.this,"发送成功");
                    }
                    setResult(RESULT_OK);
                    onBackPressed();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the shared bitmap cache when this page is destroyed.
        BitmapAjaxCallback.clearCache();
        super.onDestroy();
    }

    @Override
    protected boolean isRestart(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These are read back in initViews when the activity is recreated.
        outState.putString("lastPhotoPath", lastPhotoPath);
        outState.putStringArrayList("images", images);
        super.onSaveInstanceState(outState);
    }


    /**
     * Statistic views assigned in initView and filled by setValue.
     */
    private TextView ye_1,hao_3,ren_4,work_data_tv, ci_5_1, ci_5_2, xin_6;
    /**
     * Counters sent by createFeed. They stay 0 until setValue runs.
     */
    private int ke_value=0,new_ke_value=0,server_value=0,ci_5_1_value=0,ci_5_2_value=0,huifang=0;
    /**
     * Set only after a successful statistics response. checkSummaryValid skips the pending-nursing
     * check while it is null.
     */
    private StatisticsModel mStatisticsModel;
    /**
     * Null until statistics arrive; createFeed sends 0 in that case.
     */
    private BigDecimal achievement;
    private BigDecimal kahao;
    /**
     * Copy of the card-consumption text as displayed.
     */
    private String kahao_value;
    /**
     * Runs the request through aq.action. On code 0 it calls setValue and then stores the model;
     * any other code shows a toast and leaves the model null.
     */
    private void getStatistics(final String operatorType, final String clerkCode, final String shopCode, final String companyCode, final String type) {
        aq.action(new Action<StatisticsModel>() {
            @Override
            public StatisticsModel action() {
                return StatisticsService.getInstance().getStatistics(operatorType,clerkCode,shopCode,companyCode,type);
            }
            @Override
            public void callback(int code, String url, StatisticsModel object, AjaxStatus status) {
                if (code==0){
                    setValue(object);
                    mStatisticsModel=object;
                }else {
                    UIUtils.showToast(WorkSummaryFormActivity.this,"查询为空");
                }
            }
        });
    }
     /**
      * Shows both amounts through textMoneyByYuan, printing "0" instead of "0.00". It then parses
      * the role's counts with Integer.valueOf, which throws NumberFormatException on null or
      * non-numeric strings. For example, 3 done and 2 pending nursing tasks show "3" and "/5", and
      * send 5 as the nurse count and 3 as the nursed times.
      */
     private void setValue(StatisticsModel object){
         achievement=object.getAchievement();
         if (!Strings.textMoneyByYuan(object.getAchievement()).equals("0.00")){
             ye_1.setText(Strings.textMoneyByYuan(object.getAchievement()));
         }else {
             ye_1.setText("0");
         }
         kahao=object.getHaoKa();
         if (!Strings.textMoneyByYuan(object.getHaoKa()).equals("0.00")){
             hao_3.setText(Strings.textMoneyByYuan(object.getHaoKa()));
         }else {
             hao_3.setText("0");
         }
         kahao_value=hao_3.getText().toString().trim();
         // Repeats initView's role and label mapping, so labels and role match the values filled
         // here.
         switch (SetViewValueUtile.getUserType()){
             case 1:
                 isUser(true);
                 role="SHOP";
                 aq.id(R.id.tv_service).getTextView().setText("人头数");
                 aq.id(R.id.tv_title_11).getTextView().setText("新客");
                 aq.id(R.id.tv_brack).getTextView().setText("服务次数");
                 ke_value=Integer.valueOf(object.getPersonNum());
                 new_ke_value=Integer.valueOf(object.getGuestNum());
                 server_value=Integer.valueOf(object.getServiceNum());
                 ren_4.setText(object.getPersonNum());
                 ci_5.setText(object.getGuestNum());
                 xin_6.setText(object.getServiceNum());
                 break;
             case 2:
                 isUser(false);
                 role="CLERK";
                 aq.id(R.id.tv_service).getTextView().setText("服务次数");
                 aq.id(R.id.tv_title_11).getTextView().setText("护理日志");
                 aq.id(R.id.tv_brack).getTextView().setText("回访");
                 server_value=Integer.valueOf(object.getServiceNum());
                 ci_5_1_value=Integer.valueOf(object.getNurseDoneNum());
                 // Total nursing tasks is done plus pending, shown after a slash beside the done
                 // count.
                 ci_5_2_value=Integer.valueOf(object.getNurseDoneNum())+Integer.valueOf(object.getNurseTodoNum());
                 ren_4.setText(object.getServiceNum());
                 ci_5_1.setText(object.getNurseDoneNum());
                 ci_5_2.setText("/"+ci_5_2_value);
                 huifang=Integer.valueOf(object.getRevisittingNum());
                 xin_6.setText(object.getRevisittingNum());
                 break;
             case 3:
                 isUser(true);
                 role="COMPANY";
                 aq.id(R.id.tv_service).getTextView().setText("人头数");
                 aq.id(R.id.tv_title_11).getTextView().setText("新客");
                 aq.id(R.id.tv_brack).getTextView().setText("服务次数");
                 ke_value=Integer.valueOf(object.getPersonNum());
                 new_ke_value=Integer.valueOf(object.getGuestNum());
                 server_value=Integer.valueOf(object.getServiceNum());
                 ren_4.setText(object.getPersonNum());
                 ci_5.setText(object.getGuestNum());
                 xin_6.setText(object.getServiceNum());
                 break;
         }

     }
}
