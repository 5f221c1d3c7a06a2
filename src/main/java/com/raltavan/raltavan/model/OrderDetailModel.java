/*
 * Builds an order detail from a server response. getModelFromJson splits off the head and body
 * through BaseModel, and parseJson maps the body with JsonUtil. It then fills the list fields and
 * the beautician name from nested parts of the same JSON. Project holds one product or card row,
 * and Instrument entries come from the instrumentSchedules array. The remaining members are
 * getters and setters used by the parser and by callers.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailModel extends BaseModel{

    private String customerName;//客户姓名
	private String customerTag;
	private String customerAvatar;//头像
	private String startDate;//开始时间
	private String endDate;//结束时间
	private String comments;//备注
	private String status;//订单状态
	private String beauticianName;//美容师

	private String source;//来源
	private String operatedTime;//操作时间
	private String operatorSource;//操作来源
	private String operatorName;//操作人
	/**
	 * Filled only by parseJson from the instrumentSchedules array; the full-argument constructor
	 * does not take it, so a model built that way has it null.
	 */
	private List<Instrument> instrumentSchedules;

	public String getCustomerMobile() {
		return customerMobile;
	}

	public List<Project> getCards() {
		return cards;
	}

	public void setCards(List<Project> cards) {
		this.cards = cards;
	}

	/**
	 * Returns null when Strings.isNull flags the raw result or when isEmptyBody flags the body.
	 * Otherwise it returns the parsed model with the response head attached, so callers must check
	 * for null before reading either.
	 */
	public static OrderDetailModel getModelFromJson(String result){
		if(Strings.isNull(result))return null;
		Head head = getHead(result);
		String body = getBody(result);
		OrderDetailModel orderDetailModel = isEmptyBody(body) ? null : parseJson(body);
		if(orderDetailModel != null)orderDetailModel.setHead(head);
		return orderDetailModel;
	}

	/**
	 * Parses in two passes over the same body: JsonUtil.fromJson maps the top-level fields onto a
	 * model, then the products, cards and instrumentSchedules arrays are converted separately and
	 * set on it. On a JSONException the stack trace is printed and the model is still returned as
	 * it stood. That is the blank instance if the failure came before the fromJson call.
	 */
	private static OrderDetailModel parseJson(String body){
		OrderDetailModel orderDetailModel = new OrderDetailModel();
		try {

			JSONObject json = new JSONObject(body);
			// The info value is read as text and parsed again as its own object, because clerkName
			// sits inside it rather than at the top level of the body.
			String info = Strings.getString(json, "info");
			JSONObject infoJsonObj = new JSONObject(info);
			String clerkName = Strings.getString(infoJsonObj, "clerkName");
			// Replaces the blank instance created above, so anything set on the model must come
			// after this line to survive. That is why the lists and beauticianName are set below
			// it.
			orderDetailModel =  JsonUtil.fromJson(body, OrderDetailModel.class);
			JSONArray productsArray = Strings.getArray(json, "products");
			JSONArray instrumentSchedulesArray = Strings.getArray(json, "instrumentSchedules");
			JSONArray cardsArray = Strings.getArray(json, "cards");
			// Products and cards share the Project type and are merged below; for example two
			// products and one card give projects of three entries, products first.
			List<OrderDetailModel.Project> products = JsonUtil.getListFromJSON(productsArray.toString(), OrderDetailModel.Project[].class);
			List<OrderDetailModel.Project> cards = JsonUtil.getListFromJSON(cardsArray.toString(), OrderDetailModel.Project[].class);
			List<Instrument> instruments = JsonUtil.getListFromJSON(instrumentSchedulesArray.toString(),Instrument[].class);
			// projects holds the products followed by the cards
			products.addAll(cards);
			orderDetailModel.setProjects(products);
			// cards holds the same Project objects that were appended to projects, so changing an
			// element through one list shows through the other.
			orderDetailModel.setCards(cards);
			orderDetailModel.setInstrumentSchedules(instruments);
			// Overrides with info.clerkName whatever beauticianName fromJson may have mapped from
			// the top level of the body.
			orderDetailModel.setBeauticianName(clerkName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderDetailModel;
	}

	/**
	 * One product or card row of the order; JsonUtil fills type, name, code and duration from each
	 * element of the products and cards arrays.
	 */
	public class Project {
		private int type;
		private String name;
		private String code;
		private int duration;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}
	}
	public OrderDetailModel(){
		
	}
	/**
	 * Arguments are positional and mostly Strings, and source, operatorSource and operatedTime
	 * come in a different order from their field declarations, so a swapped argument compiles
	 * without error. cards and instrumentSchedules are not taken here and stay null.
	 */
	public OrderDetailModel(String customerName, String customerTag, String customerAvatar, String startDate, String endDate, String comments, String status, String source,
			String operatorSource, String operatedTime, String operatorName, String bookingRoomName, String beauticianName, String customerMobile, List<Project> projects,
			int duration,String customerProfileCode) {
		super();
		this.customerName = customerName;
		this.customerTag = customerTag;
		this.customerAvatar = customerAvatar;
		this.startDate = startDate;
		this.endDate = endDate;
		this.comments = comments;
		this.status = status;
		this.source = source;
		this.operatorSource = operatorSource;
		this.operatedTime = operatedTime;
		this.operatorName = operatorName;
		this.bookingRoomName = bookingRoomName;
		this.beauticianName = beauticianName;
		this.customerMobile = customerMobile;
		this.projects = projects;
		this.duration = duration;
		this.customerProfileCode = customerProfileCode;

	}
	public String getBeauticianName() {
		return beauticianName;
	}

	public void setBeauticianName(String beauticianName) {
		this.beauticianName = beauticianName;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCustomerTag() {
		return customerTag;
	}
	public void setCustomerTag(String customerTag) {
		this.customerTag = customerTag;
	}
	public String getCustomerAvatar() {
		return customerAvatar;
	}
	public void setCustomerAvatar(String customerAvatar) {
		this.customerAvatar = customerAvatar;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getOperatorSource() {
		return operatorSource;
	}
	public void setOperatorSource(String operatorSource) {
		this.operatorSource = operatorSource;
	}
	public String getOperatedTime() {
		return operatedTime;
	}
	public void setOperatedTime(String operatedTime) {
		this.operatedTime = operatedTime;
	}
	public String getOperatorName() {
		return operatorName;
	}
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	public String getBookingRoomName() {
		return bookingRoomName;
	}
	public void setBookingRoomName(String bookingRoomName) {
		this.bookingRoomName = bookingRoomName;
	}
	public List<Project> getProjects() {
		return projects;
	}
	public void setProjects(List<Project> projects) {
		this.projects = projects;
	}
	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}
	private String bookingRoomName;
	private List<Project> projects;
	private String customerMobile;
	private int duration;
	private String customerProfileCode;

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getCustomerProfileCode() {
		return customerProfileCode;
	}

	public void setCustomerProfileCode(String customerProfileCode) {
		this.customerProfileCode = customerProfileCode;
	}

	private List<Project> cards;

	public List<Instrument> getInstrumentSchedules() {
		return instrumentSchedules;
	}

	public void setInstrumentSchedules(List<Instrument> instrumentSchedules) {
		this.instrumentSchedules = instrumentSchedules;
	}
}
