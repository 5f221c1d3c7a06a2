/*
 * Edits a user's profile in a grouped list and saves it to the server. A User taken from the
 * launch Intent's extras, or restored from saved state, is bound to PersonInfoGroupAdapter, and
 * the adapter's cell listeners write each edit into the activity's user field. Tapping a typed
 * cell reaches onClick, which opens an image picker or gender chooser or shows a toast; those
 * screens report back through onActivityResult. Saving first uploads a pending avatar file if one
 * exists, puts the returned URL on the User, then sends the profile update and copies name and
 * avatar into the local cache.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GetImg;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.httpUtil.HttpRequest;
import com.raltavan.raltavan.util.httpUtil.ImageUploadAsyncTask;
import com.merchant.raltavan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcPersonInfo extends BaseAc implements View.OnClickListener {
	/**
	 * Request code for DefaultAvatarActivity, kept apart from the codes 11, 22, 33 and
	 * RESULT_GENDER that onActivityResult also switches on.
	 */
	private static final int DEFAULT_AVATAR = 1001;

	/**
	 * 设置头像
	 */
	public static final int TYPE_HEAD = 10;

	/**
	 * 设置性别
	 */
	public static final int TYPE_GENDER = 12;

	/**
	 * 手机号
	 */
	public static final int TYPE_PHONE = 13;

	/**
	 * 公司
	 */
	public static final int TYPE_COMPANY = 14;

	/**
	 * 店铺
	 */
	public static final int TYPE_SHOP = 15;

	/**
	 * 职务
	 */
	public static final int TYPE_ROLE = 16;

	/**
	 * 性别
	 */
	public static final int RESULT_GENDER = 100;

	/**
	 * Created only when the launch Intent carries extras; without extras it stays null and no list
	 * is shown.
	 */
	private PersonInfoGroupAdapter personAdapter = null;
	/**
	 * Avatar file waiting to be uploaded; while non-null, saving uploads it before updating the
	 * profile. The camera branch, the crop result and the default-avatar result each set it.
	 */
	private File file;
	/**
	 * Made once on a fresh start and restored afterwards, so photo paths stay in the same folder
	 * across recreation.
	 */
	private String folderName = "";
	protected GetImg getImg;
	/**
	 * Working copy of the profile that the cells edit and doUpdateUserAction sends.
	 */
	private User user;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("修改资料");
		setRightText("保存");
		// Restores what onSaveInstanceState stored, so unsaved edits and the camera target file
		// survive recreation while another app is in front.
		if (savedInstanceState != null) {
			user = (User) savedInstanceState.getSerializable("user");
			file = (File) savedInstanceState.getSerializable("file");
			folderName = savedInstanceState.getString("folderName");
		} else {
			user = new User();
			folderName = Tools.createFolderName();
		}
		getImg = new GetImg(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Only a fresh start reads the User from the Intent; on recreation the restored copy
			// wins, keeping edits made before.
			if (savedInstanceState == null)
				user = (User) bundle.getSerializable("user");
			// The adapter is given the activity's user, so the cells show the same values the save
			// will send.
			personAdapter = new PersonInfoGroupAdapter(this);
			aq.id(R.id.group_list).adapter(personAdapter);
			personAdapter.setData(user);
			personAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// Name is required. With a pending avatar the upload runs first and chains into the
		// update; otherwise the update runs directly.
		if (Strings.isNull(user.getName())) {
			UIUtils.showToast(this, "请输入名字！");
		} else {
			if (file != null) {
				doUploadFile();
			} else {
				doUpdateUserAction();
			}
		}
	}

	/**
	 * 更新资料
	 */
	private void doUpdateUserAction() {
		// action() performs the request and callback() receives its result code; only code 0 is
		// acted on, so any other code leaves the screen open.
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return UserService.getInstance().update(user, null);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if (code == 0) {
					// Only avatar and name are copied into the locally cached UserDetail; other
					// edited fields reach the server but not the cache.
					UserDetail user = Local.getUser();
					user.setAvatar(AcPersonInfo.this.user.getAvatar());
					user.setName(AcPersonInfo.this.user.getName());
					Local.setUser(user);	// 更新本地数据
					UIUtils.showToast(AcPersonInfo.this, "修改信息成功");
					// RESULT_OK tells the caller the profile changed.
					setResult(RESULT_OK);
					onBackPressed();
					AcPersonInfo.this.finish();
				}
			}
		});
	}

	/**
	 * 更新头像
	 */
	private void doUploadFile() {
		// Keys are "pic" plus the index; with the single file added here the map holds only
		// "pic0".
		Map<String, File> filesMap = new HashMap<String, File>();
		List<File> files = new ArrayList<File>();
		files.add(file);
		File fileN;
		for (int j = 0; j < files.size(); j++) {
			fileN = files.get(j);
			filesMap.put("pic" + j, fileN);
		}
		// Posts the file map to the server's "/upload" path; the listener decides whether the
		// profile update follows.
		ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
				null, filesMap, Config.NORMAL_ADDRESS + "/upload",
				new HttpRequest.HttpRequestListener() {

					@Override
					public void httpSuccess(String msg) {
						// The first URL in the upload response becomes the avatar before the
						// update is sent. On httpError only a toast appears and no update is sent.
						Photo photo = Photo.getFromJson(msg);
						user.setAvatar(photo.getUrls().get(0));
						doUpdateUserAction();	// 再更新资料
					}

					@Override
					public void httpError() {
						UIUtils.showToast(AcPersonInfo.this, "头像上传失败");
					}
				}, "files");
		imageUploadAsyncTask.execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys must match the ones initViews reads back.
		outState.putSerializable("user", user);
		outState.putSerializable("file", file);
		outState.putString("folderName", folderName);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled picker or crop changes nothing.
		if (resultCode == RESULT_OK) {
			Bundle bundle = null;
			if (data != null) {
				bundle = data.getExtras();
			}
			switch (requestCode) {
			// Camera result: the photo was written to file before launch, and is now sent to
			// cropping with request code 33.
			case 11:
				Tools.cutImage(file, aq, 33, 0);
				break;
			// Gallery result: the picked path arrives as the "path" extra and that file is cropped
			// with request code 33.
			case 22:
				String path = data.getStringExtra("path");
				if (path != null) {
					File selFile = new File(path);
					Tools.cutImage(selFile, aq, 33, 0);
				}
				break;
			// Crop result: the preview is drawn from GetImg.file_cut, while the file to upload
			// comes from the result's "file" extra.
			case 33:
				if (data != null) {
					personAdapter.setFile(GetImg.file_cut);
					aq.id(R.id.right_image_cell_text).getImageView().setImageBitmap(BitmapFactory.decodeFile(GetImg.file_cut.getAbsolutePath()));
					file = (File) bundle.getSerializable("file");
				}
				break;
			case RESULT_GENDER:
				// The chooser returns a 0-based index while gender is stored 1 or 2: picking index
				// 1 ("女") stores 2.
				ISelObject object = AcCommonSingleSel.getData(data);
				user.setGender(object.getId() + 1);
				personAdapter.setData(user);
				personAdapter.notifyDataSetChanged();
				break;
			// Default avatar page result: the returned File serves both as preview and as the
			// upload source.
			case DEFAULT_AVATAR:
				if (data != null) {
					file = (File) bundle.getSerializable("file");
					personAdapter.setFile(file);
					aq.id(R.id.right_image_cell_text).getImageView().setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Reads back the type that setTypedClicked attached to the tapped cell.
		int type = PersonInfoGroupAdapter.getType(v);
		switch (type) {
			case TYPE_HEAD:
				// Popup with three buttons: button0 camera, button1 gallery, button2 default
				// avatar page.
				new PWSelImg(this, true, "选择默认头像").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.button0:
							// 拍照并保存到该文件
							file = new File(folderName, Tools.getPhotoFileName());
							Tools.takePhoto(file, aq, 11);
							break;
						case R.id.button1:
							Tools.selectImage(aq, 22);
							break;
						case R.id.button2:
							Bundle bundle = new Bundle();
							bundle.putString("FAMILY", "family");
							GoPageUtil.goPage(AcPersonInfo.this, DefaultAvatarActivity.class, bundle, DEFAULT_AVATAR);
							break;
						}
					}
				}).show();
				break;
			case TYPE_GENDER:
				// Preselects gender minus one, e.g. stored 2 selects index 1; null selects index
				// 0.
				AcCommonSingleSel.open(AcPersonInfo.this, "选择性别", Tools.getSelObjectList(new String[]{"男", "女"}),user.getGender() != null ? user.getGender() - 1 : 0, RESULT_GENDER);
				UIUtils.anim2Left(AcPersonInfo.this);
				break;
			// Phone, company, shop and role cells are read-only; tapping them only shows a toast.
			case TYPE_PHONE:
				UIUtils.showToast(this, "注册号码不可更改");
				break;
			case TYPE_COMPANY:
				UIUtils.showToast(this, "请在基础资料设置中更改院名");
				break;
			case TYPE_SHOP:
				UIUtils.showToast(this, "不可更该");
				break;
			case TYPE_ROLE:
				UIUtils.showToast(this, "不可更该");
				break;
		}
	}

	/**
	 * Builds the list cells for the bound User (data) and wires each edit back into the activity's
	 * user. Every call inflates a new cell without reusing convertView, and each text cell
	 * attaches a new TextWatcher.
	 */
	public class PersonInfoGroupAdapter extends BasePersistGroupListAdapter<User> {
		/**
		 * Local avatar preview; when set it replaces the remote avatar URL in the head cell.
		 */
		private File file;
		/**
		 * Every typed cell routes taps to the activity's onClick.
		 */
		private View.OnClickListener clickListener = AcPersonInfo.this;

		public PersonInfoGroupAdapter(Context context) {
			super(context);
		}

		public void setFile(File file) {
			this.file = file;
		}

		@Override
		public int getGroupCount() {
			// Five groups, but getChildrenCount gives group 4 no children.
			return 5;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The counts must match the childPosition branches in getChildView: group 0 has 1,
			// group 1 has 3, group 2 has 6, group 3 has 3.
			switch (groupPosition) {
			case 0:
				return 1;
			case 1:
				return 3;
			case 2:
				return 6;
			case 3:
				return 3;
			default:
				return 0;
			}
		}


		/**
		 * Attaches the cell type and click listener, then sets the title text.
		 */
		private void setChildTexts(String title, View cellView, int type) {
			setTypedClicked(cellView, type, clickListener);
			aq.id(R.id.right_form_cell_img).visible();
			aq.id(R.id.left_form_cell_text).text(title);
		}

		// inputType：0 为文本，4 为数字
		private void setEditChildTexts(String hint, int inputType, EditText editText) {
			// 0 gives a text keyboard and 4 a number keyboard; any other value leaves the input
			// type unchanged.
			switch (inputType) {
				case 0:
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
					break;
				case 4:
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					break;
			}
			editText.setHint("请输入" + hint);
			aq.id(R.id.item_name).text(hint);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Group 0 uses the head image cell, group 1 child 2 uses the radio chooser, and every
			// other cell uses the common edit layout.
			View cellView;
			if (groupPosition == 0)
				cellView = getView(R.layout.n_item_head_img_cell, null);
			else if (groupPosition == 1) {
				if (childPosition < 2) {
					cellView = getView(R.layout.item_common_edit, null);
				} else {
					cellView = getView(R.layout.choose_set_item, null);
				}
			} else
				cellView = getView(R.layout.item_common_edit, null);
			switch (groupPosition) {
			case 0:
				if (childPosition == 0) {
					aq.id(R.id.left_image_cell_text).text("头像");
					if (data != null) {
						// A local file, e.g. right after cropping, takes precedence over the
						// server's small avatar URL; R.raw.manager01 is the fallback image.
						String avatar = Strings.getSmallAvatar(data.getAvatar());
						if (file != null) {
							aq.id(R.id.right_image_cell_text).image(file, false, 80, new BitmapAjaxCallback() {
								{
									rotate(true);
								}
							});
						} else {
							aq.id(R.id.right_image_cell_text).image(avatar, false, true, aq.getView().getWidth(), R.raw.manager01);
						}
					}
					setTypedClicked(cellView, TYPE_HEAD, clickListener);
				}
				break;
			case 1:
				if (childPosition == 0) {
					setEditChildTexts("名字", 0, aq.id(R.id.item_content).getEditText());
					// The watcher is attached before the text is filled, so filling the field also
					// writes the shown value into user.
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new AbstractTextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							user.setName(s.toString());
						}

					});
					if (data != null) {
						// With no name, the mobile number is shown, and through the watcher it
						// also becomes the user's name.
						if (data.getName() == null)
							aq.id(R.id.item_content).text(Strings.text(data.getMobile()));
						else
							aq.id(R.id.item_content).text(Strings.text(data.getName()));
					}
				} else if (childPosition == 1) {
					setEditChildTexts("手机号码", 0, aq.id(R.id.item_content).getEditText());
					setTypedClicked(cellView, TYPE_PHONE, clickListener);
					// Not focusable, so the number cannot be typed over; a tap goes to TYPE_PHONE
					// instead.
					aq.id(R.id.item_content).getEditText().setFocusable(false);
					if (data != null) {
						aq.id(R.id.item_content).text(Strings.text(data.getMobile()));
					}
				} else if (childPosition==2) {
					aq.id(R.id.item_name).text("性别");
					if (data != null) {
						// Gender 1 checks the man button; any other value, including null, checks
						// woman.
						if (data.getGender() != null && data.getGender() == 1)
							((RadioButton)aq.id(R.id.man_radio).getView()).setChecked(true);
						else
							((RadioButton)aq.id(R.id.woman_radio).getView()).setChecked(true);
					}
					((RadioGroup)aq.id(R.id.choose_rg).getView())
							.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// Writes both data and user, so a rebuilt cell shows the choice and
							// the save sends it.
							switch (checkedId) {
								case R.id.man_radio:
									data.setGender(1);
									user.setGender(1);
									break;
								case R.id.woman_radio:
									data.setGender(2);
									user.setGender(2);
									break;
							}
						}
					});
				}
				break;
			case 2:
				if (childPosition == 0) {
					setTypedClicked(cellView, TYPE_COMPANY, clickListener);
					setEditChildTexts("所在院名", 0, aq.id(R.id.item_content).getEditText());
					aq.id(R.id.item_content).getEditText().setFocusable(false);
					if (data != null)
						aq.id(R.id.item_content).text(Strings.text(data.getCompanyName()));
				} else if (childPosition == 1) {
					setTypedClicked(cellView, TYPE_SHOP, clickListener);
					setEditChildTexts("所在店名", 0, aq.id(R.id.item_content).getEditText());
					aq.id(R.id.item_content).getEditText().setFocusable(false);
					if (data != null)
						aq.id(R.id.item_content).text(Strings.text(data.getShopName()));
				} else if (childPosition == 2) {
					setTypedClicked(cellView, TYPE_ROLE, clickListener);
					setEditChildTexts("我的职务", 0, aq.id(R.id.item_content).getEditText());
					aq.id(R.id.item_content).getEditText().setFocusable(false);
					if (data != null) {
						StringBuilder sb = new StringBuilder();
						// User type 4 in the locally cached user gives a single title; otherwise
						// roleNames is searched for each role code, and an empty roleNames falls
						// back to one default title.
						if(Local.getUser().getUserType()==4){
							sb.append("院长，");
						} else if (!Strings.isNull(data.getRoleNames())) {
							if (data.getRoleNames().indexOf("DIANZHANG") != -1) {
								sb.append("店长,");
							}
							if (data.getRoleNames().indexOf("QIANTAI") != -1) {
								sb.append("前台,");
							}
							if (data.getRoleNames().indexOf("MEIRONGSHI") != -1) {
								sb.append("美容师,");
							}
						} else {
							sb.append("美容师,");
						}
						// Drops the trailing separator: "店长,前台," becomes "店长,前台"; the full-width
						// comma after "院长" is removed the same way.
						if (sb.length() > 0)
							sb.deleteCharAt(sb.length() - 1);
						aq.id(R.id.item_content).text(sb.toString());
					}
				} else if (childPosition == 3) {
					setEditChildTexts("工作年限", 4, aq.id(R.id.item_content).getEditText());
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new AbstractTextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// An emptied field stores "0" rather than an empty seniority.
							if (Strings.isNull(s + ""))
								user.setSeniority("0");
							else
								user.setSeniority(s.toString());
						}

					});
					if (data != null){
						aq.id(R.id.item_content).text(Strings.text(data.getSeniority()));
					}
				} else if (childPosition == 4) {
					setEditChildTexts("我的特长", 0, aq.id(R.id.item_content).getEditText());
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new AbstractTextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							user.setSpeciality(s.toString());
						}

					});
					if (data != null)
						aq.id(R.id.item_content).text(Strings.text(data.getSpeciality()));
				} else if (childPosition == 5) {
					setEditChildTexts("我的梦想", 0, aq.id(R.id.item_content).getEditText());
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new AbstractTextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							user.setDream(s.toString());
						}

					});
					if (data != null)
						aq.id(R.id.item_content).text(Strings.text(data.getDream()));
				}
				break;
			case 3:
				if (childPosition == 0) {
					setEditChildTexts("我的微信", 0, aq.id(R.id.item_content).getEditText());
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new AbstractTextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							user.setWeChat(s.toString());
						}

					});
					if (data != null)
						aq.id(R.id.item_content).text(Strings.text(data.getWeChat()));
				} else if (childPosition == 1) {
					// QQ uses the number keyboard (type 4).
					setEditChildTexts("我的QQ", 4, aq.id(R.id.item_content).getEditText());
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new AbstractTextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							user.setQq(s.toString());
						}

					});
					if (data != null)
						aq.id(R.id.item_content).text(Strings.text(data.getQq()));
				} else if (childPosition == 2) {
					setEditChildTexts("我的地址", 0, aq.id(R.id.item_content).getEditText());
					aq.id(R.id.item_content).getEditText().addTextChangedListener(new AbstractTextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							user.setAddress(s.toString());
						}

					});
					if (data != null)
						aq.id(R.id.item_content).text(Strings.text(data.getAddress()));
				}
				break;
			}
			return cellView;
		}

	}

	/**
	 * Empty beforeTextChanged and afterTextChanged, so each cell watcher only has to define
	 * onTextChanged.
	 */
	abstract class AbstractTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
