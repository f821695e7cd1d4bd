/*
 * Callbacks for a contact pick: either a contact id, or a chosen name with one of its numbers.
 */
package com.caldevex.kloseapp.ui.fragment.contacts;

public interface OnContactSelectedListener {

    void onContactNameSelected(long id);

    void onContactNumberSelected(String name, String number);

}
