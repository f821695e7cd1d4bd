package com.quickblox.auth;

import com.quickblox.auth.session.QBSession;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBServer;
import com.quickblox.users.model.QBUser;

/** Stand-in for the QuickBlox SDK's sign-in: a session for a login and password, against the in-process server. */
public class QBAuth {
    public static Performer<QBSession> createSession(final QBUser user) {
        return new Performer<>(() -> QBServer.createSession(user));
    }
}
