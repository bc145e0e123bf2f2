/*
 * Cart-entry callbacks, each given one CartData: remove, pick colour, set donation status, or
 * change quantity.
 */
package com.dalterio.app.view.interfaces;

import com.dalterio.app.model.responses.CartData;

public interface CartInterface {
    void removeItem(CartData cartData);
    void selectColor(CartData cartData);
    void addRemoveToDonate(CartData cartData, String status);
    void increaseQty(CartData cartData, int add);
}
