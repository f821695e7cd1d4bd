package com.quickblox.users;

import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBServer;
import com.quickblox.users.model.QBUser;

/** Stand-in for the QuickBlox SDK's user requests, against the in-process server. */
public class QBUsers {
    public static Performer<QBUser> signUp(final QBUser user) {
        return new Performer<>(() -> QBServer.signUp(user));
    }

    public static Performer<QBUser> updateUser(final QBUser user) {
        return new Performer<>(() -> QBServer.updateUser(user));
    }
}
