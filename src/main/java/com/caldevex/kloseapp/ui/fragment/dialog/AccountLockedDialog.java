/*
 * Full-screen DialogInfo telling the user the account is locked, with Constants.message as the
 * reason and a single "REQUEST UNLOCK" button. The host activity must implement
 * AccountLockedDialogListener, which receives the unlock request. A static alive flag lets callers
 * check whether such a dialog is up.
 */
package com.caldevex.kloseapp.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.utils.Constants;

public class AccountLockedDialog extends DialogInfo {

    public final static String TAG = AccountLockedDialog.class.getSimpleName();
    /**
     * Static, so it is shared by all instances: it is set true when the view is built and false on
     * dismissal.
     */
    private static boolean alive = false;

    public static boolean isAlive() {
        return alive;
    }

    public interface AccountLockedDialogListener {

        void onUnlockAccountClicked();

    }

    private AccountLockedDialogListener listener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        alive = false;
        super.onDismiss(dialog);
    }

    @Override
    protected void initDialogView(View view) {

        getTitleView().setText("Reason");
        getTvMessage().setText(Constants.message);
        getBtnPositive().setText("REQUEST UNLOCK");
        getBtnNegative().setVisibility(View.GONE);
        getImgCover().setImageResource(R.drawable.ic_phonelink_lock_black_wrapped);
        // With cancelling off and the negative button hidden, back and outside taps do nothing;
        // the positive button only notifies the listener and does not dismiss.
        setCancelable(false);
        alive = true;
    }

    @Override
    protected void onPositiveButtonClicked() {
        if(listener != null) {
            listener.onUnlockAccountClicked();
        }
    }

    @Override
    protected void onNegativeButtonClicked() {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time, so a host activity without the interface throws at
            // once instead of at the first click.
            listener = (AccountLockedDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AccountLockedDialogListener");
        }
    }
}
