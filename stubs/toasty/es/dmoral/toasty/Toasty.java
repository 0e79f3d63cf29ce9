/*
 * Offers only the four-argument kind methods and two normal forms, without Toasty's shorter
 * overloads, and builds its view in code instead of inflating Toasty's layout resource.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for Toasty (es.dmoral.toasty): a Toast whose view is a rounded box in the kind's colour
 * holding an optional icon (the platform's own drawables) and the text, styled by the Config.
 */
public class Toasty {

    private static int errorColor = Color.parseColor("#D50000");
    private static int infoColor = Color.parseColor("#3F51B5");
    private static int successColor = Color.parseColor("#388E3C");
    private static int warningColor = Color.parseColor("#FFA900");
    private static int normalColor = Color.parseColor("#353A3E");
    private static int textColor = Color.WHITE;
    private static boolean tintIcon = true;
    /**
     * Starts as the platform's default face, where Toasty starts with a condensed sans-serif face.
     */
    private static Typeface typeface = Typeface.DEFAULT;
    private static int textSize = 16;

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, withIcon ? icon(context, android.R.drawable.ic_delete) : null, errorColor, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, withIcon ? icon(context, android.R.drawable.checkbox_on_background) : null,
                successColor, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, withIcon ? icon(context, android.R.drawable.ic_dialog_info) : null, infoColor, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, withIcon ? icon(context, android.R.drawable.ic_dialog_alert) : null,
                warningColor, duration);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return custom(context, message, null, normalColor, duration);
    }

    public static Toast normal(Context context, CharSequence message, int duration, Drawable icon) {
        return custom(context, message, icon, normalColor, duration);
    }

    private static Drawable icon(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    private static Toast custom(Context context, CharSequence message, Drawable icon, int tint, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        // The box is a rounded GradientDrawable filled with the kind's colour, where Toasty tints
        // its own nine-patch frame drawable instead.
        GradientDrawable background = new GradientDrawable();
        background.setColor(tint);
        background.setCornerRadius(24 * density);
        layout.setBackground(background);
        if (icon != null) {
            if (tintIcon) {
                icon = icon.mutate();
                icon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            }
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            int size = (int) (24 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = padding / 2;
            layout.addView(iconView, params);
        }
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(textColor);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        layout.addView(textView);
        toast.setView(layout);
        return toast;
    }

    /** The look of later toasts: set what is wanted, then apply(). */
    public static class Config {

        private int errorColor = Toasty.errorColor;
        private int infoColor = Toasty.infoColor;
        private int successColor = Toasty.successColor;
        private int warningColor = Toasty.warningColor;
        private int textColor = Toasty.textColor;
        private boolean tintIcon = Toasty.tintIcon;
        private Typeface typeface = Toasty.typeface;
        private int textSize = Toasty.textSize;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config setErrorColor(int color) {
            errorColor = color;
            return this;
        }

        public Config setInfoColor(int color) {
            infoColor = color;
            return this;
        }

        public Config setSuccessColor(int color) {
            successColor = color;
            return this;
        }

        public Config setWarningColor(int color) {
            warningColor = color;
            return this;
        }

        public Config setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Config tintIcon(boolean tint) {
            tintIcon = tint;
            return this;
        }

        public Config setToastTypeface(Typeface font) {
            typeface = font;
            return this;
        }

        public Config setTextSize(int sizeInSp) {
            textSize = sizeInSp;
            return this;
        }

        public void apply() {
            Toasty.errorColor = errorColor;
            Toasty.infoColor = infoColor;
            Toasty.successColor = successColor;
            Toasty.warningColor = warningColor;
            Toasty.textColor = textColor;
            Toasty.tintIcon = tintIcon;
            Toasty.typeface = typeface;
            Toasty.textSize = textSize;
        }
    }
}
