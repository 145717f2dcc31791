/* Stand-in server: the channel part's paths (see StandInServer). */
package com.valrovan.standin;

public class ChannelServer {

    void install(StandInServer server) {
    }
}
