/*
 * Adapts views.VerifyCodeView to a listener that takes no arguments: setInputCompleteListener
 * wraps the caller's listener in the parent's listener type, drops the boolean the parent reports
 * on completion and forwards invalid-content calls unchanged.
 */
package com.zalsalia.qianzhou.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older version's code entry: views.VerifyCodeView whose listener is told only that the six
 * digits are in, without a local check against a code.
 */
public class VerifyCodeView extends com.zalsalia.qianzhou.views.VerifyCodeView {

    public VerifyCodeView(Context context) {
        super(context);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is dereferenced only when the parent calls back, so a null listener fails with
     * NullPointerException then, not here.
     */
    public void setInputCompleteListener(final InputCompleteListener listener) {
        super.setInputCompleteListener(new com.zalsalia.qianzhou.views.VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete(boolean isVerification) {
                listener.inputComplete();
            }

            @Override
            public void invalidContent() {
                listener.invalidContent();
            }
        });
    }

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }
}
