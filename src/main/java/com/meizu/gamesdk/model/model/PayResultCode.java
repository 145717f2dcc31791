/*
 * Constants for payment outcomes, with fixCode narrowing a game-centre error to one of them.
 */
package com.meizu.gamesdk.model.model;

/**
 * Pay result codes a game gets through MzPayListener.
 */
public final class PayResultCode {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_ERROR_OTHER = 1;
    public static final int PAY_ERROR_CANCEL = 2;
    public static final int PAY_ERROR_GAME_SERVICE = 100;
    public static final int PAY_ERROR_UNKNOWN = 101;

    /**
     * Maps an error code of the game centre to the code the game gets: the error codes above pass
     * as they are, any other code (success included, since this is an error) reads as
     * PAY_ERROR_OTHER.
     */
    public static int fixCode(int code) {
        switch (code) {
            case PAY_ERROR_CANCEL:
            case PAY_ERROR_GAME_SERVICE:
            case PAY_ERROR_UNKNOWN:
                return code;
            default:
                // Covers 0, 1 and any unlisted code: fixCode(0) and fixCode(7) both give 1, while
                // fixCode(101) stays 101, so fixCode never returns PAY_SUCCESS.
                return PAY_ERROR_OTHER;
        }
    }
}
