/*
 * Animates a colour channel value one step per timer tick and reports each value to the view.
 * startChangeColorValue sets the start value and a direction and then starts the shared
 * CountDownTimer. Each tick moves the value by 1, clamps it to 0–255 and passes it to the view.
 * When the timer ends, the view gets the final value.
 */
package com.zalsalia.qianzhou.presenter.Activity;

import android.os.CountDownTimer;

import com.zalsalia.qianzhou.base.Mvp.BaseMvpPresenter;
import com.zalsalia.qianzhou.contract.Activity.HideFunctionContratt;

public class HideFuctionPresenter extends BaseMvpPresenter<HideFunctionContratt.View> implements HideFunctionContratt.Presenter {
    private int colorValue;
    /**
     * Keeps its last value between runs; only start values at or beyond 0 or 255 change it.
     */
    boolean subtract = true;
    /**
     * 25600 ms at 100 ms per tick gives about 256 ticks, enough to walk the full range from 255
     * down to 0.
     */
    CountDownTimer countDownTimer = new CountDownTimer(25600, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (subtract) {
                colorValue--;
            } else {
                colorValue++;
            }
            // When the value reaches an end it stays there for the rest of the run instead of
            // reversing.
            if (colorValue >= 255) {
                colorValue = 255;
            } else if (colorValue <= 0) {
                colorValue = 0;
            }
            view.onGetColorValue(colorValue);
        }

        @Override
        public void onFinish() {
            view.onGetColorFinish(colorValue);
        }
    };

    @Override
    public void startChangeColorValue(int colorValue) {
        this.colorValue = colorValue;
        // A start value strictly between 0 and 255 keeps the previous direction, which starts as
        // subtract.
        if (this.colorValue >=255){
            subtract = true;
        }else if (this.colorValue<=0){
            subtract = false;
        }
        countDownTimer.start();
    }

}
