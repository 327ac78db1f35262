// Stand-in for the SmartLink library (com.hiflying.smartlink), written from this app's callers.
package com.hiflying.smartlink;

/** The module that answered: the text of its answer (its MAC) and the address it came from. */
public class SmartLinkedModule {

    public final String mac, ip;

    public SmartLinkedModule(String mac, String ip) {
        this.mac = mac;
        this.ip = ip;
    }
}
