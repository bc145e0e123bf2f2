/*
 * Holds one winner record parsed by Gson from the keys in @SerializedName and read through getters
 * with no setters. Every value, including amount and total, is kept as a String.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubWinnerData {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("draw_date")
    private String draw_date;

    @Expose
    @SerializedName("amount")
    private String amount;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("collection_status")
    private String collection_status;

    @Expose
    @SerializedName("coupon_code")
    private String coupon_code;

    @Expose
    @SerializedName("total")
    private String total;

    /**
     * total, offset and limit sit on each record rather than on a wrapping object, so each item in
     * a list carries its own copy of these fields. They are strings and need parsing before any
     * arithmetic.
     */
    @Expose
    @SerializedName("offset")
    private String offset;

    @Expose
    @SerializedName("limit")
    private String limit;

    @Expose
    @SerializedName("product_id")
    private String product_id;

    public String getId() {
        return id;
    }

    public String getDraw_date() {
        return draw_date;
    }

    public String getAmount() {
        return amount;
    }

    public String getCollection_status() {
        return collection_status;
    }

    public String getName() {
        return name;
    }

    public String getTotal() {
        return total;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getOffset() {
        return offset;
    }

    public String getLimit() {
        return limit;
    }

    public String getCoupon_code() {
        return coupon_code;
    }
}
