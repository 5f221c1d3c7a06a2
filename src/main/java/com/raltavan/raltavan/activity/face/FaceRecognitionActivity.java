/*
 * Lets the user switch face recognition on or off per shop, and bind or unbind a device code for
 * each shop. onResume fetches the device list into the shared faces list, which FaceListAdapter
 * renders. Row toggles and edits change the Face objects in place, while verify and unbind each
 * call FaceService at once. Tapping the save text builds one Paras entry per Face from that same
 * list, sends them together, and closes the screen on success. Because every resume reloads faces,
 * unsaved toggles are dropped when the screen returns to the front.
 */
package com.raltavan.raltavan.activity.face;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Face;
import com.raltavan.raltavan.service.FaceService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class FaceRecognitionActivity extends BaseAc {
	private XListView xList;
	private FaceListAdapter adapter;
	/**
	 * Shared by the loader, the adapter and the save step; the loader replaces it with a new list
	 * rather than filling it.
	 */
	private List<Face> faces = new ArrayList<Face>();
	private List<Face.Paras> paras = new ArrayList<Face.Paras>();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_face_recognition);
		setTitle("人脸识别器设置");
		setRightText("保存");
		xList=(XListView) aq.id(R.id.face_detail_listView).getListView();
		adapter=new FaceListAdapter(this);
		xList.setAdapter(adapter);
	}

	private void doLoadProductList() {
		aq.action(new Action<BaseListModel<Face>>() {

			@Override
			public BaseListModel<Face> action() {
				return FaceService.getInstance().getDeviceList();
			}

			@Override
			public void callback(int code, String url,
					BaseListModel<Face> object, AjaxStatus status) {
				// Only a code of 0 with a response body updates the list; otherwise the current
				// rows stay as they are.
				if (code == 0 && object != null) {
					faces.clear();
					// A null list is swapped for an empty one so that getCount can still call
					// faces.size().
					faces = object.getLists()==null ? new ArrayList<Face>(): object.getLists();

					// The adapter is set again after faces is reassigned, and pull-to-load is
					// switched off because the device list is fetched whole, with no page number.
					xList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					xList.setPullLoadEnable(false);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		doLoadProductList();
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		
		updata();
	}

	/**
	 * Sends the on/off state of every shop in one request. Each Face becomes a Paras with its
	 * deviceId as id, its isOpen value as status, its shopCode, and the company code from
	 * Local.getUser(). For example, three shops produce three entries.
	 */
	private void updata() {
		if (paras.size()>0 || paras !=null) {
			paras.clear();
		}
		
		if (faces.size() > 0 || faces != null) {
			for (int i = 0; i < faces.size(); i++) {
				Face.Paras para = new Face.Paras();
				para.setId(faces.get(i).getDeviceId());
				para.setStatus(faces.get(i).getIsOpen());
				para.setCompanyCode(Local.getUser().getCompanyCode());
				para.setShopCode(faces.get(i).getShopCode());
				paras.add(para);
			}
			aq.action(new Action<Face>() {

				@Override
				public Face action() {
					return FaceService.getInstance().getDeviceDisable(paras);
				}

				@Override
				public void callback(int code, String url, Face object,
						AjaxStatus status) {
					// Only code 0 closes the screen and shows the success toast; any other code
					// leaves the user's edits in place.
					if (code == 0) {
						finish();
						UIUtils.showToast(FaceRecognitionActivity.this, "保存成功");
					}
				}
			});
		}
	}
    /**
     * Renders faces straight from the activity's list, so getCount follows whichever list the
     * loader last assigned.
     */
    public class FaceListAdapter extends BaseAdapter{
    	private boolean off = false;//开关
    	private Context mContext;

    	public FaceListAdapter(Context c) {
    		this.mContext=c;
    	}
    	class ViewHolder
    	{
    		
    		private TextView enable_text;
    		private TextView tv_face;
    		private ImageView enable;
            private EditText ed_face;
            private LinearLayout ll_face;
    		
    	}
		@Override
		public int getCount() {
			return faces.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A row is inflated and its holder tagged only when convertView is null; a recycled row
		 * takes its tagged holder, and the new ViewHolder made first is dropped.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Face face=faces.get(position);
			ViewHolder holder=new ViewHolder();
			if (convertView==null) {
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_face, null);
				holder.enable_text=(TextView) convertView.findViewById(R.id.enable_text);
				holder.tv_face=(TextView) convertView.findViewById(R.id.tv_face);
				holder.enable=(ImageView) convertView.findViewById(R.id.enable);
                holder.ed_face=(EditText) convertView.findViewById(R.id.ed_face);
                holder.ll_face=(LinearLayout) convertView.findViewById(R.id.ll_face);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder finalHolder = holder;
			// The field is tagged with the current Face before its text is set, so text watchers
			// already on a recycled field write into this Face rather than the previous row's.
			finalHolder.ed_face.setTag(face);
			aq.id(holder.enable_text).text(Strings.text(face.getShopName()));
			// isOpen 1 shows the switch on with the device section visible; any other value shows
			// it off and hides that section.
			if (face.getIsOpen()==1) {
				off = true;
				aq.id(holder.enable).background(R.drawable.btn_handle_true);
				holder.ll_face.setVisibility(View.VISIBLE);
			}else {
				off = false;
				aq.id(holder.enable).background(R.drawable.btn_handle_false);
				holder.ll_face.setVisibility(View.GONE);
			}
			
			// A stored device code locks the field and turns the action into unbind; with no code,
			// the field is editable and the action is verify. The click handler below checks this
			// action text to decide what to do.
			if (!Strings.isNull(face.getDeviceSn())) {
				finalHolder.ed_face.setEnabled(false);
				aq.id(holder.ed_face).text(Strings.text(face.getDeviceSn()));
				face.setDeviceSn(Strings.text(face.getDeviceSn()));
				finalHolder.tv_face.setText("解绑");
				finalHolder.tv_face.setTextColor(getResources().getColor(R.color.stock_red));
			}	else {
				finalHolder.ed_face.setEnabled(true);
				aq.id(holder.ed_face).text("");
				finalHolder.tv_face.setText("验证");
				finalHolder.tv_face.setTextColor(getResources().getColor(R.color.tv_face));
			}
						
			final ViewHolder finalHolder1 = finalHolder;
			
			finalHolder.enable.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A click flips isOpen between 1 and 2 on the Face only, and nothing is sent
					// until save; for example, 1 becomes 2 and the section hides, and a second
					// click restores 1.
					if (face.getIsOpen() == 1) {
						off = false;
						
						face.setIsOpen(2);
						
						aq.id(finalHolder1.enable).background(R.drawable.btn_handle_false);
						finalHolder1.ll_face.setVisibility(View.GONE);
					}else {
						off = true;
						
						face.setIsOpen(1);
						
						aq.id(finalHolder1.enable).background(R.drawable.btn_handle_true);	
						finalHolder1.ll_face.setVisibility(View.VISIBLE);
					}
				}
			});
			
			finalHolder.ed_face.clearFocus();
			// A watcher is added on each bind, and each one writes into whatever Face the field is
			// tagged with when the text changes.
			finalHolder.ed_face.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Empty text is skipped, so clearing the field leaves the Face's previous
					// device code unchanged.
					if (s.length() > 0) {
						Face bean = (Face) finalHolder.ed_face.getTag();
						bean.setDeviceSn(Strings.text(s.toString()));
					}
				}
			});
			
			finalHolder.tv_face.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					// "解绑" asks for confirmation and then unbinds by shop code and device id; any
					// other text verifies the code typed into the field.
					if (finalHolder.tv_face.getText().toString().equals("解绑")) {				
						PWPrompt pw=new PWPrompt(FaceRecognitionActivity.this, "是否确定解绑机器识别码!", "取消","确认");
						pw.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								aq.action(new Action<Face>() {

									@Override
									public Face action() {
										return FaceService.getInstance().getDeviceDisable(face.getShopCode() , face.getDeviceId());
									}

									@Override
									public void callback(int code, String url,
											Face object, AjaxStatus status) {
										if (code==0) {
											aq.id(finalHolder.ed_face).text("");
											finalHolder.ed_face.setEnabled(true);
											finalHolder.tv_face.setText("验证");
											finalHolder.tv_face.setTextColor(getResources().getColor(R.color.tv_face));
											// On success the Face is reset to id 0 and an empty
											// code, matching the unbound state the row now shows.
											face.setDeviceId(0);
											face.setDeviceSn("");
											
											UIUtils.showToast(FaceRecognitionActivity.this, "解绑成功");
										}
									}
								});
								
							}
						}).show();
					}else {
						
						if (Strings.isNull(face.getDeviceSn())) {
							 UIUtils.alert1(FaceRecognitionActivity.this, "机器识别码不能为空!");
						}else {
							aq.action(new Action<Face>() {

								@Override
								public Face action() {
									return FaceService.getInstance().getRegisterDecice(face.getShopCode(),face.getDeviceSn());
								}

								@Override
								public void callback(int code, String url,
										Face object, AjaxStatus status) {
									if (code == 0) {
										// A code of 0 can still carry an error message; only an
										// empty message counts as success, after which the Face
										// takes the device id and code the response returned.
										if (!Strings.isNull(object.getErrMsg())) {
											UIUtils.alert1(FaceRecognitionActivity.this, object.getErrMsg());
										}else {
											finalHolder.tv_face.setText("解绑");
											finalHolder.tv_face.setTextColor(getResources().getColor(R.color.stock_red));
											
											face.setDeviceId(object.getDeviceId());
											face.setDeviceSn(object.getDeviceSn());
											
											UIUtils.alert1(FaceRecognitionActivity.this, "验证成功!");
										}
									
									} 
								}
							});
						}
					}
				}
			});
			return convertView;
		}
    	
    }
}
