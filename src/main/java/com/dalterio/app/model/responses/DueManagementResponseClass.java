/*
 * Gson fills this class from the DueManagement reply: a code plus one summary row per user. Both
 * getters return exactly what was parsed, so either can be null if the reply leaves out that
 * field.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Envelope of DueManagement: one summary row per user.
 */
public class DueManagementResponseClass {
    @Expose
    @SerializedName("result")
    private ArrayList<DueManagementResult> result;

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public ArrayList<DueManagementResult> getResult() {
        return result;
    }
}
