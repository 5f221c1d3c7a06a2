/*
 * Describes a shop's card-payment fee setting: a rate, a cap, whether the rate is in force, and a
 * NORMAL or DELETED status. It also reads a shop's settings from a reply as a BaseListModel. Every
 * field except code has a setter, so a Rate can be filled in field by field after it is created.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;

/**
 * 门店的 POS 刷卡费率：posRate 为小数（0.006 即 0.6%），posMaxMoney 为封顶金额（分）
 */
public class Rate extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String shopCode;
	private String posName;
	/**
	 * This is a fraction, not a percent. For example, at 0.006 a charge of 10000 fen comes to 60
	 * fen before posMaxMoney caps it.
	 */
	private BigDecimal posRate;
	private BigDecimal posMaxMoney;
	/**
	 * A primitive boolean, so it is false unless something sets it to true.
	 */
	private boolean posRateEffective;
	private String status; // NORMAL / DELETED
	private String createBy;
	private String createPartyType;

	public String getCode() {
		return code;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getPosName() {
		return posName;
	}

	public void setPosName(String posName) {
		this.posName = posName;
	}

	public BigDecimal getPosRate() {
		return posRate;
	}

	public void setPosRate(BigDecimal posRate) {
		this.posRate = posRate;
	}

	public BigDecimal getPosMaxMoney() {
		return posMaxMoney;
	}

	public void setPosMaxMoney(BigDecimal posMaxMoney) {
		this.posMaxMoney = posMaxMoney;
	}

	public boolean getPosRateEffective() {
		return posRateEffective;
	}

	public void setPosRateEffective(boolean posRateEffective) {
		this.posRateEffective = posRateEffective;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCreatePartyType() {
		return createPartyType;
	}

	public void setCreatePartyType(String createPartyType) {
		this.createPartyType = createPartyType;
	}

	/** Reads {"head":..,"body":[rate,...]}. */
	public static BaseListModel<Rate> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Rate> model = new BaseListModel<Rate>();
		model.setHead(getHead(json));
		model.setLists(JsonUtil.getListFromJSON(getBody(json), Rate[].class));
		return model;
	}
}
