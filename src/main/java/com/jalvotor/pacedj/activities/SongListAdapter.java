/*
 * List adapter over a list of Song objects for SongListActivity. Each row caches a
 * SongListViewHolder in its view tag, so recycled rows skip the findViewById lookups. getView
 * fills in title and artist, then a BPM column that falls back from bpm to unmatchedBpm to "??".
 */
package com.jalvotor.pacedj.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvotor.pacedj.R;
import com.jalvotor.pacedj.Song;

import java.util.ArrayList;

final class SongListAdapter extends BaseAdapter {

    final SongListActivity activity;
    /**
     * The list is held by reference, so changes the caller makes appear on the next getCount or
     * getView call.
     */
    private ArrayList songs;
    private LayoutInflater inflater;

    public SongListAdapter(SongListActivity songListActivity, Context context, ArrayList songs) {
        activity = songListActivity;
        this.songs = songs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return songs.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.songs.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Item ids are just list positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        SongListViewHolder holder;
        // A null view means no row is available for recycling, so one is inflated and its holder
        // is created and tagged; otherwise the holder comes from the tag.
        if(view == null) {
            view = inflater.inflate(R.layout.song_list_item, null);
            holder = new SongListViewHolder(this);
            holder.titleView = (TextView)view.findViewById(R.id.title);
            holder.artistView = (TextView)view.findViewById(R.id.artist);
            holder.bpmView = (TextView)view.findViewById(R.id.bpm);
            view.setTag(holder);
        } else {
            holder = (SongListViewHolder)view.getTag();
        }
        Song song = (Song)songs.get(position);
        holder.titleView.setText(song.title);
        holder.artistView.setText(song.artist);
        // Bpm wins when it is positive, and unmatchedBpm is used only when it is above 1. For
        // example, bpm 0 with unmatchedBpm 128 shows "128", while unmatchedBpm 1 shows "??".
        if(song.bpm > 0) {
            holder.bpmView.setText(Integer.toString(song.bpm));
        } else if(song.unmatchedBpm > 1) {
            holder.bpmView.setText(Integer.toString(song.unmatchedBpm));
        } else {
            holder.bpmView.setText("??");
        }
        return view;
    }
}
