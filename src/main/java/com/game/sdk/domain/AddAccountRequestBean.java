/*
 * Request body for adding a sub-account; only the chosen nickname is sent.
 */
package com.game.sdk.domain;

public class AddAccountRequestBean {
    private String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
