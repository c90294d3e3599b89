package com.belmetor.subscribers.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static final String PRO_STORE = "market://details?id=com.belmetor.subscribers.youtubepro";

    private ChannelManagerActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        activity = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ChannelManagerActivity.class));
    }

    private String nextStarted() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void menuRatesAboutAndRemovesAds() {
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.belmetor.subscribers.youtube", nextStarted());

        shadowOf(activity).clickMenuItem(R.id.action_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(activity.getString(R.string.about_mess),
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_remove_ads);
        assertEquals(PRO_STORE, nextStarted());
    }

    @Test
    public void withNoStoreAppTheWebStorePageOpens() {
        String web = "http://play.google.com/store/apps/details?id=com.belmetor.subscribers.youtubepro";
        AppTestSupport.onlyBrowserOpens(web);

        shadowOf(activity).clickMenuItem(R.id.action_remove_ads);
        assertEquals(web, nextStarted());
    }

    @Test
    public void upgradeOpensTheInstallProDialog() {
        activity.findViewById(R.id.btn_upgrade).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dismiss).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.btn_upgrade).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.agree).performClick();
        assertEquals(PRO_STORE, nextStarted());
        assertFalse(dialog.isShowing());
    }
}
