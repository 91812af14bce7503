/*
 * Loads PNG images from the classpath by resource id and turns them into Android drawables, either
 * alone or as pressed/focused/normal state lists set on views. getInstance stores the context in a
 * static field that getDrawable reads, so it must be called before any method that finds an image.
 * States are added in one fixed order.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Images of the library by resource id, shipped as /res/&lt;id in hex&gt;.png, and the state
 * drawables built from them.
 */
public final class ResourceHelper {
    private static ResourceHelper instance;
    private static Context context;

    private ResourceHelper() {
    }

    public static synchronized ResourceHelper getInstance(Context c) {
        // Each call replaces the stored context, even when the instance already exists; the
        // application context is kept wherever there is one.
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        if (instance == null) {
            instance = new ResourceHelper();
        }
        return instance;
    }

    public static Drawable getDrawable(int id) {
        // The leading slash makes the path absolute on the classpath; for example id 0x7f020001
        // reads "/res/7f020001.png", in lowercase hex with no leading zeros, and a missing file
        // gives null.
        InputStream in = ResourceHelper.class.getResourceAsStream("/res/" + Integer.toHexString(id) + ".png");
        return in == null ? null : new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
    }

    /** Pressed first, then focused where one is given, then the normal image. */
    private static StateListDrawable states(Drawable normal, Drawable pressed, Drawable focused) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
        if (focused != null) {
            drawable.addState(new int[] { android.R.attr.state_focused }, focused);
        }
        // A StateListDrawable uses the first state set that matches, so the empty catch-all set
        // must come last or it would hide the pressed and focused images.
        drawable.addState(new int[] {}, normal);
        return drawable;
    }

    public static void setStateImages(ImageView view, int normalId, int pressedId, int focusedId) {
        // Unlike setPressedBackground, id 0 is looked up here as "/res/0.png"; a missing image
        // leaves the state list without a focused entry.
        view.setImageDrawable(states(getDrawable(normalId), getDrawable(pressedId), getDrawable(focusedId)));
    }

    public static void setBackground(View view, int id) {
        // A missing image gives null, which removes the view's background.
        view.setBackground(getDrawable(id));
    }

    /** A focusedId of 0 gives no focused image. */
    public static void setPressedBackground(View view, int normalId, int pressedId, int focusedId) {
        view.setBackground(states(getDrawable(normalId), getDrawable(pressedId),
                focusedId == 0 ? null : getDrawable(focusedId)));
    }

    public static void setStateDrawables(View view, Drawable normal, Drawable pressed, Drawable focused) {
        view.setBackground(states(normal, pressed, focused));
    }
}
