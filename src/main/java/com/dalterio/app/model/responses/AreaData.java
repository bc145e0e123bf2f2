/*
 * Gson response model for one area: its name, slug, id and creation date, the emirate it belongs
 * to, and the collection points nested under it. Gson fills the fields by their @SerializedName
 * keys. The class has only getters, so an instance is read-only after parsing, and ids come back
 * as strings.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AreaData {
    @Expose
    @SerializedName("emirate_name")
    private String emirate_name;

    @Expose
    @SerializedName("emirate_id")
    private String emirate_id;

    @Expose
    @SerializedName("area_name")
    private String area_name;
    @Expose
    @SerializedName("area_slug")
    private String area_slug;
    @Expose
    @SerializedName("area_id")
    private String area_id;
    @Expose
    @SerializedName("creation_date")
    private String creation_date;
    /**
     * Nested array of CollectionPoint objects; it stays null when the key is missing from the
     * JSON, so check it before iterating.
     */
    @Expose
    @SerializedName("collectionPoint")
    private ArrayList<CollectionPoint> collectionPoint;

    public String getEmirate_name() {
        return emirate_name;
    }

    public String getEmirate_id() {
        return emirate_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getArea_slug() {
        return area_slug;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public ArrayList<CollectionPoint> getCollectionPoint() {
        return collectionPoint;
    }
}
