/*
 * RecyclerView adapter for channel rows, with a DefaultViewType placeholder mixed into the list
 * and a Filterable split by each entry's dead flag. setItems and onItemAdded store data in
 * allItems and build visibleItems, inserting a placeholder before data indices 2, 7, 12 and so on.
 * Rows are bound by ChannelViewHolder, whose options popup and edit dialog report removals,
 * refreshes and milestone edits through ChannelActionListener. The filter reads filteredItems and
 * publishes by calling setItems, so while a filter is active allItems holds only the filtered
 * subset.
 */
package com.belmetor.subscribers.youtube.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belmetor.subscribers.youtube.R;
import com.belmetor.subscribers.youtube.model2.ChannelInfo;
import com.belmetor.subscribers.youtube.item.AdViewHolder;
import com.belmetor.subscribers.youtube.item.DefaultViewType;
import com.belmetor.subscribers.youtube.item.VideoItem;
import com.belmetor.subscribers.youtube.item.ViewType;
import com.belmetor.subscribers.youtube.util.AppUtils;
import com.belmetor.subscribers.youtube.util.DrawableUtils;
import com.belmetor.subscribers.youtube.util.Logger;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseItemAdapter<ViewType> implements Filterable {
    private static final String TAG = ChannelAdapter.class.getSimpleName();

    /**
     * Receives the actions raised from the row popups and from the edit dialog.
     */
    ChannelActionListener actionListener;
    int savedPosition = 0;
    /**
     * True after the dead or live filter was applied. getFilter checks it so that it
     * does not reload filteredItems from an allItems that has already been narrowed.
     */
    private boolean filtering = false;
    /**
     * Source list for the filter. It keeps the unfiltered entries while allItems holds a filtered
     * result, and removeItem also deletes from it.
     */
    List<ViewType> filteredItems;

    /**
     * Constructor context, used for the popups and the edit dialog instead of each row's own
     * context.
     */
    private Context context;

    /**
     * Instantiates a new channel adapter.
     *
     * @param itemClickListener the item click listener
     */
    public ChannelAdapter(Context context, ItemClickListener itemClickListener,
                          ChannelActionListener actionListener) {
        super(itemClickListener);
        this.context = context;

        this.actionListener = actionListener;
    }

    /**
     * options holds three strings, in order: video flag, subscriber value and view value; null or
     * "-1" means off. The dialog pre-fills from them, and OK sends a fresh array in the same order
     * to onOptionsUpdated. For example, {"1","-1","5000"} checks the video and view boxes and puts
     * 5000 in the view field.
     */
    private void showEditDialog(final Context context, String imgUrl, final String channelId,
                                String channelName, BigInteger realSub, BigInteger realView,
                                final String[] options, final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.notify_dialog, null);
        final TextView channel_name = (TextView) dialogView.findViewById(R.id.channel_name);
        final TextView real_subscriber = (TextView) dialogView.findViewById(R.id.real_sub);
        final TextView real_view = (TextView) dialogView.findViewById(R.id.real_view);
        final EditText ed_sub = (EditText) dialogView.findViewById(R.id.edt_sub);
        final EditText ed_view = (EditText) dialogView.findViewById(R.id.edt_view);
        final CheckBox cb_sub = (CheckBox) dialogView.findViewById(R.id.cbSub);
        final CheckBox cb_view = (CheckBox) dialogView.findViewById(R.id.cbView);
        final CheckBox cb_video = (CheckBox) dialogView.findViewById(R.id.cb_video);
        final ImageView channel_img = (ImageView) dialogView.findViewById(R.id.thumbnail);

        Picasso.with(dialogView.getContext())
                .load(imgUrl)
                .error(R.drawable.error_image)
                .into(channel_img);

        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);

        // These listeners are attached before the pre-fill below, so each setChecked(true) there
        // also reveals the matching edit field.
        cb_sub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ed_sub.setVisibility(View.VISIBLE);
                } else {
                    ed_sub.setVisibility(View.INVISIBLE);
                }
            }
        });
        cb_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ed_view.setVisibility(View.VISIBLE);
                } else {
                    ed_view.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The "-1" check ignores case, and a null entry leaves its box unchecked.
        if (options[1] != null && !options[1].equalsIgnoreCase("-1")) {
            ed_sub.setText(options[1]);
            cb_sub.setChecked(true);
        }
        if (options[2] != null && !options[2].equalsIgnoreCase("-1")) {
            ed_view.setText(options[2]);
            cb_view.setChecked(true);
        }
        if (options[0] != null && !options[0].equalsIgnoreCase("-1")) {
            cb_video.setChecked(true);
        }
        channel_name.setText(channelName);
        real_subscriber.setText(AppUtils.formatWithDots(realSub));
        real_view.setText(AppUtils.formatWithDots(realView));

        builder.setView(dialogView);
        Dialog dialog = builder.create();

        // The dialog window itself draws nothing, so only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color
                .TRANSPARENT));

        dialog.show();
        // Attaching the handlers after show still works, because clicks can only arrive once the
        // dialog is visible.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked box or an empty field becomes "-1", and the text is not checked for
                // being numeric. For example, with video unchecked, sub checked with "1000" and
                // view checked but empty, the result is {"-1","1000","-1"}.
                String[] milestones = new String[3];
                if (cb_video.isChecked()) {
                    milestones[0] = "1";
                } else {
                    milestones[0] = "-1";
                }

                if (cb_sub.isChecked() && !ed_sub.getText().toString().equalsIgnoreCase("")) {
                    milestones[1] = ed_sub.getText().toString();
                } else {
                    milestones[1] = "-1";
                }

                if (cb_view.isChecked() && !ed_view.getText().toString().equalsIgnoreCase("")) {
                    milestones[2] = ed_view.getText().toString();
                } else {
                    milestones[2] = "-1";
                }

                // The listener is called first. The in-memory item is then updated, so the row
                // redraws with its new indicator state without reloading data.
                actionListener.onOptionsUpdated(channelId, milestones, position);
                //Update milestone data for showing
                ViewType item = visibleItems.get(position);
                // Only a ChannelInfo at this position is updated and redrawn, and the dialog is
                // dismissed only on this branch.
                if (item instanceof ChannelInfo){
                    ((ChannelInfo) item).setVideoMilestone(milestones[0]);
                    ((ChannelInfo) item).setSubscriberMilestone(milestones[1]);
                    ((ChannelInfo) item).setViewMilestone(milestones[2]);
                    notifyItemChanged(position);
                    dialog.dismiss();
                }

            }
        });
        // Runs for every dismissal, whether from Cancel, OK, back or an outside touch, so
        // onDialogDismissed is reported once per dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                actionListener.onDialogDismissed();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type value chooses both the holder in newHolder and the layout in
        // getLayoutRes.
        return visibleItems.get(position).getViewType();
    }

    @Override
    protected BaseItemHolder<ViewType> newHolder(View v, int type) {
        BaseItemHolder<ViewType> holder = null;
        // Type 1 gets AdViewHolder; 0 and any unknown type get ChannelViewHolder. These choices
        // must stay in step with getLayoutRes so each holder finds its own views.
        switch (type) {
            case 0:
                Logger.logInfo(TAG, "createViewHolder>>VIEW_TYPE_INFO");
                holder = new ChannelViewHolder(v);
                break;
            case 1:
                Logger.logInfo(TAG, "createViewHolder>>VIEW_TYPE_ADS");
                holder = new AdViewHolder(v);
                break;
            default:
                holder = new ChannelViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onItemAdded(ViewType item) {
        if (item == null) {
            return;
        }

        // All three lists are created lazily, so items can be added before setItems has ever run.
        if (allItems == null) {
            allItems = new ArrayList<>();
        }

        if (visibleItems == null) {
            visibleItems = new ArrayList<>();
        }
        if (filteredItems == null) {
            filteredItems = new ArrayList<>();
        }

        // The size is taken before adding, so it equals the new item's index. Indices 2, 7, 12 get
        // a placeholder first, which matches the spacing setItems uses. For example, a seventh
        // item at index 7 gives 7 % 5 == 2.
        int totalAllItem = allItems.size();
        allItems.add(item);
        filteredItems.add(item);

        int totalVisibleItem = visibleItems.size();
        if (totalAllItem % 5 == 2) {
            visibleItems.add(new DefaultViewType());
        }
        visibleItems.add(item);
        // The insertion, placeholder included, is reported starting at the visible size measured
        // before this call.
        notifyItemRangeInserted(totalVisibleItem, visibleItems.size() - totalVisibleItem);
    }

    @Override
    public void setItems(List<? extends ViewType> items) {
        Log.d("mira", "setData leng :" + items.size());
        // Empty input with existing data clears both lists and reports every old row as removed.
        // With no data yet, empty input goes through the else branch and just creates the lists.
        if ((items == null || items.isEmpty()) && allItems != null) {
            int visibleItemsCount = visibleItems.size();
            allItems.clear();
            visibleItems.clear();
            notifyItemRangeRemoved(0, visibleItemsCount);
        } else {
            if (allItems == null) {
                // Copying items here only creates the list; it is cleared again below before being
                // refilled.
                allItems = new ArrayList<>(items);
            }
            if (visibleItems == null) {
                visibleItems = new ArrayList<>();
            }
            visibleItems.clear();
            int newItemsCount = items.size();
            // allItems is cleared while items is still read afterwards, so items must not be
            // allItems itself. removeItem passes a copy for this reason.
            allItems.clear();
            notifyDataSetChanged();
            // For example, 8 items give item0, item1, P, item2 through item6, P, item7: ten
            // entries, with placeholders at visible positions 2 and 8.
            for (int i = 0; i < newItemsCount; i++) {
                if (i % 5 == 2) {
                    visibleItems.add(new DefaultViewType());
                }
                visibleItems.add(items.get(i));
            }
            // allItems ends up holding the same items with no placeholders.
            allItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
        if (allItems == null) {
            return;
        }
        // Positions 0 and 1 map directly. Other positions subtract the placeholders before them,
        // which stand at visible 2, 8, 14..., so visible 3 maps to 2 and visible 9 maps to 7.
        int realPosition = 0;
        if (position < 2) {
            realPosition = position;
        } else {
            realPosition = position - (position + 3) / 6;
        }
        Log.d("mira", "remove data position : " + realPosition);
        // This cast requires the entry in allItems to be a VideoItem.
        String nameRemove = ((VideoItem) allItems.get(realPosition)).getTitle();
        Log.d("mira", "remove name :" + nameRemove);
        // The entry is dropped from filteredItems as well, so a later filter does not bring it
        // back.
        if (filteredItems != null) {
            for (int i = 0; i < filteredItems.size(); i++) {
                if (filteredItems.get(i) != null) {
                    if (((VideoItem) filteredItems.get(i)).getTitle() == nameRemove) {
                        filteredItems.remove(i);
                        break;
                    }
                }
            }
        }
        allItems.remove(realPosition);
        dataChanged = true;
        Log.d("mira", "data leng : " + allItems.size());
        visibleItems.remove(position);
        // setItems clears allItems before it reads its argument, so it is given a separate copy.
        // It then rebuilds visibleItems and the placeholders from the remaining items.
        ArrayList<ViewType> data = new ArrayList<>();
        data.addAll(allItems);
        setItems(data);
    }

    @Override
    boolean isHeader(int position) {
        // Placeholder entries are the header positions, which bindHolder binds with a null item.
        return visibleItems.get(position) instanceof DefaultViewType;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        // channel_info_layout is used for type 0 and unknown types; type 1 gets the ad layout.
        int layoutId = R.layout.channel_info_layout;
        switch (viewType) {
            case 0:
                break;
            case 1:
                layoutId = R.layout.item_bigger_adview;
                break;
            default:
                break;
        }
        return layoutId;
    }

    @Override
    public Filter getFilter() {
        // When no filter is active, the source is refreshed from allItems, and null is returned if
        // there is nothing to filter, so callers must check. While a filter is active, the source
        // is kept because allItems holds only the last result.
        if (!filtering) {
            if (this.allItems == null || this.allItems.size() == 0) {
                return null;
            }
            this.filteredItems = new ArrayList<>(this.allItems);
        }
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs performFiltering on a worker thread. This method reads filteredItems
                // and writes the filtering flag.
                List<ViewType> results = new ArrayList<ViewType>();
                Filter.FilterResults oReturn = new FilterResults();
                String input = String.valueOf(constraint);
                // The constraint is compared ignoring case. String.valueOf turns a null constraint
                // into the text "null", which falls through to the last branch.
                if (input.equalsIgnoreCase("dead")) {
                    filtering = true;
                    for(ViewType item: filteredItems){
                        if (item instanceof VideoItem && ((VideoItem) item).isDead()){
                            results.add(item);
                        }
                    }
                    oReturn.count = results.size();
                    oReturn.values = results;
                } else if (input.equalsIgnoreCase("live")) {
                    filtering = true;
                    for(ViewType item: filteredItems){
                        if (item instanceof VideoItem && !((VideoItem) item).isDead()){
                            results.add(item);
                        }
                    }
                    oReturn.count = results.size();
                    oReturn.values = results;
                }else {
                    // Any other constraint returns every source entry and clears the flag. For
                    // example: getFilter with 10 items, then "dead" shows 3 and allItems becomes
                    // 3. Calling getFilter again keeps the 10-item source, and "" restores all 10.
                    filtering = false;
                    oReturn.count = filteredItems.size();
                    oReturn.values = new ArrayList<>(filteredItems);
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    // Runs on the main thread and rebuilds the visible list, placeholders
                    // included, from the filtered result.
                    setItems((List<ViewType>) results.values);
                }
            }
        };
    }

    /**
     * Row holder for VideoItem entries. Its views are looked up once, in findViews, during
     * construction.
     */
    private class ChannelViewHolder extends BaseItemHolder<ViewType> {

        private TextView channelNameView;
        private ImageView thumbnailView;
        private ImageView optionsButton;

        private TextView playlistCountView;
        private TextView videoCountView;
        private TextView viewCountView;
        private TextView subCountView;

        private TextView viewIncreaseView;
        private TextView subIncreaseView;

        private TextView joinDateView;

        private TextView errorMessageView;
        private TextView nameView;
        private View errorLayout;
        private LinearLayout notifyLayout;

        public ChannelViewHolder(View v) {
            super(v);
        }

        @Override
        protected void findViews() {
            super.findViews();
            channelNameView = (TextView) itemView.findViewById(R.id.channel_name);
            thumbnailView = (ImageView) itemView.findViewById(R.id.channel_thumbnail);

            playlistCountView = (TextView) itemView.findViewById(R.id.channel_total_playlist);
            videoCountView = (TextView) itemView.findViewById(R.id.channel_total_videos);
            viewCountView = (TextView) itemView.findViewById(R.id.channel_total_views);
            subCountView = (TextView) itemView.findViewById(R.id.channel_total_sub);

            viewIncreaseView = (TextView) itemView.findViewById(R.id.channel_view_increase);
            subIncreaseView = (TextView) itemView.findViewById(R.id.channel_sub_increase);

            joinDateView = (TextView) itemView.findViewById(R.id.channel_join_date);
            optionsButton = (ImageView) itemView.findViewById(R.id.channel_options);

            errorLayout = itemView.findViewById(R.id.layout_error_msg);
            errorMessageView = (TextView) itemView.findViewById(R.id.error_message);
            nameView = (TextView) itemView.findViewById(R.id.name);
            notifyLayout = (LinearLayout) itemView.findViewById(R.id.notify_img);
        }

        @Override
        protected void bind(final ViewType data, final int position) {
            // Data that is not a VideoItem, including the null bound at header positions, leaves
            // the row as it was.
            if (data instanceof VideoItem) {
                final VideoItem info = (VideoItem) data;
                Logger.logInfo(TAG, "populateData>>data: " + info.toString());
                // The video, subscriber and view milestones are packed in the order that
                // showEditDialog expects for its options.
                final String[] milestones = {info.getVideoMilestone(), info.getSubscriberMilestone(), info.getViewMilestone()};
                super.bind(data, position);
                // A dead item shows only the error layout, with its description and title, and
                // hides the milestone indicator.
                if (info.isDead()) {
                    Log.d("mira", "dead");
                    errorLayout.setVisibility(View.VISIBLE);
                    errorMessageView.setText(info.getDescription());
                    nameView.setText(info.getTitle());
                    notifyLayout.setVisibility(View.GONE);
                    // The options button is tinted opaque white in this branch.
                    this.optionsButton.setColorFilter(Color.argb(255, 255, 255, 255));
                    this.optionsButton.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LayoutInflater layoutInflater
                                            = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    final View popupView = layoutInflater.inflate(R.layout.option_popup, null);
                                    final PopupWindow popupWindow = new PopupWindow(
                                            popupView,
                                            LayoutParams.WRAP_CONTENT,
                                            LayoutParams.WRAP_CONTENT);

                                    LinearLayout renove_channel = (LinearLayout) popupView.findViewById(R.id.renove_channel);
                                    LinearLayout refresh_channel = (LinearLayout) popupView.findViewById(R.id.refresh_channel);

                                    renove_channel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // In this branch both popup entries just forward their
                                            // row to the listener; neither opens the edit dialog.
                                            actionListener.onChannelRemoved(getAdapterPosition());
                                            popupWindow.dismiss();
                                        }
                                    });
                                    refresh_channel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            actionListener.onChannelRefreshed(getAdapterPosition());
                                            popupWindow.dismiss();
                                        }
                                    });

                                    popupWindow.setOutsideTouchable(true);
                                    popupWindow.setTouchable(true);
                                    popupWindow.setBackgroundDrawable(new
                                            android.graphics.drawable.BitmapDrawable());
                                    // setElevation needs API 21 and the gravity overload of
                                    // showAsDropDown needs API 19. Older versions use the
                                    // three-argument form.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        popupWindow.setElevation(5.0f);
                                        popupWindow.showAsDropDown(v, 0, 0, Gravity.LEFT);
                                    } else {
                                        popupWindow.showAsDropDown(v, 0, 0);
                                    }
                                }
                            }
                    );
                } else {
                    errorLayout.setVisibility(View.GONE);
                    // The options button gets a translucent dark tint, alpha 28, in normal rows.
                    this.optionsButton.setColorFilter(Color.argb(28, 28, 28, 28));
                    // The indicator is hidden if any value is null. Otherwise it shows when any
                    // value differs from "-1": {"-1","-1","500"} shows it, and all "-1" hides it.
                    if (milestones[0] == null || milestones[1] == null || milestones[2] == null) {
                        notifyLayout.setVisibility(View.GONE);
                    } else {
                        if (!milestones[0].equalsIgnoreCase("-1") || !(milestones[1].equalsIgnoreCase("-1") && milestones[2].equalsIgnoreCase("-1"))) {
                            notifyLayout.setVisibility(View.VISIBLE);
                        } else {

                            notifyLayout.setVisibility(View.GONE);
                        }
                    }
                    this.channelNameView.setText(String.valueOf(info.getTitle()));
                    Picasso.with(itemView.getContext())
                            .load(info.getThumbnailUrl())
                            .error(R.drawable.error_image)
                            .into(this.thumbnailView);

                    // Each count is formatted by formatCount from the getter shown, and the label
                    // is the appended suffix.
                    this.playlistCountView.setText(AppUtils.formatCount(info.getItemCount()) + " playlists");
                    this.videoCountView.setText(AppUtils.formatCount(info.getVideoCount()) + " videos");
                    this.viewCountView.setText(AppUtils.formatCount(info.getViewCount()) + " views");
                    this.subCountView.setText(AppUtils.formatCount(info.getSubscriberCount()) + " subs");

                    BigInteger viewIncrease = info.getLastViewCount();
                    // A negative change shows a red down arrow, while zero or positive shows a
                    // green up arrow. The text uses the absolute value, so -120 appears as 120
                    // next to a down arrow.
                    Drawable viewIcon = (viewIncrease.compareTo(new BigInteger("0")) < 0) ?
                            DrawableUtils.getTintedDrawable(itemView.getContext(), R.drawable.ic_arrow_drop_down, R.color.red_F44336) :
                            DrawableUtils.getTintedDrawable(itemView.getContext(), R.drawable.ic_arrow_drop_up, R.color.green_4CAF50);

                    this.viewIncreaseView
                            .setCompoundDrawablesWithIntrinsicBounds(viewIcon, null, null, null);
                    this.viewIncreaseView.setText(AppUtils.formatCount(viewIncrease.abs()));

                    BigInteger subIncrease = info.getLastSubscriberCount();
                    Drawable subIcon = (subIncrease.compareTo(new BigInteger("0")) < 0) ?
                            DrawableUtils.getTintedDrawable(itemView
                                    .getContext(), R.drawable.ic_arrow_drop_down, R.color.red_F44336) :
                            DrawableUtils.getTintedDrawable(itemView.getContext(), R.drawable.ic_arrow_drop_up, R.color.green_4CAF50);

                    this.subIncreaseView
                            .setCompoundDrawablesWithIntrinsicBounds(subIcon, null, null, null);
                    this.subIncreaseView.setText(AppUtils.formatCount(subIncrease.abs()));

                    // The join date text comes straight from getPublishedAt.
                    this.joinDateView.setText(info.getPublishedAt());

                    // In normal rows the popup's remove entry forwards the row, and its second entry
                    // opens the edit dialog instead of calling onChannelRefreshed.
                    this.optionsButton.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LayoutInflater layoutInflater
                                            = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    final View popupView = layoutInflater.inflate(R.layout.option_popup, null);
                                    final PopupWindow popupWindow = new PopupWindow(
                                            popupView,
                                            LayoutParams.WRAP_CONTENT,
                                            LayoutParams.WRAP_CONTENT);

                                    LinearLayout renove_channel = (LinearLayout) popupView.findViewById(R.id.renove_channel);
                                    LinearLayout refresh_channel = (LinearLayout) popupView.findViewById(R.id.refresh_channel);

                                    renove_channel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            actionListener.onChannelRemoved(getAdapterPosition());
                                            popupWindow.dismiss();
                                        }
                                    });
                                    refresh_channel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The subscriber and view values passed here are the
                                            // same getters shown in the subs and views rows. The
                                            // bind-time position is what the dialog uses to update
                                            // visibleItems.
                                            showEditDialog(context, info.getThumbnailUrl(), info.getId(), info.getTitle(), info.getSubscriberCount(),
                                                    info.getViewCount(), milestones, position);
                                            popupWindow.dismiss();
                                        }
                                    });

                                    popupWindow.setOutsideTouchable(true);
                                    popupWindow.setTouchable(true);
                                    popupWindow.setBackgroundDrawable(new
                                            android.graphics.drawable.BitmapDrawable());
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                        popupWindow.setElevation(5.0f);
                                        popupWindow.showAsDropDown(v, 0, 0, Gravity.LEFT);
                                    } else {
                                        popupWindow.showAsDropDown(v, 0, 0);
                                    }
                                }
                            }
                    );
                }
            }
        }
    }
}
