/*
 * Looks up YouTube channels and videos through the Data API and reports them to a ResultListener.
 * Each public lookup first checks a JsonCache under a method name, a key and a page token. A hit
 * with both data and token fields is decoded with Gson and delivered at once, with no onStart;
 * otherwise an AsyncTask makes the API calls on a background thread, caches what it built and ends
 * with onResult or onError on the UI thread. A channel the API does not return is marked dead,
 * with a status read from its web page. Multi-channel and video searches cancel the previous task
 * of their kind.
 */
package com.belmetor.subscribers.youtube.api;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.belmetor.subscribers.youtube.cache.JsonCache;
import com.belmetor.subscribers.youtube.model2.ChannelInfo;
import com.belmetor.subscribers.youtube.model2.VideoInfo;
import com.belmetor.subscribers.youtube.util.ApiConfig;
import com.belmetor.subscribers.youtube.util.Logger;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class YouTubeClient {

	private final static String TAG = YouTubeClient.class.getName();

	private static final HttpTransport transport = new NetHttpTransport();
	private static final JsonFactory jsonFactory = new JacksonFactory();
	/**
	 * Lazily created by getInstance, so every caller shares one client, its cache and its
	 * running-task fields.
	 */
	private static YouTubeClient instance;

	// YouTube object used to make all API requests.
	private YouTube youTube = new YouTube.Builder(transport, jsonFactory,
			new HttpRequestInitializer() {
				@Override
				public void initialize(HttpRequest request) {
					// Only the connect timeout is set, to 10 seconds; request read timeouts keep
					// the library default.
					request.setConnectTimeout(10 * 1000);
				}
			}).setRootUrl(ApiConfig.apiRootUrl).build();
	/**
	 * The one multi-channel search still allowed to run; searchMultiChannels cancels and replaces
	 * it.
	 */
	private MultiChannelTask multiChannelTask;
	/**
	 * The one video search still allowed to run; searchVideoByChannelId cancels and replaces it.
	 */
	private VideoSearchTask videoTask;
	/**
	 * Shared by the public lookups, which read it, and by the tasks, which write to it under the
	 * same method name, key and page token.
	 */
	private JsonCache cache;

	private YouTubeClient() {
		cache = new JsonCache();
	}
	
	/**
	 * Synchronized so two threads calling this first at the same time still get a single instance.
	 */
	public synchronized static YouTubeClient getInstance() {
		if (instance == null) {
			instance = new YouTubeClient();
		}
		return instance;
	}

	// Reads the alert text from the channel's web page when the API returns no channel.
	private String fetchChannelStatus(String id) {
		// Returned as is when the page cannot be fetched or has no alert element.
		String status = "unknow";
		Document doc = null;
		try {
			// A fetch failure is only printed, leaving doc null, so the method falls back to the
			// default status instead of throwing.
			doc = Jsoup.connect(ApiConfig.channelPageUrl + id)
					.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:25.0) Gecko/20100101 Firefox/25.0")
					.referrer("http://www.google.com").timeout(5000).get();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (doc != null) {
			org.jsoup.nodes.Element element = doc.selectFirst("div[class=yt-alert-content]");
			if (element != null) {
				status = element.text();
				// Keeps the second sentence of the alert: text "A. B" splits into "A" and " B", so
				// the status becomes " B" with its leading space; text without a period is kept
				// whole.
				String[] strList = status.split("\\.");
				if (strList != null && strList.length > 1) {
					Logger.logInfo(TAG, "style  :" + strList[1]);
					status = strList[1];
				}
			} else {
				status = "unknow";
			}
		}
		return status;
	}

	/**
	 * Delivers one channel from the cache or fetches it on the thread pool; channelTitle is used
	 * only when the API returns no channel.
	 */
	public void getChannelInfo(String id, String channelTitle,
			ResultListener<ChannelInfo> requestListener) {
		JSONObject jsonObject = cache.get("getChannelInfoById", id,
				"");
		// Both the data and the token field must be present for a cache hit; otherwise the lookup
		// goes to the network.
		if (jsonObject != null && !jsonObject.isNull("key_result_data")
				&& !jsonObject.isNull("key_result_token")) {
			Gson gson = new Gson();
			ChannelInfo cached = gson.fromJson(
					jsonObject.optString("key_result_data"),
					ChannelInfo.class);
			SearchPageTokens token = gson.fromJson(
					jsonObject.optString("key_result_token"),
					SearchPageTokens.class);
			// A cached value that decodes to null also falls through to a fresh request.
			if (cached != null) {
				requestListener.onResult(cached, token);
				return;
			}
		}
		// Runs on the thread pool, so several channel lookups can run in parallel and none cancels
		// another.
		new ChannelInfoTask(requestListener, channelTitle)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
	}

	/**
	 * searching by channel id
	 */
	public void searchMultiChannels(List<String> ids,
			ResultListener<List<ChannelInfo>> requestListener) {
		Logger.logInfo(TAG, "searchMultiChannels");
		// The cache key is the ids joined with no separator, so ["ab", "c"] and ["a", "bc"] both
		// give "abc" and order matters; fetchChannels builds the same string when it writes the
		// cache.
		StringBuilder id = new StringBuilder();
		for (String channelId : ids) {
			id.append(channelId);
		}
		JSONObject jsonObject = cache.get(
				"searchMultiChannels", id.toString(), "");
		if (jsonObject != null && !jsonObject.isNull("key_result_data")
				&& !jsonObject.isNull("key_result_token")) {
			Gson gson = new Gson();
			List<ChannelInfo> cached = gson.fromJson(
					jsonObject.optString("key_result_data"),
					new TypeToken<List<ChannelInfo>>() {
					}.getType());
			SearchPageTokens token = gson.fromJson(
					jsonObject.optString("key_result_token"),
					SearchPageTokens.class);
			if (cached != null) {
				requestListener.onResult(cached, token);
				return;
			}
		}
		// cancel(true) interrupts the old task; a cancelled AsyncTask gets onCancelled instead of
		// onPostExecute and no further progress updates, so its listener hears nothing more.
		if (multiChannelTask != null) {
			multiChannelTask.cancel(true);
			multiChannelTask = null;
		}
		multiChannelTask = new MultiChannelTask(requestListener);
		// Plain execute uses AsyncTask's default executor, unlike the thread-pool runs used by the
		// other lookups.
		multiChannelTask.execute(ids);
	}

	/**
	 * Searching channels by KEY
	 */
	public void searchChannelByKey(String key, String pageToken,
			ResultListener<List<ChannelInfo>> requestListener) {
		Logger.logInfo(TAG, "searchChannelByKey");
		// pageToken is part of the cache key and is passed to the task.
		JSONObject jsonObject = cache.get(
				"searchChannelByKey", key, pageToken);
		if (jsonObject != null && !jsonObject.isNull("key_result_data")
				&& !jsonObject.isNull("key_result_token")) {
			Gson gson = new Gson();
			List<ChannelInfo> cached = gson.fromJson(
					jsonObject.optString("key_result_data"),
					new TypeToken<List<ChannelInfo>>() {
					}.getType());
			SearchPageTokens token = gson.fromJson(
					jsonObject.optString("key_result_token"),
					SearchPageTokens.class);
			if (cached != null) {
				requestListener.onResult(cached, token);
				return;
			}
		}
		// A miss starts a parallel task; earlier channel searches are not cancelled.
		new ChannelSearchTask(requestListener, pageToken)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
	}

	/**
	 * Video search by channelId
	 */
	public void searchVideoByChannelId(String channelId, String pageToken,
			ResultListener<List<VideoInfo>> requestListener) {
		Logger.logInfo("dev.user", "searchVideoByChannelId");
		// channelId and pageToken together form the cache key, so each page of a channel is cached
		// separately.
		JSONObject jsonObject = cache.get(
				"searchVideoByChannelId", channelId,
				pageToken);
		if (jsonObject != null && !jsonObject.isNull("key_result_data")
				&& !jsonObject.isNull("key_result_token")) {
			Gson gson = new Gson();
			List<VideoInfo> cached = gson.fromJson(
					jsonObject.optString("key_result_data"),
					new TypeToken<List<VideoInfo>>() {
					}.getType());
			SearchPageTokens token = gson.fromJson(
					jsonObject.optString("key_result_token"),
					SearchPageTokens.class);
			if (cached != null) {
				requestListener.onResult(cached, token);
				return;
			}
		}
		// Same replacement as for multi-channel searches: only the latest video search can reach
		// its listener.
		if (videoTask != null) {
			videoTask.cancel(true);
			videoTask = null;
		}
		videoTask = new VideoSearchTask(requestListener, pageToken);
		videoTask.execute(channelId);
	}

	private class MultiChannelTask extends
			AsyncTask<List<String>, ChannelInfo, List<ChannelInfo>> {

		/**
		 * Weak so a pending task does not keep the listener alive; if it is collected, progress
		 * and result are dropped and only logged.
		 */
		WeakReference<ResultListener<List<ChannelInfo>>> listenerRef;
		/**
		 * Holds the message of the last IOException; stays empty when the list was empty or no
		 * call failed.
		 */
		String errorMessage = "";

		public MultiChannelTask(ResultListener<List<ChannelInfo>> requestListener) {
			this.listenerRef = new WeakReference<ResultListener<List<ChannelInfo>>>(
					requestListener);
		}

		@Override
		protected void onPreExecute() {
			// onStart is sent only while the listener is still reachable.
			errorMessage = "";
			ResultListener<List<ChannelInfo>> requestListener = listenerRef
					.get();
			if (requestListener != null) {
				requestListener.onStart();
				super.onPreExecute();
			}
		}

		@Override
		protected List<ChannelInfo> doInBackground(List<String>... params) {
			return fetchChannels(params);
		}

		protected List<ChannelInfo> fetchChannels(List<String>... params) {
			// A task cancelled before it started returns null, which deliverResult would treat as
			// an error.
			if (isCancelled())
				return null;
			List<ChannelInfo> result = null;
			// Only the first parameter list is used; a null or empty list returns null and leads
			// to onError with an empty message.
			List<String> ids = params[0];
			if (ids == null || ids.size() == 0)
				return result;
			result = new ArrayList<ChannelInfo>();
			StringBuilder builder = new StringBuilder();
			for (String id : ids) {
				// Appended before the request so the cache key covers every id, including ones
				// whose request then fails.
				builder.append(id);
				try {
					// One channels.list call per id, so a list of n ids makes n API calls plus a
					// page fetch for each missing channel.
					YouTube.Channels.List channelRequest = youTube.channels()
							.list("id, snippet, statistics,brandingSettings, contentDetails");
					channelRequest.setKey(ApiConfig.apiKey);
					channelRequest.setId(id);
					ChannelListResponse response = channelRequest.execute();
					List<Channel> channels = response.getItems();
					// Only the first returned channel is kept, marked "OK" and published as
					// progress.
					if (channels != null && channels.size() > 0) {
						ChannelInfo info = new ChannelInfo(channels.get(0));
						info.setDescription("OK");
						publishProgress(info);
						result.add(info);
					} else {
						// A dead channel is added to the result but never published, so the
						// listener sees it only in the final list.
						ChannelInfo deadChannel = new ChannelInfo();
						deadChannel.setDescription(fetchChannelStatus(id));
						deadChannel.setDead(true);
						result.add(deadChannel);
					}
				} catch (IOException e) {
					// A failed id is skipped and the loop goes on with the next one.
					errorMessage = e.getMessage();
					e.printStackTrace();
				}
			}
			// The cache is written only when at least one entry was built, with a null page token
			// object.
			if (result.size() > 0) {
				cache.put("searchMultiChannels",
						builder.toString(), "", null, result);
			}
			return result;
		}

		protected void deliverProgress(ChannelInfo... values) {
			ResultListener<List<ChannelInfo>> requestListener = listenerRef
					.get();
			if (requestListener != null) {
				// Only the first value is passed on, since each publishProgress call carries one
				// channel.
				requestListener.onChannel(values[0]);
				super.onProgressUpdate(values);
			}
		};

		@Override
		protected void onProgressUpdate(ChannelInfo... values) {
			deliverProgress(values);
		}

		@Override
		protected void onPostExecute(List<ChannelInfo> result) {
			deliverResult(result);
		}

		protected void deliverResult(List<ChannelInfo> result) {
			ResultListener<List<ChannelInfo>> requestListener = listenerRef
					.get();
			if (requestListener == null) {
				Logger.logInfo(TAG, "onPostExecute>> requestListener NULL");
			} else {
				// Null for cancellation or an empty or null id list, and empty when every id failed.
				if (result == null || result.isEmpty()) {
					// Null comes from cancellation or an empty or null id list; empty means every
					// id failed.
					requestListener.onError(errorMessage);
				} else {
					// No page tokens, because the channel list is not paged.
					requestListener.onResult(result, null);
				}
				super.onPostExecute(result);
			}
		}
	}

	private class ChannelSearchTask extends
			AsyncTask<String, ChannelInfo, List<ChannelInfo>> {
		/**
		 * Weak so the pending search does not keep the listener alive.
		 */
		WeakReference<ResultListener<List<ChannelInfo>>> listenerRef;
		String errorMessage = "";
		/**
		 * The requested page; also part of the cache key written after the search.
		 */
		String pageToken;
		/**
		 * Tokens from the search response, set on the background thread and handed to the listener
		 * with the result.
		 */
		SearchPageTokens pageTokens;

		public ChannelSearchTask(
				ResultListener<List<ChannelInfo>> requestListener, String pageToken) {
			this.listenerRef = new WeakReference<ResultListener<List<ChannelInfo>>>(
					requestListener);
			this.pageToken = pageToken;
		}

		@Override
		protected void onPreExecute() {
			errorMessage = "";
			ResultListener<List<ChannelInfo>> requestListener = listenerRef
					.get();
			if (requestListener != null) {
				requestListener.onStart();
				super.onPreExecute();
			}
		}

		@Override
		protected List<ChannelInfo> doInBackground(String... params) {
			return fetchChannels(params);
		}

		protected List<ChannelInfo> fetchChannels(String... params) {
			if (isCancelled())
				return null;
			List<ChannelInfo> result = null;
			String queryTerm = params[0];
			// A null or empty query returns null, which deliverResult reports as an error with an
			// empty message.
			if (TextUtils.isEmpty(queryTerm))
				return result;
			try {

				YouTube.Search.List search = youTube.search().list("id, snippet");
				search.setKey(ApiConfig.apiKey);
				search.setQ(queryTerm);
				search.setType("channel");
				// At most 20 channels per page; the next page is reached through the returned next
				// page token.
				search.setMaxResults(20l);
				// The page token is set on the search only when non-empty.
				if (!TextUtils.isEmpty(pageToken)) {
					search.setPageToken(pageToken);
				}

				SearchListResponse searchResponse = search.execute();
				// Taken from the search response before channel details are fetched, so they
				// describe the requested page.
				pageTokens = new SearchPageTokens(
						searchResponse.getPrevPageToken(),
						searchResponse.getNextPageToken());

				List<SearchResult> searchResults = searchResponse.getItems();

				result = new ArrayList<ChannelInfo>();
				// One request object is reused for every search result, with only its id changed,
				// so a page of 20 results costs 21 API calls.
				YouTube.Channels.List channelRequest = youTube.channels().list(
						"id, snippet, statistics,brandingSettings, contentDetails");
				for (SearchResult item : searchResults) {
					channelRequest.setKey(ApiConfig.apiKey);
					channelRequest.setId(item.getId().getChannelId());
					ChannelListResponse response = channelRequest.execute();
					List<Channel> channels = response.getItems();
					for (Channel channel : channels) {
						try {
							ChannelInfo info = new ChannelInfo(channel);
							info.setDescription("OK");
							result.add(info);
							publishProgress(info);
							Logger.logInfo(TAG,
									"SearchChannelTask>>>" + "Title: "
											+ info.getTitle() + "\n Status: "
											+ info.getDescription());
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}
				// Cached under the query and the requested token, together with the response
				// tokens, so searchChannelByKey can replay this page.
				cache.put("searchChannelByKey", queryTerm,
						pageToken, pageTokens, result);
			} catch (IOException e) {
				errorMessage = e.getMessage();
				e.printStackTrace();
				// Any IOException, even after some channels were read, drops the partial list so
				// the listener gets onError.
				result = null;
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(ChannelInfo... values) {
			deliverProgress(values);
		}

		protected void deliverProgress(ChannelInfo... values) {
			ResultListener<List<ChannelInfo>> requestListener = listenerRef
					.get();
			if (requestListener != null) {
				requestListener.onChannel(values[0]);
				super.onProgressUpdate(values);
			}
		};

		@Override
		protected void onPostExecute(List<ChannelInfo> result) {
			deliverResult(result);
		}

		protected void deliverResult(List<ChannelInfo> result) {
			ResultListener<List<ChannelInfo>> requestListener = listenerRef
					.get();
			if (requestListener == null) {
				Logger.logInfo(TAG, "onPostExecute>> requestListener NULL");
			} else {
				// An empty list, from a search with no matches, still counts as a result.
				if (result == null) {
					requestListener.onError(errorMessage);
				} else {
					requestListener.onResult(result, pageTokens);
				}
				super.onPostExecute(result);
			}
		}

	}

	private class VideoSearchTask extends
			AsyncTask<String, VideoInfo, List<VideoInfo>> {
		WeakReference<ResultListener<List<VideoInfo>>> listenerRef;
		/**
		 * Holds the message of the IOException that ended the search; empty otherwise.
		 */
		String errorMessage = "";
		String pageToken;
		/**
		 * Tokens of the fetched page, passed to the listener and stored in the cache with the
		 * videos.
		 */
		SearchPageTokens pageTokens;

		public VideoSearchTask(
				ResultListener<List<VideoInfo>> requestListener, String pageToken) {
			listenerRef = new WeakReference<ResultListener<List<VideoInfo>>>(
					requestListener);
			this.pageToken = pageToken;
		}

		@Override
		protected void onPreExecute() {
			errorMessage = "";
			ResultListener<List<VideoInfo>> requestListener = listenerRef.get();
			if (requestListener != null) {
				requestListener.onStart();
				super.onPreExecute();
			}
		}

		@Override
		protected List<VideoInfo> doInBackground(String... params) {
			return fetchVideos(params);
		}

		protected List<VideoInfo> fetchVideos(String... params) {
			if (isCancelled())
				return null;
			List<VideoInfo> result = null;
			String channelId = params[0];
			// A null or empty channel id returns null and leads to onError with an empty message.
			if (TextUtils.isEmpty(channelId))
				return result;
			try {

				// Search the channel's videos, newest first.
				YouTube.Search.List search = youTube.search().list("id, snippet");
				search.setKey(ApiConfig.apiKey);
				search.setChannelId(channelId);
				search.setType("video");
				search.setMaxResults(20l);
				// Orders by date, newest first, 20 videos per page.
				search.setOrder("date");
				if (!TextUtils.isEmpty(pageToken)) {
					search.setPageToken(pageToken);
				}

				SearchListResponse searchResponse = search.execute();
				List<SearchResult> searchResults = searchResponse.getItems();
				pageTokens = new SearchPageTokens(
						searchResponse.getPrevPageToken(),
						searchResponse.getNextPageToken());

				result = new ArrayList<VideoInfo>();
				// Reused for each search hit with its id reset, so details cost one extra call per
				// video.
				YouTube.Videos.List videoRequest = youTube.videos().list(
						"id, snippet, statistics,contentDetails");
				for (SearchResult item : searchResults) {
					videoRequest.setKey(ApiConfig.apiKey);
					videoRequest.setId(item.getId().getVideoId());
					VideoListResponse videoResponse = videoRequest.execute();
					List<Video> videoResults = videoResponse.getItems();
					for (Video video : videoResults) {
						VideoInfo videoInfo = new VideoInfo(video);
						// Every video gets the same note and an unwatched flag before it is
						// published.
						videoInfo.setNote("(Only in Pro)");
						videoInfo.setWatched(false);
						result.add(videoInfo);
						publishProgress(videoInfo);
						Logger.logInfo(TAG, "VideoByChannelID>>> " + "Title: "
								+ videoInfo.getTitle() + "\n Network name: "
								+ videoInfo.getNote() + "\n Enable Ads? "
								+ videoInfo.isWatched() + "\n View count: "
								+ videoInfo.getViewCount().toString() + "\n D: "
								+ videoInfo.getDuration());
					}
				}
				// Cached under channelId and pageToken, which must match searchVideoByChannelId's
				// channelId and pageToken.
				cache.put("searchVideoByChannelId", channelId,
						pageToken, pageTokens, result);
			} catch (IOException e) {
				errorMessage = e.getMessage();
				e.printStackTrace();
				// Partial results are discarded on any IOException so the listener gets onError
				// instead.
				result = null;
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(VideoInfo... values) {
			deliverProgress(values);
		}

		protected void deliverProgress(VideoInfo... values) {
			ResultListener<List<VideoInfo>> requestListener = listenerRef.get();
			if (requestListener != null) {
				// Passes on the single video carried by each publishProgress call.
				requestListener.onVideo(values[0]);
				super.onProgressUpdate(values);
			}
		}

		@Override
		protected void onPostExecute(List<VideoInfo> result) {
			deliverResult(result);
		}

		protected void deliverResult(List<VideoInfo> result) {
			ResultListener<List<VideoInfo>> requestListener = listenerRef.get();
			if (requestListener == null) {
				Logger.logInfo(TAG, "onPostExecute>> requestListener NULL");
			} else {
				// Null means cancellation, an empty channel id or an IOException; an empty list is
				// still a result.
				if (result == null) {
					requestListener.onError(errorMessage);
				} else {
					requestListener.onResult(result, pageTokens);
				}
				super.onPostExecute(result);
			}
		};
	}
	
	/**
	 * Fetches one channel by id on the thread pool and reports it without progress updates.
	 */
	private class ChannelInfoTask extends AsyncTask<String, Void, ChannelInfo> {
		WeakReference<ResultListener<ChannelInfo>> listenerRef;
		String errorMessage = "";
		String channelName;

		public ChannelInfoTask(ResultListener<ChannelInfo> requestListener, String channelTitle) {
			listenerRef = new WeakReference<ResultListener<ChannelInfo>>(
					requestListener);
			// Used only to name a dead channel, since the API returns nothing to take a title
			// from.
			channelName = channelTitle;
		}

		@Override
		protected void onPreExecute() {
			errorMessage = "";
			ResultListener<ChannelInfo> requestListener = listenerRef.get();
			if (requestListener != null) {
				requestListener.onStart();
				super.onPreExecute();
			}
		}

		@Override
		protected ChannelInfo doInBackground(String... params) {
			return fetchChannel(params);
		}

		protected ChannelInfo fetchChannel(String... params) {
			if (isCancelled())
				return null;
			String data = params[0];
			// A null or empty id returns null, which deliverResult reports as an error with an
			// empty message.
			if (TextUtils.isEmpty(data))
				return null;
			ChannelInfo info = null;
			try {
				YouTube.Channels.List channelRequest = youTube.channels()
						.list("id, snippet, statistics,brandingSettings, contentDetails");
				channelRequest.setKey(ApiConfig.apiKey);
				channelRequest.setId(data);
				ChannelListResponse response = channelRequest.execute();
				List<Channel> channels = response.getItems();
				if (channels != null && channels.size() > 0) {
					info = new ChannelInfo(channels.get(0));
					info.setDescription("OK");
					// Only found channels are cached; a dead one is fetched again, page status
					// included, on the next call.
					cache.put("getChannelInfoById", data, "",
							null, info);
				} else {
					// A dead channel keeps the caller's title and id, with its web page status as
					// description.
					info = new ChannelInfo(channelName, data);
					info.setDescription(fetchChannelStatus(data));
					info.setDead(true);
				}
			} catch (IOException e) {
				errorMessage = e.getMessage();
				e.printStackTrace();
				// A request failure gives null so the listener gets onError with the exception's
				// message.
				info = null;
			}
			return info;
		}

		@Override
		protected void onPostExecute(ChannelInfo result) {
			deliverResult(result);
		}

		protected void deliverResult(ChannelInfo result) {
			ResultListener<ChannelInfo> requestListener = listenerRef.get();
			if (requestListener == null) {
				Logger.logInfo(TAG, "onPostExecute>> requestListener NULL");
			} else {
				if (result == null) {
					requestListener.onError(errorMessage);
				} else {
					// Page tokens are null because a single channel has no paging.
					requestListener.onResult(result, null);
				}
				super.onPostExecute(result);
			}
		}
	}
	
}
