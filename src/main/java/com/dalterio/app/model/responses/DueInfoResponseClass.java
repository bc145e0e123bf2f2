/*
 * Gson fills this class from the viewduemanagement reply: a code plus the list of due records.
 * Both getters return exactly what was parsed, so either can be null if the reply omits that
 * field.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Envelope of viewduemanagement: the due records of one user.
 */
public class DueInfoResponseClass {
    @Expose
    @SerializedName("result")
    private ArrayList<DueInfoData> result;

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public ArrayList<DueInfoData> getResult() {
        return result;
    }
}
