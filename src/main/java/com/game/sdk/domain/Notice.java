/*
 * Plain holder of a notice's title and content text.
 */
package com.game.sdk.domain;

/**
 * A notice handed on with a login.
 */
public class Notice {
    public String title;
    public String content;
}
