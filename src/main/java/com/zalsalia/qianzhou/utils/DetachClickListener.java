/*
 * Wraps a dialog click listener and forwards clicks until the dialog's window detaches; after that
 * delegate is null and clicks do nothing. Pass the wrapper to the dialog, show the dialog, then
 * call clearOnDetach.
 */
package com.zalsalia.qianzhou.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

/**
 * A dialog click listener that drops the wrapped one once the dialog's window is detached, so the
 * dialog holds no screen after it is gone.
 */
public class DetachClickListener implements DialogInterface.OnClickListener {
    private DialogInterface.OnClickListener delegate;

    private DetachClickListener(DialogInterface.OnClickListener delegate) {
        this.delegate = delegate;
    }

    public static DetachClickListener wrap(DialogInterface.OnClickListener delegate) {
        return new DetachClickListener(delegate);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Null after detach, so a late click is ignored instead of reaching the dropped listener.
        if (delegate != null) {
            delegate.onClick(dialog, which);
        }
    }

    /**
     * Call after the dialog is shown.
     */
    public void clearOnDetach(Dialog dialog) {
        // getWindow must be non-null here, which holds once the dialog is shown; the listener
        // stays registered on the decor view.
        dialog.getWindow().getDecorView().getViewTreeObserver()
                .addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                    }

                    @Override
                    public void onWindowDetached() {
                        delegate = null;
                    }
                });
    }
}
