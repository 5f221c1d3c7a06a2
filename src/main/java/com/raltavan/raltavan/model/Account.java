/*
 * Holds one account record from the server, including its line items, payments, coupons, gifts,
 * commission ratios and member card, and can turn a few of its fields back into form parameters.
 * Three static entry points split a response into head and body and pass the body to one of two
 * private mappers. getFromJson and getListFromJson use the general mapper, while getCardFromJson
 * uses the card-use mapper, which reads a different set of keys into some of the same fields. The
 * general mapper also re-parses nested arrays that arrive as strings and derives owed, deposit,
 * charge and coupon totals from them. The nested Gift, MemberCard and Payment types are filled by
 * JsonUtil from each element's JSON text.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are built by the static parsers below or through the setters. Most fields are nullable
 * wrapper types and stay null when a mapper does not set them. The four list fields start as empty
 * lists, but their setters accept null.
 */
public class Account extends BaseModel implements Serializable{

    /**
     * Keeping this fixed at 1 makes Java treat serialized instances as compatible across field
     * changes, so fields added later simply take their default values when older data is read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * None of these three strings is read anywhere in this class.
     */
    public static String TYPE_CONSUME_CARD = "CONSUME_CARD";
    public static String TYPE_RETURN_CARD = "RETURN_CARD";
    public static String TYPE_GET_CARD = "GET_CARD";

    public static final String CREDIT_CARD = "CREDIT_CARD";

    /**
     * These are plain code strings; the constant names do not track the code digits, so go by the
     * values. For example, _21 holds BS2001, and _9 is declared before _8. The businessSubjectCode
     * field is copied from the key of the same name, and nothing here compares it against these
     * constants.
     */
    public static final String BUSINESS_SUBJECT_TYPE_1 = "BS1001";
    public static final String BUSINESS_SUBJECT_TYPE_2 = "BS1002";
    public static final String BUSINESS_SUBJECT_TYPE_21 = "BS2001";
    public static final String BUSINESS_SUBJECT_TYPE_3 = "BS1003";
    public static final String BUSINESS_SUBJECT_TYPE_4 = "BS1004";
    public static final String BUSINESS_SUBJECT_TYPE_5 = "BS1005";
    public static final String BUSINESS_SUBJECT_TYPE_6 = "BS1006";
    public static final String BUSINESS_SUBJECT_TYPE_7 = "BS1007";
    public static final String BUSINESS_SUBJECT_TYPE_9 = "BS1009";
    public static final String BUSINESS_SUBJECT_TYPE_8 = "BS1008";

    /**
     * The general mapper fills accountType from the key accountingSubjectCode, while the card-use
     * mapper fills it from the key type. The same field can therefore hold codes from two
     * different sources.
     */
    public static final String ACCOUNT_TYPE_TYPE_CHARGE = "C_D_0_1"; // 充值
    public static final String ACCOUNT_TYPE_TYPE_ONLINE_CHARGE = "C_F_0_1"; // 在线充值
    public static final String ACCOUNT_TYPE_TYPE_REPAY = "C_Q_1_1"; // 还款
    public static final String ACCOUNT_TYPE_TYPE_TRADE = "C_D_1_2"; // 销售
    public static final String ACCOUNT_TYPE_TYPE_RETURN_CARD = "C_D_0_3"; // 退卡

    /**
     * The totals loop in getFromJSONObject compares these exactly (case-sensitive) against
     * Payment.paymentType. QK_ACCOUNT, DJZ_ACCOUNT, CASH and BANK_CARD feed derived totals.
     * FUND_ACCOUNT lines feed none of them.
     */
    public static final String PAY_TYPE_CASH = "CASH"; // 现金
    public static final String PAY_TYPE_DJZ_ACCOUNT = "DJZ_ACCOUNT"; // 定金账户
    public static final String PAY_TYPE_FUND_ACCOUNT = "FUND_ACCOUNT"; // 资金账户
    public static final String PAY_TYPE_BANK_CARD = "BANK_CARD"; // 刷卡
    public static final String PAY_TYPE_QK_ACCOUNT = "QK_ACCOUNT"; // 欠款

    /**
     * Both Account.metaType and Gift.metaType are copied as plain strings from JSON, and no code
     * in this class compares them with these constants.
     */
    public static final String META_TYPE_SERVICE = "SERVICE";
    public static final String META_TYPE_PRODUCT = "PRODUCT";
    public static final String META_TYPE_COUPON_CARD = "COUPON";
    public static final String META_TYPE_COURSE_CARD = "COURSE";
    public static final String META_TYPE_MEMBER_CARD = "MEMBER";

    /**
     * Holds INIT. Both mappers copy the response key dataType into the dataType field, and no code
     * in this class compares the two.
     */
    public static final String DATE_TYPE = "INIT";

    private String dataType;

    /**
     * Of these six fields, only the general mapper fills them, each from a key with the same name.
     * The card-use mapper leaves them null.
     */
    private String subTypeName;
    private String subType;
    private String relatedFundbillCode;
    private String relatedOrderCode;
    private String relatedBillCode;
    private String relatedFundorderCode;

