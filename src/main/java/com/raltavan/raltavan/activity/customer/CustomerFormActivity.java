/*
 * Screen for creating, editing and deleting one customer record, rendered as a seven-section
 * grouped list by the inner CustomerFormGroupAdapter. Inline text rows write every keystroke
 * straight into the shared customer object. Picker rows open other screens whose results come back
 * through onActivityResult, which updates the customer and calls notifyData to redraw. The save
 * button runs checkInput and may then detour through shop selection or an avatar upload before
 * calling one of four service paths. The customer, avatar file, photo folder and birthday are kept
 * in the saved instance state so they survive recreation.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
import com.raltavan.raltavan.activity.customer.customerMould.CustomerCategorySelectActivity;
import com.raltavan.raltavan.activity.groupbuy.SelectShopActivity;
import com.raltavan.raltavan.activity.usercenter.DefaultAvatarActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.event.CustomerEventEntity;
import com.raltavan.raltavan.event.CustomerMouldChangeEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.model.JoinGroupBuy;
import com.raltavan.raltavan.model.Menstruation;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.TagBean;
import com.raltavan.raltavan.model.customerMould.CustomerMould;
import com.raltavan.raltavan.model.customerMould.CustomerMouldCategory;
import com.raltavan.raltavan.service.CustomerMouldService;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.GroupBuyService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWCustomerRelationMould;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.raltavan.raltavan.ui.view.flowlayout.TagAdapter;
import com.raltavan.raltavan.ui.view.flowlayout.TagFlowLayout;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.MyCalendar;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.httpUtil.HttpRequest;
import com.raltavan.raltavan.util.httpUtil.ImageUploadAsyncTask;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 档案建立、编辑、删除
 *
 */
public class CustomerFormActivity extends BaseAc implements OnClickListener {

    /**
     * Grouped list that receives the delete footer in initFooterView; the adapter is attached to
     * the same view id later, through aq, in doLoadCustomersCategory.
     */
    private GroupListView listView;

    /**
     * Row type codes. setTypedClicked attaches them to row views, and onClick reads them back
     * through CustomerFormGroupAdapter.getType to choose an action. CUSTOMER_NOCLICK also tells
     * setChildTexts to hide the row's action arrow.
     */
    public static final int CUSTOMER_HEAD_IMAGE = 0;
    public static final int CUSTOMER_NAME = 1;
    public static final int CUSTOMER_MOBILE = 2;
    public static final int CUSTOMER_GENDER = 3;
    public static final int CUSTOMER_BIRTHDAY = 4;
    public static final int CUSTOMER_BOLD = 5;
    public static final int CUSTOMER_LEVEL = 6;
    public static final int CUSTOMER_NOCLICK = 8;
    public static final int CUSTOMER_PHONE = 10;
    public static final int CUSTOMER_HEIGHT = 11;
    public static final int CUSTOMER_WEIGHT = 12;
    public static final int CUSTOMER_INIT_INFO = 14;
    public static final int CUSTOMER_MENSTRUATION = 15;
    private static final int CUSTOMER_BASE_INFO = 16;
    private static final int CUSTOMER_VIP_INFO = 17;
    private static final int CUSTOMER_MOULD_INFO = 18;


    /**
     * Put under the "data" key of the result intent after a delete, so the caller can tell a
     * deletion from a plain save; both return RESULT_OK.
     */
    public static final int DELETE_CUSTOMER = 10000;

    /**
     * Request codes for choosing an avatar. Camera capture uses the literal 11, cropping uses 33
     * and shop selection uses 1; onActivityResult matches those literals directly.
     */
    private static final int SELECT_IMG = 1000;
    private static final int DEFAULT_AVATAR = 10010;

    /**
     * Request codes for the picker and sub-screens, each matched by a case in onActivityResult.
     * RESULT_CONTRAT belongs to the contacts import screen.
     */
    private static final int RESULT_BOLD = 100;
    private static final int RESULT_LEVEL = 101;
    private static final int RESULT_GENDER = 102;
    private static final int RESULT_NAME = 103;
    private static final int RESULT_MOBILE = 104;
    private static final int RESULT_PHONE = 105;
    private static final int RESULT_CHANNEL = 106;
    private static final int RESULT_MENSTRUATION = 107;
    private static final int RESULT_TAG = 108;
    private static final int RESULT_BASE_INFO = 109;
    private static final int RESULT_VIP_INFO = 110;
    private static final int RESULT_MOULD = 111;
    private static final int RESULT_CONTRAT = 1001;


    /**
     * Created in initViews but only attached to the list in doLoadCustomersCategory, after mould
     * categories have had a chance to load.
     */
    private CustomerFormGroupAdapter adapter = null;
    /**
     * The single record that every row reads and writes. It is replaced wholesale by restored
     * state and by the results of the base-info and VIP screens.
     */
    private Customer customer = null;

    /**
     * Local avatar image from the camera, crop or default-avatar screens. When it is non-null,
     * saving uploads it first. It is deleted on destroy and after a successful insert.
     */
    private File file;
    /**
     * Folder where camera photos are written. It is kept across recreation so a restored screen
     * reuses the same folder.
     */
    private String folderName;
    /**
     * Tags returned by TagEditorActivity; the same list is also set on the customer.
     */
    private List<TagBean> newyingxiangList = new ArrayList<>();
    /**
     * Starts as the "mobile" intent extra that pre-fills a new record. In edit mode without mobile
     * permission, the adapter overwrites it with the real number behind the masked display, and
     * checkInput copies it back onto the customer.
     */
    private String mobile;
    /**
     * Last date chosen in the birthday picker. It becomes the picker's starting date on the next
     * open; when null the picker starts at 1970-01-01.
     */
    private Date birthday;
    /**
     * Shop chosen in SelectShopActivity (request 1) by type-4 users. Commit prefers it over the
     * logged-in user's shop; while it is null the user's shop is used.
     */
    private String shopCode;
    private String redCode; //红码（参与团购返回）
    private boolean isHideTitle; //是否隐藏 列表上方内容
    private boolean isGroupBuy; //是否团购建档
    private boolean isEdit = false;

    /**
     * Mould categories shown as the rows of section 4. Only records with a code load them.
     */
    private List<CustomerMouldCategory> customerMouldCategories = new ArrayList<>();
    /**
     * Kept equal to the category list size after a successful load, so getChildrenCount for
     * section 4 matches the rows the list can serve.
     */
    private int mouldSize = 0;

