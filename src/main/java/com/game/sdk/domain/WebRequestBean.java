package com.game.sdk.domain;

/**
 * The request behind a web page of the channel: no fields of its own, the common ones (the user's token) are added
 * when it is built into params.
 */
public class WebRequestBean {
}
