/*
 * Has two levels of result: the envelope's int code and msg, and data's own string code and msg,
 * which are checked separately.
 */
package com.valrovan.official.dto;

/**
 * Answer of a rebate claim; data.code "0" is a granted claim.
 */
public class RedBateGetResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String code;
        private String msg;
        private String next_target;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getNext_target() {
            return next_target;
        }
    }
}
