/*
 * One quick-ticket cart line, carried between screens as a Parcelable. Every value is a string,
 * including qty, price, subtotal and vat. The protected Parcel constructor and writeToParcel must
 * handle the twelve fields in exactly the same order, because a Parcel holds values only by
 * position. CREATOR is how Android rebuilds the object from an Intent.
 */
package com.dalterio.app.model.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of the quick-ticket cart, built on the device (never parsed from JSON) and handed to
 * QuickTicketPurchaseActivity in an Intent, hence Parcelable. All values are strings; color is
 * "#RRGGBB" or empty.
 */
public class QuickCartData implements Parcelable {
    /**
     * Nothing here initializes the fields, so any field not set through a setter stays null. It
     * still survives the parcel round trip as null, because Parcel writes and reads null strings.
     */
    private String user_id;
    private String id;
    private String name;
    private String qty;
    private String price;
    private String image;
    private String is_donated;
    private String subtotal;
    private String vat;
    private String description;
    private String color;
    private String size;

    /**
     * Used when a line is built field by field through the setters.
     */
    public QuickCartData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected QuickCartData(Parcel in) {
        // The read order must mirror writeToParcel. Swapping two reads would silently put, for
        // example, the price into qty.
        user_id = in.readString();
        id = in.readString();
        name = in.readString();
        qty = in.readString();
        price = in.readString();
        image = in.readString();
        is_donated = in.readString();
        subtotal = in.readString();
        vat = in.readString();
        description = in.readString();
        color = in.readString();
        size = in.readString();
    }

    /**
     * Android finds this field by its exact name CREATOR when it unparcels the object, so the
     * field must stay public static final.
     */
    public static final Creator<QuickCartData> CREATOR = new Creator<QuickCartData>() {
        @Override
        public QuickCartData createFromParcel(Parcel in) {
            return new QuickCartData(in);
        }

        @Override
        public QuickCartData[] newArray(int size) {
            return new QuickCartData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor. A new field must be added
        // at the same position in both.
        dest.writeString(user_id);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(qty);
        dest.writeString(price);
        dest.writeString(image);
        dest.writeString(is_donated);
        dest.writeString(subtotal);
        dest.writeString(vat);
        dest.writeString(description);
        dest.writeString(color);
        dest.writeString(size);
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIs_donated() {
        return is_donated;
    }

    public void setIs_donated(String is_donated) {
        this.is_donated = is_donated;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
