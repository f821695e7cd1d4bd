/*
 * Entry screen that signs in anonymously with Firebase and tags crash reports with the user. On
 * each resume it sends a user who is not logged in to the welcome screen. For a logged-in user it
 * opens a QuickBlox session with the stored name and password, and it starts Home and finishes
 * only when the account is activated and no app update is pending. Call extras received here are
 * forwarded to Home so it can open the matching screen.
 */
package com.caldevex.kloseapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.utils.Constants;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSession;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.extensions.RxJavaPerformProcessor;
import com.quickblox.users.model.QBUser;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoadingActivity extends BaseActivity {

    private static final String TAG = LoadingActivity.class.getSimpleName();
    private FirebaseAuth mAuth;


    @Override
    public int getLayoutId() {
	return R.layout.activity_loading;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
	findViews();
    }

    @Override
    public void onRefreshViewData() {

    }

    private void findViews() {
	mAuth = FirebaseAuth.getInstance();
	signInAnonymously();
	// Crash reports are tagged only when a user is already logged in.
	logUser();
    }

    @Override
    protected void onResume() {
	super.onResume();
	// A user who is not logged in goes to the welcome screen, and this activity finishes so Back
	// does not return to it. While the gates keep a logged-in user here, this screen asks the
	// server for the account's state, so that an unlock reaches them (Home asks on its own).
	if (Constants.isLoggedin()) {
	    startConnection();
	    securityChecks(true);
	    if (!isFinishing()) updateUser();
	}
	else {
	    WelcomeScreenActivity.start(this);
	    finish();
	}
    }



    /**
     * Session creation runs in the background while the move to Home happens at once, so Home can
     * open before the session exists.
     */
    public void startConnection() {
	createSession();
	startMainActivity();
    }

    private void signInAnonymously() {
	mAuth.signInAnonymously()
		.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
		    @Override
		    public void onSuccess(AuthResult authResult) {

		    }
		});
    }

    @Override
    public void onLaterUpdateAppClicked() {
	super.onLaterUpdateAppClicked();
	// Clearing the flag lets startMainActivity go on to Home when the user postpones the update.
	requestsUpdate = false;
	startConnection();
    }

    private void startMainActivity() {
	// Until the account is activated nothing happens, and the user stays on this screen.
	if (!Constants.isActivated) return;
	if (!requestsUpdate) {
	    String callid = getIntent().getStringExtra(Constants.extra_id);
	    String className = getIntent().getStringExtra(Constants.extra_class);
	    String name = getIntent().getStringExtra(Constants.extra_name);
	    // Without a call id Home is started plainly; with one, the id, class and name extras are
	    // copied so Home's initViews can route to the target screen.
	    if (Constants.isEmpty(callid))
		HomeActivity.start(getContext());
	    else {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra(Constants.extra_id, callid);
		intent.putExtra(Constants.extra_class, className);
		intent.putExtra(Constants.extra_name, name);
		HomeActivity.start(this, intent);
	    }
	    // Finished so Back from Home does not return to the loading screen.
	    finish();
	}
    }

    private void createSession() {
	QBUser qbUser = new QBUser(Constants.userName, Constants.userPass);
	Performer<QBSession> performer = QBAuth.createSession(qbUser);
	Observable<QBSession> observable = performer.convertTo(RxJavaPerformProcessor.INSTANCE);
	// The session request runs on an io thread and its result is delivered on the main thread,
	// where a snackbar can be shown.
	observable.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<QBSession>() {
		    @Override
		    public void onCompleted() {
			// do nothing
		    }

		    @Override
		    public void onError(Throwable e) {
			// Only errors that Constants.checkQBException accepts get a snackbar whose action
			// calls createSession again; any other error is only logged.
			if (Constants.checkQBException(e)) {
			    showSnackbarError(null, R.string.splash_create_session_error,
				    (QBResponseException)e, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    createSession();
					}
				    });
			}
			else
			    Log.d(TAG, "onError" + e.getMessage());
		    }

		    @Override
		    public void onNext(QBSession qbSession) {
			// do nothing
		    }
		});
    }

    private void logUser() {
	// A failure while setting crash-report fields is logged and otherwise ignored, so startup
	// carries on.
	try {
	    if (Constants.isLoggedin()) {
		// You can call any combination of these three methods
		Crashlytics.setUserIdentifier(Constants.userPhonenumber);
		Crashlytics.setUserEmail(Constants.userProfilepicUrl);
		Crashlytics.setUserName(Constants.userFullname);
	    }
	} catch (Exception ex) {
	    Log.d(TAG, ex.getMessage());
	}
    }
}
