/*
 * Shows one customer's file: a header styled by the customer's level, the money, debt, coupon and
 * points figures, tags, a masked or full phone number, and rows that open the customer's
 * sub-pages. initViews wires the clicks and sets row visibility from the user's permission codes,
 * then starts two loads. loadCustomerData fills customerCard with account figures, and
 * loadProfileDetail replaces customer and tagList. Each load's callback runs initCustomerInfo, so
 * the page renders with whatever has arrived so far. Returning screens, scanned bind codes,
 * unbinding and EventCommon events all start both loads again.
 */
package com.raltavan.raltavan.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.account.AccountMoneyLogActivity;
import com.raltavan.raltavan.activity.customer.customerCardInfo.CustomerAccountCategoryActivity;
import com.raltavan.raltavan.activity.customer.customerCardInfo.CustomerAccountListActivity;
import com.raltavan.raltavan.activity.customer.customerCardInfo.CustomerCouponListActivity;
import com.raltavan.raltavan.activity.customer.customerCardInfo.CustomerCourseCardActivity;
import com.raltavan.raltavan.activity.customer.customerCardInfo.CustomerGoodsListActivity;
import com.raltavan.raltavan.activity.customer.customerCardInfo.CustomerOrderListActivity;
import com.raltavan.raltavan.activity.customer.customerCardInfo.CustomerProductOrderListActivity;
import com.raltavan.raltavan.activity.intelligentinstrument.FitMainAC;
import com.raltavan.raltavan.activity.rechargecard.RechargeCustomerCardListActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.CircleRoundBorderImageView;
import com.raltavan.raltavan.component.qrview.QrActivity;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.model.PermissionEntity;
import com.raltavan.raltavan.model.TagBean;
import com.raltavan.raltavan.model.feedlist.FeedListType;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.raltavan.raltavan.ui.view.flowlayout.TagAdapter;
import com.raltavan.raltavan.ui.view.flowlayout.TagFlowLayout;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.EventCommon;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.UmengUtil;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//档案详情页
public class CustomerDetailActivity extends BaseAc implements View.OnClickListener {

