// Stand-in for the SmartLink library (com.hiflying.smartlink), written from this app's callers.
package com.hiflying.smartlink;

/** The module that answered. */
public class SmartLinkedModule {
}
