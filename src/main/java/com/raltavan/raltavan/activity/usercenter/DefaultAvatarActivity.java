/*
 * Shows a grid of built-in avatar images and, when confirmed, copies the chosen image into a file
 * and returns that file to the calling activity. The "FAMILY" extra picks the set: the value
 * "family" gives twelve raw images without captions, while any other value, or no extras, gives
 * two drawables with captions. The family list backs both the adapter and the click handler, so a
 * grid position maps straight to a resource id. A tap only records the id; the right-hand button
 * does the copy and sets the result.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.ui.CheckedView;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DefaultAvatarActivity extends BaseAc {

	private ArrayList<Integer> family;
	private ArrayList<String> avatarName;
	
	/**
	 * True only when the "FAMILY" extra equals "family". It also decides whether the adapter reads
	 * captions from avatarName.
	 */
	private boolean equals;
	/**
	 * Stays null until a grid item is tapped, and the confirm button checks for that.
	 */
	private Integer resId;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_default_avatar);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String familyExtra = bundle.getString("FAMILY");
			 equals = "family".equals(familyExtra);
		}
			
		DefaultAvatarSelectAdapter adapter = new DefaultAvatarSelectAdapter(this);

		family = new ArrayList<Integer>();
		avatarName = new ArrayList<String>();
		family.clear();
		
		if (equals) {
			family.add(R.raw.beautician01);
			family.add(R.raw.beautician02);
			family.add(R.raw.beautician03);
			family.add(R.raw.beautician04);
			family.add(R.raw.beautician05);
			
			family.add(R.raw.manager01);
			family.add(R.raw.manager02);
			
			family.add(R.raw.boss01);
			family.add(R.raw.boss02);
			
			family.add(R.raw.boy01);
			family.add(R.raw.boy02);		
			family.add(R.raw.boy03);
		}else {			
			family.add(R.drawable.tip_avatar);
			family.add(R.drawable.file_avatar_boy);
			
			// These two captions match the two drawables above by index. The family set has no
			// captions, and getView never reads them in that case.
			avatarName.add("职场白领");
			avatarName.add("商务男士");
		}
		
		setTitle("选择默认头像");
		setRightText("完成");

		aq.id(R.id.avatar).image(R.raw.avatar1);

		adapter.setData(family);

		aq.id(R.id.default_avatar_grid_view).adapter(adapter);

		aq.id(R.id.default_avatar_grid_view).getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				resId = family.get(position);
			}
		});
	}

	@Override
	public void onRightClick() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		if (resId != null) {
			InputStream inputStream = null;
			FileOutputStream fos = null;
			try {
				inputStream = getResources().openRawResource(resId);
				String folderName = Tools.createFolderName();
				// The file name is fixed, so a second confirm into the same folder overwrites the
				// earlier file.
				File file = new File(folderName, "default_avatar.png");
				if (!file.exists()) {
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
				
				int c;
				byte[] b = new byte[1024];
				// Copies in reads of up to 1024 bytes and writes only the c bytes actually read,
				// so a short final read adds no stale bytes.
				while ((c = inputStream.read(b)) != -1) {
					for (int i = 0; i < c; i++) {
						fos.write(b[i]);
					}
				}
				inputStream.close();
				fos.close();
				
				// The result carries the File itself under the key "file". RESULT_OK and finish
				// are reached only after the whole copy succeeds.
				bundle.putSerializable("file", file);
				intent.putExtras(bundle);

				setResult(RESULT_OK, intent);
				finish();
			} catch (IOException e) {
				e.printStackTrace();
				UIUtils.showToast(this, "头像保存失败");
			} finally {
				// On success these streams are already closed. This second close covers the path
				// where an exception skipped those calls.
				closeQuietly(inputStream);
				closeQuietly(fos);
			}
		} else {
			UIUtils.showToast(this, "请选择默认头像");
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public class DefaultAvatarSelectAdapter extends BaseAdapter {

		private List<Integer> list;

		public DefaultAvatarSelectAdapter(Activity activity) {
			list = new ArrayList<Integer>();
		}

		/**
		 * Keeps a reference to the caller's list, so clear and add here also change the activity's
		 * family list.
		 */
		public void setData(List<Integer> cList) {
			list = cList;
		}

		public void clear() {
			list.clear();
		}

		public void add(Integer d) {
			list.add(d);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Integer getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			CheckedView checkedView;
			if (view == null) {
				checkedView = new CheckedView(DefaultAvatarActivity.this);
			} else {
				checkedView = (CheckedView) view;
			}
			
			if (!equals) {
				checkedView.setText(avatarName.get(position));
			}
			
			checkedView.setAvatar(getItem(position));

			return checkedView;
		}
	}
}
