package com.quickblox.auth.session;

/** Stand-in for a QuickBlox session: the signed-in user's id (none for an application session) and the session's token. */
public class QBSession {
    private final Integer userId;
    private final String token;

    public QBSession(Integer userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
