/*
 * Stand-in for android-maps-utils' IconGenerator: it draws a view, with a background and an
 * optional text, into a bitmap for a marker.
 */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Renders the container at its unconstrained measured size, at least 1 by 1 pixel, into a bitmap;
 * the library's default bubble background is absent.
 */
public class IconGenerator {
    private final FrameLayout container;
    private View content;

    public IconGenerator(Context context) {
        container = new FrameLayout(context);
        content = new TextView(context);
        container.addView(content);
    }

    public void setContentView(View view) {
        container.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        content = view;
    }

    public void setBackground(Drawable background) {
        container.setBackground(background);
    }

    /** The icon, with the text in the content's first TextView, or in the content if it is one. */
    public Bitmap makeIcon(CharSequence text) {
        TextView textView = content instanceof TextView ? (TextView) content : findText(content);
        if (textView != null) {
            textView.setText(text);
        }
        return makeIcon();
    }

    /**
     * Takes the first TextView found depth-first, where the library fills only a view with its own
     * text id.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                TextView found = findText(((ViewGroup) view).getChildAt(k));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
