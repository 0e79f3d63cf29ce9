/*
 * Callbacks for completion with a maximum value, for progress changes and for a replay request.
 */
package com.zalsalia.qianzhou.callBack;

public interface PlayListener {

    void onCompletion(int max);

    void onProgressChange(int progress);

    void replay();
}
