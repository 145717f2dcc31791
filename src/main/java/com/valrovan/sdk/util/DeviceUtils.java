/*
 * Static helpers the SDK calls for device identity, environment checks, package and install
 * actions, bitmap downsampling and scheduled local notifications. getUuid and getUuidWithoutImei
 * build an id from telephony data, the lengths of Build fields and ANDROID_ID, digest it, and keep
 * it Base64-encoded in the "deviceId" prefs store, which later calls read back. Network, emulator
 * and root checks read system services, resolve implicit intents, probe file paths or run a shell
 * command, and reduce the answer to a flag, code or short string. The notification methods send
 * broadcasts to AndroidNotificator with action "UNITY_NOTIFICATOR" through AlarmManager, keyed by
 * request code, and cancelNotification finds an alarm only by rebuilding that same component,
 * action and code.
 */
package com.valrovan.sdk.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.valrovan.official.oaid.MiitHelper;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.util.plugin.FileProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
	private static FutureTask<String> deviceIdTask = null;
	
	/** None network */
	public static final int NETWORK_UNKNOWN = 0;
	/** WIFI network */
	public static final int NETWORK_WIFI = 1;
	/** 2G network */
	public static final int NETWORK_2G = 2;
	/** 4G network */
	public static final int NETWORK_4G = 4;
	/** Unknown Mobile network */
	public static final int NETWORK_MOBILE_OTHER = 5;
	
	
	
	/**
	 * Get device IMEI code
	 */
	public static String getImei(Context ctx) {
		// Returns the literal four-letter string "null" when there is no telephony service or the
		// id comes back null, but "" when reading it throws, so callers can tell the two cases
		// apart.
		TelephonyManager tm;
		String str = "null";
		if ((tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)) == null) {
			return "null";
		}
		try {
			// getDeviceId throws SecurityException without the phone-state permission; the catch
			// below turns that into "" instead of letting it propagate.
			str = tm.getDeviceId();
		} catch (Exception e) {
			//处理拿不到权限的问题，返回空ime值
			e.printStackTrace();
			str = "";
		}
		if (str != null) {
			LogUtil2.info("devices-id", str);
		} else {
			LogUtil2.info("devices-id", "null");
		}
		return (str != null ? str : "null");
	}
	
	public static String getUuid(Context context) {
		PrefsStore ps = new PrefsStore(context, "deviceId");
		// A non-empty cached value short-circuits everything below, so the derived id is computed
		// at most once per install as long as the prefs entry survives.
		String fusion_ln_uuid = ps.getString("fusion_ln_uuid", "");
		
		String uuid = "";
		if (!StringUtil.isEmpty(fusion_ln_uuid)) {
			uuid = Base64Util.decode(fusion_ln_uuid);
		} else {
			String imei_str = getImei(context);
			// Each Build field adds the last digit of its length, e.g. a BOARD of 7 characters
			// adds "7" and one of 12 adds "2", so the string is "99" followed by 13 digits, 15
			// characters in all.
			long blNo = Build.BOARD.length() % 10;
			long brandNo = Build.BRAND.length() % 10;
			long caNo = Build.CPU_ABI.length() % 10;
			long deviceNo = Build.DEVICE.length() % 10;
			long displayNo = Build.DISPLAY.length() % 10;
			long hostNo = Build.HOST.length() % 10;
			long idNo = Build.ID.length() % 10;
			long manufacturerNo = Build.MANUFACTURER.length() % 10;
			long modelNo = Build.MODEL.length() % 10;
			long productNo = Build.PRODUCT.length() % 10;
			long tagsNo = Build.TAGS.length() % 10;
			long typeNo = Build.TYPE.length() % 10;
			long userNo = Build.USER.length() % 10;

			/*
			 * 以"99"开头，拼接Build各字段长度的个位数，得到一段与硬件信息相关的设备号
			 */
			String m_szDevIDShort = "99" + blNo + brandNo + caNo + deviceNo + displayNo + hostNo + idNo + manufacturerNo + modelNo
					+ productNo + tagsNo + typeNo + userNo;

			String my_android_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			try {
				// The digest input is IMEI text, then the digit string, then ANDROID_ID; if digest
				// throws, uuid stays "" and that value is still stored below.
				uuid = FileUtil.digest(imei_str + m_szDevIDShort + my_android_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When SdkState.cloudGame is anything but "0" (case ignored), the hardware digest
			// is thrown away and a random UUID is stored instead, so the id then stays fixed only
			// for as long as the prefs entry survives.
			if (!SdkState.cloudGame.equalsIgnoreCase("0")) {
				uuid = UUID.randomUUID().toString();
			}
			// Writing here makes every later call on either id method take the cached branch
			// above.
			ps.putString("fusion_ln_uuid", Base64Util.encode(uuid));
		}
		return uuid;
	}
	
	public static String getUuidWithoutImei(Context context) {
		PrefsStore ps = new PrefsStore(context, "deviceId");
		// Reads and writes the same "fusion_ln_uuid" entry in the same "deviceId" store as
		// getUuid, so whichever of the two runs first decides the id both return afterwards.
		String fusion_ln_uuid = ps.getString("fusion_ln_uuid", "");
		
		String uuid = "";
		if (!StringUtil.isEmpty(fusion_ln_uuid)) {
			uuid = Base64Util.decode(fusion_ln_uuid);
		} else {
			long blNo = Build.BOARD.length() % 10;
			long brandNo = Build.BRAND.length() % 10;
			long caNo = Build.CPU_ABI.length() % 10;
			long deviceNo = Build.DEVICE.length() % 10;
			long displayNo = Build.DISPLAY.length() % 10;
			long hostNo = Build.HOST.length() % 10;
			long idNo = Build.ID.length() % 10;
			long manufacturerNo = Build.MANUFACTURER.length() % 10;
			long modelNo = Build.MODEL.length() % 10;
			long productNo = Build.PRODUCT.length() % 10;
			long tagsNo = Build.TAGS.length() % 10;
			long typeNo = Build.TYPE.length() % 10;
			long userNo = Build.USER.length() % 10;

			String m_szDevIDShort = "99" + blNo + brandNo + caNo + deviceNo + displayNo + hostNo + idNo + manufacturerNo + modelNo
					+ productNo + tagsNo + typeNo + userNo;

			String my_android_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			try {
				// Same digit string as getUuid but without the IMEI prefix, and with no
				// random-UUID branch, so a fresh install on the same device gives the same digest
				// here.
				uuid = FileUtil.digest(m_szDevIDShort + my_android_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ps.putString("fusion_ln_uuid", Base64Util.encode(uuid));
		}
		return uuid;
	}

	/**
	 * Get device model
	 */
	public static String getDeviceModel(Context ctx) {
		// ctx is not used; the three Build fields are joined with single spaces.
		return Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
	}

	/**
	 * Get device product name
	 */
	public static String getProductName(Context ctx) {
		return Build.PRODUCT;
	}

	/**
	 * Get device IMSI code
	 */
	public static String getSubscriberId(Context ctx) {
		TelephonyManager tm;
		String str;
		// Every failure path of this method, whether no service, an exception or a null id, yields
		// "" rather than null.
		if ((tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)) == null) {
			return "";
		}
		try {
			str = tm.getSubscriberId();
		} catch (Exception e) {
			//处理拿不到权限的问题，返回空
			e.printStackTrace();
			str = "";
		}
		if (str == null) {
			return "";
		}
		return str;
	}

	public static String getAndroidId(Context context) {
		String androidId = "";
		try {
			// The returned id is read through Settings.Secure; the second read below is
			// only logged.
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			LogUtil2.InfoDebugLog.logInfo("androidId", androidId);
			String test = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			LogUtil2.InfoDebugLog.logInfo("androidId 2", test);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return androidId;
	}

	public static void requestOaid(Context context, MiitHelper.AppIdsUpdater appIdsUpdater){
		MiitHelper miitHelper=new MiitHelper(appIdsUpdater);
		miitHelper.getDeviceIds(context);
	}
	
	/**
	 * Both blank-value methods ignore their arguments and always return "".
	 */
	public static String getBlankValue(Context ctx) {
		return "";
	}
	public static String getBlankValueWithFlag(Context ctx,boolean flag) {
		return "";
	}
	/** Return string value of Android SDK Version */
	public static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * Check if external storage is mounted
	 */
	public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and gives
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

	/**
	 * Exit to home screen
	 */
	public static void exitToHome(Context activity) {
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    // NEW_TASK is needed because the context passed in may not be an Activity.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    activity.startActivity(intent);
        // The process is killed right after the home screen is requested, so nothing after a call
        // to this method runs; restartApp depends on scheduling its alarm first.
        System.exit(0);
	}
	
	/**
	 * Restart application after 200mS
	 */
	public static void restartApp(Context ctx) {
		Intent mStartActivity = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// FLAG_IMMUTABLE is required for PendingIntents on recent platform levels; ONE_SHOT lets
		// the intent fire once.
		PendingIntent mPendingIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, mStartActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake the device, so the relaunch fires 200 ms
		// later or when the device next wakes.
		alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);

		// Must come after the alarm is set, since exitToHome ends the process.
		exitToHome(ctx);
	}

	/**
	 * Get installed apk file path
	 */
	public static String getApkPath(Context context) {
		// Tries three sources in turn, ApplicationInfo.sourceDir, then publicSourceDir, then
		// getPackageCodePath, each via reflection, and moves on only while the result is still
		// null.
		String result = null;
		Class<?> clazz = null;
		Class<?> appInfoClazz = null;
		try {
			clazz = Class.forName("android.content.Context");
			appInfoClazz = Class.forName("android.content.pm.ApplicationInfo");
			Method method = clazz.getMethod("getApplicationInfo");
			// 使用反射获取到该app的ApplicationInfo对象
			method.setAccessible(true);
			// Calls getApplicationInfo on the given context; the fields below are read from that
			// object.
			Object invoke = method.invoke(context);
			try {
				Field field_sourceDir = appInfoClazz.getField("sourceDir");
				field_sourceDir.setAccessible(true);
				result = (String) field_sourceDir.get(invoke);
			} catch (Exception e) {
			}
			// Reached when sourceDir threw or was null; inner failures are swallowed so the next
			// fallback still runs.
			if (result == null) {
				try {
					Field field_publicSourceDir = appInfoClazz.getField("publicSourceDir");
					field_publicSourceDir.setAccessible(true);
					result = (String) field_publicSourceDir.get(invoke);
				} catch (Exception e) {
				}
			}
			if (result == null) {
				//如果还获取不到，再换反射的另一种api
				try {
					Method getPackageCodePath = clazz.getMethod("getPackageCodePath");
					getPackageCodePath.setAccessible(true);
					result = (String) getPackageCodePath.invoke(context);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			// Only failures of the outer steps (class lookup, getMethod or the first invoke) land
			// here, and then sourceDir is read directly without reflection.
			return context.getApplicationInfo().sourceDir;
		}
		// Can still be null if all three lookups failed or returned null.
		return result;
	}

	/**
	 * Get installed apk file path by package name
	 */
	public static String getApkPathForPackage(Context context, String pkgName) {
		String ret = null;
		// A null or empty name returns null without a lookup, and an unknown package returns null
		// after the stack trace.
		if (!TextUtils.isEmpty(pkgName)) {
			try {
				ret = context.getPackageManager().getApplicationInfo(pkgName, 0).sourceDir;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Get app label
	 */
	public static String getAppLabel(Context context) {
		String appLabel = "";
		try {
			// A missing package leaves the label as "".
			appLabel = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).applicationInfo
					.loadLabel(context.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appLabel;
	}

	/**
	 * Get the digest of the signature
	 */
	public static String getSignatureMd5(Context ctx) {
		String md5 = null;
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first entry of the signatures array is digested; the algorithm is whatever
			// FileUtil.digest uses, and a missing package gives null.
			md5 = FileUtil.digest(pi.signatures[0].toByteArray());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return md5;
	}

	/**
	 * Check if a package is installed
	 */
	public static boolean isPackageInstalled(Context context , String packageName){
		// Starts as true and flips to false on any exception from the lookup, not just
		// NameNotFoundException.
		boolean state = true;
		PackageManager manager = context.getPackageManager();
		try {
			manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			e.printStackTrace();
			state = false;
		}
		return state;
	}
	
	/**
	 * 根据packagename找到安装的package
	 */
	public static PackageInfo findInstalledPackage(Context context,String packageName){
		// Loads every installed package with signatures on each call and scans linearly; returns
		// null when no package name matches exactly.
		List<PackageInfo> pkgs = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
		for(PackageInfo pkg : pkgs){
			if(pkg.packageName.equals(packageName)){
				return pkg;
			}
		}
		return null;
	}

	/**
	 * Install a specified APK file
	 */
	public static void installApk(Context context, String apkPath) {
		File apkFile = new File(apkPath);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 24) {
			Uri uri = FileProvider.getUriForFile(context, FileProvider.getAuthority(context), apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		}
		context.startActivity(intent);
	}

	/** The network type of WIFI and mobile */
	public static String getNetworkTypeName(Context context){
		// Connected Wi-Fi gives "wifi"; mobile with a proxy host gives "wap", otherwise "4g"
		// because isFastMobileNetwork returns true; any other connected type gives ""; no active
		// connection gives "NETWORKTYPE_INVALID".
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if(null != networkInfo && networkInfo.isConnected()){
			String netType = networkInfo.getTypeName();
			if(netType.equalsIgnoreCase("WIFI")){
				netType = "wifi";
			} else if(netType.equalsIgnoreCase("MOBILE")){
				netType = TextUtils.isEmpty(Proxy.getDefaultHost()) ? (isFastMobileNetwork(context) ? "4g" : "2g") : "wap";
			} else {
				netType = "";
			}
			return netType;
		} else {
			return "NETWORKTYPE_INVALID";
		}
	}
	/**
	 * Get the network type of WIFI and mobile
	 * @return one of the NETWORK_* constants
	 */
	public static int getNetworkType(Context context){
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (null != networkInfo && networkInfo.isConnected()) {
			String netType = networkInfo.getTypeName();
			// Same decision as getNetworkTypeName but as codes: Wi-Fi 1, mobile without proxy 4,
			// mobile with proxy 5, anything else or disconnected 0; the 2G branch is never taken
			// because isFastMobileNetwork returns true.
			return netType.equalsIgnoreCase("WIFI") ? NETWORK_WIFI :
					netType.equalsIgnoreCase("MOBILE") ?
							(TextUtils.isEmpty(Proxy.getDefaultHost()) ? (isFastMobileNetwork(context) ? NETWORK_4G : NETWORK_2G) : NETWORK_MOBILE_OTHER) : NETWORK_UNKNOWN;
		} else {
			return NETWORK_UNKNOWN;
		}
	}
	/**
	 * Mobile network is always treated as fast.
	 */
	private static boolean isFastMobileNetwork(Context context) {
		return true;
	}
	/**
	 * MAC address of this device
	 */
	public static String getMacAddress2(Context context){
		WifiManager  _wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = _wifiMgr.getConnectionInfo();
		return wifiinfo.getMacAddress();
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Without an Activity there is no window, so the resources' display metrics are used
		// instead of the default display's.
		if (!(context instanceof Activity)) {
			return context.getResources().getDisplayMetrics().widthPixels;
		}
		WindowManager windowManager = ((Activity) context).getWindowManager();
		if (windowManager == null) {
			return context.getResources().getDisplayMetrics().widthPixels;
		} else {
			// Fills the local DisplayMetrics from the activity's default display; getScreenHeight
			// below follows the same path for height.
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			return displayMetrics.widthPixels;
		}
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		if (!(context instanceof Activity)) {
			return context.getResources().getDisplayMetrics().heightPixels;
		}
		WindowManager windowManager = ((Activity) context).getWindowManager();
		if (windowManager == null) {
			return context.getResources().getDisplayMetrics().heightPixels;
		} else {
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			return displayMetrics.heightPixels;
		}
	}

	/** Android OS version */
	public static String getOsVersion(Context context) {
		return android.os.Build.VERSION.RELEASE;
	}

	/** Serial number of the device */
	public static String getSerialNumber(Context context) {
		// Build.SERIAL is deprecated, and on newer platform levels it holds a placeholder rather
		// than the hardware serial.
		return android.os.Build.SERIAL;
	}
	/**
	 * Platform name with the SDK level
	 */
	public static String getPlatformName(Context context) {
		return "Android_"+Build.VERSION.SDK_INT;
	}

    
	/**
	 * 是否包含汉字中文
	 * */
	public static boolean containsChinese(String str){
		boolean flag = false;
        // Null, empty or whitespace-only input returns false before the regex is compiled.
        if (str == null || "".equals(str.trim())) {
            return flag;
        }
        String regex = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regex);
        char[] charStr = str.toCharArray();
        // Tests one char at a time and stops at the first match, e.g. "ab中" returns true at index
        // 2; a character stored as a surrogate pair is tested as two separate chars, and neither
        // half is in the range.
        for (int i = 0; i < charStr.length; i++) {
        	String subStr = String.valueOf(charStr[i]);
        	Matcher m = p.matcher(subStr);
        	if(m.matches()){
        		flag = true;
        		break;
        	}
        }
        return flag;
	}

	/**
	 * 中文转unicode
	 */
	public static String toUnicodeEscape(String gbString){
		String utfString = "";
		StringBuffer unicodeBytes = new StringBuffer();
		for(int i=0; i< gbString.length(); i++){
			unicodeBytes.append("\\u" + Integer.toHexString(gbString.charAt(i)));
		}
		utfString = unicodeBytes.toString();
		return utfString;
	}

	/**
	 * 通过反射读取系统的status_bar_height资源，获取status_bar的高度
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Loads the platform's internal dimen class, reads its static status_bar_height field
			// as a resource id and converts that to pixels; any failure on the way leaves 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	
	
	
	public static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size into options without allocating pixels; the
		// second decodes for real using the sample size computed from that size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		
		final int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
	
	public static Bitmap compressBitmap(Bitmap bmp , int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The sample size comes from the bitmap's own size, and the bitmap goes through PNG bytes
		// because inSampleSize takes effect only when decoding.
		final int inSampleSize = computeSampleSize(bmp.getWidth(), bmp.getHeight(), reqWidth, reqHeight);
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		byte[] bmpBytes = bitmapToPngBytes(bmp);
		if(bmpBytes != null) {
			// The caller's bitmap is recycled here, so after a successful round trip only the
			// returned bitmap may be used; if encoding gave null the original is returned
			// untouched.
			bmp.recycle();
			bmp = null;
			return BitmapFactory.decodeByteArray(bmpBytes, 0, bmpBytes.length, options);
		}
		return bmp;
	}
	
	private static byte[] bitmapToPngBytes(Bitmap bmp) {
		byte[] bytes = null;
		
		ByteArrayOutputStream baos;
		try {
			baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			bytes = baos.toByteArray();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bytes;
	}
	
	private static Bitmap bytesToBitmap(byte[] bytes) {
		// An empty array gives null without calling the decoder; a null array throws.
		return bytes.length != 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length)
				: null;
	}
	
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		return computeSampleSize(width, height, reqWidth, reqHeight);
	}
	
	/**
	 * Stays 1 unless the image exceeds the requested size. For a landscape 4000x3000 image with a
	 * 1000x1000 request, height is compared, giving round(3000/1000) = 3; for 1200x800 against
	 * 1000x1000, round(800/1000) = 1.
	 */
	private static int computeSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
				
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}
	
	
	/** SIM Card exist? */
	public static boolean hasSimCard(Context ctx) {
		TelephonyManager tm;
		String str;
		// No telephony service, an exception or a blank SIM serial all count as no SIM.
		if ((tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)) == null) {
			return false;
		}
		
		try {
			str = tm.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}
		
		if (str == null || str.trim().equals("")) {
			return false;
		} else {
			return true;
		}
	}
	

	
	/**
	 * 是否是模拟器的判断根据：
	 * 设备不能拨号 || 设备不能拍照 || 设备蓝牙不可用
	 */
	public static boolean isEmulator(Context context) {
		// Short-circuits, so any one of the three checks returning true decides; hasNoSensors is
		// not consulted here.
		if(hasNoDialer(context) || hasNoCamera(context) || isBluetoothUnavailable()) {
			return true;
		}
		
		return false;
	}
	
	/** 1.根据设备是否有传感器，缺少传感器则判定为模拟器. TYPE_LIGHT(光线)，TYPE_PROXIMITY(接近距离)*/
	public static Boolean hasNoSensors(Context context) {
		SensorManager mSensorManager;
		Sensor mLight, mProximity;
		
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// Having either the light or the proximity sensor is enough to return false.
		if(mLight == null && mProximity == null) { // 没有则为null
			return true;
		}
		return false;
	}
	
	/** 2.根据设备是否可以处理拨号的Intent，没有则判定为模拟器 */
	public static Boolean hasNoDialer(Context context) {
		Intent intent = new Intent(); 
		intent.setData(Uri.parse("tel:123456")); 
		intent.setAction(Intent.ACTION_DIAL); 
		// resolveActivity returns null when no installed activity handles the intent.
		if (intent.resolveActivity(context.getPackageManager()) == null) { // 没有则为null
			return true;
		}
		return false;
	}
	
	/** 3.根据蓝牙是否可用，获取不到则判定为模拟器 */
	public static Boolean isBluetoothUnavailable() { 
		BluetoothAdapter m_bluetoothAdapter;
		Boolean isHaveBlueTooth = false; 
		
		try { 
			// Returns the boxed Boolean; an exception leaves the initial false, so a failed check
			// counts as Bluetooth available.
			m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); 
			if (m_bluetoothAdapter == null) { 
				isHaveBlueTooth = true; // 没有蓝牙为true
			} else {
				isHaveBlueTooth = TextUtils.isEmpty(m_bluetoothAdapter.getName());  // 获取不到蓝牙名称为true
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		return isHaveBlueTooth; 
	} 
	
	/** 4.根据是否可以响应拍照的Intent，没有则判定为模拟器   android.media.action.IMAGE_CAPTURE*/
	public static Boolean hasNoCamera(Context context) {
		// 隐式调用
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without any activity that handles image capture, this returns true.
		if(intent.resolveActivity(context.getPackageManager()) == null) { // 没有则为null
			return true;
		}
		return false;
	}
	
	
	/**
	 * 设置每日推送
	 */
	public static void scheduleDailyNotifications(Context context, String notifyTitle, String notifyContent, long startDate, long endDate, long delayMS) throws IllegalArgumentException {
		// The check is on the raw values only; an endDate before startDate gets past it and gives
		// a day count of zero or less, so the loop schedules nothing.
		if (startDate <= 0 || endDate <= 0) {
			throw new IllegalArgumentException("传入时间错误，startTime或endTime <= 0");
		}
		
		// 计算时间差  天数 差值
		int days = (int) ((endDate - startDate) / (1000 * 60 * 60 * 24)) + 1; // 首尾两天都推送，所以 + 1
		LogUtil2.InfoDebugLog.logInfo("推送定时任务", "总天数有：" + days);
		
		for (int day = 0; day < days; day++) {
			// The 24L literal makes this product long, so it cannot overflow int for large day
			// counts.
			long addDay = 24L * 60 * 60 * 1000 * day; // 每次叠加一天
			
			long currTime = System.currentTimeMillis(); // 当前时间 与 推送时间比较
			long pushTime = startDate + delayMS + addDay; // 配置的开服推送时间
			// Times already past are skipped, so a call made partway through the range sets only
			// the remaining days.
			if((startDate + delayMS + addDay) > currTime) { // 只设置晚于当前时间的推送
				long finalPushTime = startDate + delayMS + addDay;
				Intent i = new Intent(context, AndroidNotificator.class);
				i.putExtra("appname", context.getPackageName());
				i.putExtra("title", notifyTitle);
				i.putExtra("content", notifyContent);
				i.putExtra("requestCode", 1); // 推送类型 1:延时推送 0:周期性推送
				i.setAction("UNITY_NOTIFICATOR");
				// Intents that differ only in extras compare equal, so reusing one request code
				// would return the same PendingIntent and the next alarm would replace this one;
				// the time cast to int gives each day its own code.
				PendingIntent pi = PendingIntent.getBroadcast(context, (int) finalPushTime, i, PendingIntent.FLAG_IMMUTABLE);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				
				// setExactAndAllowWhileIdle still fires in Doze on 23 and up; from 19 the plain
				// set is inexact, hence setExact there.
				if(Build.VERSION.SDK_INT >= 23) { // 6.0
					am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, finalPushTime, pi);
				} else if(Build.VERSION.SDK_INT >= 19) { // 4.4
					am.setExact(AlarmManager.RTC_WAKEUP, finalPushTime, pi);   // 精准推送
				} else {
					am.set(AlarmManager.RTC_WAKEUP, finalPushTime, pi);
				}
				
				LogUtil2.InfoDebugLog.logInfo("推送定时任务", "设置了一个定时推送：" + formatTime(finalPushTime, "yyyy-MM-dd HH:mm"));
				LogUtil2.InfoDebugLog.logInfo("推送定时任务", "时间 long - int 输出查看：finalPushTime(long)：" + finalPushTime + " ---finalPushTime(int)：" + (int) finalPushTime);
			}
		}
	}
	
	
	/**
	 * 设置推送 (单次推送)
	 * @throws IllegalArgumentException
	 */
	public static void scheduleNotification(Context context, String notifyTitle, String notifyContent, long delaySecond, int requestCode) throws IllegalArgumentException {
		// delaySecond goes straight to AlarmManager as the RTC trigger time below, so it is read
		// as epoch milliseconds, not as a delay.
		if (delaySecond <= 0) {
			throw new IllegalArgumentException("The param: pDelaySecond < 0");
		}
		
		Intent i = new Intent(context, AndroidNotificator.class);
		i.putExtra("appname", context.getPackageName());
		i.putExtra("title", notifyTitle);
		i.putExtra("content", notifyContent);
		i.putExtra("requestCode", 1); // 推送类型 1:延时推送 0:周期性推送
		i.setAction("UNITY_NOTIFICATOR");
		// The caller's request code, so cancelNotification with that code cancels this alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, i, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// 适配6.0
		if(Build.VERSION.SDK_INT >= 23) {
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delaySecond, pi);
		} else if(Build.VERSION.SDK_INT >= 19) {
			am.setExact(AlarmManager.RTC_WAKEUP, delaySecond, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, delaySecond, pi);
		}
		
	}

	/** 设置周期性推送 */
	public static void scheduleRepeatingNotification(Context context, String notifyTitle, String notifyContent, long delaySecond, long periodicity, int requestCode) throws IllegalArgumentException {
		// A periodicity of 0 passes this check; the same message text is used for both conditions.
		if (delaySecond <= 0 || periodicity < 0) {
			throw new IllegalArgumentException("The param: pDelaySecond < 0");
		}
		
		Intent i = new Intent(context, AndroidNotificator.class);
		i.putExtra("appname", context.getPackageName());
		i.putExtra("title", notifyTitle);
		i.putExtra("content", notifyContent);
		i.putExtra("requestCode", 0); // 推送类型 1:延时推送 0:周期性推送
		i.setAction("UNITY_NOTIFICATOR");
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, i, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// setRepeating is inexact from API 19, and the first trigger is delaySecond taken as an
		// epoch-millisecond time.
		am.setRepeating(AlarmManager.RTC_WAKEUP, delaySecond, periodicity, pi);
	}
	
	/** 取消推送 */
	public static void cancelNotification(Context context, int requestCode) {
		// Extras are left out because intent equality ignores them, so matching component, action
		// and request code is enough to find an alarm from any of the scheduling methods; daily
		// pushes need the time-derived code used for them.
		Intent i = new Intent(context, AndroidNotificator.class);
		i.setAction("UNITY_NOTIFICATOR");
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, i, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
	
	public static long parseDateToMillis(String dateStr, String format) {
		Date curDate = new Date();
		// Parses in the default locale and time zone; the initial Date is only a placeholder, and
		// a parse failure returns 0, which scheduleDailyNotifications rejects as a start or end
		// time.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			curDate = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		
		return curDate.getTime();
	}
	
	public static long parseDurationToMillis(String dateStr) { // dateStr 格式为 时:分
		// Expects "hours:minutes", e.g. "01:30" gives (3600 + 1800) * 1000 = 5,400,000 ms; input
		// without a colon throws ArrayIndexOutOfBoundsException and non-digits throw
		// NumberFormatException.
		String[] strings = dateStr.split(":");
		int hour = Integer.parseInt(strings[0]);
		int minute = Integer.parseInt(strings[1]);
		long duration = (hour * 60 * 60 + minute * 60) * 1000;
		return duration;
	}
	
	// 按给定格式格式化时间戳
	public static String formatTime(long timestamp, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// DateFormat.format accepts a boxed Long as milliseconds since the epoch; output uses the
		// default time zone.
		String time = sdf.format(timestamp);
		return time;
	}
	
	
	
	/**
	 * root相关判断
	 */
	public static boolean isRooted() {
		// Checks run cheapest first and short-circuit, so the shell command runs only if both
		// earlier checks are false.
		return hasTestKeys() || hasSuBinary() || canExecuteSu();
	}
	
	// 系统是否以 test-keys 签名
	private static boolean hasTestKeys() {
		String file = Build.TAGS;
		// Build.TAGS containing "test-keys" is the only condition here; null gives false.
		return file == null ? false : file.contains("test-keys");
	}
	
	// su binary
	private static boolean hasSuBinary() {
		boolean rooted = false;
		String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
				"/data/local/xbin/su", "/data/local/bin/su","/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su","/su/bin/su" };
		// Stops at the first listed path that exists.
		for (String path : paths) {
			if (new File(path).exists()) {rooted = true; break;}
		}
		return rooted;
	}
	
	/**
	 * Checks via "which su" whether an su binary can be found
	 */
	private static boolean canExecuteSu() {
		Process process = null;
		try {
			// Runs which by absolute path; if that binary is missing, exec throws and the catch
			// returns false, while any line of output counts as finding su.
			process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			if (in.readLine() != null) return true;
			else return false;
		} catch (Throwable t) {
			return false;
		} finally {
			// The child process is destroyed on every exit path, including the early returns
			// inside try.
			if (process != null) process.destroy();
		}
	}
		
	public static String getLanguage_For_unity() {
		String language = "";
		// A non-empty lang maps to a fixed language, with unknown keys falling back to "zh".
		// With an empty lang the system locale is used, and anything not starting with "zh_"
		// becomes "zh_HK", e.g. "en_US" becomes "zh_HK" while "zh_CN" stays.
		if (!"".equals(SdkState.lang)) {
			if ("zh".equals(SdkState.lang)) {
				language = "zh";
			} else if ("tw".equals(SdkState.lang)) {
				language = "zh_HK";
			} else if ("en".equals(SdkState.lang)) {
				language = "en-us";
			} else {
				language = "zh";
			}
		} else {
			language = AppContextProvider.getInstance().getResources().getConfiguration().locale.toString();
			if (!language.startsWith("zh_")) {
				language = "zh_HK";
			}
		}
		return language;
	}
	
}
