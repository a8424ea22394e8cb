/*
 * Hosts the cart's delivery choice inside a fragment. onCreateView inflates the layout without
 * attaching it. onViewCreated then builds DeliveryOptionsManager, passing the activity twice, the
 * fragment's root view and the fragment itself.
 */
package com.qualaro.robin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.arrow22.R;

import app.delivery.DeliveryOptionsManager;

/**
 * The cart as a fragment: the same delivery choice views as CartActivity, driven by a
 * DeliveryOptionsManager built with the fragment constructor.
 */
public class CartFragmentNew extends Fragment {
    public DeliveryOptionsManager deliveryOptionsManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cart_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The manager's shared helpers look views up through the activity, so the view is already
        // in the activity's hierarchy here.
        deliveryOptionsManager = new DeliveryOptionsManager(requireActivity(), requireActivity(), view, this);
    }
}
