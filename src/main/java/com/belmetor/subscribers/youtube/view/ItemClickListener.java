/*
 * Callback an adapter uses to report a row click together with the item bound to that row.
 */
package com.belmetor.subscribers.youtube.view;

import android.view.View;

public interface ItemClickListener {

    /**
     * On item clicked.
     *
     * @param view the view
     * @param data the data
     */
    void onItemClick(View view, Object data);
}
