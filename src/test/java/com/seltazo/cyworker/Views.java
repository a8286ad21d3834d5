package com.seltazo.cyworker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.fail;

/** Finds shown views by their words: buttons that the layouts bind by android:onClick alone, and messages. */
public final class Views {

    private Views() {
    }

    /** The clickable view that shows these words. */
    public static View button(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text, true);
        if (found == null) {
            fail("no button shows " + text);
        }
        return found;
    }

    /** Whether any view on the screen shows these words (a Snackbar's message too). */
    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, false) != null;
    }

    private static View find(View view, String text, boolean clickable) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && (!clickable || view.isClickable())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
