/*
 * Builds a Snackbar from string resource IDs for the text and the action label, attached to the
 * given view, with the caller's click handler on its action.
 */
package com.caldevex.kloseapp.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

/** Shows errors to the user. */
public class ErrorUtils {

    /** A snackbar that stays until its action (for example "retry") is tapped. */
    public static void showSnackbar(View root, int message, int actionLabel, View.OnClickListener action) {
        Snackbar.make(root, message, Snackbar.LENGTH_INDEFINITE).setAction(actionLabel, action).show();
    }
}
