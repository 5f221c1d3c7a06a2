/*
 * Edits one customer's profile in a four-group expandable list and saves it through
 * CustomerService. A footer button marks the record deleted. The Customer comes from the launching
 * intent's "customer" extra or from saved state. The activity's customer field is what the adapter
 * draws and what every text watcher, picker and activity result writes into, and notifyData then
 * redraws the list. Picker screens open with the RESULT_* request codes, and onActivityResult maps
 * each code back onto a field; saving validates name and mobile, uploads a newly chosen avatar
 * first if one exists, then sends the update and hands the customer back to the caller.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
import com.raltavan.raltavan.activity.usercenter.DefaultAvatarActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.event.CustomerEventEntity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerFrom;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.model.Menstruation;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.TagBean;
import com.raltavan.raltavan.service.CustomerFromService;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.BaseBottomPopupWindow;
import com.raltavan.raltavan.ui.pop.HeightSelectDialog;
import com.raltavan.raltavan.ui.pop.PWConfirmDel;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.ui.pop.PWSelImg;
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
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 顾客 - 编辑顾客信息
 */
@NBSInstrumented
public class CustomerEditFromActivity extends BaseAc implements View.OnClickListener, TraceFieldInterface {

	/**
	 * Request code for the gallery picker; the chosen image is then cropped with request code 33,
	 * whose result is handled in onActivityResult.
	 */
	private final static int SELECT_IMG = 1000;
	/**
	 * AcContacts is started with this code, so that result is matched here.
	 */
	private static final int RESULT_CONTRAT = 1001;
	private static final int RESULT_NAME = 103;
	private static final int RESULT_MOBILE = 104;
	private static final int RESULT_GENDER = 102;
	private static final int RESULT_BOLD = 100;
	private static final int RESULT_LEVEL = 101;
	private static final int RESULT_CHANNEL = 106;
	private static final int RESULT_PHONE = 105;
	private static final int RESULT_MENSTRUATION = 107;
	/**
	 * Request code for the channel picker opened from the "来源渠道" row; unlike RESULT_CHANNEL, its
	 * result only calls notifyDataSetChanged and does not call setData again.
	 */
	private static final int RESULT_REFRESH = 10001;
	/**
	 * Put under the result extra "data" to tell the caller that this
	 * customer has been deleted.
	 */
	public static final int DELETE_CUSTOMER = 10000;

	private CustomerFormGroupAdapter adapter = null;

	/**
	 * Row types used for routing: rows register one with setTypedClicked, and onClick switches on
	 * it; CUSTOMER_NOCLICK rows hide their arrow.
	 */
	public static final int CUSTOMER_NAME = 1;
	public static final int CUSTOMER_MOBILE = 2;
	public static final int CUSTOMER_GENDER = 3;
	public static final int CUSTOMER_BIRTHDAY = 4;
	public static final int CUSTOMER_BOLD = 5;
	public static final int CUSTOMER_LEVEL = 6;
	public static final int CUSTOMER_NOCLICK = 8;
	public static final int CUSTOMER_PHONE = 10;
	public static final int CUSTOMER_CHANNEL = 9;
	public static final int CUSTOMER_HEIGHT = 11;
	public static final int CUSTOMER_WEIGHT = 12;
	public static final int CUSTOMER_IN_TIME = 13;
	public static final int CUSTOMER_INIT_INFO = 14;
	public static final int CUSTOMER_MENSTRUATION = 15;

	/**
	 * Request code for TagEditorActivity; the "tagBeanList" it returns replaces the customer's
	 * tags.
	 */
	private static final int RESULT_TAG = 108;
	
	/**
	 * Request code for DefaultAvatarActivity; like the crop result, it returns the chosen avatar
	 * file under "file".
	 */
	private static final int DEFAULT_AVATAR = 10010;

	private Customer customer = null;
	/**
	 * Last tag list returned by the tag editor; it is also set on customer, which is the list
	 * commit reads.
	 */
	private List<TagBean> newyingxiangList = new ArrayList<TagBean>();

	/**
	 * Avatar image picked in this session, as the camera target, the crop result or a default
	 * avatar. When it exists, saving uploads it first and a successful save deletes it; it
	 * survives recreation through onSaveInstanceState.
	 */
	private File file;
	/**
	 * Folder for camera photos, created once on a fresh start and restored from saved state after
	 * recreation.
	 */
	private String folderName;
	/**
	 * Start date for the birthday picker; seeded from the incoming customer and replaced on each
	 * birthday selection.
	 */
	private Date birthday;

	private GroupListView listView;

	public final static int CUSTOMER_HEAD_IMAGE = 0;

	/**
	 * Draws the Customer given to setData, which in this activity is always the customer field, so
	 * data and customer are the same object for every row.
	 */
	public class CustomerFormGroupAdapter extends BasePersistGroupListAdapter<Customer> {
		/**
		 * Row clicks go to the activity's onClick, which dispatches on the row type.
		 */
		private View.OnClickListener clickListener = CustomerEditFromActivity.this;
		private File file;// 选择头像后用来刷新头像

