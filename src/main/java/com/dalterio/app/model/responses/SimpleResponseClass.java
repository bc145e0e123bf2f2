package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of endpoints that answer mainly with a code and a message. The payment endpoints also
 * send result, whose successData describes the order just paid.
 */
public class SimpleResponseClass {
    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }
}