    /**
     * Read through Strings.getMoney, so it arrives as a BigDecimal like the amounts, not as an
     * integer.
     */
    private BigDecimal score;
    private String note;
    private String code;

    /**
     * Read from the snake_case key debit_type, unlike most keys, which are camelCase. toMap sends
     * it back as account[debit_type].
     */
    private Integer debitType;

    /**
     * Copied from trade_money in the general mapper; toMap does not send it.
     */
    private BigDecimal tradeMoney;

    /**
     * Holds two different things depending on the parser. The general mapper stores the raw
     * addition1 text, which it also parses into ratioList when it contains "[". The card-use
     * mapper stores the flattened list of clerk names here.
     */
    private String addition1;

    private String logCode;
    /**
     * Holds the createdAt value as raw text, while the time field holds the same key parsed into a
     * Date.
     */
    private String createdAt;
    private String comments;
    /**
     * The general mapper copies the key signature into both this field and largeSignature. The
     * card-use mapper fills only largeSignature, from customerSignature, so this field stays null
     * there.
     */
    private String signature;
    private String consumeCardComments;
    private String billCode;

    private String sourceCode;
    private String status;
    private String metaType;
    private String type;
    /**
     * Copied from the id key by the general mapper; toMap does not send it.
     */
    private Integer id;
    private String cardName;
    private String useShopName;
    private Integer cashierId;
    private String cashierName;
    private String accountType;
    private String accountTypeName;
    private Integer customerId;
    private Integer customerUserId;
    private String customerName;
    /**
     * Neither mapper fills this field; only the setter does. toMap sends it as
     * account[payment_method].
     */
    private Integer paymentMethod;
    private String paymentMethodName;
    private Integer creditType;
    /**
     * Parsed from createdAt in the general mapper and from useDate in the card-use mapper.
     */
    private Date time;
    /**
     * The general mapper first sets this from addition3. The payments loop then overwrites it with
     * the amount of the last QK_ACCOUNT line, if there is one.
     */
    private BigDecimal oweMoney;
    /**
     * Filled from the key amount in the general mapper and sent as account[money] by toMap.
     */
    private BigDecimal money;
    /**
     * The three current discounts and the three last* discounts come from snake_case keys such as
     * service_discount and last_service_discount. Only the current three are sent by toMap.
     */
    private Integer serviceDiscount;
    private Integer itemDiscount;
    private Integer cardDiscount;

    private Integer lastServiceDiscount;
    private Integer lastItemDiscount;
    private Integer lastCardDiscount;
    private String paymentCode; // 交易码
    private Integer cardId; // 卡id
    private Integer tradeId; // 交易id
    private Integer relatedAccountId; // 关联id

    /**
     * Kept as text exactly as the card-use response gives it; nothing here converts it to a
     * number.
     */
    private String useTimes;

    private String businessSubjectCode;
    private String businessSubjectName;

    /**
     * When subjectType is missing or empty, the general mapper fills it from subType, so it may
     * hold a subType code instead.
     */
    private String subjectType;
    private String subjectTypeName;
    /**
     * The refund fields are copied one-to-one from keys of the same name, and only by the general
     * mapper.
     */
    private String refundAccount;
    private BigDecimal refundValue;
    private String depositoryRefund;
    private Integer refundCount;
    private String refundTypeName;
    /**
     * Set only by the card-use mapper. When the text contains "[", it is also parsed into
     * ratioList.
     */
    private String frInfo;
    /**
     * Because this is a primitive, it reads false unless the card-use mapper sets it from hasFR.
     */
    private boolean hasFR;
    // 业绩员工(最多三人)及其提成比例
    private Integer employee1Id;
    private String employee1Name;
    private BigDecimal employee1Rate;
    private Integer employee2Id;
    private String employee2Name;
    private BigDecimal employee2Rate;
    private Integer employee3Id;
    private String employee3Name;
    private BigDecimal employee3Rate;

    /**
     * The nine employee fields are set only through these setters. Neither mapper reads them, and
     * toMap does not send them.
     */
    public Integer getEmployee1Id() {
        return employee1Id;
    }

    public void setEmployee1Id(Integer employee1Id) {
        this.employee1Id = employee1Id;
    }

    public String getEmployee1Name() {
        return employee1Name;
    }

    public void setEmployee1Name(String employee1Name) {
        this.employee1Name = employee1Name;
    }

    public BigDecimal getEmployee1Rate() {
        return employee1Rate;
    }

    public void setEmployee1Rate(BigDecimal employee1Rate) {
        this.employee1Rate = employee1Rate;
    }

    public Integer getEmployee2Id() {
        return employee2Id;
    }

    public void setEmployee2Id(Integer employee2Id) {
        this.employee2Id = employee2Id;
    }

    public String getEmployee2Name() {
        return employee2Name;
    }

    public void setEmployee2Name(String employee2Name) {
        this.employee2Name = employee2Name;
    }

