/*
 * Appends dots to a TextView's text, each with its own span whose baseline shift is driven by its
 * own repeating animator, so the dots rise and fall in turn. The constructor builds the spans and
 * animators, sets the new text, starts every animator and cancels them all when the view is
 * detached. The Builder only decides how many dots there are.
 */
package com.zalsalia.qianzhou.views;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.widget.TextView;

/**
 * With appendJumpingDots, appends "..." to a TextView's text and lets the three dots jump one
 * after the other until the view leaves the window.
 */
public final class JumpingBeans {
    private static final int LOOP_DURATION = 1300;
    private static final int DOT_DELAY = 150;

    private final ValueAnimator[] animators;

    private JumpingBeans(final TextView textView, int dots) {
        SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
        int start = text.length();
        // The jump height is a third of the text size, so 48 px text jumps 16 px.
        final int jumpHeight = (int) (textView.getTextSize() / 3);
        animators = new ValueAnimator[dots];
        for (int i = 0; i < dots; i++) {
            text.append('.');
            final JumpingSpan span = new JumpingSpan();
            text.setSpan(span, start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Keyframes 0, up, 0, 0 make each loop a jump during about the first two thirds and a
            // rest in the last third. Negative values raise the dot.
            ValueAnimator animator = ValueAnimator.ofInt(0, -jumpHeight, 0, 0);
            animator.setDuration(LOOP_DURATION);
            // The start delay applies only to the first start, so the 150 ms gap between dots
            // carries over into every repeat.
            animator.setStartDelay(i * DOT_DELAY);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    span.shift = (Integer) animation.getAnimatedValue();
                    // A redraw is enough, since the span changes only the draw state and not the
                    // measurement.
                    textView.invalidate();
                }
            });
            animators[i] = animator;
        }
        textView.setText(text);
        textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Attaching the view again does not restart the animators.
                stopJumping();
            }
        });
        for (ValueAnimator animator : animators) {
            animator.start();
        }
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    private void stopJumping() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
    }

    public static final class Builder {
        private final TextView textView;
        /**
         * Stays 0 unless appendJumpingDots is called; at 0, build appends nothing and starts
         * nothing.
         */
        private int dots;

        private Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder appendJumpingDots() {
            dots = 3;
            return this;
        }

        public JumpingBeans build() {
            return new JumpingBeans(textView, dots);
        }
    }

    private static final class JumpingSpan extends MetricAffectingSpan {
        int shift;

        @Override
        public void updateMeasureState(TextPaint tp) {
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += shift;
        }
    }
}
