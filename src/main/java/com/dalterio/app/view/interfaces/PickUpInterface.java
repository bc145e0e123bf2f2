/*
 * Three pickup-selection callbacks, taking a CountryData for the emirate, an AreaData for the area
 * and a CollectionPoint for the pickup point.
 */
package com.dalterio.app.view.interfaces;

import com.dalterio.app.model.responses.AreaData;
import com.dalterio.app.model.responses.CollectionPoint;
import com.dalterio.app.model.responses.CountryData;

public interface PickUpInterface {
    void selectEmirate(CountryData countryData);
    void selectArea(AreaData areaData);
    void selectPickupPoint(CollectionPoint collectionPoint);
}