    public BigDecimal getEmployee2Rate() {
        return employee2Rate;
    }

    public void setEmployee2Rate(BigDecimal employee2Rate) {
        this.employee2Rate = employee2Rate;
    }

    public Integer getEmployee3Id() {
        return employee3Id;
    }

    public void setEmployee3Id(Integer employee3Id) {
        this.employee3Id = employee3Id;
    }

    public String getEmployee3Name() {
        return employee3Name;
    }

    public void setEmployee3Name(String employee3Name) {
        this.employee3Name = employee3Name;
    }

    public BigDecimal getEmployee3Rate() {
        return employee3Rate;
    }

    public void setEmployee3Rate(BigDecimal employee3Rate) {
        this.employee3Rate = employee3Rate;
    }


    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getRelatedBillCode() {
        return relatedBillCode;
    }

    public void setRelatedBillCode(String relatedBillCode) {
        this.relatedBillCode = relatedBillCode;
    }

    public String getRelatedOrderCode() {
        return relatedOrderCode;
    }

    public void setRelatedOrderCode(String relatedOrderCode) {
        this.relatedOrderCode = relatedOrderCode;
    }

    public String getRelatedFundbillCode() {
        return relatedFundbillCode;
    }

    public void setRelatedFundbillCode(String relatedFundbillCode) {
        this.relatedFundbillCode = relatedFundbillCode;
    }

