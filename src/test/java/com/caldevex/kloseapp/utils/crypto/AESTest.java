/*
 * Checks AES at rest with the keys AppTest's setup made, and end to end between Phone key pairs,
 * where use() is expected to choose whose keys the following AES calls act with.
 */
package com.caldevex.kloseapp.utils.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.caldevex.kloseapp.AppTest;
import com.caldevex.kloseapp.data.model.Affirmative;
import com.caldevex.kloseapp.utils.Constants;

import org.junit.Test;

public class AESTest extends AppTest {

    @Test
    public void theAppMadeTheUsersKeysAndEncryptsAtRest() {
        assertNotEquals("", Constants.userPrivateKey);
        assertEquals(32, Constants.stringToBinaryByte(Constants.userPublicKey).length);
        String stored = AES.encrypt("secret value");
        assertNotEquals("secret value", stored);
        assertEquals("secret value", AES.decrypt(stored));
    }

    @Test
    public void twoKeyPairsAgreeEndToEnd() {
        Phone a = new Phone("233241234567", "Ama");
        Phone b = new Phone("233201112223", "Kofi");

        b.use();
        // Derived on b's side from a's public key; a's side derives it again from b's key below,
        // and the two must agree.
        String key = AES.getSharedEndToEndKeyString(a.publicKey);
        String sent = AES.encryptEndToEnd("at the market", a.publicKey);
        // Built with true, the Affirmative is sealed for a's key; the same constructor with false
        // reads it back below.
        Affirmative affirmative = new Affirmative(true, new Affirmative(b.number, "record-1", "Makola"), a.publicKey);

        a.use();
        assertEquals(key, AES.getSharedEndToEndKeyString(b.publicKey));
        assertEquals("at the market", AES.decryptEndToEnd(sent, b.publicKey));
        Affirmative read = new Affirmative(false, affirmative, b.publicKey);
        assertEquals(b.number, read.getUserNumber());
        assertEquals("record-1", read.getCallRecordId());
        assertEquals("Makola", read.getLocationName());

        // A third key pair, given b's public key, must not recover the text.
        new Phone("233500000000", "Eve").use();
        assertNotEquals("a third party cannot read it", "at the market", AES.decryptEndToEnd(sent, b.publicKey));
    }
}
