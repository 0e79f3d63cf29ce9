/*
 * Contract with a single teardown method and no other lifecycle hooks.
 */
package com.zalsalia.qianzhou.base;

public interface BaseParentPresenter {
    /**
     * @desc :presenter资源销毁
     */
    void onDestroy();
}
