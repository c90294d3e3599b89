/*
 * Row holder for an ad entry. bind does nothing, so each ad row shows its layout unchanged
 * whatever item or position it gets.
 */
package com.belmetor.subscribers.youtube.item;

import android.view.View;

import com.belmetor.subscribers.youtube.R;
import com.belmetor.subscribers.youtube.view.BaseItemAdapter.BaseItemHolder;

public class AdViewHolder extends BaseItemHolder<ViewType> {
    private static final String TAG = AdViewHolder.class.getSimpleName();

    public AdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void findViews() {
        itemView.findViewById(R.id.adView);
    }

    @Override
    protected void bind(ViewType item, final int position) {
    }
}
