/*
 * Response model exposing a Data object of five string fields, url, is_red, reg_content, open and
 * tk, each with a plain getter and setter; nothing is parsed or defaulted here, so an unset field
 * stays null.
 */
package com.valrovan.sdk.dto;

public class RebateActResponse extends BaseResponse {

    public Data data;

    /**
     * Static nested, unlike LoginResponse.Data, so instances need no enclosing RebateActResponse.
     */
    public static class Data{
        private String url;
        private String is_red;
        private String reg_content;
        private String open;
        private String tk;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIs_red() {
            return is_red;
        }

        public void setIs_red(String is_red) {
            this.is_red = is_red;
        }

        public String getReg_content() {
            return reg_content;
        }

        public void setReg_content(String reg_content) {
            this.reg_content = reg_content;
        }

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public String getTk() {
            return tk;
        }

        public void setTk(String tk) {
            this.tk = tk;
        }
    }
}
