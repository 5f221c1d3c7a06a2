/*
 * Shows one customer's body-fat measurements: a pageable list of past readings loaded through
 * FatService, with the first returned reading summarised above it. The customer arrives serialized
 * in the intent extras and is passed to the report detail page when a row is tapped. The header
 * icon starts a measurement in two steps. First, checkAction asks the server about the instrument
 * and stores its name and hardware code. Then either beginAction starts at once, or a confirmation
 * dialog collects birthday, height and gender, and doAction saves them. Both paths open
 * DetectionProgressActivity, and the list reloads each time the screen resumes.
 */
package com.raltavan.raltavan.activity.intelligentinstrument;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.BodyFatListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Fat;
import com.raltavan.raltavan.service.FatService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.BaseBottomPopupWindow;
import com.raltavan.raltavan.ui.pop.HeightSelectDialog;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @title 体脂秤信息界面
 */
public class FitInformationAC extends BaseAc {
    /**
     * Defaults to an empty instance, so a launch without extras still has an object to read. It is
     * replaced by the serialized customer when extras are present.
     */
    Customer customer = new Customer();
    private PullableListView mPullableListView;
    private BodyFatListAdapter adapter;
    private MyOnPullListener<Fat> pullListener;
    private Fat firstfat = new Fat();
    /**
     * Birthday and height chosen in the confirmation dialog. They are seeded from the customer
     * when the dialog opens and copied back onto it only when the save button passes validation.
     */
    private Date curSelDate = null;
    private Integer curSelHei = null;
    /**
     * Filled by checkAction from the server reply and read later by beginAction, so they are set
     * before beginAction runs.
     */
    private String instrumentName = "";
    private String hardwareCode = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fit_information);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            customer = (Customer) bundle.getSerializable("customer");
        }

        iv_righticon1 = (ImageView) findViewById(R.id.iv_righticon1);
        iv_righticon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAction();
            }
        });
        aq.id(R.id.tv_title).text(Strings.text(customer.getCustomerName()));
        aq.id(R.id.back_image_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adapter = new BodyFatListAdapter(this);

        // The adapter is attached before the pull listener is created, because the listener is
        // built around this same adapter.
        mPullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
        mPullableListView.setDivider(null);
        mPullableListView.setAdapter(adapter);
        initMyOnPullListener();
        setListener();
        // Starts the first load at once; onResume does the same again with a freshly created
        // listener.
        pullListener.startLoad();
    }

    private void setListener() {
        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer); //跳转报告详情
                // The tapped position indexes directly into the adapter's data, and that reading's
                // code is passed along with the customer.
                bundle.putString("code", adapter.getData().get(position).getCode());
                GoPageUtil.goPage(FitInformationAC.this, DetectionReportDetail.class, bundle);
                UIUtils.anim2Left(FitInformationAC.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new pull listener replaces the old one before loading, so each return to this screen
        // reloads the list, for example after a measurement on the progress page.
        initMyOnPullListener();
        pullListener.startLoad();
    }


    /**
     * 校验操作
     */
    private void checkAction() {
        aq.action(new Action<Fat>() {
            @Override
            public Fat action() {
                return FatService.getInstance().instrumentCheck(customer.getCode());
            }

            @Override
            public void callback(int code, String url, Fat fat, AjaxStatus status) {

                // Only code 0 is handled. A non-empty hardware code starts measurement
                // directly. Otherwise the customer's basic info is confirmed first, and saving it
                // goes through doAction.
                if (code == 0) {
                    // Stored before the branch so that beginAction can put both values into the
                    // progress page's bundle.
                    instrumentName = fat.getInstrumentName();
                    hardwareCode = fat.getHardwareCode();
                    if (!Strings.isNull(fat.getHardwareCode())) {
                        beginAction();
                    } else {
                        FitConfirmCustomerDialog fitConfirmCustomerDialog = new FitConfirmCustomerDialog(FitInformationAC.this);
                        fitConfirmCustomerDialog.show();
                    }
                }


            }
        });
    }

    /**
     * 开始操作
     */

    private void beginAction() {

        aq.action(new Action<Fat>() {
            @Override
            public Fat action() {
                // Combines the logged-in clerk's code, the customer's code and the hardware code
                // saved by checkAction.
                return FatService.getInstance().beginCheck(Local.getUser().getClerkCode(), customer.getCode(), hardwareCode);
            }

            @Override
            public void callback(int code, String url, Fat fat, AjaxStatus status) {

                if (code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", customer); //跳转检测进度页面
                    bundle.putString("instrumentName", instrumentName);
                    bundle.putString("hardwareCode", hardwareCode);
                    // Marks the progress page as opened by an immediate start. doAction opens the
                    // same page without this flag.
                    bundle.putBoolean("isBegin", true); //是否是开始测量过来的
                    GoPageUtil.goPage(FitInformationAC.this, DetectionProgressActivity.class, bundle);
                    UIUtils.anim2Left(FitInformationAC.this);
                }


            }
        });
    }

    private void initMyOnPullListener() {
        pullListener = new MyOnPullListener<Fat>(aq, adapter) {
            @Override
            protected BaseListModel<Fat> doLoad(int curPage, int count) {
                // Note the argument order: the page size comes before the page number.
                return FatService.getInstance().getFatList(customer.getCode(), count, curPage);
            }

            @Override
            public void makeNotice(List<Fat> mData, boolean isSound) {
                // The base handling runs first, and the summary is then filled from the first
                // element of the returned list. A null or empty list leaves the previous summary
                // as it was.
                super.makeNotice(mData, isSound);
                if (mData != null && mData.size() > 0) {
                    firstfat = mData.get(0);

                    // The pattern "0.0" always gives one decimal place, so 23.46 shows as "23.5"
                    // and 70 as "70.0". The fat value also gets a percent sign.
                    DecimalFormat df = new DecimalFormat("0.0");
                    //按格式输出
                    aq.id(R.id.text2).text(Strings.text(df.format(firstfat.getFat()) + "%"));
                    aq.id(R.id.textView13).text(Strings.text(df.format(firstfat.getWeight())));
                    aq.id(R.id.activity_fit_information_bim).text(Strings.text(df.format(firstfat.getBmi())));
                    aq.id(R.id.textView14).text(Strings.text(firstfat.getBodyTypeDisplay()));
                    aq.id(R.id.activity_fit_information_compare).text(Strings.text(firstfat.getCompare()));
                }
            }

        };
    }


    /**
     * An inner dialog, so it reads and writes the activity's customer, curSelDate and curSelHei
     * directly.
     */
    class FitConfirmCustomerDialog extends Dialog {
        TextView commit;
        ImageView close;
        TextView tv_height;
        TextView tv_birthday;
        RadioGroup rg;
        RadioButton rd_nan;
        RadioButton rd_nv;
        TextView tv_note;

        public FitConfirmCustomerDialog(Context context) {
            super(context, R.style.CustomDialogStyle);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Not cancelable: the back key and outside taps don't close it, so the close button or
            // a successful save are the ways out.
            this.setCancelable(false);
            setContentView(R.layout.dialog_fit_confirm_customer);
            tv_note = (TextView)findViewById(R.id.dialog_fit_confirm_customer_note_text);
            tv_note.setText("请确认【"+customer.getCustomerName() +"】客户的基本信息，未填写的需要补充完整");
            tv_birthday = (TextView) findViewById(R.id.tv_birthday);
            if (customer.getBirthday() != null) {
                tv_birthday.setText(Strings.textDate(customer.getBirthday()));
                curSelDate = customer.getBirthday();
            }


            tv_birthday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the date picker at the current choice, which is null if the customer
                    // has no birthday yet.
                    PWSelDate pw = new PWSelDate(FitInformationAC.this, curSelDate, 0);
                    pw.setOutsideTouchable(false);
                    pw.setOnEventListener(new OnEventListener() {
                        @Override
                        public void onEvent(View v, EventAction action) {
                            // Only the activity field and the label change here; the customer
                            // itself is updated on save.
                            curSelDate = pw.getDate();
                            tv_birthday.setText(Strings.formatDate(pw.getDate()));
                        }
                    }).show(v);
                }
            });

            tv_height = (TextView) findViewById(R.id.tv_height);
            if (customer.getHeight() != null) {
                tv_height.setText(Strings.text(customer.getHeight()) + "cm");
                curSelHei = customer.getHeight();
            }
            tv_height.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offers heights "130" through "210", which is 81 values built by
                    // setArrayList.
                    final HeightSelectDialog heightSelectDialog = new HeightSelectDialog(FitInformationAC.this, setArrayList(130, 210));
                    heightSelectDialog.setDataSelectListener(new BaseBottomPopupWindow.DataSelectListener() {
                        @Override
                        public void onSelected() {
                            curSelHei = heightSelectDialog.height;
                            tv_height.setText(Strings.text(heightSelectDialog.height) + "cm");
                        }

                    });
                    heightSelectDialog.showAtBottom(v);
                }
            });
            commit = (TextView) findViewById(R.id.dialog_fit_confirm_customer_save_btn);
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validation reads the labels, not the fields. A label is filled only when a
                    // value exists or was picked, so empty text means nothing was chosen.
                    if (Strings.isNull(tv_birthday.getText().toString())) {
                        UIUtils.showToast(FitInformationAC.this, "请选择出生日期");
                    } else if (Strings.isNull(tv_height.getText().toString())) {
                        UIUtils.showToast(FitInformationAC.this, "请选择身高");
                    } else {
                        // Dialog choices are copied onto the customer only now, right before
                        // doAction sends it.
                        customer.setBirthday(curSelDate);
                        customer.setHeight(curSelHei);
                        // The dialog is handed over so doAction can dismiss it only after the
                        // server accepts the update.
                        doAction(FitConfirmCustomerDialog.this);

                    }
                }
            });
            close = (ImageView) findViewById(com.app.imcs.R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            rg = (RadioGroup) findViewById(R.id.rg);
            rd_nan = (RadioButton) findViewById(R.id.rd_nan);
            rd_nv = (RadioButton) findViewById(R.id.rd_nv);

            // Runs before the change listener is attached below, so presetting the buttons does
            // not write back to the customer. Any non-null gender other than 1 selects the second
            // button.
            if (customer.getGender() != null) {
                if (customer.getGender() == 1) {
                    rd_nan.setChecked(true);
                    rd_nv.setChecked(false);
                } else {
                    rd_nv.setChecked(true);
                    rd_nan.setChecked(false);
                }
            }
            // Unlike birthday and height, gender is written onto the customer at once, as 1 or 2,
            // and closing the dialog does not undo it.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                    switch (checkedId) {
                        case R.id.rd_nan:
                            rd_nan.setChecked(true);
                            rd_nv.setChecked(false);
                            customer.setGender(1);
                            break;
                        case R.id.rd_nv:
                            rd_nv.setChecked(true);
                            rd_nan.setChecked(false);
                            customer.setGender(2);
                            break;
                    }

                }
            });

        }

        @Override
        public void show() {
            // Attributes are changed after super.show(), once the window is showing. The dialog
            // then fills the screen, and removing the decor padding lets the layout reach the
            // edges.
            super.show();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Returns the inclusive range x to y as decimal strings; for 130 and 210 that is "130", "131"
     * up to "210". If x is greater than y, the list is empty.
     */
    private ArrayList<String> setArrayList(Integer x, Integer y) {
        ArrayList<String> strings = new ArrayList<String>();
        for (int i = x; i <= y; i++) {
            strings.add(i + "");
        }
        return strings;
    }


    /**
     * Sends the updated customer through fatUseUpdate. On code 0, the reply supplies the
     * instrument name and hardware code for the progress page and the dialog closes. Any other
     * code leaves the dialog open so the user can save again.
     */
    private void doAction(final Dialog dialog) {

        aq.action(new Action<Fat>() {
            @Override
            public Fat action() {
                return FatService.getInstance().fatUseUpdate(customer);
            }

            @Override
            public void callback(int code, String url, Fat fat, AjaxStatus status) {
                if (code == 0) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("customer", customer);
                    bundle.putString("instrumentName", fat.getInstrumentName());
                    bundle.putString("hardwareCode", fat.getHardwareCode());
                    GoPageUtil.goPage(FitInformationAC.this, DetectionProgressActivity.class, bundle);
                    UIUtils.anim2Left(FitInformationAC.this);
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Header action icon; tapping it runs checkAction.
     */
    ImageView iv_righticon1;

}
