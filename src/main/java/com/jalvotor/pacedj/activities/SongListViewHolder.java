/*
 * Holds the three text views of one song row so getView can reuse them from the row's tag.
 */
package com.jalvotor.pacedj.activities;

import android.widget.TextView;

final class SongListViewHolder {

    final SongListAdapter adapter;
    TextView artistView;
    TextView bpmView;
    TextView titleView;

    SongListViewHolder(SongListAdapter adapter) {
        this.adapter = adapter;
    }
}
