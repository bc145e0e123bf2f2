/*
 * Holds one home-screen slider entry parsed by Gson: an image reference, alt text, a description
 * and a page value. All are raw strings returned unchanged by the getters, and absent keys give
 * null.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeSlider
{

    @SerializedName("slider_id")
    @Expose
    private String slider_id;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("alt")
    @Expose
    private String alt;

    @SerializedName("slider_description")
    @Expose
    private String slider_description;

    @SerializedName("page")
    @Expose
    private String page;

    public String getImage() {
        return image;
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

    public String getSlider_id() {
        return slider_id;
    }
}
