/*
 * Constants for login outcomes, plus fixCode, which narrows any game-centre error to one of these
 * values before a game sees it.
 */
package com.meizu.gamesdk.model.model;

/**
 * Login result codes a game gets through MzLoginListener.
 */
public final class LoginResultCode {
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_ERROR_OTHER = 1;
    public static final int LOGIN_ERROR_CANCEL = 2;
    public static final int LOGIN_ERROR_NOT_MAIN_THREAD = 4;
    public static final int LOGIN_ERROR_GAME_SERVICE = 100;
    public static final int LOGIN_ERROR_UNKNOWN = 101;
    public static final int LOGIN_ERROR_SERVICE_TOO_OLD = 102;

    /**
     * Maps an error code of the game centre to the code the game gets: the error codes above pass
     * as they are, any other code (success included, since this is an error) reads as
     * LOGIN_ERROR_OTHER.
     */
    public static int fixCode(int code) {
        switch (code) {
            case LOGIN_ERROR_CANCEL:
            case LOGIN_ERROR_NOT_MAIN_THREAD:
            case LOGIN_ERROR_GAME_SERVICE:
            case LOGIN_ERROR_UNKNOWN:
            case LOGIN_ERROR_SERVICE_TOO_OLD:
                return code;
            // Codes 0, 1, 3 and any other unlisted value land here: fixCode(0) and fixCode(3) both
            // give 1, while fixCode(102) stays 102, so fixCode never returns LOGIN_SUCCESS.
            default:
                return LOGIN_ERROR_OTHER;
        }
    }
}
