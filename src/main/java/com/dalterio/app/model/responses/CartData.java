/*
 * Gson model for one cart line from the server. It holds the product id and name, qty, price and
 * subtotal, the chosen size and color, row identifiers, a donation flag, current_ip and user_id.
 * Every scalar value arrives as a String, so callers must parse qty, price and subtotal
 * themselves. It also carries the product's full per-color size table and an OtherData object, and
 * it has only getters.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CartData {

    @Expose
    @SerializedName("size")
    private String size;
    @Expose
    @SerializedName("color")
    private String color;
    /**
     * Full list of the product's color and size variants, separate from the single size and color
     * fields chosen for this line.
     */
    @Expose
    @SerializedName("color_size_details")
    private ArrayList<ColorSizeDetails> color_size_details;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * curprodrowid and rowid are separate JSON keys and are returned unchanged; nothing here links
     * one to the other.
     */
    @Expose
    @SerializedName("curprodrowid")
    private String curprodrowid;
    @Expose
    @SerializedName("subtotal")
    private String subtotal;
    @Expose
    @SerializedName("rowid")
    private String rowid;
    @Expose
    @SerializedName("current_ip")
    private String current_ip;
    /**
     * Kept as the raw string from the server; no boolean conversion happens here, so checks must
     * compare the text.
     */
    @Expose
    @SerializedName("is_donated")
    private String is_donated;
    @Expose
    @SerializedName("qty")
    private String qty;
    @Expose
    @SerializedName("other")
    private OtherData other;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("user_id")
    private String user_id;
    @Expose
    @SerializedName("id")
    private String id;
    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public ArrayList<ColorSizeDetails> getColor_size_details() {
        return color_size_details;
    }
    public String getUser_id() {
        return user_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQty() {
        return qty;
    }

    public String getPrice() {
        return price;
    }

    public OtherData getOther() {
        return other;
    }

    public String getIs_donated() {
        return is_donated;
    }

    public String getCurrent_ip() {
        return current_ip;
    }

    public String getRowid() {
        return rowid;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getCurprodrowid() {
        return curprodrowid;
    }
}
