package com.quickblox.users.model;

/** Stand-in for a QuickBlox user. */
public class QBUser {
    /**
     * Only these four values are kept; the SDK's user also carries e-mail, phone, tags and more.
     */
    private Integer id;
    private String login;
    private String password;
    private String fullName;

    public QBUser() {
    }

    public QBUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
