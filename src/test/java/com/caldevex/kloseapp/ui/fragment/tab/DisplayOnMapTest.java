/*
 * Checks the map screens for one call party. The path runs from the Home call list through call
 * details to DisplayOnMapActivity. Its single fragment centres on the chosen call, and its
 * all-calls fragment puts one marker and one card per stored call with that party. Two fixture
 * call records plus a newer record that lacks the caller's side exercise how a missing side is
 * handled. Steps wait through waitFor or idle because the map and list load asynchronously.
 */
package com.caldevex.kloseapp.ui.fragment.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.caldevex.kloseapp.AppTest;
import com.caldevex.kloseapp.R;
import com.caldevex.kloseapp.data.model.Call;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.data.model.RecordTest;
import com.caldevex.kloseapp.ui.activity.CallRecordDetailsActivity;
import com.caldevex.kloseapp.ui.activity.DisplayOnMapActivity;
import com.caldevex.kloseapp.ui.activity.HomeActivity;
import com.caldevex.kloseapp.ui.activity.HomeTest;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.RealmStorage;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class DisplayOnMapTest extends AppTest {

    @Test
    public void theCallsWithThePartyAreOnTheMapOneMarkerEach() throws Exception {
        grant(HomeTest.HOME_PERMISSIONS);
        signUp("Ama Mensah", "+233241234567");
        Phone me = Phone.current(), kofi = new Phone("233201112223", "Kofi");
        // One call in each direction with the same party; Home lists them as a single row, as the
        // waitFor expects.
        RecordTest.callRecord(me, kofi);
        RecordTest.callRecord(kofi, me);
        me.use();
        HomeActivity home = HomeTest.openHome();
        RecyclerView calls = HomeTest.list(home);
        waitFor("the call list", () -> calls.getChildCount() == 1);
        // The newest stored call with Kofi is one whose caller side is missing.
        Record unanswered = new Record();
        unanswered.setId("unanswered");
        unanswered.setRecipient(new Gson().toJson(new Call(me.name, "1", me.number, "", "Kofi", Arrays.asList(5.6, -0.19),
                "Labone", "Current location", "Acme", "A1", 70, System.currentTimeMillis(), false, Constants.DEVICE_TYPE)));
        unanswered.setCallerHash(Constants.getHiddenNumber(kofi.number));
        unanswered.setRecipientHash(Constants.getHiddenNumber(me.number));
        unanswered.setTimeOfCall(System.currentTimeMillis() + 60000);
        RealmStorage.saveRecord(unanswered);
        calls.getChildAt(0).performClick();
        CallRecordDetailsActivity details = follow(home, CallRecordDetailsActivity.class);
        details.findViewById(R.id.img_see_on_map).performClick();
        DisplayOnMapActivity onMap = follow(details, DisplayOnMapActivity.class);

        DisplayOnMapSingleFragment single = (DisplayOnMapSingleFragment) onMap.getSupportFragmentManager()
                .findFragmentByTag(DisplayOnMapSingleFragment.TAG);
        // The single map zooms to 15 on the caller's side; the expected latitude 5.55 is the
        // fixture call's.
        waitFor("the camera on the call", () -> single.map != null && single.map.getCameraPosition().zoom == 15f);
        assertEquals("on the caller, Kofi at Osu", 5.55, single.map.getCameraPosition().target.latitude, 1e-9);

        onMap.findViewById(R.id.img_all).performClick();
        idle();
        DisplayOnMapAllFragment all = (DisplayOnMapAllFragment) onMap.getSupportFragmentManager()
                .findFragmentByTag(DisplayOnMapAllFragment.TAG);
        waitFor("the carousel", () -> all.recyclerView != null && all.recyclerView.getChildCount() > 0);
        // Three markers, one per stored call including the unanswered one; the first is selected
        // with its info window open.
        assertEquals(3, all.markers.size());
        assertEquals(all.markers.get(0), all.selectedMarker);
        assertTrue(all.selectedMarker.isInfoWindowShown());
        // After two seconds of main-looper time the camera has moved to the selected call; with
        // its caller side missing, it targets this user's side at 5.6.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("on Ama, the side that is there", 5.6, all.map.getCameraPosition().target.latitude, 1e-9);
        Set<String> places = new TreeSet<>();
        for (int i = 0; i < 3; i++) {
            // Each position is bound into a fresh view holder by hand, so all three cards are read
            // whether or not the list laid them out. The TreeSet sorts the place names, and the
            // missing side reads Not reached.
            RecyclerView.ViewHolder card = all.recyclerView.getAdapter().createViewHolder(all.recyclerView, 0);
            all.recyclerView.getAdapter().bindViewHolder(card, i);
            places.add(((TextView) card.itemView.findViewById(R.id.tv_place_name)).getText().toString());
        }
        assertEquals("each card names the other party's place", "[Kumasi, Not reached, Osu]", places.toString());

        // Clicking a card opens another DisplayOnMapActivity.
        all.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(DisplayOnMapActivity.class.getName(), shadowOf(onMap).getNextStartedActivity().getComponent().getClassName());
    }
}
