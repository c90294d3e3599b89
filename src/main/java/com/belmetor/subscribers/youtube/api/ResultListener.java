/*
 * Callbacks for an asynchronous lookup: start, each channel or video as it arrives, then a result
 * with page tokens or an error.
 */
package com.belmetor.subscribers.youtube.api;

import com.belmetor.subscribers.youtube.model2.ChannelInfo;
import com.belmetor.subscribers.youtube.model2.VideoInfo;

public interface ResultListener<T> {
	
	void onStart();
	
	void onChannel(ChannelInfo channelInfo);
	
	void onVideo(VideoInfo videoInfo);

	void onResult(T result, SearchPageTokens pageTokens);
	
	void onError(String msg);
}
