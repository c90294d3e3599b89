package com.belmetor.subscribers.youtube.api;

/**
 * Holds the previous and next page tokens of a search response. Either token may be null on the
 * first or last page.
 */
public class SearchPageTokens {

	private String prevPageToken;

	private String nextPageToken;

	public SearchPageTokens(String prevPageToken, String nextPageToken) {
		this.prevPageToken = prevPageToken;
		this.nextPageToken = nextPageToken;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}
}