    /**
     * Set by the add button in section 5 when the record has not been saved yet. Commit's callback
     * then keeps the screen open and shows the relation popup instead of closing.
     */
    private boolean isAddMoreMould = false; //是否增加多个模具，如果是则保持页面跳转

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("新建档案");
        setRightText("保存");

        // Restores the fields written by onSaveInstanceState. The restored customer is held back
        // until the intent has decided between new and edit mode.
        if (savedInstanceState != null) {
            customer = (Customer) savedInstanceState.getSerializable("customer");
            file = (File) savedInstanceState.getSerializable("file");
            folderName = savedInstanceState.getString("folderName");
            birthday = (Date) savedInstanceState.getSerializable("birthday");
        }
        isHideTitle = getIntent().getBooleanExtra("isHideTitle", false);
        isGroupBuy = getIntent().getBooleanExtra("isGroupBuy", false);
        mobile = getIntent().getStringExtra("mobile");
        redCode = getIntent().getStringExtra("redCode");

        // A new folder is created only on first start; after recreation the saved one is kept.
        if (folderName == null)
            folderName = Tools.createFolderName();

        Customer restored = customer;
        customer = (Customer) getIntent().getSerializableExtra("customer");
        if (customer == null) { //新建
            customer = new Customer();
        } else { //修改
            setTitle("编辑档案");
            setRightText("保存");
            isEdit = true;
        }

        // A mobile passed in the intent pre-fills the record. Gender becomes 2 unless it is
        // already 1: null gives 2, 0 gives 2, 1 stays 1.
        if (mobile != null) {
            customer.setMobile(mobile);
            if (customer.getGender() == null || customer.getGender() != 1)
                customer.setGender(2);
        }

        if (restored != null)
            customer = restored;

        adapter = new CustomerFormGroupAdapter(this);
        listView = (GroupListView) aq.id(R.id.group_list).getListView();

