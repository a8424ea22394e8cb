/*
 * Turns pickup stores into list rows with company, address and city lines, reusing recycled rows.
 * Selection is tracked by position only.
 */
package app.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arrow22.R;

import java.util.List;

/**
 * Rows of the pickup store list (on the cart and on StoreListActivity); the row at the selected
 * position is highlighted.
 */
public class StoreAdapter extends BaseAdapter {
    private final Context context;
    private final List<DeliveryApi.Store> stores;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public StoreAdapter(Context context, List<DeliveryApi.Store> stores) {
        this.context = context;
        this.stores = stores;
    }

    /**
     * Does not refresh rows itself; the owner has to ask the list to redraw.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public DeliveryApi.Store getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every field below is reset on each call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.template_store_item, parent, false);
        DeliveryApi.Store store = stores.get(position);
        String address = store.getAddress1();
        // For example, address1 "A" and address2 "B" give "A, B", and an empty address2 leaves
        // "A"; the city line becomes "C, P Z" for city C, province P and zipcode Z.
        if (store.getAddress2().length() > 0) {
            address += ", " + store.getAddress2();
        }
        String city = store.getCity();
        if (store.getProvince().length() > 0) {
            city += ", " + store.getProvince();
        }
        ((TextView) row.findViewById(R.id.store_item_company)).setText(store.getCompany());
        ((TextView) row.findViewById(R.id.store_item_address)).setText(address);
        ((TextView) row.findViewById(R.id.store_item_city)).setText(city + " " + store.getZipcode());
        // Set on every call, because a recycled row may still carry the highlight of another
        // position.
        row.setBackgroundResource(position == selectedPosition ? R.color.store_item_selected_color : R.color.white);
        return row;
    }
}
