package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of QuickTicket: result is the single ticket just bought, a Parcelable handed to the
 * print screen.
 */
public class QuickTicketResponseClass extends HelpResponseClass {
    @Expose
    @SerializedName("result")
    private QuickTicketResult result;

    public QuickTicketResult getResult() {
        return result;
    }
}
