/*
 * Switches status bar icons between dark and light and sets the bar color, choosing per ROM
 * between MIUI reflection, Flyme reflection and the standard system UI flags. setDarkMode is the
 * entry point: on API 23 and up it detects the ROM once through RomChecker, caches it in romType,
 * and dispatches to one of the three setters. The setters accept an Activity or a Window and
 * return quietly for anything else.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 沉浸式状态栏
 */
public class StatusBarUtils {
    // -1未检测 1MIUI 2Flyme 3原生android
    public static int romType = -1;

    /**
     * 设置MIUI V6+的沉浸式
     *
     * @param isDarkMode 是否把状态栏字体及图标颜色设置为深色
     */
    public static void setMiuiDarkMode(Object o, boolean isDarkMode) {
        Window window = null;
        if (o instanceof Activity) {
            window = ((Activity) o).getWindow();
        } else if (o instanceof Window) {
            window = (Window) o;
        }
        if (window == null) {
            return;
        }

        Class<?> clazz = window.getClass();
        try {
            int darkModeFlag;
            // These MIUI-only lookups throw on other ROMs, and the empty catch then makes the
            // whole method a no-op.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            // setExtraFlags takes a value and a mask: passing the flag as both sets the bit, while
            // passing 0 with the flag as mask clears only that bit.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (isDarkMode) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
            // When RomChecker.needsSystemUiFlags() holds on API 23+, the standard system UI flags
            // are applied as well, on top of the MIUI extra flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && RomChecker.needsSystemUiFlags()) {
                if (isDarkMode) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//混合模式，状态栏文字及图标为黑色
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//统一的沉浸式
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, so the height falls back to
        // 0 rather than throwing.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 设置深色模式
     *
     * @param o Activity｜Window
     */
    public static void setSystemUiDarkMode(Object o, boolean darkUi, boolean isStatusBar) {
        View decorView = null;
        if (o instanceof Activity) {
            decorView = ((Activity) o).getWindow().getDecorView();
        } else if (o instanceof Window) {
            decorView = ((Window) o).getDecorView();
        }
        if (decorView == null) {
            return;
        }
        // setSystemUiVisibility replaces the whole flag set, so each branch drops flags set
        // earlier; isStatusBar adds LAYOUT_FULLSCREEN so content is laid out under the status bar.
        if (darkUi) {
            if (isStatusBar) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//混合模式，状态栏文字及图标为黑色
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//混合模式，状态栏文字及图标为黑色
            }
        } else {
            if (isStatusBar) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//统一的沉浸式
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * 设置Flyme深色模式
     */
    public static boolean setFlymeDarkMode(Object o, boolean darkMode) {
        Window window = null;
        if (o instanceof Activity) {
            window = ((Activity) o).getWindow();
        } else if (o instanceof Window) {
            window = (Window) o;
        }
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit is a static constant, read with a null receiver, and is ORed into or masked
            // out of the per-window meizuFlags; setAttributes makes the window apply it, and true
            // is returned only when every reflective step succeeded.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkMode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置黑色模式
     */
    public static void setDarkMode(Activity mActivity, boolean darkUi, boolean statusBar) {
        // Below API 23 nothing happens. Example: romType 2 on exactly API 23 uses the Flyme field,
        // while API 24 and up use the standard flags; a romType outside 1 to 3 matches no case and
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (romType == -1) {
                romType = RomChecker.getRomType();
            }
            switch (romType) {
                case 1:
                    setMiuiDarkMode(mActivity, darkUi);
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        setSystemUiDarkMode(mActivity, darkUi, statusBar);
                    } else {
                        setFlymeDarkMode(mActivity, darkUi);
                    }
                    break;
                case 3:
                    setSystemUiDarkMode(mActivity, darkUi, statusBar);
                    break;
            }
        }
    }

    /**
     * 5.0+
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window paints the color passed to setStatusBarColor only with
            // FLAG_TRANSLUCENT_STATUS cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // color is a color resource id resolved through getColor, not an ARGB value.
            window.setStatusBarColor(activity.getResources().getColor(color));
        }
    }
}
