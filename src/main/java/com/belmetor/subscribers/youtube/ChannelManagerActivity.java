/*
 * Hosts the channel manager screen. It switches between an add-channel fragment and a channel-list
 * fragment, and places search and detail fragments in the content area as the user searches or
 * opens a channel. The fragment callbacks all come back here, and toggleAddChannelMode recomputes
 * which of the two base fragments is shown from whether the store holds any channel ids. On
 * creation it also starts the daily update, schedules a one-shot alarm for AlarmReceiver, and
 * opens a channel's detail when launched from a notification. hiddenFragment is state shared
 * between these methods: it is passed to hide(...) whenever a search or detail fragment is added.
 */
package com.belmetor.subscribers.youtube;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.belmetor.subscribers.youtube.item.VideoData;
import com.belmetor.subscribers.youtube.item.VideoItem;
import com.belmetor.subscribers.youtube.receiver.AlarmReceiver;
import com.belmetor.subscribers.youtube.util.AppUtils;
import com.belmetor.subscribers.youtube.util.ChannelDbHelper;
import com.belmetor.subscribers.youtube.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import wid.pub.Val;

public class ChannelManagerActivity
		extends BaseActivity implements AddChannelFragment.AddChannelListener,
			ChannelManagerFragment.ChannelActionListener,
			ChannelDetailFragment.ChannelDetailListener,
			ChannelSearchFragment.ChannelSearchListener {

	/**
	 * Set to this in onCreate and nulled in onDestroy; the dialog builders take it as their
	 * context.
	 */
	private Context activityContext;
	/**
	 * hasChannels reads this store, so it must be assigned before the first toggleAddChannelMode
	 * call. onDestroy closes it and sets it to null.
	 */
	private ChannelDbHelper channelStore;
	/**
	 * Obtained from getSupportFragmentManager() in onCreate; every fragment lookup and transaction
	 * in this class goes through it.
	 */
	private FragmentManager fragmentManager;
	/**
	 * finishOnDismiss is set by the Exit button's ExitClickListener and read by
	 * ExitDismissListener, which finishes the activity only when it is true.
	 */
	boolean isResumed = false, finishOnDismiss = false;

	@Override
	public void onBackPressed() {
		// The compound |= always evaluates its right side, so both the search and the detail
		// fragment are asked even when the first one already consumed the press.
		boolean consumed = false;
		Fragment f = fragmentManager.findFragmentByTag(ChannelSearchFragment.class.getSimpleName());
		if (f != null && f instanceof BackPressHandler) {
			consumed |= ((BackPressHandler) f).consumeBackPress();
		}

		f = fragmentManager.findFragmentByTag(ChannelDetailFragment.class.getSimpleName());
		if (f != null && f instanceof BackPressHandler) {
			consumed |= ((BackPressHandler) f).consumeBackPress();
		}

		// With channels stored and f visible, the press leaves add mode whatever consumed holds.
		// The exit dialog shows only when nothing consumed the press and that branch did not run;
		// with an empty store, an unconsumed back always shows it.
		f = fragmentManager.findFragmentById(R.id.fragment_add_channel);
		if (hasChannels() && f.isVisible()) {
			toggleAddChannelMode(false);
		} else if (!consumed) {
			closeActivity();
		}
	}

	@Override
	public void onChannelSelected(VideoItem channel) {
		Logger.logInfo(logTag, "onChannelSelected() called with: channel = [" + channel + "]");
		// addChannel stores the channel (when it is a ChannelInfo) before hasChannels() is read,
		// so adding the first channel leads to toggleAddChannelMode(false).
		refreshChannel(channel);
		toggleAddChannelMode(!hasChannels());
		// The search fragment is found by its class simple name, the same tag onSearchRequested
		// used when adding it.
		Fragment childFragment = fragmentManager.findFragmentByTag(ChannelSearchFragment.class.getSimpleName());
		if (childFragment != null) {
			fragmentManager.beginTransaction().remove(childFragment).commit();
		}
	}

	@Override
	public void onVideoSelected(VideoData videoData) {
		AppUtils.logVideoInfo(videoData);
		openYoutube(videoData.getVideoId());
	}

	@Override
	public void onSearchRequested(String query) {
		// The tag lookup prevents stacking: while a search fragment exists, further queries are
		// ignored instead of updating it.
		if (fragmentManager.findFragmentByTag(ChannelSearchFragment.class.getSimpleName()) == null) {
			ChannelSearchFragment searchFragment = ChannelSearchFragment.newInstance(query);
			searchFragment.setListener(this);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.channel_manager_content, searchFragment,
					ChannelSearchFragment.class.getSimpleName());
			// The previous hiddenFragment goes through hide(...) in the same transaction that adds
			// the search fragment, and the search fragment then takes its place in the field.
			if (hiddenFragment != null) {
				transaction.hide(hiddenFragment);
			}
			transaction.commit();
			hiddenFragment = searchFragment;
		}
	}

	/**
	 * Holds the fragment most recently given to show(...) by toggleAddChannelMode, or the search
	 * fragment once it has been added; null until the first toggle.
	 */
	private Fragment hiddenFragment = null;

	/**
	 * Puts the add-channel and channel-list fragments in opposite roles inside one transaction:
	 * addNow=true sends the add fragment to show(...) and the list to hide(...), and false does the
	 * reverse. Example: onCreate with zero stored ids calls this with true.
	 */
	private void toggleAddChannelMode(boolean addNow) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment f = fragmentManager.findFragmentById(R.id.fragment_add_channel);
		if (f != null && f instanceof AddChannelFragment) {
			((AddChannelFragment) f).setListener(this);
			if (addNow) {
				hiddenFragment = f;
				transaction.show(f);
			} else {
				transaction.hide(f);
			}
		}
		findViewById(R.id.fabAdd).setVisibility(addNow ? View.GONE : View.VISIBLE);
		f = fragmentManager.findFragmentById(R.id.fragment_channel_manager);
		if (addNow) {
			transaction.hide(f);
		} else {
			hiddenFragment = f;
			transaction.show(f);
		}
		transaction.commit();
	}

	/**
	 * An empty id list gives false, which callers turn into add mode.
	 */
	private boolean hasChannels() {
		if (channelStore.getAllChannelIds().size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Cancels any earlier alarm for the same broadcast before setting a new one, so repeated calls
	 * leave a single pending alarm.
	 */
	private void scheduleAlarm(Context context) {
		AlarmManager manager;
		manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent;
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(context, 100, alarmIntent, 0);
		// Fire the receiver 15 minutes from now.
		Long interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
		Calendar cal = Calendar.getInstance();
		Long triggerTime = cal.getTimeInMillis() + interval;
		String myDate = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())).format(cal.getTime());
		Logger.logInfo(logTag, "Set ic_alarm date: " + myDate);
		// The same context, request code 100 and an equal intent to AlarmReceiver yield a matching
		// PendingIntent, which is why cancel reaches the earlier alarm.
		manager.cancel(pendingIntent);
		// Below API 19, set() fires at the given time; from API 19 on, set() may be deferred, so
		// setExact keeps the 15-minute target. RTC_WAKEUP measures wall-clock time and wakes the
		// device.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			manager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
		} else {
			manager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
		}
	}

	/**
	 * Opens this app's own store page, with the same store-or-web fallback as Remove ads.
	 */
	final void rateApp() {
		final String appPackageName = getPackageName();
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}

	private void refreshChannel(VideoItem channel) {
		// instanceof also rejects a null lookup, so nothing is added when the list fragment is
		// absent.
		Fragment f = fragmentManager.findFragmentById(R.id.fragment_channel_manager);
		if (f instanceof ChannelManagerFragment) {
			((ChannelManagerFragment) f).addChannel(channel);
		}
	}

	private void showAboutDialog() {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle("About Deverloper");
		CharSequence mess = activityContext.getResources().getString(R.string.about_mess);
		builder.setMessage(mess);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * The dialog is shown before the buttons are wired. Since the buttons are references into the
	 * inflated view, listeners set afterwards still apply.
	 */
	private void showInstallProDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);

		View view = LayoutInflater.from(activityContext)
			.inflate(R.layout.dialog_install_pro, null);
		Button btnAgree = (Button) view.findViewById(R.id.agree);
		Button btnDismiss = (Button) view.findViewById(R.id.dismiss);
		Button btnWatchReview = (Button) view.findViewById(R.id.watch);
		builder.setView(view);
		final Dialog dialog = builder.create();
		dialog.show();
		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String appPackageName = "com.belmetor.subscribers.youtubepro";
				Uri uri = Uri.parse("market://details?id=" + appPackageName);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// Open the store page outside this app's task and history.
				goToMarket.
					addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
							| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				// When no app handles the market scheme, the catch opens the web store page
				// instead; the dialog is dismissed after either path.
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" +
									appPackageName)));
				}
				dialog.dismiss();
			}
		});

		btnDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnWatchReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Asks before leaving: Rate opens the store page, Exit raises finishOnDismiss and
	 * dismisses, and the dismiss listener finishes only then.
	 */
	private void closeActivity() {
		Dialog dialog = new Dialog(activityContext);
		dialog.setContentView(R.layout.dialog_exit);
		dialog.findViewById(R.id.btn_rate).setOnClickListener(new RateClickListener(this));
		dialog.findViewById(R.id.btn_exit).setOnClickListener(new ExitClickListener(this, dialog));
		dialog.setOnDismissListener(new ExitDismissListener(this));
		dialog.show();
	}

	private void refreshChannelList() {
	}

	final void clearSelection() {
	}

	/**
	 * The vnd.youtube scheme targets an installed app. When nothing resolves it, startActivity
	 * throws ActivityNotFoundException and the web watch page opens instead.
	 */
	private void openYoutube(String videoId) {
		Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
		Intent webIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://www.youtube.com/watch?v=" + videoId));
		try {
			startActivity(appIntent);
		} catch (ActivityNotFoundException ex) {
			startActivity(webIntent);
		}
	}

	/**
	 * Works like onChannelDetailRequested but takes a bare id from notification extras. Unlike
	 * onSearchRequested, it leaves hiddenFragment unchanged.
	 */
	private void showChannelFragment(String channelId) {
		if (fragmentManager.findFragmentByTag(ChannelDetailFragment.class.getSimpleName()) == null) {
			ChannelDetailFragment detailFragment = ChannelDetailFragment.newInstance(channelId);
			detailFragment.setListener(this);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.channel_manager_content, detailFragment,
					ChannelDetailFragment.class.getSimpleName());
			if (hiddenFragment != null) {
				transaction.hide(hiddenFragment);
			}
			transaction.commit();
			// The add button stays hidden while a detail fragment is on top; onBack calls
			// toggleAddChannelMode, which shows it again whenever channels exist.
			findViewById(R.id.fabAdd).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: channelStore and fragmentManager must be assigned before
		// toggleAddChannelMode, which reads both; an empty store starts the screen in add mode.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_manager);
		Val.init(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		activityContext = this;
		channelStore = ChannelDbHelper.getInstance(activityContext);
		fragmentManager = getSupportFragmentManager();
		toggleAddChannelMode(!hasChannels());
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fabAdd);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleAddChannelMode(true);
			}
		});

		// This runs on every creation, so each launch pushes the alarm to 15 minutes from that
		// moment.
		AppUtils.startDailyUpdate(this);
		scheduleAlarm(this);

		// A notification launch carries is_from_noti and extra_channe_id; a missing or empty id is
		// skipped by TextUtils.isEmpty.
		if (getIntent().getBooleanExtra("is_from_noti", false)) {
			String channelId = getIntent().getStringExtra("extra_channe_id");
			if (!TextUtils.isEmpty(channelId)) {
				showChannelFragment(channelId);
			}
		}

		// A search handed over by MainActivity starts at once.
		String query = getIntent().getStringExtra(SearchManager.QUERY);
		if (!TextUtils.isEmpty(query)) {
			onSearchRequested(query);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_channel_manager, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_rate:
				rateApp();
				break;
			case R.id.action_about:
				showAboutDialog();
				break;
			case R.id.action_remove_ads:
				// Same store-or-web fallback as the install dialog's agree button, with no dialog
				// to dismiss.
				final String appPackageName = "com.belmetor.subscribers.youtubepro";
				Uri uri = Uri.parse("market://details?id=" + appPackageName);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// Open the store page outside this app's task and history.
				goToMarket
					.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
							| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				try {
					startActivity(goToMarket);
				} catch (
					ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" +
									appPackageName)));
				}
				break;
			default:
				break;
		}

		// Returns true for every id, including unmatched ones, so the superclass handler is never
		// consulted.
		return true;
	}

	/**
	 * Removes the detail fragment by its tag, then recomputes the mode from the store, so deleting
	 * the last channel in detail leads back to add mode.
	 */
	@Override
	public void onBack() {
		Logger.logInfo(logTag, "onDone() called");
		Fragment childFragment = fragmentManager.findFragmentByTag(ChannelDetailFragment.class.getSimpleName());
		if (childFragment != null) {
			fragmentManager.beginTransaction().remove(childFragment).commit();
		}
		toggleAddChannelMode(!hasChannels());
		refreshChannelList();
	}

	@Override
	public void onChannelDetailRequested(VideoItem item) {
		// The tag check keeps repeated taps from stacking detail fragments while one is already
		// open.
		if (fragmentManager.findFragmentByTag(ChannelDetailFragment.class.getSimpleName()) == null) {
			ChannelDetailFragment detailFragment = ChannelDetailFragment.newInstance(item.getId());
			detailFragment.setListener(this);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.channel_manager_content, detailFragment,
					ChannelDetailFragment.class.getSimpleName());
			if (hiddenFragment != null) {
				transaction.hide(hiddenFragment);
			}
			transaction.commit();
			findViewById(R.id.fabAdd).setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors onBack for the search fragment: it drops the fragment by tag, then rederives the
	 * mode from the store.
	 */
	@Override
	public void onSearchDone() {
		Logger.logInfo(logTag, "onSearchDone() called");
		Fragment childFragment = fragmentManager.findFragmentByTag(ChannelSearchFragment.class.getSimpleName());
		if (childFragment != null) {
			fragmentManager.beginTransaction().remove(childFragment).commit();
		}
		toggleAddChannelMode(!hasChannels());
		refreshChannelList();
	}

	@Override
	public void onChannelListUpdated() {
		refreshChannelList();
	}

	/**
	 * Handles notification taps delivered to an existing instance, with the same extras check as
	 * onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("is_from_noti", false)) {
			String channelId = intent.getStringExtra("extra_channe_id");
			if (!TextUtils.isEmpty(channelId)) {
				showChannelFragment(channelId);
			}
		}
	}

	@Override
	public void onUpgradeRequested() {

		showInstallProDialog();
	}

	/**
	 * Once super.onDestroy has run, the store is closed and both references are cleared.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("AppDebug", "destroy activity");
		if (channelStore != null) {
			channelStore.close();
			channelStore = null;
		}

		if (activityContext != null) {
			activityContext = null;
		}
	}
}
