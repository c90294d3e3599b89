package com.belmetor.subscribers.youtube.api;

/**
 * Holds the next and previous page tokens of a search response. Either token may be null on the
 * first or last page.
 */
public class SearchPageTokens {

	private String nextPageToken;

	private String prevPageToken;

	public SearchPageTokens(String nextPageToken, String prevPageToken) {
		this.nextPageToken = nextPageToken;
		this.prevPageToken = prevPageToken;
	}

	public String getPrevPageToken() {
		return prevPageToken;
	}
}
