/*
 * Generic yes/no AlertDialog whose title, message, button labels and integer action type are read
 * from the arguments Bundle under the TITLE, MESSAGE, POSITIVE, NEGATIVE and ACTIONTYPE keys.
 * Either button dismisses the dialog and then passes the action type to the host activity, which
 * must implement DialogConfirmDecisionListener. A static showing flag is set when the dialog is
 * built and cleared in onDestroy.
 */
package com.caldevex.kloseapp.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DialogConfirmDecision extends DialogFragment {

    public static final String TAG = DialogConfirmDecision.class.getSimpleName();
    /**
     * Argument keys; arguments must be set before the dialog is shown, because onCreateDialog
     * reads getArguments without a null check.
     */
    public static String TITLE = "title";
    public static String MESSAGE = "message";
    public static String POSITIVE = "positive";
    public static String NEGATIVE = "negative";
    public static String ACTIONTYPE = "actiontype";
    /**
     * Static and shared across instances: true from onCreateDialog until onDestroy of any
     * instance.
     */
    private static boolean showing = false;

    public interface DialogConfirmDecisionListener {
        void onUserAgreeClicked(int actionType);

        void onUserCancelClicked(int actionType);
    }

    private DialogConfirmDecisionListener dialogConfirmDecisionListener;

    public static DialogConfirmDecision newInstance() {
        return new DialogConfirmDecision();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showing = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        showing = true;
        final Bundle bundle = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(bundle.getString(TITLE))
                .setMessage(bundle.getString(MESSAGE))
                .setPositiveButton(bundle.getString(POSITIVE), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                        // The action type tells one listener which decision was confirmed; a
                        // Bundle without ACTIONTYPE gives 0 from getInt.
                        dialogConfirmDecisionListener.onUserAgreeClicked(bundle.getInt(ACTIONTYPE));
                    }
                })
                .setNegativeButton(bundle.getString(NEGATIVE), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                        dialogConfirmDecisionListener.onUserCancelClicked(bundle.getInt(ACTIONTYPE));
                    }
                });
        return builder.create();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time if the host activity does not implement the listener.
            dialogConfirmDecisionListener = (DialogConfirmDecisionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DialogConfirmDecisionListener");
        }
    }

    public static boolean isShowing() {
        return showing;
    }
}
