/*
 * Items report an integer kind; AdViewHolder binds items of this type.
 */
package com.belmetor.subscribers.youtube.item;

public interface ViewType {
    int getViewType();
}
