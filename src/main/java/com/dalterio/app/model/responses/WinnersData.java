/*
 * Holds one winner announcement entry read from JSON by Gson. Every key maps to a private String
 * field that is read back through getters only. The announcement date and time arrive as two
 * separate text fields. Creation and update audit keys sit alongside the display keys. Nothing
 * here parses or combines them, and any missing key leaves its field null.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WinnersData {

    @SerializedName("winners_id")
    @Expose
    private String winners_id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("product_id")
    @Expose
    private String product_id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("coupon")
    @Expose
    private String coupon;

    /**
     * announcedDate and announcedTime are stored apart as text, so showing or sorting by
     * announcement needs the caller to join and parse both.
     */
    @SerializedName("announcedDate")
    @Expose
    private String announcedDate;

    @SerializedName("announcedTime")
    @Expose
    private String announcedTime;

    /**
     * adepoints is a String even when the JSON sends a number. Gson keeps the number's text, so
     * sums or comparisons need an explicit parse.
     */
    @SerializedName("adepoints")
    @Expose
    private String adepoints;

    /**
     * winners_image and winners_image_alt are text and are null when absent, so image-loading code
     * should check both first.
     */
    @SerializedName("winners_image")
    @Expose
    private String winners_image;

    @SerializedName("winners_image_alt")
    @Expose
    private String winners_image_alt;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("creation_ip")
    @Expose
    private String creation_ip;

    @SerializedName("creation_date")
    @Expose
    private String creation_date;

    @SerializedName("created_by")
    @Expose
    private String created_by;

    /**
     * The update_* fields are filled independently of the creation_* ones, so either group may be
     * null on its own.
     */
    @SerializedName("update_ip")
    @Expose
    private String update_ip;

    @SerializedName("update_date")
    @Expose
    private String update_date;

    @SerializedName("updated_by")
    @Expose
    private String updated_by;

    public String getTitle() {
        return title;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getAnnouncedDate() {
        return announcedDate;
    }

    public String getAnnouncedTime() {
        return announcedTime;
    }

    public String getAdepoints() {
        return adepoints;
    }

    public String getWinners_image() {
        return winners_image;
    }

    public String getWinners_image_alt() {
        return winners_image_alt;
    }

    public String getWinners_id() {
        return winners_id;
    }

    public String getCreation_ip() {
        return creation_ip;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdate_ip() {
        return update_ip;

    }

    public String getUpdate_date() {
        return update_date;
    }

    public String getUpdated_by() {
        return updated_by;
    }

    public String getCountry() {
        return country;
    }
}
