/*
 * Connects MainActivity's two view fields to the views in a given root view. The constructor looks
 * each view up by id and stores it in the activity. unbind sets both fields back to null, and a
 * second unbind throws IllegalStateException.
 */
package com.belmetor.subscribers.youtube.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmetor.subscribers.youtube.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    public MainActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws when the id is missing or the view has another type,
        // so a mismatched layout fails here during binding.
        target.edSearchChannel = Utils.findRequiredViewAsType(source, R.id.edSearchChannel, "field 'edSearchChannel'", EditText.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.edSearchChannel = null;
        target.btnSearch = null;

        this.target = null;
    }
}
