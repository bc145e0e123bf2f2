/*
 * Holds one product record parsed by Gson from JSON, each field bound to its JSON key through
 * @SerializedName, and lets Android pass it between components as a Parcelable. Nearly every value
 * is kept as a raw String. Nested data arrive as ColorSizeDetails and ProductPrize lists, a single
 * ProductPrize, and a private Id wrapper. The Parcel constructor and writeToParcel must handle the
 * fields in one identical order, because a Parcel stores values by position with no keys. Four
 * text getters clean values on the way out, by removing backslashes or calling
 * Utilities.stripSlashes; every other getter returns the stored value unchanged.
 */
package com.dalterio.app.model.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalterio.app.utility.Utilities;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductData implements Parcelable {

	@Expose
	@SerializedName("sale_percentage_final")
	private String sale_percentage_final;

	@Expose
	@SerializedName("wishlist_id")
	private String wishlist_id;

	public String getDraw_time() {
		return draw_time;
	}

	public String getCountdown_status() {
		return countdown_status;
	}

	public String getSale_percentage() {
		return sale_percentage;
	}

	public String getIs_show_closing() {
		return is_show_closing;
	}

	@Expose
	@SerializedName("countdown_status")
	private String countdown_status;


	@Expose
	@SerializedName("is_show_closing")
	private String is_show_closing;

	@Expose
	@SerializedName("prize1")
	private String prize1;

	public String getPrize1() {
		return prize1;
	}

	public String getPrize2() {
		return prize2;
	}

	public String getPrize3() {
		return prize3;
	}

	public ArrayList<ColorSizeDetails> getColor_size_details() {
		return color_size_details;
	}

	@Expose
	@SerializedName("prize2")
	private String prize2;


	@Expose
	@SerializedName("prize3")
	private String prize3;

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
	@SerializedName("category_id")
	private String category_id;

	@Expose
	@SerializedName("category_name")
	private String category_name;

	@Expose
	@SerializedName("sub_category_id")
	private String sub_category_id;

	@Expose
	@SerializedName("sub_category_name")
	private String sub_category_name;

	@Expose
	@SerializedName("product_image")
	private String product_image;

	@Expose
	@SerializedName("product_image_alt")
	private String product_image_alt;

	@Expose
	@SerializedName("adepoints")
	private String adepoints;

	@Expose
	@SerializedName("commingSoon")
	private String commingSoon;

	@Expose
	@SerializedName("draw_date")
	private String draw_date;

	@Expose
	@SerializedName("clossingSoon")
	private String clossingSoon;

	@Expose
	@SerializedName("validuptodate")
	private String validuptodate;

	@Expose
	@SerializedName("validuptotime")
	private String validuptotime;

	@Expose
	@SerializedName("draw_time")
	private String draw_time;

	@Expose
	@SerializedName("totalStock")
	private String totalStock;

	@Expose
	@SerializedName("stock")
	private String stock;

	@Expose
	@SerializedName("products_id")
	private String products_id;

	@Expose
	@SerializedName("users_id")
	private String users_id;

	@Expose
	@SerializedName("product_id")
	private String product_id;

	@Expose
	@SerializedName("status_mgs")
	private String status_mgs;

	@Expose
	@SerializedName("product_seq_id")
	private String product_seq_id;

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
	@SerializedName("soldout_status")
	private String soldout_status;

	@Expose
	@SerializedName("sale_percentage")
	private String sale_percentage;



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
	 * Filled from the nested JSON object under "_id" through the private Id class. It is the one
	 * field that neither writeToParcel nor the Parcel constructor touches, so an instance
	 * recreated from a Parcel has _id null.
	 */
	@Expose
	@SerializedName("_id")
	private Id _id;

	@Expose
	@SerializedName("wishlist_product")
	private String wishlist_product;

	public String getShare_percentage_first() {
		return share_percentage_first;
	}

	public String getShare_percentage_second() {
		return share_percentage_second;
	}

	public String getAccumulatedPint() {
		return accumulatedPint;
	}

	public String getShare_url() {
		return share_url;
	}

	@Expose
	@SerializedName("share_percentage_first")
	private String share_percentage_first;

	@Expose
	@SerializedName("share_percentage_second")
	private String share_percentage_second;

	@Expose
	@SerializedName("accumulatedPint")
	private String accumulatedPint;

	@Expose
	@SerializedName("share_url")
	private String share_url;

	public ArrayList<ProductPrize> getPrizeDetails() {
		return prizeDetails;
	}

	/**
	 * getColor_size_details returns this same list object, so a caller that edits the returned
	 * list changes this record's state.
	 */
	@Expose
	@SerializedName("color_size_details")
	private ArrayList<ColorSizeDetails> color_size_details;


	@Expose
	@SerializedName("prizeDetails")
	private ArrayList<ProductPrize> prizeDetails;


	@Expose
	@SerializedName("products_name")
	private String products_name;


	@Expose
	@SerializedName("products_image")
	private String products_image;

	@Expose
	@SerializedName("products_desc")
	private String products_desc;

	@Expose
	@SerializedName("products_price")
	private String products_price;


	@Expose
	@SerializedName("prize_title")
	private String prize_title;

	public String getStatus_mgs() {
		return status_mgs;
	}


	public String getCommingSoon() {
		return commingSoon;
	}


	public String getPrize_image() {
		return prize_image;
	}


	public String getPrize_title() {
		return prize_title;
	}

	public String getSale_percentage_final() {
		return sale_percentage_final;
	}

	@Expose
	@SerializedName("prize_image")
	private String prize_image;


	public ProductPrize getProduct_prise_data() {
		return product_prise_data;
	}

	/**
	 * A single nested ProductPrize. Unlike the two lists, it is parceled with writeParcelable,
	 * which records its class name, so the read side needs a class loader instead of a CREATOR.
	 */
	@Expose
	@SerializedName("product_prise_data")
	private ProductPrize product_prise_data;

	/**
	 * Rebuilds an instance for CREATOR by reading values back in exactly the order writeToParcel
	 * writes them: 50 strings, then the two typed lists, then the nested prize. A field added,
	 * removed or moved on only one side shifts every later value into the wrong field, so both
	 * methods must change together.
	 */
	protected ProductData(Parcel in) {
		sale_percentage_final = in.readString();
		wishlist_id = in.readString();
		title = in.readString();
		products_name = in.readString();
		countdown_status = in.readString();
		products_image = in.readString();
		prize_image = in.readString();
		is_show_closing = in.readString();
		prize_title = in.readString();
		products_desc = in.readString();
		products_price = in.readString();
		prize1 = in.readString();
		prize2 = in.readString();
		prize3 = in.readString();
		title_slug = in.readString();
		description = in.readString();
		category_id = in.readString();
		category_name = in.readString();
		sub_category_id = in.readString();
		sub_category_name = in.readString();
		product_image = in.readString();
		product_image_alt = in.readString();
		adepoints = in.readString();
		commingSoon = in.readString();
		draw_date = in.readString();
		clossingSoon = in.readString();
		validuptodate = in.readString();
		validuptotime = in.readString();
		draw_time = in.readString();
		totalStock = in.readString();
		stock = in.readString();
		products_id = in.readString();
		users_id = in.readString();
		product_id = in.readString();
		status_mgs = in.readString();
		product_seq_id = in.readString();
		creation_ip = in.readString();
		creation_date = in.readString();
		created_by = in.readString();
		status = in.readString();
		soldout_status = in.readString();
		sale_percentage = in.readString();
		update_date = in.readString();
		update_ip = in.readString();
		updated_by = in.readString();
		wishlist_product = in.readString();
		share_percentage_first = in.readString();
		share_percentage_second = in.readString();
		accumulatedPint = in.readString();
		share_url = in.readString();
		// ColorSizeDetails.CREATOR must be passed because the typed list stores no class names. A
		// list written as null comes back as null, so getColor_size_details may return null after
		// unparceling.
		color_size_details = in.createTypedArrayList(ColorSizeDetails.CREATOR);
		prizeDetails = in.createTypedArrayList(ProductPrize.CREATOR);
		// The ProductPrize class loader lets Parcel resolve the class name that writeParcelable
		// stored. A null written there reads back as null.
		product_prise_data = in.readParcelable(ProductPrize.class.getClassLoader());
	}

	/**
	 * Android finds this static field by the name CREATOR when unparceling. newArray only
	 * allocates an array of nulls of the requested length, for readers of typed arrays.
	 */
	public static final Creator<ProductData> CREATOR = new Creator<ProductData>() {
		@Override
		public ProductData createFromParcel(Parcel in) {
			return new ProductData(in);
		}

		@Override
		public ProductData[] newArray(int size) {
			return new ProductData[size];
		}
	};

	/**
	 * Removes every backslash character, so a stored title Men\'s comes back as Men's. title must
	 * be non-null here, since replace is called on it directly.
	 */
	public String getTitle() {
		return title.replace("\\", "");
	}

	public String getTitle_slug() {
		return title_slug;
	}

	/**
	 * Applies the same inline backslash removal as getTitle to description, and needs a non-null
	 * value for the same reason.
	 */
	public String getDescription() {
		return description.replace("\\", "");
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getSub_category_id() {
		return sub_category_id;
	}

	public String getSub_category_name() {
		return sub_category_name;
	}

	public String getProduct_image() {
		return product_image;
	}

	public String getProduct_image_alt() {
		return product_image_alt;
	}

	public String getAdepoints() {
		return adepoints;
	}

	public String getDraw_date() {
		return draw_date;
	}

	public String getClossingSoon() {
		return clossingSoon;
	}

	public String getValiduptodate() {
		return validuptodate;
	}

	public String getValiduptotime() {
		return validuptotime;
	}

	public String getTotalStock() {
		return totalStock;
	}

	public String getStock() {
		return stock;
	}

	public String getProducts_id() {
		return products_id;
	}

	public String getProduct_seq_id() {
		return product_seq_id;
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

	public String getSoldout_status() {
		return soldout_status;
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

	public Id get_id() {
		return _id;
	}

	public String getWishlist_product() {
		return wishlist_product;
	}

	public String getWishlist_id() {
		return wishlist_id;
	}

	/**
	 * Cleans the value through Utilities.stripSlashes rather than the inline replace used by
	 * getTitle, so the two title-like fields pass through different code.
	 */
	public String getProducts_name() {
		return Utilities.stripSlashes(products_name);
	}

	public String getProducts_image() {
		return products_image;
	}

	/**
	 * Passes through the same Utilities.stripSlashes call as getProducts_name, not the inline
	 * replace used by getDescription.
	 */
	public String getProducts_desc() {
		return Utilities.stripSlashes(products_desc);
	}

	public String getUsers_id() {
		return users_id;
	}

	public String getProduct_id() {
		return product_id;
	}


	public String getProducts_price() {
		return products_price;
	}


	/**
	 * Wraps the nested JSON object stored under _id; the only key read from it is "$id". It does
	 * not implement Parcelable, and writeToParcel never writes it.
	 */
	private class Id {
		@Expose
		@SerializedName("$id")
		private String $id;

		public String get$id() {
			return $id;
		}

	}

	/**
	 * Writes every parceled field in the fixed order the Parcel constructor reads them. The flags
	 * argument i is forwarded only to the nested ProductPrize.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(sale_percentage_final);
		parcel.writeString(wishlist_id);
		parcel.writeString(title);
		parcel.writeString(products_name);
		parcel.writeString(countdown_status);
		parcel.writeString(products_image);
		parcel.writeString(prize_image);
		parcel.writeString(is_show_closing);
		parcel.writeString(prize_title);
		parcel.writeString(products_desc);
		parcel.writeString(products_price);
		parcel.writeString(prize1);
		parcel.writeString(prize2);
		parcel.writeString(prize3);
		parcel.writeString(title_slug);
		parcel.writeString(description);
		parcel.writeString(category_id);
		parcel.writeString(category_name);
		parcel.writeString(sub_category_id);
		parcel.writeString(sub_category_name);
		parcel.writeString(product_image);
		parcel.writeString(product_image_alt);
		parcel.writeString(adepoints);
		parcel.writeString(commingSoon);
		parcel.writeString(draw_date);
		parcel.writeString(clossingSoon);
		parcel.writeString(validuptodate);
		parcel.writeString(validuptotime);
		parcel.writeString(draw_time);
		parcel.writeString(totalStock);
		parcel.writeString(stock);
		parcel.writeString(products_id);
		parcel.writeString(users_id);
		parcel.writeString(product_id);
		parcel.writeString(status_mgs);
		parcel.writeString(product_seq_id);
		parcel.writeString(creation_ip);
		parcel.writeString(creation_date);
		parcel.writeString(created_by);
		parcel.writeString(status);
		parcel.writeString(soldout_status);
		parcel.writeString(sale_percentage);
		parcel.writeString(update_date);
		parcel.writeString(update_ip);
		parcel.writeString(updated_by);
		parcel.writeString(wishlist_product);
		parcel.writeString(share_percentage_first);
		parcel.writeString(share_percentage_second);
		parcel.writeString(accumulatedPint);
		parcel.writeString(share_url);
		// Each typed list is stored as an element count followed by each element's own
		// writeToParcel output, or -1 for a null list.
		parcel.writeTypedList(color_size_details);
		parcel.writeTypedList(prizeDetails);
		parcel.writeParcelable(product_prise_data, i);
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
