/*
 * Model for one color variant of a product: the color, its image, and one string per size key
 * (FRS, S, M, L, XL, XXL), filled by Gson. It also implements Parcelable so that Android can pass
 * instances between components. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order.
 */
package com.dalterio.app.model.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColorSizeDetails implements Parcelable {

    @Expose
    @SerializedName("XXL")
    private String XXL;
    @Expose
    @SerializedName("XL")
    private String XL;
    @Expose
    @SerializedName("M")
    private String M;
    @Expose
    @SerializedName("L")
    private String L;
    @Expose
    @SerializedName("FRS")
    private String FRS;
    @Expose
    @SerializedName("S")
    private String S;
    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("image")
    private String image;

    /**
     * Reads fields in the order writeToParcel writes them: color, FRS, S, M, L, XL, XXL, image.
     * Changing one order without the other shifts every later value; for example, swapping S and M
     * in only one place would put the M value into S.
     */
    protected ColorSizeDetails(Parcel in) {
        color = in.readString();
        FRS = in.readString();
        S = in.readString();
        M = in.readString();
        L = in.readString();
        XL = in.readString();
        XXL = in.readString();
        image = in.readString();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<ColorSizeDetails> CREATOR = new Creator<ColorSizeDetails>() {
        @Override
        public ColorSizeDetails createFromParcel(Parcel in) {
            return new ColorSizeDetails(in);
        }

        @Override
        public ColorSizeDetails[] newArray(int size) {
            return new ColorSizeDetails[size];
        }
    };

    public String getColor() {
        return color;
    }

    public String getS() {
        return S;
    }

    public String getM() {
        return M;
    }

    public String getL() {
        return L;
    }

    public String getXL() {
        return XL;
    }

    public String getXXL() {
        return XXL;
    }

    public String getImage() {
        return image;
    }
    public String getFRS() {
        return FRS;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeString(FRS);
        dest.writeString(S);
        dest.writeString(M);
        dest.writeString(L);
        dest.writeString(XL);
        dest.writeString(XXL);
        dest.writeString(image);
    }
}
