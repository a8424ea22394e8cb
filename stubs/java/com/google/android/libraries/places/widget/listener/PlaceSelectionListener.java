/*
 * Stand-in for Google Places' PlaceSelectionListener: told the place picked in the autocomplete
 * field, or the error.
 */
package com.google.android.libraries.places.widget.listener;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public interface PlaceSelectionListener {
    void onPlaceSelected(Place place);

    void onError(Status status);
}
