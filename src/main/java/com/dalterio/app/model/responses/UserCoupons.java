/*
 * Holds one coupon record as parsed by Gson and read through getters without setters. It shares
 * most keys with QuickTicketResult, but here coupon_code and draw_date are single strings rather
 * than lists, and it adds order_id and winners_name. product_title is the one value altered before
 * it is returned.
 */
package com.dalterio.app.model.responses;

import com.dalterio.app.utility.Utilities;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Has no Parcelable support, unlike QuickTicketResult and UserAddress, so it cannot be put into an
 * Intent or Bundle as a Parcelable.
 */
public class UserCoupons {

    @Expose
    @SerializedName("order_id")
    private String order_id;

    @Expose
    @SerializedName("coupon_id")
    private String coupon_id;

    @Expose
    @SerializedName("users_id")
    private String users_id;

    @Expose
    @SerializedName("users_email")
    private String users_email;

    @Expose
    @SerializedName("product_id")
    private String product_id;

    @Expose
    @SerializedName("product_title")
    private String product_title;

    @Expose
    @SerializedName("is_donated")
    private String is_donated;

    @Expose
    @SerializedName("coupon_code")
    private String coupon_code;

    @Expose
    @SerializedName("coupon_type")
    private String coupon_type;

    @Expose
    @SerializedName("created_at")
    private String created_at;

    @Expose
    @SerializedName("coupon_status")
    private String coupon_status;

    @Expose
    @SerializedName("draw_date")
    private String draw_date;

    @Expose
    @SerializedName("winners_name")
    private String winners_name;

    public String getDraw_date() {
        return draw_date;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getUsers_id() {
        return users_id;
    }

    public String getUsers_email() {
        return users_email;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    /**
     * Returns product_title after passing it through Utilities.stripSlashes rather than the stored
     * value. The other getters return their fields unchanged.
     */
    public String getProduct_title() {
        return Utilities.stripSlashes(product_title);
    }

    public String getIs_donated() {
        return is_donated;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCoupon_status() {
        return coupon_status;
    }

    public String getWinners_name() {
        return winners_name;
    }
}
