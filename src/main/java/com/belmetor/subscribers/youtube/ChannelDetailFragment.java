/*
 * Shows one channel's videos as a paged vertical list and opens a dialog with a video's tags. The
 * channel id comes in through the arguments bundle from newInstance and is read back in onCreate.
 * The first page is requested in onViewCreated, after initViews has found the views. Each fetch
 * reports to searchCallback, which stores the next page token and passes the results to
 * showVideos, and the scroll listener uses that token to request later pages. The loadingMore flag
 * is shared by the callback, the scroll listener and showVideos: it picks the spinner or the
 * progress dialog, and it decides whether the adapter is replaced or appended to.
 */
package com.belmetor.subscribers.youtube;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.belmetor.subscribers.youtube.api.ResultListener;
import com.belmetor.subscribers.youtube.api.SearchPageTokens;
import com.belmetor.subscribers.youtube.cache.VideoRequests;
import com.belmetor.subscribers.youtube.model2.ChannelInfo;
import com.belmetor.subscribers.youtube.model2.VideoInfo;
import com.belmetor.subscribers.youtube.item.VideoData;
import com.belmetor.subscribers.youtube.util.Logger;
import com.belmetor.subscribers.youtube.view.ChannelActionListener;
import com.belmetor.subscribers.youtube.view.EndlessScrollListener;
import com.belmetor.subscribers.youtube.view.ItemClickListener;
import com.belmetor.subscribers.youtube.view.VideoListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apmem.tools.layouts.FlowLayout;

public class ChannelDetailFragment extends BaseFragment implements BackPressHandler, ItemClickListener, ChannelActionListener {

    protected View rootView;
    protected RecyclerView recyclerView;
    private VideoListAdapter videoAdapter;
    private TextView emptyText;
    private ChannelDetailListener listener;
    private String channelId;
    /**
     * Token for the next page; it becomes null after a response without one, and loadNextPage
     * treats null as the end of the list.
     */
    private String nextPageToken;
    private ProgressBar progressBar;
    /**
     * False for the first page; the scroll listener sets it true before later pages, and only
     * onViewCreated sets it back to false.
     */
    private boolean loadingMore;
    /**
     * Holds only the latest page, because showVideos rebuilds it on each result.
     */
    private List<VideoData> videos;

