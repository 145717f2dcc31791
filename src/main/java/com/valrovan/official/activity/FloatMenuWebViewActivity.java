/*
 * Opens a web page, either from a floating-menu entry or from a plain address, and lets the page
 * ask for a photo that is returned to it as Base64 JPEG text. The two start overloads store the
 * menu or the address in static fields, plus a flag that onCreate reads to choose the address and
 * title. upload, called from page JavaScript, records a callback name and starts the camera or the
 * image picker. onActivityResult then decodes the picture, scales it, encodes it, and calls that
 * function in the page.
 */
package com.valrovan.official.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.Base64Coder;
import com.valrovan.official.util.plugin.NotProguard;
import com.valrovan.official.vo.FloatMenu;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FloatMenuWebViewActivity extends BaseWebViewActivity implements WebViewJS.FloatMenu {

	public static FloatMenu sMenu;

	/**
	 * Set by each start overload. True means sMenu supplies both the address and the title; false
	 * means sUrl is loaded and the title is hidden.
	 */
	private static boolean jumpFromMenu = false;

	private static String sUrl;

	public static void start(Context context, FloatMenu menu) {
		sMenu = menu;
		jumpFromMenu = true;
		context.startActivity(new Intent(context, FloatMenuWebViewActivity.class));
	}

	public static void start(Context context, String url){
		sUrl = url;
		jumpFromMenu = false;
		context.startActivity(new Intent(context, FloatMenuWebViewActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(jumpFromMenu) {
			mWebView.loadUrl(sMenu.url);
		}else {
			mWebView.loadUrl(sUrl);
		}
		mTitleTxt.setText(string("ln4_float_title"));
		if(jumpFromMenu) {
			mTitleTxt.setText(sMenu.name);
		}else {
			mTitleTxt.setVisibility(View.GONE);
		}
		setCanGoBack(true);
	}


	String nFuntionName;

	//拍照或选择照片
	@JavascriptInterface
	@NotProguard
	@Override
	public void upload(final String type, final String functionName) {
		// Posted to mainHandler because JavaScript bridge methods are called off the main thread.
		// The callback name is stored and the activity is launched there.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				//1 表示拍照，其他表示选择照片
				nFuntionName = functionName;
				// "1" opens the camera with request code 20001; any other value opens the image
				// picker with 20002.
				if (type.equals("1")) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 20001);
				} else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");//相片类型
					startActivityForResult(intent, 20002);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the page gets no callback.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 20001:
					// Without an output file, the camera returns only a small bitmap in the "data"
					// extra.
					if (data.hasExtra("data")) {
						Bitmap bitmap = data.getParcelableExtra("data");
						uploadIcon(bitmap);
					}
					break;
				case 20002:
					ContentResolver resolver = getContentResolver();
					Uri originalUri = data.getData();
					try {
						Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
						uploadIcon(bm);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	private byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	private void uploadIcon(Bitmap bitmap) {
		// The picture goes through AndroidUtil with a 200 by 200 target, and is then written as a
		// quality-100 JPEG and encoded as Base64 lines.
		Bitmap bts = AndroidUtil.decodeSampledBitmapFromBitmap(bitmap, 200, 200);
		byte[] btImages = getBitmapByte(bts);
		String img = Base64Coder.encodeLines(btImages);
		// The stored name must be a dotted identifier such as app.onPhoto. Anything else, null
		// included, skips the callback.
		if (!isFunctionName(nFuntionName)) {
			return;
		}
		// The page function receives the Base64 text as one single-quoted string argument.
		mWebView.loadUrl("javascript:"+nFuntionName+"('"+img+"')");
	}

	private static boolean isFunctionName(String name) {
		return name != null && name.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");
	}

}
