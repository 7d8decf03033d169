/*
 * Gives code holding this binder the MusicService it was built with, through getService.
 */
package com.jalvotor.pacedj.services;

import android.os.Binder;

public final class MusicBinder extends Binder {

    final MusicService musicService;

    public MusicBinder(MusicService service) {
        musicService = service;
    }

    public final MusicService getService() {
        return musicService;
    }
}