    /**
     * Receives each fetch's progress and outcome; every branch checks loadingMore, so later pages
     * use the inline bar and the first page uses the blocking progress dialog.
     */
    ResultListener<List<VideoInfo>> searchCallback = new ResultListener<List<VideoInfo>>() {
        @Override
        public void onStart() {
            // Show the loading spinner
            if (loadingMore) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                showProgress(getContext().getString(R.string.searching), false);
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
            // String.valueOf turns a null error message into the text "null" instead of throwing.
            Toast.makeText(getActivity(), String.valueOf(err), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResult(List<VideoInfo> result, SearchPageTokens pageTokens) {
            // The token is stored before the list updates, so the next scroll asks for the page
            // after this response.
            nextPageToken = pageTokens.getNextPageToken();
            // Hide the spinner
            if (loadingMore) {
                progressBar.setVisibility(View.GONE);
            } else {
                hideProgress();
            }
            showVideos(result);
        }
    };

    /**
     * A null result changes nothing, and an empty one shows the empty text; the first page
     * installs a new adapter in place of any old one, while later pages are appended to the
     * current adapter, which must already exist from a first page.
     */
    private void showVideos(List<VideoInfo> result) {
        if (result != null) {
            if (result.size() > 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
            videos = new ArrayList<>();
            for (VideoInfo video : result) {
                videos.add(video);
            }
            if (!loadingMore) {
                videoAdapter = new VideoListAdapter(getContext(), this, this);
                videoAdapter.setItems(videos);
                recyclerView.setAdapter(videoAdapter);
            } else {
                videoAdapter.appendItems(videos);
            }
        }
    }

    /**
     * Draws 1 or 2 (nextInt(2) yields 0 or 1, plus one) and logs it; this runs each time the tag
     * dialog closes.
     */
    private void showFullAds() {
        Random rand = new Random();
        int n = rand.nextInt(2);
        int rd = n + 1;
        Log.d(logTag, "Show FUll ADS : " + rd);
    }

    /**
     * Puts the channel id in the arguments bundle under "channelId", the key onCreate reads it
     * back from.
     */
    public static ChannelDetailFragment newInstance(String channelId) {

        Bundle args = new Bundle();
        ChannelDetailFragment fragment = new ChannelDetailFragment();
        args.putString("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null token only shows a toast, and a null or empty channel id skips the fetch with no
     * message; otherwise the request reports to searchCallback.
     */
    private void loadNextPage(String nextPageToken) {
        if (nextPageToken == null) {
            Toast.makeText(getContext(), "End of the list", Toast.LENGTH_SHORT).show();
        } else {
            if (channelId == null || channelId.isEmpty()) {
                return;
            }
            VideoRequests.fetchVideos(channelId, nextPageToken, searchCallback);
        }
    }

    /**
     * Must run before any fetch, since searchCallback and showVideos use progressBar, emptyText
     * and recyclerView.
     */
    private void initViews(View rootView) {
        // Set up the loading spinner and empty space
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_videos);

        // Set it as a linear list
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        emptyText = (TextView) rootView.findViewById(R.id.list_text);

        // Add the listener
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Logger.logInfo(logTag, "onLoadMore() called with: " + "page = [" + page + "], totalItemsCount = [" + totalItemsCount + "], nextPageToken = [" + nextPageToken + "]");
                // Only a non-null token switches to append mode; with a null token, loadNextPage
                // just shows the end-of-list toast.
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
        rootView = inflater.inflate(R.layout.fragment_channel_detail, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            channelId = bundle.getString("channelId");
        }
    }

    /**
     * Resets paging for each new view: the non-null starting token lets loadNextPage fetch the
     * first page, and loadingMore false makes showVideos install a fresh adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextPageToken = "";
        loadingMore = false;
        loadNextPage(nextPageToken);
    }

    @Override
    public void onItemClick(View view, Object obj) {
        // Only VideoData items are passed on, and only when a listener is set; other clicks are
        // ignored.
        if (listener != null && obj instanceof VideoData) {
            listener.onVideoSelected((VideoData) obj);
            return;
        } else {
            return;
        }
    }

    public void setListener(ChannelDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataChanged(String thumbnailUrl, final String videoTitle, final ArrayList<String> tags) {
        if (tags == null || tags.size() == 0) {
            Toast.makeText(getContext(), getString(R.string.no_tags), Toast.LENGTH_SHORT).show();
        }
        if (tags == null) {
            return;
        }
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_tags);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
        dialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scrollView);
        // Limits the tag area to 60% of the screen height, so a long list scrolls; for example, a
        // 1920 px tall screen gives 1152 px.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((screenHeight * 0.6))));
        FlowLayout flowLayout = (FlowLayout) dialog.findViewById(R.id.flowLayout);
        // Converts dp to pixels with the display density; at density 3.0, 10 becomes 30 px and 5
        // becomes 15 px.
        int i_margin = (int) (10 * getResources().getDisplayMetrics().density);
        int i_padding = (int) (5 * getResources().getDisplayMetrics().density);
        int i_paddingHor = (int) (10 * getResources().getDisplayMetrics().density);
        final StringBuilder tagsBuilder = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            final String tag = tags.get(i);
            TextView tagView = new TextView(getContext());
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, i_margin, i_margin, 0);
            tagView.setPadding(i_paddingHor, i_padding, i_paddingHor, i_padding);
            tagView.setBackgroundColor(Color.BLUE);
            tagView.setTextColor(Color.WHITE);
            tagView.setText(tag);
            tagView.setLayoutParams(lp);
            tagView.setBackgroundResource(R.drawable.tag_shape);
            flowLayout.addView(tagView);
            // Joins the tags with ", " and no trailing separator, so a, b, c becomes "a, b, c".
            if (i == tags.size() - 1 || tags.size() == 1) {
                tagsBuilder.append(tag);
            } else {
                tagsBuilder.append(tag + ", ");
            }
        }
        TextView videoName = (TextView) dialog.findViewById(R.id.video_name);
        videoName.setText(videoTitle);
        ImageView thumbnail = (ImageView) dialog.findViewById(R.id.thumbnail);
        // error_image is the fallback.
        Picasso.with(dialog.getContext())
                .load(thumbnailUrl)
                .error(R.drawable.error_image)
                .into(thumbnail);

        TextView btnCopy = (TextView) dialog.findViewById(R.id.btnCopy);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the joined tag string built in the loop above, then closes the dialog.
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("VIDEO_TAGS", tagsBuilder.toString());
                Logger.logInfo(logTag, "Video tags: " + tagsBuilder.toString());
                clipboardManager.setPrimaryClip(clip);
                Toast.makeText(getContext(), getString(R.string.tag_copied), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // Runs on every dismissal, whether from Copy, Cancel or any other way of closing the
        // dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                showFullAds();
            }
        });
    }

    @Override
    public void onOptionsUpdated(String channelId, String[] milestones, int position) {

    }

    @Override
    public void onChannelRefreshed(int position) {

    }

    @Override
    public void onDialogDismissed() {
    }

    /**
     * Closes any adapter popup first, then lets the listener handle navigation and reports the
     * press as consumed; with no listener it returns false.
     */
    @Override
    public boolean consumeBackPress() {
        // The adapter exists only once the first page has arrived.
        if (videoAdapter != null) {
            videoAdapter.dismissPopup();
        }
        if (listener != null) {
            listener.onBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onChannelRemoved(int position) {
    }

    /**
     * Implemented by the host to react to a chosen video and to a back press handled here.
     */
    public interface ChannelDetailListener {
        void onVideoSelected(VideoData videoData);

        void onBack();
    }
}
