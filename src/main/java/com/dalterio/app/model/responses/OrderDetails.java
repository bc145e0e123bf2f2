/*
 * Models one line item of an order, read by Gson from an element of the order_details array and
 * held by OrderData. Values stay as the text that was sent.
 */
package com.dalterio.app.model.responses;

import com.dalterio.app.utility.Utilities;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDetails
{
    @SerializedName("order_details_id")
    @Expose
    private String order_details_id;
    @SerializedName("order_sequence_id")
    @Expose
    private String order_sequence_id;
    @SerializedName("order_id")
    @Expose
    private String order_id;
    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("product_id")
    @Expose
    private String product_id;
    @SerializedName("product_name")
    @Expose
    private String product_name;
    /**
     * quantity, price, tax and subtotal are text, and nothing here relates them, so any product of
     * quantity and price must be computed after parsing.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("tax")
    @Expose
    private String tax;
    @SerializedName("subtotal")
    @Expose
    private String subtotal;

    @SerializedName("is_donated")
    @Expose
    private String is_donated;


    @SerializedName("actual_product_name")
    @Expose
    private String actual_product_name;

    public String getOrder_details_id() {
        return order_details_id;
    }

    public String getOrder_sequence_id() {
        return order_sequence_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    /**
     * Runs the stored name through Utilities.stripSlashes on every call and returns that result.
     * The field keeps the raw text, so repeated calls process the same input. actual_product_name,
     * by contrast, is returned without passing through it.
     */
    public String getProduct_name() {
        return Utilities.stripSlashes(product_name);
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getTax() {
        return tax;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getIs_donated() {
        return is_donated;
    }

    public String getActual_product_name() {
        return actual_product_name;
    }
}
