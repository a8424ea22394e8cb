/*
 * Stand-in for Google Places' AutocompleteSupportFragment (no Places service here): a search field
 * (R.id.places_autocomplete_search_input). Submitting "lat,lng" with the keyboard action reports a
 * Place at those coordinates to the listener; any other text reports an error Status.
 */
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.arrow22.R;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain EditText that takes typed text, unlike the library fragment, whose field opens
        // the Places autocomplete screen.
        EditText input = new EditText(requireContext());
        input.setId(R.id.places_autocomplete_search_input);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((v, actionId, event) -> {
            submit(v.getText().toString());
            return true;
        });
        return input;
    }

    private void submit(String text) {
        if (listener == null) return;
        String[] parts = text.split(",");
        try {
            // Only the first two comma-separated parts are read, so "1,2,3" picks (1, 2). "12.5"
            // has no second part, so it goes to onError like unparsable text.
            listener.onPlaceSelected(new Place(new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()))));
        } catch (RuntimeException e) {
            listener.onError(new Status(CommonStatusCodes.ERROR, "Enter a place as lat,lng"));
        }
    }

    public void setHint(CharSequence hint) {
        ((EditText) requireView()).setHint(hint);
    }

    /** Only the "lat,lng" form is understood here, so no country applies. */
    public void setCountry(String countryCode) {
    }

    /** The stand-in reports only the coordinates, whatever fields are asked for. */
    public void setPlaceFields(List<Place.Field> fields) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }
}
