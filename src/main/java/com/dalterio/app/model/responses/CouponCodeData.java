/*
 * Mutable holder that pairs a coupon code with selected and sold flags. It is built through its
 * constructor rather than by Gson, and setters change it afterwards.
 */
package com.dalterio.app.model.responses;

public class CouponCodeData {
    /**
     * These defaults never take effect, because the only constructor assigns all three fields.
     */
    String couponCode="";
    boolean isSelected=false;
    boolean isSold=false;

    public CouponCodeData(String couponCode, boolean isSelected, boolean isSold) {
        this.couponCode = couponCode;
        this.isSelected = isSelected;
        this.isSold = isSold;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSold() {
        return isSold;
    }

    public void setSold(boolean sold) {
        isSold = sold;
    }
}
