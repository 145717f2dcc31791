/*
 * Public fields only; x, y and is_show are strings, so any numeric use needs parsing.
 */
package com.valrovan.official.vo;

import java.util.List;

/**
 * The float: shown or not ("1"/"0"), its start position as screen fractions, and its menus.
 */
public class Floater {
    public String is_show;
    public String x;
    public String y;
    public List<FloatMenu> menus;
}
