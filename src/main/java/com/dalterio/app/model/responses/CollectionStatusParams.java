/*
 * Plain holder for a collection code, coupon code, seller name, order id and seller id, each set
 * once by the constructor. The fields are package-private and have no getters, so only code in the
 * same package or a reflection-based serializer reads them.
 */
package com.dalterio.app.model.responses;

public class CollectionStatusParams {

    public CollectionStatusParams(String collection_code, String coupon_code, String seller_name, String order_id, String seller_id) {
        this.collection_code = collection_code;
        this.coupon_code = coupon_code;
        this.seller_name = seller_name;
        this.order_id = order_id;
        this.seller_id = seller_id;
    }

    String collection_code;
    String coupon_code;

    String seller_name;
    String order_id;
    String seller_id;
}
