/* Stand-in server: the meizu part's paths (see StandInServer). */
package com.valrovan.standin;

public class MeizuServer {

    void install(StandInServer server) {
    }
}
