package com.raltavan.raltavan.component.qrview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.ui.UIUtils;
import com.merchant.raltavan.R;

/**
 * 扫一扫. The camera is a device this build does not drive, so the code is typed (or arrives in
 * the "qr_code" extra) and confirmed; it then goes through handleDecode like a scanned code. By
 * default the text is handed back with RESULT_OK under "result"; subclasses override
 * handleDecode and call handler.restartPreviewAndDecode() to take another code.
 */
public class QrActivity extends BaseAc implements SurfaceHolder.Callback {

	/**
	 * Clears the input and makes it ready for the next code.
	 */
	public class DecodeHandler {
		public void restartPreviewAndDecode() {
			input.setText("");
			input.requestFocus();
		}
	}

	protected DecodeHandler handler;
	private EditText input;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.qr_activity);
		setTitle("扫一扫");
		input = (EditText) findViewById(R.id.views_qr_input);
		String code = getIntent().getStringExtra("qr_code");
		if (code != null) {
			input.setText(code);
		}
		handler = new DecodeHandler();
		findViewById(R.id.views_qr_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleDecode(new Result(input.getText().toString().trim(), null, null, BarcodeFormat.QR_CODE), null);
			}
		});
	}

	/**
	 * Called with each code; barcode is the scanned image, null for typed codes.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		String text = result.getText();
		if (text.equals("")) {
			UIUtils.showToast(this, "请输入二维码内容");
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", text);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** No camera preview surface is shown, so the surface callbacks have nothing to do. */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
