/*
 * Shows a single-choice list of location-sharing options and reports the tapped index to the host.
 * The options come from the share_location string array, and the entry at Constants.shareLocation
 * starts out selected. onAttach casts the host context to DialogSelectShareLocationListener. The
 * item handler dismisses the dialog and then calls that listener. The CANCEL button does nothing
 * beyond the dialog's own dismissal.
 */
package com.caldevex.kloseapp.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.utils.Constants;

public class DialogSelectShareLocation extends DialogFragment {

    public static final String TAG = DialogSelectShareLocation.class.getSimpleName();
    /**
     * Set in onAttach to the host context itself, so the dialog has to be attached before any item
     * is tapped.
     */
    private DialogSelectShareLocationListener listener;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final CharSequence[] items = getResources().getStringArray(R.array.share_location);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Share");
        // Constants.shareLocation must be a valid index into items. The index given to the
        // listener is a position in the same array, so 0 is its first entry.
        builder.setSingleChoiceItems(items, Constants.shareLocation, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dismiss();
                listener.onShareLocationSelected(item);
            }
        });
        builder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        return builder.create();
    }

    public interface DialogSelectShareLocationListener {
        void onShareLocationSelected(int which);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            listener = (DialogSelectShareLocationListener) activity;
        } catch (final ClassCastException e) {
            // Rethrown with a clearer message, so a host that lacks the interface fails on attach
            // rather than at the first tap.
            throw new ClassCastException(activity.toString() + " must implement DialogSelectShareLocationListener");
        }
    }
}
