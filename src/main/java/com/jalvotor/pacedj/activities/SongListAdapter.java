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

/**
 * List adapter over songs, showing title, artist and best known BPM.
 */
final class SongListAdapter extends BaseAdapter {

    final SongListActivity activity;
    private ArrayList songs;
    private LayoutInflater songInf;

    public SongListAdapter(SongListActivity songListActivity, Context c, ArrayList arraylist) {
        activity = songListActivity;
        // The given list is kept as is, without a copy.
        songs = arraylist;
        songInf = LayoutInflater.from(c);
    }

    @Override
    public final int getCount() {
        return songs.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.songs.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Ids equal positions, so they change whenever the list changes.
        return (long) i;
    }

    @Override
    public final View getView(int i, View v, ViewGroup viewgroup) {
        SongListViewHolder holder;
        // New rows get their views looked up once and stored in the tag. Recycled rows reuse that
        // holder.
        if(v == null) {
            v = songInf.inflate(R.layout.song_list_item, null);
            holder = new SongListViewHolder(this);
            holder.titleView = (TextView)v.findViewById(R.id.title);
            holder.artistView = (TextView)v.findViewById(R.id.artist);
            holder.bpmView = (TextView)v.findViewById(R.id.bpm);
            v.setTag(holder);
        } else {
            holder = (SongListViewHolder)v.getTag();
        }
        Song song = (Song)songs.get(i);
        holder.titleView.setText(song.title);
        holder.artistView.setText(song.artist);
        // A measured BPM wins. An estimate counts only above 1, so 0 and 1 show "??".
        if(song.bpm > 0) {
            holder.bpmView.setText(Integer.toString(song.bpm));
        } else if(song.unmatchedBpm > 1) {
            holder.bpmView.setText(Integer.toString(song.unmatchedBpm));
        } else {
            holder.bpmView.setText("??");
        }
        return v;
    }
}
