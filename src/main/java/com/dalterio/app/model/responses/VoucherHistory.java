/*
 * Holds one voucher history entry from a JSON response. Gson maps each key to a String field, and
 * rechargeDetails becomes a nested RechargeDetails object. The class offers getters only. Its keys
 * repeat those of UserRechargeList plus created_by and coupon_code, so both classes can read the
 * same record shape.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoucherHistory {

    @SerializedName("load_balance_id")
    @Expose
    private String load_balance_id;

    @SerializedName("user_id_cred")
    @Expose
    private String user_id_cred;

    @SerializedName("user_id_deb")
    @Expose
    private String user_id_deb;

    /**
     * arabian_points and sum_arabian_points are Strings, and a JSON number arrives as its text.
     * Any total has to be parsed by the caller, and a null must be handled first.
     */
    @SerializedName("arabian_points")
    @Expose
    private String arabian_points;

    @SerializedName("sum_arabian_points")
    @Expose
    private String sum_arabian_points;

    @SerializedName("record_type")
    @Expose
    private String record_type;

    @SerializedName("arabian_points_from")
    @Expose
    private String arabian_points_from;

    @SerializedName("created_at")
    @Expose
    private String created_at;

    @SerializedName("created_by")
    @Expose
    private String created_by;

    /**
     * coupon_code is returned exactly as the response sent it, with no checks, and is null when
     * the entry has no such key.
     */
    @SerializedName("coupon_code")
    @Expose
    private String coupon_code;

    @SerializedName("users_email")
    @Expose
    private String users_email;

    @SerializedName("users_name")
    @Expose
    private String users_name;

    @SerializedName("users_mobile")
    @Expose
    private String users_mobile;

    /**
     * Gson builds this object from a JSON object under this key. It is null when the key is
     * missing or null, so reading its fields needs a check.
     */
    @SerializedName("rechargeDetails")
    @Expose
    private RechargeDetails rechargeDetails;

    public String getLoad_balance_id() {
        return load_balance_id;
    }

    public String getUser_id_cred() {
        return user_id_cred;
    }

    public String getUser_id_deb() {
        return user_id_deb;
    }

    public String getArabian_points() {
        return arabian_points;
    }

    public String getSum_arabian_points() {
        return sum_arabian_points;
    }

    public String getRecord_type() {
        return record_type;
    }

    public String getArabian_points_from() {
        return arabian_points_from;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUsers_email() {
        return users_email;
    }

    public String getUsers_name() {
        return users_name;
    }

    public String getUsers_mobile() {
        return users_mobile;
    }

    public RechargeDetails getRechargeDetails() {
        return rechargeDetails;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public String getCreated_by() {
        return created_by;
    }
}
