/* Stand-in server: the official part's paths (see StandInServer). */
package com.valrovan.standin;

public class OfficialServer {

    void install(StandInServer server) {
    }
}
