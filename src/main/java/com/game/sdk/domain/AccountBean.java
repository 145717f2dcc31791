/*
 * Gson target for one account's sub-accounts; each ListBean carries the id, nickname and game name
 * that identify and label a sub-account.
 */
package com.game.sdk.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-accounts of one account.
 */
public class AccountBean {
    /**
     * Never null unless an answer sets it so; the list view reads it on every call.
     */
    private List<ListBean> list = new ArrayList<ListBean>();

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One sub-account as the server sends it; Gson maps fields by name, so each field keeps its
     * JSON key's name.
     */
    public static class ListBean {
        private String mg_mem_id;
        private String nickname;
        private String gamename;

        public String getMg_mem_id() {
            return mg_mem_id;
        }

        public void setMg_mem_id(String mg_mem_id) {
            this.mg_mem_id = mg_mem_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }
    }
}
