/*
 * Models a stock-report response: an envelope with status, message and code strings, plus a result
 * list of StockReportData records. Each record describes inventory held at a collection point.
 * Gson fills both levels from the JSON keys in @SerializedName, and callers read them through
 * getters only. Every value, quantities included, is a String, and product_name is the one value
 * altered on the way out.
 */
package com.dalterio.app.model.responses;

import com.dalterio.app.utility.Utilities;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StockReportResponseClass {
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Null when the response has no result key, whereas an empty JSON array gives an empty list.
     */
    @Expose
    @SerializedName("result")
    private ArrayList<StockReportData> result;

    @Expose
    @SerializedName("code")
    private String code;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<StockReportData> getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    /**
     * Declared as a non-static inner class, so each instance belongs to an enclosing
     * StockReportResponseClass and cannot be created with new without one.
     */
    public class StockReportData {
        @Expose
        @SerializedName("inventory_id")
        private String inventory_id;

        @Expose
        @SerializedName("collection_point_id")
        private String collection_point_id;

        /**
         * qty, available_qty, stock, total_request_qty and order_request_qty are all quantity-like
         * strings, so callers must parse them and handle null.
         */
        @Expose
        @SerializedName("qty")
        private String qty;

        @Expose
        @SerializedName("available_qty")
        private String available_qty;

        @Expose
        @SerializedName("product_seq_id")
        private String product_seq_id;

        @Expose
        @SerializedName("products_id")
        private String products_id;

        @Expose
        @SerializedName("product_name")
        private String product_name;

        @Expose
        @SerializedName("stock")
        private String stock;

        @Expose
        @SerializedName("collection_point_name")
        private String collection_point_name;

        @Expose
        @SerializedName("creation_date")
        private String creation_date;

        @Expose
        @SerializedName("users_mobile")
        private String users_mobile;

        @Expose
        @SerializedName("users_email")
        private String users_email;

        @Expose
        @SerializedName("total_request_qty")
        private String total_request_qty;

        @Expose
        @SerializedName("order_request_qty")
        private String order_request_qty;

        /**
         * A per-record status, separate from the envelope's own status field of the same name.
         */
        @Expose
        @SerializedName("status")
        private String status;

        /**
         * Getters are listed out of field order, which has no effect on parsing because Gson
         * matches by key.
         */
        public String getProducts_id() {
            return products_id;
        }

        public String getQty() {
            return qty;
        }

        public String getAvailable_qty() {
            return available_qty;
        }

        public String getCollection_point_id() {
            return collection_point_id;
        }

        public String getInventory_id() {
            return inventory_id;
        }

        public String getCreation_date() {
            return creation_date;
        }

        /**
         * Unlike every other getter here, this returns product_name after passing it through
         * Utilities.stripSlashes rather than the raw stored value.
         */
        public String getProduct_name() {
            return Utilities.stripSlashes(product_name);
        }

        public String getStock() {
            return stock;
        }

        public String getProduct_seq_id() {
            return product_seq_id;
        }

        public String getCollection_point_name() {
            return collection_point_name;
        }

        public String getUsers_email() {
            return users_email;
        }

        public String getUsers_mobile() {
            return users_mobile;
        }

        public String getTotal_request_qty() {
            return total_request_qty;
        }

        public String getOrder_request_qty() {
            return order_request_qty;
        }

        public String getStatus() {
            return status;
        }
    }
}
