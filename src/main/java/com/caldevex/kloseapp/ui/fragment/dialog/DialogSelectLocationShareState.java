/*
 * Single-choice AlertDialog listing the options of R.array.privacy, with Constants.shareState
 * checked. Tapping an option dismisses the dialog and passes the option's index to the host
 * activity, which must implement DialogSelectLocationShareStateListener. The positive button is
 * labeled CANCEL and has an empty handler. AlertDialog closes itself on button clicks, so that
 * button closes the dialog without reporting anything.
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

public class DialogSelectLocationShareState  extends DialogFragment {

    public final static String TAG = DialogSelectLocationShareState.class.getSimpleName();

    public interface DialogSelectLocationShareStateListener{
        void onShareStateSelected(int position);
    }

    private DialogSelectLocationShareStateListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        CharSequence[] items = getResources().getStringArray(R.array.privacy);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Share My Location with");
        // Constants.shareState is the index of the checked option; -1 checks none, and a value
        // past the end of the privacy array leaves none checked.
        builder.setSingleChoiceItems(items, Constants.shareState, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
               dismiss();
                // The index is the position in the privacy array, e.g. 0 for its first entry.
                listener.onShareStateSelected(item);
            }
        });
        builder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        return builder.create();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // The cast fails at attach time if the host activity does not implement the listener.
            listener = (DialogSelectLocationShareStateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DialogSelectLocationShareStateListener");
        }
    }
}
