// Stand-in for the Fast Android Networking library's JSONObjectRequestListener: receives a JSON
// object reply or the error, on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
