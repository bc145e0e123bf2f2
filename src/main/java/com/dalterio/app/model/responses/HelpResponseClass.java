package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the contact and rechargeToUser replies: a code and a message. The envelopes that
 * also carry a result (ResponseClass, QuickTicketResponseClass) add it to these.
 */
public class HelpResponseClass {
    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
