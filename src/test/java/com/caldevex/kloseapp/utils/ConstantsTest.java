/*
 * Checks Constants' number helpers: normalising dialled numbers against the user's own number, the
 * hashed form both call parties compute, and telling whether a number or hash is the user's. Each
 * test sets Constants.userPhonenumber first because the helpers read it.
 */
package com.caldevex.kloseapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.caldevex.kloseapp.AppTest;

import org.junit.Test;

public class ConstantsTest extends AppTest {

    @Test
    public void numbersTakeTheFormOfTheUsersOwnNumber() {
        Constants.userPhonenumber = "233241234567";
        // Plus-prefixed, 00-prefixed, trunk-zero and bare local forms all become country code plus
        // digits, with the country taken from the user's own number; another country's plus form
        // keeps its own code.
        assertEquals("233201112223", Constants.getFormattedNumber("+233 20 111 2223"));
        assertEquals("233201112223", Constants.getFormattedNumber("00233201112223"));
        assertEquals("233201112223", Constants.getFormattedNumber("020 111-2223"));
        assertEquals("233201112223", Constants.getFormattedNumber("(20) 111 2223"));
        assertEquals("14155550100", Constants.getFormattedNumber("+1 415 555 0100"));
    }

    @Test
    public void bothPartiesOfACallComputeTheSameSignature() {
        String caller = "233241234567";
        String recipient = "233201112223";
        Constants.userPhonenumber = caller;
        // Both sides hash the caller's number followed by the recipient's, each normalising the
        // other party's number, so the two strings match; the hash of either number alone differs.
        String callerSide = Constants.getHiddenNumber(Constants.userPhonenumber + Constants.getFormattedNumber("0201112223"));
        Constants.userPhonenumber = recipient;
        String recipientSide = Constants.getHiddenNumber(Constants.getFormattedNumber("+233241234567") + Constants.userPhonenumber);
        assertEquals(callerSide, recipientSide);
        assertTrue("usable as a Firebase path", callerSide.matches("[0-9a-f]{64}"));
        assertNotEquals(Constants.getHiddenNumber(caller), Constants.getHiddenNumber(recipient));
    }

    @Test
    public void aCallIsMadeByThisUserWhenTheNumberOrItsHashIsTheirs() {
        Constants.userPhonenumber = "233241234567";
        // isCallMade accepts both the plain own number and its hash, and returns false for null.
        assertTrue(Constants.isCallMade(Constants.getHiddenNumber("233241234567")));
        assertTrue(Constants.isCallMade("233241234567"));
        assertFalse(Constants.isCallMade(Constants.getHiddenNumber("233201112223")));
        assertFalse(Constants.isCallMade("233201112223"));
        assertFalse(Constants.isCallMade(null));
    }
}
