/*
 * Extends RequestManager and sends the bind request through its own inherited method.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.base.HttpResponseListener;
import com.zalsalia.qianzhou.contract.Activity.ParrotContract;
import com.zalsalia.qianzhou.network.RequestManager;

public class PrrotMode extends RequestManager implements ParrotContract.Model {
    @Override
    public void onBindPid(String pid, HttpResponseListener listener) {
        super.onBindPid(pid, listener);
    }
}
