/*
 * Carries one due-summary entry that Gson builds from JSON and that Android can flatten into a
 * Parcel and rebuild elsewhere. Gson fills all fifteen fields by reflection. writeToParcel writes
 * fourteen strings, and the Parcel constructor, reached through CREATOR, reads them back in the
 * same order. The two sequences must stay in step: Parcel strings carry no names, so reading one
 * out of order shifts every later value into the wrong field.
 */
package com.dalterio.app.model.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model that is also Parcelable so it can be passed between Android components. Its fields
 * mirror DueManagement, plus created_at.
 */
public class DueManagementResult implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String _id;

    @SerializedName("count")
    @Expose
    private String count;

    @SerializedName("users_name")
    @Expose
    private String users_name;

    @SerializedName("last_name")
    @Expose
    private String last_name;

    @SerializedName("country_code")
    @Expose
    private String country_code;

    @SerializedName("users_mobile")
    @Expose
    private String users_mobile;

    @SerializedName("users_email")
    @Expose
    private String users_email;

    @SerializedName("user_id_to")
    @Expose
    private String user_id_to;

    @SerializedName("recharge_amt")
    @Expose
    private String recharge_amt;

    @SerializedName("cash_collected")
    @Expose
    private String cash_collected;

    @SerializedName("due_amount")
    @Expose
    private String due_amount;

    @SerializedName("advanced_amount")
    @Expose
    private String advanced_amount;

    @SerializedName("store_name")
    @Expose
    private String store_name;

    @SerializedName("availableArabianPoints")
    @Expose
    private String availableArabianPoints;

    /**
     * When the latest due to this user was made, "yyyy-MM-dd HH:mm"; the list's date range reads
     * it. It is not parcelled: the screen opened with this item does not read it.
     */
    @SerializedName("created_at")
    @Expose
    private String created_at;

    /**
     * Rebuilds an instance from a Parcel. created_at is not read, so it is null on every copy made
     * this way. Gson does not call this constructor: with no no-argument constructor present, Gson
     * allocates the object without running a constructor and sets the fields directly.
     */
    protected DueManagementResult(Parcel in) {
        _id = in.readString();
        count = in.readString();
        users_name = in.readString();
        last_name = in.readString();
        country_code = in.readString();
        users_mobile = in.readString();
        users_email = in.readString();
        user_id_to = in.readString();
        recharge_amt = in.readString();
        cash_collected = in.readString();
        due_amount = in.readString();
        advanced_amount = in.readString();
        store_name = in.readString();
        availableArabianPoints = in.readString();
    }

    public String getStore_name() {
        return store_name;
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel the type.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls, so a size of 3 gives three null slots.
     */
    public static final Creator<DueManagementResult> CREATOR = new Creator<DueManagementResult>() {
        @Override
        public DueManagementResult createFromParcel(Parcel in) {
            return new DueManagementResult(in);
        }

        @Override
        public DueManagementResult[] newArray(int size) {
            return new DueManagementResult[size];
        }
    };

    public String get_id() {
        return _id;
    }

    public String getCount() {
        return count;
    }

    public String getUsers_name() {
        return users_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getUsers_mobile() {
        return users_mobile;
    }

    public String getUsers_email() {
        return users_email;
    }

    public String getUser_id_to() {
        return user_id_to;
    }

    public String getRecharge_amt() {
        return recharge_amt;
    }

    public String getCash_collected() {
        return cash_collected;
    }

    public String getDue_amount() {
        return due_amount;
    }

    public String getAdvanced_amount() {
        return advanced_amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getAvailableArabianPoints() {
        return availableArabianPoints;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors, which holds here because
        // only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(_id);
        parcel.writeString(count);
        parcel.writeString(users_name);
        parcel.writeString(last_name);
        parcel.writeString(country_code);
        parcel.writeString(users_mobile);
        parcel.writeString(users_email);
        parcel.writeString(user_id_to);
        parcel.writeString(recharge_amt);
        parcel.writeString(cash_collected);
        parcel.writeString(due_amount);
        parcel.writeString(advanced_amount);
        parcel.writeString(store_name);
        parcel.writeString(availableArabianPoints);
    }
}
