package com.valrovan.official.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class AndroidUtil {

    public static int getScreenPixWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenPixHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The system's status bar height in pixels, 0 when unknown. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The bitmap scaled down, keeping its shape, to fit within reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= reqWidth && h <= reqHeight) {
            return bitmap;
        }
        float scale = Math.min((float) reqWidth / w, (float) reqHeight / h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }

    /** "wifi", "mobile", another connected type's name in lower case, or "none". */
    @SuppressWarnings("deprecation")
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName().toLowerCase();
    }

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
