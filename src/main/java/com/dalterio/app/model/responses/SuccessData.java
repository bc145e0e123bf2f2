/*
 * Groups the final price, cashback, order, and the order's detail and coupon lists that Gson
 * parses from one successData object. It reuses the OrderData, OrderDetails and UserCoupons types
 * that Result also holds directly.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SuccessData {

    /**
     * finalPrice and cashback are strings, so callers must parse them.
     */
    @Expose
    @SerializedName("finalPrice")
    private String finalPrice;

    @Expose
    @SerializedName("cashback")
    private String cashback;

    @Expose
    @SerializedName("orderData")
    private OrderData orderData;

    @Expose
    @SerializedName("orderDetails")
    private ArrayList<OrderDetails> orderDetails;

    @Expose
    @SerializedName("couponDetails")
    private ArrayList<UserCoupons> couponDetails;

    public String getCashback() {
        return cashback;
    }

    public OrderData getOrderData() {
        return orderData;
    }

    public ArrayList<OrderDetails> getOrderDetails() {
        return orderDetails;
    }

    public ArrayList<UserCoupons> getCouponDetails() {
        return couponDetails;
    }

    public String getFinalPrice() {
        return finalPrice;
    }
}
