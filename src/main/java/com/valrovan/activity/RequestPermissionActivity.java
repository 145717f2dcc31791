/*
 * Scans a QR code for a caller that started this activity for a result. It asks for camera
 * permission on API 23 and above, launches the system camera, and decodes the returned picture
 * with ZXing's QRCodeReader. Every outcome ends in finishWith. A decoded text is returned as
 * RESULT_OK under EXTRA_SCAN_RESULT. Denial, no camera app, a cancelled photo or an unreadable
 * code all return RESULT_CANCELED without the extra.
 */
package com.valrovan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码：申请相机权限，拍照并识别照片中的二维码，以 "scan_result" 返回给调用者（startActivityForResult）。
 * 没有识别到二维码时返回不带 "scan_result" 的结果。
 */
public class RequestPermissionActivity extends Activity {

    /**
     * Public, so that callers can read the text from the result intent.
     */
    public static final String EXTRA_SCAN_RESULT = "scan_result";
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_CAPTURE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the permission request or camera launch is already in
        // flight; starting it again would duplicate it, so the pending result is awaited instead.
        if (savedInstanceState != null) {
            return;
        }
        // Runtime permission checks exist only from API 23; below that, the camera permission is
        // granted at install time.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        } else {
            takePicture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        // An empty result array, which arrives when the request is interrupted, is treated the
        // same as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            Toast.makeText(this, getString(getResources().getIdentifier("ln_fusion_scan_denied", "string", getPackageName())), Toast.LENGTH_SHORT).show();
            finishWith(null);
        }
    }

    private void takePicture() {
        try {
            // Without a camera app to handle the intent, the activity ends with a cancelled result
            // instead of crashing.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            finishWith(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        Bitmap picture = null;
        if (resultCode == RESULT_OK && data != null && data.hasExtra("data")) {
            // With no output file given, ACTION_IMAGE_CAPTURE returns a small thumbnail Bitmap in
            // the data extra, so only that thumbnail is decoded.
            picture = (Bitmap) data.getParcelableExtra("data");
        }
        finishWith(picture == null ? null : decode(picture));
    }

    /**
     * 识别图片中的二维码，没有时返回 null
     */
    static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // One ARGB int per pixel: a 160×120 thumbnail needs 19,200 ints. RGBLuminanceSource takes
        // this array with the same width and height.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy, which is acceptable for a single still image.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new QRCodeReader().decode(bitmap, hints);
            return result.getText();
        } catch (Exception e) {
            // 少数清晰的码第一次认不出：按整张图就是二维码再认一次
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                // The retry reuses the same binarized bitmap and the existing TRY_HARDER hint,
                // adding only PURE_BARCODE.
                return new QRCodeReader().decode(bitmap, hints).getText();
            } catch (Exception again) {
                return null;
            }
        }
    }

    private void finishWith(String text) {
        Intent data = new Intent();
        if (text != null) {
            data.putExtra(EXTRA_SCAN_RESULT, text);
        }
        // Text decides the code: RESULT_OK with the extra, or RESULT_CANCELED with an empty
        // intent.
        setResult(text != null ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