    public BigDecimal getScore() {
        return score;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public String getRelatedFundorderCode() {
        return relatedFundorderCode;
    }

    public void setRelatedFundorderCode(String relatedFundorderCode) {
        this.relatedFundorderCode = relatedFundorderCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHasFR() {
        return hasFR;
    }

    public void setHasFR(boolean hasFR) {
        this.hasFR = hasFR;
    }

    public String getFrInfo() {
        return frInfo;
    }

    public void setFrInfo(String frInfo) {
        this.frInfo = frInfo;
    }

    public String getDepositoryRefund() {
        return depositoryRefund;
    }

    public void setDepositoryRefund(String depositoryRefund) {
        this.depositoryRefund = depositoryRefund;
    }

    public Integer getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(Integer refundCount) {
        this.refundCount = refundCount;
    }

    public String getRefundTypeName() {
        return refundTypeName;
    }

    public void setRefundTypeName(String refundTypeName) {
        this.refundTypeName = refundTypeName;
    }

    /**
     * Returns the constant 1L, the same value Java serialization checks.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLogCode() {
        return logCode;
    }

    public void setLogCode(String logCode) {
        this.logCode = logCode;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getConsumeCardComments() {
        return consumeCardComments;
    }

    public void setConsumeCardComments(String consumeCardComments) {
        this.consumeCardComments = consumeCardComments;
    }

    /**
     * ratioList is null unless a mapper finds "[" in addition1 (general mapper) or in frInfo
     * (card-use mapper), so callers must handle null.
     */
    public List<Ratio> getRatioList() {
        return ratioList;
    }

    public void setRatioList(List<Ratio> ratioList) {
        this.ratioList = ratioList;
    }

    private List<Ratio> ratioList;

    /**
     * Null unless the general mapper finds a non-empty objMemberCard value.
     */
    public MemberCard getObjMemberCard() {
        return objMemberCard;
    }

    public void setObjMemberCard(MemberCard objMemberCard) {
        this.objMemberCard = objMemberCard;
    }

    private MemberCard objMemberCard;

    private String returnInfo;

    /**
     * All three are derived rather than read directly. chargeMoney and depositMoney come from
     * payment lines and couponMoney from coupon lines. Each stays null when no matching line
     * exists.
     */
    private BigDecimal chargeMoney;
    private BigDecimal depositMoney;
    private BigDecimal couponMoney;

    public String getReturnInfo() {
        return returnInfo;
    }

    public void setReturnInfo(String returnInfo) {
        this.returnInfo = returnInfo;
    }

    public String getSubjectTypeName() {
        return subjectTypeName;
    }

    public void setSubjectTypeName(String subjectTypeName) {
        this.subjectTypeName = subjectTypeName;
    }

    public BigDecimal getRefundValue() {
        return refundValue;
    }

    public void setRefundValue(BigDecimal refundValue) {
        this.refundValue = refundValue;
    }

    public String getRefundAccount() {
        return refundAccount;
    }

    public void setRefundAccount(String refundAccount) {
        this.refundAccount = refundAccount;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(String useTimes) {
        this.useTimes = useTimes;
    }

    public String getUseShopName() {
        return useShopName;
    }

    public void setUseShopName(String useShopName) {
        this.useShopName = useShopName;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }


    /**
     * One gift entry attached to an account. JsonUtil fills it from one element of the gifts
     * array.
     */
    public static class Gift implements Serializable{
        private String metaType;

        public String getMetaType() {
            return metaType;
        }

        public void setMetaType(String metaType) {
            this.metaType = metaType;
        }

        private BigDecimal amount;

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public String getObjName() {
            return objName;
        }

        public void setObjName(String objName) {
            this.objName = objName;
        }

        public Integer getQuantity() {
            return quantity;
        }

        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }

        private String objName;
        private Integer quantity;

        /**
         * Takes the element's JSON text, not a JSONObject, and returns whatever JsonUtil.fromJson
         * produces for the Gift class.
         */
        public static Gift getFromJSONObject(String string) {
            return JsonUtil.fromJson(string,
                    Gift.class);
        }
    }

    /**
     * The general mapper replaces this list only after the whole gifts array has parsed. If any
     * element fails, this default empty list stays.
     */
    private List<Gift> gifts = new ArrayList<Gift>();

    public BigDecimal getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(BigDecimal couponMoney) {
        this.couponMoney = couponMoney;
    }

    public BigDecimal getDepositMoney() {
        return depositMoney;
    }

    public void setDepositMoney(BigDecimal depositMoney) {
        this.depositMoney = depositMoney;
    }

    public BigDecimal getChargeMoney() {
        return chargeMoney;
    }

    public void setChargeMoney(BigDecimal chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    /**
     * The general mapper appends to this list directly, so coupons parsed before a failing element
     * remain in it.
     */
    private List<Coupon> coupons = new ArrayList<Coupon>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBusinessSubjectName() {
        return businessSubjectName;
    }

    public void setBusinessSubjectName(String businessSubjectName) {
        this.businessSubjectName = businessSubjectName;
    }

    public String getBusinessSubjectCode() {
        return businessSubjectCode;
    }

    public void setBusinessSubjectCode(String businessSubjectCode) {
        this.businessSubjectCode = businessSubjectCode;
    }

    public List<Goods> getItems() {
        return items;
    }

    public void setItems(List<Goods> items) {
        this.items = items;
    }

    /**
     * Like gifts, this list is replaced only after every element of items has parsed.
     */
    private List<Goods> items = new ArrayList<Goods>();

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    /**
     * The general mapper appends to this list directly, so a parse failure keeps the lines read so
     * far. The derived totals are then computed from those lines only.
     */
    private List<Payment> payments = new ArrayList<Payment>();

    public String getAddition1() {
        return addition1;
    }

    public void setAddition1(String addition1) {
        this.addition1 = addition1;
    }

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMetaType() {
		return metaType;
	}

	public void setMetaType(String metaType) {
		this.metaType = metaType;
	}

	public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public BigDecimal getTradeMoney() {
        return tradeMoney;
    }

    public void setTradeMoney(BigDecimal tradeMoney) {
        this.tradeMoney = tradeMoney;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLargeSignature() {
        return largeSignature;
    }

    public void setLargeSignature(String largeSignature) {
        this.largeSignature = largeSignature;
    }

    /**
     * Filled from signature by the general mapper and from customerSignature by the card-use
     * mapper.
     */
    private String largeSignature;

    public String getAccountTypeName() {
        return accountTypeName;
    }

    public void setAccountTypeName(String accountTypeName) {
        this.accountTypeName = accountTypeName;
    }

	public Integer getCardId() {
        return cardId;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public Integer getTradeId() {
        return tradeId;
    }

    public void setTradeId(Integer tradeId) {
        this.tradeId = tradeId;
    }

    public BigDecimal getOweMoney() {
        return oweMoney;
    }

    public void setOweMoney(BigDecimal oweMoney) {
        this.oweMoney = oweMoney;
    }

    public Integer getRelatedAccountId() {
        return relatedAccountId;
    }

    public void setRelatedAccountId(Integer relatedAccountId) {
        this.relatedAccountId = relatedAccountId;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public Integer getLastItemDiscount() {
        return lastItemDiscount;
    }

    public void setLastItemDiscount(Integer lastItemDiscount) {
        this.lastItemDiscount = lastItemDiscount;
    }

    public Integer getLastServiceDiscount() {
        return lastServiceDiscount;
    }

    public void setLastServiceDiscount(Integer lastServiceDiscount) {
        this.lastServiceDiscount = lastServiceDiscount;
    }

    public Integer getLastCardDiscount() {
        return lastCardDiscount;
    }

    public void setLastCardDiscount(Integer lastCardDiscount) {
        this.lastCardDiscount = lastCardDiscount;
    }

    public Integer getCardDiscount() {
        return cardDiscount;
    }

    public void setCardDiscount(Integer cardDiscount) {
        this.cardDiscount = cardDiscount;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCashierId() {
        return cashierId;
    }

    public void setCashierId(Integer cashierId) {
        this.cashierId = cashierId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Integer getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(Integer customerUserId) {
        this.customerUserId = customerUserId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }


    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public Integer getDebitType() {
        return debitType;
    }

    public void setDebitType(Integer debitType) {
        this.debitType = debitType;
    }

    public Integer getCreditType() {
        return creditType;
    }

    public void setCreditType(Integer creditType) {
        this.creditType = creditType;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public Integer getServiceDiscount() {
        return serviceDiscount;
    }

    public void setServiceDiscount(Integer serviceDiscount) {
        this.serviceDiscount = serviceDiscount;
    }

    public Integer getItemDiscount() {
        return itemDiscount;
    }

    public void setItemDiscount(Integer itemDiscount) {
        this.itemDiscount = itemDiscount;
    }

    public Integer getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(Integer paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * Builds form fields using bracketed account[...] keys, with values that may be null, since
     * HashMap allows null. Only ten account fields are included, and the discount values are sent
     * as whole Integers.
     */
    public HashMap<String, Object> toMap(File file) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("account[customer_id]", getCustomerId());
        map.put("account[item_discount]", getItemDiscount());
        map.put("account[service_discount]", getServiceDiscount());
        map.put("account[card_discount]", getCardDiscount());
        map.put("account[money]", getMoney());
        map.put("account[owe_money]", getOweMoney());
        map.put("account[payment_method]", getPaymentMethod());
        map.put("account[related_account_id]", getRelatedAccountId());
        map.put("account[debit_type]", getDebitType());
        map.put("account[note]", getNote());
        // The file entry is added only when a file is passed, so a null file produces a map with
        // no file[] key.
        if (file != null) {
            map.put("file[]", file);
        }
        return map;
    }

    /**
     * Returns null when the input is null or empty according to Strings.isNull. Otherwise it
     * always returns an Account.
     */
    public static Account getFromJson(String json) {
        Account result = null;

        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);

            // The Account is created before parsing so that a malformed body still yields a
            // non-null Account, which can then carry the head. Without this, the head assignment
            // below would fail on null.
            result = new Account();

            try {
                JSONObject jsonObject = new JSONObject(body);
                // Only new JSONObject(body) declares JSONException. A malformed body leaves the
                // empty Account from above, and the exception is printed but not rethrown.
                result = getFromJSONObject(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The head and errMsg fields are set on the Account directly, not through setters.
            if (head != null) {
                result.head = head;
            }
        }

        return result;
    }

    /**
     * Has the same null handling and fallback to an empty Account as getFromJson, but maps the
     * body with the card-use mapper, whose keys differ.
     */
    public static Account getCardFromJson(String json) {
        Account result = null;

        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);

            result = new Account();

            try {
                JSONObject jsonObject = new JSONObject(body);
                result = getCreditCardJsonObject(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (head != null) {
                result.head = head;
            }
        }

        return result;
    }

    /**
     * Maps a card-use record. Several keys differ from the general mapper: useDate for time,
     * courseCardName for cardName, type for accountType, relatedClerkNames for addition1 and
     * usedShopName for useShopName. It does not fill payments, items, coupons or gifts, so those
     * stay as empty lists.
     */
    private static Account getCreditCardJsonObject(JSONObject jsonObject) {
        Account entity = new Account();

        entity.time = Strings.getDateTime(jsonObject, "useDate");
        entity.customerName = Strings.getString(jsonObject, "customerName");
        entity.cashierName = Strings.getString(jsonObject, "cashierName");
        entity.useTimes = Strings.getString(jsonObject, "useTimes");
        entity.largeSignature = Strings.getString(jsonObject, "customerSignature");
        entity.cardName = Strings.getString(jsonObject, "courseCardName");
        entity.accountType = Strings.getString(jsonObject, "type");
        entity.status = Strings.getString(jsonObject, "status");
        entity.addition1 = Strings.getString(jsonObject, "relatedClerkNames");
        entity.frInfo = Strings.getString(jsonObject, "frInfo");
        entity.consumeCardComments = Strings.getString(jsonObject, "consumeCardComments");
        // Reads usedShopName, while the general mapper reads useShopName for the same field.
        entity.useShopName = Strings.getString(jsonObject, "usedShopName");
        entity.hasFR = Strings.getBool(jsonObject, "hasFR");
        entity.dataType = Strings.getString(jsonObject, "dataType");
        // Trace: ["x","y",null] loses its brackets to give "x","y",null, then its quotes to give
        // x,y,null, then ",null" to give x,y. A leading null, as in [null,"x"], becomes null,x,
        // because only ",null" is removed.
        if (!Strings.isNull(entity.addition1)) {
            // flatten the JSON array of clerk names into a plain comma-separated string
            String str = entity.addition1.replace("[", "").replace("]", "").replace("\"", "").replace(",null", "");
            entity.addition1 = str;
        }

        // frInfo is parsed into ratioList only when it looks like a JSON array. Otherwise the raw
        // text stays in frInfo and ratioList stays null.
        if (!Strings.isNull(entity.frInfo)) {
            if (entity.frInfo.contains("[")) {
                entity.ratioList = Ratio.getListFromJson(entity.frInfo);
            }
        }
        return entity;
    }

    /**
     * Maps one account record object. Scalar fields are copied first. Then nested arrays, each
     * held as a string, are re-parsed one after another: gifts, items, payments and coupons.
     * Payment and coupon totals are derived after their lists are filled, and the member card is
     * parsed last.
     */
    private static Account getFromJSONObject(JSONObject jsonObject) {
        Account entity = new Account();

        entity.id = Strings.getInt(jsonObject, "id");				//流水id
        entity.code = Strings.getString(jsonObject, "code");
        entity.businessSubjectCode = Strings.getString(jsonObject, "businessSubjectCode");
        entity.businessSubjectName = Strings.getString(jsonObject, "businessSubjectName");
        entity.status = Strings.getString(jsonObject, "status");
        entity.billCode = Strings.getString(jsonObject, "billCode");
        // The same signature key fills both largeSignature and signature, so the two fields hold
        // equal text.
        entity.largeSignature = Strings.getString(jsonObject, "signature");
        entity.metaType = Strings.getString(jsonObject,"metaType");
        entity.cashierName = Strings.getString(jsonObject, "cashierName");
        entity.customerName = Strings.getString(jsonObject, "customerName");
        entity.accountType = Strings.getString(jsonObject, "accountingSubjectCode");
        entity.paymentCode = Strings.getString(jsonObject, "paymentCode");
        entity.debitType = Strings.getInt(jsonObject, "debit_type");
        entity.creditType = Strings.getInt(jsonObject, "credit_type");

        entity.accountTypeName = Strings.getString(jsonObject, "accountingSubject");
        // createdAt is read twice: here as a Date, and further down as raw text into createdAt.
        entity.time = Strings.getDateTime(jsonObject, "createdAt");
        entity.tradeMoney = Strings.getMoney(jsonObject, "trade_money");
        entity.money = Strings.getMoney(jsonObject, "amount");
        // This value is provisional. The payments loop replaces it when a QK_ACCOUNT line is
        // present.
        entity.oweMoney = Strings.getMoney(jsonObject, "addition3");
        entity.serviceDiscount = Strings.getInt(jsonObject, "service_discount");
        entity.itemDiscount = Strings.getInt(jsonObject, "item_discount");
        entity.cardDiscount = Strings.getInt(jsonObject, "card_discount");
        entity.lastServiceDiscount = Strings.getInt(jsonObject, "last_service_discount");
        entity.lastItemDiscount = Strings.getInt(jsonObject, "last_item_discount");
        entity.lastCardDiscount = Strings.getInt(jsonObject, "last_card_discount");
        // note comes from addition4, not from a key named note.
        entity.note = Strings.getString(jsonObject, "addition4");
        entity.useShopName = Strings.getString(jsonObject, "useShopName");
        entity.subjectType = Strings.getString(jsonObject, "subjectType");

        // Falls back when subjectType is missing or empty. The same subType value is also stored
        // in subType further down.
        if (Strings.isNull(entity.subjectType)) {
            entity.subjectType = Strings.getString(jsonObject, "subType");
        }
        entity.refundAccount = Strings.getString(jsonObject, "refundAccount");
        entity.refundValue = Strings.getMoney(jsonObject, "refundValue");
        entity.subjectTypeName = Strings.getString(jsonObject, "subjectTypeName");
        entity.returnInfo = Strings.getString(jsonObject, "returnInfo");
        entity.addition1 = Strings.getString(jsonObject, "addition1");
        entity.createdAt = Strings.getString(jsonObject, "createdAt");
        entity.logCode = Strings.getString(jsonObject, "logCode");
        entity.comments = Strings.getString(jsonObject, "comments");
        entity.signature = Strings.getString(jsonObject, "signature");
        entity.refundTypeName = Strings.getString(jsonObject, "refundTypeName");
        entity.refundCount = Strings.getInt(jsonObject, "refundCount");
        // errMsg is not declared in this class; it is set directly on the instance.
        entity.errMsg = Strings.getString(jsonObject, "errMsg");
        entity.depositoryRefund = Strings.getString(jsonObject, "depositoryRefund");
        entity.sourceCode = Strings.getString(jsonObject, "sourceCode");
        entity.subTypeName = Strings.getString(jsonObject, "subTypeName");
        entity.subType = Strings.getString(jsonObject, "subType");
        entity.relatedBillCode = Strings.getString(jsonObject, "relatedBillCode");
        entity.relatedOrderCode = Strings.getString(jsonObject, "relatedOrderCode");
        entity.relatedFundbillCode = Strings.getString(jsonObject, "relatedFundbillCode");
        entity.relatedFundorderCode = Strings.getString(jsonObject, "relatedFundorderCode");
        entity.type = Strings.getString(jsonObject, "type");
        entity.score= Strings.getMoney(jsonObject, "score");
        entity.dataType = Strings.getString(jsonObject, "dataType");
        // addition1 is parsed into commission ratios only when it contains "["; otherwise
        // ratioList stays null.
        if (!Strings.isNull(entity.addition1)) {
            if (entity.addition1.contains("[")) {
                entity.ratioList = Ratio.getListFromJson(entity.addition1);
            }
        }

        // Nested arrays are fetched as strings and then re-parsed with JSONArray. A value that is
        // not a JSON array throws JSONException, which is swallowed, and gifts keeps its default.
        String gifts = Strings.getString(jsonObject, "gifts");

        if (!Strings.isNull(gifts)) {
            try {
                JSONArray jsonArray = new JSONArray(gifts);
                List<Gift> giftsList = new ArrayList<>();

                for (int j = 0; j < jsonArray.length(); j++) {
                    Gift gift = Gift.getFromJSONObject(jsonArray.getJSONObject(j).toString());

                    giftsList.add(gift);
                }
                // Because the list is assigned only after the loop, any failing element means none
                // of the gifts are kept.
                entity.setGifts(giftsList);
            } catch (JSONException e) {

            }
        }

        String items = Strings.getString(jsonObject, "items");

        if (!Strings.isNull(items)) {
            try {
                JSONArray jsonArray = new JSONArray(items);
                List<Goods> list = new ArrayList<Goods>();

                for (int j = 0; j < jsonArray.length(); j++) {
                    // Unlike the other nested types, Goods is built from the JSONObject itself
                    // rather than from its text.
                    Goods goods = Goods.getFromJSONObject(jsonArray.getJSONObject(j));

                    list.add(goods);
                }
                entity.setItems(list);
            } catch (JSONException e) {

            }
        }

        // Payments must be parsed before the totals loop below, since that loop reads only
        // entity.payments.
        String pays = Strings.getString(jsonObject, "payments");

        if (!Strings.isNull(pays)) {
            try {
                JSONArray jsonArray = new JSONArray(pays);

                for (int j = 0; j < jsonArray.length(); j++) {
                    Payment payment = Payment.getFromJSONObject(jsonArray.getJSONObject(j).toString());

                    // Appending directly means payment lines parsed before a failing element
                    // survive the swallowed exception.
                    entity.payments.add(payment);
                }
            } catch (JSONException e) {

            }
        }

        // This loop derives per-channel totals from the payment lines. A QK_ACCOUNT line
        // overwrites the oweMoney read from "addition3" above, so the payment list wins when both
        // are present. oweMoney and depositMoney take the amount of the last matching line, while
        // chargeMoney sums the CASH and BANK_CARD lines: CASH 100 and BANK_CARD 50 give 150. Lines
        // whose paymentType is null are skipped. A field with no matching line keeps its parsed
        // value or stays null.
        for (int i = 0; i < entity.payments.size(); i++) {
            if (entity.payments.get(i).getPaymentType() != null) {
                if (entity.payments.get(i).getPaymentType().equals(PAY_TYPE_QK_ACCOUNT)) {
                    // A QK_ACCOUNT line whose amount is null sets oweMoney to null, clearing the
                    // addition3 value. The same applies to depositMoney for DJZ_ACCOUNT.
                    entity.oweMoney = entity.payments.get(i).getAmount();
                }

                if (entity.payments.get(i).getPaymentType().equals(PAY_TYPE_DJZ_ACCOUNT)) {
                    entity.depositMoney = entity.payments.get(i).getAmount();
                }

                if (entity.payments.get(i).getPaymentType().equals(PAY_TYPE_CASH) ||
                        entity.payments.get(i).getPaymentType().equals(PAY_TYPE_BANK_CARD)) {
                    BigDecimal amount = entity.payments.get(i).getAmount();
                    if (amount != null) {
                        // Null amounts are skipped only here; the first non-null amount starts the
                        // sum instead of being added to zero.
                        entity.chargeMoney = (entity.chargeMoney == null) ? amount : entity.chargeMoney.add(amount);
                    }
                }
            }
        }

        // Coupons are appended one by one, so those parsed before a failing element remain and are
        // counted in couponMoney.
        String coupons = Strings.getString(jsonObject, "coupons");

        if (!Strings.isNull(coupons)) {
            try {
                JSONArray jsonArray = new JSONArray(coupons);

                for (int j = 0; j < jsonArray.length(); j++) {
                    Coupon coupon = Coupon.getFromJson(jsonArray.getJSONObject(j).toString());

                    entity.coupons.add(coupon);
                }
            } catch (JSONException e) {

            }
        }

        // Sums useMoney across all coupons. For example, with coupons of 20 and 30, the first pass
        // gives 20 + 0 = 20 and the second gives 30 + 20 = 50. With no coupons, couponMoney stays
        // null.
        if (entity.coupons != null) {
            for (int i = 0; i < entity.coupons.size(); i++) {
                entity.couponMoney = entity.coupons.get(i).getUseMoney().add((entity.couponMoney == null) ? new BigDecimal(0) : entity.couponMoney);
            }
        }

        // The member card value is passed as text to JsonUtil; when it is empty, objMemberCard
        // stays null.
        String meberCard = Strings.getString(jsonObject, "objMemberCard");
        if (!Strings.isNull(meberCard)) {
            MemberCard memberCard = MemberCard.getFromJson(meberCard);
            entity.setObjMemberCard(memberCard);
        }

        return entity;
    }

    /**
     * Returns null for empty input, and also when the body is not a valid array or any element
     * fails, in which case entries parsed so far are discarded. An empty array yields a result
     * with an empty list and the head.
     */
    public static BaseListModel<Account> getListFromJson(String json) {
        BaseListModel<Account> result = null;

        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            List<Account> lists = new ArrayList<Account>();

            try {
                JSONArray jsonArray = new JSONArray(body);

                for (int i = 0; i < jsonArray.length(); i++) {
                    Account entity = getFromJSONObject(jsonArray.getJSONObject(i));

                    lists.add(entity);
                }
            } catch (JSONException e) {
                // Returns the still-null result, so callers cannot tell a malformed body apart
                // from empty input.
                return result;
            }

            // The head is set even when getHead returned null, unlike the single-record parsers,
            // which keep their existing head in that case.
            result = new BaseListModel<Account>();
            result.setHead(head);
            result.setLists(lists);
        }

        return result;
    }

    /**
     * Member card data attached to an account. JsonUtil fills it from the objMemberCard text; the
     * discounts are Integers and originAmount is a BigDecimal.
     */
    public static class MemberCard implements Serializable{
        private Integer courseCardDiscount;

        public Integer getCourseCardDiscount() {
            return courseCardDiscount;
        }

        public void setCourseCardDiscount(Integer courseCardDiscount) {
            this.courseCardDiscount = courseCardDiscount;
        }

        public Integer getProductDiscount() {
            return productDiscount;
        }

        public void setProductDiscount(Integer productDiscount) {
            this.productDiscount = productDiscount;
        }

        public Integer getSingleDiscount() {
            return singleDiscount;
        }

        public void setSingleDiscount(Integer singleDiscount) {
            this.singleDiscount = singleDiscount;
        }

        private Integer singleDiscount;


        private Integer productDiscount;

        private String objName;

        public String getObjName() {
            return objName;
        }

        public void setObjName(String objName) {
            this.objName = objName;
        }

        public BigDecimal getOriginAmount() {
            return originAmount;
        }

        public void setOriginAmount(BigDecimal originAmount) {
            this.originAmount = originAmount;
        }

        private BigDecimal originAmount;

        public String getObjRechargeType() {
            return objRechargeType;
        }

        public void setObjRechargeType(String objRechargeType) {
            this.objRechargeType = objRechargeType;
        }

        private String objRechargeType; // TYPE_BALANCE

        /**
         * The objRechargeType value that marks a balance card.
         */
        public static final String TYPE_BALANCE_CARD = "TYPE_BALANCE";

        /**
         * Delegates entirely to JsonUtil, so what happens on empty or malformed text depends on
         * that utility.
         */
        public static final MemberCard getFromJson(String json) {
            return JsonUtil.fromJson(json, MemberCard.class);
        }
    }

    /**
     * One payment line of an account. The paymentType and amount fields drive the derived totals
     * in getFromJSONObject, while the POS fields are carried along unchanged.
     */
    public static class Payment implements Serializable{

        private BigDecimal posRateMoney;

        /**
         * posRate is a primitive double, so it reads 0.0 when the JSON omits it, whereas
         * posRateMoney stays null.
         */
        public double getPosRate() {
            return posRate;
        }

        public void setPosRate(double posRate) {
            this.posRate = posRate;
        }

        public BigDecimal getPosRateMoney() {
            return posRateMoney;
        }

        public void setPosRateMoney(BigDecimal posRateMoney) {
            this.posRateMoney = posRateMoney;
        }

        private double posRate;

        public String getIsEpos() {
            return isEpos;
        }

        public void setIsEpos(String isEpos) {
            this.isEpos = isEpos;
        }

        private String isEpos;

        public String getTerminalCode() {
            return terminalCode;
        }

        public void setTerminalCode(String terminalCode) {
            this.terminalCode = terminalCode;
        }

        public String getMerchantCode() {
            return merchantCode;
        }

        public void setMerchantCode(String merchantCode) {
            this.merchantCode = merchantCode;
        }

        public String getPayDealCode() {
            return payDealCode;
        }

        public void setPayDealCode(String payDealCode) {
            this.payDealCode = payDealCode;
        }

        public String getPosCode() {
            return posCode;
        }

        public void setPosCode(String posCode) {
            this.posCode = posCode;
        }

        public String getPosName() {
            return posName;
        }

        public void setPosName(String posName) {
            this.posName = posName;
        }

        private String terminalCode;
        private String merchantCode;
        private String payDealCode;
        private String posCode;
        private String posName;

        private String paymentType;
        private String paymentCode;
        private BigDecimal amount;
        private String paymentTypeName;

        public String getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public String getPaymentCode() {
            return paymentCode;
        }

        public void setPaymentCode(String paymentCode) {
            this.paymentCode = paymentCode;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public String getPaymentTypeName() {
            return paymentTypeName;
        }

        public void setPaymentTypeName(String paymentTypeName) {
            this.paymentTypeName = paymentTypeName;
        }

        /**
         * Takes one payments element as JSON text and returns JsonUtil's result. The totals loop
         * in getFromJSONObject calls getPaymentType on every result it adds.
         */
        public static Payment getFromJSONObject(String string) {
            return JsonUtil.fromJson(string, Payment.class);
        }
    }
}
