/*
 * Loads a drawable resource and tints it with a color resource or an ARGB color, choosing the
 * theme-aware or compat call by SDK level. Callers must use the returned drawable, because below
 * API 21 it is a DrawableCompat wrapper rather than the drawable passed in.
 */
package com.belmetor.subscribers.youtube.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    public static Drawable getTintedDrawable(Context context, int res, int color) {

        Drawable drawable;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            drawable = context.getResources().getDrawable(res);
        } else {
            drawable = context.getResources().getDrawable(res, context.getTheme());
        }
        // A null drawable gives null instead of reaching the tint code.
        if (drawable == null) {
            return null;
        }
        return applyTint(context, drawable, color);
    }

    /**
     * Here color is a color resource id, resolved to ARGB first. The overload below takes the ARGB
     * value itself.
     */
    public static Drawable applyTint(Context context, Drawable drawable, int color) {
        int tintColor;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tintColor = context.getResources().getColor(color);
        } else {
            tintColor = context.getResources().getColor(color, context.getTheme());
        }
        return applyTint(drawable, tintColor);
    }

    public static Drawable applyTint(Drawable drawable, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            // The wrapper is mutated before tinting, so other drawables loaded from the same
            // resource are not recolored.
            DrawableCompat.setTint(wrappedDrawable.mutate(), color);
            return wrappedDrawable;
        } else {
            // From API 21 the drawable is mutated and tinted directly, so other drawables from the
            // same resource keep their own tint.
            drawable = drawable.mutate();
            drawable.setTint(color);
            return drawable;
        }
    }
}
