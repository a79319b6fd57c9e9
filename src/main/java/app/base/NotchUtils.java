/*
 * Detects whether the device screen has a notch or cutout by trying several vendor-specific checks
 * and then the platform DisplayCutout API. hasNotch runs the checks in a fixed order and returns
 * on the first positive. The reflective vendor checks load classes that exist only on some builds
 * and report false or 0 when the class or method is missing. The platform checks read the decor
 * view's root window insets, so they only find a cutout once the activity's window is attached.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchUtils {
    /**
     * 获取系统属性参数（仅小米）
     */
    public static int getSystemPropertyInt(String key, Activity activity) {
        // Stays 0 when the manufacturer does not match, when reflection fails, or when the
        // property is unset, since 0 is also the default passed to getInt.
        int result = 0;
        if (isXiaomi()) {
            try {
                ClassLoader classLoader = activity.getClassLoader();
                Class<?> SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                Class<?>[] paramTypes = new Class<?>[2];
                paramTypes[0]= String.class;
                paramTypes[1]= int.class;
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[2];
                params[0] = new String(key);
                params[1] = new Integer(0);
                // getInt is static, so invoke ignores the Class object passed as receiver; the
                // Integer result is unboxed into result.
                result = (Integer) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            return result;
        }
        return result;
    }
    /**
     * 华为判断是否刘海屏
     */
    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Catching Throwable also covers ClassNotFoundException on devices without this class,
            // leaving ret false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }
    /**
     * oppo判断是否刘海屏
     */
    public static boolean hasOppoNotch(Context context) {
        // Uses the package manager's feature list instead of reflection, so no exception handling
        // is needed here.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
    /**
     * 通过FtFeature判断是否刘海屏
     */
    public static boolean hasFtNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The flag value 0x00000020 is passed unchanged; any failure leaves ret false.
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Throwable e) {

        }
        return ret;
    }
    /**
     * 判断是否刘海屏
     */
    public static boolean hasNotch(Activity activity) {
        // Only a property value of exactly 1 counts; the vendor checks are tried before the
        // platform inset checks.
        if (getSystemPropertyInt("ro.miui.notch", activity) == 1) {
            return true;
        } else if (hasHuaweiNotch(activity)) {
            return true;
        }  else if (hasOppoNotch(activity)) {
            return true;
        } else if (hasFtNotch(activity)) {
            return true;
        }
        // Below API 28, or before the decor view is attached, both this check and hasCutoutInsets
        // see no insets, and the method ends with false.
        if (getDisplayCutout(activity) != null){
            return true;
        }

        return hasCutoutInsets(activity);
    }
    public static  boolean  isXiaomi(){
        // Exact, case-sensitive match on Build.MANUFACTURER; a null manufacturer simply gives
        // false.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }


    public static DisplayCutout getDisplayCutout(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        // 获取 DisplayCutout 在 view attach 之后才会有，不然会为null
        if (rootView != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInset = rootView.getRootWindowInsets();
            if (windowInset != null) {
                return windowInset.getDisplayCutout();
            }
        }
        return null;
    }


    /**
     * 是否有刘海屏
     */
    public static boolean hasCutoutInsets(Activity activity) {
        //getDisplayCutout为API28新加的方法，所以需要先判断SDK是否满足，不满足直接返回false
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = null;
            try {
                //尝试通过rootWindowInsets获取，error:view not attached to window manager
                //拿到DecorView的DisplayCutout（可能为失败的，即因为view尚未attach到window上）
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    displayCutout = windowInsets.getDisplayCutout();
                } else {
                    app.logging.Logger.log("windowInsets is null");
                }
            } catch (Exception e) {
                app.logging.Logger.log("error:" + e.toString());
            }
            if (displayCutout != null) {
                app.logging.Logger.log("命中挖孔屏,cutout:" + displayCutout.toString());
                return true;
            }
        }
        return false;
    }
}
