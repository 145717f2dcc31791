/*
 * Bind state answer: is_bind as a string, with the bound mobile beside it.
 */
package com.valrovan.official.dto;

public class IsBindMobileResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public String is_bind;
        public String mobile;
    }
}
