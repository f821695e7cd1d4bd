/*
 * Represents a linked account with a name, a main number and a list of further numbers. It can be
 * filled from a QuickBlox custom object, from a stored _LinkAccount through init, or directly.
 * getNumbersAsString flattens the list into one comma-separated string.
 */
package com.caldevex.kloseapp.data.model;

import com.caldevex.kloseapp.data.base._LinkAccount;
import com.caldevex.kloseapp.utils.Constants;
import com.quickblox.customobjects.model.QBCustomObject;

import java.util.ArrayList;

public class LinkAccount extends ParentModel {
    private String name;
    private String number;
    private ArrayList<String> numbers;

    public LinkAccount() {
    }

    public LinkAccount(QBCustomObject qbCustomObject) {
        this.name = parseField(Constants.Custom_LinkedAccount.userName, qbCustomObject);
        this.number = parseField(Constants.Custom_LinkedAccount.number, qbCustomObject);
        this.numbers = parseStringArrayListField(Constants.Custom_LinkedAccount.numbers, qbCustomObject);
    }

    /**
     * Overwrites this instance from the stored record and returns this, so the call can be chained
     * after the no-argument constructor. The stored numbers value is converted into the list by
     * the inherited parse_StringToStringArrayField.
     */
    public LinkAccount init(_LinkAccount _linkAccount) {
            this.name = _linkAccount.getName();
            this.number = _linkAccount.getNumber();
            this.numbers = parse_StringToStringArrayField(_linkAccount.getNumbers());

        return this;
    }

    public LinkAccount(String name, String number, ArrayList<String> numbers) {
        this.name = name;
        this.number = number;
        this.numbers = numbers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public ArrayList<String> getNumbers() {
        return numbers;
    }

    public void setNumbers(ArrayList<String> numbers) {
        this.numbers = numbers;
    }

    /**
     * Joins the numbers in list order with commas, then strips every space, including spaces
     * inside a number: ["+1 555", "777"] gives "+1555,777". A null or empty list gives "", and a
     * null element becomes the text "null".
     */
    public String getNumbersAsString(){
        String _contactIds = "";
        if(this.getNumbers() != null){
            for (int i = 0; i < this.getNumbers().size(); i++) {
                if (i == 0) {
                    _contactIds = getNumbers().get(0) + "";
                } else {
                    _contactIds += "," + getNumbers().get(i);
                }
            }
        }

        _contactIds = _contactIds.replace(" ", "");

        return _contactIds;
    }
}
