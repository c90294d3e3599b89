/*
 * Shows a channel's videos in a list, putting an ad placeholder row (a DefaultViewType) in front
 * of items at index 2 mod 5, and gives each video an options popup. The inherited allItems holds
 * the videos and visibleItems the rows as shown. onItemAdded and appendItems add rows to the end
 * of the list, while setItems and removeItem rebuild the rows from scratch. VideoViewHolder binds
 * VideoData, and its options button opens a popup whose tags entry passes the video's thumbnail,
 * title and tags to optionsListener. The popup is kept in a field so that dismissPopup can close
 * it from outside.
 */
package com.belmetor.subscribers.youtube.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belmetor.subscribers.youtube.R;
import com.belmetor.subscribers.youtube.item.AdViewHolder;
import com.belmetor.subscribers.youtube.item.DefaultViewType;
import com.belmetor.subscribers.youtube.item.ViewType;
import com.belmetor.subscribers.youtube.item.VideoData;
import com.belmetor.subscribers.youtube.util.AppUtils;
import com.belmetor.subscribers.youtube.util.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseItemAdapter<ViewType> {

    int lastPosition = 0;
    /**
     * Used to get the layout inflater when a popup is built.
     */
    Context context;
    ChannelActionListener optionsListener;
    /**
     * Only the popup from the latest options tap is kept; each tap replaces it.
     */
    private PopupWindow popupWindow;

    public VideoListAdapter(Context context,
                            ItemClickListener listener,
                            ChannelActionListener optionsListener) {
        super(listener);
        this.context = context;
        this.optionsListener = optionsListener;

    }

    /**
     * The type each row's item reports picks both the holder in newHolder and the layout in
     * getLayoutRes.
     */
    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).getViewType();
    }

    @Override
    protected BaseItemHolder<ViewType> newHolder(View root, int viewType) {
        BaseItemHolder<ViewType> holder;
        switch (viewType) {
            case 0:
                holder = new VideoViewHolder(root);
                break;
            case 1:
                holder = new AdViewHolder(root);
                break;
            default:
                holder = new VideoViewHolder(root);
        }
        return holder;
    }

    /**
     * Null items are ignored. index is taken before the add, so it is the new item's position in
     * allItems; with 7 videos held, index is 7, 7 % 5 is 2, and an ad plus the video are inserted
     * at the old row count as a range of 2.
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

        // an ad row goes in front of every item at position 2 mod 5
        if (index % 5 == 2) {
            visibleItems.add(new DefaultViewType());
        }

        visibleItems.add(item);
        notifyItemRangeInserted(start, visibleItems.size() - start);
    }

    /**
     * A null or empty list clears both lists and reports the removal. When allItems is still null,
     * it takes the else branch, a null list counting as empty.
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

            // Rows are rebuilt from the new data: 8 videos give item0, item1, ad, item2 to item6,
            // ad, item7.
            for(int i = 0; i < itemData.size(); i++) {
                if (i % 5 == 2) {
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

        // New rows are added to the end of the current rows. Ad slots here count from the start of
        // data, not from the overall index; for a batch of 3, an ad goes in front of the batch's
        // third item.
        int lastSize = allItems.size();
        allItems.addAll(data);

        for(int i = 0; i < data.size(); i++) {
            if (i % 5 == 2) {
                visibleItems.add(new DefaultViewType());
            }
            visibleItems.add(data.get(i));
        }

        notifyDataSetChanged();

    }

    /**
     * Closes the latest popup only if it is on screen, so it is harmless to call when no popup was
     * ever opened.
     */
    public void dismissPopup() {
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    @Override
    public void removeItem(int index) {
        if (allItems == null) {
            return;
        }

        // index is a position in allItems, not a shown row. After the removal, the rows are
        // rebuilt so that ads follow the new indices.
        allItems.remove(index);

        visibleItems.clear();

        for(int i = 0; i < allItems.size(); i++) {
            if (i % 5 == 2) {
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

    /**
     * Type 1 gets the larger ad layout; every other type gets the video layout.
     */
    @Override
    protected int getLayoutRes(int viewType) {
        int layoutId = R.layout.video_info_layout;
        switch (viewType) {
            case 1:
                layoutId = R.layout.item_bigger_adview;
                break;
        }
        return layoutId;
    }

    private class VideoViewHolder extends BaseItemHolder<ViewType> {

        TextView titleView;
        ImageView thumbnailView;
        TextView lengthView;
        TextView totalViewsView;
        ImageView monetizationIcon;
        TextView commentView;
        TextView likeView;
        TextView dislikeView;
        TextView networkView;
        TextView uploadDateView;
        ImageView newBadge;
        ImageView optionsButton;

        public VideoViewHolder(View root) {
            super(root);
        }

        /**
         * Only VideoData is bound, and super.bind runs only then; other items leave the views
         * unchanged.
         */
        @Override
        protected void bind(ViewType item, int position) {
            if (item instanceof VideoData) {
                final VideoData data = (VideoData) item;
                super.bind(data, position);
                titleView.setText(String.valueOf(data.getTitle()));

                Picasso.with(itemView.getContext())
                        .load(data.getThumbnailUrl())
                        .error(R.drawable.error_image)
                        .into(thumbnailView);

                totalViewsView.setText(AppUtils.formatCount(data.getViewCount()));
                likeView.setText(AppUtils.formatCount(data.getLikeCount()));
                dislikeView.setText(AppUtils.formatCount(data.getFavoriteCount()));
                lengthView.setText(data.getDuration());
                commentView.setText(AppUtils.formatCount(data.getCommentCount()));
                uploadDateView.setText(data.getPublishedAt());

                // A null or empty note shows "None".
                if (TextUtils.isEmpty(data.getNote())) {
                    networkView.setText("None");
                } else {
                    networkView.setText(data.getNote());
                }

                // The monetization icon is tinted green when isWatched is true and gray otherwise.
                int color = data.isWatched() ?
                        R.color.green_4CAF50 : R.color.gray_757575;
                Drawable tintedDollarDrawable = DrawableUtils.getTintedDrawable(itemView.getContext(),
                        R.drawable.ic_monetization, color);
                monetizationIcon.setImageDrawable(tintedDollarDrawable);
                newBadge.setVisibility(data.isRecent() ? View.VISIBLE : View.GONE);

                // A new popup is built on each tap and stored in the field, replacing any earlier
                // one.
                optionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater layoutInflater
                                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        // The layout is inflated with no parent, as the popup window hosts it.
                        View popupView = layoutInflater.inflate(R.layout.option_popup_video,
                                null);
                        popupWindow = new PopupWindow(popupView,
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);

                        LinearLayout showLayer = (LinearLayout) popupView.findViewById(R.id.show_tags);
                        showLayer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends the thumbnail, title and tags, then closes the popup
                                // through the shared field.
                                optionsListener.onDataChanged(data.getThumbnailUrl(),
                                        data.getTitle(), data.getTags());
                                popupWindow.dismiss();
                            }
                        });
                        // The outside-touch and touch flags let the popup take taps and close on
                        // outside taps; the background drawable is there because, on older
                        // platform versions, a popup without a background does not close on
                        // outside touches.
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setTouchable(true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());

                        // setElevation and the gravity form of showAsDropDown are used only on
                        // Lollipop and later; older versions show the plain drop-down under the
                        // button.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            popupWindow.setElevation(5.0f);
                            popupWindow.showAsDropDown(v, 0, 0, Gravity.LEFT);

                        } else {
                            popupWindow.showAsDropDown(v, 0, 0);

                        }

                    }
                });

            }
        }

        /**
         * Fills every view bind reads, from the views of video_info_layout.
         */
        @Override
        protected void findViews() {
            super.findViews();
            thumbnailView = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            lengthView = (TextView) itemView.findViewById(R.id.video_length);
            titleView = (TextView) itemView.findViewById(R.id.video_name);
            totalViewsView = (TextView) itemView.findViewById(R.id.video_total_views);
            commentView = (TextView) itemView.findViewById(R.id.video_comment);
            likeView = (TextView) itemView.findViewById(R.id.video_like);
            dislikeView = (TextView) itemView.findViewById(R.id.video_dislike);
            monetizationIcon = (ImageView) itemView.findViewById(R.id.video_monetization);
            uploadDateView = (TextView) itemView.findViewById(R.id.video_upload_date);
            networkView = (TextView) itemView.findViewById(R.id.video_network);
            newBadge = (ImageView) itemView.findViewById(R.id.ivIsNew);
            optionsButton = (ImageView) itemView.findViewById(R.id.ivVideoOptions);
        }

    }

}
