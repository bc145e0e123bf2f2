/*
 * Gson fills this class from the GetQuickTicketHistory reply: a code plus the list of quick
 * tickets sold. Both getters return exactly what was parsed, so either can be null if the reply
 * omits that field.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Envelope of GetQuickTicketHistory: the quick tickets sold.
 */
public class QuickTicketHistoryResponseClass {
    @Expose
    @SerializedName("result")
    private ArrayList<QuickTicketResult> result;

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public ArrayList<QuickTicketResult> getResult() {
        return result;
    }
}
