/*
 * Playback callbacks: completion with the current id, a replay request, and progress.
 */
package com.zalsalia.qianzhou.inter;

public interface PlayListener {
    void onCompletion(final int curId);

    void replay();

    void onProgressChange(int progress);
}
