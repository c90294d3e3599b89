/*
 * Feeds a list view of channel search results, putting an ad placeholder row (a DefaultViewType)
 * in front of each item whose index in the full list is 2 mod 7. The inherited allItems holds the
 * results alone and visibleItems holds the rows as shown, ads included; every mutator updates both
 * and then notifies the view. onItemAdded extends the rows in place, while setItems, appendItems
 * and removeItem rebuild the rows from the item list. View type 1 is bound by AdViewHolder, and
 * every other type by SearchChannelViewHolder, which reports add-button taps to the inherited
 * listener.
 */
package com.belmetor.subscribers.youtube.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belmetor.subscribers.youtube.R;
import com.belmetor.subscribers.youtube.item.AdViewHolder;
import com.belmetor.subscribers.youtube.item.DefaultViewType;
import com.belmetor.subscribers.youtube.item.ViewType;
import com.belmetor.subscribers.youtube.item.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelSearchAdapter extends BaseItemAdapter<ViewType> {

    int lastPosition = 0;

    public ChannelSearchAdapter(ItemClickListener listener) {
        super(listener);
    }

    /**
     * The row's own item reports the type, so an ad placeholder and a result at the same index of
     * visibleItems can get different holders and layouts.
     */
    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).getViewType();
    }

    /**
     * Types other than 0 and 1 fall back to the result holder, which matches getLayoutRes
     * returning the result layout for every type except 1.
     */
    @Override
    protected BaseItemHolder<ViewType> newHolder(View root, int viewType) {
        BaseItemHolder<ViewType> holder;
        switch (viewType) {
            case 0:
                holder = new SearchChannelViewHolder(root);
                break;
            case 1:
                holder = new AdViewHolder(root);
                break;
            default:
                holder = new SearchChannelViewHolder(root);
        }
        return holder;
    }

    /**
     * Null items are ignored; both lists are created on first use. index is read before the add,
     * so it is the new item's position in allItems. For example, with 2 results already held,
     * index is 2, an ad and the item are appended, and the view is told of 2 rows inserted at the
     * old row count.
     */
    @Override
    public void onItemAdded(ViewType item) {
        if (item == null) {
            return;
        }
        if (allItems == null) {
            allItems = new ArrayList<>();
        }

        if(visibleItems == null){
            visibleItems = new ArrayList<>();
        }

        int index = allItems.size();
        allItems.add(item);
        int start = visibleItems.size();

        // an ad row goes in front of every item at position 2 mod 7
        if (index % 7 == 2) {
            visibleItems.add(new DefaultViewType());
        }

        visibleItems.add(item);
        notifyItemRangeInserted(start, visibleItems.size() - start);
    }

    /**
     * A null or empty list clears both lists and reports every shown row removed. When allItems
     * was never created, it takes the else branch instead, a null list counting as empty.
     */
    @Override
    public void setItems(List<? extends ViewType> itemData) {
        if (itemData == null) {
            itemData = new ArrayList<>();
        }
        if ((itemData == null || itemData.isEmpty()) && allItems != null) {
            int lastSize = visibleItems.size();
            allItems.clear();
            visibleItems.clear();
            notifyItemRangeRemoved(0, lastSize);
        } else {

            if (allItems == null) {
                allItems = new ArrayList<>(itemData);
            }

            if(visibleItems == null){
                visibleItems = new ArrayList<>();
            }
            visibleItems.clear();
            allItems.clear();
            notifyDataSetChanged();

            // Rows are rebuilt from the new data: 3 items give item0, item1, ad, item2.
            for(int i = 0; i < itemData.size(); i++) {
                if (i % 7 == 2) {
                    visibleItems.add(new DefaultViewType());
                }
                visibleItems.add(itemData.get(i));
            }
            allItems.addAll(itemData);
            notifyDataSetChanged();
        }
    }

    @Override
    public void appendItems(List<? extends ViewType> data) {
        if (data == null) {
            return;
        }
        if (allItems == null) {
            allItems = new ArrayList<>();
        }

        if(visibleItems == null){
            visibleItems = new ArrayList<>();
        }
        // The rows are rebuilt from all items, old and new, so ad slots stay tied to each item's
        // overall index. An empty list still triggers the rebuild and a full refresh.
        visibleItems.clear();

        allItems.addAll(data);

        for(int i = 0; i < allItems.size(); i++) {
            if (i % 7 == 2) {
                visibleItems.add(new DefaultViewType());
            }
            visibleItems.add(allItems.get(i));
        }

        notifyDataSetChanged();

    }

    @Override
    public void removeItem(int index) {
        if (allItems == null) {
            return;
        }

        // index is a position in allItems, not a shown row; once an ad precedes it they differ,
        // e.g. row 3 shows item 2. The rows are then rebuilt so later ads shift to the new
        // indices.
        allItems.remove(index);
        visibleItems.clear();

        for(int i = 0; i < allItems.size(); i++) {
            if (i % 7 == 2) {
                visibleItems.add(new DefaultViewType());
            }
            visibleItems.add(allItems.get(i));
        }

        notifyDataSetChanged();

    }

    /**
     * A row counts as a header only when it holds an ad placeholder.
     */
    @Override
    boolean isHeader(int position) {
        return visibleItems.get(position) instanceof DefaultViewType;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        int layoutId = R.layout.search_channel_layout;
        switch (viewType) {
            case 1:
                layoutId = R.layout.item_adview;
                break;
        }
        return layoutId;
    }

    private class SearchChannelViewHolder extends BaseItemHolder<ViewType> {

        TextView titleView;
        TextView idView;
        ImageView thumbnailView;
        ImageView addButton;

        public SearchChannelViewHolder(View root) {
            super(root);
        }

        /**
         * Only VideoItem data is drawn; other items leave the views as the last bind set them.
         * String.valueOf turns a null title or id into the text "null".
         */
        @Override
        protected void bind(ViewType item, int position) {
            super.bind(item, position);

            if (item instanceof VideoItem) {
                final VideoItem data = (VideoItem) item;

                Picasso.with(itemView.getContext())
                        .load(data.getThumbnailUrl())
                        .error(R.drawable.error_image)
                        .into(thumbnailView);

                titleView.setText(String.valueOf(data.getTitle()));
                idView.setText(String.valueOf(data.getId()));

                // Tapping the row itself does nothing; only the add button reports a choice.
                itemView.setOnClickListener(null);

                // A recycled row starts unselected, as its button is live again.
                addButton.setSelected(false);
                // The first tap marks the button selected and removes its listener, so each bind
                // reports a channel to the listener at most once.
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.setSelected(true);
                        view.setOnClickListener(null);
                        if (listener != null) {
                            listener.onItemClick(view, data);

                        }
                    }
                });

            }
        }

        /**
         * Fills the fields bind reads, from the views of search_channel_layout.
         */
        @Override
        protected void findViews() {
            super.findViews();
            thumbnailView = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            titleView = (TextView) itemView.findViewById(R.id.video_name);
            idView = (TextView) itemView.findViewById(R.id.video_id);
            addButton = (ImageView) itemView.findViewById(R.id.search_channel_add);
        }
    }
}
