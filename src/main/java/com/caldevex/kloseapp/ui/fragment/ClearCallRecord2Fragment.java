/*
 * Shows the second page of the call-record clearing screens, a title, a description and a checkbox
 * bound to Constants.clearSyncedCalls. Each click saves the inverse of that flag through Prefs and
 * then calls restoreCredentials.
 */
package com.caldevex.kloseapp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.Prefs;

public class ClearCallRecord2Fragment extends Fragment {

    private CheckBox cbAgree;
    private TextView tvTitle;
    private TextView tvDescription;
    private View view;

    public static Fragment newInstance() {
        return new ClearCallRecord2Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_callrecord_clearing_p2, container, false);

        cbAgree = view.findViewById(R.id.cb_agree);
        tvTitle = view.findViewById(R.id.tv_title);
        tvDescription = view.findViewById(R.id.tv_description);

        tvTitle.setText(R.string.clearing_p2_title);
        tvDescription.setText(R.string.clearing_p2_description);

        final Prefs prefs = new Prefs();

        // The box starts from the global flag, not from its own saved state.
        cbAgree.setChecked(Constants.clearSyncedCalls);

        cbAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is set to the inverse of the flag rather than toggled from its own
                // state. A second click gives a different result only if
                // Constants.clearSyncedCalls changed after the first click.
                cbAgree.setChecked(!Constants.clearSyncedCalls);
                prefs.saveIsClearSynchedCalls(!Constants.clearSyncedCalls);

                prefs.restoreCredentials();
            }
        });

        return view;
    }
}