        // Must run after isEdit is settled, because the delete footer is added only in edit mode;
        // it also runs before the adapter is attached.
        initFooterView();
        doLoadCustomersCategory();

    }

    /**
     * Removes the local avatar image file when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Loads mould categories for the current gender and code when the record already has a code,
     * then attaches the adapter and renders. New records skip the request and render at once. It
     * is called from initViews, from the RESULT_MOULD result and from CustomerMouldChangeEvent.
     */
    private void doLoadCustomersCategory() {
        if (!Strings.isNull(customer.getCode())) {
            aq.action(new Action<BaseListModel<CustomerMouldCategory>>() {
                @Override
                public BaseListModel<CustomerMouldCategory> action() {
                    return CustomerMouldService.getInstance().getCustomerCategory(customer.getGender(), customer.getCode());
                }

                @Override
                public void callback(int what, String url, BaseListModel<CustomerMouldCategory> model, AjaxStatus status) {
                    // If the load fails, the previous categories are kept.
                    if (what == 0 && model != null) {
                        customerMouldCategories = model.getLists();
                        mouldSize = customerMouldCategories.size();
                    }
                    // Runs on failure too, so the form still appears; section 4 then shows
                    // whatever categories were held before.
                    aq.id(R.id.group_list).adapter(adapter);
                    adapter.setData(customer);
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            aq.id(R.id.group_list).adapter(adapter);
            adapter.setData(customer);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Fetches the relation mould for this customer's code and gender and, on success, opens
     * PWCustomerRelationMould over the screen. It is called from the section 5 add button and
     * after a new record is saved with isAddMoreMould set.
     */
    private void doLoadCustomerMouldAction() {
        aq.action(new Action<CustomerMould>() {

            @Override
            public CustomerMould action() {
                return CustomerService.getInstance().getRelationCustomer(customer.getCode(), customer.getGender());
            }

            @Override
            public void callback(int what, String url, CustomerMould model, AjaxStatus status) {
                if (what == 0) {
                    new PWCustomerRelationMould(CustomerFormActivity.this, customer.getCode(), model).show();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("customer", customer);
        outState.putSerializable("file", file);
        outState.putString("folderName", folderName);
        outState.putSerializable("birthday", birthday);
        super.onSaveInstanceState(outState);
    }

    /**
     * 有图片文件上传
     */
    private void doFileAction() {
        // Wraps the single avatar file in a map keyed by position, so the one file is sent as
        // "pic0" in the "files" field to Config.NORMAL_ADDRESS + "/upload".
        Map<String, File> filesMap = new HashMap<String, File>();
        List<File> files = new ArrayList<File>();
        files.add(file);
        for (int j = 0; j < files.size(); j++) {
            File f = files.get(j);
            filesMap.put("pic" + j, f);
        }

        ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(null, filesMap, Config.NORMAL_ADDRESS
                + "/upload", new HttpRequest.HttpRequestListener() {
            @Override
            public void httpSuccess(String result) {
                // The first URL in the upload response becomes the avatar. The save then takes the
                // same route onRightClick would have taken: the group-buy or plain insert when the
                // title area is hidden, otherwise Commit.
                Photo photo = Photo.getFromJson(result);
                customer.setAvatar(photo.getUrls().get(0));
                if (isHideTitle) {
                    if (isGroupBuy)
                        insertCustomerByGroupBuy();
                    else
                        insertCustomer();
                } else
                    Commit();
            }

            // On upload failure nothing is saved and a message is shown.
            @Override
            public void httpError() {
                UIUtils.showToast(CustomerFormActivity.this, "头像上传失败");
            }
        }, "files");

        imageUploadAsyncTask.execute();

    }

    /**
     * Used when the title area is hidden and the record is not a group-buy one. It stamps the
     * logged-in user's company and shop, and the current uid as owner when the switched role is 3,
     * then sends the record with redCode.
     */
    private void insertCustomer() {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                customer.setCompanyCode(Local.getUser().getCompanyCode());
                customer.setShopCode(Local.getUser().getShopCode());
                if (Local.getChageRole() == 3) {
                    customer.setOwnerCode(Local.getUid());
                }
                List<Customer> list = new ArrayList<Customer>();
                list.add(customer);

                return CustomerService.getInstance().insertCustomer(customer,redCode);
            }

            @Override
            public void callback(int what, String url, BaseModel object, AjaxStatus status) {
                // On success the local avatar file is deleted, and the saved customer is returned
                // under "item" with RESULT_OK before the screen closes.
                if (what == 0) {
                    UIUtils.showToast(CustomerFormActivity.this, "转入档案成功");
                    if (file != null) {
                        file.delete();
                    }

                    Intent intent = new Intent();
                    Bundle arg = new Bundle();
                    arg.putSerializable("item",customer);
                    intent.putExtras(arg);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Same field stamping as insertCustomer. The record is instead submitted as a group-buy join:
     * redCode goes into a JoinGroupBuy, which is passed to updateJoin with true and the customer.
     */
    private void insertCustomerByGroupBuy () {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                customer.setCompanyCode(Local.getUser().getCompanyCode());
                customer.setShopCode(Local.getUser().getShopCode());
                if (Local.getChageRole() == 3) {
                    customer.setOwnerCode(Local.getUid());
                }
                List<Customer> list = new ArrayList<Customer>();
                list.add(customer);

                JoinGroupBuy join = new JoinGroupBuy();
                join.setCode(redCode);

                return GroupBuyService.getInstance().updateJoin(join,true,customer);

            }

            @Override
            public void callback(int what, String url, BaseModel object, AjaxStatus status) {
                if (what == 0) {
                    UIUtils.showToast(CustomerFormActivity.this, "转入档案成功");
                    if (file != null) {
                        file.delete();
                    }

                    Intent intent = new Intent();
                    Bundle arg = new Bundle();
                    arg.putSerializable("item",customer);
                    intent.putExtras(arg);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            }
        });
    }


    /**
     * 提交用户信息
     */
    private void Commit() {
        // Edit mode goes to update. Otherwise the record is stamped and sent as a one-element list
        // to addCustomer, which returns the created customer.
        if (isEdit) {
            update();
        } else {
            aq.action(new Action<Customer>() {
                @Override
                public Customer action() {
                    customer.setCompanyCode(Local.getUser().getCompanyCode());
                    // A shop chosen in SelectShopActivity wins; with none chosen the logged-in
                    // user's shop is used.
                    customer.setShopCode(shopCode == null ? Local.getUser().getShopCode() : shopCode);
                    if (Local.getChageRole() == 3) {
                        customer.setOwnerCode(Local.getUid());
                    }
                    List<Customer> list = new ArrayList<Customer>();
                    list.add(customer);
                    return CustomerService.getInstance().addCustomer(list);
                }

                @Override
                public void callback(int what, String url, Customer object, AjaxStatus status) {
                    if (what == 0) {
                        // In add-more mode the server's code, avatar and gender are copied onto
                        // the local record and the screen switches to edit mode. Later saves then
                        // go through update instead of inserting a second record, and the relation
                        // popup opens next.
                        if (isAddMoreMould) {
                            customer.setCode(object.getCode());
                            customer.setAvatar(object.getAvatar());
                            customer.setGender(object.getGender());
                            adapter.notifyDataSetChanged();

                            isEdit = true;
                            doLoadCustomerMouldAction();
                        } else {
                            // A plain new save closes with RESULT_OK and no extras, unlike update
                            // and the insert paths, which also return the customer under "item".
                            UIUtils.showToast(CustomerFormActivity.this, "添加档案成功");
                            setResult(RESULT_OK);
                            onBackPressed();
                        }


                    }
                }
            });
        }
    }

    /**
     * Sends the whole customer to updateCustomer. After an add-more flow the record was created
     * here moments earlier, so the toast reports an addition rather than a change.
     */
    private void update() {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return CustomerService.getInstance().updateCustomer(customer);
            }

            @Override
            public void callback(int what, String url, BaseModel object, AjaxStatus status) {
                if (what == 0) {
                    if (isAddMoreMould) {
                        UIUtils.showToast(CustomerFormActivity.this, "添加档案成功");

                    } else {
                        UIUtils.showToast(CustomerFormActivity.this, "修改档案成功");
                    }


                    Intent intent = new Intent();
                    Bundle arg = new Bundle();
                    arg.putSerializable("item",customer);
                    intent.putExtras(arg);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            }
        });
    }

    private void initFooterView() {
        // Delete runs in two steps. First updateCustomer(code) is called. An empty msg in its
        // response lets the status be set to DELETED and saved immediately. A non-empty msg is
        // shown in a prompt by initData, and the delete goes ahead only if that prompt is
        // confirmed.
        if (isEdit) {
            listView.addFooterView(UIUtils.getFooterButton(this, "删除", new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    aq.action(new Action<Customer>() {

                        @Override
                        public Customer action() {
                            return CustomerService.getInstance().updateCustomer(customer.getCode());
                        }

                        @Override
                        public void callback(int what, String url, Customer object, AjaxStatus status) {
                            if (what == 0) {
                                if (Strings.isNull(object.getMsg())) {
                                    aq.action(new Action<BaseModel>() {
                                        @Override
                                        public BaseModel action() {
                                            customer.setStatus("DELETED");
                                            return CustomerService.getInstance().updateCustomer(customer);
                                        }

                                        @Override
                                        public void callback(int what, String url, BaseModel object, AjaxStatus status) {
                                            if (what == 0) {
                                                UIUtils.showToast(CustomerFormActivity.this, "删除档案成功");
                                                // Posts the deleted customer with action 2 on the
                                                // event bus so other screens can react, then returns
                                                // DELETE_CUSTOMER to the caller.
                                                EventBus.getDefault().post(new CustomerEventEntity(customer, 2));

                                                Intent intent = new Intent();
                                                Bundle arg = new Bundle();
                                                arg.putInt("data", DELETE_CUSTOMER);
                                                intent.putExtras(arg);
                                                setResult(RESULT_OK, intent);
                                                onBackPressed();

                                            }
                                        }
                                    });
                                } else {
                                    initData(object.getMsg());
                                }
                            }
                        }
                    });
                }
            }));
        }
    }

    /**
     * Shows msg in a confirmation prompt. Its button performs the same DELETED-status save, event
     * post and DELETE_CUSTOMER result as the direct delete path.
     */
    private void initData(String msg) {
        PWPrompt prompt = new PWPrompt(CustomerFormActivity.this, "删除提示", msg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                aq.action(new Action<BaseModel>() {
                    @Override
                    public BaseModel action() {
                        customer.setStatus("DELETED");
                        return CustomerService.getInstance().updateCustomer(customer);
                    }

                    @Override
                    public void callback(int what, String url, BaseModel object, AjaxStatus status) {
                        if (what == 0) {
                            UIUtils.showToast(CustomerFormActivity.this, "删除档案成功");
                            EventBus.getDefault().post(new CustomerEventEntity(customer, 2));

                            Intent intent = new Intent();
                            Bundle arg = new Bundle();
                            arg.putInt("data", DELETE_CUSTOMER);
                            intent.putExtras(arg);
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                        }
                    }
                });
            }
        });
        prompt.show();
    }

    /**
     * Checks name, mobile, height and weight in that order. The first failure shows one toast and
     * returns false. Zero height or weight is cleared to null on the way, so a saved record never
     * carries a zero in those fields.
     */
    private boolean checkInput() {
        boolean valid = false;

        if (Strings.isNull(customer.getCustomerName().trim())) {
            UIUtils.showToast(this, "请输入姓名");
        } else if (Strings.isNull(customer.getMobile())) {
            UIUtils.showToast(this, "请输入手机号码");
        } else {
            // Without mobile permission, an edited record shows a masked mobile, so the real
            // number kept in the mobile field is restored instead of running the format check.
            if (!CustomerRole.getRoleMobile() && isEdit) {
                customer.setMobile(mobile);
            } else if (!Strings.isMobileNO(customer.getMobile())) {
                UIUtils.showToast(this, "请输入正确的手机号码");
                return valid;
            }

            // Treats 0 as not entered. Bounds are inclusive: 130 and 210 pass, 129 and 211 fail. A
            // height failure stops before weight is checked.
            if (customer.getHeight() == null || customer.getHeight() == 0) {
                customer.setHeight(null);
            }

            if (customer.getHeight() != null
                    && (customer.getHeight() < 130 || customer.getHeight() > 210)) {
                UIUtils.showToast(this, "身高应该是130com-210cm之间");
            } else {
                if (customer.getWeight() == null || customer.getWeight().compareTo(BigDecimal.ZERO) == 0) {
                    customer.setWeight(null);
                }

                // compareTo ignores scale, so 150.00 counts as equal to 150 and passes, while
                // 150.5 returns 1 and fails; likewise 40 passes and 39.9 fails.
                if (customer.getWeight() != null
                        && ((customer.getWeight().compareTo(new BigDecimal(40)) == -1) || (customer.getWeight().compareTo(new BigDecimal(150)) == 1))) {
                    UIUtils.showToast(this, "体重应该是40kg-150kg之间");
                } else {
                    valid = true;
                }
            }
        }

        return valid;
    }

    @Override
    public void onRightClick() {
        if (checkInput()) {
            if (Local.getUser().getUserType() == 4 && isEdit == false) {
                Bundle arg = new Bundle();
                arg.putString("type", "xianshi");
                GoPageUtil.goPage(CustomerFormActivity.this, SelectShopActivity.class, arg, 1);
            } else if (file != null) {
                doFileAction();
            } else if (isHideTitle) {
                if (isGroupBuy)
                    insertCustomerByGroupBuy();
                else
                    insertCustomer();
            } else {
                Commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. arg stays null when the returned intent carries no
        // extras.
        if (resultCode == RESULT_OK) {
            Bundle arg = null;
            if (data != null)
                arg = data.getExtras();

            switch (requestCode) {
                case SELECT_IMG: {
                    // A gallery pick returns a path that is sent to cropping under request 33,
                    // whose result is handled below.
                    String fileName = data.getStringExtra("path");
                    if (fileName != null) {
                        File file = new File(fileName);
                        Tools.cutImage(file, aq, 33, 0);
                    }
                    break;
                }
                case 11:
                    // The camera wrote into the file created in onClick, which is then cropped
                    // under request 33.
                    Tools.cutImage(file, aq, 33, 0);
                    break;
                case DEFAULT_AVATAR:
                    // Both default avatars and cropped images arrive as a File under "file". It
                    // becomes the pending upload, is handed to the adapter for the avatar row, and
                    // is drawn straight into the image view.
                    if (data != null) {
                        file = (File) arg.getSerializable("file");
                        adapter.setAvatar(file);
                        aq.id(R.id.right_image_cell_text).getImageView()
                                .setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    }
                    break;
                case 33:
                    if (data != null) {
                        file = (File) arg.getSerializable("file");
                        adapter.setAvatar(file);
                        aq.id(R.id.right_image_cell_text).getImageView()
                                .setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    }
                    break;
                case 1:
                    // Continues the save that onRightClick paused for shop selection, with the
                    // chosen shop code now set for Commit.
                    shopCode = arg.getString("shopCode");
                    if (file != null)
                        doFileAction();
                    else
                        Commit();

                    break;
                case RESULT_BOLD:
                    if (arg != null) {
                        ISelObject item = AcCommonSingleSel.getData(data);
                        customer.setBloodType(item.getId());
                        notifyData();
                    }
                    break;
                case RESULT_LEVEL:
                    if (arg != null) {
                        ISelObject item = AcCommonSingleSel.getData(data);
                        customer.setLevel(item.getId());
                        notifyData();
                    }
                    break;
                case RESULT_GENDER:
                    if (arg == null)
                        break;
                    ISelObject item = AcCommonSingleSel.getData(data);
                    // The picker index is zero-based while genders start at 1, so index 1 gives
                    // gender 2. onClick preselects with the reverse mapping, gender minus one.
                    customer.setGender(item.getId() + 1);
                    notifyData();
                    break;
                case RESULT_NAME:
                    customer.setCustomerName(arg.getString("data"));
                    notifyData();
                    break;
                case RESULT_MOBILE:
                    customer.setMobile(arg.getString("data"));
                    notifyData();
                    break;
                case RESULT_PHONE:
                    customer.setPhone(arg.getString("data"));
                    notifyData();
                    break;
                case RESULT_CHANNEL:
                    if (arg != null) {
                        ISelObject object = AcCommonSingleSel.getData(data);
                        // Keeps both the channel code and its label, so the VIP summary can show
                        // the name without another lookup.
                        customer.setChannelCode(object.getCode());
                        customer.setChannelName(object.getLabel());
                        notifyData();
                    }
                    break;
                case RESULT_MENSTRUATION:
                    if (arg != null) {
                        Menstruation menstruation = (Menstruation) arg.getSerializable("menstruation");
                        customer.setMenstruation(menstruation);
                        notifyData();
                    }
                    break;
                // The contacts import is opened from section 0. Its result is passed straight back
                // to the caller, and this screen closes.
                case RESULT_CONTRAT:
                    setResult(RESULT_OK, data);
                    onBackPressed();
                    break;
                case RESULT_TAG:
                    if (arg != null) {
                        // The tag editor returns the complete list, which replaces both the field
                        // and the customer's tags.
                        newyingxiangList = (List<TagBean>) arg.getSerializable("tagBeanList");
                        customer.setTagBeanList(newyingxiangList);
                        notifyData();
                    }
                    break;
                case RESULT_BASE_INFO:
                case RESULT_VIP_INFO:
                    if (arg != null) {
                        // The base-info and VIP screens receive the current customer and send back
                        // the whole edited record under "item", which replaces the local one.
                        customer = (Customer) arg.getSerializable("item");
                        notifyData();
                    }
                    break;
                case RESULT_MOULD:
                    // Category values may have changed on the selection screen, so the categories
                    // are fetched again.
                    doLoadCustomersCategory();
                    break;
            }
        }
    }

    /**
     * Event bus callback on the main thread; categories are reloaded only when the event asks for
     * a refresh.
     */
    public void onEventMainThread(CustomerMouldChangeEvent event) {
        if (event.isRefresh) {
            doLoadCustomersCategory();
        }
    }

    @Override
    public void onClick(View v) {
        // Recovers the row type that setTypedClicked stored on the tapped view; unlisted types
        // fall through to default and do nothing.
        int type = CustomerFormGroupAdapter.getType(v);
        PWSelDate pw;
        switch (type) {
            case CUSTOMER_HEAD_IMAGE:
                new PWSelImg(this, true, "选择默认头像").setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.button0:
                                // Each camera shot gets a fresh file in folderName, and the result
                                // comes back under the literal request 11.
                                file = new File(folderName, Tools.getPhotoFileName());
                                Tools.takePhoto(file, aq, 11);
                                break;
                            case R.id.button1:
                                Tools.selectImage(aq, SELECT_IMG);
                                break;
                            case R.id.button2:
                                Bundle arg = new Bundle();
                                arg.putString("FAMILY", "customer");
                                GoPageUtil.goPage(CustomerFormActivity.this, DefaultAvatarActivity.class, arg,
                                        DEFAULT_AVATAR);
                                break;
                        }
                    }
                }).show();
                break;
            case CUSTOMER_NAME:
                goAcInput(RESULT_NAME, "名字", customer.getCustomerName(), InputType.TYPE_NULL);
                break;
            case CUSTOMER_MOBILE:
                goAcInput(RESULT_MOBILE, "手机", customer.getMobile(), InputType.TYPE_CLASS_NUMBER);
                break;
            case CUSTOMER_GENDER:
                // Preselects gender minus one; null or 0 preselects index 1, the same index that
                // RESULT_GENDER maps back to gender 2.
                AcCommonSingleSel.open(this, "选择性别", Tools.getSelObjectList(Strings.getSexStrings()), customer
                        .getGender() == null || customer.getGender() == 0 ? 1 : customer.getGender() - 1, RESULT_GENDER);
                UIUtils.anim2Left(this);
                break;
            case CUSTOMER_BIRTHDAY:
                // The picker starts from the last chosen date, or 1970-01-01 when none has been
                // chosen. It opens in lunar mode when the stored birthday type is 2.
                pw = new PWSelDate(CustomerFormActivity.this,
                        birthday == null ? Strings.parseDate("1970-01-01") : birthday,
                        3, customer.getBirthdayType() != null && customer.getBirthdayType() == 2);
                pw.setOnEventListener(new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View v, EventAction<Object> action) {
                        // Stores the chosen date and its calendar type: 2 for lunar, 1 for solar,
                        // the same values the birthday row reads when formatting.
                        birthday = pw.getDate();
                        customer.setBirthday(birthday);
                        if (pw.isLunar()) {
                            customer.setBirthdayType(2);
                        } else {
                            customer.setBirthdayType(1);
                        }
                        notifyData();
                    }
                }).show(v);
                break;
            case CUSTOMER_LEVEL:
                // Passes -1 as the preselection when no level is set; otherwise the stored level
                // is used directly as the index.
                AcCommonSingleSel.open(this, "选择类型",
                        Tools.getSelObjectList(Strings.getCustomerTypeStrings()),
                        customer.getLevel() == null ? -1 : customer.getLevel(), RESULT_LEVEL);
                UIUtils.anim2Left(this);
                break;
            case CUSTOMER_PHONE:
                goAcInput(RESULT_PHONE, "电话", customer.getPhone(), InputType.TYPE_CLASS_PHONE);
                break;
            case CUSTOMER_INIT_INFO:
                GoPageUtil.goPage(this, AcContacts.class, RESULT_CONTRAT);
                UIUtils.anim2Left(this);
                break;
            case CUSTOMER_BASE_INFO:
                // Hands the current customer, including unsaved edits, to the sub-screen; its
                // result replaces the local record in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer);
                GoPageUtil.goPage(this, CustomerBaseInfoActivity.class, bundle, RESULT_BASE_INFO);
                UIUtils.anim2Left(this);
                break;
            case CUSTOMER_VIP_INFO:
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("customer", customer);
                GoPageUtil.goPage(this, CustomerVipActivity.class, bundle1, RESULT_VIP_INFO);
                UIUtils.anim2Left(this);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog's result comes back to onActivityResult under requestCode, with the text under
     * "data".
     */
    private void goAcInput(int requestCode, String title, String data, int inputType) {
        UIUtils.openInputDialog(this, requestCode, title, data, inputType);
    }

    /**
     * Redraws every row from the current customer.
     */
    private void notifyData() {
        adapter.setData(customer);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sections: 0 is the contacts import entry, 1 is nine personal-info rows, 2 is the base-info
     * summary, 3 is the VIP summary, 4 is one row per mould category, 5 is the add button and 6 is
     * the remark.
     */
    public class CustomerFormGroupAdapter extends BasePersistGroupListAdapter<Customer> {

        /**
         * Avatar preview for row 0 of section 1. When set it is drawn in preference to the server
         * avatar.
         */
        private File file;

        public void setAvatar(File file) {
            this.file = file;
        }

        public CustomerFormGroupAdapter(Context context) {
            super(context);
        }

        /**
         * Every typed row forwards taps to the activity's onClick.
         */
        private OnClickListener clickListener = CustomerFormActivity.this;

        @Override
        public int getGroupCount() {
            return 7;
        }

        @Override
        public int getChildrenCount(int section) {
            // The contacts import row exists only when creating a record from the normal entry,
            // not in edit mode or with the title area hidden.
            if (section == 0)
                return isHideTitle || isEdit ? 0 : 1;
            else if (section == 4) {
                return mouldSize;
            } else if (section == 1) {
                return 9;
            } else
                return 1;
        }

        /**
         * CUSTOMER_NOCLICK hides the action arrow but still registers the type; onClick ignores
         * that type through its default case.
         */
        private void setChildTexts(String title, View view, int type) {
            if (type == CUSTOMER_NOCLICK)
                aq.id(R.id.item_action).gone();
            else
                aq.id(R.id.item_action).visible();
            setTypedClicked(view, type, clickListener);
            aq.id(R.id.item_name).text(title);
        }

        /**
         * Sets up a summary row: the "add" hint and the divider are hidden and the info text is
         * shown. Callers re-show the hint when there is nothing to summarise.
         */
        private void setBaseInfo (String name, View view, int type) {
            setTypedClicked(view, type, clickListener);
            aq.id(R.id.item_name).text(name);
            aq.id(R.id.item_add_info).gone();
            aq.id(R.id.item_info).visible();
            aq.id(R.id.line_info).gone();
        }

        @Override
        public View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {
            switch (section) {
                case 0:
                case 4:
                    setGroupTextGone();
                    break;
                case 1:
                    setGroupTexts("个人信息（必填）");
                    break;
                default:
                    setLineVisible();
                    break;
            }
            return view;
        }

        /**
         * Takes the customer's tags in order and stops at five, so a customer with seven tags
         * shows only the first five.
         */
        private List<TagBean> SingleTypeTag(String typeCode) {
            List<TagBean> showADList = new ArrayList<>();
            for (int i = 0; i < customer.getTagBeanList().size(); i++) {
                if (showADList.size() != 5)
                    showADList.add(customer.getTagBeanList().get(i));
                else
                    break;
            }
            return showADList;
        }

        /**
         * Appends the label and the value only when the value is non-empty. An empty field adds
         * neither, so no dangling label appears; for example, data "A型" with str "    血型：" appends
         * "    血型：A型".
         */
        private void setAppendString(StringBuffer stringBuffer, String data, String str) {
            if (!Strings.isNull(data))
                stringBuffer.append(str + data);

        }

        /**
         * Each tag becomes an inflated TextView with the impression colour and background.
         */
        public void setStringsData(final Context context, final List<TagBean> datas, final TagFlowLayout mFlowLayout, final LayoutInflater mInflater) {
            mFlowLayout.setAdapter(new TagAdapter<TagBean>(datas) {
                @Override
                public View getView(FlowLayout parent, int position, TagBean s) {
                    TagBean name = datas.get(position);
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);

                    tv.setText(Strings.text(name.getName()));

                    // 设置字体颜色
                    tv.setTextColor(context.getResources().getColor(R.color.tag_impression_color));
                    // 设置背景
                    tv.setBackgroundResource(R.drawable.shape_tag_impression);
                    return tv;
                }
            });
        }

        /**
         * Fills the flow layout only when the customer has tags. The layout is disabled and made
         * non-clickable so taps reach common_tag_view, which opens TagEditorActivity with the
         * current customer under RESULT_TAG.
         */
        private void setTagView(String title, final TagBean tagBean, String typeCode, List<TagBean> tagBeanList) {
            aq.id(R.id.item_name).text(title);

            if (customer.getTagBeanList() != null && customer.getTagBeanList().size() != 0) {

                LayoutInflater mInflater = getLayoutInflater();
                mInflater = LayoutInflater.from(CustomerFormActivity.this);

                TagFlowLayout mFlowLayout = (TagFlowLayout) aq.id(R.id.tag_layout).getView();

                if (SingleTypeTag(typeCode).size() != 0)
                    setStringsData(CustomerFormActivity.this, SingleTypeTag(typeCode), mFlowLayout, mInflater);
            }

            aq.id(R.id.tag_layout).enabled(false);
            aq.id(R.id.tag_layout).clickable(false);

            aq.id(R.id.common_tag_view).clicked(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle arg = new Bundle();
                    arg.putSerializable("customer", customer);
                    GoPageUtil.goPage(CustomerFormActivity.this, TagEditorActivity.class, arg, RESULT_TAG);
                    UIUtils.anim2Left(CustomerFormActivity.this);
                }
            });
        }

        @Override
        public View getChildView(int section, int row, boolean isLastChild, View view, ViewGroup parent) {
            if (section == 0) {
                view = getView(R.layout.customer_init_mobile, null);
                if (isHideTitle || isEdit)
                    view.setVisibility(view.GONE);
                else
                    view.setVisibility(view.VISIBLE);
            } else if (section == 1) {
                if (row == 0)
                    view = getView(R.layout.n_item_head_img_cell, null);
                else if (row == 1 || row == 2 || row == 4)
                    view = getView(R.layout.item_common_edit, null);
                else if (row == 8)
                    view = getView(R.layout.item_common_tag_view, null);
                else if (row == 3)
                    view = getView(R.layout.choose_set_item, null);
                else
                    view = getView(R.layout.item_common_sel1, null);

            } else if (section == 4) {
                view = getView(R.layout.customer_form_base_info, null);
                if (mouldSize == 0)
                    view.setVisibility(view.GONE);
                else
                    view.setVisibility(view.VISIBLE);
            }else if(section == 5) {
                view = getView(R.layout.item_customer_form_add, null);
            }else if (section == 6) {
                view = getView(R.layout.n_item_edit_note_cell, null);
            } else {
                view = getView(R.layout.customer_form_base_info, null);
            }
            // Stores the packed section and row position on the row under tag_type.
            view.setTag(R.id.tag_type, getPackedPosition(section, row));
            aq.recycle(view);
            switch (section) {
                case 0:
                    switch (row) {
                        case 0:
                            setTypedClicked(view, CUSTOMER_INIT_INFO, clickListener);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    if (row == 0) {
                        // The local avatar file wins and is drawn rotated at 80 pixels. Otherwise
                        // the small version of the server avatar is loaded with tip_avatar as the
                        // fallback, or tip_avatar alone when there is no avatar.
                        String avatar = data.getAvatar();
                        avatar = Strings.getSmallAvatar(avatar);
                        if (data != null) {
                            aq.id(R.id.right_image_cell_text);
                            if (file != null)
                                aq.id(R.id.right_image_cell_text).image(file, false,
                                        80, new BitmapAjaxCallback() {
                                            {
                                                rotate(true);
                                            }
                                        });
                            else if (!Strings.isNull(avatar))
                                aq.image(avatar, false, true, aq.getView().getWidth(), R.drawable.tip_avatar);
                            else
                                aq.image(R.drawable.tip_avatar);
                        }
                        setTypedClicked(view, CUSTOMER_HEAD_IMAGE, clickListener);
                    } else if (row == 1) {
                        aq.id(R.id.item_name).text(UIUtils.showRedStar("姓名"));
                        aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                        aq.id(R.id.item_content).getEditText().setHint("请输入顾客名称");
                        // Copies every change into the customer, so checkInput and the save read
                        // the current name with no separate read step.
                        aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                customer.setCustomerName(Strings.text(charSequence.toString()));
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                        if (data != null)
                            aq.id(R.id.item_content).text(Strings.text(data.getCustomerName()));
                    } else if (row == 2) {
                        aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

                        // Mobile input is numeric and capped at 11 characters.
                        aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                        aq.id(R.id.item_name).text(UIUtils.showRedStar("手机"));
                        aq.id(R.id.item_content).getEditText().setHint("请输入顾客手机");
                        if (data != null) {
                            // Without mobile permission in edit mode, only the first three digits
                            // are shown, for example 13812345678 becomes 138********. The real
                            // number is kept in mobile for checkInput, and the field cannot be
                            // focused.
                            if (!CustomerRole.getRoleMobile() && isEdit) {
                                aq.id(R.id.item_content).text(data.getMobile().substring(0, 3) + "********");
                                mobile = data.getMobile();
                                aq.id(R.id.item_content).clickable(false);
                                aq.id(R.id.item_content).getView().setFocusable(false);
                            } else
                                aq.id(R.id.item_content).text(Strings.text(data.getMobile()));
                        }

                        aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                customer.setMobile(Strings.text(charSequence.toString()));
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                    } else if (row == 3) {
                        aq.id(R.id.item_name).text("性别");
                        if (data != null) {
                            // Gender 1 checks the man button; any other value, including null,
                            // checks the woman button. The listener is attached afterwards, so
                            // this initial check does not write back.
                            if (data.getGender() != null && data.getGender() == 1) {
                                ((RadioButton) aq.id(R.id.man_radio).getView()).setChecked(true);
                            } else {
                                ((RadioButton) aq.id(R.id.woman_radio).getView()).setChecked(true);
                            }
                        }

                        ((RadioGroup) aq.id(R.id.choose_rg).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                // Writes the choice into both the bound data and the customer: 2
                                // for woman, 1 for man.
                                switch (i) {
                                    case R.id.woman_radio:
                                        data.setGender(2);
                                        customer.setGender(2);
                                        break;
                                    case R.id.man_radio:
                                        data.setGender(1);
                                        customer.setGender(1);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    } else if (row == 4) {
                        aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                        aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);

                        aq.id(R.id.item_name).text("微信");
                        aq.id(R.id.item_content).getEditText().setHint("请输入微信号");
                        // The WeChat value is written into the customer on each change, like the
                        // name and mobile rows.
                        aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                customer.setWeChat(Strings.text(charSequence.toString()));
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                        if (data != null) {
                            aq.id(R.id.item_content).text(Strings.text(data.getWeChat()));
                        }

                    } else if (row == 5) {
                        setChildTexts("生日", view, CUSTOMER_BIRTHDAY);
                        if (data != null && data.getBirthday() != null) {
                            // A lunar birthday (type 2) is shown as a Chinese calendar date tagged
                            // 农历; anything else is shown as a normal date tagged 阳历. An empty
                            // birthday clears the text.
                            MyCalendar cal = new MyCalendar(data.getBirthday());
                            if (data.getBirthdayType() != null && data.getBirthdayType() == 2)
                                aq.id(R.id.item_content).text(cal.getChineseDateString() + "(农历)");
                            else
                                aq.id(R.id.item_content).text(Strings.textDate(cal.getTime()) + "(阳历)");
                        } else
                            aq.id(R.id.item_content).text("");
                    } else if (row == 6) {
                        setChildTexts("星座", view, CUSTOMER_NOCLICK);
                        if (data != null && data.getBirthday() != null) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(data.getBirthday());
                            // Calendar.MONTH is zero-based, so a March birthday passes 2 together
                            // with the day of month. The row is display-only.
                            String constellation = MyCalendar.date2Constellation(cal.get(Calendar.MONTH),
                                    cal.get(Calendar.DAY_OF_MONTH));
                            aq.id(R.id.item_content).text(Strings.text(constellation));
                        }
                    } else if (row == 7) {
                        setChildTexts("类型", view, CUSTOMER_LEVEL);
                        if (data != null && data.getLevel() != null) {
                            String level = "";
                            // Levels 0 to 4 map to their labels; any other value leaves the text
                            // empty.
                            switch (data.getLevel()) {
                                case 0:
                                    level = "未设置";
                                    break;
                                case 1:
                                    level = "A类";
                                    break;
                                case 2:
                                    level = "B类";
                                    break;
                                case 3:
                                    level = "C类";
                                    break;
                                case 4:
                                    level = "AA类";
                                    break;
                            }
                            aq.id(R.id.item_content).text(Strings.text(level));
                        }
                    } else if (row == 8) {
                        TagBean tagBean = new TagBean();
                        tagBean.setTypeCode("TAGTYPE001");
                        tagBean.setTypeName("印象");

                        setTagView("标签", tagBean, "TAGTYPE001", newyingxiangList);
                    }
                    break;
                case 2:
                    setBaseInfo("基本信息",view,CUSTOMER_BASE_INFO);
                    // Builds a one-line summary with four-space separators. Height and weight
                    // carry units and are appended directly whenever they are non-null.
                    StringBuffer baseInfo = new StringBuffer();
                    if (data != null) {
                        setAppendString(baseInfo,data.getProfession()
                                ,"职业：");

                        String type = "";
                        if (data != null && data.getBloodType() != null) {
                            // Blood types 0 to 4 map to labels; an unknown value leaves type
                            // empty, so setAppendString skips the blood-type entry.
                            switch (data.getBloodType()) {
                                case 0:
                                    type = "未知";
                                    break;
                                case 1:
                                    type = "A型";
                                    break;
                                case 2:
                                    type = "B型";
                                    break;
                                case 3:
                                    type = "O型";
                                    break;
                                case 4:
                                    type = "AB型";
                                    break;
                            }
                        }
                        setAppendString(baseInfo,type,"    血型：");

                        if (data.getHeight() != null)
                            baseInfo.append("    身高："+data.getHeight()+"cm");
                        if (data.getWeight() != null)
                            baseInfo.append("    体重："+data.getWeight()+"kg");

                        setAppendString(baseInfo,data.getEmail()
                                ,"    邮箱：");

                        if (data.getAddressObj() != null) {
                            // The address label and the province and city are added only when both
                            // are present. The street address is then appended on its own, even
                            // when the label was not written.
                            if (data.getAddressObj().getProvinceName() != null
                                    && data.getAddressObj().getCityName() != null) {
                                baseInfo.append("    地址："+data.getAddressObj().getProvinceName());
                                baseInfo.append(data.getAddressObj().getCityName());
                            }
                            if (data.getAddressObj().getAddress() != null)
                                baseInfo.append(data.getAddressObj().getAddress());
                        }

                    }
                    // An empty summary shows the "add" hint and 未设置; otherwise the summary is
                    // shown with 详情.
                    if (Strings.isNull(baseInfo.toString())) {
                        aq.id(R.id.item_add_info).visible();
                        aq.id(R.id.item_info).gone();
                        aq.id(R.id.item_content).text("未设置");
                    } else {
                        aq.id(R.id.item_info).text(baseInfo);
                        aq.id(R.id.item_content).text("详情");
                    }
                    break;
                case 3:
                    setBaseInfo("会员信息",view,CUSTOMER_VIP_INFO);
                    StringBuffer vipInfo = new StringBuffer();
                    if (data != null) {

                        setAppendString(vipInfo,data.getFileNumber()
                                ,"会员编码：");
                        setAppendString(vipInfo,data.getSponsor()
                                ,"    介绍人：");

                        setAppendString(vipInfo,data.getOwnerName()
                                ,"    负责美容师：");
                        // The record's own shop name is the source when present; otherwise the
                        // logged-in user's company name is shown.
                        if (customer.getShopName() != null)
                            setAppendString(vipInfo,data.getShopName()
                                    ,"    档案来源：");
                        else
                            setAppendString(vipInfo,Local.getUser().getCompanyName()
                                    ,"    档案来源：");

                        // The arrival day is formatted first, so an empty formatted date drops the
                        // whole entry.
                        setAppendString(vipInfo,Strings.textDate(data.getArriveDay())
                                ,"    入店时间：");

                        setAppendString(vipInfo,data.getChannelName()
                                ,"    来源渠道：");
                    }
                    if (Strings.isNull(vipInfo.toString())) {
                        aq.id(R.id.item_add_info).visible();
                        aq.id(R.id.item_info).gone();
                        aq.id(R.id.item_content).text("未设置");
                    } else {
                        aq.id(R.id.item_info).text(vipInfo);
                        aq.id(R.id.item_content).text("详情");
                    }
                    break;
                case 4:
                    // Row index equals the category's position in the list loaded by
                    // doLoadCustomersCategory.
                    final CustomerMouldCategory category = customerMouldCategories.get(row);
                    setBaseInfo(category.getCategoryName(),view,CUSTOMER_MOULD_INFO);
                    aq.id(R.id.line_info).visible();
                    if (category.getPropertyModelList() != null && category.getPropertyModelList().size() != 0){
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < category.getPropertyModelList().size(); i++) {
                            String content = "";
                            // Joins the value names of each property with leading commas and
                            // strips the first one: values A and B give ",A,B", then "A,B". A
                            // property with no values has its entry skipped.
                            for (int j = 0; j < category.getPropertyModelList().get(i).getValueModelList().size(); j++) {
                                content += ","+category.getPropertyModelList().get(i).getValueModelList().get(j).getValueName();
                            }
                            setAppendString(stringBuffer, content.length() > 0 ? content.substring(1) : content, "    "+category.getPropertyModelList().get(i).getPropertyName() + "：");
                        }
                        aq.id(R.id.item_info).text(stringBuffer);
                        aq.id(R.id.item_content).text("详情");
                    } else {
                        aq.id(R.id.item_add_info).visible();
                        aq.id(R.id.item_info).gone();
                        aq.id(R.id.item_content).text("未设置");
                    }
                    // Opens the category selection screen with the category's sex and code and the
                    // customer code; its result, RESULT_MOULD, reloads the categories.
                    aq.id(R.id.base_info).clicked(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("categorySex",category.getCategorySex());
                            bundle.putString("categoryCode",category.getCategoryCode());
                            bundle.putString("customerCode",customer.getCode());
                            GoPageUtil.goPage(CustomerFormActivity.this,CustomerCategorySelectActivity.class,bundle,RESULT_MOULD);
                            UIUtils.anim2Left(CustomerFormActivity.this);
                        }
                    });
                    break;
                case 5:
                    aq.id(R.id.btn_action).clicked(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An unsaved record sets add-more mode and runs the normal save, whose
                            // Commit callback opens the relation popup. A saved record opens the
                            // popup directly. With the title area hidden, the user is asked to
                            // save first.
                            if (!isHideTitle) {
                                if (Strings.isNull(customer.getCode())) {
                                    isAddMoreMould = true;
                                    onRightClick();
                                } else {
                                    doLoadCustomerMouldAction();
                                }
                            } else {
                                UIUtils.showToast(CustomerFormActivity.this, "请先保存档案！");
                            }

                        }
                    });
                    break;
                case 6:
                    aq.id(R.id.edit_remark_left_cell_text).text("备注");
                    // Unlike the other text rows, the remark is stored exactly as typed, without
                    // passing through Strings.text.
                    Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
                    if (data != null) {
                        aq.id(R.id.edit_remark_cell_text).text(Strings.text(data.getRemark()));
                    }


                    aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            customer.setRemark(charSequence.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    break;
            }
            return view;
        }
    }
}
