/*
 * Holds one due record that Gson reads from a server JSON response. Each field is filled by
 * reflection from the key named in its @SerializedName and read back through a matching getter.
 * There are no setters or constructors, so once parsed the object is read-only to the rest of the
 * app. Any key absent from the JSON leaves its field null.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a String, including the money ones. A value such as recharge_amt "150.00" reaches
 * callers as text and must be parsed there, and a non-numeric value is not rejected here.
 */
public class DueInfoData
{

    @SerializedName("due_management_id")
    @Expose
    private String due_management_id;

    @SerializedName("mobile")
    @Expose
    private String mobile;

    @SerializedName("email")
    @Expose
    private String email;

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

    @SerializedName("user_id_deb")
    @Expose
    private String user_id_deb;

    @SerializedName("user_id_to")
    @Expose
    private String user_id_to;

    @SerializedName("record_type")
    @Expose
    private String record_type;

    @SerializedName("recharge_type")
    @Expose
    private String recharge_type;

    @SerializedName("recharge_from")
    @Expose
    private String recharge_from;

    @SerializedName("creation_ip")
    @Expose
    private String creation_ip;

    @SerializedName("created_by")
    @Expose
    private String created_by;

    @SerializedName("created_user_id")
    @Expose
    private String created_user_id;

    @SerializedName("created_at")
    @Expose
    private String created_at;

    @SerializedName("status")
    @Expose
    private String status;

    public String getDue_management_id() {
        return due_management_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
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

    public String getUser_id_deb() {
        return user_id_deb;
    }

    public String getUser_id_to() {
        return user_id_to;
    }

    public String getRecord_type() {
        return record_type;
    }

    public String getRecharge_type() {
        return recharge_type;
    }

    public String getRecharge_from() {
        return recharge_from;
    }

    public String getCreation_ip() {
        return creation_ip;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_user_id() {
        return created_user_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getStatus() {
        return status;
    }
}
