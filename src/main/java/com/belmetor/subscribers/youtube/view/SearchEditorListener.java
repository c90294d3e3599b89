/*
 * Acts only on the IME search action: it hides the soft keyboard before trimming the text, and
 * reports the search action as consumed whether or not a query was dispatched.
 */
package com.belmetor.subscribers.youtube.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belmetor.subscribers.youtube.util.Logger;

/**
 * listen for the search action of an editor,
 * then pass the trimmed query to the callback
 */

public class SearchEditorListener implements TextView.OnEditorActionListener {
    private SearchCallback listener;

    public SearchEditorListener(SearchCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            Logger.logInfo("tomas", "onEditorAction: search action " + v.getText());
            String input = v.getText().toString().trim();
            // Whitespace-only input trims to empty and is dropped, as it is when no callback was
            // given.
            if (!input.isEmpty() && listener != null) {
                listener.onSearch(input);
            }

            handled = true;
        }
        // True only for the search action; other actions return false, so the editor's default
        // handling still runs for them.
        return handled;
    }


    public interface SearchCallback {
        void onSearch(String input);
    }
}
