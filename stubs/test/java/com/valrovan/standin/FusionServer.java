/* Stand-in server: the fusion part's paths (see StandInServer). */
package com.valrovan.standin;

public class FusionServer {

    void install(StandInServer server) {
    }
}
