/*
 * Shows a call record on a map in one of two tab views, a single-call view and an "all" view,
 * switched by two icon buttons. start() hands the record over through a static field and launches
 * the activity only when that record is non-null. Each tab selection builds a fresh fragment from
 * the record and swaps it into the content container. The screen opens on the single view, and
 * each selection changes the tab icons and the title together.
 */
package com.caldevex.kloseapp.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.ui.activity.parent.BaseActivity;
import com.caldevex.kloseapp.ui.fragment.tab.DisplayOnMapAllFragment;
import com.caldevex.kloseapp.ui.fragment.tab.DisplayOnMapSingleFragment;

public class DisplayOnMapActivity extends BaseActivity {

	/**
	 * Tab positions passed to selectIcon; they also index the icon arrays, 0 for single and 1 for
	 * all.
	 */
	private static final int DISPLAY_SINGLE = 0;
	private static final int DISPLAY_ALL = 1;

	private ImageView imgSingle, imgAll;
	private int[] tabIconsSelected = { R.drawable.ic_display_on_map_single_selected_wrapped, R.drawable.ic_display_on_map_all_selected_wrapped };
	private int[] tabIconsUnselected = { R.drawable.ic_display_on_map_single_unselected_wrapped, R.drawable.ic_display_on_map_all_unselected_wrapped };

	/**
	 * Static so start() can pass the record without putting it in the Intent; every instance
	 * shares it, and it stays set until the next start() call.
	 */
	private static Record callRecord;

	private DisplayOnMapSingleFragment displayOnMapSingleFragment;
	private DisplayOnMapAllFragment displayOnMapAllFragment;

	private static final String TAG = DisplayOnMapActivity.class.getSimpleName();


	/**
	 * The field is assigned before the null check, so a null argument also clears any earlier
	 * record.
	 */
	public static void start(Context c, Record mCallRecord) {
		callRecord = mCallRecord;
		if (callRecord != null) {
			c.startActivity(new Intent(c, DisplayOnMapActivity.class));
		} else {
			Log.d(TAG, "Activity not starting because callRecord cannot be null");
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_display_on_map;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		findViews();
	} 

	@Override
	public void onRefreshViewData() {

	} 

	@Override
	protected String[] getRequiredPermissions() {
		return new String[] {
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE };
	}

	private void findViews() {

		imgSingle = findViewById(R.id.img_single);
		imgAll = findViewById(R.id.img_all);

		displayOnMapSingleFragment = DisplayOnMapSingleFragment.newInstance(callRecord);
		displayOnMapAllFragment = DisplayOnMapAllFragment.newInstance(callRecord);

		imgSingle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIcon(DISPLAY_SINGLE);
			}
		});

		imgAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIcon(DISPLAY_ALL);
			}
		});

		// Selecting the single tab here sets the first title, icons and fragment as soon as the
		// views exist.
		selectIcon(DISPLAY_SINGLE);

	} 

	/**
	 * A position other than the two constants matches no case and changes nothing.
	 */
	private void selectIcon(int position) {
		switch (position) {
		case DISPLAY_SINGLE:
			setCustomTitle("Call on Map");
			imgSingle.setImageResource(tabIconsSelected[0]);
			imgAll.setImageResource(tabIconsUnselected[1]);
			setFragmentView(DisplayOnMapSingleFragment.newInstance(callRecord), DisplayOnMapSingleFragment.TAG);
			break;
		case DISPLAY_ALL:
			setCustomTitle("All");
			imgSingle.setImageResource(tabIconsUnselected[0]);
			imgAll.setImageResource(tabIconsSelected[1]);
			setFragmentView(DisplayOnMapAllFragment.newInstance(callRecord), DisplayOnMapAllFragment.TAG);
			break;
		}
	}

	private void setCustomTitle(String title) {
		TextView tvTitle = findViewById(R.id.tv_title);
		tvTitle.setText(title);
	} 

	private void setFragmentView(Fragment fragment, String TAG) {
		// replace() removes whatever fragment is in the container, so switching tabs never stacks
		// fragments; the transaction is not added to the back stack, so Back leaves the activity
		// rather than returning to the previous tab.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, fragment, TAG).commit();
	} 
}
