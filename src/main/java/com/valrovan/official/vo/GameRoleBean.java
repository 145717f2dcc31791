/*
 * Mutable holder of twelve role attributes, all kept as strings with one getter and one setter
 * each. Nothing is validated or converted, so numeric values such as level or balance go in and
 * come out as text. Any field that is never set stays null.
 */
package com.valrovan.official.vo;

/**
 * The game role reported to the account server.
 */
public class GameRoleBean {

    /**
     * balance is a string: a caller that sets "100" gets "100" back, and no arithmetic or range
     * check happens here.
     */
    private String balance;
    private String channel;
    private String level;
    private String mount;
    private String partyname;
    private String roleid;
    private String rolename;
    /**
     * server_id keeps its underscore in the accessor names getServer_id and setServer_id, so
     * renaming the field changes the public accessors.
     */
    private String server_id;
    private String sex;
    private String sword;
    private String type;
    /**
     * vip, like level, is text, and comparing two values as strings puts "10" before "9".
     */
    private String vip;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMount() {
        return mount;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSword() {
        return sword;
    }

    public void setSword(String sword) {
        this.sword = sword;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
