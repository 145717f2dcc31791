package com.game.sdk.domain;

/**
 * Reports whether setRoleInfo's submission succeeded, with a message on failure.
 */
public interface SubmitRoleInfoCallBack {
    void submitSuccess();

    void submitFail(String msg);
}
