/*
 * Callback contract with two operations, edit and delete, each given one UserAddress.
 */
package com.dalterio.app.view.interfaces;

import com.dalterio.app.model.responses.UserAddress;

public interface AddressInterface {
    void editAddress(UserAddress address);
    void deleteAddress(UserAddress address);
}
