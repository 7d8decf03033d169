/*
 * Plain record with public mutable fields and no methods, so callers read and write them directly.
 * The tests check bpm, unmatchedBpm, energy and echonestTitle after a lookup, and likeState after
 * a dislike.
 */
package com.jalvotor.pacedj;

/**
 * One song of the library, as stored in the songs table and looked up on the Echo Nest.
 */
public class Song {
    public String filePath;
    public String uniqueID;
    public String title;
    public String artist;
    public String album;
    public String echonestTitle;
    public String echonestArtist;
    /** Tempo of a close search hit; 0 while unknown. */
    public int bpm;
    /** Tempo of a search hit that did not match, 1 when none came back; 0 until looked up. */
    public int unmatchedBpm;
    public float energy;
    /** 1 liked, -1 disliked, 0 neither. */
    public int likeState;
    public boolean isInPlaylist;
    public float weight;
}
