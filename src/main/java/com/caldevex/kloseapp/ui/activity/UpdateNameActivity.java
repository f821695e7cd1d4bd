/*
 * Lets the signed-in user change their display name, prefilled from Constants.userFullname. A name
 * of 1 to 50 characters is sent to QuickBlox as a user update keyed by Constants.userId. Only
 * after the server accepts it are the local prefs updated, the base class refreshed and the screen
 * closed. On error the screen stays open with the message shown, so the user can retry.
 */
package com.caldevex.kloseapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.utils.Constants;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

public class UpdateNameActivity extends BaseActivity {


    private EditText etName;
    private Button btnSave;


    public static void start(Context c) {
        c.startActivity(new Intent(c, UpdateNameActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_name;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        findViews();
    }

    @Override
    public void onRefreshViewData() {

    }

    private void findViews() {
        etName = findViewById(R.id.et_get_name);
        btnSave = findViewById(R.id.btn_save);

        etName.setText(Constants.userFullname);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = etName.getText().toString();
                int count = name.length();
                // Length is checked without trimming, so a name of only spaces passes. For
                // example, "" shows the empty-name error, and 51 characters shows the 50-character
                // limit.
                if (count > 0 && count <= 50) {
                    updateName(name);
                } else {
                    etName.setError(count == 0 ? "Please enter your Name" : "Max name length is 50");

                }
            }
        });

    }


    private void updateName(final String name) {
        // Only id and full name are set, so the update request carries just the new name for that
        // id.
        QBUser user = new QBUser();
        user.setId(Constants.userId);
        user.setFullName(name);

        showProgressDialog("Please wait ...");

        QBUsers.updateUser(user).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser result, Bundle params) {
                // The name is saved locally before credentials are restored and updateUser runs,
                // so both read the new value.
                prefs.saveuserfullname(name);
                prefs.restoreCredentials();

                dismissProgressDialog();

                updateUser();
                finish();

            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("Errors", e.toString());
                dismissProgressDialog();
                tell("Sorry " + e.getMessage());
            }
        });


    }
}
