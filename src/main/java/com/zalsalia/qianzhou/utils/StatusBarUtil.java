/*
 * Changes the status bar and navigation bar of an activity's window. All the colour setters go
 * through paint, which turns off the translucent status bar and lets the window draw the bar's
 * background before the colour is set. The icon setters change only the light status bar flag and
 * keep the other system UI flags. The height getters read the platform's own dimension resources,
 * so any context works.
 */
package com.zalsalia.qianzhou.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and navigation bar helpers. Colours need Android 5.0, dark icons Android 6.0; below
 * that the calls do nothing.
 */
public class StatusBarUtil {

    /**
     * Dark icons, for a light status bar.
     */
    public static void setLightMode(Activity activity) {
        setLightIcons(activity, false);
    }

    /**
     * Light icons, for a dark status bar.
     */
    public static void setDarkMode(Activity activity) {
        setLightIcons(activity, true);
    }

    private static void setLightIcons(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (light) {
                // Clearing the flag gives white icons. Only this bit changes, so other flags the
                // activity has set are kept.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * The colour darkened by alpha (0 keeps it, 255 gives black).
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // alpha sets how strong the shade is. With alpha 51, keep is 0.8, so a channel of 200
        // becomes 160.
        float keep = 1 - alpha / 255f;
        // Adding 0.5 before the cast rounds to the nearest whole value, and the result is always
        // fully opaque.
        int shaded = Color.argb(255, (int) (Color.red(color) * keep + 0.5),
                (int) (Color.green(color) * keep + 0.5), (int) (Color.blue(color) * keep + 0.5));
        paint(activity.getWindow(), shaded);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        paint(activity.getWindow(), ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Shows the drawable behind a transparent status bar, as the window background.
     */
    public static void setStatusBarBackground(Activity activity, int drawableRes) {
        Window window = activity.getWindow();
        // The bar is made transparent and then the window background is set, so the drawable shows
        // in the bar's area.
        paint(window, Color.TRANSPARENT);
        window.setBackgroundDrawableResource(drawableRes);
    }

    /**
     * Content is laid out under both bars, which are transparent and hidden until swiped in.
     */
    public static void setNavigationBarStatusBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // This replaces all system UI flags, so a light status bar set earlier is dropped;
            // call setLightMode after this if it is wanted.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // Without this flag the window does not draw the bar backgrounds, and the transparent
            // colours below would have no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Height of the navigation bar ("导航栏") in pixels, 0 when there is none.
     */
    public static int getDaoHangHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier gives 0 when the platform has no such resource, and that gives a height of
        // 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static void paint(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status bar would override the colour set below, so that flag is
            // cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
