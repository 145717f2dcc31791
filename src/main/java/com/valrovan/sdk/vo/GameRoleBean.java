/*
 * Plain holder with a getter and setter per field and no checks, so any text, null, or "x" in a
 * numeric field is kept as given and handled by whoever reads it. The test shows ChengNuoPlatform
 * sending types "1", "3" and "2" to the server as role_type "2", "1" and "3", and sending a level
 * that is no number as 1.
 */
package com.valrovan.sdk.vo;

/**
 * The role the game reports through ValroVanSdk.setRoleData; every value is text (level and vip
 * hold whole numbers, balance a number).
 */
public class GameRoleBean {
    private String type;// 角色事件，"1"/"2"/"3"；"3" 时开始返利和在线时长上报
    private String roleid;
    private String rolename;
    private String level;
    private String server_id;
    private String server_name;
    private String roleCreateTime;
    private String ext;
    private String partyname;
    private String vip;
    private String balance;
    private String channel;
    private String mount;
    private String sex;
    private String sword;

    public String getType() {
        return type;
    }

    /**
     * No check that the value is a known event; an unknown type is stored as given.
     */
    public void setType(String type) {
        this.type = type;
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

    public String getLevel() {
        return level;
    }

    /**
     * Any text is accepted, since level is stored as a String; a non-numeric value only matters
     * where a reader parses it.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getVip() {
        return vip;
    }

    /**
     * Like level, vip is kept as text, and only a reader that parses it meets a bad number.
     */
    public void setVip(String vip) {
        this.vip = vip;
    }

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

    public String getMount() {
        return mount;
    }

    public void setMount(String mount) {
        this.mount = mount;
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
}
