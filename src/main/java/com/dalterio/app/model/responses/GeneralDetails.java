/*
 * Models the app-wide settings record sent by the server: contact details, social links, a slider
 * type, per-platform version strings and audit fields. Gson fills each field from the JSON key in
 * its @SerializedName, and the getters only return them. Every value is text as sent, and any key
 * missing from the response leaves its getter returning null.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeneralDetails
{


    @SerializedName("general_data_id")
    @Expose
    private String general_data_id;

    @SerializedName("alt_text")
    @Expose
    private String alt_text;

    @SerializedName("contact_no")
    @Expose
    private String contact_no;

    @SerializedName("email_id")
    @Expose
    private String email_id;

    @SerializedName("address")
    @Expose
    private String address;

    /**
     * The link fields are plain strings with no checking here, so an empty or malformed link
     * reaches whatever opens it unchanged.
     */
    @SerializedName("facebook_link")
    @Expose
    private String facebook_link;

    @SerializedName("linkedin_link")
    @Expose
    private String linkedin_link;

    @SerializedName("twitter_link")
    @Expose
    private String twitter_link;

    @SerializedName("insta_link")
    @Expose
    private String insta_link;

    @SerializedName("you_tube")
    @Expose
    private String you_tube;

    @SerializedName("slider_type")
    @Expose
    private String slider_type;

    /**
     * whatsapp_no is a String, so a leading zero or plus sign in the number survives parsing.
     */
    @SerializedName("whatsapp_no")
    @Expose
    private String whatsapp_no;

    /**
     * android_version and ios_version arrive as Strings, so comparing them with an installed
     * version needs parsing by the caller. String order differs from numeric order: "10" sorts
     * before "9".
     */
    @SerializedName("android_version")
    @Expose
    private String android_version;

    @SerializedName("ios_version")
    @Expose
    private String ios_version;

    /**
     * creation_* and update_* values are kept as raw text. creation_date and update_date are not
     * parsed into dates, so any formatting is up to the caller.
     */
    @SerializedName("creation_ip")
    @Expose
    private String creation_ip;

    @SerializedName("creation_date")
    @Expose
    private String creation_date;

    @SerializedName("created_by")
    @Expose
    private String created_by;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("update_date")
    @Expose
    private String update_date;

    @SerializedName("update_ip")
    @Expose
    private String update_ip;

    @SerializedName("updated_by")
    @Expose
    private String updated_by;

    public String getAlt_text() {
        return alt_text;
    }

    public String getEmail_id() {
        return email_id;
    }

    public String getContact_no() {
        return contact_no;
    }

    public String getAddress() {
        return address;
    }

    public String getFacebook_link() {
        return facebook_link;
    }

    public String getLinkedin_link() {
        return linkedin_link;
    }

    public String getTwitter_link() {
        return twitter_link;
    }

    public String getInsta_link() {
        return insta_link;
    }

    public String getYou_tube() {
        return you_tube;
    }

    public String getSlider_type() {
        return slider_type;
    }

    public String getWhatsapp_no() {
        return whatsapp_no;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public String getIos_version() {
        return ios_version;
    }

    public String getGeneral_data_id() {
        return general_data_id;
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

    public String getUpdate_date() {
        return update_date;
    }

    public String getUpdate_ip() {
        return update_ip;
    }

    public String getUpdated_by() {
        return updated_by;
    }
}
