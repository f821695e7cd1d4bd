/*
 * Checks RealmStorage against fixed expectations: records come back newest first with one row per
 * id, single records keep one per pair of parties, blocked and subscribed lists follow
 * Constants.userId, and isSmsAlreadySent both answers and remembers. One test sets
 * Constants.userId and leaves it at 8.
 */
package com.caldevex.kloseapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldevex.kloseapp.AppTest;
import com.caldevex.kloseapp.data.model.Blocked;
import com.caldevex.kloseapp.data.model.Record;
import com.caldevex.kloseapp.data.model.SmsLog;
import com.caldevex.kloseapp.data.model.Subscription;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmStorageTest extends AppTest {

    /**
     * Builds a record whose parties are kept only as Constants.getHiddenNumber values; caller is
     * "{}" rather than null because a record with a null caller is expected not to be found later
     * by getRecord.
     */
    private static Record record(String id, String caller, String recipient, long time) {
        Record record = new Record();
        record.setId(id);
        record.setCaller("{}");
        record.setCallerHash(Constants.getHiddenNumber(caller));
        record.setRecipientHash(Constants.getHiddenNumber(recipient));
        record.setTimeOfCall(time);
        return record;
    }

    @Test
    public void recordsComeNewestFirstAndOnePerPairOfParties() {
        String me = "233241234567", kofi = "233201112223", esi = "233270000001";
        RealmStorage.saveRecords(new ArrayList<>(Arrays.asList(
                record("1", me, kofi, 100), record("2", kofi, me, 300), record("3", me, esi, 200))));
        // Saving id "1" again at time 400 replaces the first copy rather than adding one, and
        // moves it from oldest (100) to newest.
        RealmStorage.saveRecord(record("1", me, kofi, 400));
        Record empty = record("4", me, esi, 500);
        empty.setCaller(null);
        RealmStorage.saveRecord(empty);

        // Times are 1→400, 2→300 and 3→200, so newest first gives 1, 2, 3; record 4, with its null
        // caller, is absent.
        assertEquals(Arrays.asList("1", "2", "3"), ids(RealmStorage.getAllRecords()));
        // Records 1 and 2 share both parties in either direction, so only the newer, 1, stays; 3
        // is the only esi record.
        assertEquals(Arrays.asList("1", "3"), ids(RealmStorage.getAllSingleRecords()));
        // true selects rows where kofi is the caller (record 2), false rows where kofi is the
        // recipient (record 1).
        assertEquals(Arrays.asList("2"), ids(RealmStorage.getAllRecords(true, kofi)));
        assertEquals(Arrays.asList("1"), ids(RealmStorage.getAllRecords(false, kofi)));
        assertEquals(Arrays.asList("1", "2"), ids(RealmStorage.getAllRecords(kofi)));
        assertEquals(300, RealmStorage.getRecord("2").getTimeOfCall());
        assertNull(RealmStorage.getRecord("4"));
    }

    @Test
    public void blockedAndSubscribedNumbersBelongToTheUser() {
        Constants.userId = 7;
        assertNull(RealmStorage.getBlocked("7").getNumbers());
        assertFalse(RealmStorage.isBlocked("233201112223"));
        // The number saved with spaces still matches the unspaced query.
        RealmStorage.saveBlocked(new Blocked("7", new ArrayList<>(Arrays.asList("233 20 111 2223"))));
        assertTrue(RealmStorage.isBlocked("233201112223"));
        RealmStorage.saveBlocked(new Blocked("7", new ArrayList<>(Arrays.asList("233270000001"))));
        assertFalse("the list is replaced", RealmStorage.isBlocked("233201112223"));

        RealmStorage.saveSubscription(new Subscription("7", new ArrayList<>(Arrays.asList("233270000001"))));
        assertTrue(RealmStorage.isSubscribed("233270000001"));
        assertFalse(RealmStorage.isSubscribed("233201112223"));
        Constants.userId = 8;
        assertFalse("another user's lists", RealmStorage.isBlocked("233270000001") || RealmStorage.isSubscribed("233270000001"));
    }

    @Test
    public void anSmsCountsAsSentOnceForItsNumber() {
        SmsLog sms = new SmsLog("Ama's location is ...", "233201112223");
        // The first check answers false and remembers the message, so the same message checks true
        // afterwards, while the same text to another number counts as new.
        assertFalse(RealmStorage.isSmsAlreadySent(sms));
        assertTrue(RealmStorage.isSmsAlreadySent(new SmsLog("Ama's location is ...", "233201112223")));
        assertFalse("the same text to another number", RealmStorage.isSmsAlreadySent(new SmsLog("Ama's location is ...", "233270000001")));
        assertTrue(RealmStorage.isSmsAlreadySent(new SmsLog("Ama's location is ...", "233201112223")));
    }

    private static ArrayList<String> ids(ArrayList<Record> records) {
        ArrayList<String> ids = new ArrayList<>();
        for (Record record : records) ids.add(record.getId());
        return ids;
    }
}
