/*
 * Holds a user id and a list of numbers. They are filled from a QuickBlox custom object, copied
 * from a stored _Subscription via init, or passed in directly. getNumbersAsString joins the list
 * back into one comma-separated string.
 */
package com.caldevex.kloseapp.data.model;

import com.caldevex.kloseapp.data.base._Subscription;
import com.caldevex.kloseapp.utils.Constants;
import com.quickblox.customobjects.model.QBCustomObject;

import java.util.ArrayList;

public class Subscription extends ParentModel {
    private String userId;
    private ArrayList<String> numbers;

    public Subscription() {
    }

    public Subscription(QBCustomObject customObject) {
        userId = parseField(Constants.Custom_Subscription.userId, customObject);
        // A missing or empty field gives an empty list, not null.
        numbers = parseStringArrayListField(Constants.Custom_Subscription.numbers, customObject);
    }

    public Subscription(String userId, ArrayList<String> numbers) {
        this.userId = userId;
        this.numbers = numbers;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ArrayList<String> getNumbers() {
        return numbers;
    }

    public void setNumbers(ArrayList<String> numbers) {
        this.numbers = numbers;
    }
    /**
     * Overwrites both fields and returns this for chaining; a null id list from _subscription
     * leaves numbers null.
     */
    public Subscription init(_Subscription _subscription) {
        userId = _subscription.getUserId();
        numbers = parse_StringToStringArrayField(_subscription.getSubscribedIds());
        return this;
    }
    public String getNumbersAsString(){
        // Example: ["a", " b"] builds "a, b" and then becomes "a,b" once every space is removed,
        // including any inside an item. Null or empty numbers give "".
        String subscriptionIds = "";
        if (getNumbers() != null) {
            for (int i = 0; i < getNumbers().size() ; i++) {
                if (i == 0 ) {
                    subscriptionIds = subscriptionIds + getNumbers().get(0);
                } else {
                    subscriptionIds = subscriptionIds + "," + getNumbers().get(i);
                }
            }
        }
        return subscriptionIds.replace(" ", "");
    }
}
