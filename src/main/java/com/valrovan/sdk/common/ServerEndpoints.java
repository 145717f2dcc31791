/*
 * Static table of server lists keyed by region or environment name, built once when the class
 * loads. Each ServerEndpoint holds a base URL, a timeout in seconds and an optional Host header.
 * The sdk.server system property, when set, replaces the base URL of every endpoint and drops the
 * Host header. SdkConfig.ApiPaths picks a list by SdkState.host and falls back to "cn".
 */
package com.valrovan.sdk.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerEndpoints {

    /**
     * One server entry. Its fields are public and mutable, but callers should use the getters so
     * that the sdk.server setting applies.
     */
    public static class ServerEndpoint {
        public String baseUrl;
        /**
         * 15 for every entry in the table below.
         */
        public int timeoutSeconds;
        public String hostHeader;

        public ServerEndpoint(String baseUrl, int timeoutSeconds, String hostHeader) {
            this.baseUrl = baseUrl;
            this.timeoutSeconds = timeoutSeconds;
            this.hostHeader = hostHeader;
        }

        /** The sdk.server setting where set, else this endpoint's own base. */
        public String getBaseUrl() {
            // The property is read on every call, so changing it at runtime takes effect on the
            // next lookup. A value ending in "/v2/" comes back ending in "/v2"; only one trailing
            // slash is removed, so "//" leaves one.
            String server = System.getProperty("sdk.server");
            if (server == null || server.length() == 0) {
                return baseUrl;
            }
            return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        }

        /** The Host header to send, "" or null for none; none under the sdk.server setting. */
        public String getHostHeader() {
            String server = System.getProperty("sdk.server");
            // Returns "" under the override, so an override server is never sent the table's Host
            // value.
            return server == null || server.length() == 0 ? hostHeader : "";
        }
    }

    /**
     * Keys are the values SdkState.host may take, and each list keeps insertion order. The map is
     * filled once in the static block below and is publicly reachable, so later puts change the
     * lists for every caller.
     */
    public static final Map<String, List<ServerEndpoint>> endpointsByLocale = new HashMap<>();

    /**
     * Null only if the "cn" key has been removed from the map.
     */
    public static final List<ServerEndpoint> getCnEndpoints() {
        return endpointsByLocale.get("cn");
    }

    public static final List<ServerEndpoint> getProtocolEndpoints() {
        return endpointsByLocale.get("protocol");
    }

    static {
        {
            // Each block builds its own list, so no two keys share a List instance. Some keys list
            // the same base several times; "zh-xm", for one, holds three equal entries.
            List<ServerEndpoint> endpoints = new ArrayList<>();
            endpoints.add(new ServerEndpoint("https://gateway1.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway2.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway3.example", 15, ""));
            endpointsByLocale.put("protocol", endpoints);
        }
        {
            List<ServerEndpoint> endpoints = new ArrayList<>();
            endpoints.add(new ServerEndpoint("https://gateway4.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway5.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway6.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway7.example", 15, ""));
            endpointsByLocale.put("cn", endpoints);
        }
        {
            List<ServerEndpoint> endpoints = new ArrayList<>();
            // The debug list uses plain http rather than https.
            endpoints.add(new ServerEndpoint("http://gateway4.example", 15, ""));
            endpointsByLocale.put("cn-debug", endpoints);
        }
        {
            List<ServerEndpoint> endpoints = new ArrayList<>();
            endpoints.add(new ServerEndpoint("https://gateway8.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway8.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway8.example", 15, ""));
            endpointsByLocale.put("zh-xm", endpoints);
        }
        {
            List<ServerEndpoint> endpoints = new ArrayList<>();
            endpoints.add(new ServerEndpoint("https://gateway9.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway9.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway9.example", 15, ""));
            endpointsByLocale.put("zh-tw", endpoints);
        }
        {
            List<ServerEndpoint> endpoints = new ArrayList<>();
            endpoints.add(new ServerEndpoint("https://gateway10.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway10.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway10.example", 15, ""));
            endpointsByLocale.put("en-xm", endpoints);
        }
        {
            List<ServerEndpoint> endpoints = new ArrayList<>();
            endpoints.add(new ServerEndpoint("https://gateway10.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway10.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway10.example", 15, ""));
            endpointsByLocale.put("en-us", endpoints);
        }
        {

            List<ServerEndpoint> endpoints = new ArrayList<>();

            endpoints.add(new ServerEndpoint("https://gateway11.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway11.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway11.example", 15, ""));
            endpointsByLocale.put("vi-vn", endpoints);
        }

        {
            List<ServerEndpoint> endpoints = new ArrayList<>();

            endpoints.add(new ServerEndpoint("https://gateway12.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway12.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway12.example", 15, ""));

            endpointsByLocale.put("zh-tw-ln", endpoints);
        }
        {
            List<ServerEndpoint> endpoints = new ArrayList<>();

            endpoints.add(new ServerEndpoint("https://gateway13.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway13.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway13.example", 15, ""));
            endpointsByLocale.put("tw-9s", endpoints);
        }
        {
            List<ServerEndpoint> endpoints = new ArrayList<>();

            endpoints.add(new ServerEndpoint("https://gateway14.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway14.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway14.example", 15, ""));

            endpointsByLocale.put("sy8", endpoints);
        }
        {
            List<ServerEndpoint> endpoints = new ArrayList<ServerEndpoint>();
            // Connects to a numeric address while sending the hostname as the Host header, so the
            // server can select the site by name. getHostHeader returns this value only while
            // sdk.server is unset.
            endpoints.add(new ServerEndpoint("http://203.0.113.30", 15, "gateway7.example"));
            endpointsByLocale.put("ip_test", endpoints);
        }

        {
            List<ServerEndpoint> endpoints = new ArrayList<>();

            endpoints.add(new ServerEndpoint("https://gateway12.example", 15, ""));
            endpoints.add(new ServerEndpoint("https://gateway12.example", 15, ""));

            // "tw_sp" uses an underscore and has two entries, unlike the hyphenated keys with
            // three, so a host string must match the key exactly.
            endpointsByLocale.put("tw_sp", endpoints);
        }
    }

}
