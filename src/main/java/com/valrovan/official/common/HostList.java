/*
 * Builds a per-key host table once, at class load, by copying each ServerEndpoint of
 * ServerEndpoints.endpointsByLocale into a Host. Each Host keeps the same base URL, timeout and
 * host header, and list order is kept.
 */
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
    }

    /**
     * Declared above the static block, so it already exists when the block fills it.
     */
    public static final Map<String, List<Host>> HOSTS = new HashMap<String, List<Host>>();

    public static List<Host> getDefault() {
        // Null when the table has no "cn" key.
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
