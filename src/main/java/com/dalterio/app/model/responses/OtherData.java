/*
 * Holds a description, an aed value and an image reference parsed by Gson from JSON. The getters
 * return them as raw text, null where absent.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtherData
{

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("aed")
    @Expose
    private String aed;

    @SerializedName("image")
    @Expose
    private String image;

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getAed() {
        return aed;
    }
}
