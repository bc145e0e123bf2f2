/*
 * Gson fills this class from the Walletstatement reply: a code plus the statement rows. Both
 * getters return exactly what was parsed, so either can be null if the reply omits that field.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Envelope of Walletstatement: the statement rows.
 */
public class WalletStatementResponseClass {
    @Expose
    @SerializedName("result")
    private ArrayList<WalletStatementResult> result;

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public ArrayList<WalletStatementResult> getResult() {
        return result;
    }
}
