/*
 * Scroll listener that requests another page once the last visible position comes within
 * visibleThreshold of totalItemCount. Each scroll reads both values from the layout manager. If
 * the count dropped, it resets to startPage. While loading, it stops waiting once the count grows.
 * When not loading and near the end, it calls the subclass's onLoadMore with the next page number
 * and sets loading again. This way only one request is outstanding until more items arrive.
 */
package com.belmetor.subscribers.youtube.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * With 20 items, a last visible position of 17 gives 17 + 3 = 20, which is not above 20, so
     * nothing loads. A position of 18 gives 21 and triggers a load.
     */
    private int visibleThreshold = 3 ;
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * Starting as loading means no request is made until the count first rises above 0, that is,
     * until the first items appear.
     */
    private boolean loading = true;
    private int startPage = 0;

    RecyclerView.LayoutManager layoutManager;

    /**
     * Only a LinearLayoutManager can be passed. A GridLayoutManager is one too, so it is caught by
     * the LinearLayoutManager branch first.
     */
    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Returns the largest entry, for example 9 for {4, 9, 7}, and 0 for an empty array.
     */
    public int findMax(int[] lastPositions) {
        int max = 0;
        for (int i = 0; i < lastPositions.length; i++) {
            if (i == 0) {
                max = lastPositions[i];
            } else if (lastPositions[i] > max) {
                max = lastPositions[i];
            }
        }
        return max;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = 0;
        int totalItemCount = layoutManager.getItemCount();

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions((int[]) null);
            // get maximum element within the list
            lastVisibleItemPosition = findMax(lastVisibleItemPositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // If the total item count dropped, assume the list is invalidated
        // and should be reset back to initial state
        if (totalItemCount < previousTotal) {
            // loading is forced true only when the count reaches 0. The next growth from empty is
            // then treated as a finished load rather than as a reason to request more.
            this.currentPage = this.startPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            // The page is incremented before the call, so with startPage 0 the first request asks
            // for page 1.
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

}
