/*
 * Holds the context a page was created with, and each getInstance call builds a new holder rather
 * than sharing one.
 */
package com.game.sdk.view;

import android.content.Context;

/**
 * The pages' link to the login screen they are shown in.
 */
public class MessageController {
    private final Context context;

    private MessageController(Context context) {
        this.context = context;
    }

    /**
     * One for each page, so no screen outlives its pages through it.
     */
    public static MessageController getInstance(Context context) {
        return new MessageController(context);
    }
}
