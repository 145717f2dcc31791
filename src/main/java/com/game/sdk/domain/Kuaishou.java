/*
 * Plain holder for three public string fields, each null until assigned.
 */
package com.game.sdk.domain;

public class Kuaishou {
    public String aid;
    public String appname;
    public String channel;
}
