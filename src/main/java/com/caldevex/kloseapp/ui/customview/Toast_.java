/*
 * Static message helpers: show posts a short or long Snackbar on the given view depending on the
 * flag, showLong keeps one up indefinitely, and tell shows a short Toast using a Context.
 */
package com.caldevex.kloseapp.ui.customview;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

public class Toast_ {
    public static void show(View view, String title, boolean isLong) {
        Snackbar.make(view, title, isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT)
                .setAction("Action", null).show();
    }

    public static void showLong(View view, String title) {
        Snackbar.make(view, title, Snackbar.LENGTH_INDEFINITE)
                .setAction("Action", null).show();
    }

    public static void tell(String message, Context context){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
