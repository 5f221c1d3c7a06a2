/*
 * Lets the user compose a feed post and submit it. A post is either a share (feedType 1, one text
 * field) or a work log (feedType 2, with summary, plan and thought fields), and can carry photos,
 * a location, a related customer, @-mentions and a subject. Pickers and the camera return through
 * onActivityResult, keyed by the request codes, and photo file paths collect in images, which the
 * grid adapter shows with a trailing add-picture cell. Submitting runs onRightClick, then
 * validation, then doCreateFeed, which uploads every image, and finally doSaveFeed, which stores
 * the feed with the returned URLs. images and lastPhotoPath are saved in onSaveInstanceState and
 * restored in initViews, so a camera round trip survives the activity being recreated.
 */
package com.raltavan.raltavan.activity.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.emoticon.EmoticonKeyboard;
import com.raltavan.emoticon.util.EmoticonHelper;
import com.raltavan.emoticon.view.EmoticonEditText;
import com.raltavan.raltavan.activity.customer.CustomerSelectorActivity;
import com.raltavan.raltavan.activity.map.CheckInActivity;
import com.raltavan.raltavan.activity.record.AcAllNurseImg;
import com.raltavan.raltavan.activity.record.AcNurseImgForm;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.Photo;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.service.FileService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelImg;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.httpUtil.HttpRequest;
import com.raltavan.raltavan.util.httpUtil.ImageUploadAsyncTask;
import com.merchant.raltavan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AcFeedForm extends BaseAc implements EmoticonEditText.OnTextChangedListener,
		EmoticonKeyboard.OnKeyBoardStateChangedListener {

	/**
	 * Request codes sent with each page launch; each one selects a branch in onActivityResult, so
	 * they must stay distinct from each other and from TAKE_PICTURE.
	 */
	private static final int REQUEST_LOCATION_CODE = 10;
	private static final int REQUEST_AT_CODE = 11;
	private static final int REQUEST_FEED_RELATED_CUSTOMER = 12;
	private static final int REQUEST_SUBJECT_CODE = 20;
	private static final int GET_TOTAL_IMAGE = 99;
	private static final int ADD_NURSE_IMAGE = 88;

	private static final int TAKE_PICTURE = 0;
	private GridView feedFormGv;
	private int feedType;
	private int feedSubType;
	private Feed.Location location;
	/**
	 * Target thumbnail width in pixels, a quarter of the screen width, matching the divide-by-four
	 * row count in getView; being static, it is computed once when the class loads.
	 */
	private static final int imageWidth = Local.getWidthPx() / 4;
	/**
	 * Local file paths of the chosen pictures in grid order; setData hands this same list to the
	 * adapter, so after init it must be changed in place (clear, addAll) and followed by
	 * notifyDataSetChanged, because reassigning it would leave the grid on the old list.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * Path handed to the camera in photo(); the camera result carries no path, so the TAKE_PICTURE
	 * branch adds this value.
	 */
	private String lastPhotoPath = "";
	private GridAdapter adapter;

	private Customer customer;

	private EmoticonKeyboard emoticonKeyboard;

	private EmoticonEditText mShareContent;

	// content
	private EmoticonEditText mSummaryContent;
	private EmoticonEditText mPlanContent;
	private EmoticonEditText mThoughtContent;

	/**
	 * 保存@了哪些用户
	 */
	private HashMap<String, String> atedUsers = new HashMap<String, String>(0);
	/**
	 * 选择了哪些话题
	 */
	private HashMap<String, String> choosedSubjects = new HashMap<String, String>(
			0);

	/**
	 * Restores saved photo state first, then reads feedType and feedSubType from the extras; with
	 * no extras both stay 0, neither branch runs and no edit text is bound. The edit texts must be
	 * bound before initKeyboardView asks getFocusedEditText for a target, and init reads images
	 * only after the restore.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.feed_form);
		// The restored list replaces the empty one before init() gives it to the adapter.
		if (savedInstanceState != null) {
			lastPhotoPath = savedInstanceState.getString("lastPhotoPath");
			images = savedInstanceState.getStringArrayList("images");
		}

		setRightText("确定");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			feedType = bundle.getInt("feedType");
			feedSubType = bundle.getInt("feedSubType");
		}
		if (feedType == 1) {
			mShareContent = (EmoticonEditText) aq.id(
					R.id.feed_form_share_edit_text).getEditText();
			mShareContent.setOnTextChangedListener(this);
			aq.id(R.id.feed_form_share_edit_text).visible();
			aq.id(R.id.feed_form_ll_summary).gone();
			setTitle("分享");
		} else if (feedType == 2) {
			mSummaryContent = (EmoticonEditText) aq.id(
					R.id.feed_form_summary_edit_text).getEditText();
			mSummaryContent.setOnTextChangedListener(this);
			mPlanContent = (EmoticonEditText) aq.id(R.id.feed_form_plan_edit_text).getEditText();
			mPlanContent.setOnTextChangedListener(this);
			mThoughtContent = (EmoticonEditText) aq.id(R.id.feed_form_thought_edit_text).getEditText();
			mThoughtContent.setOnTextChangedListener(this);
			
			
			aq.id(R.id.feed_form_share_edit_text).gone();
			aq.id(R.id.feed_form_ll_summary).visible();
			
			// Sub-types 21, 22 and 23 only switch the hint wording between day, week and month;
			// any other value keeps the layout's hints.
			if (feedSubType == 21) {
				mSummaryContent.setHint("请填写本日工作总结");
				mPlanContent.setHint("请填写明日工作计划");
			} else if (feedSubType == 22) {
				mSummaryContent.setHint("请填写本周工作总结");
				mPlanContent.setHint("请填写下周工作计划");
			} else if (feedSubType == 23) {
				mSummaryContent.setHint("请填写本月工作总结");
				mPlanContent.setHint("请填写下月工作计划");
			}
			
			setTitle("日志");
		}
		aq.id(R.id.feed_form_camera_bottom_text_view).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showSelImg();
					}
				});
		aq.id(R.id.feed_form_location_bottom_text_view).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GoPageUtil.goPage(AcFeedForm.this,
								CheckInActivity.class, null, REQUEST_LOCATION_CODE);
						UIUtils.anim2Up(AcFeedForm.this);
					}
				});

		aq.id(R.id.feed_form_related_bottom_text_view).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoSelCustomer();

					}
				});
		// Tapping the shown location removes it, so doCreateFeed sends no location and appends no
		// address.
		aq.id(R.id.feed_form_location_text_view).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						location = null;
						v.setVisibility(View.GONE);
					}
				});
		aq.id(R.id.feed_form_related_customer_text_view).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoSelCustomer();
					}
				});
		// Clearing customer means doCreateFeed sets no customer code or name.
		aq.id(R.id.feed_form_delete_relate_image_view).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						customer = null;
						aq.id(R.id.feed_form_rl_related).gone();
					}
				});
		initKeyboardView();
		bindEvents();

		init();
	}

	/**
	 * When a customer is already set it is passed as selCustomer so the selector can show it; the
	 * pick comes back under REQUEST_FEED_RELATED_CUSTOMER.
	 */
	private void gotoSelCustomer() {
		Bundle selBundle = new Bundle();
		if (customer != null) {
			selBundle.putSerializable("selCustomer", customer);
			GoPageUtil.goPage(AcFeedForm.this,
					CustomerSelectorActivity.class, selBundle,
					REQUEST_FEED_RELATED_CUSTOMER);
		} else {
			GoPageUtil.goPage(AcFeedForm.this,
					CustomerSelectorActivity.class, null,
					REQUEST_FEED_RELATED_CUSTOMER);
		}
		UIUtils.anim2Up(AcFeedForm.this);
	}

	/**
	 * The root view is itself the EmoticonKeyboard; its target field is set here and set again on
	 * each emoji-button tap.
	 */
	private void initKeyboardView() {
		emoticonKeyboard = (EmoticonKeyboard) aq.id(R.id.feed_form_root).getView();
		emoticonKeyboard.setBuilder(EmoticonHelper.getBuilder(this));
		// 添加固定的删除按钮
		emoticonKeyboard.addFixedDelToolView();

		emoticonKeyboard.setEditText(getFocusedEditText());
		emoticonKeyboard.setOnKeyBoardStateChangedListener(this);
	}

	private void bindEvents() {
		aq.id(R.id.feed_form_camera_bottom_text_view).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showSelImg();
					}
				});
		aq.id(R.id.feed_form_location_bottom_text_view).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GoPageUtil.goPage(AcFeedForm.this, CheckInActivity.class,
								null, REQUEST_LOCATION_CODE);
						UIUtils.anim2Up(AcFeedForm.this);
					}
				});
		aq.id(R.id.feed_form_location_text_view).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						location = null;
						v.setVisibility(View.GONE);
					}
				});
		// 处理@用户
		aq.id(R.id.feed_form_at_bottom_text_view).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GoPageUtil.goPage(AcFeedForm.this, AcChooseAt.class,
								null, REQUEST_AT_CODE);
						UIUtils.anim2Left(AcFeedForm.this);
					}
				});
		// 处理选择话题
		aq.id(R.id.feed_form_subject_bottom_text_view).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GoPageUtil.goPage(AcFeedForm.this,
								FeedSubjectActivity.class, null,
								REQUEST_SUBJECT_CODE);
						UIUtils.anim2Left(AcFeedForm.this);
					}
				});
		// 是否显示表情键盘
		aq.id(R.id.feed_form_emoji_bottom_text_view).clicked(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Re-targets the keyboard to whichever log field has focus at tap time
						// before toggling, so emoji go into that field.
						emoticonKeyboard.setEditText(getFocusedEditText());
						emoticonKeyboard.toggleEmoticonsKeyboard();
					}
				});

	}

	public void init() {

		feedFormGv = (GridView) this.findViewById(R.id.feed_form_image_grid_view);
		feedFormGv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter = new GridAdapter(this);
		adapter.setData(images);

		feedFormGv.setAdapter(adapter);
		feedFormGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				UIUtils.hideKeyboard(getWindow().peekDecorView());
				// The last cell is always the add-picture cell because getCount is data.size()+1;
				// with 3 images, positions 0 to 2 open the viewer and position 3 opens the picker.
				if (position == adapter.getCount() - 1) {
					// 添加一张图片
					showSelImg();
				} else {
					// The viewer gets the tapped index and the full list and may return an edited
					// list under GET_TOTAL_IMAGE.
					Bundle bundle = new Bundle();
					bundle.putInt("ID", position);
					bundle.putStringArrayList("images", images);
					GoPageUtil.goPage(AcFeedForm.this, AcNurseImgForm.class,
							bundle, GET_TOTAL_IMAGE);
				}
			}
		});
		adapter.notifyDataSetChanged();

	}

	/**
	 * A share always gets the share field. A log gets the first focused field among summary, plan
	 * and thought, and falls back to summary when none has focus. Any other feedType also gets
	 * mSummaryContent.
	 */
	private EmoticonEditText getFocusedEditText() {
		if (feedType == 1) {
			return mShareContent;
		}
		if (feedType == 2) {
			if (mSummaryContent.isFocused()) {
				return mSummaryContent;
			}
			if (mPlanContent.isFocused()) {
				return mPlanContent;
			}
			if (mThoughtContent.isFocused()) {
				return mThoughtContent;
			}
		}
		return mSummaryContent;
	}

	/**
	 * Each time the form comes back to the front, including after a picker, the window resizes for
	 * the soft keyboard and asks for it to be shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		int mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
		getWindow().setSoftInputMode(mode);
	}

	/**
	 * Opens the mention picker when the reported text is exactly "@"; the REQUEST_AT_CODE branch
	 * then replaces a trailing "@" with the chosen names.
	 */
	@Override
	public void onTextChanged(CharSequence text) {
		if ("@".equals(text == null ? "" : text.toString())) {
			GoPageUtil.goPage(this, AcChooseAt.class, null, REQUEST_AT_CODE);
			UIUtils.anim2Left(this);
		}
	}

	/**
	 * State 103 sets the emoji-icon background and state 102 the keyboard-icon background; other
	 * states leave the button unchanged.
	 */
	@Override
	public void onKeyBoardStateChanged(int state, int height) {
		if (state == 103) {
			aq.id(R.id.feed_form_emoji_bottom_text_view).background(
					R.drawable.bg_feed_emoji_btn);
		} else if (state == 102) {
			aq.id(R.id.feed_form_emoji_bottom_text_view).background(
					R.drawable.ic_action_keyboard);
		}
	}

	/**
	 * Shows each path as a thumbnail plus one trailing add-picture cell, and sets the GridView
	 * height on every getView call.
	 */
	public class GridAdapter extends BaseAdapter {
		private Context context;
		private List<String> data = new ArrayList<String>();
		private AQ caq;

		public void setData(List<String> data) {
			this.data = data;
		}

		public GridAdapter(Context context) {
			this.context = context;
			caq = new AQ(context);
		}

		@Override
		public int getCount() {
			// The extra slot is the add cell, so an empty list still shows one cell.
			return data.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the add cell.
			return position < data.size() ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public ImageView image;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_published_form_grida, null);

				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 获取，判断，赋值
			int count = data.size();
			ViewGroup.LayoutParams layoutParams = feedFormGv.getLayoutParams();// 布局参数

			int size = images.size(); // 图片的总张数

			// 行数 ＝ 总数 ／ 列数（向上取整） + 1
			int line = 0;
			// Rows are the image rows rounded up plus one for the add cell, at 70dp each: 4 images
			// give ceil(1.0)+1 = 2 rows = 140dp, and 5 images give ceil(1.25)+1 = 3 rows = 210dp;
			// 0 images give 1 row.
			line = (int) (Math.ceil(size / 4D) + 1);

			if (line == 0)
				line = 1;

			layoutParams.height = Local.dip2px(line * 70);

			feedFormGv.setLayoutParams(layoutParams);// 重新加载布局参数

			// caq is one AQ shared by every cell, so recycle points it at this cell's ImageView
			// before the image and visibility calls.
			caq.recycle(holder.image);
			if (position >= count) {
				caq.image(R.drawable.icon_addpic_unfocused);
				// Position 9 reaches this branch only when there are exactly nine images, so the
				// add cell is hidden once nine pictures are held.
				if (position == 9) {
					caq.gone();
				} else {
					caq.visible();
				}
			} else {
				// Loads the file downsampled to imageWidth with memory caching, and the callback's
				// rotate(true) turns it upright from the photo's orientation data.
				caq.image(new File(data.get(position)), true, imageWidth,
						new BitmapAjaxCallback() {
							{
								rotate(true);
							}
						});
				caq.visible();
			}
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// A photo is kept only when fewer than nine are held and the camera returned OK. A
			// cancel below nine does nothing, and any result at nine or more shows the limit
			// toast.
			if (images.size() < 9 && resultCode == RESULT_OK) {
				images.add(lastPhotoPath);
				adapter.notifyDataSetChanged();
				break;
			} else if (images.size() < 9 && resultCode == RESULT_CANCELED) {
			} else {
				UIUtils.showToast(this, "最多选择9张图片");
			}

			break;
		case REQUEST_LOCATION_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The check-in screen returns a serialized Feed.Location under "location"; the
					// label then shows its address, and tapping the label clears it.
					location = (Feed.Location) bundle.getSerializable("location");
						aq.id(R.id.feed_form_location_text_view)
								.visible();
					aq.id(R.id.feed_form_location_text_view)
							.text("位置" + Strings.text(location.getAddress()));
				}
			}
			break;
		case REQUEST_AT_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					@SuppressWarnings("unchecked")
					HashMap<String, String> choosed = (HashMap<String, String>) bundle
							.getSerializable("choosedAts");
					// Names already in atedUsers are first removed from the new map, so each name
					// is written into the text at most once: with atedUsers {a} and a pick of {a,
					// b}, only "@b " is added.
					if (choosed != null && !choosed.isEmpty()) {
						Iterator<String> iterator = choosed.keySet()
								.iterator();
						while (iterator.hasNext()) {
							if (atedUsers.containsKey(iterator.next())) {
								iterator.remove();
							}
						}
						atedUsers.putAll(choosed);

						if (!choosed.isEmpty()) {
							StringBuffer sb = new StringBuffer();
							for (Map.Entry<String, String> entry : choosed
									.entrySet()) {
								sb.append("@").append(entry.getKey())
										.append(" ");
							}
							Editable editable = getFocusedEditText()
									.getText();
							String content = editable.toString();
							int lastIndex = editable.toString().lastIndexOf(
									"@");
							// If the text ends with the "@" that opened the picker, that "@" is
							// replaced by the names, so "hi @" becomes "hi @b "; otherwise the
							// names are appended. The break leaves the switch right after the
							// replace.
							if (lastIndex != -1
									&& lastIndex == content.length() - 1) {
								editable.replace(content.lastIndexOf("@"),
										content.length(), sb.toString());
								break;

							}
							editable.append(sb.toString());
						}
					}
				}
			}
			break;
		case REQUEST_SUBJECT_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String topic = bundle.getString("subject");
					// The returned subject is appended as-is to the focused field.
					getFocusedEditText().append(topic);

				}
			}
			break;
		case REQUEST_FEED_RELATED_CUSTOMER:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// Stores the picked customer and shows its name and mobile; doCreateFeed later
					// sends its code and name.
					customer = (Customer) bundle.getSerializable("customer");
						aq.id(R.id.feed_form_rl_related).visible();
						aq.id(R.id.feed_form_related_customer_text_view)
								.text("顾客："
										+ customer.getCustomerName()
										+ " "
										+ customer.getMobile());
				}
			}
			break;
		case GET_TOTAL_IMAGE:
			if (resultCode == RESULT_OK) {
				// The returned list is the whole current selection, so it replaces the contents of
				// images in place and keeps the adapter's reference valid.
				images.clear();
				images.addAll(data.getStringArrayListExtra("images"));
				adapter.notifyDataSetChanged();
			}
		case ADD_NURSE_IMAGE:
			if (resultCode == RESULT_OK) {
				images.clear();
				images.addAll(data.getStringArrayListExtra("images"));
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onRightClick() {
		// Disabled to stop a double submit. It is turned back on when validation, the upload or the
		// save fails; after a successful save the activity closes.
		aq.id(R.id.tv_righticon).clickable(false);
		super.onRightClick();

		// Any feedType other than 1 or 2 skips validation and goes straight to submission.
		boolean isFeedValid = true;
		if (feedType == 1) {
			isFeedValid = checkShareValid();
		} else if (feedType == 2) {
			isFeedValid = checkSummaryValid();
		}
		if (isFeedValid == false) {
			aq.id(R.id.tv_righticon).clickable(true);
		} else {
			doCreateFeed();
		}

	}

	/**
	 * 非空，并且有图或者字符
	 */
	private boolean checkShareValid() {
		// Fails only when all three are missing: the trimmed text is empty, there is no location,
		// and no local image decodes. Any one of them lets the share through.
		boolean valid = true;
		if (Strings.isNull(aq.id(R.id.feed_form_share_edit_text).getText()
				.toString().trim())
				&& location == null && !isImageChoosed()) {
			UIUtils.showToast(this, "分享内容不能为空");
			valid = false;
		}
		return valid;
	}

	/**
	 * Only the summary is required, and plan and thought may be empty; unlike the share check, the
	 * text is not trimmed before the test.
	 */
	private boolean checkSummaryValid() {
		boolean valid = true;
		if (Strings.isNull(aq
				.id(R.id.feed_form_summary_edit_text).getText()
				.toString())) {
			UIUtils.showToast(this, "工作总结不能为空");
			valid = false;
		}
		return valid;
	}

	/**
	 * Returns true at the first path that does not start with "http" and decodes to a bitmap, so
	 * unreadable files and remote URLs never count.
	 */
	private boolean isImageChoosed() {
		boolean result = false;
		if (images == null || images.isEmpty()) {
			return result;
		}

		Bitmap bm;
		for (String imagePath : images) {
			if (imagePath != null && !imagePath.startsWith("http")) {
				if ((bm = BitmapAjaxCallback.getResizedImage(imagePath, null,
						1000, true, 0, true)) != null) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Builds the Feed from the form and uploads all image files; the save runs only from the
	 * upload's success callback.
	 */
	private void doCreateFeed() {
		final Feed feed = new Feed();
		String content = null;
		if (feedType == 1) {
			Feed.Share share = new Feed.Share();
			// The location address is appended straight after the typed text with no separator.
			String address = location == null ? "" : location.getAddress();
			share.setText(aq.id(R.id.feed_form_share_edit_text).getText().toString()
					+ address);
			share.setAts(atedUsers);
			share.setSubjects(choosedSubjects);
			share.setLocation(location);

			content = share.toJson();
			feed.setFeedType(1);
		} else if (feedType == 2) {
			Feed.Summary summary = new Feed.Summary();
			summary.setSummary(aq.id(R.id.feed_form_summary_edit_text).getText()
					.toString());
			summary.setPlan(aq.id(R.id.feed_form_plan_edit_text).getText().toString());
			summary.setThought(aq.id(R.id.feed_form_thought_edit_text).getText().toString());
			summary.setAts(atedUsers);
			summary.setSubjects(choosedSubjects);
			summary.setLocation(location);
			content = JsonUtil.toJson(summary);
			feed.setFeedType(2);
		}
		feed.setContent(content);
		feed.setFeedSubType(feedSubType);
		// 有关联的顾客
		if (customer != null) {
			feed.setCustomerCode(customer.getCode());
			feed.setCustomerName(customer.getCustomerName());
		}

		// Files are keyed by grid index, for example pic0 to pic2 for three images; the upload
		// request is sent even when the map is empty.
		Map<String, File> filesMap = new HashMap<String, File>();
		for (int j = 0; j < images.size(); j++) {
			File fileN = new File(images.get(j));
			filesMap.put("pic" + j, fileN);
		}

		final long startTime = System.currentTimeMillis();
		UIUtils.showLoading(this, "");

		String baseUrl;
		// The demonstration flag chooses which server base the upload goes to.
		if (Local.getDemonstration()) {
			baseUrl = Config.DEMONSTRATION_ADDRESS;
		} else {
			baseUrl = Config.NORMAL_ADDRESS;
		}

		ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
				null, filesMap, baseUrl + "/upload",
				new HttpRequest.HttpRequestListener() {

					@Override
					public void httpSuccess(String msg) {
						long endTime = System.currentTimeMillis();
						Logger.e(msg + (endTime - startTime));
						// The reply is parsed into a Photo and its URLs are attached to the feed
						// before the save; the loading indicator is not hidden on this path.
						Photo photo = Photo.getFromJson(msg);

						feed.setUrls(photo.getUrls());
						doSaveFeed(feed);

					}

					@Override
					public void httpError() {
						// On upload failure the loading indicator is hidden and submit is enabled
						// again so the user can retry.
						UIUtils.hideLoading();
						aq.id(R.id.tv_righticon).clickable(true);
					}
				}, "files");
		imageUploadAsyncTask.execute();
	}

	/**
	 * Uploads through FileService inside aq.action; code 0 saves the feed with the returned URLs,
	 * and any other code enables submit again.
	 */
	private void doUploadFile(final Feed feed, final List<File> files) {
		aq.action(new Action<Photo>() {

			@Override
			public Photo action() {
				return FileService.getInstance().updateFile(files);
			}

			@Override
			public void callback(int code, String url, Photo object,
					AjaxStatus status) {
				if (code == 0) {
					feed.setUrls(object.getUrls());
					doSaveFeed(feed);
				} else {
					aq.id(R.id.tv_righticon).clickable(true);
				}
			}
		});

	}

	/**
	 * Code 0 means the feed was stored: it shows a toast by feed type, returns RESULT_OK to the
	 * caller and closes the form. Any other code enables submit again for a retry.
	 */
	private void doSaveFeed(final Feed feed) {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				return FeedService.getInstance().add(feed);
			}

			@Override
			public void callback(int code, String url, BaseModel object,
					AjaxStatus status) {
				if (code == 0) {
					if (feedType == 1) {
						UIUtils.showToast(AcFeedForm.this, "分享成功");
					} else if (feedType == 2) {
						UIUtils.showToast(AcFeedForm.this, "发送成功");
					}
					setResult(android.app.Activity.RESULT_OK);

					onBackPressed();
					finish();
				} else {
					aq.id(R.id.tv_righticon).clickable(true);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Clears AQuery's bitmap cache, freeing the thumbnails decoded for the grid.
		BitmapAjaxCallback.clearCache();
		super.onDestroy();
	}

	@Override
	protected boolean isRestart(Bundle savedInstanceState) {
		return false;
	}

	/** 弹出放照相的窗口 */
	private void showSelImg() {
		// button0 takes a camera photo. button1 opens the gallery picker with the current list,
		// which returns the whole selection under ADD_NURSE_IMAGE.
		new PWSelImg(this).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button0:
					photo();
					break;
				case R.id.button1:
					Intent it = new Intent(AcFeedForm.this,
							AcAllNurseImg.class);
					it.putStringArrayListExtra("images", images);
					startActivityForResult(it, ADD_NURSE_IMAGE);
					break;
				}
			}
		}).show();
	}

	long[] mHits = new long[2];

	/**
	 * Saves the two values the camera round trip needs; initViews reads both keys back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("lastPhotoPath", lastPhotoPath);
		outState.putStringArrayList("images", images);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The file is named by the current millis under the camera directory, and its path is recorded
	 * before launch because the result only signals success or cancel.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		File file = new File(Local.getCameraPath(), System.currentTimeMillis()
				+ ".jpg");
		lastPhotoPath = file.getPath();
		// 声明保存的路径
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
}
