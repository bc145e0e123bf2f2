/*
 * Carries a user's earnings breakdown from a JSON response: Gson fills the five String fields from
 * their keys, and the getters return them unchanged. totalEarned is read as sent, since nothing
 * here sums the other four, and missing keys stay null.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserEarning {

    @SerializedName("signupBonus")
    @Expose
    private String signupBonus;

    @SerializedName("cashback")
    @Expose
    private String cashback;

    @SerializedName("topup")
    @Expose
    private String topup;

    @SerializedName("referral")
    @Expose
    private String referral;

    @SerializedName("totalEarned")
    @Expose
    private String totalEarned;

    public String getSignupBonus() {
        return signupBonus;
    }

    public String getCashback() {
        return cashback;
    }

    public String getTopup() {
        return topup;
    }

    public String getReferral() {
        return referral;
    }

    public String getTotalEarned() {
        return totalEarned;
    }
}
