package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of QuickTicket: result is the single ticket just bought, a Parcelable handed to the
 * print screen.
 */
public class QuickTicketResponseClass {
    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("result")
    private QuickTicketResult result;

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public QuickTicketResult getResult() {
        return result;
    }
}
