/*
 * Raised by the song fetcher when a search reply carries status code 3.
 */
package com.jalvotor.pacedj.echonest;

public final class RateLimitException extends Exception
{
	final EchonestSongFetcher owner;

	public RateLimitException(EchonestSongFetcher owner)
	{
		this.owner = owner;
	}
}
