/*
 * Holds a Gson-parsed product summary: _id, price, sales_count and sales as Strings, plus
 * product_image and product_is_donate as lists of Strings, matching JSON keys that hold arrays.
 * Getters return the stored values unchanged, and a missing key leaves its field null.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Products {


	@Expose
	@SerializedName("_id")
	private String _id;

	@Expose
	@SerializedName("price")
	private String price;

	@Expose
	@SerializedName("sales_count")
	private String sales_count;

	@Expose
	@SerializedName("sales")
	private String sales;

	@Expose
	@SerializedName("product_image")
	private ArrayList<String> product_image;

	@Expose
	@SerializedName("product_is_donate")
	private ArrayList<String> product_is_donate;

	public String get_id() {
		return _id;
	}

	public String getPrice() {
		return price;
	}

	public String getSales_count() {
		return sales_count;
	}

	public String getSales() {
		return sales;
	}

	public ArrayList<String> getProduct_image() {
		return product_image;
	}

	public ArrayList<String> getProduct_is_donate() {
		return product_is_donate;
	}
}
