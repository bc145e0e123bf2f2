/*
 * Holds one user's account record as read from a JSON response by Gson. Each private String field
 * is filled from the JSON key named in its @SerializedName. The class has only getters, so values
 * are set only by reflection during deserialization. Every field, including flags, counts and
 * points totals, is a String, so callers parse or compare the text themselves. A key absent from
 * the JSON leaves its field null. @Expose only takes effect when the Gson instance is built to
 * exclude fields without it.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserData {

    /**
     * The same users_id key appears in UserNotification, so entries of both types can be matched
     * on this text.
     */
    @SerializedName("users_id")
    @Expose
    private String users_id;

    @SerializedName("users_seq_id")
    @Expose
    private String users_seq_id;

    @SerializedName("referral_code")
    @Expose
    private String referral_code;


    @SerializedName("users_name")
    @Expose
    private String users_name;

    @SerializedName("country_code")
    @Expose
    private String country_code;

    /**
     * country_code and users_mobile are separate keys, so a full number with its prefix has to be
     * joined by the caller.
     */
    @SerializedName("users_mobile")
    @Expose
    private String users_mobile;

    @SerializedName("users_email")
    @Expose
    private String users_email;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("users_otp")
    @Expose
    private String users_otp;

    @SerializedName("notification")
    @Expose
    private String notification;

    @SerializedName("sms_notification")
    @Expose
    private String sms_notification;

    @SerializedName("email_notification")
    @Expose
    private String email_notification;

    /**
     * is_verify, status and the three notification fields arrive as text. Flag checks must compare
     * strings, and a null means the key was absent.
     */
    @SerializedName("is_verify")
    @Expose
    private String is_verify;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("created_at")
    @Expose
    private String created_at;

    @SerializedName("created_ip")
    @Expose
    private String created_ip;

    @SerializedName("created_by")
    @Expose
    private String created_by;

    /**
     * Both points totals are Strings, and Gson stores a JSON number here as its text. Arithmetic
     * needs an explicit parse, which fails on null or non-numeric text.
     */
    @SerializedName("totalArabianPoints")
    @Expose
    private String totalArabianPoints;

    @SerializedName("availableArabianPoints")
    @Expose
    private String availableArabianPoints;

    @SerializedName("term_condition")
    @Expose
    private String term_condition;

    @SerializedName("store_name")
    @Expose
    private String store_name;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("pickup_point_holder")
    @Expose
    private String pickup_point_holder;

    @SerializedName("users_type")
    @Expose
    private String users_type;

    /**
     * last_name is kept apart from users_name, and nothing here combines them, so any full name is
     * built by the caller.
     */
    @SerializedName("last_name")
    @Expose
    private String last_name;

    /**
     * Getter names mirror the JSON keys, but Gson maps by the annotation alone. A getter can be
     * renamed without changing what gets deserialized.
     */
    public String getEmail_notification() {
        return email_notification;
    }

    public String getNotification() {
        return notification;
    }

    public String getSms_notification() {
        return sms_notification;
    }

    public String getUsers_type() {
        return users_type;
    }

    public String getUsers_id() {
        return users_id;
    }

    public String getUsers_seq_id() {
        return users_seq_id;
    }

    public String getReferral_code() {
        return referral_code;
    }

    public String getUsers_name() {
        return users_name;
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

    public String getPassword() {
        return password;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_ip() {
        return created_ip;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getTotalArabianPoints() {
        return totalArabianPoints;
    }

    public String getAvailableArabianPoints() {
        return availableArabianPoints;
    }

    public String getTerm_condition() {
        return term_condition;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public String getUsers_otp() {
        return users_otp;
    }

    public String getPickup_point_holder() {
        return pickup_point_holder;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getToken() {
        return token;
    }
}
