package com.caldevex.kloseapp.data.base;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/*
 * Migration class
 * to migrate the realm schema on update
 */

public class Migration implements RealmMigration {

    private static final String TAG = Migration.class.getSimpleName();

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // DynamicRealm exposes an editable schema
        Log.d(TAG, "" + oldVersion + newVersion);
        RealmSchema schema = realm.getSchema();

        // Each step bumps oldVersion so that a file at version 0 runs every later step in order.
        // Each step expects the schema left by the one before.
        if (oldVersion == 0) {
            // Create new sms log model
            schema.create("_SmsLog")
                    .addField("message", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("recipient", String.class, FieldAttribute.REQUIRED)
                    .addField("timeStamp", Long.class, FieldAttribute.REQUIRED);
            oldVersion++;
        }

        // The "numbers" list refers to the "_String" class, so that class must already exist in
        // the schema when this step runs.
        if (oldVersion == 1) {
            // Create link account model
            schema.create("_LinkAccount")
                    .addField("number", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class, FieldAttribute.REQUIRED)
                    .addRealmListField("numbers", schema.get("_String"));

            // Call record model
            schema.get("_CallRecord")
                    .addField("device", String.class, FieldAttribute.REQUIRED)
                    .addField("recipientDevice", String.class, FieldAttribute.REQUIRED)
                    .addField("klose", String.class, FieldAttribute.REQUIRED)
                    .addField("recipientKlose", String.class, FieldAttribute.REQUIRED);
            oldVersion++;
        }

        // The added fields are REQUIRED, so they must not be null.
        if (oldVersion == 2) {
            // Personal data model
            schema.get("_PersonalData")
                    .addField("publicKey", String.class, FieldAttribute.REQUIRED)
                    .addField("linkId", String.class, FieldAttribute.REQUIRED)
                    .addField("linkAccountId", String.class, FieldAttribute.REQUIRED);

            // Call record model
            schema.get("_CallRecord")
                    .addField("callerKey", String.class, FieldAttribute.REQUIRED)
                    .addField("recipientKey", String.class, FieldAttribute.REQUIRED);
            oldVersion++;
        }

        // The same text may go to several numbers, so the message no longer keys the log.
        if (oldVersion == 3) {
            schema.get("_SmsLog").removePrimaryKey();
            oldVersion++;
        }
    }
}
