/*
 * Shows an update prompt built from an Update model on the DialogInfo layout: a message, a cover
 * image loaded from a URL or a fixed icon, an UPDATE button and, unless the update is forced, a
 * LATER button. newInstance stores the Update in a static field, so it has to be called before the
 * dialog is shown. The static alive flag is set at the end of initDialogView and cleared in
 * onDismiss, and isAlive exposes it. Button clicks are passed to the host, which must implement
 * UpdateDialogListener.
 */
package com.caldevex.kloseapp.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Update;
import com.caldevex.kloseapp.utils.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UpdateDialog extends DialogInfo {

    public static final String TAG = UpdateDialog.class.getSimpleName();
    /**
     * This field is static, so every instance shows the update most recently passed to
     * newInstance. It is empty after the process is recreated: the dialog then closes, and the
     * update gate shows a new one while the update is due.
     */
    private static Update update;
    /**
     * Shared by all instances. It is true only after a dialog has filled its view, and becomes
     * false when any instance is dismissed.
     */
    private static boolean alive;
    private UpdateDialogListener listener;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * @return Instance of UpdateDialog
     */
    public static UpdateDialog newInstance(Update mUpdate) {
        update = mUpdate;
        return new UpdateDialog();
    }

    public static boolean isAlive() {
        return alive;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        alive = false;
        super.onDismiss(dialog);
    }

    @Override
    protected void initDialogView(View view) {
        if (update == null) {
            // alive is left untouched on this path, because it is only set once the view has been
            // filled.
            dismissAllowingStateLoss();
            return;
        }
        getTitleView().setText("New Version Available");
        getTvMessage().setText(update.getMessage() + "\n\n");
        getBtnPositive().setText("UPDATE");

        // With an image URL, the same translucent colour stands in while the image loads, when it
        // fails and for an empty URI. Without a URL, a fixed drawable is shown instead.
        if (!Constants.isEmpty(update.getImageUrl())) {
            int resID = R.color.trans_black_light_heavy;
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(resID)
                    .showImageOnLoading(resID)
                    .showImageOnFail(resID)
                    .build();
            imageLoader.displayImage(update.getImageUrl(), getImgCover(), options, null);
        } else {
            getImgCover().setImageResource(R.drawable.ic_phonelink_lock_black_wrapped);
        }

        // A forced update can't be cancelled by back or by an outside touch, and its LATER button
        // is removed, so only UPDATE remains.
        setCancelable(!update.isForced());
        if (update.isForced()) {
            getBtnNegative().setVisibility(View.GONE);
        } else {
            getBtnNegative().setVisibility(View.VISIBLE);
            getBtnNegative().setText("LATER");
        }
        alive = true;
    }

    @Override
    protected void onPositiveButtonClicked() {
        // listener is null only while the dialog is not attached, and clicks are ignored then.
        if (listener != null) {
            listener.onUpdateAppClicked();
        }
    }

    @Override
    protected void onNegativeButtonClicked() {
        if (listener != null) {
            listener.onLaterUpdateAppClicked();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            listener = (UpdateDialogListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UpdateDialogListener");
        }
    }

    public interface UpdateDialogListener {
        void onUpdateAppClicked();

        void onLaterUpdateAppClicked();
    }
}
