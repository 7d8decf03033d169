package com.jalvotor.pacedj.services;

import com.jalvotor.pacedj.Song;
import java.util.Comparator;

/**
 * Orders song keys by descending weight. A song's weight is computed once and cached;
 * with shuffle enabled it is scaled by a random factor between 0.6 and 1.4.
 */
final class SongWeightComparator implements Comparator {

    final MusicService musicService;

    SongWeightComparator(MusicService service) {
        musicService = service;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String firstKey = (String) o1;
        String secondKey = (String) o2;
        Song firstSong = (Song) musicService.analyzedSongs.get(firstKey);
        Song secondSong = (Song) musicService.analyzedSongs.get(secondKey);

        // A weight of 0.0 means not yet computed, so a song whose product is zero is recomputed on
        // every comparison.
        if(firstSong.weight == 0.0F) {

            float factor = musicService.shuffleEnabled ? 0.6F + 0.8F * musicService.random.nextFloat() : 1.0F;
            // Caching keeps comparisons consistent within one sort even with shuffle on. For
            // example, energy 2 and likeState 1 give 4, or 2.4 to 5.6 with shuffle.
            firstSong.weight = factor * (firstSong.energy * (firstSong.likeState + 1));
        }

        if(secondSong.weight == 0.0F) {
            float factor = musicService.shuffleEnabled ? 0.6F + 0.8F * musicService.random.nextFloat() : 1.0F;
            secondSong.weight = factor * (secondSong.energy * (secondSong.likeState + 1));
        }
        // Higher weight sorts first.
        if(firstSong.weight > secondSong.weight)
            return -1;
        return firstSong.weight < secondSong.weight ? 1 : 0;
    }

}
