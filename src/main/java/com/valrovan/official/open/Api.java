package com.valrovan.official.open;

import com.valrovan.official.agent.ApiAgent;

/**
 * The official SDK's entry as the platform layer holds it: one shared ApiAgent.
 */
public class Api extends ApiAgent {

    private static Api sInstance;

    private Api() {
    }

    public static synchronized Api getInstance() {
        if (sInstance == null) {
            sInstance = new Api();
        }
        return sInstance;
    }
}
