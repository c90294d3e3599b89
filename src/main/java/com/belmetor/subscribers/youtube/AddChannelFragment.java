/*
 * The add-channel screen: a search field whose keyboard search action goes through
 * SearchEditorListener, a search button, and an upgrade control. Both searches reach the host's
 * onSearchRequested; a blank query is dropped.
 */
package com.belmetor.subscribers.youtube;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belmetor.subscribers.youtube.view.SearchEditorListener;

/**
 * The host must call setListener before taps have any effect; until then the listener is null and
 * both searches and the upgrade tap are silently ignored.
 */
public class AddChannelFragment extends BaseFragment implements SearchEditorListener.SearchCallback {

    private AddChannelListener listener;
    private EditText searchEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_channel, container, false);
        searchEdit = (EditText) rootView.findViewById(R.id.edt_search_channel);
        // The fragment passes itself as the SearchCallback, so a keyboard search ends in the same
        // onSearch method as the button.
        searchEdit.setOnEditorActionListener(new SearchEditorListener(this));
        rootView.findViewById(R.id.btn_search_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a query of only spaces arrives empty and is dropped, while
                // "  piano " reaches the host as "piano".
                onSearch(searchEdit.getText().toString().trim());
            }
        });
        rootView.findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpgradeRequested();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onSearch(String input) {
        // Input must not be null here, since isEmpty is called on it; an empty query or a missing
        // listener both skip the host call.
        if (listener != null && !input.isEmpty()) {
            listener.onSearchRequested(input);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off both the searches and the upgrade tap.
     */
    public void setListener(AddChannelListener listener) {
        this.listener = listener;
    }

    public interface AddChannelListener {
        void onSearchRequested(String query);

        void onUpgradeRequested();
    }
}
