/*
 * Models one due-summary entry returned by the server: a user's name, contact and store details,
 * plus count, points and money fields, all as text. Gson fills the fields from the JSON keys named
 * in @SerializedName, and the getters only read them. Any key missing from the response stays
 * null. DueManagementResult uses the same keys, adds created_at and can be parcelled.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DueManagement
{

    /**
     * _id and count arrive as Strings too, so a numeric count such as "3" must be parsed by
     * whoever reads it.
     */
    @SerializedName("_id")
    @Expose
    private String _id;

    @SerializedName("count")
    @Expose
    private String count;

    @SerializedName("users_name")
    @Expose
    private String users_name;

    @SerializedName("last_name")
    @Expose
    private String last_name;

    @SerializedName("country_code")
    @Expose
    private String country_code;

    @SerializedName("users_mobile")
    @Expose
    private String users_mobile;

    @SerializedName("users_email")
    @Expose
    private String users_email;

    @SerializedName("store_name")
    @Expose
    private String store_name;

    @SerializedName("user_id_to")
    @Expose
    private String user_id_to;

    @SerializedName("availableArabianPoints")
    @Expose
    private String availableArabianPoints;

    @SerializedName("recharge_amt")
    @Expose
    private String recharge_amt;

    @SerializedName("cash_collected")
    @Expose
    private String cash_collected;

    @SerializedName("due_amount")
    @Expose
    private String due_amount;

    @SerializedName("advanced_amount")
    @Expose
    private String advanced_amount;

    public String get_id() {
        return _id;
    }

    public String getCount() {
        return count;
    }

    public String getUsers_name() {
        return users_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getUsers_mobile() {
        return users_mobile;
    }

    public String getUsers_email() {
        return users_email;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getUser_id_to() {
        return user_id_to;
    }

    public String getAvailableArabianPoints() {
        return availableArabianPoints;
    }

    public String getRecharge_amt() {
        return recharge_amt;
    }

    public String getCash_collected() {
        return cash_collected;
    }

    public String getDue_amount() {
        return due_amount;
    }

    public String getAdvanced_amount() {
        return advanced_amount;
    }
}
