/*
 * Gson model for one collection point. It carries the point's own name, slug and id plus the area
 * and emirate that hold it, and it appears in the lists inside AreaData and CountryData. Unlike
 * those read-only models, every field has a setter, so code can also build or edit an instance by
 * hand without going through JSON.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionPoint {
    /**
     * Area and emirate fields repeat the parent's values, so a point carries its full location
     * even when it is used apart from its AreaData.
     */
    @Expose
    @SerializedName("emirate_name")
    private String emirate_name;
    @Expose
    @SerializedName("area_slug")
    private String area_slug;
    @Expose
    @SerializedName("area_name")
    private String area_name;
    @Expose
    @SerializedName("area_id")
    private String area_id;
    @Expose
    @SerializedName("collection_point_slug")
    private String collection_point_slug;
    @Expose
    @SerializedName("collection_point_name")
    private String collection_point_name;
    @Expose
    @SerializedName("collection_point_id")
    private String collection_point_id;
    @Expose
    @SerializedName("emirate_id")
    private String emirate_id;

    public String getEmirate_name() {
        return emirate_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getArea_slug() {
        return area_slug;
    }

    public String getCollection_point_name() {
        return collection_point_name;
    }

    public String getCollection_point_slug() {
        return collection_point_slug;
    }

    public String getCollection_point_id() {
        return collection_point_id;
    }

    public String getEmirate_id() {
        return emirate_id;
    }

    /**
     * Setters assign directly with no checks; null or empty values are stored as given.
     */
    public void setCollection_point_name(String collection_point_name) {
        this.collection_point_name = collection_point_name;
    }

    public void setCollection_point_slug(String collection_point_slug) {
        this.collection_point_slug = collection_point_slug;
    }

    public void setCollection_point_id(String collection_point_id) {
        this.collection_point_id = collection_point_id;
    }

    public void setEmirate_id(String emirate_id) {
        this.emirate_id = emirate_id;
    }

    public void setEmirate_name(String emirate_name) {
        this.emirate_name = emirate_name;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setArea_slug(String area_slug) {
        this.area_slug = area_slug;
    }
}
