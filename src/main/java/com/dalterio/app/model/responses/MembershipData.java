/*
 * Models one membership plan read by Gson from JSON, keeping every value as text. Only the benefit
 * getter reshapes its value before returning it.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

public class MembershipData
{

    @SerializedName("membership_id")
    @Expose
    private String membership_id;

    @SerializedName("membership_slug")
    @Expose
    private String membership_slug;

    @SerializedName("membership_type")
    @Expose
    private String membership_type;

    @SerializedName("ade")
    @Expose
    private String ade;

    @SerializedName("benifit")
    @Expose
    private String benifit;

    @SerializedName("benifitDetails")
    @Expose
    private String benifitDetails;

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

    public String getMembership_type() {
        return membership_type;
    }

    public String getMembership_slug() {
        return membership_slug;
    }

    public String getBenifitDetails() {
        return benifitDetails;
    }

    /**
     * Parses benifit as a number and rewrites the field with at most two decimals and no trailing
     * zeros: "12.5000" becomes "12.5", "3.456" becomes "3.46" and "10.0" becomes "10". The field
     * itself is overwritten, so later calls format the already formatted text. Null or empty skips
     * formatting, and a value that does not parse prints a stack trace and is returned unchanged.
     */
    public String getBenifit() {
        try {
            if(benifit!=null && !benifit.isEmpty()) {
                benifit = new DecimalFormat("#.##").format(Double.parseDouble(benifit));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return benifit;
    }

    public String getAde() {
        return ade;
    }

    public String getMembership_id() {
        return membership_id;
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
}
