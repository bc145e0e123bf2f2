/*
 * Holds one quick-ticket response as parsed by Gson, where each field is filled from the JSON key
 * in its @SerializedName and read back through a plain getter, with no setters. The same object
 * can also travel between Android components as a Parcelable. writeToParcel flattens the nineteen
 * fields in one fixed order, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same order. draw_date and coupon_code are string lists, so one result can carry several
 * codes and dates. Every other value, quantities and prices included, stays a String that callers
 * must parse themselves.
 */
package com.dalterio.app.model.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuickTicketResult implements Parcelable {

    @Expose
    @SerializedName("coupon_id")
    private String coupon_id;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("users_id")
    private String users_id;

    @Expose
    @SerializedName("users_email")
    private String users_email;

    @Expose
    @SerializedName("order_first_name")
    private String order_first_name;

    @Expose
    @SerializedName("order_last_name")
    private String order_last_name;

    @Expose
    @SerializedName("order_users_mobile")
    private String order_users_mobile;

    @Expose
    @SerializedName("order_users_email")
    private String order_users_email;

    @Expose
    @SerializedName("ticket_order_id")
    private String ticket_order_id;

    @Expose
    @SerializedName("product_id")
    private String product_id;

    @Expose
    @SerializedName("product_title")
    private String product_title;

    @Expose
    @SerializedName("product_qty")
    private String product_qty;

    @Expose
    @SerializedName("total_price")
    private String total_price;

    /**
     * This is a JSON array of strings, and a missing key leaves it null. That null survives
     * parceling because writeStringList and createStringArrayList both carry a null list through.
     */
    @Expose
    @SerializedName("draw_date")
    private ArrayList<String> draw_date;

    @Expose
    @SerializedName("is_donated")
    private String is_donated;

    @Expose
    @SerializedName("coupon_status")
    private String coupon_status;

    @Expose
    @SerializedName("coupon_code")
    private ArrayList<String> coupon_code;

    @Expose
    @SerializedName("coupon_type")
    private String coupon_type;

    @Expose
    @SerializedName("created_at")
    private String created_at;

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getMessage() {
        return message;
    }

    public String getUsers_id() {
        return users_id;
    }

    public String getUsers_email() {
        return users_email;
    }

    public String getOrder_first_name() {
        return order_first_name;
    }

    public String getOrder_last_name() {
        return order_last_name;
    }

    public String getOrder_users_mobile() {
        return order_users_mobile;
    }

    public String getOrder_users_email() {
        return order_users_email;
    }

    public String getTicket_order_id() {
        return ticket_order_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_title() {
        return product_title;
    }

    public String getProduct_qty() {
        return product_qty;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getIs_donated() {
        return is_donated;
    }

    public String getCoupon_status() {
        return coupon_status;
    }

    public ArrayList<String> getCoupon_code() {
        return coupon_code;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public ArrayList<String> getDraw_date() {
        return draw_date;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel. newArray only allocates an empty
     * array of the requested size, with every slot null.
     */
    public static final Creator<QuickTicketResult> CREATOR = new Creator<QuickTicketResult>() {
        @Override
        public QuickTicketResult createFromParcel(Parcel in) {
            return new QuickTicketResult(in);
        }

        @Override
        public QuickTicketResult[] newArray(int size) {
            return new QuickTicketResult[size];
        }
    };

    /**
     * Values must be read strictly in the order writeToParcel writes them, since a Parcel has no
     * field names. Adding, removing or reordering a field on one side only shifts every later read
     * onto the wrong value. Null strings and null lists come back as null.
     */
    protected QuickTicketResult(Parcel in) {
        coupon_id = in.readString();
        message = in.readString();
        users_id = in.readString();
        users_email = in.readString();
        order_first_name = in.readString();
        order_last_name = in.readString();
        order_users_mobile = in.readString();
        order_users_email = in.readString();
        ticket_order_id = in.readString();
        product_id = in.readString();
        product_title = in.readString();
        product_qty = in.readString();
        total_price = in.readString();
        draw_date = in.createStringArrayList();
        is_donated = in.readString();
        coupon_status = in.readString();
        coupon_code = in.createStringArrayList();
        coupon_type = in.readString();
        created_at = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. Each field is written as-is, lists with writeStringList and everything
     * else with writeString, in the order the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coupon_id);
        dest.writeString(message);
        dest.writeString(users_id);
        dest.writeString(users_email);
        dest.writeString(order_first_name);
        dest.writeString(order_last_name);
        dest.writeString(order_users_mobile);
        dest.writeString(order_users_email);
        dest.writeString(ticket_order_id);
        dest.writeString(product_id);
        dest.writeString(product_title);
        dest.writeString(product_qty);
        dest.writeString(total_price);
        dest.writeStringList(draw_date);
        dest.writeString(is_donated);
        dest.writeString(coupon_status);
        dest.writeStringList(coupon_code);
        dest.writeString(coupon_type);
        dest.writeString(created_at);
    }
}
