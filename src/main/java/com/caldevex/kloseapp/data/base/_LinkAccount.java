/*
 * Persists a LinkAccount model in Realm under its number as primary key, with a required name and
 * a list of _String rows; getLinkAccount hands the row to an ignored helper LinkAccount through
 * its init.
 */
package com.caldevex.kloseapp.data.base;

import com.caldevex.kloseapp.data.model.LinkAccount;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class _LinkAccount extends RealmObject {

    @PrimaryKey
    private String number;
    @Required
    private String name;
    private RealmList<_String> numbers;

    @Ignore
    private LinkAccount linkAccount;

    public _LinkAccount() {
        numbers = new RealmList<>();
        linkAccount = new LinkAccount();
    }

    public _LinkAccount(LinkAccount linkAccount) {
        this.numbers = new RealmList<>();
        this.linkAccount = new LinkAccount();

        this.name = linkAccount.getName();
        this.number = linkAccount.getNumber();
        this.numbers = linkAccount.parseStringTo_StringArrayField(linkAccount.getNumbers());
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<_String> getNumbers() {
        return numbers;
    }

    public void setNumbers(RealmList<_String> numbers) {
        this.numbers = numbers;
    }

    public LinkAccount getLinkAccount() {
        return linkAccount.init(this);
    }
}
