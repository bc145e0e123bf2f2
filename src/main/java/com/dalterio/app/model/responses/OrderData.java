/*
 * Models one order as Gson reads it from JSON: header fields for the buyer, shipping, totals,
 * payment and collection, plus a nested list of line items. Gson builds the OrderDetails list from
 * the "order_details" array, one element per entry, and fills every other field as text. The
 * getters hand back these values without change, so any key absent from the response leaves null.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderData
{

    /**
     * Null if the response has no order_details key, and empty for an empty array, so callers that
     * iterate must handle both. The getter returns this same list, so changes made through it
     * alter this order.
     */
    @SerializedName("order_details")
    @Expose
    private ArrayList<OrderDetails> order_details;

    @SerializedName("expairy_data")
    @Expose
    private String expairy_data;

    @SerializedName("collection_code")
    @Expose
    private String collection_code;

    @SerializedName("collection_point_name")
    @Expose
    private String collection_point_name;

    @SerializedName("collection_status")
    @Expose
    private String collection_status;

    /**
     * inclusice_of_vat, subtotal, vat_amount, shipping_charge and total_price are all text, and
     * this class never checks that they add up. Arithmetic on them needs parsing first: "100.00"
     * and "5.00" as strings concatenate rather than sum.
     */
    @SerializedName("inclusice_of_vat")
    @Expose
    private String inclusice_of_vat;

    @SerializedName("subtotal")
    @Expose
    private String subtotal;

    @SerializedName("vat_amount")
    @Expose
    private String vat_amount;

    @SerializedName("payment_from")
    @Expose
    private String payment_from;

    @SerializedName("sequence_id")
    @Expose
    private String sequence_id;
    @SerializedName("order_id")
    @Expose
    private String order_id;
    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("user_type")
    @Expose
    private String user_type;
    @SerializedName("user_email")
    @Expose
    private String user_email;
    @SerializedName("user_phone")
    @Expose
    private String user_phone;
    @SerializedName("shipping_address")
    @Expose
    private String shipping_address;
    @SerializedName("shipping_charge")
    @Expose
    private String shipping_charge;
    @SerializedName("total_price")
    @Expose
    private String total_price;
    @SerializedName("payment_mode")
    @Expose
    private String payment_mode;
    @SerializedName("order_status")
    @Expose
    private String order_status;
    @SerializedName("creation_ip")
    @Expose
    private String creation_ip;

    @SerializedName("created_at")
    @Expose
    private String created_at;

    /**
     * product_is_donate is kept as raw text at order level, while each line item carries its own
     * is_donated value.
     */
    @SerializedName("product_is_donate")
    @Expose
    private String product_is_donate;

    public ArrayList<OrderDetails> getOrder_details() {
        return order_details;
    }

    public String getExpairy_data() {
        return expairy_data;
    }

    public String getCollection_code() {
        return collection_code;
    }

    public String getCollection_point_name() {
        return collection_point_name;
    }

    public String getCollection_status() {
        return collection_status;
    }

    public String getInclusice_of_vat() {
        return inclusice_of_vat;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getVat_amount() {
        return vat_amount;
    }

    public String getPayment_from() {
        return payment_from;
    }

    public String getSequence_id() {
        return sequence_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public String getShipping_charge() {
        return shipping_charge;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getCreation_ip() {
        return creation_ip;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getProduct_is_donate() {
        return product_is_donate;
    }
}
