/*
 * Models a shop that is read from and sent to the server. Reads go through READER to
 * getFromJSONObject, which maps the object with JsonUtil and then copies the flat province, city,
 * address and coordinate fields into a new AddressObj. The form edits that AddressObj. toParams
 * builds the add or update parameters, taking address, latitude and longitude from the AddressObj
 * when there is one, and province and city from the shop's own fields. getListFromJson wraps the
 * parsed shops with the reply head in a BaseListModel.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.util.JsonUtil;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店。The server keeps the address flat (province, city, address, latitude, longitude); the
 * form edits it through addressObj, which the readers fill from those fields.
 */
public class Shop extends BaseModel implements ISelObject {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String companyCode;
	private String name;
	private String phone;
	private String cover;
	private String description;
	private List<Album> album;
	private Integer bedCount; // 床位数
	private BigDecimal area; // 面积
	private Date businessStartTime;
	private Date businessEndTime;
	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;
	private String address;
	private String latitude;
	private String longitude;
	private String locationType;
	private String contained; // "1" 已开启
	private boolean initialActive;
	private int isBonded; // 1 已绑定仪器
	/**
	 * Set through setSelect; toParams does not send it.
	 */
	private boolean select;
	/**
	 * Non-null after getFromJSONObject; whenever it is non-null, toParams takes address, latitude
	 * and longitude from it instead of from the flat fields.
	 */
	private AddressObj addressObj;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Album> getAlbum() {
		return album;
	}

	public void setAlbum(List<Album> album) {
		this.album = album;
	}

	public Integer getBedCount() {
		return bedCount;
	}

	public void setBedCount(Integer bedCount) {
		this.bedCount = bedCount;
	}

	public BigDecimal getArea() {
		return area;
	}

	public void setArea(BigDecimal area) {
		this.area = area;
	}

	public Date getBusinessStartTime() {
		return businessStartTime;
	}

	public void setBusinessStartTime(Date businessStartTime) {
		this.businessStartTime = businessStartTime;
	}

	public Date getBusinessEndTime() {
		return businessEndTime;
	}

	public void setBusinessEndTime(Date businessEndTime) {
		this.businessEndTime = businessEndTime;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public String getContained() {
		return contained;
	}

	public void setContained(String contained) {
		this.contained = contained;
	}

	public boolean getInitialActive() {
		return initialActive;
	}

	public void setInitialActive(boolean initialActive) {
		this.initialActive = initialActive;
	}

	public int getIsBonded() {
		return isBonded;
	}

	public void setIsBonded(int isBonded) {
		this.isBonded = isBonded;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public AddressObj getAddressObj() {
		return addressObj;
	}

	public void setAddressObj(AddressObj addressObj) {
		this.addressObj = addressObj;
	}

	@Override
	public String getLabel() {
		return name;
	}

	/**
	 * The fields sent to add (isAdd) or update a shop; an update names the shop by its code. The
	 * address parts come from addressObj when the form has one.
	 */
	public Map<String, Object> toParams(boolean isAdd) {
		// Null values are put as they are, so the map holds every key below whatever their values,
		// plus code on update.
		Map<String, Object> params = new HashMap<String, Object>();
		// toParams(true) produces no code key at all, while toParams(false) sends code even when
		// it is null.
		if (!isAdd) {
			params.put("code", code);
		}
		params.put("companyCode", companyCode);
		params.put("name", name);
		params.put("phone", phone);
		params.put("cover", cover);
		params.put("description", description);
		params.put("album", album);
		params.put("bedCount", bedCount);
		params.put("area", area);
		params.put("businessStartTime", businessStartTime);
		params.put("businessEndTime", businessEndTime);
		// Province and city come from the shop's own fields, not from addressObj, so a form that
		// changes them on addressObj must also call these setters for the change to be sent.
		params.put("provinceCode", provinceCode);
		params.put("provinceName", provinceName);
		params.put("cityCode", cityCode);
		params.put("cityName", cityName);
		// When addressObj exists its values win even if they are null, so a null address in the
		// form replaces a non-null flat address.
		params.put("address", addressObj != null ? addressObj.getAddress() : address);
		params.put("latitude", addressObj != null ? addressObj.getLatitude() : latitude);
		params.put("longitude", addressObj != null ? addressObj.getLongitude() : longitude);
		params.put("locationType", locationType);
		return params;
	}

	/** Reads one shop object. */
	public static Shop getFromJSONObject(JSONObject json) {
		// json must be non-null, because toString is called on it; the whole object is mapped by
		// JsonUtil before the address is copied.
		Shop shop = JsonUtil.fromJson(json.toString(), Shop.class);
		// A fresh AddressObj is built even when every address field is null, so shops read here
		// never have a null addressObj.
		AddressObj obj = new AddressObj();
		obj.setProvinceCode(shop.provinceCode);
		obj.setProvinceName(shop.provinceName);
		obj.setCityCode(shop.cityCode);
		obj.setCityName(shop.cityName);
		obj.setAddress(shop.address);
		obj.setLatitude(shop.latitude);
		obj.setLongitude(shop.longitude);
		shop.setAddressObj(obj);
		return shop;
	}

	/**
	 * Adapter that lets the inherited fromBody and listFromBody parse each shop through
	 * getFromJSONObject, so the shops they return carry an AddressObj.
	 */
	private static final Reader<Shop> READER = new Reader<Shop>() {
		@Override
		public Shop read(JSONObject obj) {
			return getFromJSONObject(obj);
		}
	};

	/** Reads {"head":..,"body":{shop}}. */
	public static Shop getFromJson(String json) {
		return fromBody(json, READER, new Shop());
	}

	/** Reads {"head":..,"body":[shop,...]}. */
	public static BaseListModel<Shop> getListFromJson(String json) {
		List<Shop> lists = listFromBody(json, READER);
		// When no list was parsed, null goes back to the caller instead of a model with an empty
		// list.
		if (lists == null) {
			return null;
		}
		BaseListModel<Shop> model = new BaseListModel<Shop>();
		model.setHead(getHead(json));
		model.setLists(lists);
		return model;
	}
}
