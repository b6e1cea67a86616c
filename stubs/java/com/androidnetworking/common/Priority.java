// Stand-in for the Fast Android Networking library's Priority: accepted on a request, with no
// effect in this stand-in.
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
