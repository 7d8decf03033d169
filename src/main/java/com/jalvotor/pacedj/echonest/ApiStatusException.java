/*
 * Raised by the song fetcher when a search reply has a nonzero status code other than 3.
 */
package com.jalvotor.pacedj.echonest;

public final class ApiStatusException extends Exception
{
	final EchonestSongFetcher owner;

	public ApiStatusException(EchonestSongFetcher owner)
	{
		this.owner = owner;
	}
}
