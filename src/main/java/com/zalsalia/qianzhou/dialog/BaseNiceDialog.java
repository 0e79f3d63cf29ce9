/*
 * Base for dialog fragments that a subclass fills in: the subclass supplies a layout id and binds
 * the inflated view through a ViewHolder, while chained setters record size, dim, gravity,
 * animation and cancel options. onCreate applies the no-title style with the theme from initTheme,
 * and onCreateView inflates the layout and passes it to convertView. onStart copies the stored
 * options onto the dialog window and hides the system bars. show adds the fragment through the
 * given FragmentManager and keeps that manager so close can dismiss and remove the same fragment.
 * Options are read in onStart, so they must be set before the dialog starts to affect that
 * showing.
 */
package com.zalsalia.qianzhou.dialog;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalsalia.qianzhou.R;

public abstract class BaseNiceDialog extends DialogFragment {
    protected int layoutId;

    /**
     * Called from every onCreateView with a holder over the newly inflated root, so subclasses
     * bind text and listeners here each time the view is rebuilt.
     */
    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    /**
     * Layout resource for the dialog body; read on each onCreateView and stored in layoutId.
     */
    public abstract int intLayoutId();

    /**
     * Horizontal inset subtracted from each side, used only when width is left at 0.
     */
    private int margin;
    /**
     * Window width in pixels; 0 means full display width minus twice the margin.
     */
    private int width;
    /**
     * Window height in pixels; 0 means WRAP_CONTENT.
     */
    private int height;
    private float dimAmount = 0.5f;
    /**
     * When true the window is pinned to the bottom and falls back to DefaultAnimation if animStyle
     * is still 0.
     */
    private boolean showBottom;
    private int animStyle;
    /**
     * Passed to setCancelable in initParams; true by default.
     */
    private boolean outCancel = true;
    /**
     * Returned by initTheme; a subclass may assign another style here or override initTheme.
     */
    protected int theme = R.style.NiceDialogStyle;

    /**
     * Set by show and used by close; it stays null until show has been called.
     */
    private FragmentManager fragmentManager;

    public int initTheme() {
        return theme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, initTheme());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutId = intLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        convertView(ViewHolder.create(view), this);
        return view;
    }

    /**
     * Attached to the dialog in each onStart, so a listener added after the dialog has started
     * only takes effect on the next start.
     */
    DialogInterface.OnDismissListener onDismissListener;

    public BaseNiceDialog addDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener and window options are skipped when the fragment has no dialog.
        if (getDialog() != null) {
            getDialog().setOnDismissListener(onDismissListener);
            initParams();
        }
        //底部导航全屏褪色
        try {
            View view = getDialog().getWindow().getDecorView();
            fullScreenImmersive(view);
        } catch (Exception e) {

        }
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            // The DefaultAnimation fallback is written back to the animStyle field, so later
            // starts keep it.
            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
                if (animStyle == 0) {
                    animStyle = R.style.DefaultAnimation;
                }
            }
            // Example: a display 1080 pixels wide with margin 40 gives 1080 - 80 = 1000 pixels.
            if (width == 0) {
                params.width = getResources().getDisplayMetrics().widthPixels - 2 * margin;
            } else {
                params.width = width;
            }
            if (height == 0) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = height;
            }
            window.setWindowAnimations(animStyle);
            window.setAttributes(params);
        }
        // Runs even when the window is null, so the cancel option still reaches the fragment.
        setCancelable(outCancel);
    }

    private static final String MARGIN = "margin";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String DIM = "dim_amount";
    private static final String BOTTOM = "show_bottom";
    private static final String ANIM = "anim_style";
    private static final String LAYOUT = "layout_id";
    private static final String CANCEL = "out_cancel";
    private static final String THEME = "theme";

    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseNiceDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseNiceDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseNiceDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseNiceDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * A fragment that is already added is removed and re-added under its existing tag in the same
     * transaction. commitAllowingStateLoss lets the commit go through after the host has saved its
     * state, but then the transaction may not survive a restore.
     */
    public BaseNiceDialog show(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = String.valueOf(System.currentTimeMillis());
        if (isAdded()) {
            transaction.remove(this);
            tag = getTag();
        }
        // The tag is the current time in milliseconds, so each first show gets a new tag; a
        // dialog that is already added keeps its tag.
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();


        return this;
    }

    /**
     * Dismisses the dialog, then removes the fragment through the manager saved by show. If show
     * was never called, that manager is null; the resulting exception, like any failure from
     * dismiss, is caught and ignored.
     */
    public void close() {
        try {
            dismiss();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }

    }

    /**
     * From API 21 the flags give sticky immersive mode: status and navigation bars are hidden and
     * the layout extends behind them. API 16 to 20 only hide the status bar. Older versions are
     * left unchanged.
     */
    private void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //隐藏导航栏和状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

}
