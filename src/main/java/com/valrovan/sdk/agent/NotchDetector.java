package com.valrovan.sdk.agent;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 刘海屏（刘海、水滴眼等）检测工具类。
 * 针对华为、VIVO、OPPO、小米四大厂商进行适配，通过反射获取各自系统提供的刘海检测接口来判断当前设备是否存在刘海屏。
 */
public class NotchDetector {

    /**
     * 判断当前设备是否为刘海屏设备。
     * 依次尝试各厂商特殊检测方法，任一厂商返回 {@code true} 即判定为刘海屏。
     *
     * @param context 应用上下文，用于反射获取类加载器和系统特性
     * @return 若存在刘海屏返回 {@code true}，否则返回 {@code false}
     */
    public static boolean hasNotch(Context context) {
        // Checks short-circuit, so later vendor checks are skipped once one returns true.
        return hasHuaweiNotch(context)
                || hasVivoNotch(context)
                || hasOppoNotch(context)
                || hasXiaomiNotch();
    }

    /**
     * 检测是否为华为刘海屏设备。
     * 通过反射加载 {@code com.huawei.android.util.HwNotchSizeUtil} 类并调用
     * {@code hasNotchInScreen()} 方法进行判断。
     *
     * @param context 应用上下文，用于获取类加载器
     * @return 当前设备为华为刘海屏返回 {@code true}，否则返回 {@code false}
     */
    private static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        // Any failure here, such as the class being absent on other devices, leaves the result
        // false.
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> huaweiNotchUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method getNotchMethod = huaweiNotchUtil.getMethod("hasNotchInScreen");
            // Static method, so the invoke target is not used; a null result fails the unboxing
            // and is caught, giving false.
            ret = (Boolean) getNotchMethod.invoke(huaweiNotchUtil);
        } catch (Exception e) {
            // 无法加载华为刘海检测类或方法，视为非华为设备
        }
        return ret;
    }

    /**
     * 检测是否为 VIVO 刘海屏设备。
     * 通过反射加载 {@code android.util.FtFeature} 类并使用 {@code isFeatureSupport}
     * 方法检查 {@code FT_NOTCH_SCREEN} 特性（值 0x20）。
     *
     * @param context 应用上下文，用于获取类加载器
     * @return 当前设备为 VIVO 刘海屏返回 {@code true}，否则返回 {@code false}
     */
    private static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // The feature flag is passed as a primitive int to match the int.class lookup above.
            final int FT_NOTCH_SCREEN = 0x00000020;
            ret = (Boolean) method.invoke(ftFeature, FT_NOTCH_SCREEN);
        } catch (Exception e) {
            // 无法加载 VIVO 刘海检测类或方法，视为非 VIVO 设备
        }
        return ret;
    }

    /**
     * 检测是否为 OPPO 刘海屏设备。
     * 通过 {@code PackageManager#hasSystemFeature(String)} 检查
     * {@code com.oppo.feature.screen.heteromorphism} 系统特性。
     *
     * @param context 应用上下文，用于获取 PackageManager
     * @return 当前设备为 OPPO 刘海屏返回 {@code true}，否则返回 {@code false}
     */
    private static boolean hasOppoNotch(Context context) {
        // No reflection is needed; devices that do not declare this system feature return false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 检测是否为小米刘海屏设备。
     * 通过反射调用 {@code android.os.SystemProperties} 的 {@code getInt} 方法，
     * 读取系统属性 {@code ro.miui.notch} 值，值为 1 表示存在刘海。
     *
     * @return 当前设备为小米刘海屏返回 {@code true}，否则返回 {@code false}
     */
    private static boolean hasXiaomiNotch() {
        boolean ret = false;
        try {
            // Only the listed checked exceptions are caught; each is printed and leaves the result
            // false.
            @SuppressLint("PrivateApi")
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
			Class[] paramTypes = {String.class, int.class};
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = {"ro.miui.notch", 0};
            Object invoke = getInt.invoke(null, params);
            // Only a property value of exactly 1 counts as a notch; 0 or any other value gives
            // false.
            ret = ((Integer) invoke).intValue() == 1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
