// Stand-in for the Fast Android Networking library (com.androidnetworking): POST requests with a
// form body, sent with HttpURLConnection off the main thread, whose JSON replies are handed to
// listeners on the main thread.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    /** Nothing to set up in this stand-in. */
    public static void initialize(Context context) {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
