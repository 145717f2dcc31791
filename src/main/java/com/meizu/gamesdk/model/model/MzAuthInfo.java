/*
 * Mutable bean with the default constructor and a getter and setter for each field, so values are
 * filled in one at a time; any field left unset keeps its Java default of 0, null or false.
 */
package com.meizu.gamesdk.model.model;

/**
 * A player's real-name information as the server reports it.
 */
public class MzAuthInfo {
    private int age;
    private String birthday;
    private String id;
    /**
     * id_type is stored as the raw int it is given; this class does not interpret its values.
     */
    private int id_type;
    private boolean oversea;
    /**
     * verify_status has no range check, so any int passed to the setter is stored as it is.
     */
    private int verify_status;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getId_type() {
        return id_type;
    }

    public void setId_type(int id_type) {
        this.id_type = id_type;
    }

    public boolean isOversea() {
        return oversea;
    }

    public void setOversea(boolean oversea) {
        this.oversea = oversea;
    }

    public int getVerify_status() {
        return verify_status;
    }

    public void setVerify_status(int verify_status) {
        this.verify_status = verify_status;
    }
}
