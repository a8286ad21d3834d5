package com.seltazo.cyworker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.fail;

/** Finds a shown view by its words, for buttons that the layouts bind by android:onClick alone. */
public final class Views {

    private Views() {
    }

    public static View withText(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            fail("no view shows " + text);
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
