/*
 * Handles sign-up once the name and number are validated. Three server calls are chained: the user
 * is signed up, a session is opened with the same login and password, and then the user's "User"
 * object is created. Only after the last one succeeds are the credentials and the object id saved
 * to prefs and reloaded into Constants, and Home is opened. A failure at any step dismisses the
 * progress dialog, shows the error, and leaves the screen open for another try.
 */
package com.caldevex.kloseapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.PersonalData;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.utils.Constants;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSession;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.UUID;

/**
 * Sign-up, the last step of the guide: the user's name and own number. It makes the QuickBlox
 * user and the "User" object that others look the number up by, keeps the credentials, and opens
 * Home.
 */
public class NameActivity extends BaseActivity {

    /**
     * This is checked against the length of the number after it has been formatted, not against
     * what was typed.
     */
    public static final int MINIMUM_PHONE_NUMBER = 10;

    private EditText etName;
    private EditText etNumber;

    public static void start(Context c) {
        c.startActivity(new Intent(c, NameActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_name;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        etName = findViewById(R.id.et_get_name);
        etNumber = findViewById(R.id.et_phone_number);
        Button btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                // The formatted form is both validated and sent. It is the same formatting that
                // BaseActivity.lookupUser applies, so other users' look-ups match it.
                String number = Constants.getFormattedNumber(etNumber.getText().toString());
                // A name must be 1 to 50 characters long. For example, "Ann" passes, while an
                // empty field or one of 51 characters shows an error on the name field and nothing
                // is sent.
                if (name.length() == 0 || name.length() > 50) {
                    etName.setError(name.length() == 0 ? "Please enter your Name" : "Max name length is 50");
                } else if (number.length() < MINIMUM_PHONE_NUMBER) {
                    etNumber.setError("Please enter your number with its country code");
                } else {
                    signUp(name, number);
                }
            }
        });
    }

    @Override
    public void onRefreshViewData() {
    }

    private void signUp(final String name, final String number) {
        // The phone number serves as the login and a random UUID as the password. The user never
        // types the password; it is kept through prefs.saveCredentials once the object exists.
        final QBUser user = new QBUser(number, UUID.randomUUID().toString());
        user.setFullName(name);
        showProgressDialog("Please wait ...");
        QBUsers.signUp(user).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(final QBUser created, Bundle bundle) {
                // The session is opened with the same QBUser that was just signed up, because the
                // next step creates an object as this user.
                QBAuth.createSession(user).performAsync(new QBEntityCallback<QBSession>() {
                    @Override
                    public void onSuccess(QBSession session, Bundle bundle) {
                        // created carries the id the server gave the new user; the local user
                        // object does not hold it.
                        createUserObject(created.getId(), user, name, number);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        failed(e);
                    }
                });
            }

            @Override
            public void onError(QBResponseException e) {
                failed(e);
            }
        });
    }

    private void createUserObject(final int userId, final QBUser user, final String name, final String number) {
        QBCustomObjects.createObject(newUserObject(userId, name, number)).performAsync(new QBEntityCallback<QBCustomObject>() {
            @Override
            public void onSuccess(QBCustomObject object, Bundle bundle) {
                // The credentials are saved only after all three server steps have succeeded.
                // restoreCredentials then loads them into Constants so that HomeActivity starts
                // with the new user in place.
                prefs.saveCredentials(user.getLogin(), user.getPassword(), number, userId, name, "");
                // With this id stored, BaseActivity.updateUser has an object to update. It does
                // nothing while the id is empty.
                prefs.saveUserCustomDataId(object.getCustomObjectId());
                prefs.restoreCredentials();
                dismissProgressDialog();
                HomeActivity.start(NameActivity.this);
                // finish removes sign-up from the back stack, so Back from Home does not return
                // here.
                finish();
            }

            @Override
            public void onError(QBResponseException e) {
                failed(e);
            }
        });
    }

    private void failed(QBResponseException e) {
        dismissProgressDialog();
        tell("Sorry " + e.getMessage());
    }

    /** The user's "User" object, with every field that a look-up reads. */
    private QBCustomObject newUserObject(int userId, String name, String number) {
        // Starts from the fields this phone always sends. Name and Number are then put again
        // because getUserFields reads them from Constants, which only hold the new values after
        // restoreCredentials has run.
        HashMap<String, Object> fields = getUserFields();
        fields.put("Name", name);
        fields.put("Number", number);
        // The user id is stored as a string.
        fields.put("UserId", "" + userId);
        fields.put("Type", PersonalData.ServiceType.DELIVERY);
        fields.put("ImageUrl", "");
        fields.put("isService", false);
        fields.put("isVerified", false);
        fields.put("isActivated", true);
        fields.put("Plan", PersonalData.PlanType.STARTER);
        fields.put("Device", 1);
        fields.put("Priority", 0);
        QBCustomObject object = new QBCustomObject("User");
        object.setFields(fields);
        return object;
    }
}
