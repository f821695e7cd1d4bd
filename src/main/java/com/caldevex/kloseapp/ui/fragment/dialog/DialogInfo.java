/*
 * Abstract base for dialogs built on one fixed layout with a cover image, a title, a message and
 * two text buttons. onCreateView finds the views, routes the button clicks to the abstract
 * positive and negative hooks, and then calls initDialogView, so a subclass fills the views
 * through the getters. The getters return null until onCreateView has run.
 */
package com.caldevex.kloseapp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevex.kloseapp.R;

public abstract class DialogInfo extends DialogFragment {

    private static final String TAG = DialogInfo.class.getSimpleName();
    private ImageView imgCover;
    private TextView btnPositive;
    private TextView btnNegative;
    private TextView tvMessage;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // This sizes the hosting activity's window; the dialog's own appearance comes from the
        // CustomDialog style set next.
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setStyle must run in onCreate, before the dialog is created, for the style to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_account_locked, container, false);
        imgCover = rootView.findViewById(R.id.img_cover);
        btnPositive = rootView.findViewById(R.id.tv_positive);
        btnNegative = rootView.findViewById(R.id.tv_negative);
        tvMessage = rootView.findViewById(R.id.tv_message);
        titleView = rootView.findViewById(R.id.tv_title);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPositiveButtonClicked();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNegativeButtonClicked();
            }
        });

        // Called last, so the click listeners are set and every getter returns a found view when
        // the subclass runs.
        initDialogView(rootView);
        return rootView;
    }

    protected abstract void initDialogView(View view);

    protected abstract void onPositiveButtonClicked();

    protected abstract void onNegativeButtonClicked();

    public TextView getBtnPositive() {
        return btnPositive;
    }

    public TextView getBtnNegative() {
        return btnNegative;
    }

    public TextView getTvMessage() {
        return tvMessage;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getImgCover() {
        return imgCover;
    }
}
