/*
 * Supplies logTag from the runtime class's simple name, so each subclass logs under its own name;
 * onCreate only calls super.
 */
package com.belmetor.subscribers.youtube;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base activity providing a log tag to subclasses.
 */
public class BaseActivity extends AppCompatActivity {

	protected String logTag = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
