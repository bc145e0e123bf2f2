/*
 * Represents one wallet statement line whose fields cover several kinds of entry: product,
 * balance-load, coupon and cashback keys. Gson fills whichever keys a given JSON entry carries and
 * leaves the rest null. Besides plain getters, the class parses created_at into a Date, and that
 * date drives its natural ordering, so sorting a list puts the newest entries first. getDateTime
 * is recomputed on every call, and compareTo calls it for both sides, so the order depends only on
 * created_at down to the minute.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implementing Comparable lets Collections.sort order these entries without a comparator. Ties
 * compare as 0, including two undated entries or two entries in the same minute, and a stable sort
 * keeps their input order.
 */
public class WalletStatementResult implements Comparable<WalletStatementResult>{
    /**
     * statement_type and record_type are both plain text, and nothing in this class branches on
     * either.
     */
    @SerializedName("statement_type")
    @Expose
    private String statement_type;

    @SerializedName("order_id")
    @Expose
    private String order_id;


    @SerializedName("user_type")
    @Expose
    private String user_type;

    @SerializedName("availableArabianPoints")
    @Expose
    private String availableArabianPoints;

    @SerializedName("end_balance")
    @Expose
    private String end_balance;

    @SerializedName("payment_mode")
    @Expose
    private String payment_mode;

    @SerializedName("users_name")
    @Expose
    private String users_name;

    @SerializedName("last_name")
    @Expose
    private String last_name;

    @SerializedName("user_email")
    @Expose
    private String user_email;

    @SerializedName("user_phone")
    @Expose
    private String user_phone;

    @SerializedName("product_name")
    @Expose
    private String product_name;

    @SerializedName("quantity")
    @Expose
    private String quantity;

    @SerializedName("price")
    @Expose
    private String price;

    @SerializedName("purchased_by")
    @Expose
    private String purchased_by;

    @SerializedName("load_balance_id")
    @Expose
    private String load_balance_id;

    @SerializedName("user_id_cred")
    @Expose
    private String user_id_cred;

    @SerializedName("user_id_deb")
    @Expose
    private String user_id_deb;

    @SerializedName("user_id_to")
    @Expose
    private String user_id_to;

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

    @SerializedName("creation_ip")
    @Expose
    private String creation_ip;

    @SerializedName("created_at")
    @Expose
    private String created_at;

    @SerializedName("created_by")
    @Expose
    private String created_by;

    @SerializedName("created_user_id")
    @Expose
    private String created_user_id;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("users_email")
    @Expose
    private String users_email;

    @SerializedName("users_mobile")
    @Expose
    private String users_mobile;

    @SerializedName("cashback_amount")
    @Expose
    private String cashback_amount;

    @SerializedName("redeemed_by_whom")
    @Expose
    private String redeemed_by_whom;

    @SerializedName("coupon_code")
    @Expose
    private String coupon_code;

    @SerializedName("coupon_code_amount")
    @Expose
    private String coupon_code_amount;

    /**
     * Gson turns a JSON array of objects into an ArrayList of OrderDetails. A missing key gives
     * null rather than an empty list, so loops must check first.
     */
    @SerializedName("product_details")
    @Expose
    private ArrayList<OrderDetails> product_details;

    @SerializedName("rechargeDetails")
    @Expose
    private RechargeDetails rechargeDetails;

    /**
     * Parses created_at with a fresh SimpleDateFormat on each call, in the JVM default time zone,
     * and returns null when parsing fails.
     */
    public Date getDateTime() {
        // The pattern stops at minutes, and parse(String) reads from the start while ignoring
        // trailing text. A value with seconds still parses but loses them. The formatter is
        // lenient by default, so an out-of-range month or hour rolls into the next unit instead of
        // failing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            // A null or unparsable created_at makes parse throw. The catch below takes every
            // Exception, so the method never throws and date stays null.
            date = sdf.parse(created_at);
        } catch (Exception e) {
            // A trace is printed on each failure. One compareTo call can invoke this method up to
            // four times, so one bad entry can print several traces per comparison.
            e.printStackTrace();
        }
        return date;
    }

    // Newest entries first; entries without a parsable date go after all dated ones
    @Override
    public int compareTo(WalletStatementResult walletStatementResult) {
        // Both dates are parsed again on each comparison. If either is null, the undated one sorts
        // last (two undated entries are equal) instead of throwing.
        if (getDateTime() != null && walletStatementResult.getDateTime() != null) {
            // The arguments are swapped to reverse Date order. If this entry is later, the other
            // date compared to it is negative, so this entry sorts first.
            return walletStatementResult.getDateTime().compareTo(getDateTime());

        } else {
            // At least one side is null here. Dated against undated gives Boolean.compare(false,
            // true), which is -1. Undated against dated gives 1, and two undated give 0.
            return Boolean.compare(getDateTime() == null, walletStatementResult.getDateTime() == null);
        }
    }

    public RechargeDetails getRechargeDetails() {
        return rechargeDetails;
    }

    public String getStatement_type() {
        return statement_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getAvailableArabianPoints() {
        return availableArabianPoints;
    }

    public String getEnd_balance() {
        return end_balance;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getUsers_name() {
        return users_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getPurchased_by() {
        return purchased_by;
    }

    public String getLoad_balance_id() {
        return load_balance_id;
    }

    public String getUser_id_cred() {
        return user_id_cred;
    }

    public String getUser_id_deb() {
        return user_id_deb;
    }

    public String getUser_id_to() {
        return user_id_to;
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

    public String getCreation_ip() {
        return creation_ip;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_user_id() {
        return created_user_id;
    }

    public String getStatus() {
        return status;
    }

    public String getUsers_email() {
        return users_email;
    }

    public String getUsers_mobile() {
        return users_mobile;
    }

    public String getCashback_amount() {
        return cashback_amount;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public String getCoupon_code_amount() {
        return coupon_code_amount;
    }

    public String getRedeemed_by_whom() {
        return redeemed_by_whom;
    }

    /**
     * This returns the stored list itself, not a copy, so a caller's changes are seen by every
     * other holder of this object.
     */
    public ArrayList<OrderDetails> getProduct_details() {
        return product_details;
    }
}
