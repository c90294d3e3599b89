package com.belmetor.subscribers.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belmetor.subscribers.youtube.activity.MainActivity;
import com.belmetor.subscribers.youtube.view.TintDrawableTextView;

import garvibex.librate.sweetalert.RateBeauty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryViewsTest {

    private static int centerColor(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 20, 20);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }

    @Test
    public void tintDrawableTextViewTintsDrawablesFromXmlAndSetLater() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        View row = LayoutInflater.from(activity).inflate(R.layout.channel_info_layout, null);
        TintDrawableTextView bell = (TintDrawableTextView) ((ViewGroup) row.findViewById(R.id.notify_img)).getChildAt(0);
        int tint = activity.getResources().getColor(R.color.colorAccent);
        assertEquals(tint, centerColor(bell.getCompoundDrawables()[0]));

        GradientDrawable later = new GradientDrawable();
        later.setColor(Color.WHITE);
        later.setSize(10, 10);
        bell.setCompoundDrawablesWithIntrinsicBounds(null, later, null, null);
        assertEquals(tint, centerColor(bell.getCompoundDrawables()[1]));
    }

    @Test
    public void rateBeautyShowsItsImageAndClosesOnlyOnDismiss() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        RateBeauty dialog = new RateBeauty(activity);
        dialog.show();
        ImageView image = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(image.getDrawable());

        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
