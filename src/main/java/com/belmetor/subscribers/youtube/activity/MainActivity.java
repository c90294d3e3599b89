/*
 * A search screen bound by ButterKnife (MainActivity_ViewBinding): its search, from the button or
 * the keyboard's search action, opens ChannelManagerActivity with the query.
 */
package com.belmetor.subscribers.youtube.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmetor.subscribers.youtube.BaseActivity;
import com.belmetor.subscribers.youtube.ChannelManagerActivity;
import com.belmetor.subscribers.youtube.R;
import com.belmetor.subscribers.youtube.view.SearchEditorListener;

public class MainActivity extends BaseActivity implements SearchEditorListener.SearchCallback {

    @BindView(R.id.edSearchChannel)
    EditText edSearchChannel;
    @BindView(R.id.btnSearch)
    Button btnSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // ButterKnife fills edSearchChannel and btnSearch from the layout set just above, so it
        // must run after setContentView and before either field is used.
        ButterKnife.bind(this);
        // Keyboard search actions are routed to this activity's onSearch, the same path the button
        // takes.
        edSearchChannel.setOnEditorActionListener(new SearchEditorListener(this));
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a whitespace-only query arrives empty and starts nothing,
                // while "  piano " is sent as "piano".
                onSearch(edSearchChannel.getText().toString().trim());
            }
        });
    }

    @Override
    public void onSearch(String input) {
        if (!input.isEmpty()) {
            Intent intent = new Intent(this, ChannelManagerActivity.class);
            // ChannelManagerActivity receives the query under the standard SearchManager.QUERY
            // extra key.
            intent.putExtra(SearchManager.QUERY, input);
            startActivity(intent);
        }
    }
}
