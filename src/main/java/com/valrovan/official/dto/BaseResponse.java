/*
 * Base of every answer type here; each subclass adds its own data field.
 */
package com.valrovan.official.dto;

/**
 * The envelope every answer of the account server shares: {"code":200,"msg":"...","data":{...}}.
 * A code other than CODE_OK is an error that OkHttpAsyncTask reports through onError.
 */
public class BaseResponse {

    public static final int CODE_OK = 200;

    public int code;
    public String msg;

    public boolean isSuccess() {
        // An answer without a code leaves the int at 0, which is not success.
        return code == CODE_OK;
    }
}
