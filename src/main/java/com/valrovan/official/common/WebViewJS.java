/*
 * Only groups three interfaces, one for each kind of page that calls into native code: calls
 * shared by all pages, the pay page's calls, and the float menu's upload. The class itself has no
 * state or methods.
 */
package com.valrovan.official.common;

/**
 * The JavaScript bridges the SDK's web pages call through the "valrovanJS" object. Implementors mark
 * each method with @JavascriptInterface.
 */
public class WebViewJS {

    /** Calls every SDK web page may make. */
    public interface UI {
        void setTitle(String title);

        void close();

        void logout();

        void showToast(String message);

        void exit();

        void clearHistory();
    }

    /** Calls of the pay page: the pay state, the final result, and links to open outside. */
    public interface Pay {
        void payStatus(int state);

        void payCallback(int state);

        void openUrl(String url);
    }

    /** Calls of the float-menu pages: take a photo ("1") or pick one, then call back functionName. */
    public interface FloatMenu {
        void upload(String type, String functionName);
    }
}
