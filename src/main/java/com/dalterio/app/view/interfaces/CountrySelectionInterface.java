/*
 * Single callback that hands the chosen CountryData to its implementer.
 */
package com.dalterio.app.view.interfaces;

import com.dalterio.app.model.responses.CountryData;

public interface CountrySelectionInterface {
    void selectCountry(CountryData countryData);
}
