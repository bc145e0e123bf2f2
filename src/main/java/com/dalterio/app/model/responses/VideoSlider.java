/*
 * Describes one slider item from a JSON response: Gson fills six String fields from their keys,
 * and only getters read them. A missing key gives null, so video_url needs a check before it is
 * loaded.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoSlider {

   @SerializedName("slider_id")
   @Expose
    private String slider_id;

    @SerializedName("video_url")
    @Expose
    private String video_url;

    @SerializedName("alt")
    @Expose
    private String alt;

    @SerializedName("slider_description")
    @Expose
    private String slider_description;

    @SerializedName("page")
    @Expose
    private String page;

    /**
     * type and page are free text, and no set of allowed values is enforced here.
     */
    @SerializedName("type")
    @Expose
    private String type;

    public String getVideo_url() {
        return video_url;
    }

    public String getAlt() {
        return alt;
    }

    public String getSlider_description() {
        return slider_description;
    }

    public String getPage() {
        return page;
    }

    public String getType() {
        return type;
    }

    public String getSlider_id() {
        return slider_id;
    }
}
