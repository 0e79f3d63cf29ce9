/*
 * Collects unrelated static helpers for the screens: hiding the soft keyboard, checking a phone
 * number and the network, a slide-in animation, SHA-1 hashing through StringToHex, and converting
 * between bytes and bitmaps for WeChat sharing, plus a time-based request id. None of them keeps
 * state, so they can be called from any screen in any order.
 */
package com.zalsalia.qianzhou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * Small helpers for the screens: keyboard, phone numbers, network state, the WeChat signature and
 * images.
 */
public class PhotoUtils {
    /**
     * Compiled once and reused. The anchors make the pattern match the whole text, so a number
     * with extra digits fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of any view in the window is enough. With no view, nothing is hidden.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isPhoneNumber(String phone) {
        // Spaces around the text are trimmed first, so a number typed with a trailing space still
        // passes; null gives false.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is up, and that counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Slides the view up from below its place.
     */
    public static void convertViewAnimation(Context context, View view) {
        // A start y of 1 self-height puts the view one full height below its place, and it moves
        // to 0 over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * SHA-1 of the UTF-8 text as lower-case hex.
     */
    public static String shaEncode(String text) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // bytesToHex gives two digits per byte, so the 20-byte digest always becomes 40
        // characters.
        return StringToHex.bytesToHex(digest.digest(text.getBytes("UTF-8")));
    }

    /**
     * Null when there are no bytes or they are no image.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes == null) {
            return null;
        }
        // opts can set sampling; for example, inSampleSize 2 halves each side of the decoded
        // image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
    }

    /**
     * JPEG bytes, small enough for a WeChat thumbnail.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 85 out of 100. The bitmap is not scaled, so the byte count follows its pixel
        // size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /**
     * A unique WeChat request id: the type followed by the time.
     */
    public static String buildTransaction(String type) {
        // A null type gives the time alone, not "null" followed by the time.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
