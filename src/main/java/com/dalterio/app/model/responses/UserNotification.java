/*
 * Represents one notification entry for a user, which Gson deserializes from JSON keys into String
 * fields that only getters expose. Absent keys leave fields null, so each getter may return null.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserNotification {

    /**
     * This is the entry's own identifier, while notification_id comes from a separate key, so the
     * two values need not match.
     */
    @SerializedName("notification_details_id")
    @Expose
    private String notification_details_id;

    @SerializedName("users_id")
    @Expose
    private String users_id;

    @SerializedName("notification_id")
    @Expose
    private String notification_id;

    @SerializedName("notific_title")
    @Expose
    private String notific_title;

    @SerializedName("notific_message")
    @Expose
    private String notific_message;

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
     * is_read is a String, not a boolean. Gson keeps a JSON true or a number as its text, so
     * read-state checks have to compare strings.
     */
    @SerializedName("is_read")
    @Expose
    private String is_read;

    /**
     * image and link are null when the JSON omits them, so display code must test both before
     * loading or opening anything.
     */
    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("link")
    @Expose
    private String link;

    public String getNotification_details_id() {
        return notification_details_id;
    }

    public String getUsers_id() {
        return users_id;
    }

    public String getNotification_id() {
        return notification_id;
    }

    public String getNotific_title() {
        return notific_title;
    }

    public String getNotific_message() {
        return notific_message;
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

    public String getIs_read() {
        return is_read;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
