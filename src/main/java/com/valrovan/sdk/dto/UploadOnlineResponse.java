/*
 * Online report answer with public fields; any not set from the answer keep 0, or null for
 * cert_msg.
 */
package com.valrovan.sdk.dto;

public class UploadOnlineResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public long current_time;
        public long expire_time;
        public long online_time;
        public long limit_time;
        public int is_allow_online;
        public int type;
        public String cert_msg;
    }
}
