/*
 * Carries a percentage and an amount parsed by Gson from the JSON keys of the same names, both
 * kept as unparsed strings.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RechargeDetails {

    @Expose
    @SerializedName("percentage")
    private String percentage;

    @Expose
    @SerializedName("amount")
    private String amount;

    public String getPercentage() {
        return percentage;
    }

    public String getAmount() {
        return amount;
    }
}
