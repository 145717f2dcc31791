/*
 * Immutable account record; a null instance in PlatformState means nobody is signed in, and
 * submitRoleInfo reads its uid from there.
 */
package com.meizu.gamesdk.model.model;

/**
 * The account the game centre signed in: name, uid and the session (auth token).
 */
public class MzAccountInfo {
    private final String name;
    private final String uid;
    private final String session;

    public MzAccountInfo(String name, String uid, String session) {
        this.name = name;
        this.uid = uid;
        this.session = session;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getSession() {
        return session;
    }
}
