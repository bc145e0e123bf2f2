/*
 * Models a Gson-parsed response in which status, message and code sit beside a result that is a
 * list of lists of order records. Each inner record, ProductRequests, carries one order's user,
 * collection point, price, payment and status fields as Strings, plus a list of OrderDetails.
 * Nothing here is Parcelable, and values are only read back through getters. Only the product name
 * is changed on the way out, through Utilities.stripSlashes.
 */
package com.dalterio.app.model.responses;

import com.dalterio.app.utility.Utilities;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductRequestResponseClass {

	@Expose
	@SerializedName("status")
	private String status;

	@Expose
	@SerializedName("message")
	private String message;

	/**
	 * Two levels of nesting mirror a JSON array of arrays, so a caller reaches one record as
	 * getResult().get(i).get(j). If the "result" key is missing, Gson leaves this field null.
	 */
	@Expose
	@SerializedName("result")
	private ArrayList<ArrayList<ProductRequests>> result;

	@Expose
	@SerializedName("code")
	private String code;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<ArrayList<ProductRequests>> getResult() {
		return result;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Declared as a non-static inner class, so each instance belongs to an enclosing
	 * ProductRequestResponseClass. Gson fills one from each element of the inner arrays of result.
	 */
	public class ProductRequests {

		@Expose
		@SerializedName("quantity")
		private String quantity;

		@Expose
		@SerializedName("product_name")
		private String product_name;

		public ArrayList<OrderDetails> getOrder_details() {
			return order_details;
		}


		/**
		 * getOrder_details returns this same list object, so changes a caller makes to it show up
		 * in this record.
		 */
		@Expose
		@SerializedName("order_details")
		private ArrayList<OrderDetails> order_details;

		@Expose
		@SerializedName("order_id")
		private String order_id;

		@Expose
		@SerializedName("created_at")
		private String created_at;

		@Expose
		@SerializedName("user_id")
		private String user_id;

		@Expose
		@SerializedName("user_type")
		private String user_type;

		@Expose
		@SerializedName("user_email")
		private String user_email;

		@Expose
		@SerializedName("user_phone")
		private String user_phone;

		@Expose
		@SerializedName("product_is_donate")
		private String product_is_donate;

		@Expose
		@SerializedName("collection_point_id")
		private String collection_point_id;

		@Expose
		@SerializedName("collection_point_name")
		private String collection_point_name;

		@Expose
		@SerializedName("subtotal")
		private String subtotal;

		@Expose
		@SerializedName("total_price")
		private String total_price;

		@Expose
		@SerializedName("payment_mode")
		private String payment_mode;

		@Expose
		@SerializedName("payment_from")
		private String payment_from;


		@Expose
		@SerializedName("order_status")
		private String order_status;

		@Expose
		@SerializedName("collection_status")
		private String collection_status;

		@Expose
		@SerializedName("expairy_data")
		private String expairy_data;

		@Expose
		@SerializedName("sequence_id")
		private String sequence_id;

		@Expose
		@SerializedName("vat_amount")
		private String vat_amount;

		public String getSequence_id() {
			return sequence_id;
		}

		public String getOrder_id() {
			return order_id;
		}

		public String getCreated_at() {
			return created_at;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getUser_type() {
			return user_type;
		}

		public String getUser_email() {
			return user_email;
		}

		public String getUser_phone() {
			return user_phone;
		}

		public String getProduct_is_donate() {
			return product_is_donate;
		}

		public String getCollection_point_id() {
			return collection_point_id;
		}

		public String getCollection_point_name() {
			return collection_point_name;
		}

		public String getSubtotal() {
			return subtotal;
		}

		public String getVat_amount() {
			return vat_amount;
		}

		public String getTotal_price() {
			return total_price;
		}

		public String getPayment_mode() {
			return payment_mode;
		}

		public String getPayment_from() {
			return payment_from;
		}

		public String getOrder_status() {
			return order_status;
		}

		public String getCollection_status() {
			return collection_status;
		}

		public String getExpairy_data() {
			return expairy_data;
		}

		/**
		 * The only getter in this record that transforms its value: product_name passes through
		 * Utilities.stripSlashes, while every other field is returned as stored.
		 */
		public String getProduct_name() {
			return Utilities.stripSlashes(product_name);
		}

		public String getQuantity() {
			return quantity;
		}
	}
}
