package com.valrovan.official.common;

import com.valrovan.sdk.common.ServerEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account server's hosts, keyed by ln_host. They are the gateways of ServerEndpoints, under the
 * same keys, tried in order. The sdk.server setting, where set, replaces every host.
 */
public class HostList {

    public static class Host extends ServerEndpoints.ServerEndpoint {

        public Host(String baseUrl, int timeoutSeconds, String hostHeader) {
            super(baseUrl, timeoutSeconds, hostHeader);
        }

        /** The sdk.server setting where set, else this host's own base. */
        public String getBaseUrl() {
            String server = System.getProperty("sdk.server");
            if (server == null || server.length() == 0) {
                return baseUrl;
            }
            return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        }

        /** The Host header to send, "" for none; none under the sdk.server setting. */
        public String getHostHeader() {
            String server = System.getProperty("sdk.server");
            return server == null || server.length() == 0 ? hostHeader : "";
        }
    }

    public static final Map<String, List<Host>> HOSTS = new HashMap<String, List<Host>>();

    public static List<Host> getDefault() {
        return HOSTS.get("cn");
    }

    static {
        for (Map.Entry<String, List<ServerEndpoints.ServerEndpoint>> entry : ServerEndpoints.endpointsByLocale.entrySet()) {
            List<Host> hosts = new ArrayList<Host>();
            for (ServerEndpoints.ServerEndpoint endpoint : entry.getValue()) {
                hosts.add(new Host(endpoint.baseUrl, endpoint.timeoutSeconds, endpoint.hostHeader));
            }
            HOSTS.put(entry.getKey(), hosts);
        }
    }
}
