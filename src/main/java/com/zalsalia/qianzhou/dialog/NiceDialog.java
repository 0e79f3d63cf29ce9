/*
 * Dialog built by chaining: init, then setLayoutId and setConvertListener. BaseNiceDialog asks
 * intLayoutId for the layout and calls convertView to bind it. The layout id and listener are
 * written in onSaveInstanceState and read back in onCreate, so they last through a recreation.
 */
package com.zalsalia.qianzhou.dialog;

import android.os.Bundle;

/**
 * Ready-to-use BaseNiceDialog: the layout is given by setLayoutId and its views are bound by the
 * ViewConvertListener. Both survive a recreation through the saved state.
 */
public class NiceDialog extends BaseNiceDialog {
    /**
     * Bundle keys; saving and restoring must use the same pair.
     */
    private static final String LAYOUT = "nice_layout_id";
    private static final String LISTENER = "nice_convert_listener";

    private ViewConvertListener convertListener;

    /**
     * Returns a bare dialog; setLayoutId has to be chained before it is shown, or layoutId keeps
     * the value BaseNiceDialog gives it.
     */
    public static NiceDialog init() {
        return new NiceDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no bundle, so the chained values stay as set.
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt(LAYOUT);
            // putParcelable on save means ViewConvertListener is a Parcelable, and the listener
            // comes back from that bundle.
            convertListener = savedInstanceState.getParcelable(LISTENER);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LAYOUT, layoutId);
        outState.putParcelable(LISTENER, convertListener);
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // Without a listener the layout is shown unbound.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }

    /**
     * Both setters return this so they can be chained after init.
     */
    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }
}