		public CustomerFormGroupAdapter(Context context) {
			super(context);
		}

		/**
		 * Stores the picked avatar so that later redraws of the head row show the local file
		 * instead of the stored URL.
		 */
		public void setAvatar(File file) {
			this.file = file;
		}

		@Override
		public int getGroupCount() {
			// Fixed groups: personal info, basic condition, membership and remarks.
			// getChildrenCount and getChildView must agree on the row counts of 9, 4, 4 and 1.
			return 4;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Any group position outside 0 to 3 has no rows.
			int count = 0;
			if (groupPosition == 0) {
				count = 9;
			} else if (groupPosition == 1) {
				count = 4;
			} else if (groupPosition == 2) {
				count = 4;
			} else if (groupPosition == 3) {
				count = 1;
			}
			return count;
		}

		@Override
		public View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Only the header text changes per group; the passed view is returned unchanged.
			switch (groupPosition) {
			case 0:
				aq.id(R.id.linLeft).visible();
				// The first header is rendered as HTML: a grey title followed by a red "required"
				// marker.
				aq.id(R.id.header).getTextView().setText(Html.fromHtml("<font color='#545454'>个人信息</font><font color='#e2546f'>（必填）</font>"));
				break;
			case 1:
				aq.id(R.id.linLeft).visible();
				setGroupTexts("基本状况");
				break;
			case 2:
				aq.id(R.id.linLeft).visible();
				setGroupTexts("会员信息");
				break;
			case 3:
				aq.id(R.id.linLeft).visible();
				// The remarks group gets an empty header title.
				setGroupTexts("");
				break;
			default:
				break;
			}
			return convertView;
		}

		/**
		 * For CUSTOMER_NOCLICK the action arrow is hidden, but the click listener is still
		 * attached.
		 */
		private void setChildTexts(String nameText, View view, int type) {
			// Type and arrow visibility are set together, so a row's type decides both its click
			// routing and whether it looks tappable.
			if (type == CUSTOMER_NOCLICK) {
				aq.id(R.id.item_action).gone();
			} else {
				aq.id(R.id.item_action).visible();
			}
			setTypedClicked(view, type, clickListener);
			aq.id(R.id.item_name).text(nameText);
		}

		/**
		 * Sets label and value only, with no click handler; the read-only membership rows and the
		 * date and channel rows use this.
		 */
		private void setContentText(String nameText, String contentText) {
			aq.id(R.id.item_name).text(nameText);
			aq.id(R.id.item_content).text(contentText);
		}

