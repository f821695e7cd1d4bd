package com.quickblox.core.helper;

import java.util.ArrayList;

/** Stand-in for the QuickBlox SDK's list of ids sent as one comma-separated parameter. */
public class StringifyArrayList<T> extends ArrayList<T> {
}
