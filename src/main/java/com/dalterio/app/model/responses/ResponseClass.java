package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of most endpoints: code "1" marks success, message is shown to the user and result
 * carries the payload. DataRepository caches it with new Gson() and HomeFragment reads it back.
 */
public class ResponseClass extends HelpResponseClass {
    @Expose
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}
