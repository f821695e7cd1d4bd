/*
 * Lets the user turn automatic invites on or off with one checkbox, which starts from the global
 * Constants.autoInvite, and saves the choice through the preferences helper.
 */
package com.caldevex.kloseapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.utils.Constants;

public class InviteActivity extends BaseActivity {

	private CheckBox cbAutoInvite;

	public static void start(Context c) {
		c.startActivity(new Intent(c, InviteActivity.class));
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_invite;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setTitle(getString(R.string.invite));
		findViews();
	}

	@Override
	public void onRefreshViewData() {

	}

	private void findViews() {
		cbAutoInvite = findViewById(R.id.cb_auto_invite);
		cbAutoInvite.setChecked(Constants.autoInvite);
	}

	/**
	 * Both the checkbox and the saved value take the negation of Constants.autoInvite rather than
	 * of the checkbox's own state; restoreCredentials is called after saving.
	 */
	public void onAutoInviteClicked(View view) {
		cbAutoInvite.setChecked(!Constants.autoInvite);
		prefs.saveAutoInvite(!Constants.autoInvite);
		prefs.restoreCredentials();
	}
}
