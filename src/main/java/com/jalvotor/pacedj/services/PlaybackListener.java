/*
 * Callback with a single hook, run when a track finishes playing.
 */
package com.jalvotor.pacedj.services;

public interface PlaybackListener {
    void onTrackCompleted();
}
