// Stand-in for the Fast Android Networking library's ANError: why a request failed (HTTP error
// status, no connection or a reply that is not the expected JSON), in its message.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
