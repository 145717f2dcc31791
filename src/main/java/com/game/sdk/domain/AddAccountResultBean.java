/*
 * Gson fills this answer by field name, so the field must keep the key's name to receive the new
 * sub-account.
 */
package com.game.sdk.domain;

/**
 * The answer to adding a sub-account: the new sub-account under the key "mg_mem_id".
 */
public class AddAccountResultBean {
    private AccountBean.ListBean mg_mem_id;

    public AccountBean.ListBean getMg_mem_id() {
        return mg_mem_id;
    }
}
