/*
 * Public fields with no accessors; each stays null until it is filled in.
 */
package com.valrovan.official.vo;

/**
 * One entry of the float menu: its sign (user, kefu, bbs) and the page it opens.
 */
public class FloatMenu {
    public String sign;
    public String url;
    public String name;
}
