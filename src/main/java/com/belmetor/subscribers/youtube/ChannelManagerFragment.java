/*
 * Shows the stored channels in a RecyclerView with live, dead and total counters. Building the
 * view wires the counters and adapter, then issues one ChannelRequests.fetchChannelDetails call
 * per stored id. Each result arrives in channelInfoCallback, which derives the day's view and
 * subscriber changes from the stored snapshot, adds the item to the adapter and bumps the
 * counters. Tapping a counter filters the adapter, and adding or removing a channel updates the
 * store, the adapter and the counters together. The host context must implement
 * ChannelActionListener, which receives detail requests and list-change notices.
 */
package com.belmetor.subscribers.youtube;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetor.subscribers.youtube.api.ResultListener;
import com.belmetor.subscribers.youtube.api.SearchPageTokens;
import com.belmetor.subscribers.youtube.model2.ChannelInfo;
import com.belmetor.subscribers.youtube.model2.VideoInfo;
import com.belmetor.subscribers.youtube.cache.ChannelRequests;
import com.belmetor.subscribers.youtube.model.ChannelEntity;
import com.belmetor.subscribers.youtube.item.VideoItem;
import com.belmetor.subscribers.youtube.util.ChannelDbHelper;
import com.belmetor.subscribers.youtube.util.Logger;
import com.belmetor.subscribers.youtube.view.ChannelAdapter;
import com.belmetor.subscribers.youtube.view.ItemClickListener;

import java.math.BigInteger;
import java.util.ArrayList;

