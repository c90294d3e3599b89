/*
 * Generic RecyclerView adapter base that binds rows from a visible list, which may contain header
 * entries as well as data items. onCreateViewHolder inflates the layout that the subclass picks in
 * getLayoutRes and hands it to the subclass's newHolder. onBindViewHolder routes to bindHolder.
 * For positions the subclass marks as headers, bindHolder binds with no item; for other positions
 * it attaches the click listener for the item and binds it. The list mutators are empty here, so
 * subclasses decide how allItems and visibleItems are filled.
 */
package com.belmetor.subscribers.youtube.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmetor.subscribers.youtube.item.ViewType;

import java.util.List;

abstract public class BaseItemAdapter<T extends ViewType> extends RecyclerView.Adapter {
    /**
     * RecyclerView positions index visibleItems only. allItems is never read in this class.
     */
    protected List<T> allItems = null;
    protected List<T> visibleItems = null;
    protected boolean dataChanged = false;
    protected final ItemClickListener listener;

    public BaseItemAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null visible list counts as empty, so the adapter can be attached before any items are
        // set.
        return (visibleItems != null) ?
                visibleItems.size() :
                0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    protected abstract BaseItemHolder<T> newHolder(View v, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because every holder is created by createHolder, which returns a
        // BaseItemHolder.
        bindHolder((BaseItemHolder<T>) holder, position);
    }

    public void onItemAdded(T item) {
    }

    abstract boolean isHeader(int position);

    public void bindHolder(BaseItemHolder<T> holder, int position) {
        // Header positions get a null item and no new click listener.
        if (isHeader(position)) {
            holder.bind(null, position);
        }else{
            T d = visibleItems.get(position);
            if (listener != null) {
                // The captured final copy makes each click report the item that was bound at this
                // moment, not whatever the position holds later.
                final T clicked = d;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseItemAdapter.this.listener.onItemClick(v, clicked);
                    }
                });
            }
            holder.bind(
                    (visibleItems == null) ?
                            null :
                            d,
                    position
            );
        }

    }

    public void setItems(List<? extends T> items) {
    }

    public void appendItems(List<? extends T> items) {

    }

    public BaseItemHolder<T> createHolder(ViewGroup viewGroup, int viewType) {
        int layoutId = getLayoutRes(viewType);
        // attachToRoot is false so that RecyclerView attaches the row itself while the parent's
        // layout params still apply.
        View v = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(layoutId, viewGroup, false);
        return newHolder(v, viewType);
    }

    abstract protected int getLayoutRes(int viewType);

    public T getItem(int position) {
        // Unlike getItemCount, this needs visibleItems to be set and the position to be in range.
        return visibleItems.get(position);
    }

    public void removeItem(int position) {
    }

    public static class BaseItemHolder<T> extends RecyclerView.ViewHolder {

        /**
         * findViews runs inside this constructor, before a subclass constructor body. Fields that
         * an override assigns must therefore have no initializers, or the initializers would
         * overwrite them.
         */
        public BaseItemHolder(View view) {
            super(view);
            findViews();
        }

        protected void findViews() {
        }

        protected void bind(T item, int position) {
        }
    }
}
