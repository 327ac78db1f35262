// Stand-in for the SmartLink library (com.hiflying.smartlink), written from this app's callers.
package com.hiflying.smartlink;

/** Called on the linker's background thread. */
public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
