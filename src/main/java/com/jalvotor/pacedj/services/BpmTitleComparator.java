/*
 * Orders Songs by tempo with the highest first, breaking ties by case-insensitive title;
 * MusicService builds its by-tempo list with it.
 */
package com.jalvotor.pacedj.services;

import com.jalvotor.pacedj.Song;

import java.util.Comparator;

final class BpmTitleComparator implements Comparator
{
	final MusicService service;

	BpmTitleComparator(MusicService service)
	{
		this.service = service;
	}

	@Override
	public final int compare(Object o1, Object o2)
	{
		Song sng1 = (Song)o1;
		Song sng2 = (Song)o2;
		// Example: 140 bpm sorts before 120, and two songs at 120 compare by title.
		if (sng1.bpm == sng2.bpm)
			return sng1.title.compareToIgnoreCase(sng2.title);
		else if (sng1.bpm > sng2.bpm)
			return -1;
		else
			return 1;
	}
}
