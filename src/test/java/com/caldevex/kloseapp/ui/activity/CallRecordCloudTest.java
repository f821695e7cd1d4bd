/*
 * Drives the cloud call-history screen against seeded server call records, from Home's menu to a
 * confirmed delete. Two records are created, one from each direction, and the screen is opened and
 * recreated once. A long press then selects the first row, and the delete action is confirmed
 * through its dialog. The server is then queried directly to check that only the unselected record
 * remains. A second instance of the screen is opened, the last record is deleted on the server,
 * and a pull-to-refresh must leave that list empty.
 */
package com.caldevex.kloseapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.caldevex.kloseapp.AppTest;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.RecordTest;
import com.caldevex.kloseapp.ui.fragment.CallRecordCloudFragment;
import com.caldevex.kloseapp.ui.fragment.dialog.DialogConfirmDecision;
import com.caldevex.kloseapp.utils.Constants;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

public class CallRecordCloudTest extends AppTest {

    @Test
    public void theCloudHistoryDeletesTheSelectedCallAfterAsking() throws Exception {
        grant(HomeTest.HOME_PERMISSIONS);
        signUp("Ama Mensah", "+233241234567");
        Phone me = Phone.current();
        // Both ids are kept so the server check after the delete can tell which record survived.
        // The newer call is the one the list shows first.
        String older = RecordTest.callRecord(me, new Phone("233201112223", "Kofi")).getCustomObjectId();
        String newer = RecordTest.callRecord(new Phone("233270000001", "Esi"), me).getCustomObjectId();
        me.use();

        HomeActivity home = HomeTest.openHome();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_cloud_calls));
        // The screen is turned once: the restored list still takes the taps.
        ActivityController<CallRecordCloudActivity> turned = Robolectric.buildActivity(CallRecordCloudActivity.class,
                next(home, CallRecordCloudActivity.class)).setup();
        turned.recreate();
        CallRecordCloudActivity cloud = turned.get();
        RecyclerView list = HomeTest.list(cloud);
        // The list fills asynchronously, so the two children are awaited before any row is read or
        // touched.
        waitFor("the cloud list", () -> list.getChildCount() == 2);
        assertEquals("Esi", HomeTest.rowName(list, 0));

        View row = list.getChildAt(0);
        // The touch point is 10 pixels inside the first row's top-left corner, so it lands on that
        // row whatever the row's size.
        float x = row.getX() + 10, y = row.getY() + 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The main looper is advanced past the long-press timeout plus 100 ms while the finger is
        // still down, so the pending long-press callback fires. With a shorter wait, the up event
        // would end the gesture as a plain tap and nothing would be selected.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The up event keeps t as its down time, so both events belong to one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, ((CallRecordCloudFragment) cloud.getSupportFragmentManager()
                .findFragmentByTag(CallRecordCloudFragment.TAG)).getCallRecordAdapter().getSelectedItemCount());

        // The action-mode callback is called directly with a null mode. The delete item opens the
        // confirm dialog, which is found by its tag only after idle() runs the main looper.
        cloud.onActionItemClicked(null, new RoboMenuItem(R.id.action_delete));
        idle();
        DialogFragment ask = (DialogFragment) cloud.getSupportFragmentManager().findFragmentByTag(DialogConfirmDecision.TAG);
        ((android.app.AlertDialog) ask.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Exactly one record is left on the server, and it is the older one, so only the selected
        // row's record was deleted.
        assertEquals(1, QBCustomObjects.getObjects(Constants.Custom_CallRecord.name, new QBRequestGetBuilder()).perform().size());
        assertEquals(older, QBCustomObjects.getObjects(Constants.Custom_CallRecord.name, new QBRequestGetBuilder()).perform().get(0).getCustomObjectId());

        // The last call goes from the server elsewhere: a refresh empties the list.
        CallRecordCloudActivity again = (CallRecordCloudActivity) open(new android.content.Intent(home, CallRecordCloudActivity.class));
        RecyclerView rest = HomeTest.list(again);
        waitFor("the cloud list", () -> rest.getChildCount() == 1);
        StringifyArrayList<String> last = new StringifyArrayList<>();
        last.add(older);
        // The record is deleted outside the app, so the open list keeps its one row until the pull
        // reloads it.
        QBCustomObjects.deleteObjects(Constants.Custom_CallRecord.name, last).perform();
        HomeTest.pull(again.findViewById(R.id.refresh_layout));
        idle();
        assertEquals(0, rest.getChildCount());
    }
}
