package com.jalvotor.pacedj.services;

import com.jalvotor.pacedj.Song;
import java.util.Comparator;

/**
 * Orders song paths by descending weight. A song's weight is computed once and cached;
 * with shuffle enabled it is scaled by a random factor between 0.6 and 1.4.
 */
final class SongWeightComparator implements Comparator {

    final MusicService musicService;

    SongWeightComparator(MusicService service) {
        musicService = service;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        String s = (String) obj;
        String s1 = (String) obj1;
        Song firstSong = (Song) musicService.analyzedSongs.get(s);
        Song song = (Song) musicService.analyzedSongs.get(s1);

        // A weight of 0.0 means not yet computed, so a song whose product is zero is recomputed on
        // every comparison.
        if(firstSong.weight == 0.0F) {

            float f2 = musicService.shuffleEnabled ? 0.6F + 0.8F * musicService.random.nextFloat() : 1.0F;
            // Caching keeps comparisons consistent within one sort even with shuffle on. For
            // example, baseScore 2 and bonusCount 1 give 4, or 2.4 to 5.6 with shuffle.
            firstSong.weight = f2 * (firstSong.energy * (firstSong.likeState + 1));
        }

        if(song.weight == 0.0F) {
            float f3 = musicService.shuffleEnabled ? 0.6F + 0.8F * musicService.random.nextFloat() : 1.0F;
            song.weight = f3 * (song.energy * (song.likeState + 1));
        }
        // Higher weight sorts first.
        if(firstSong.weight > song.weight)
            return -1;
        return firstSong.weight < song.weight ? 1 : 0;
    }

}