    /**
     * Public result codes whose values equal the request codes 101 and 102 that onActivityResult
     * treats as reasons to reload.
     */
    public static final int RESULT_CODE = 101;
    public static final int RESULT_TAG = 102;
    private ImageView backImageView;
    /**
     * The customer taken from the intent extra "customer". The profile callback and results from
     * the form and membership screens replace it. Its code keys both loads and is passed to
     * several sub-pages.
     */
    private Customer customer;
    /**
     * Account view of the same customer from getCustomerDetail: balance, debt, coupon count,
     * points, owner and login account code. It stays null until that load succeeds, and while it
     * is null initCustomerInfo skips the figures and the binding rows.
     */
    private Customer customerCard;
    /**
     * Hex colour chosen by level in updateUi; for example, level 2 gives "#527CBF". It tints the
     * avatar border, the title bar and two labels, and it is the font colour in the HTML of the
     * money figures.
     */
    private String moneyColor;
    /**
     * Tags shown in the flow layout. The profile callback replaces this list with the customer's
     * own tags, and an empty list hides the tag row.
     */
    private List<TagBean> tagList;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customerdetail_bottom_view);
        // Both loads below read this object, so the extra must hold a Customer.
        customer = (Customer) getIntent().getSerializableExtra("customer");
        backImageView = aq.id(R.id.back_image_view).getImageView();
        backImageView.setOnClickListener(this);
        setListener();
        getPermission();
        // The two loads are started back to back and do not wait for each other.
        loadCustomerData();
        loadProfileDetail();
        tagList = new ArrayList<TagBean>();
    }

    /**
     * Walks the user's shop function codes and makes visible the row for each granted code. Codes
     * missing from the switch are ignored, and a row without a grant keeps its layout visibility.
     * Store levels P0, P1 and PF first swap in a reduced list. At the end they lose the nursing
     * log and revisit buttons, whatever their grants.
     */
    private void getPermission() {
        List<PermissionEntity> list = Local.getUser().getShopFuncs();
        // For example, level "P1" with grants for balance, course card and product ends up showing
        // only course card and product, because setNewList keeps just three codes. Levels "P0" and
        // "PF" get an empty list, so this loop shows nothing for them.
        if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1") || Local.getKeySLevel().equals("PF")) {
            list = setNewList();
        }
        for (PermissionEntity permissionEntity : list) {
            switch (permissionEntity.getCode()) {
                case "DA01YE0000":
                    aq.id(R.id.balance_ly).getView().setVisibility(View.VISIBLE);//余额
                    break;
                case "DA01QK0000":
                    aq.id(R.id.debt_ly).getView().setVisibility(View.VISIBLE);//欠款
                    break;
                case "DA01YHQ000":
                    aq.id(R.id.coupon_ly).getView().setVisibility(View.VISIBLE);//优惠卷
                    break;
                case "DA01JK0000":
                    aq.id(R.id.health_rel).getView().setVisibility(View.VISIBLE);//健康
                    break;
                // Like the other codes, these two grants show their rows.
                case "DA01JBZK00":
                    aq.id(R.id.basic_rel).getView().setVisibility(View.VISIBLE);//基本信息
                    break;
                case "DA01HYXX00":
                    aq.id(R.id.record_detail_vip_rel).getView().setVisibility(View.VISIBLE);//会员卡信息
                    break;
                case "DA01LCK000":
                    aq.id(R.id.card_rel).getView().setVisibility(View.VISIBLE);//疗程卡
                    break;
                case "DAO1TK0000":
                    aq.id(R.id.card_set_rel).getView().setVisibility(View.VISIBLE);//套卡活动
                    break;
                case "DAO1DC0000":
                    aq.id(R.id.prodct_rel).getView().setVisibility(View.VISIBLE);//单次
                    break;
                case "DAO1CP0000":
                    aq.id(R.id.prodct).getView().setVisibility(View.VISIBLE);//产品
                    break;
                case "DA01ZHJL00":
                    aq.id(R.id.account_rel).getView().setVisibility(View.VISIBLE);//账户记录
                    break;
                case "DA01DAFX00":
                    aq.id(R.id.profile_rel).getView().setVisibility(View.VISIBLE);//档案分析
                    break;
                case "DA01HLRZ00":
                    aq.id(R.id.log_text).getView().setVisibility(View.VISIBLE);//护理日志
                    break;
                case "DA01GKHF00":
                    aq.id(R.id.revisit_text).getView().setVisibility(View.VISIBLE);//顾客回访
                    break;
                case "JFJL000000":
                    // The points row also needs the user's score switch to be on; a grant alone
                    // leaves the row as it was.
                    if (Local.getUser().isScoreSwitch()) {
                        aq.id(R.id.integral_rel).getView().setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        // Runs after the loop, so for these levels the two buttons end up hidden whatever the
        // layout or the loop left them at.
        if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1") || Local.getKeySLevel().equals("PF")) {
            aq.id(R.id.log_text).getView().setVisibility(View.GONE);//护理日志
            aq.id(R.id.revisit_text).getView().setVisibility(View.GONE);//顾客回访
        }

    }

    //P1 级别只保留疗程卡、产品、账户记录权限，其余级别返回空列表
    private List<PermissionEntity> setNewList() {
        // Filters the same list that getPermission read, so the result is a subset of the user's
        // grants in their original order, and any duplicate stays duplicated.
        List<PermissionEntity> list = Local.getUser().getShopFuncs();
        List<PermissionEntity> newList = new ArrayList<>();
        if (Local.getKeySLevel().equals("P1")) {
            for (PermissionEntity permissionEntity : list) {
                switch (permissionEntity.getCode()) {
                    case "DA01LCK000":
                        newList.add(permissionEntity);
                        break;
                    case "DAO1CP0000":
                        newList.add(permissionEntity);
                        break;
                    case "DA01ZHJL00":
                        newList.add(permissionEntity);
                        break;
                }
            }
        }
        return newList;
    }

    /**
     * Fetches the full profile by the current customer's code. On success it replaces customer and
     * tagList, restyles the header by level, then refills the page.
     */
    private void loadProfileDetail() {
        this.aq.action(new Action<Customer>() {

            @Override
            public Customer action() {
                // Later reloads use the code of whichever object customer holds by then, which
                // after this callback is the fetched profile.
                return CustomerService.getInstance().get(customer.getCode());
            }

            @Override
            public void callback(int what, String url, Customer data, AjaxStatus status) {
                // Any what other than 0 skips every update and leaves the page as it was.
                if (what == 0) {
                    customer = data;
                    tagList = data.getTagBeanList();
                    // updateUi has to run before initCustomerInfo, because it sets moneyColor,
                    // which the HTML for balance, debt and coupons reads.
                    updateUi();
                    initCustomerInfo();
                }
            }

        });
    }

    /**
     * Styles the header by customer.getLevel(). Levels 1 to 4 show a level badge and set the tag
     * background, while level 0 hides the badge and uses a dark grey. After the switch, the chosen
     * colour goes to the avatar border, the edit text, the title bar and the two bottom button
     * labels.
     */
    private void updateUi() {
        CircleRoundBorderImageView circleRoundBorderImageView = (CircleRoundBorderImageView) aq.id(R.id.customer_avatar).getView();
        switch (customer.getLevel()) {
            // Level 0 leaves tag_background untouched, so it keeps whatever background it already
            // had.
            case 0:
                this.aq.id(R.id.type_image).gone();
                moneyColor = "#6A6262";//深色
                this.aq.id(R.id.gradual_change).background(R.drawable.shape_dangan_type_change_none);
                this.aq.id(R.id.telephone_call).image(R.drawable.dianhua);
                this.aq.id(R.id.log_text).background(R.drawable.shape_dangan_bottom_none);
                this.aq.id(R.id.revisit_text).background(R.drawable.shape_dangan_bottom_none);
                break;
            case 1:
                this.aq.id(R.id.type_image).visible();
                this.aq.id(R.id.type_image).background(R.drawable.dangan_type_a);
                moneyColor = "#9D53BF";//A
                this.aq.id(R.id.gradual_change).background(R.drawable.shape_dangan_type_change_a);
                this.aq.id(R.id.tag_background).background(R.drawable.shape_dangan_type_a);
                this.aq.id(R.id.telephone_call).image(R.drawable.dianhua_a);
                this.aq.id(R.id.log_text).background(R.drawable.shape_dangan_bottom_a);
                this.aq.id(R.id.revisit_text).background(R.drawable.shape_dangan_bottom_a);
                break;
            case 2:
                this.aq.id(R.id.type_image).visible();
                this.aq.id(R.id.type_image).background(R.drawable.dangan_type_b);
                moneyColor = "#527CBF";//B
                this.aq.id(R.id.gradual_change).background(R.drawable.shape_dangan_type_change_b);
                this.aq.id(R.id.tag_background).background(R.drawable.shape_dangan_type_b);
                this.aq.id(R.id.telephone_call).image(R.drawable.dianhua_b);
                this.aq.id(R.id.log_text).background(R.drawable.shape_dangan_bottom_b);
                this.aq.id(R.id.revisit_text).background(R.drawable.shape_dangan_bottom_b);
                break;
            case 3:
                this.aq.id(R.id.type_image).visible();
                this.aq.id(R.id.type_image).background(R.drawable.dangan_type_c);
                moneyColor = "#52BEBF";//C
                this.aq.id(R.id.gradual_change).background(R.drawable.shape_dangan_type_change_c);
                this.aq.id(R.id.tag_background).background(R.drawable.shape_dangan_type_c);
                this.aq.id(R.id.telephone_call).image(R.drawable.dianhua_c);
                this.aq.id(R.id.log_text).background(R.drawable.shape_dangan_bottom_c);
                this.aq.id(R.id.revisit_text).background(R.drawable.shape_dangan_bottom_c);
                break;
            case 4:
                this.aq.id(R.id.type_image).visible();
                this.aq.id(R.id.type_image).background(R.drawable.dangan_type_aa);
                moneyColor = "#fc4373";//AA
                this.aq.id(R.id.gradual_change).background(R.drawable.shape_dangan_type_change_aa);
                this.aq.id(R.id.tag_background).background(R.drawable.shape_dangan_type_aa);
                this.aq.id(R.id.telephone_call).image(R.drawable.moblie_icon);
                this.aq.id(R.id.log_text).background(R.drawable.shape_dangan_bottom_aa);
                this.aq.id(R.id.revisit_text).background(R.drawable.shape_dangan_bottom_aa);
                break;
        }
        // Color.parseColor reads the "#RRGGBB" strings set above; for example, level 4 gives
        // "#fc4373".
        circleRoundBorderImageView.setBorderColor(Color.parseColor(moneyColor));
        this.aq.id(R.id.edit).textColor(Color.parseColor(moneyColor));
        this.aq.id(R.id.top_title).backgroundColor(Color.parseColor(moneyColor));
        this.aq.id(R.id.log_text_view).textColor(Color.parseColor(moneyColor));
        this.aq.id(R.id.revisit_text_view).textColor(Color.parseColor(moneyColor));

        // The source badge shows only for the exact, case-sensitive value "wechat"; any other
        // value, or null, hides it.
        if ("wechat".equals(customer.getFromSource())) {
            this.aq.id(R.id.from_source).visibility(View.VISIBLE);
        } else {
            this.aq.id(R.id.from_source).visibility(View.GONE);
        }

    }

    /**
     * Makes this activity the click handler for every view that onClick routes. Visibility is set
     * elsewhere, so hidden rows keep their listeners. The phone, bind and unbind buttons get their
     * own listeners in initCustomerInfo instead.
     */
    private void setListener() {
        this.aq.id(R.id.health_rel).clicked(this);//健康
        this.aq.id(R.id.basic_rel).clicked(this);//基本信息
        this.aq.id(R.id.record_detail_vip_rel).clicked(this);//会员卡
        this.aq.id(R.id.card_rel).clicked(this);//疗程卡
        this.aq.id(R.id.card_set_rel).clicked(this);//套卡
        this.aq.id(R.id.prodct_rel).clicked(this);//单次
        this.aq.id(R.id.prodct).clicked(this);//产品
        this.aq.id(R.id.account_rel).clicked(this);//账户使用记录
        this.aq.id(R.id.profile_rel).clicked(this);//档案分析
        this.aq.id(R.id.balance_ly).clicked(this);//余额
        this.aq.id(R.id.debt_ly).clicked(this);//欠款
        this.aq.id(R.id.coupon_ly).clicked(this);//优惠卷
        this.aq.id(R.id.log_text).clicked(this);//护理日志
        this.aq.id(R.id.revisit_text).clicked(this);//顾客回访
        this.aq.id(R.id.beautician_name).clicked(this);//护理顾问
        this.aq.id(R.id.customer_avatar).clicked(this);//头像
        this.aq.id(R.id.infor).clicked(this);//右上角的基本资料
        this.aq.id(R.id.tag_linear).clicked(this);//标签
        this.aq.id(R.id.integral_rel).clicked(this);        //  积分记录
        // getPermission has no code for this row, so its visibility comes only from the layout.
        this.aq.id(R.id.tzc_rel).clicked(this);
    }

    /**
     * Loads the account figures for the current customer object and, on success, stores them in
     * customerCard and refills the page. It can finish before or after loadProfileDetail, and
     * whichever finishes last gives the final render.
     */
    private void loadCustomerData() {
        this.aq.action(new Action<Customer>() {

            @Override
            public Customer action() {
                // The whole customer object is passed, so after a profile callback this is the
                // fetched profile, not the intent extra.
                return CustomerService.getInstance().getCustomerDetail(customer);
            }

            @Override
            public void callback(int what, String url, Customer data, AjaxStatus status) {
                if (what == 0) {
                    customerCard = data;
                    initCustomerInfo();

                }

            }

        });
    }

    /**
     * Refills everything that depends on data: avatars, name, money figures, tags, phone number
     * and the bind or unbind row. Both load callbacks call it, so it has to cope with customerCard
     * being null, in which case the figures and binding rows are skipped. It reads customer,
     * tagList and moneyColor as they stand at that moment.
     */
    private void initCustomerInfo() {
        //  头像
        String customerAvatar = Strings.getSmallAvatar(customer.getAvatar());
        // Loads the small avatar at the view's current width, with tip_avatar as the fallback
        // image.
        this.aq.id(R.id.customer_avatar).image(customerAvatar, false, true, aq.id(R.id.customer_avatar).getImageView().getWidth(), R.drawable.tip_avatar);
        //  姓名
        this.aq.id(R.id.customer_name).text(Strings.text(customer.getCustomerName()));
        this.aq.id(R.id.beautician_avatar).image(customer.getClerkCover(), false, true, aq.id(R.id.beautician_avatar).getImageView().getWidth(), R.drawable.tip_avatar);
        if (customerCard != null) {

            // Each amount is wrapped in a font tag of the level colour, and textMoneyByYuan
            // formats the value as yuan.
            this.aq.id(R.id.balance_text).text(Html.fromHtml("<font color='" + moneyColor + "'" + "+" + ">" + Strings.textMoneyByYuan(customerCard.getMoney()) + "" + "</font>"));
            this.aq.id(R.id.debt_text).text(Html.fromHtml("<font color='" + moneyColor + "'" + "+" + ">" + Strings.textMoneyByYuan(customerCard.getOweMoney()) + "" + "</font>"));
            // The coupon count is followed by "张" (sheets), inside the same coloured tag.
            this.aq.id(R.id.coupon_text).text(Html.fromHtml("<font color='" + moneyColor + "'" + "+" + ">" + customerCard.getCouponCount() + "张" + "</font>"));
            // A null shop name shows "--".
            this.aq.id(R.id.shop_name).text(Strings.text(customer.getShopName() == null ? "--" : customer.getShopName()));
            // A customer with no owner name shows "未分配" (unassigned).
            this.aq.id(R.id.beautician_name).text(Strings.text(Strings.isNull(customerCard.getOwnerName()) ? "未分配" : customerCard.getOwnerName()));//护理

            // Overrides whatever getPermission did. Levels P0, P1 and PF are not shown health.
            // Other levels see it only when the account has a login account code, which the health
            // page is given.
            if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1") || Local.getKeySLevel().equals("PF")) {
                aq.id(R.id.health_rel).getView().setVisibility(View.GONE);//健康档案
            } else {
                if (Strings.isNull(customerCard.getLoginAccountCode())) {
                    aq.id(R.id.health_rel).getView().setVisibility(View.GONE);//健康档案
                } else {
                    aq.id(R.id.health_rel).getView().setVisibility(View.VISIBLE);//健康档案
                }
            }

            if (!Strings.isNull(customerCard.getScore() + "")) {
                // The points figure uses the same formatter as the money amounts.
                this.aq.id(R.id.integral_statu).text(Strings.textMoneyByYuan(customerCard.getScore()));
            }
        }
        // An empty list hides the whole tag row; the flow layout below is still filled, just with
        // no items.
        if (tagList.size() == 0) {
            this.aq.id(R.id.tag_linear).gone();//标签
        } else {
            this.aq.id(R.id.tag_linear).visible();//标签
        }
        TagFlowLayout flowLayout = (TagFlowLayout) aq.id(R.id.tag_flow).getView();
        // Turning off clicks, enabled state and focus makes the tags display-only, so taps are
        // left to tag_linear, which opens the form.
        flowLayout.setClickable(false);
        flowLayout.setEnabled(false);
        flowLayout.setFocusable(false);
        // A new adapter is built on every call, so the layout always shows the current tagList.
        TagAdapter tagAdapter = new TagAdapter<TagBean>(tagList) {

            @Override
            public View getView(FlowLayout parent, int position, TagBean tagBean) {
                // Each tag is a fresh TextView from item_tag_nurse that shows only the tag's name.
                TextView dynamicTagHolder = (TextView) View.inflate(CustomerDetailActivity.this, R.layout.item_tag_nurse, null);
                dynamicTagHolder.setText(tagBean.getName());
                dynamicTagHolder.setBackgroundResource(R.drawable.shape_tag_impression);
                // setPadding takes pixels, so this is 12 px on each side, not 12 dp.
                dynamicTagHolder.setPadding(12, 12, 12, 12);
                dynamicTagHolder.setTextColor(getResources().getColor(R.color.tag_impression_color));

                return dynamicTagHolder;
            }
        };

        flowLayout.setAdapter(tagAdapter);

        // When the role may see phone numbers, this value is shown and dialled unchanged.
        String mobile = Strings.text(customer.getMobile());

        if (!Strings.isNull(mobile)) {
            if (!CustomerRole.getRoleMobile()) {
                // Masks the middle of the number, keeping the first 3 characters and characters 8
                // to 10, for numbers of at least 11 characters: "13812345678" becomes "138*****678".
                // Shorter numbers are masked in full.
                // The call button is hidden at the same time, so the masked number is never
                // dialled.
                mobile = mobile.length() >= 11 ? mobile.substring(0, 3) + "*****" + mobile.substring(8, 11) : "*****";
                this.aq.id(R.id.telephone_call).gone();
            }
        }
        // The dial listener captures the value as it stands after masking.
        final String finalMobile = mobile;
        this.aq.id(R.id.telephone_call).getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty number makes the button do nothing. If the device has no app for
                    // ACTION_DIAL, startActivity throws, and the catch shows an alert instead.
                    if (!TextUtils.isEmpty(finalMobile)) {
                        Uri uri2 = Uri.parse("tel:" + finalMobile);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri2);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    UIUtils.alert(CustomerDetailActivity.this, "此设备不支持电话功能");
                }
            }
        });
        this.aq.id(R.id.customer_mobile).getTextView().setText(mobile);

        // Chooses between the bind and unbind rows from the account's login account code. Nothing
        // here changes until customerCard has loaded.
        if (customerCard != null) {
            // With no login account linked, the unbind row is hidden. The bind row is shown only
            // to type 1 users whose role names contain "DIANZHANG" or "QIANTAI", and levels P0,
            // P1, PF and other user types hide it. A type 1 user with neither role leaves it as it
            // was.
            if (Strings.isNull(customerCard.getLoginAccountCode())) {
                if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1") || Local.getKeySLevel().equals("PF")) {
                    (aq.id(R.id.bind_vip_rel)).gone();
                } else {
                    if (Local.getUser().getUserType() == 1) {
                        if (Local.getUser().getRoleNames().indexOf("DIANZHANG") != -1 || Local.getUser().getRoleNames().indexOf("QIANTAI") != -1) {
                            (aq.id(R.id.bind_vip_rel)).visible();
                        }
                    } else {
                        (aq.id(R.id.bind_vip_rel)).gone();
                    }
                }
                (aq.id(R.id.swipe_item_layout)).gone();
                // The scan opens with request code 105, and onActivityResult reads the scanned
                // JSON and binds the login account code it carries.
                this.aq.id(R.id.bind_vip_rel).getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoPageUtil.goPage(CustomerDetailActivity.this, QrActivity.class, 105);
                    }
                });
            } else {
                // With a login account linked, the same level, type and role rules decide the
                // unbind row, and the bind row is always hidden.
                if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1") || Local.getKeySLevel().equals("PF")) {
                    (aq.id(R.id.swipe_item_layout)).gone();
                } else {
                    if (Local.getUser().getUserType() == 1) {
                        if (Local.getUser().getRoleNames().indexOf("DIANZHANG") != -1 || Local.getUser().getRoleNames().indexOf("QIANTAI") != -1) {
                            (aq.id(R.id.swipe_item_layout)).visible();
                        }
                    } else {
                        (aq.id(R.id.swipe_item_layout)).gone();
                    }
                }
                (aq.id(R.id.bind_vip_rel)).gone();//绑定vip
                // Shows the linked mobile number from customerCard as it is, without masking.
                this.aq.id(R.id.item_mobile_text_view).getTextView().setText(customerCard.getClientCMobile());
                // Unbinding sends the current login account and party codes with "JIEBANG".
                // Success shows a toast and reloads both data sets so the rows match the new
                // state; failure changes nothing on screen.
                this.aq.id(R.id.item_unbind_text_view).getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aq.action(new Action<Object>() {
                            @Override
                            public Object action() {
                                return CustomerService.getInstance().changeProfile(customerCard.getLoginAccountCode(), customerCard.getBelongToPartyCode(), "JIEBANG");
                            }

                            @Override
                            public void callback(int what, String url, Object data, AjaxStatus status) {
                                if (what == 0) {
                                    UIUtils.showToast(CustomerDetailActivity.this, "解绑成功");
                                    loadCustomerData();
                                    loadProfileDetail();
                                }
                            }
                        });
                    }
                });
            }
        }

    }

    /**
     * Builds "name times" for a tag, counting a null times as 1. For example, a tag "VIP" with
     * times 3 gives "VIP 3", and with times null gives "VIP 1". An index outside tagList throws.
     */
    private String setContext(int i) {
        return tagList.get(i).getName() + " " + ((tagList.get(i).getTimes() == null) ? 1 : tagList.get(i).getTimes());
    }

    @Override
    public void onClick(View v) {
        // Each tap gets a fresh bundle. Pages opened with a request code (101 for the form, 103
        // for membership) report back through onActivityResult. Most account pages receive
        // customerCard, while profile and form pages receive customer.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            // The top-right button, the avatar and the tag row all open the same form with request
            // code 101. Its result can either close this page or hand back an edited customer.
            case R.id.infor:
                bundle.putSerializable("customer", customer);
                GoPageUtil.goPage(CustomerDetailActivity.this, CustomerFormActivity.class, bundle, 101);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.customer_avatar:
                bundle.putSerializable("customer", customer);
                GoPageUtil.goPage(CustomerDetailActivity.this, CustomerFormActivity.class, bundle, 101);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.balance_ly:
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_YuE);//余额
                bundle.putSerializable("customer", customerCard);
                GoPageUtil.goPage(CustomerDetailActivity.this, RechargeCustomerCardListActivity.class, bundle);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.debt_ly:
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_QianKuan);//欠款
                bundle.putSerializable("customer", customerCard);
                bundle.putInt("type", 101);
                GoPageUtil.goPage(CustomerDetailActivity.this, AccountMoneyLogActivity.class, bundle);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.coupon_ly:
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_YouHuiJuan);//优惠劵
                bundle.putSerializable("customer", customerCard);
                GoPageUtil.goPage(CustomerDetailActivity.this, CustomerCouponListActivity.class, bundle);
                UIUtils.anim2Left(CustomerDetailActivity.this);

                break;
            case R.id.tag_linear:
                bundle.putSerializable("customer", customer);
                GoPageUtil.goPage(CustomerDetailActivity.this, CustomerFormActivity.class, bundle, 101);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            // Checked again at tap time, because a grant can make the row visible before the
            // account load decides. Without a linked login account, a toast explains and nothing
            // opens.
            case R.id.health_rel:
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_JianKang);//健康档案
                if (Strings.isNull(customerCard.getLoginAccountCode())) {
                    UIUtils.showToast(CustomerDetailActivity.this, "还没有关联C端顾客，无法查看健康数据！");
                    break;
                }
                bundle.putString("loginAccountCode",customerCard.getLoginAccountCode());
                GoPageUtil.goPage(CustomerDetailActivity.this, CustomerHealthActivity.class, bundle);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.basic_rel:
                bundle.putSerializable("customer", customer);
                GoPageUtil.goPage(CustomerDetailActivity.this, CustomerBaseInfoActivity.class, bundle, 101);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.record_detail_vip_rel:
                // Copies the login account and party codes from customerCard into customer first,
                // so the membership page gets the profile and the binding codes in one object.
                // Request code 103 brings its result back.
                customer.setLoginAccountCode(customerCard.getLoginAccountCode());
                customer.setBelongToPartyCode(customerCard.getBelongToPartyCode());
                bundle.putSerializable("customer", customer);
                GoPageUtil.goPage(CustomerDetailActivity.this, CustomerVipActivity.class, bundle, 103);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.card_rel://疗程卡
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_LiaoChengKa);//疗程卡
                bundle.putSerializable("customer", customerCard);
                GoPageUtil.goPage(CustomerDetailActivity.this, CustomerCourseCardActivity.class, bundle);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.card_set_rel://套卡
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_LiaoChengKa);//疗程卡
                bundle.putSerializable("customer", customerCard);
                GoPageUtil.goPage(CustomerDetailActivity.this, CustomerGoodsListActivity.class, bundle);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.prodct_rel:
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_DanCi);//单次
                bundle.putSerializable("customer", customerCard);
                GoPageUtil.goPage(CustomerDetailActivity.this, CustomerOrderListActivity.class, bundle);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.prodct:
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_ChanPin);//产品
                // The product page gets only the customer code, as a string under the key
                // "customer", unlike the pages that receive an object.
                bundle.putString("customer", customer.getCode());
                GoPageUtil.goPage(CustomerDetailActivity.this,
                        CustomerProductOrderListActivity.class, bundle);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.account_rel:
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_ZhangHuJiLu);//账户记录
                bundle.putSerializable("customer", customerCard);
                GoPageUtil.goPage(CustomerDetailActivity.this, CustomerAccountCategoryActivity.class, bundle);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.integral_rel:
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_JiFenJiLu);//积分记录
                // Opens the same list page as account records, with isIntegral set to true and
                // customerCard.
                bundle.putBoolean("isIntegral", true);
                bundle.putSerializable("customer", customerCard);
                GoPageUtil.goPage(CustomerDetailActivity.this, CustomerAccountListActivity.class, bundle);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.tzc_rel:
                bundle.putSerializable("customer", customer);
                GoPageUtil.goPage(CustomerDetailActivity.this, FitMainAC.class, bundle);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            // Opens the analysis web page at the URL built from ANALYZE_PATH, with getWebParams as
            // its JSON payload.
            case R.id.profile_rel:
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_DanAnFenXi);//档案分析
                bundle.putString("title", "档案分析");
                bundle.putString("url", Strings.ToBeDemonstrationH5New(Config.ANALYZE_PATH));
                String json = getWebParams();
                bundle.putString("json", json);
                GoPageUtil.goPage(CustomerDetailActivity.this, AcWebView.class, bundle);
                UIUtils.anim2Left(CustomerDetailActivity.this);
                break;
            case R.id.log_text:
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_HuLiRiZhi);//护理日志
                // Opens the nursing log feed for this customer with the record type and the
                // customer range; like the revisit entry, it animates upward.
                FeedListType.toFeedListPage(CustomerDetailActivity.this, FeedListType.TYPE_RECORD, FeedListType.TYPE_RANGE_CUSTOMER, customerCard);
                UIUtils.anim2Up(CustomerDetailActivity.this);
                break;
            case R.id.revisit_text:
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().DangAn_GuKeHuiFang);//顾客回访
                // Revisits also need the phone-number role; without it, a toast refuses instead of
                // opening the feed.
                if (CustomerRole.getRoleMobile()) {
                    FeedListType.toFeedListPage(CustomerDetailActivity.this, FeedListType.TYPE_VISIT, FeedListType.TYPE_RANGE_CUSTOMER, customerCard);
                    UIUtils.anim2Up(CustomerDetailActivity.this);
                } else {
                    UIUtils.showToast(CustomerDetailActivity.this, "没有权限进行回访！");
                }
                break;
        }
    }

    /**
     * Starts from the shared H5 parameter map and adds the customer's code, shop and company,
     * fixed cat 1 and subType 0, today's formatted date and the customer-file analysis type, then
     * serialises the map to JSON.
     */
    private String getWebParams() {
        Map<String, Object> h5Params = Tools.getH5HashMap();
        h5Params.put("cat", 1);
        h5Params.put("date", Strings.formatDate(new Date()));
        h5Params.put("type", AnalyzeType.ANALYZE_CUSTOMER_FILE);
        h5Params.put("customerCode", customer.getCode());
        h5Params.put("shopCode", customer.getShopCode());
        h5Params.put("companyCode", customer.getCompanyCode());
        h5Params.put("subType", 0);
        return JsonUtil.toJson(h5Params);
    }

    /**
     * Any EventCommon received reloads both data sets, whatever it carries.
     */
    public void onEventMainThread(EventCommon eventCommon) {
        loadCustomerData();
        loadProfileDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            loadProfileDetail();
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {//基本资料
            // Defaults to 0, so a missing intent counts as not deleted.
            int isDelete = 0;
            if (data != null) {
                isDelete = data.getIntExtra("data", 0);
            }
            // When the returned "data" extra is DELETE_CUSTOMER, this page closes. Otherwise the
            // returned "item" becomes customer and both data sets reload.
            if (isDelete == CustomerFormActivity.DELETE_CUSTOMER) {
                onBackPressed();
            } else {
                // With no data, customer is kept and the reload uses the old object.
                if (data != null)
                    customer = (Customer) data.getSerializableExtra("item");
                loadCustomerData();
                loadProfileDetail();
            }

        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {//会员信息
            // The membership screen hands its edits back unsaved; they are saved here, as the form
            // saves them with the file. A bind made there comes back without them: a reload only.
            customer = (Customer) data.getSerializableExtra("item");
            // Saves the returned customer, and on success reloads both sets. On failure the local
            // customer has already been replaced, but the screen is not refreshed.
            aq.action(new Action() {
                @Override
                public Object action() {
                    return CustomerService.getInstance().updateCustomer(customer);
                }

                @Override
                public void callback(int what, String url, Object object, AjaxStatus status) {
                    if (what == 0) {
                        loadCustomerData();
                        loadProfileDetail();
                    }
                }
            });
        } else if ((requestCode == 102 || requestCode == 103) && resultCode == Activity.RESULT_OK) {
            // Reached for request 102, or for 103 that returned no data; it only reloads.
            loadCustomerData();
            loadProfileDetail();
        } else if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // Handles the scan started from bind_vip_rel. The result must be JSON with
            // "LoginAccountCode". That code is bound with the current account's party code and
            // "BANGDING", and success reloads both sets.
            if (data != null && data.getExtras() != null) {
                String content = data.getExtras().getString("result");
                try {
                    // Text that is not a JSON object lands in the catch below, which shows the
                    // same scan-error toast as JSON without the key.
                    final JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.has("LoginAccountCode")) {
                        aq.action(new Action() {
                            @Override
                            public Object action() {

                                return CustomerService.getInstance().changeProfile(Strings.getString(jsonObject, "LoginAccountCode"), customerCard.getBelongToPartyCode(),"BANGDING");
                            }

                            @Override
                            public void callback(int what, String url, Object data, AjaxStatus status) {
                                if (what == 0) {
                                    UIUtils.showToast(CustomerDetailActivity.this, "绑定成功");
                                    loadCustomerData();
                                    loadProfileDetail();
                                }
                            }
                        });
                    } else {
                        UIUtils.showToast(CustomerDetailActivity.this, "扫描信息有误");
                    }
                } catch (JSONException e) {
                    UIUtils.showToast(CustomerDetailActivity.this, "扫描信息有误");
                    e.printStackTrace();
                }
            }
        }
    }

}
