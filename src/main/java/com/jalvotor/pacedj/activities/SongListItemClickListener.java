package com.jalvotor.pacedj.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvotor.pacedj.Song;

/**
 * When a row is tapped, takes the Song at that position from the list's adapter, which must be a
 * SongListAdapter. It hands the Song to SongDetailActivity statically and launches that activity
 * for a result with request code 0.
 */
final class SongListItemClickListener implements AdapterView.OnItemClickListener {

    final SongListActivity activity;

    SongListItemClickListener(SongListActivity songListActivity) {
        activity = songListActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ListView v = (ListView) adapterView;
        SongListAdapter adapter = (SongListAdapter) v.getAdapter();
        Song song = (Song) adapter.getItem(position);
        // The song is passed through a static setter rather than the intent, so this call has to
        // come before startActivityForResult.
        SongDetailActivity.setSong(song);
        activity.startActivityForResult(new Intent(activity, SongDetailActivity.class), 0);
    }
}
