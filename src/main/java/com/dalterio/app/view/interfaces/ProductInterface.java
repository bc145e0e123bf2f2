/*
 * Product callbacks: add to cart, add to wishlist and print ticket, each given a ProductData, plus
 * sharing a title with a link.
 */
package com.dalterio.app.view.interfaces;

import com.dalterio.app.model.responses.ProductData;

public interface ProductInterface {
    void addToCart(ProductData productData);
    void addToWishlist(ProductData productData);
    void shareProductLink(String title, String link);
    void printTicket(ProductData productData);
}
