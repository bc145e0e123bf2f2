/*
 * Describes one prize tied to a product. Gson fills it from the JSON keys named in
 * @SerializedName, and Android carries it between components as a Parcelable. ProductData holds it
 * both as a single nested object and inside its prizeDetails list, so this class's parcel format
 * is part of ProductData's own. All eighteen fields are Strings returned unchanged by their
 * getters. The Parcel constructor reads them in the same order writeToParcel writes them.
 */
package com.dalterio.app.model.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductPrize  implements Parcelable {

	@Expose
	@SerializedName("product_id")
	private String product_id;

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("title_slug")
	private String title_slug;

	@Expose
	@SerializedName("description")
	private String description;

	@Expose
	@SerializedName("prize1")
	private String prize1;

	@Expose
	@SerializedName("prize2")
	private String prize2;

	@Expose
	@SerializedName("prize3")
	private String prize3;

	@Expose
	@SerializedName("prize_image")
	private String prize_image;

	@Expose
	@SerializedName("prize_image_alt")
	private String prize_image_alt;

	@Expose
	@SerializedName("prize_id")
	private String prize_id;

	@Expose
	@SerializedName("prize_seq_id")
	private String prize_seq_id;

	@Expose
	@SerializedName("creation_ip")
	private String creation_ip;

	@Expose
	@SerializedName("creation_date")
	private String creation_date;

	@Expose
	@SerializedName("created_by")
	private String created_by;

	@Expose
	@SerializedName("status")
	private String status;

	@Expose
	@SerializedName("update_date")
	private String update_date;

	@Expose
	@SerializedName("update_ip")
	private String update_ip;

	@Expose
	@SerializedName("updated_by")
	private String updated_by;

	/**
	 * Reads the eighteen strings back by position, and the sequence must match writeToParcel
	 * exactly. Because these values sit inside ProductData's parcel, a shift here also misaligns
	 * every value ProductData reads after its prizeDetails list or nested prize.
	 */
	protected ProductPrize(Parcel in) {
		product_id = in.readString();
		title = in.readString();
		title_slug = in.readString();
		description = in.readString();
		prize1 = in.readString();
		prize2 = in.readString();
		prize3 = in.readString();
		prize_image = in.readString();
		prize_image_alt = in.readString();
		prize_id = in.readString();
		prize_seq_id = in.readString();
		creation_ip = in.readString();
		creation_date = in.readString();
		created_by = in.readString();
		status = in.readString();
		update_date = in.readString();
		update_ip = in.readString();
		updated_by = in.readString();
	}

	/**
	 * ProductData uses this both directly, through createTypedArrayList, and through
	 * readParcelable, which looks it up by class name. For the second path it has to stay a public
	 * static field named CREATOR.
	 */
	public static final Creator<ProductPrize> CREATOR = new Creator<ProductPrize>() {
		@Override
		public ProductPrize createFromParcel(Parcel in) {
			return new ProductPrize(in);
		}

		@Override
		public ProductPrize[] newArray(int size) {
			return new ProductPrize[size];
		}
	};

	public String getProduct_id() {
		return product_id;
	}

	/**
	 * Unlike ProductData's title and description getters, this getter and getDescription return
	 * the raw text with any backslashes kept.
	 */
	public String getTitle() {
		return title;
	}

	public String getTitle_slug() {
		return title_slug;
	}

	public String getDescription() {
		return description;
	}

	public String getPrize1() {
		return prize1;
	}

	public String getPrize2() {
		return prize2;
	}

	public String getPrize3() {
		return prize3;
	}

	public String getPrize_image() {
		return prize_image;
	}

	public String getPrize_image_alt() {
		return prize_image_alt;
	}

	public String getPrize_id() {
		return prize_id;
	}

	public String getPrize_seq_id() {
		return prize_seq_id;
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

	public String getUpdate_date() {
		return update_date;
	}

	public String getUpdate_ip() {
		return update_ip;
	}

	public String getUpdated_by() {
		return updated_by;
	}

	/**
	 * Writes the same eighteen strings in constructor order. The flags argument is not used, since
	 * no nested Parcelable is present.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(product_id);
		parcel.writeString(title);
		parcel.writeString(title_slug);
		parcel.writeString(description);
		parcel.writeString(prize1);
		parcel.writeString(prize2);
		parcel.writeString(prize3);
		parcel.writeString(prize_image);
		parcel.writeString(prize_image_alt);
		parcel.writeString(prize_id);
		parcel.writeString(prize_seq_id);
		parcel.writeString(creation_ip);
		parcel.writeString(creation_date);
		parcel.writeString(created_by);
		parcel.writeString(status);
		parcel.writeString(update_date);
		parcel.writeString(update_ip);
		parcel.writeString(updated_by);
	}

	/**
	 * Returns 0 because none of the fields holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
