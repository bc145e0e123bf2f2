/*
 * Gson fills this class from the get-sub-winner-list reply: a code plus the sub-winner rows. Both
 * getters return exactly what was parsed, so either can be null if the reply omits that field.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Envelope of get-sub-winner-list: the sub-winner rows.
 */
public class SubWinnerResponseClass {
    @Expose
    @SerializedName("result")
    private ArrayList<SubWinnerData> result;

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public ArrayList<SubWinnerData> getResult() {
        return result;
    }
}
