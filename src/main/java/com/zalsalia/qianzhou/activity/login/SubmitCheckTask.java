/*
 * Runnable holding a LoginActivity; each run casts its presenter to LoginPresenter and
 * re-evaluates the submit state through onIsSubmitView.
 */
package com.zalsalia.qianzhou.activity.login;

import com.zalsalia.qianzhou.presenter.Activity.LoginPresenter;

 class SubmitCheckTask implements Runnable {
    final LoginActivity activity;

    SubmitCheckTask(LoginActivity loginActivity) {
        this.activity = loginActivity;

    }

    public void run() {
        ((LoginPresenter) this.activity.presenter).onIsSubmitView();
    }
}
