/*
 * Looks up a song's tempo and energy by sending its artist and title to a web song-search API and
 * reading the XML reply into the Song passed in. fetchSongInfo builds the request from
 * searchUrlFormat and reads the first song and audio_summary elements through getTagText and
 * getTagFloat. It keeps the values only when the returned title and artist are close to the
 * requested ones, using longestCommonSubstringLength for the fuzzy case. When a result is
 * rejected, a nonzero status code raises RateLimitException or ApiStatusException; otherwise the
 * tempo is moved to unmatchedBpm and bpm and energy are cleared. The single instance from
 * getInstance keeps the last song and HTTP client between calls.
 */
package com.jalvotor.pacedj.echonest;

import android.net.Uri;
import android.util.Log;

import com.jalvotor.pacedj.Song;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class EchonestSongFetcher
{
	private Song song;
	/**
	 * The last call's client, shut down when the next call starts so its connections are closed.
	 */
	private DefaultHttpClient lastClient;
	/**
	 * Two %s slots take the encoded artist and then the title; results=1 asks for one match and
	 * bucket=audio_summary asks for the tempo and energy fields.
	 */
	final String searchUrlFormat;
	private static EchonestSongFetcher instance;

	private EchonestSongFetcher()
	{
		// The system property echonest.url points the search at another host, such as a stand-in.
		searchUrlFormat = System.getProperty("echonest.url", "http://developer.echonest.com") + "/api/v4/song/search?api_key=YOUR_ECHONEST_API_KEY&format=xml&artist=%s&title=%s&results=1&bucket=audio_summary";
		song = null;
	}

	/**
	 * Brute force over every start pair i, j, extending x while the characters agree, and
	 * returning the longest run. For "hello" and "help" the best run is "hel" at i=0, j=0, giving
	 * 3; an empty string gives 0.
	 */
	private static int longestCommonSubstringLength(String s1, String s2) {
		int start = 0;
		int max = 0;
		for (int i = 0; i < s1.length(); i++) {
			for (int j = 0; j < s2.length(); j++) {
				int x = 0;
				// The bounds check comes after the increment, so each charAt stays inside both
				// strings and a run ends at the shorter string's end.
				while (s1.charAt(i + x) == s2.charAt(j + x)) {
					x++;
					if (((i + x) >= s1.length()) || ((j + x) >= s2.length())) break;
				}
				if (x > max) {
					max = x;
					start = i;
				}
			}
		}
		return s1.substring(start, (start+max)).length();
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized EchonestSongFetcher getInstance()
	{
		if (instance == null)
			instance = new EchonestSongFetcher();
		return instance;
	}

	/**
	 * Searches all descendants of root, not only its direct children, and reads the first match's
	 * first child. Returns null when the tag is absent or empty; if that child is an element
	 * rather than text, getNodeValue also gives null.
	 */
	private static String getTagText(Element root, String tagName)
	{
		NodeList nodeList = root.getElementsByTagName(tagName);
		String result = null;
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Element element = (Element)nodeList.item(0);
			if (element != null && element.hasChildNodes())
			{
				result = element.getFirstChild().getNodeValue();
			}
		}
		return result;
	}

	/**
	 * Missing or empty tags read as 0; text that is not a number throws NumberFormatException,
	 * which is unchecked and leaves fetchSongInfo.
	 */
	private static float getTagFloat(Element root, String tagName)
	{
		String tagText = getTagText(root, tagName);
		if (tagText == null)
			return 0;
		return Float.parseFloat(tagText);
	}

	public final void fetchSongInfo(Song song) throws ParseException, IOException, RateLimitException, ApiStatusException
	{
		this.song = song;

		// Shutting down the previous call's client closes its connections before this call makes
		// its own.
		if (lastClient != null)
			lastClient.getConnectionManager().shutdown();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		lastClient = httpClient;
		// Uri.encode percent-escapes reserved characters, so "AC/DC" is sent as "AC%2FDC" and
		// spaces become %20.
		String url = String.format(searchUrlFormat, Uri.encode(this.song.artist), Uri.encode(this.song.title));
		Log.d("EchonestHelper", url);
		HttpGet get = new HttpGet(url);
		HttpResponse httpResponse;
		// Both catches rethrow unchanged, so a network failure leaves the song's fields as they
		// were.
		try
		{
			httpResponse = httpClient.execute(get);
		}
		catch (ClientProtocolException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			throw e;
		}

		int statusCode = httpResponse.getStatusLine().getStatusCode();
		// Only a 200 reply is parsed. Any other status is logged and the method returns normally
		// with the song unchanged.
		if (statusCode == HttpStatus.SC_OK)
		{
			HttpEntity entity = httpResponse.getEntity();
			try
			{
				String result = EntityUtils.toString(entity);

				if (this.song != null)
				{
					try
					{
						DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
						// refuse DOCTYPE declarations so the response cannot pull in external entities
						try
						{
							builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						}
						catch (ParserConfigurationException e)
						{
							// not every parser knows this feature
							builderFactory.setExpandEntityReferences(false);
						}
						DocumentBuilder builder = builderFactory.newDocumentBuilder();
						Document document = builder.parse(
								new InputSource(new StringReader(result)));
						// normalize merges adjacent text nodes, so the first-child read in
						// getTagText sees a tag's whole text.
						document.getDocumentElement().normalize();

						// The first song element in document order is taken as the search result;
						// its artist_name and title are searched only inside it.
						NodeList resultNodes = document.getElementsByTagName("song");
						if (resultNodes != null && resultNodes.getLength() > 0)
						{
							Element songElement = (Element)resultNodes.item(0);
							this.song.echonestArtist = getTagText(songElement, "artist_name");
							this.song.echonestTitle = getTagText(songElement, "title");
						}
						resultNodes = document.getElementsByTagName("audio_summary");
						if (resultNodes != null && resultNodes.getLength() > 0)
						{
							Element summary = (Element)resultNodes.item(0);
							float tempo = getTagFloat(summary, "tempo");
							// Rounds to the nearest integer: 127.6 + 0.5 = 128.1, which truncates
							// to 128. A missing tempo reads as 0 and gives bpm 0.
							this.song.bpm = (int)(tempo + 0.5);
							this.song.energy = getTagFloat(summary, "energy");
						}
						// A bpm of 0 means no tempo came back, so matching is skipped and the
						// status check below decides.
						if (this.song.bpm != 0)
						{
							// check whether fetched song is close to requested song
							String originalTitle = this.song.title.toLowerCase();
							String originalArtist = this.song.artist.toLowerCase();
							String foundTitle = this.song.echonestTitle.toLowerCase();
							String foundArtist = this.song.echonestArtist.toLowerCase();
							// The first pass needs an exact lowercase match on both title and
							// artist.
							boolean titleMatched = (foundTitle.equals(originalTitle) && foundArtist.equals(originalArtist));
							if (!titleMatched)
							{
								// The second pass drops everything but letters and digits of any
								// script, so "AC/DC" and "ac dc" both become "acdc".
								originalTitle = originalTitle.replaceAll("[^\\p{L}\\p{N}]", "");
								originalArtist = originalArtist.replaceAll("[^\\p{L}\\p{N}]", "");
								foundTitle = foundTitle.replaceAll("[^\\p{L}\\p{N}]", "");
								foundArtist = foundArtist.replaceAll("[^\\p{L}\\p{N}]", "");
							}
							if (!titleMatched)
							{
								// Containment either way counts, so "one" matches "oneremastered".
								// An empty string is contained in every string, so the ratio below
								// runs only when both are non-empty.
								titleMatched = (originalTitle.indexOf(foundTitle) >= 0 || foundTitle.indexOf(originalTitle) >= 0);
								if (!titleMatched)
								{
									int maxLength = longestCommonSubstringLength(originalTitle, foundTitle);
									float relativeLength = (float)maxLength / (float)Math.min(originalTitle.length(), foundTitle.length());
									// Example: "hello" against "help" shares "hel", 3 characters
									// over the shorter length 4, giving 0.75, which passes 0.6.
									titleMatched = (relativeLength > 0.6);
								}
							}
							// The artist is checked only once the title passed; after an exact
							// match it passes too, because a string contains itself.
							boolean artistMatched = true;
							if (titleMatched)
							{
								artistMatched = (originalArtist.indexOf(foundArtist) >= 0 || foundArtist.indexOf(originalArtist) >= 0);
								if (!artistMatched)
								{
									int maxLength = longestCommonSubstringLength(originalArtist, foundArtist);
									float relativeLength = (float) maxLength / (float) Math.min(originalArtist.length(), foundArtist.length());
									artistMatched = (relativeLength > 0.6);
								}
							}
							// A matched song returns here with the fetched bpm and energy kept.
							if (titleMatched && artistMatched)
								return;
						}

						// check for error status
						resultNodes = document.getElementsByTagName("status");
						if (resultNodes != null && resultNodes.getLength() > 0)
						{
							Element status = (Element)resultNodes.item(0);
							String firstChild = getTagText(status, "code");
							// A missing code reads as 0, which raises nothing; 3 raises
							// RateLimitException and any other nonzero code raises
							// ApiStatusException.
							int errorCode = (firstChild == null ? 0 : Integer.parseInt(firstChild));
							if (errorCode == 3)
								throw new RateLimitException(this);
							if (errorCode != 0)
								throw new ApiStatusException(this);
						}
						// Reached for a rejected match or when no tempo came back. The fetched
						// tempo goes to unmatchedBpm, or 1 when none was found, so the field is
						// nonzero either way. bpm and energy are cleared, so MusicService files
						// the song as unanalyzed.
						this.song.unmatchedBpm = (this.song.bpm == 0 ? 1 : this.song.bpm);
						this.song.bpm = 0;
						this.song.energy = 0;
					}
					catch (ParserConfigurationException e1)
					{
						// Parser setup and XML errors are turned into HTTP ParseException, which
						// MusicService.moveCurrentSong logs and does not rethrow.
						e1.printStackTrace();
						throw new ParseException();
					}
					catch (SAXException e)
					{
						e.printStackTrace();
						throw new ParseException();
					}
					catch (IOException e)
					{
						e.printStackTrace();
						throw e;
					}

				}
			}
			catch (ParseException e)
			{
				// These catches rethrow unchanged, so callers see the same four exception types
				// that the method declares.
				throw e;
			}
			catch (IOException e)
			{
				throw e;
			}
			catch (RateLimitException e)
			{
				throw e;
			}
			catch (ApiStatusException e)
			{
				throw e;
			}
		}
		else
		{
			Log.e("EchonestHelper", "statusCode=" + statusCode);
		}
	}
}