		private void setTagView(String nameText, TagBean itemTags, String typeCode) {
			aq.id(R.id.item_name).text(nameText);
			// Tags are drawn only when the customer has some, and at most three are shown, as
			// chosen by SingleTypeTag.
			if (customer.getTagBeanList() != null && customer.getTagBeanList().size() != 0) {
				CustomerEditFromActivity.this.getLayoutInflater();
				LayoutInflater mInflatersData = LayoutInflater.from(CustomerEditFromActivity.this);
				TagFlowLayout mFlowLayout = (TagFlowLayout) aq.id(R.id.tag_layout).getView();
				if (SingleTypeTag(typeCode).size() != 0) {
					Strings.setStringsData(CustomerEditFromActivity.this, SingleTypeTag(typeCode), mFlowLayout, mInflatersData);
				}
			}
			// Tapping the tag area hands the whole customer to TagEditorActivity, and the edited
			// list comes back under RESULT_TAG.
			aq.id(R.id.common_tag_view).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					Bundle bundle = new Bundle();
					bundle.putSerializable("customer", customer);
					GoPageUtil.goPage(CustomerEditFromActivity.this, TagEditorActivity.class, bundle, RESULT_TAG);
					UIUtils.anim2Left(CustomerEditFromActivity.this);
					NBSEventTraceEngine.onClickEventExit();

				}
			});
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
			// A row view is obtained from getView on every call, whatever view is passed in, so
			// each watcher and listener below is attached to the row built in this call.
			if (groupPosition == 0) {
				if (childPosition == 0) {
					// 头像
					view = getView(R.layout.n_item_head_img_cell, null);
				} else if (childPosition == 1 || childPosition == 2 || childPosition == 4) {
					view = getView(R.layout.item_common_edit, null);
				} else if (childPosition == 8) {
					view = getView(R.layout.item_common_tag_view, null);
				} else if (childPosition == 3) {
					view = getView(R.layout.choose_set_item, null);
				} else {
					view = getView(R.layout.item_common_sel, null);
				}
			} else if (groupPosition == 1 || groupPosition == 2) {
				view = getView(R.layout.item_common_sel, null);
			} else if (groupPosition == 3) {
				view = getView(R.layout.n_item_edit_note_cell, null);
			}
			// Each row is tagged with its packed group/child position, and aq.recycle then scopes
			// the following aq.id lookups to this row.
			view.setTag(R.id.tag_type, getPackedPosition(groupPosition, childPosition));
			aq.recycle(view);

			switch (groupPosition) {
			case 0:
				if (childPosition == 0) {
					// 头像
					String smallUrl = Strings.getSmallAvatar(data.getAvatar());
					if (data != null) {
						aq.id(R.id.right_image_cell_text);
						
						// A picked local avatar file takes precedence over the stored avatar URL;
						// with neither, the bundled customer10 image is shown.
						if (file != null && file.exists()) {
							aq.id(R.id.right_image_cell_text).image(file, false, 80, new BitmapAjaxCallback() {
								{
									// Asks AQuery to rotate the local file according to its EXIF
									// orientation.
									this.rotate(true);
								}
							});
						} else {
							if (!Strings.isNull(smallUrl)) {
								// Loads the small avatar without memory caching but with file
								// caching, scaled to the view's current width, falling back to
								// customer10.
								aq.image(smallUrl, false, true, aq.getView().getWidth(), R.raw.customer10);
							} else {
								aq.id(R.id.right_image_cell_text).image(R.raw.customer10);
							}
						}
					}
					setTypedClicked(view, CUSTOMER_HEAD_IMAGE, clickListener);
				} else if (childPosition == 1) {
					// 名字
					aq.id(R.id.item_name).text(UIUtils.showRedStar("姓名"));
					// The name field accepts plain text and is required, as the red star and
					// checkInput show.
					aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
					aq.id(R.id.item_content).getEditText().setHint("请输入顾客名称");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Every keystroke is copied straight into customer, so saving never
							// reads the EditText again.
							customer.setCustomerName(Strings.text(s.toString()));
						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
					// Setting the text here fires the watcher just added, which writes the same
					// name back into customer.
					if (data != null) {
						aq.id(R.id.item_content).text(Strings.text(data.getCustomerName()));
					}
				} else if (childPosition == 2) {
					// 手机号码
					aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					// Mobile input is limited to 11 characters.
					aq.id(R.id.item_content).getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
					aq.id(R.id.item_name).text(UIUtils.showRedStar("手机"));
					aq.id(R.id.item_content).getEditText().setHint("请输入顾客手机");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Without permission to see mobiles, the field shows the mask
							// "******". Skipping that value keeps the real stored number in
							// customer instead of the asterisks.
							if (!Strings.text(s.toString()).equals("******")) {
								customer.setMobile(Strings.text(s.toString()));
							}
						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
					if (data != null) {
						// Without mobile permission, the row is masked, greyed and made
						// unfocusable, so the mask cannot be edited.
						if (CustomerRole.getRoleMobile()) {
							aq.id(R.id.item_content).text(Strings.text(data.getMobile()));
						} else {
							aq.id(R.id.item_content).text("******");
							aq.id(R.id.comment_edit).getView().setBackgroundColor(getResources().getColor(R.color.calendar_text_inactive));
							aq.id(R.id.item_content).getEditText().setFocusable(false);
							aq.id(R.id.item_content).getEditText().setFocusableInTouchMode(false);
						}

					}
				} else if (childPosition == 3) {
					// 性别
					aq.id(R.id.item_name).text("性别");
					if (data != null) {
						// A gender of 1 checks the man button; null or any other value checks the
						// woman button.
						if (data.getGender() != null && data.getGender() == 1) {
							((RadioButton) aq.id(R.id.man_radio).getView()).setChecked(true);

						} else {
							((RadioButton) aq.id(R.id.woman_radio).getView()).setChecked(true);
						}
					}
					((RadioGroup) aq.id(R.id.choose_rg).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// Woman stores 2 and man stores 1, the same codes the radio buttons
							// are checked from above.
							switch (checkedId) {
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
				} else if (childPosition == 4) {
					// 微信号
					aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					aq.id(R.id.item_content).getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
					aq.id(R.id.item_name).text("微信");
					aq.id(R.id.item_content).getEditText().setHint("请输入微信号");
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new TextWatcher() {

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// The WeChat ID is written into customer on each change, like the
							// name.
							customer.setWeChat(Strings.text(s.toString()));
						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
					if (data != null) {
						aq.id(R.id.item_content).text(Strings.text(data.getWeChat()));
					}
				} else if (childPosition == 5) {
					// 生日
					setChildTexts("生日", view, CUSTOMER_BIRTHDAY);
					// A birthday type of 2 is shown as a lunar date marked 农历, and any other type
					// as a solar date marked 阳历. Without a birthday the value is cleared.
					if (data != null && data.getBirthday() != null) {
						MyCalendar cal = new MyCalendar(data.getBirthday());
						if (data.getBirthdayType() != null && data.getBirthdayType() == 2) {
							aq.id(R.id.item_content).text(cal.getChineseDateString() + "(农历)");
						} else {
							aq.id(R.id.item_content).text(Strings.textDate(cal.getTime()) + "(阳历)");
						}
					} else {
						aq.id(R.id.item_content).text("");
					}
				} else if (childPosition == 6) {
					// 星座
					setChildTexts("星座", view, CUSTOMER_NOCLICK);
					if (data != null && data.getBirthday() != null) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(data.getBirthday());

						// Calendar.MONTH is zero-based, so a March birthday passes 2 here.
						String str = MyCalendar.date2Constellation(cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
						aq.id(R.id.item_content).text(Strings.text(str));
					}
				} else if (childPosition == 7) {
					// 类型
					setChildTexts("类型", view, CUSTOMER_LEVEL);
					if (data != null && data.getLevel() != null) {
						String str = "";
						// Level codes 0 to 4 map to labels; any other code leaves the text empty.
						switch (data.getLevel()) {
						case 0:
							str = "未设置";
							break;
						case 1:
							str = "A类";
							break;
						case 2:
							str = "B类";
							break;
						case 3:
							str = "C类";
							break;
						case 4:
							str = "AA类";
							break;
						default:
							break;
						}
						aq.id(R.id.item_content).text(Strings.text(str));
					}

				} else if (childPosition == 8) {
					// 印象
					TagBean itemTags = new TagBean();
					itemTags.setTypeCode("TAGTYPE001");
					itemTags.setTypeName("印象");
					// The tag row, labelled 标签, shows the customer's first tags through
					// setTagView.
					setTagView("标签", itemTags, "TAGTYPE001");
				}
				break;
			case 1:
				if (childPosition == 0) {
					// 血型
					setChildTexts("血型", view, CUSTOMER_BOLD);
					if (data != null && data.getBloodType() != null) {
						// Blood type codes 0 to 4 map to unknown, A, B, O and AB; any other code
						// leaves the row blank.
						switch (data.getBloodType()) {
						case 0:
							aq.id(R.id.item_content).text(Strings.text("未知"));
							break;
						case 1:
							aq.id(R.id.item_content).text(Strings.text("A型"));
							break;
						case 2:
							aq.id(R.id.item_content).text(Strings.text("B型"));
							break;
						case 3:
							aq.id(R.id.item_content).text(Strings.text("O型"));
							break;
						case 4:
							aq.id(R.id.item_content).text(Strings.text("AB型"));
							break;
						default:
							break;
						}
					}
				} else if (childPosition == 1) {
					// 身高
					setChildTexts("身高(cm)", view, CUSTOMER_HEIGHT);
					if (data != null) {
						// Height and weight are displayed as stored; they are changed only through
						// the pickers in onClick.
						aq.id(R.id.item_content).text(Strings.text(data.getHeight()));
					}
				} else if (childPosition == 2) {
					// 体重
					setChildTexts("体重(kg)", view, CUSTOMER_WEIGHT);
					if (data != null) {
						aq.id(R.id.item_content).text(Strings.text(data.getWeight()));
					}
				} else if (childPosition == 3) {
					// 经期状况
					setChildTexts("经期状况", view, CUSTOMER_MENSTRUATION);
					// Only whether a menstruation record exists is shown, not what it contains.
					if (data != null && data.getMenstruation() != null) {
						aq.id(R.id.item_content).text(Strings.text("已设置"));
					} else {
						aq.id(R.id.item_content).text(Strings.text("未设置"));
					}

				}
				break;
			case 2:
				if (childPosition == 0) {
					// 绑定美容师
					aq.id(R.id.item_action).gone();
					setContentText("绑定美容师", Strings.text(customer.getOwnerName()));
				} else if (childPosition == 1) {
					// 档案来源
					aq.id(R.id.item_action).gone();
					// Falls back to the logged-in user's company name when the customer has no
					// shop name.
					if (customer.getShopName() != null) {
						setContentText("档案来源", Strings.text(customer.getShopName()));
					} else {
						setContentText("档案来源", Strings.text(Local.getUser().getCompanyName()));
					}

				} else if (childPosition == 2) {
					setContentText("入店时间", Strings.textDate(customer.getArriveDay()));
					aq.id(R.id.item_action).visible();
					// This row handles its own click rather than going through the activity's
					// onClick dispatch.
					aq.id(R.id.item_all).clicked(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							NBSEventTraceEngine.onClickEventEnter(view, this);
							// The picker opens on the arrival day, which the chosen date replaces.
							final PWSelDate pw = new PWSelDate(CustomerEditFromActivity.this, customer == null ? null : customer.getArriveDay(), 0);
							pw.setOnEventListener(new OnEventListener<Object>() {
								@Override
								public void onEvent(View v, EventAction<Object> action) {
									// The picked date is stored directly on customer, and
									// notifyDataSetChanged is enough because the adapter already
									// holds that same object.
									customer.setArriveDay(pw.getDate());
									adapter.notifyDataSetChanged();
								}
							}).show(view);
							NBSEventTraceEngine.onClickEventExit();

						}
					});
				} else if (childPosition == 3) {
					setContentText("来源渠道", Strings.text(customer.getChannelName()));
					aq.id(R.id.item_action).visible();
					aq.id(R.id.item_all).clicked(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							NBSEventTraceEngine.onClickEventEnter(view, this);
							// Loads the channel list from the server first, then opens the picker
							// with RESULT_REFRESH.
							doLoadChannelData();
							NBSEventTraceEngine.onClickEventExit();
						}
					});
				}
				break;
			case 3:
				aq.id(R.id.edit_remark_left_cell_text).text("备注");
				Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
				if (data!=null){
					// The stored remark is shown before the watcher is attached, so this initial
					// text is not copied back through it.
					aq.id(R.id.edit_remark_cell_text).text(Strings.text(data.getRemark()));
				}
				aq.id(R.id.edit_remark_cell_text).getEditText().addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// The remark is stored exactly as typed.
						customer.setRemark(s.toString());
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				break;
			default:
				break;
			}
			return view;
		}

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);

		// Saved state wins over the intent: customer, avatar file, folder and birthday come from
		// the keys written in onSaveInstanceState.
		if (savedInstanceState != null) {
			customer = (Customer) savedInstanceState.getSerializable("customer");
			file = (File) savedInstanceState.getSerializable("file");
			folderName = savedInstanceState.getString("folderName");
			birthday = (Date) savedInstanceState.getSerializable("birthday");
		} else {
			folderName = Tools.createFolderName();
			customer = new Customer();
		}

		Bundle bundle = getIntent().getExtras();

		// With intent extras the screen is in edit mode. On a fresh start the passed customer
		// replaces the blank one and seeds birthday; without extras the blank Customer stays and
		// no title or save label is set.
		if (bundle != null) {
			setTitle("编辑资料");
			setRightText("保存");
			if (savedInstanceState == null) {
				customer = (Customer) bundle.getSerializable("customer");
				birthday = customer.getBirthday();
			}
		}

		adapter = new CustomerFormGroupAdapter(this);

		listView = (GroupListView) aq.id(R.id.group_list).getListView();

		// The delete button sits in the list footer and asks for confirmation through PWConfirmDel
		// before doing anything.
		listView.addFooterView(UIUtils.getFooterButton(this, "删除", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				new PWConfirmDel(CustomerEditFromActivity.this).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						aq.action(new Action<BaseModel>() {

							@Override
							public BaseModel action() {
								// Deletion is an update that sets the status to "DELETED", sent
								// through the same updateCustomer call used for saving.
								customer.setStatus("DELETED");
								return CustomerService.getInstance().updateCustomer(customer);
							}

							@Override
							public void callback(int code, String url, BaseModel object, AjaxStatus status) {
								// Only code 0 counts as success. A CustomerEventEntity with 2 is
								// then posted on EventBus, and the caller receives DELETE_CUSTOMER
								// under "data" before the screen closes.
								if (code == 0) {
									UIUtils.showToast(CustomerEditFromActivity.this, "删除档案成功");
									// 删除档案刷新事件
									EventBus.getDefault().post(new CustomerEventEntity(customer, 2));
									//数据传递
									Intent dataIntent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putInt("data", DELETE_CUSTOMER);
									dataIntent.putExtras(bundle);
									setResult(RESULT_OK, dataIntent);

									onBackPressed();

								}
							}
						});
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();
				NBSEventTraceEngine.onClickEventExit();
			}
		}));
		aq.adapter(adapter);

		// The adapter draws customer directly, so later edits to customer show up on the next
		// notifyDataSetChanged.
		adapter.setData(customer);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps in-progress edits, the picked avatar and the photo folder across activity
		// recreation; these keys must match the reads in initViews.
		outState.putSerializable("customer", customer);
		outState.putSerializable("file", file);
		outState.putString("folderName", folderName);

		outState.putSerializable("birthday", birthday);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 上传文件并修改信息
	 */
	private void doFileAction() {
		// Only the single avatar file is sent, under the key "pic0".
		Map<String, File> filesMap = new HashMap<String, File>();
		List<File> files = new ArrayList<File>();
		files.add(file);
		for (int i = 0; i < files.size(); i++) {
			File fileN = files.get(i);
			filesMap.put("pic" + i, fileN);
		}

		// On success, the first URL of the returned photo becomes the avatar and commit saves the
		// customer. On failure only a toast is shown and nothing is saved.
		ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(null, filesMap, Config.NORMAL_ADDRESS + "/upload", new HttpRequest.HttpRequestListener() {
			@Override
			public void httpSuccess(String data) {
				Photo photo = Photo.getFromJson(data);
				customer.setAvatar(photo.getUrls().get(0));
				commit();
			}

			@Override
			public void httpError() {
				UIUtils.showToast(CustomerEditFromActivity.this, "上传头像失败");
			}
		}, "files");
		Integer[] params = new Integer[0];
		// Runs the task through the instrumentation wrapper when it is an AsyncTask, otherwise
		// executes it directly, with no parameters in both cases.
		if (!(imageUploadAsyncTask instanceof AsyncTask)) {
			imageUploadAsyncTask.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) imageUploadAsyncTask, params);
		}
	}

	private void commit() {
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				// Stamps the logged-in user's company code and trims the tag list to its first
				// three entries before sending, e.g. five tags are saved as the first three.
				customer.setCompanyCode(Local.getUser().getCompanyCode());
				customer.setTagBeanList(SingleTypeTag("TAGTYPE001"));
				return CustomerService.getInstance().updateCustomer(customer);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				// On success the local avatar file is deleted, since the upload already finished,
				// and the updated customer goes back under "item". For any other code this
				// callback does nothing and the screen stays open.
				if (code == 0) {
					UIUtils.showToast(CustomerEditFromActivity.this, "修改档案成功");
					if (file != null && file.exists()) {
						file.delete();
					}

					Intent dataIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", customer);
					dataIntent.putExtras(bundle);
					setResult(RESULT_OK, dataIntent);

					onBackPressed();
				}
			}
		});
	}

	private boolean checkInput() {
		// Checks run in order (name, mobile present, mobile format), and only the first failure is
		// shown as a toast before returning false.
		if (Strings.isNull(customer.getCustomerName().trim())) {
			UIUtils.showToast(this, "请输入姓名");
		} else if (Strings.isNull(customer.getMobile())) {
			UIUtils.showToast(this, "请输入手机号码");

		}else if(CustomerRole.getRoleMobile() && !Strings.isMobileNO(customer.getMobile())){
			UIUtils.showToast(this, "请输入正确的手机号码");

		}
		else {
			return true;
		}
		return false;
	}

	@Override
	public void onRightClick() {
		if (checkInput()) {
			// A picked avatar that still exists triggers upload-then-commit; otherwise the
			// customer is committed directly.
			if (file != null && file.exists()) {
				doFileAction();
			} else {
				commit();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			Bundle extras = null;
			if (data != null) {
				extras = data.getExtras();
			}
			switch (requestCode) {
			case RESULT_BOLD:
				if (extras != null) {
					ISelObject bold = AcCommonSingleSel.getData(data);
					customer.setBloodType(bold.getId());
					notifyData();
				}

				break;
			case RESULT_LEVEL:
				if (extras != null) {
					ISelObject level = AcCommonSingleSel.getData(data);
					customer.setLevel(level.getId());
					notifyData();
				}

				break;

			case RESULT_GENDER:
				if (extras != null) {
					ISelObject gender = AcCommonSingleSel.getData(data);
					// Selector ids are zero-based while gender codes start at 1, so picking id 0
					// stores 1 and id 1 stores 2.
					customer.setGender(gender.getId() + 1);
					notifyData();
				}

				break;
			case RESULT_NAME:
				customer.setCustomerName(extras.getString("data"));
				notifyData();
				break;

			case RESULT_MOBILE:
				customer.setMobile(extras.getString("data"));
				notifyData();
				break;

			case RESULT_CHANNEL:
				if (extras != null) {
					ISelObject channel = AcCommonSingleSel.getData(data);
					// Both the code and the display label of the chosen channel are kept, since
					// the row shows the name and the server gets the code.
					customer.setChannelCode(channel.getCode());
					customer.setChannelName(channel.getLabel());
					notifyData();
				}
				break;
			case RESULT_PHONE:
				customer.setPhone(extras.getString("data"));
				notifyData();
				break;

			case RESULT_MENSTRUATION:
				if (extras != null) {
					Menstruation menstruation = (Menstruation) extras.getSerializable("menstruation");
					customer.setMenstruation(menstruation);
					notifyData();
				}
				break;
			case RESULT_TAG:
				if (extras != null) {
					// The returned list replaces all current tags; commit later keeps only its
					// first three.
					newyingxiangList = (List<TagBean>) extras.getSerializable("tagBeanList");
					customer.setTagBeanList(newyingxiangList);
					notifyData();
				}
				break;
			case SELECT_IMG:
				String path = data.getStringExtra("path");
				if (path != null) {
					File cutFile = new File(path);
					// The picked image is cropped, with 33 as the request code handled below.
					Tools.cutImage(cutFile, aq, 33, 0);
				}
				break;
			case RESULT_CONTRAT:
				// 通讯录界面返回后把结果传回上一级
				setResult(RESULT_OK,data);
				onBackPressed();
				break;
			// Result of the crop started with 33. The file is remembered, given to the adapter for
			// later redraws, and decoded straight into the current avatar view.
			case 33:
				if (data != null) {
					file = (File) extras.getSerializable("file");
					adapter.setAvatar(file);
					aq.id(R.id.right_image_cell_text).getImageView().setImageBitmap(NBSBitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath()));

				}
				break;
			// 11 is the number given to Tools.takePhoto, and the photo written to file is then
			// cropped with 33.
			case 11:
				Tools.cutImage(file, aq, 33, 0);
				break;
			case RESULT_REFRESH:
				if (extras != null) {
					ISelObject channel = AcCommonSingleSel.getData(data);
					customer.setChannelCode(channel.getCode());
					customer.setChannelName(channel.getLabel());
					adapter.notifyDataSetChanged();
				}
				break;
			// A chosen default avatar is handled like a crop result: it becomes file, so saving
			// uploads it.
			case DEFAULT_AVATAR:
				if (data != null) {
					file = (File) extras.getSerializable("file");
					adapter.setAvatar(file);
					aq.id(R.id.right_image_cell_text).getImageView().setImageBitmap(NBSBitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath()));
				}
				break;
			default:
				break;
			}
		}

	}

	private ArrayList<String> setArrayList(Integer start, Integer End) {
		// Builds picker values as strings from start to End inclusive; for example 130 to 210
		// gives 81 entries, "130" through "210".
		ArrayList<String> listHeight = new ArrayList<String>();
		for (int i = start; i <= End; i++) {
			String age = i + "";
			listHeight.add(age);
		}
		return listHeight;

	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The clicked row's type, as registered with setTypedClicked, picks the branch below.
		int type = CustomerFormGroupAdapter.getType(v);
		switch (type) {
		// 跳转相关
		case CUSTOMER_BIRTHDAY:
			// The picker starts at the remembered birthday or 1970-01-01, in lunar mode when the
			// stored type is 2. Selecting a date stores it with type 2 for lunar and 1 for solar.
			final PWSelDate pw = new PWSelDate(this, birthday == null ? Strings.parseDate("1970-01-01") : birthday, 3,
					customer.getBirthdayType() != null && customer.getBirthdayType() == 2 ? true : false);
			pw.setOnEventListener(new OnEventListener<Object>() {
				@Override
				public void onEvent(View v, EventAction<Object> action) {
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
		case CUSTOMER_BOLD:
			// The current blood type is preselected, or -1 when unset.
			AcCommonSingleSel.open(this, "选择血型", Tools.getSelObjectList(Strings.getBoldStrings()), customer.getBloodType() != null ? customer.getBloodType()
					: -1, RESULT_BOLD);
			UIUtils.anim2Left(this);
			break;
		case CUSTOMER_LEVEL:
			AcCommonSingleSel.open(this, "选择类型", Tools.getSelObjectList(Strings.getCustomerTypeStrings()), customer.getLevel() != null ? customer
					.getLevel() : -1, RESULT_LEVEL);
			UIUtils.anim2Left(this);
			break;
		case CUSTOMER_GENDER:
			// Gender preselection: a stored 1 or 2 becomes index 0 or 1, and an unset or 0 gender
			// preselects index 1.
			AcCommonSingleSel.open(this, "选择性别", Tools.getSelObjectList(Strings.getSexStrings()), customer.getGender() != null
					&& customer.getGender() != 0 ? customer.getGender() - 1 : 1, RESULT_GENDER);

			UIUtils.anim2Left(this);
			break;
		case CUSTOMER_NAME:
			// Opens a text input dialog whose result comes back under "data" with RESULT_NAME;
			// mobile uses RESULT_MOBILE.
			goAcInput(RESULT_NAME, "名字", customer.getCustomerName(), 0);
			break;
		case CUSTOMER_MOBILE:
			goAcInput(RESULT_MOBILE, "手机", customer.getMobile(), 2);
			break;
		case CUSTOMER_CHANNEL:
			doLoadData();
			UIUtils.anim2Left(this);
			break;
		case CUSTOMER_HEAD_IMAGE:
			// Three avatar sources: the camera into a new file in folderName (result 11), the
			// gallery (SELECT_IMG), or the default-avatar screen (DEFAULT_AVATAR).
			final PWSelImg pwselimg = new PWSelImg(CustomerEditFromActivity.this,true, "选择默认头像");
			pwselimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					switch (view.getId()) {
					case R.id.button0:
						file = new File(folderName, Tools.getPhotoFileName());
						Tools.takePhoto(file, aq, 11);
						break;
					case R.id.button1:
						Tools.selectImage(aq, SELECT_IMG);
						break;
					case R.id.button2:
						Bundle bundle = new Bundle();
						bundle.putString("FAMILY", "customer");
						GoPageUtil.goPage(CustomerEditFromActivity.this, DefaultAvatarActivity.class, bundle, DEFAULT_AVATAR);
						break;
					default:
						break;
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			pwselimg.show();
			break;
		case CUSTOMER_HEIGHT:
			// Heights from 130 to 210 cm; the chosen value is stored as given by the dialog.
			final HeightSelectDialog heightSelectDialog = new HeightSelectDialog(this, setArrayList(130, 210));
			heightSelectDialog.setDataSelectListener(new BaseBottomPopupWindow.DataSelectListener() {

				@Override
				public void onSelected() {
					customer.setHeight(heightSelectDialog.height);
					notifyData();
				}
			});
			heightSelectDialog.showAtBottom(v);
			break;
		case CUSTOMER_WEIGHT:
			final HeightSelectDialog weightSelectDialog = new HeightSelectDialog(this, setArrayList(40, 150));
			weightSelectDialog.setDataSelectListener(new BaseBottomPopupWindow.DataSelectListener() {

				@Override
				public void onSelected() {
					// Weights from 40 to 150 kg; the chosen value is converted to BigDecimal for
					// the customer.
					customer.setWeight(new BigDecimal(weightSelectDialog.height));
					notifyData();
				}
			});
			weightSelectDialog.showAtBottom(v);
			break;
		case CUSTOMER_IN_TIME:
			// Opens on the last visit date; on selection it only redraws the list.
			final PWSelDate pwSelDate = new PWSelDate(this, customer == null ? null : customer.getLastVisitDate(), 0);

			pwSelDate.setOnEventListener(new OnEventListener<Object>() {
				@Override
				public void onEvent(View v, EventAction<Object> action) {
					adapter.notifyDataSetChanged();
				}
			}).show(v);
			break;
		case CUSTOMER_INIT_INFO:
			// The contacts screen's result is forwarded to the caller in onActivityResult.
			GoPageUtil.goPage(this, AcContacts.class, RESULT_CONTRAT);
			UIUtils.anim2Left(this);
			break;
		case CUSTOMER_MENSTRUATION:

			Bundle bundle = new Bundle();
			// An existing record is passed in for editing; otherwise the screen opens without one.
			if (customer.getMenstruation() != null) {
				bundle.putSerializable("menstruation", customer.getMenstruation());
				GoPageUtil.goPage(this, CustomerMenstruationActivity.class, bundle, RESULT_MENSTRUATION);
			} else {
				GoPageUtil.goPage(this, CustomerMenstruationActivity.class, RESULT_MENSTRUATION);
			}

			UIUtils.anim2Left(this);
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Fetches the channel list and opens the single-choice picker with the current channel code
	 * preselected, or null when none, under RESULT_CHANNEL. A failed load or empty response opens
	 * nothing.
	 */
	private void doLoadData() {
		aq.action(new Action<BaseListModel<CustomerFrom>>() {

			@Override
			public BaseListModel<CustomerFrom> action() {
				return CustomerFromService.getInstance().getList();
			}

			@Override
			public void callback(int code, String url, BaseListModel<CustomerFrom> object, AjaxStatus status) {
				if (code == 0 && object != null) {
					AcCommonSingleSel.open(CustomerEditFromActivity.this, "选择渠道", object.getLists(), Strings.isNull(customer.getChannelCode()) ? null
							: customer.getChannelCode(), RESULT_CHANNEL);
				}
			}
		});
	}

	private void goAcInput(int id, String title, String content, int inputType) {
		UIUtils.openInputDialog(this, id, title, content, inputType);
	}

	private void notifyData() {
		// Re-binds customer to the adapter and redraws every row, so all fields reflect the latest
		// edits.
		adapter.setData(customer);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 取顾客的前三个标签
	 */
	private List<TagBean> SingleTypeTag(String typeCode) {
		// Copies at most the first three entries of the customer's tag list, in order. For
		// example, five tags give the first three, and no list gives an empty one.
		List<TagBean> newList = new ArrayList<TagBean>();
		if (customer.getTagBeanList() != null) {
			for (int i = 0; i < customer.getTagBeanList().size(); i++) {
				if (newList.size() == 3) {
					break;
				}
				newList.add(customer.getTagBeanList().get(i));
			}
		}
		return newList;
	}

	/**
	 * 加载来源渠道
	 */
	private void doLoadChannelData() {
		// Same channel fetch as doLoadData, but the picker answers with RESULT_REFRESH.
		aq.action(new Action<BaseListModel<CustomerFrom>>() {

			@Override
			public BaseListModel<CustomerFrom> action() {
				return CustomerFromService.getInstance().getList();
			}

			@Override
			public void callback(int code, String url, BaseListModel<CustomerFrom> object, AjaxStatus status) {
				if (code == 0 && object != null) {
					AcCommonSingleSel.open(CustomerEditFromActivity.this, "选择渠道", object.getLists(), Strings.isNull(customer.getChannelCode()) ? null
							: customer.getChannelCode(), RESULT_REFRESH);
				}
			}
		});
	}
	 @Override
	 public void onPostCreate(Bundle savedInstanceState) {
	 // Lifecycle events are reported to the NBS trace engine by class name before the framework
	 // method runs.
	 NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
	 super.onPostCreate(savedInstanceState);
	 }
	
	 @Override
	 public void onPostResume() {
	
	 NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
	 super.onPostResume();
	 }

	 @Override
	 public void onStart() {
	 // Start and stop are reported to NBSApplicationStateMonitor by class name before delegating.
	 NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
	 super.onStart();
	 }

	 @Override
	 public void onStop() {
	 NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
	 super.onStop();
	 }
}
