/*
 * Gson model for one region entry. It mixes country-level fields (name, code, slug, id, status,
 * creation data) with emirate-level fields, and it nests lists of AreaData and CollectionPoint.
 * With AreaData it forms a tree: this object lists areas, each area lists its collection points,
 * and collection points can also sit directly on this object. Every scalar value, including ids,
 * usage flags and status, arrives as a string. The class has only getters, so an instance is
 * read-only after parsing.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CountryData {

    @Expose
    @SerializedName("emirate_slug")
    private String emirate_slug;

    @Expose
    @SerializedName("emirate_name")
    private String emirate_name;

    @Expose
    @SerializedName("emirate_id")
    private String emirate_id;

    /**
     * emirate_used and country_used stay raw strings; any check has to compare text, not a
     * boolean.
     */
    @Expose
    @SerializedName("emirate_used")
    private String emirate_used;
    @Expose
    @SerializedName("country_name")
    private String country_name;
    @Expose
    @SerializedName("country_code")
    private String country_code;
    @Expose
    @SerializedName("country_slug")
    private String country_slug;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("country_id")
    private String country_id;
    @Expose
    @SerializedName("country_used")
    private String country_used;
    @Expose
    @SerializedName("creation_ip")
    private String creation_ip;
    @Expose
    @SerializedName("creation_date")
    private String creation_date;
    @Expose
    @SerializedName("created_by")
    private String created_by;
    /**
     * Stays null when the key is missing from the JSON, as does collectionPoint below, so callers
     * should check for null before iterating.
     */
    @Expose
    @SerializedName("area")
    private ArrayList<AreaData> area;
    /**
     * Collection points attached directly to this entry, in addition to those nested inside each
     * AreaData in area.
     */
    @Expose
    @SerializedName("collectionPoint")
    private ArrayList<CollectionPoint> collectionPoint;

    public String getEmirate_name() {
        return emirate_name;
    }

    public String getEmirate_slug() {
        return emirate_slug;
    }

    public String getEmirate_id() {
        return emirate_id;
    }

    public String getEmirate_used() {
        return emirate_used;
    }

    public ArrayList<CollectionPoint> getCollectionPoint() {
        return collectionPoint;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCountry_slug() {
        return country_slug;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getCountry_used() {
        return country_used;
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

    public ArrayList<AreaData> getArea() {
        return area;
    }

}
