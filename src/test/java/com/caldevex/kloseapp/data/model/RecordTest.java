/*
 * Builds call records on the QuickBlox server the way two phones fill them in turn, and checks
 * that each party decrypts the other's side. side produces one party's fields, encrypted for the
 * other party's public key. callRecord creates the record with the caller's side and then updates
 * it with the recipient's. Other tests reuse both to seed the server.
 */
package com.caldevex.kloseapp.data.model;

import static org.junit.Assert.assertEquals;

import com.caldevex.kloseapp.AppTest;
import com.caldevex.kloseapp.utils.Constants;
import com.caldevex.kloseapp.utils.Constants.Custom_CallRecord;
import com.caldevex.kloseapp.utils.crypto.AES;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.Gson;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;

public class RecordTest extends AppTest {

    /** One side of a call as AlertService writes it: its Call, encrypted for the other party. */
    public static HashMap<String, Object> side(String prefix, Phone self, Phone other, double lat, double lng, String place) {
        // The app's statics must describe this phone while its side is built and encrypted;
        // callers switch back with use() afterwards.
        self.use();
        Call call = new Call(self.name, "1", self.number, "", other.name, Arrays.asList(lat, lng), place,
                "Current location", "Acme", "A1", 80, System.currentTimeMillis(), false, Constants.DEVICE_TYPE);
        HashMap<String, Object> fields = new HashMap<>();
        // The Call and the sensing data are stored encrypted for the other phone's public key,
        // while this phone's public key and its hidden-number hash are stored as they are.
        fields.put(prefix, AES.encryptEndToEnd(new Gson().toJson(call), other.publicKey));
        KloseSense sense = new KloseSense();
        sense.setNoise(100);
        sense.setAccuracy(5);
        String klose = Constants.getKlose(new KloseActivity(DetectedActivity.WALKING, 0, 90),
                new KloseConnection("WIFI", "Normal", "Vodafone"), sense);
        fields.put(prefix + "Klose", AES.encryptEndToEnd(klose, other.publicKey));
        fields.put(prefix + "PublicKey", self.publicKey);
        fields.put(prefix + "Hash", Constants.getHiddenNumber(self.number));
        return fields;
    }

    /** A call record on the server with both sides filled, as two phones leave it. */
    public static QBCustomObject callRecord(Phone caller, Phone recipient) throws Exception {
        QBCustomObject object = new QBCustomObject(Custom_CallRecord.name);
        object.setFields(side(Custom_CallRecord.caller, caller, recipient, 5.55, -0.2, "Osu"));
        // Created with the caller's side alone; the update then adds the recipient's fields under
        // the same id, as the second phone would after the call.
        String id = QBCustomObjects.createObject(object).perform().getCustomObjectId();
        QBCustomObject update = new QBCustomObject(Custom_CallRecord.name);
        update.setCustomObjectId(id);
        update.setFields(side(Custom_CallRecord.recipient, recipient, caller, 6.69, -1.62, "Kumasi"));
        return QBCustomObjects.updateObject(update).perform();
    }

    @Test
    public void aCallRecordFromTheServerIsDecryptedForEitherParty() throws Exception {
        Phone ama = new Phone("233241234567", "Ama");
        Phone kofi = new Phone("233201112223", "Kofi");
        QBCustomObject object = callRecord(ama, kofi);

        // For the caller, the other side is the recipient's (Kumasi, 6.69); for the recipient
        // below, it is the caller's (Osu).
        ama.use();
        Record record = new Record(object);
        assertEquals(object.getCustomObjectId(), record.getId());
        assertEquals("Kumasi", record.getOtherCallerObj().getLocationName());
        assertEquals(6.69, record.getOtherCallerObj().getLocation().latitude, 1e-9);
        assertEquals("Kofi", record.getOtherCallerObj().getName());
        assertEquals(ama.number, record.getCurrentCallerObj().getNumber());

        kofi.use();
        Record theirs = new Record(object);
        assertEquals("Osu", theirs.getOtherCallerObj().getLocationName());
        assertEquals(record.getTimeOfCall(), theirs.getTimeOfCall());
        // Both parties' time of call matches the server's creation time to the second.
        assertEquals(object.getCreatedAt().getTime() / 1000, theirs.getTimeOfCall() / 1000);
    }
}
