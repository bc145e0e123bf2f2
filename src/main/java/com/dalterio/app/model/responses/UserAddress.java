/*
 * Represents one stored address, parsed by Gson from the keys in @SerializedName and passed
 * between Android components as a Parcelable. All thirteen fields are strings, so writeToParcel
 * and the Parcel constructor handle them alike with writeString and readString, in the same fixed
 * order. CREATOR is the entry point Android uses to rebuild an instance, and it does so only
 * through that constructor.
 */
package com.dalterio.app.model.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Has no no-argument constructor, only the Parcel one, so Gson creates instances without calling a
 * constructor and assigns the fields directly.
 */
public class UserAddress implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("user_id")
    private String user_id;

    @Expose
    @SerializedName("address_type")
    private String address_type;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("village")
    private String village;

    @Expose
    @SerializedName("street")
    private String street;

    @Expose
    @SerializedName("area")
    private String area;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("pincode")
    private String pincode;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("created_at")
    private String created_at;

    @Expose
    @SerializedName("created_ip")
    private String created_ip;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getAddress_type() {
        return address_type;
    }

    public String getName() {
        return name;
    }

    public String getVillage() {
        return village;
    }

    public String getStreet() {
        return street;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getPincode() {
        return pincode;
    }

    public String getCountry() {
        return country;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_ip() {
        return created_ip;
    }

    /**
     * newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel in) {
            return new UserAddress(in);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };

    /**
     * Reads id first and created_ip last, mirroring writeToParcel exactly. A field added or moved
     * on only one side makes every later read land on the wrong value. readString returns null
     * where null was written.
     */
    protected UserAddress(Parcel in) {
        id = in.readString();
        user_id = in.readString();
        address_type = in.readString();
        name = in.readString();
        village = in.readString();
        street = in.readString();
        area = in.readString();
        city = in.readString();
        pincode = in.readString();
        country = in.readString();
        mobile = in.readString();
        created_at = in.readString();
        created_ip = in.readString();
    }

    /**
     * Returns 0, since no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument, named i, is ignored. The write order here must stay identical to the
     * read order in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeString(address_type);
        dest.writeString(name);
        dest.writeString(village);
        dest.writeString(street);
        dest.writeString(area);
        dest.writeString(city);
        dest.writeString(pincode);
        dest.writeString(country);
        dest.writeString(mobile);
        dest.writeString(created_at);
        dest.writeString(created_ip);
    }
}