public class ChannelManagerFragment extends BaseFragment implements ItemClickListener,
		com.belmetor.subscribers.youtube.view.ChannelActionListener {
	private static final String TAG = ChannelManagerFragment.class.getSimpleName();
	/**
	 * An item whose isDead() is true counts as dead, otherwise as live, and total is their
	 * sum. All three are reset in loadChannelInfo and adjusted in onResult, addChannel and
	 * onChannelRemoved.
	 */
	int liveCount, deadCount, totalCount;
	private TextView liveCountView, deadCountView, totalCountView;
	private ChannelDbHelper channelStore;
	private ChannelActionListener listener;
	private ChannelAdapter channelAdapter;
	protected RecyclerView channelList;
	protected View rootView;
	/**
	 * After filtering, all three counters are deselected and only the tapped one is reselected, so
	 * exactly one stays marked.
	 */
	private View.OnClickListener statusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.status_live_channel_count:
					filterByStatus(true, false);
					break;
				case R.id.status_dead_channel_count:
					filterByStatus(false, true);
					break;
				case R.id.status_total_channel_count:
					filterByStatus(false, false);
					break;
			}

			liveCountView.setSelected(false);
			deadCountView.setSelected(false);
			totalCountView.setSelected(false);
			v.setSelected(true);
		}
	};

	/**
	 * Maps the flags to a filter keyword: (false,false) gives "all", live=true gives "live" even
	 * if dead is also true, and otherwise "dead". Nothing is filtered when the adapter returns no
	 * filter.
	 */
	private void filterByStatus(boolean live, boolean dead) {
		boolean all = (!live && !dead);
		if (all) {
			if (channelAdapter.getFilter() != null) {
				channelAdapter.getFilter().filter("all");
			}
		} else if (live) {
			if (channelAdapter.getFilter() != null) {
				channelAdapter.getFilter().filter("live");
			}
		} else {
			if (channelAdapter.getFilter() != null) {
				channelAdapter.getFilter().filter("dead");
			}
		}
	}

	/**
	 * The counters restart at zero because every result increments them again. With three stored
	 * ids, three requests go out, and totalCount reaches 3 only if all three succeed, since
	 * onError adds nothing.
	 */
	private void loadChannelInfo() {
		ArrayList<String> channelIds = channelStore.getAllChannelIds();
		deadCount = 0;
		liveCount = 0;
		totalCount = 0;
		for (String id : channelIds) {
			Logger.logInfo(TAG, "onRequest: get info about a channel " + id);
			ChannelRequests.fetchChannelDetails(id,channelStore.getChannelName(id),channelInfoCallback);
		}
	}

	/**
	 * Call this after any counter change; each count is formatted into its own string resource.
	 */
	private void updateStatusCounts() {
		liveCountView.setText(String.format(getString(R.string.live_status), liveCount));
		deadCountView.setText(String.format(getString(R.string.dead_status), deadCount));
		totalCountView.setText(String.format(getString(R.string.total_status), totalCount));
	}

	private void initViews(View view) {

		channelList = (RecyclerView) view.findViewById(R.id.channel_list);
		liveCountView = (TextView) view.findViewById(R.id.status_live_channel_count);
		deadCountView = (TextView) view.findViewById(R.id.status_dead_channel_count);
		totalCountView = (TextView) view.findViewById(R.id.status_total_channel_count);
		liveCountView.setOnClickListener(statusClickListener);
		deadCountView.setOnClickListener(statusClickListener);
		totalCountView.setOnClickListener(statusClickListener);
		// The total counter starts selected to match the unfiltered list.
		totalCountView.setSelected(true);
		channelAdapter = new ChannelAdapter(getContext(), this, this);
		channelList
			.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
		channelList.setAdapter(channelAdapter);
		// This runs after the adapter is attached, because results go into channelAdapter and are
		// dropped while it is null.
		loadChannelInfo();
	}

	@Override
	public void onDestroy() {
		Log.d("AppDebug", "channel Manager destroy");
		// channelInfoCallback checks channelStore for null, so results that arrive after this
		// point are ignored.
		if (channelStore != null) {
			channelStore.close();
			channelStore = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list_channel, container, false);
		initViews(rootView);
		return rootView;
	}

	/**
	 * Throws RuntimeException when the host does not implement ChannelActionListener, so listener
	 * is always set once this returns.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ChannelActionListener) {
			listener = (ChannelActionListener) context;
		} else {
			throw new RuntimeException(context + " should implement " +
				ChannelActionListener.class.getSimpleName());
		}
	}

	/**
	 * loadChannelInfo, addChannel, onChannelRemoved and the callback all read the store obtained
	 * here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelStore = ChannelDbHelper.getInstance(getContext());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Only VideoItem data with isDead() false triggers a detail request; dead items ignore
	 * taps.
	 */
	@Override
	public void onItemClick(View v, Object data) {
		Logger.logInfo(TAG, "onClicked() called with: v = [" + v + "], data = [" + data +
			"]");
		if (listener != null) {
			if (data instanceof VideoItem) {
				VideoItem channel = (VideoItem) data;
				if (!channel.isDead()) {
					listener.onChannelDetailRequested(channel);
				}
			}
		}
	}


	/**
	 * Only a ChannelInfo is written to the store, but any item goes into the adapter and counts as
	 * live, raising total by one.
	 */
	public void addChannel(VideoItem item) {
		Logger.logInfo(TAG, "addChannel() called with: channel = [" + item + "]");
		if (channelStore != null) {
			if (item instanceof ChannelInfo) {
				channelStore.insertChannelInfo((ChannelInfo)item);
			}
		}
		if (channelAdapter != null) {
			channelAdapter.onItemAdded(item);
		}
		liveCount++;
		totalCount++;
		updateStatusCounts();
	}

	@Override
	public void onDataChanged(String thumbnailUrl, String videoTitle, ArrayList<String> tags) {

	}

	/**
	 * Persists the milestones per channel; the position is not stored.
	 */
	@Override
	public void onOptionsUpdated(String channelId, String[] milestones, int position) {
		channelStore.updateNotification(channelId, milestones);
	}

	@Override
	public void onDialogDismissed() {
		if (listener != null) {
			listener.onChannelListUpdated();
		}
	}

	/**
	 * Example: with live 4, dead 1 and total 5, removing a dead item leaves dead 0 and total
	 * 4. The store row is deleted only for a non-null id, and a null item at the position changes
	 * nothing.
	 */
	@Override
	public void onChannelRemoved(int position) {
		VideoItem item = (VideoItem) channelAdapter.getItem(position);
		if (item != null) {
			String channelId = item.getId();
			if (item.isDead()) {
				deadCount--;
				totalCount--;
			} else {
				liveCount--;
				totalCount--;
			}
			if (channelId != null) {
				channelStore.deleteChannel(channelId);
			}
			channelAdapter.removeItem(position);
			updateStatusCounts();
		}

	}

	/**
	 * The row and its count leave at once; the fresh answer comes back through
	 * channelInfoCallback, which adds the row and counts it again.
	 */
	@Override
	public void onChannelRefreshed(int position) {
		VideoItem item = (VideoItem) channelAdapter.getItem(position);
		if (item != null) {
			if (item.isDead()) {
				deadCount--;
			} else {
				liveCount--;
			}
			totalCount--;
			channelAdapter.removeItem(position);
			updateStatusCounts();
			ChannelRequests.fetchChannelDetails(item.getId(), item.getTitle(), channelInfoCallback);
		}
	}

	public interface ChannelActionListener {
		void onChannelDetailRequested(VideoItem item);

		void onChannelListUpdated();
	}

	ResultListener<ChannelInfo> channelInfoCallback = new ResultListener<ChannelInfo>() {
		@Override
		public void onStart() {

		}

		@Override
		public void onChannel(ChannelInfo channelInfo) {

		}

		@Override
		public void onResult(ChannelInfo result, SearchPageTokens pageToken) {
			Logger.logInfo(TAG, "onSuccess: get info about a channel");
			// A null adapter means the view is not built, and a null store means onDestroy ran;
			// either way, the result is dropped.
			if (channelAdapter == null || result == null || channelStore == null) {
				return;
			}
			BigInteger lastViewCount = new BigInteger("0");
			BigInteger lastSubscriberCount = new BigInteger("0");
			ChannelEntity channelEntity = channelStore.getChannelInfo(result.getId());
			// A "-1" in either yesterday field means there is no baseline yet, so both deltas stay
			// 0. Otherwise each delta is today minus yesterday, e.g. 1500 - 1200 = 300 views;
			// BigInteger parses the stored strings with no overflow limit.
			if (channelEntity.getYesterdayViews().equals("-1") ||
					channelEntity.getYesterdaySubscribers().equals("-1")) {
			} else {
				BigInteger todayViews = new BigInteger(channelEntity.getTodayViews());
				BigInteger yesterdayViews = new BigInteger(channelEntity.getYesterdayViews());
				lastViewCount = todayViews.subtract(yesterdayViews);

				BigInteger todaySubscribers = new BigInteger(channelEntity.getTodaySubscribers());
				BigInteger yesterdaySubscriber =
					new BigInteger(channelEntity.getYesterdaySubscribers());
				lastSubscriberCount = todaySubscribers.subtract(yesterdaySubscriber);
			}

			result.setLastViewCount(lastViewCount);
			result.setLastSubscriberCount(lastSubscriberCount);
			// Stored fields are copied onto the result in the pairing shown, so the adapter
			// receives them with the item.
			result.setCustomUrl(channelEntity.getLastUpdated());
			result.setVideoMilestone(channelEntity.getNotifyNewVideo());
			result.setViewMilestone(channelEntity.getNotifyView());
			result.setSubscriberMilestone(channelEntity.getNotifySub());
			channelAdapter.onItemAdded(result);
			// Uses the same live/dead rule as onChannelRemoved, so additions and removals stay
			// balanced.
			if (result.isDead()) {
				deadCount++;
			} else {
				liveCount++;
			}
			totalCount++;
			updateStatusCounts();
		}

		@Override
		public void onVideo(VideoInfo videoInfo) {
		}

		// Failures are only logged, so that channel is neither shown nor counted.
		@Override
		public void onError(String errorMessage) {
			Logger.logInfo(TAG, "onError: get info about a channel");
		}
	};
}
