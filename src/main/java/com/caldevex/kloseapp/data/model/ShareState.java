/*
 * Plain integer codes from 0 to 3, with no behaviour attached.
 */
package com.caldevex.kloseapp.data.model;

public class ShareState {
    public static int EVERYONE = 0;
    public static int MY_CONTACTS = 1;
    public static int ONLY_SELECTED_PEOPLE_AND_SERVICES = 2;
    public static int NOBODY = 3;
}
