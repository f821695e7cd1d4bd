package com.quickblox.customobjects;

import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBServer;
import com.quickblox.customobjects.model.QBCustomObject;

import java.util.ArrayList;

/** Stand-in for the QuickBlox SDK's custom-object requests, against the in-process server. */
public class QBCustomObjects {
    public static Performer<QBCustomObject> createObject(final QBCustomObject object) {
        return new Performer<>(() -> QBServer.createObject(object));
    }

    public static Performer<QBCustomObject> updateObject(final QBCustomObject object) {
        return new Performer<>(() -> QBServer.updateObject(object));
    }

    public static Performer<QBCustomObject> getObject(final QBCustomObject object) {
        return new Performer<>(() -> QBServer.getObject(object));
    }

    public static Performer<ArrayList<QBCustomObject>> getObjects(final String className, final QBRequestGetBuilder builder) {
        return new Performer<>(() -> QBServer.getObjects(className, builder));
    }

    public static Performer<ArrayList<String>> deleteObjects(final String className, final StringifyArrayList<String> ids) {
        return new Performer<>(() -> QBServer.deleteObjects(className, ids));
    }
}
