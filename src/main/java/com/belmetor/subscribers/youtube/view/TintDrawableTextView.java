/*
 * A TextView that tints every compound drawable with one color taken from its styled attributes.
 * The constructor reads the color first, then passes the drawables that inflation already set back
 * through the overridden setter. As a result, drawables from XML and drawables set later by code
 * both go through DrawableUtils.applyTint with the same color.
 */
package com.belmetor.subscribers.youtube.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belmetor.subscribers.youtube.R;
import com.belmetor.subscribers.youtube.util.DrawableUtils;

public class TintDrawableTextView
        extends TextView {

    /**
     * Color applied to all compound drawables. It is opaque black (0xFF000000) when the attribute
     * is not given.
     */
    private int tintColor;

    public TintDrawableTextView(Context context) {
        this(context, null);
    }

    public TintDrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintDrawableTextView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // Only index 0 of the styleable array is read, and it is read as the tint color.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TintDrawableTextView, defStyleAttrs,
                0);
        tintColor = ta.getColor(0, 0xFF000000);
        ta.recycle();
        // re-apply the drawables set from XML so that they get the tint color
        Drawable[] oldDrawables = getCompoundDrawables();
        // getCompoundDrawables returns the slots in left, top, right, bottom order, which matches
        // the parameter order of the setter.
        setCompoundDrawablesWithIntrinsicBounds(
                oldDrawables[0],
                oldDrawables[1],
                oldDrawables[2],
                oldDrawables[3]
        );
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Null slots are passed on as null, so missing drawables stay missing. Each non-null
        // drawable is replaced by whatever applyTint returns for the current tintColor.
        super.setCompoundDrawablesWithIntrinsicBounds(
                left != null ?
                        DrawableUtils.applyTint(left, tintColor) :
                        null,
                top != null ?
                DrawableUtils.applyTint(top, tintColor) :
                null,
                right != null ?
                        DrawableUtils.applyTint(right, tintColor) :
                        null,
                bottom != null ?
                        DrawableUtils.applyTint(bottom, tintColor) :
                        null
        );
    }
}
