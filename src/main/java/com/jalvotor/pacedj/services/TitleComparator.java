/*
 * Orders Songs alphabetically by title, ignoring case; MusicService sorts its main list of
 * analyzed songs with it.
 */
package com.jalvotor.pacedj.services;

import com.jalvotor.pacedj.Song;

import java.util.Comparator;

final class TitleComparator implements Comparator
{
	final MusicService service;

	TitleComparator(MusicService service)
	{
		this.service = service;
	}

	@Override
	public final int compare(Object o1, Object o2)
	{
		Song sng1 = (Song) o1;
		Song sng2 = (Song) o2;
		return sng1.title.compareToIgnoreCase(sng2.title);
	}
}
