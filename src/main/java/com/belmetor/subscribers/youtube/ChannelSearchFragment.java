/*
 * Searches channels by a keyword and lists the matches, loading more pages as the user scrolls.
 * The keyword travels through the arguments bundle under "channel_list", and onCreate reads it.
 * onViewCreated fetches the first page, and the scroll listener fetches the rest using the token
 * that searchCallback stores. loadingMore chooses between the inline bar and the progress dialog,
 * and between replacing the adapter and appending to it.
 */
package com.belmetor.subscribers.youtube;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetor.subscribers.youtube.api.ResultListener;
import com.belmetor.subscribers.youtube.api.SearchPageTokens;
import com.belmetor.subscribers.youtube.cache.ChannelRequests;
import com.belmetor.subscribers.youtube.model2.ChannelInfo;
import com.belmetor.subscribers.youtube.model2.VideoInfo;
import com.belmetor.subscribers.youtube.item.VideoItem;
import com.belmetor.subscribers.youtube.util.Logger;
import com.belmetor.subscribers.youtube.view.ChannelSearchAdapter;
import com.belmetor.subscribers.youtube.view.EndlessScrollListener;
import com.belmetor.subscribers.youtube.view.ItemClickListener;

import java.util.List;

public class ChannelSearchFragment extends BaseFragment implements BackPressHandler, ItemClickListener {

    protected View rootView;
    private ChannelSearchListener listener;
    private RecyclerView recyclerView;
    private ChannelSearchAdapter channelAdapter;
    private ProgressBar progressBar;
    private TextView emptyText;
    private String keyword;
    private String nextPageToken;
    private boolean loadingMore;

    /**
     * Works like the channel detail callback, except that errors only hide the indicator and show
     * no message.
     */
    ResultListener<List<ChannelInfo>> searchCallback = new ResultListener<List<ChannelInfo>>() {
        @Override
        public void onStart() {
            // Show the loading spinner
            if (loadingMore) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                showProgress("Searching ...", false);
            }
        }

        @Override
        public void onChannel(ChannelInfo channelInfo) {

        }

        @Override
        public void onVideo(VideoInfo videoInfo) {

        }

        @Override
        public void onError(String err) {
            // Hide the spinner
            if (loadingMore) {
                progressBar.setVisibility(View.GONE);
            } else {
                hideProgress();
            }
        }

        @Override
        public void onResult(List<ChannelInfo> result, SearchPageTokens pageTokens) {
            // A null token here makes later scrolls end with the end-of-list toast instead of
            // another fetch.
            nextPageToken = pageTokens.getNextPageToken();
            // Hide the spinner
            if (loadingMore) {
                progressBar.setVisibility(View.GONE);
            } else {
                hideProgress();
            }
            showChannels(result);
        }
    };

    /**
     * Null or empty results show the empty text; the first page installs a new adapter, and later
     * pages are appended, which needs the adapter from the first page.
     */
    private void showChannels(List<ChannelInfo> result) {
        if (result != null && result.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
        if (!loadingMore) {
            channelAdapter = new ChannelSearchAdapter(this);
            channelAdapter.setItems(result);
            recyclerView.setAdapter(channelAdapter);
        } else {
            channelAdapter.appendItems(result);
        }
    }

    /**
     * Stores the keyword under "channel_list", the key onCreate reads it back from.
     */
    public static ChannelSearchFragment newInstance(String keyword) {

        Bundle args = new Bundle();

        ChannelSearchFragment fragment = new ChannelSearchFragment();
        args.putString("channel_list", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only a null token stops the fetch; the keyword is not checked here, so a null or empty
     * keyword is still sent.
     */
    private void loadNextPage(String nextPageToken) {
        if (nextPageToken == null) {
            Toast.makeText(getContext(), "End of the list", Toast.LENGTH_SHORT).show();
        } else {
            Logger.logInfo(logTag, "startSearch() : " + keyword);
            ChannelRequests.fetchChannel(keyword, nextPageToken, searchCallback);
        }
    }

    private void initViews(View rootView) {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_channel);
        // Set up the loading spinner and empty space
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // Set it as a linear list
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        emptyText = (TextView) rootView.findViewById(R.id.list_search_text);

        // Add the listener
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Logger.logInfo(logTag, "onLoadMore() called with: page = [" + page + "], totalItemsCount = [" + totalItemsCount + "], nextPageToken = [" + nextPageToken + "]");
                // Append mode starts only when there is a next page; otherwise loadNextPage only
                // shows the end-of-list toast.
                if (nextPageToken != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadingMore = true;
                }
                loadNextPage(nextPageToken);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_channel, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Reads the keyword and sets the non-null starting token here, so the first fetch has a token
     * to send; a missing keyword is only logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        keyword = bundle.getString("channel_list");
        nextPageToken = "";
        if (keyword == null || keyword.isEmpty()) {
            Logger.logInfo(logTag, "keyword is null or empty");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadingMore false makes the first result replace the adapter rather than append to it.
        loadingMore = false;
        loadNextPage(nextPageToken);
    }


    @Override
    public void onItemClick(View view, Object obj) {
        // Only VideoItem objects are forwarded, and only when a listener is set.
        if (listener != null && obj instanceof VideoItem) {
            listener.onChannelSelected((VideoItem) obj);
        }
    }

    public void setListener(ChannelSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean consumeBackPress() {
        // Hands the back press to the listener and reports it as consumed; with no listener it
        // returns false.
        if (listener != null) {
            listener.onSearchDone();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Implemented by the host to react to a chosen item and to the end of the search.
     */
    public interface ChannelSearchListener {
        void onChannelSelected(VideoItem item);

        void onSearchDone();
    }
}
