/*
 * Lets the cart screen choose between shipping (mode 0), local delivery (mode 1) and store pickup
 * (mode 2), and collects the date, time and pickup store that go with that choice. Configuration
 * comes from the add-on JSON through loadConfig and updateAddressAndLoadConfig. setDeliveryMode
 * then lays out the views for the chosen mode and starts its lookup: a zipcode, place or
 * coordinate search for local delivery, or a store fetch for pickup. Search results land in
 * searchResult. Picking a date runs the shared date-set listener, which matches a weekday time
 * slot, fills the time spinner and rebuilds deliveryAttributes; the spinner and store selection
 * then add their own keys to that object. Callers read the outcome through isSelectionValid,
 * deliveryAttributes, buildCustomerAddress and refreshMinimumValue, which re-checks the
 * minimum-order notice against CartActivity.cartTotal.
 */
package app.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import callbacks.Callback;

import com.arrow22.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.qualaro.model.Address;
import com.qualaro.model.AppConfig;
import com.qualaro.model.AppConstants;
import com.qualaro.model.CartItem;
import com.qualaro.model.DisabledDates;
import com.qualaro.model.UserSession;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.activity.StoreListActivity;
import com.qualaro.robin.fragment.CartFragmentNew;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.FontEditText;
import com.qualaro.widget.other.FontTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import util.AppUtils;
import util.PriceFormat;
import util.StringFormatter;

import ui.AlertHelper;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cart.CartHelper;
import cart.CartManager;

import labels.LabelStrings;

/**
 * One instance serves one cart screen and is built either for an activity or for a cart fragment.
 * Both paths read the configuration, apply the default mode and install the same date-set flow.
 * State that depends on the mode lives in fields: searchResult, selectedIndex, deliveryAttributes
 * and addressValid. resetDateTimeViews and setDeliveryMode clear it, so methods that read it
 * assume the current mode produced it.
 */
public class DeliveryOptionsManager {
    /**
     * On and off image URLs for each mode tile, filled by loadConfig; an empty URL makes
     * loadModeImages skip that tile. outputDateFormat is the SimpleDateFormat pattern for the date
     * stored in deliveryAttributes, while the date field on screen always uses the fixed pattern
     * MMM dd, yyyy.
     */
    private String shippingImageOff = "",
            shippingImageOn = "", storePickupImageOff = "", storePickupImageOn = "", localDeliveryImageOff = "",
            localDeliveryImageOn = "",
            outputDateFormat = "MMM dd, yyyy";
    /**
     * View references refreshed by loadConfig and setDeliveryMode. refreshMinimumValue uses them
     * directly, so it relies on those methods having run first.
     */
    ListView storeList;
    LinearLayout zipcodeLayout ;
    FontTextView  extraNoteText;
    CardView autoSearchView;
    LinearLayout dateTimeLayout;
    CardView minimumValueView;
    FontTextView minimumValueText;
    private AlertDialog progressDialog;
    /**
     * Pixel edge of the tile images, also passed to Glide's override. loadConfig sets it from
     * image_size given in dp and falls back to 40dp when the conversion yields 0.
     */
    private int imageSize = 0;
    /**
     * Switches read by loadConfig; each keeps the default shown here when the options JSON lacks
     * its key. addressValid is not configuration: it records whether the last local-delivery
     * search succeeded, and every mode change clears it.
     */
    private Boolean datetimeStorePicker = true, datetimeLocalDelivery = true, hideTimeslotLocalDelivery = false, hideTimeslotStorePickup = false,
            hideZipcodeLocalDelivery = false, addressValid = false;
    private boolean darkMode = false;
    private Context context;
    /**
     * Latest result of a zipcode, location or store search. onStoreChosen replaces only its
     * timeSlots and slotSettings, so the stores list and selectedIndex stay aligned.
     */
    public DeliveryApi.SearchResult searchResult;
    private Activity activity;
    private StoreAdapter storeAdapter;
    private boolean storePickupSeparatePage = false, textPincodeEnabled = false;
    private String accentColor = "";
    /**
     * Current mode: 0 shipping, 1 local delivery, 2 store pickup. It starts from the configured
     * default in loadConfig, changes through setDeliveryMode, and is read by the date listener and
     * the attribute builders.
     */
    public int deliveryMode = 0;
    /**
     * Checkout attributes for the current choice, or null when nothing has been recorded yet.
     * resetDateTimeViews nulls it and updateDeliveryAttributes replaces it. updatePickupAttributes
     * and the time spinner add keys to it, and isSelectionValid checks those keys.
     */
    public JSONObject deliveryAttributes = null;
    /**
     * Last date passed to updateDeliveryAttributes and last time taken from the spinner;
     * resetDateTimeViews clears neither of them.
     */
    Date selectedDate = null;
    String selectedTime = "";
    private String mapApiKey = "", autoSearchCountryCode = "";
    private String placeholderColor = "";
    private Boolean autoSearchEnabled = false;
    /**
     * Index into searchResult.stores of the chosen pickup store, or -1 before any choice. A
     * successful store fetch sets it to 0, and setDeliveryMode never puts it back to -1.
     */
    private int selectedIndex = -1;
    private View rootView = null;
    JSONObject deliveryOptionsJson;
    /**
     * Minimum-order settings, reloaded by updateAddressAndLoadConfig on every setDeliveryMode
     * call. Both texts carry amountPlaceholder until the mode layout swaps in the formatted
     * minimum.
     */
    private boolean minOrderStorePickupEnabled = false;
    private boolean minOrderDeliveryEnabled = false;
    private float minOrderStorePickupValue, minOrderDeliveryValue;
    private String minOrderStorePickupText = "";
    private String minOrderDeliveryText = "";
    private String extraNote = "";
    /**
     * Token inside the minimum-order texts. It is replaced with what PriceFormat.format returns
     * for the configured minimum; a minimum of 25 puts the formatted 25 where {{amount}} stood.
     */
    String amountPlaceholder = "{{amount}}";

    /**
     * True only for the fragment constructor. initPlacesAutocomplete reads it to look for the
     * autocomplete fragment in cartFragment's child manager instead of the activity's manager.
     */
    private boolean fromFragment;
    private CartFragmentNew cartFragment;

    /**
     * Called with every mode passed to setDeliveryMode, including a repeat tap on the tile that is
     * already selected.
     */
    public interface ModeListener {
        void onModeChanged(int newMode);
    }

    private ModeListener modeListener;

    /**
     * Both constructors call setDeliveryMode with the default mode before this setter can run, so
     * a listener set here hears only later changes, not the initial one.
     */
    public void setModeListener(ModeListener listener) {
        this.modeListener = listener;
    }

    /**
     * Request payload of enabled cart lines, each with variant_id, product_id, sku and quantity;
     * it is rebuilt before every zipcode, location or store search.
     */
    JSONArray cartItems;
    /**
     * Picker opened from the date field. It is built once in the init methods and rebuilt in
     * onStoreChosen; disabled-date callbacks apply to whichever instance is current when they
     * answer.
     */
    DatePickerDialog datePicker;
    /**
     * cartManager is assigned before initViews, which already applies the configured default mode.
     */
    public DeliveryOptionsManager(AppCompatActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        cartManager = new CartManager(context);
        // When the delivery options feature flag is off, initViews hides the section and returns,
        // leaving calendar, dateSetListener and datePicker null.
        initViews();
        // The field already defaults to false, so initViews ran with this value and the places
        // lookup uses the activity's fragment manager.
        fromFragment = false;
    }

    /**
     * rootView is the fragment's view. fromFragment and cartFragment are set before
     * initFragmentViews because setDeliveryMode can reach initPlacesAutocomplete, which reads both
     * of them.
     */
    public DeliveryOptionsManager(Activity activity, Context context,View cartFragmentView, CartFragmentNew cartFragmentNew) {
        this.activity = activity;
        this.context = context;
        this.rootView = cartFragmentView;
        this.fromFragment = true;
        this.cartFragment = cartFragmentNew;
        cartManager = new CartManager(context);
        initFragmentViews(cartFragmentView);
    }


    /**
     * Dismisses the progress dialog only if one exists and is showing, so it does nothing when no
     * dialog was created. The search callbacks call it on both their success and error paths.
     */
    private void hideProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the delivery_options block of AppConfig.addonConfigJson into fields, and applies tile
     * sizes and tile visibility. A failing getter anywhere ends the method, and the catch leaves
     * every later setting at its earlier value.
     */
    private void loadConfig() {
        try {
            // Starting value only; a non-empty bg_color option replaces it further down.
            accentColor = AppConstants.ACCENT_COLOR;
            LinearLayout shippingLayout, localDeliveryLayout, storePickupLayout;
            ImageView shippingImage, localDeliveryImage, storePickupImage;
            // Tiles and images are looked up through activity, on the fragment path too.
            storePickupLayout = activity.findViewById(R.id.zapiet_store_pickup_layout);
            shippingLayout = activity.findViewById(R.id.zapiet_shipping_layout);
            localDeliveryLayout = activity.findViewById(R.id.zapiet_local_delivery_layout);
            shippingImage = activity.findViewById(R.id.zapiet_shipping_image);
            localDeliveryImage = activity.findViewById(R.id.zapiet_local_delivery_image);
            storePickupImage = activity.findViewById(R.id.zapiet_store_pickup_image);
            dateTimeLayout = activity.findViewById(R.id.zapiet_date_time_linearlayout);
            autoSearchView = activity.findViewById(R.id.autoSearchView);
            zipcodeLayout = activity.findViewById(R.id.zapiet_zipcode_layout);

            // Without a delivery_options block nothing below runs, so the tiles keep their layout
            // visibility and deliveryMode stays 0.
            if (AppConfig.addonConfigJson.has("delivery_options")) {
                if (AppConfig.addonConfigJson.getJSONObject("delivery_options").has("images")) {
                    // All six URL keys are read with getString, so one missing key throws and
                    // skips every setting after this point.
                    JSONObject imagesJson = AppConfig.addonConfigJson.getJSONObject("delivery_options").getJSONObject("images");
                    shippingImageOff = imagesJson.getString("shipping_off");
                    shippingImageOn = imagesJson.getString("shipping_on");
                    storePickupImageOff = imagesJson.getString("store_pickup_off");
                    storePickupImageOn = imagesJson.getString("store_pickup_on");
                    localDeliveryImageOff = imagesJson.getString("local_delivery_off");
                    localDeliveryImageOn = imagesJson.getString("local_delivery_on");
                }
                if (AppConfig.addonConfigJson.getJSONObject("delivery_options").has("credentials")) {
                    JSONObject credentialsJson = AppConfig.addonConfigJson.getJSONObject("delivery_options").getJSONObject("credentials");
                    if (credentialsJson.has("mapApiKey"))
                        mapApiKey = credentialsJson.getString("mapApiKey");
                }
                if (AppConfig.addonConfigJson.getJSONObject("delivery_options").has("config")) {
                    JSONObject configJson = AppConfig.addonConfigJson.getJSONObject("delivery_options").getJSONObject("config");
                    if (configJson.has("autoSearchCountryCode"))
                        autoSearchCountryCode = configJson.getString("autoSearchCountryCode");

                    if (configJson.has("placeholder_color")) {
                        placeholderColor = configJson.getString("placeholder_color");
                    }
                }

                if (AppConfig.addonConfigJson.getJSONObject("delivery_options").has("flags")) {
                    JSONObject flagsJson = AppConfig.addonConfigJson.getJSONObject("delivery_options").getJSONObject("flags");
                    if (flagsJson.has("autoSearchDeliveryEnabled")) {
                        autoSearchEnabled = flagsJson.getBoolean("autoSearchDeliveryEnabled");
                    }
                }

                // Once delivery_options exists, options is required: getJSONObject throws here
                // when it is missing.
                JSONObject optionsJson = AppConfig.addonConfigJson.getJSONObject("delivery_options").getJSONObject("options");
                if (optionsJson.has("hidezipcode_local_delivery"))
                    hideZipcodeLocalDelivery = optionsJson.getBoolean("hidezipcode_local_delivery");
                if (optionsJson.has("datetime_store_picker"))
                    datetimeStorePicker = optionsJson.getBoolean("datetime_store_picker");
                if (optionsJson.has("datetime_local_delivery"))
                    datetimeLocalDelivery = optionsJson.getBoolean("datetime_local_delivery");
                if (optionsJson.has("hidetimeslot_local_delivery"))
                    hideTimeslotLocalDelivery = optionsJson.getBoolean("hidetimeslot_local_delivery");
                if (optionsJson.has("hidetimeslot_store_pickup"))
                    hideTimeslotStorePickup = optionsJson.getBoolean("hidetimeslot_store_pickup");


                if (optionsJson.has("storepickup_separate_page_enabled"))
                    storePickupSeparatePage = optionsJson.getBoolean("storepickup_separate_page_enabled");
                if (optionsJson.has("image_size")) {
                    // image_size is given in dp. dpToPx converts it, and a positive result resizes
                    // all three tile images to a square of that many pixels.
                    imageSize = AppUtils.dpToPx(optionsJson.getInt("image_size"));
                    if (imageSize > 0) {

                        ViewGroup.LayoutParams params = shippingImage.getLayoutParams();
                        params.width = imageSize;
                        params.height = imageSize;
                        shippingImage.setLayoutParams(params);


                        params = localDeliveryImage.getLayoutParams();
                        params.width = imageSize;
                        params.height = imageSize;
                        localDeliveryImage.setLayoutParams(params);


                        params = storePickupImage.getLayoutParams();
                        params.width = imageSize;
                        params.height = imageSize;
                        storePickupImage.setLayoutParams(params);

                    }
                }
                // Fallback when image_size is absent or converts to 0, so loadModeImages still has
                // a size to pass to Glide.
                if (imageSize == 0)
                    imageSize = AppUtils.dpToPx(40.0);

                // These keys are read without has checks. An absent key throws, the catch swallows
                // it, and the later options, including default and text_pincode_enabled, are not
                // applied.
                if (optionsJson.getBoolean("local_delivery_enabled")) {
                    localDeliveryLayout.setVisibility(View.VISIBLE);
                } else {
                    localDeliveryLayout.setVisibility(View.GONE);
                }
                if (optionsJson.getBoolean("shipping_enabled")) {
                    shippingLayout.setVisibility(View.VISIBLE);
                } else {
                    shippingLayout.setVisibility(View.GONE);
                }
                if (optionsJson.getBoolean("store_pickup_enabled")) {
                    storePickupLayout.setVisibility(View.VISIBLE);
                } else {
                    storePickupLayout.setVisibility(View.GONE);
                }

                darkMode = optionsJson.getBoolean("dark_mode");
                outputDateFormat = optionsJson.getString("output_date_format");
                // Only 0, 1 and 2 are accepted; any other default leaves deliveryMode at its
                // current value, which is 0 on the first load.
                switch (optionsJson.getInt("default")) {
                    case 0:
                        deliveryMode = 0;
                        break;
                    case 1:
                        deliveryMode = 1;
                        break;
                    case 2:
                        deliveryMode = 2;
                        break;
                }

                // bg_color overrides the accent only when it is non-empty; setDeliveryMode parses
                // this string as the color of the selected tile.
                if (optionsJson.has("bg_color")) {
                    if (optionsJson.getString("bg_color").length() > 0) {
                        accentColor = optionsJson.getString("bg_color");
                    }
                }

                textPincodeEnabled = optionsJson.getBoolean("text_pincode_enabled");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the activity layout. It shows or hides the section by the feature flag, sets the
     * labels, loads the configuration, applies the default mode, and installs the tile, date-field
     * and date-set listeners.
     */
    private void initViews() {

        LinearLayout chooseDeliveryOptionLayout = activity.findViewById(R.id.zapiet_choose_delivery_option_layout);
        RelativeLayout zapietContainer = activity.findViewById(R.id.zapietContainer);

        if (AppConfig.zapietDeliveryOptionsEnabled) {
            chooseDeliveryOptionLayout.setVisibility(View.VISIBLE);
            zapietContainer.setVisibility(View.VISIBLE);
        } else {
            chooseDeliveryOptionLayout.setVisibility(View.GONE);
            zapietContainer.setVisibility(View.GONE);
            return;
        }


        LinearLayout storePickupLayout, shippingLayout, localDeliveryLayout;
        TextView shippingText, localDeliveryText, storePickupText;
        LinearLayout timeLayout = activity.findViewById(R.id.time_layout);
        FontEditText dateEditText = activity.findViewById(R.id.date_editText);
        dateEditText.setTypeface(AppConstants.TYPEFACE_DEFAULT);

        // The hint comes from the configured label when there is one, otherwise from the bundled
        // string resource, as with the tile texts below.
        dateEditText.setHint(StringFormatter.orDefault(LabelStrings.INSTANCE.getDateHint(),context.getResources().getString(R.string.hint_date)));
        storePickupLayout = activity.findViewById(R.id.zapiet_store_pickup_layout);
        shippingLayout = activity.findViewById(R.id.zapiet_shipping_layout);
        localDeliveryLayout = activity.findViewById(R.id.zapiet_local_delivery_layout);
        shippingText = activity.findViewById(R.id.zapiet_shipping_text);
        localDeliveryText = activity.findViewById(R.id.zapiet_local_delivery_text);
        storePickupText = activity.findViewById(R.id.zapiet_store_pickup_text);

        shippingText.setText(StringFormatter.orDefault(LabelStrings.INSTANCE.getShippingText(),context.getString(R.string.shipping_text)));
        localDeliveryText.setText(StringFormatter.orDefault(LabelStrings.INSTANCE.getLocalDeliveryText(),context.getString(R.string.delivery_slot_text)));
        storePickupText.setText(StringFormatter.orDefault(LabelStrings.INSTANCE.getStorePickupText(),context.getString(R.string.store_pickup_text)));
        // Must run before setDeliveryMode, because it sets deliveryMode from the configured
        // default and loads the flags the mode layout reads.
        loadConfig();

        // Runs before calendar, dateSetListener and datePicker exist; nothing it calls
        // synchronously reads them, and its asynchronous callbacks answer after they are assigned.
        setDeliveryMode(deliveryMode);
        calendar = Calendar.getInstance();

        shippingLayout.setOnClickListener(this::onShippingClick);
        localDeliveryLayout.setOnClickListener(this::onLocalDeliveryClick);
        storePickupLayout.setOnClickListener(this::onStorePickupClick);
        // Runs after a date is picked. It works out the English weekday name, finds the time slot
        // for that weekday in searchResult.timeSlots and checks pickup blackout days. It then
        // fills or hides the time row and records the date. The month arrives zero-based from the
        // picker.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
                String dayOfWeek = null,weekdayKey = null;
                try {
                    // On API 26 and up, java.time gives the weekday; LocalDate months are
                    // one-based, hence month + 1. Locale.US keeps the name in English so it can
                    // match the slot day keys.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        LocalDate pickedDate = LocalDate.of(year, month + 1, day);
                        DateTimeFormatter weekdayFormatter = DateTimeFormatter.ofPattern("EEEE", Locale.US);
                        dayOfWeek = weekdayFormatter.format(pickedDate);
                    } else {

                        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US);
                        // Date(int, int, int) counts years from 1900; the day offset compensates for the weekday shift
                        Date date = new Date(year, month, day-1);
                        dayOfWeek = sdf.format(date);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Lower-cases only the first letter, so Monday becomes monday, the form compared
                // with TimeSlot.getDay().
                weekdayKey = dayOfWeek.substring(0, 1).toLowerCase() + dayOfWeek.substring(1);

                // Calendar keeps the current time of day and changes only year, month and day.
                // DATE_FORMAT then gives the string compared with the override date.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);
                Date date = cal.getTime();
                String selectedDateString = DeliveryApi.DATE_FORMAT.format(date);
                // Every slot whose day matches is handled. If several match, the spinner and
                // attributes end up showing the last one processed, unless an earlier one returns
                // first.
                for (int i = 0; i < searchResult.timeSlots.size(); i++) {

                    if (searchResult.timeSlots.get(i) == null) {
                        continue;
                    }

                    DeliveryApi.TimeSlot ts = searchResult.timeSlots.get(i);
                    if (weekdayKey.equals(ts.getDay())) {
                        // The override slot replaces the weekday slot only when the picked date
                        // formats the same as overrideDate under DATE_FORMAT.
                        if (searchResult.overrideSlot != null && selectedDateString.equals(DeliveryApi.DATE_FORMAT.format(searchResult.overrideDate))) {
                            ts = searchResult.overrideSlot;
                        }

                        // For pickup, a blackout weekday of the selected store stops here with an
                        // alert, and the date field and attributes keep their earlier values.
                        if (deliveryMode == 2) {
                            DeliveryApi.Store s = searchResult.stores.get(selectedIndex);
                            if (DeliveryApi.isBlackoutDay(s, weekdayKey)) {
                                new AlertHelper().show(activity,context.getResources().getString(R.string.title_message_text), context.getResources().getString(R.string.store_pickup_blackout_error_message));
                                return;
                            }
                        }

                        // Shipping never hides the time row; local delivery and pickup each use
                        // their own hide flag.
                        Boolean hideTimeslot = false;

                        if(deliveryMode == 2){
                            hideTimeslot = hideTimeslotStorePickup;
                        }else if(deliveryMode == 1){
                            hideTimeslot = hideTimeslotLocalDelivery;
                        }


                        if(!hideTimeslot){


                            // A slot with no times aborts with an alert before the date text is
                            // set, so the field keeps its previous value.
                            if (!populateTimeSpinner(ts)) {
                                new AlertHelper().show(activity,context.getResources().getString(R.string.title_message_text), context.getResources().getString(R.string.zapiet_delivery_slot_unavailable_message));
                                return;
                            }
                            // The date shown uses a fixed pattern, while updateDeliveryAttributes
                            // formats the stored date with outputDateFormat.
                            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
                            dateEditText.setText(formatter.format(date));
                            timeLayout.setVisibility(View.VISIBLE);

                            try {
                                updateDeliveryAttributes(date, ts);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }else{

                            // With time slots hidden, only the date is recorded and no time key is
                            // written; isSelectionValid may still ask for that key when the
                            // pickup-and-local-delivery flag is on.
                            timeLayout.setVisibility(View.GONE);
                            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
                            dateEditText.setText(formatter.format(date));

                            try {
                                updateDeliveryAttributes(date, ts);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }


                    }
                }

            }
        };

        // The first picker opens at the date captured in calendar during init; onStoreChosen later
        // builds a new one from the same calendar and listener.
        datePicker = DatePickerDialog.newInstance(dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dateEditText.setOnClickListener(this::onDateFieldClick);

        // A malformed placeholder_color makes Color.parseColor throw out of initViews and so out
        // of the constructor.
        if(!placeholderColor.isEmpty()){
            dateEditText.setHintTextColor(Color.parseColor(this.placeholderColor));
        }
    }

    /**
     * Same setup as initViews, but it finds the section views in the fragment's root view and uses
     * the fragment click handlers; placeholder_color is not applied on this path. loadConfig,
     * setDeliveryMode and populateTimeSpinner still find their views through activity.
     */
    private void initFragmentViews(View cartFragmentView) {

        LinearLayout chooseDeliveryOptionLayout = cartFragmentView.findViewById(R.id.zapiet_choose_delivery_option_layout);
        RelativeLayout zapietContainer = cartFragmentView.findViewById(R.id.zapietContainer);

        if (AppConfig.zapietDeliveryOptionsEnabled) {
            chooseDeliveryOptionLayout.setVisibility(View.VISIBLE);
            zapietContainer.setVisibility(View.VISIBLE);
        } else {
            chooseDeliveryOptionLayout.setVisibility(View.GONE);
            zapietContainer.setVisibility(View.GONE);
            return;
        }


        LinearLayout storePickupLayout, shippingLayout, localDeliveryLayout;
        TextView shippingText, localDeliveryText, storePickupText;
        LinearLayout timeLayout = cartFragmentView.findViewById(R.id.time_layout);
        FontEditText dateEditText = cartFragmentView.findViewById(R.id.date_editText);
        dateEditText.setTypeface(AppConstants.TYPEFACE_DEFAULT);

        dateEditText.setHint(StringFormatter.orDefault(LabelStrings.INSTANCE.getDateHint(),context.getResources().getString(R.string.hint_date)));
        storePickupLayout = cartFragmentView.findViewById(R.id.zapiet_store_pickup_layout);
        shippingLayout = cartFragmentView.findViewById(R.id.zapiet_shipping_layout);
        localDeliveryLayout = cartFragmentView.findViewById(R.id.zapiet_local_delivery_layout);
        shippingText = cartFragmentView.findViewById(R.id.zapiet_shipping_text);
        localDeliveryText = cartFragmentView.findViewById(R.id.zapiet_local_delivery_text);
        storePickupText = cartFragmentView.findViewById(R.id.zapiet_store_pickup_text);

        shippingText.setText(StringFormatter.orDefault(LabelStrings.INSTANCE.getShippingText(),context.getString(R.string.shipping_text)));
        localDeliveryText.setText(StringFormatter.orDefault(LabelStrings.INSTANCE.getLocalDeliveryText(),context.getString(R.string.delivery_slot_text)));
        storePickupText.setText(StringFormatter.orDefault(LabelStrings.INSTANCE.getStorePickupText(),context.getString(R.string.store_pickup_text)));
        loadConfig();

        setDeliveryMode(deliveryMode);
        calendar = Calendar.getInstance();

        shippingLayout.setOnClickListener(this::onShippingClickFromFragment);
        localDeliveryLayout.setOnClickListener(this::onLocalDeliveryClickFromFragment);
        storePickupLayout.setOnClickListener(this::onStorePickupClickFromFragment);
        // Same flow as the activity listener, except that the date field and time row it updates
        // are the ones found in the fragment view.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
                String dayOfWeek = null,weekdayKey = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        LocalDate pickedDate = LocalDate.of(year, month + 1, day);
                        DateTimeFormatter weekdayFormatter = DateTimeFormatter.ofPattern("EEEE", Locale.US);
                        dayOfWeek = weekdayFormatter.format(pickedDate);
                    } else {

                        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US);
                        // Date(int, int, int) counts years from 1900; the day offset compensates for the weekday shift
                        Date date = new Date(year, month, day-1);
                        dayOfWeek = sdf.format(date);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                weekdayKey = dayOfWeek.substring(0, 1).toLowerCase() + dayOfWeek.substring(1);

                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);
                Date date = cal.getTime();
                String selectedDateString = DeliveryApi.DATE_FORMAT.format(date);
                // Compares each slot's day with weekdayKey; the override and blackout rules are
                // the same as in the activity listener.
                for (int i = 0; i < searchResult.timeSlots.size(); i++) {

                    DeliveryApi.TimeSlot ts = searchResult.timeSlots.get(i);
                    if (weekdayKey.equals(ts.getDay())) {
                        if (searchResult.overrideSlot != null && selectedDateString.equals(DeliveryApi.DATE_FORMAT.format(searchResult.overrideDate))) {
                            ts = searchResult.overrideSlot;
                        }

                        if (deliveryMode == 2) {
                            DeliveryApi.Store s = searchResult.stores.get(selectedIndex);
                            if (DeliveryApi.isBlackoutDay(s, weekdayKey)) {
                                new AlertHelper().show(activity,context.getResources().getString(R.string.title_message_text), context.getResources().getString(R.string.store_pickup_blackout_error_message));
                                return;
                            }
                        }

                        Boolean hideTimeslot = false;

                        if(deliveryMode == 2){
                            hideTimeslot = hideTimeslotStorePickup;
                        }else if(deliveryMode == 1){
                            hideTimeslot = hideTimeslotLocalDelivery;
                        }


                        if(!hideTimeslot){


                            if (!populateTimeSpinner(ts)) {
                                new AlertHelper().show(activity,context.getResources().getString(R.string.title_message_text), context.getResources().getString(R.string.zapiet_delivery_slot_unavailable_message));
                                return;
                            }
                            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
                            dateEditText.setText(formatter.format(date));
                            timeLayout.setVisibility(View.VISIBLE);

                            try {
                                updateDeliveryAttributes(date, ts);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }else{

                            timeLayout.setVisibility(View.GONE);
                            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
                            dateEditText.setText(formatter.format(date));

                            try {
                                updateDeliveryAttributes(date, ts);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }


                    }
                }

            }
        };

        datePicker = DatePickerDialog.newInstance(dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dateEditText.setOnClickListener(this::onDateFieldClickFromFragment);
    }

    /**
     * Elapsed-realtime time of the last accepted date-field tap; onDateFieldClick ignores taps
     * that come within 1000 ms of it.
     */
    private long lastClickTime = 0;

    /**
     * Opens datePicker through the context's FragmentActivity manager. A context of any other type
     * throws ClassCastException, which the catch prints.
     */
    private void onDateFieldClick(View v) {

        try {
            // Check if enough time has passed since the last click
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            datePicker.show(((FragmentActivity) context).getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fragment variant without the tap debounce; it shows the picker under the tag
     * Datepickerdialog.
     */
    private void onDateFieldClickFromFragment(View v) {
        try{
            datePicker.show(((FragmentActivity)context).getSupportFragmentManager(), "Datepickerdialog");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Bound to the change link of the selected-store summary; it starts StoreListActivity with the
     * clear-top and clear-task flags.
     */
    private void openStoreList(View v){
        Intent i = new Intent(context, StoreListActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    /**
     * Handles the keyboard action on the zipcode field. It ignores empty input or a search already
     * running, sends the zipcode with the enabled cart lines, and on success shows the date
     * section and stores the result. Every path returns false, so the editor action is not
     * consumed.
     */
    private boolean onZipcodeEditorAction(FontEditText zipcodeEditText, AtomicReference isBusy, LinearLayout dateTimeLayout, FrameLayout secondDivider, TextView v, int actionId, KeyEvent event) {

            // The reset runs first, so even an ignored action clears the date, time and attributes
            // chosen before.
            resetDateTimeViews();

            if (zipcodeEditText.getText().length() == 0)
                return false;
            // isBusy is shared with the search button created in the same setDeliveryMode call, so
            // either path blocks the other until a callback clears it.
            if ((Boolean) isBusy.get()) return false;

            showProgress();
            isBusy.set(true);
            // Each enabled cart line becomes one JSON object. A JSONException stops adding lines,
            // but the search still goes out with the lines built so far.
            cartItems = new JSONArray();
            try {
                List<CartItem> enabledItems = CartHelper.getEnabledItems(cartManager, "");
                for (CartItem cartItem : enabledItems) {
                    JSONObject obj = new JSONObject();
                    obj.put("variant_id", AppUtils.parseVariantId(cartItem.optionString));
                    obj.put("product_id", cartItem.productID);
                    obj.put("sku", cartItem.sku);
                    obj.put("quantity", cartItem.quantity);
                    cartItems.put(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DeliveryApi.searchByZipcode(context, zipcodeEditText.getText().toString(), new Callback<DeliveryApi.SearchResult>() {
                @Override
                public void onSuccess(DeliveryApi.SearchResult result) {
                    // The progress dialog stays up until the disabled-dates request answers; both
                    // of its outcomes dismiss it.
                    try {
                        if (datetimeLocalDelivery) {
                            dateTimeLayout.setVisibility(View.VISIBLE);
                        } else {
                            dateTimeLayout.setVisibility(View.GONE);
                        }
                        addressValid = true;

                       if(StringFormatter.orEmpty(LabelStrings.INSTANCE.getValidZipcodeMessage()).length()>0){
                           new AlertHelper().show(activity,"",StringFormatter.orDefault(LabelStrings.INSTANCE.getValidZipcodeMessage(),context.getString(R.string.zapiet_valid_zipcode_message)));
                       }

                        secondDivider.setVisibility(View.VISIBLE);
                        searchResult = result;
                        zipcodeEditText.clearFocus();
                        // isBusy is released before the disabled-dates request returns, so another
                        // search can start while that request is still pending.
                        isBusy.set(false);
                        DeliveryApi.fetchDeliveryDisabledDates(new Callback<DisabledDates>() {
                            @Override
                            public void onSuccess(DisabledDates dates) {
                                AppUtils.applyDisabledDates(datePicker,dates);
                                hideProgress();
                            }

                            @Override
                            public void onError(String error) {
                                hideProgress();
                            }
                        },result.locationId);

                    } catch (Exception ex) {
                        hideProgress();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // Message choice: a configured zipcode error label comes first. Without one,
                    // the code generic maps to the long generic message and any other error text
                    // is shown as received.
                    try {
                        hideProgress();
                        zipcodeEditText.clearFocus();
                        addressValid = false;
                        AlertHelper helper = new AlertHelper();
                        String msg = StringFormatter.orEmpty(LabelStrings.INSTANCE.getZipcodeErrorMessage());
                        if(msg.length()==0){
                            if(error.equals("generic")){
                                msg = context.getString(R.string.generic_long_error_message);
                            }else{
                                msg = error;
                            }
                        }

                        helper.show(activity, "",msg
                       );
                        isBusy.set(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, cartItems);

            return false;
        }
    /**
     * Handles a tap in the inline store list: it records the index, highlights the row and passes
     * the store to onStoreChosen, which loads that store's slots. divider is the second divider
     * handed in by setDeliveryMode.
     */
    private void onStoreItemSelected(FrameLayout divider, AdapterView<?> parent, View view, int position, long id) {
        try {
            if (storeAdapter != null && position != AdapterView.INVALID_POSITION) {
                divider.setVisibility(View.VISIBLE);
                selectedIndex = position;
                storeAdapter.setSelectedPosition(position);
                storeAdapter.notifyDataSetChanged();
                onStoreChosen(searchResult.stores.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Adds the chosen store's address and location id to deliveryAttributes for pickup, and does
     * nothing outside mode 2 or before a store is chosen. It keeps any date and time keys already
     * present, creating the object only when it is null.
     */
    private void updatePickupAttributes() {
        try {
            if (deliveryMode != 2) {
                return;
            }
            if (selectedIndex == -1) {
                return;
            }
            if (deliveryAttributes == null)
                deliveryAttributes = new JSONObject();

            DeliveryApi.Store s = searchResult.stores.get(selectedIndex);
            deliveryAttributes.put("Pickup-Location-Company", s.company);
            deliveryAttributes.put("Pickup-Location-Address-Line-1", s.address1);
            if (s.address2.length() > 0)
                deliveryAttributes.put("Pickup-Location-Address-Line-2", s.address2);
            deliveryAttributes.put("Pickup-Location-Id", s.getLocationId());
            deliveryAttributes.put("Pickup-Location-City", s.city);
            deliveryAttributes.put("Pickup-Location-Postal-Code", s.postalCode);
            deliveryAttributes.put("Pickup-Location-Country", s.country);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds deliveryAttributes from scratch for a picked date: the checkout method, a location
     * id for non-pickup modes, and the date under Pickup-Date or Delivery-Date. The store fields
     * follow through updatePickupAttributes. A time chosen earlier is lost until the spinner
     * listener writes it again.
     */
    private void updateDeliveryAttributes(Date selectedDate, DeliveryApi.TimeSlot ts) {
        try {
            this.selectedDate = selectedDate;
            // An invalid output_date_format pattern throws here; deliveryAttributes then keeps its
            // previous value, though selectedDate has already changed.
            final SimpleDateFormat sdf = new SimpleDateFormat(outputDateFormat);
            deliveryAttributes = new JSONObject();
            deliveryAttributes.put("Checkout-Method", DeliveryApi.getCheckoutMethod(deliveryMode));

            if (deliveryMode != 2) {
                deliveryAttributes.put("Delivery-Location-Id", ts.getLocationId());
            }
            if (deliveryMode == 2) {
                deliveryAttributes.put("Pickup-Date", sdf.format(selectedDate));
            } else {
                deliveryAttributes.put("Delivery-Date", sdf.format(selectedDate));
            }

            updatePickupAttributes();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the on image for the selected tile and the off images for the other two with Glide,
     * each sized to imageSize square with a placeholder and full disk caching. A mode outside 0 to
     * 2 leaves all three URLs empty, and an empty URL skips its tile so that tile keeps its
     * current image.
     */
    private void loadModeImages(int mode){
        try {
            ImageView localDeliveryImage, storePickupImage,shippingImage;
            shippingImage = activity.findViewById(R.id.zapiet_shipping_image);
            localDeliveryImage = activity.findViewById(R.id.zapiet_local_delivery_image);
            storePickupImage = activity.findViewById(R.id.zapiet_store_pickup_image);
            Drawable drawable = AppUtils.getPlaceholderDrawable(context, true);

            String shippingImageUrl = "", localDeliveryImageUrl = "", storePickupImageUrl = "";

            if(mode==0){
                shippingImageUrl = shippingImageOn;
                localDeliveryImageUrl=localDeliveryImageOff;
                storePickupImageUrl=storePickupImageOff;
            }else if(mode==1){
                shippingImageUrl = shippingImageOff;
                localDeliveryImageUrl=localDeliveryImageOn;
                storePickupImageUrl=storePickupImageOff;
            }else if(mode==2){
                shippingImageUrl = shippingImageOff;
                localDeliveryImageUrl=localDeliveryImageOff;
                storePickupImageUrl=storePickupImageOn;
            }

            if (shippingImageUrl.length() > 0) {
                RequestOptions options = new RequestOptions().override(imageSize, imageSize).centerInside()
                        .placeholder(drawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .dontTransform();
                Glide
                        .with(context)
                        .load(shippingImageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(options)
                        .into(shippingImage);
            }


            if(localDeliveryImageUrl.length()>0){
                RequestOptions options = new RequestOptions().override(imageSize, imageSize).centerInside()
                        .placeholder(drawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .dontTransform();
                Glide
                        .with(context)
                        .load(localDeliveryImageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(options)
                        .into(localDeliveryImage);
            }

            if(storePickupImageUrl.length()>0){
                RequestOptions options = new RequestOptions()
                        .centerInside()
                        .override(imageSize, imageSize)
                        .placeholder(drawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .dontTransform();

                Glide
                        .with(context)
                        .load(storePickupImageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(options)
                        .into(storePickupImage);

            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prepares the date and time section for a chosen pickup store. It clears earlier choices and
     * replaces datePicker, so disabled dates from another store are not carried over. With pickup
     * date picking off, it only writes the store attributes; otherwise it fetches the store's
     * slots and its pickup disabled dates.
     */
    private void onStoreChosen(DeliveryApi.Store store) {
        LinearLayout dateTimeLinearLayout = activity.findViewById(R.id.zapiet_date_time_linearlayout);
        resetDateTimeViews();

        datePicker = DatePickerDialog.newInstance(dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        if(StringFormatter.orEmpty(LabelStrings.INSTANCE.getStoreSelectedMessage()).length()>0){
            new AlertHelper().show(activity,"",StringFormatter.orEmpty(LabelStrings.INSTANCE.getStoreSelectedMessage()));
        }

        if (!datetimeStorePicker) {
            dateTimeLinearLayout.setVisibility(View.GONE);
            updatePickupAttributes();
            return;
        }

        try {
            String storeId = store.storeId;
            // On failure the date section stays hidden and no alert is shown.
            DeliveryApi.fetchStoreTimeSlots(context, storeId, new Callback<DeliveryApi.SearchResult>() {
                @Override
                public void onError(String error) {
                    dateTimeLinearLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(DeliveryApi.SearchResult result) {
                    try {
                        // Only the slots and slot settings are replaced; the stores list stays, so
                        // selectedIndex still points at the chosen store.
                        searchResult.timeSlots = result.timeSlots;
                        searchResult.slotSettings = result.slotSettings;
                        dateTimeLinearLayout.setVisibility(View.VISIBLE);
                        // Disabled dates go to the picker built above; if this request fails, all
                        // dates stay selectable.
                        DeliveryApi.fetchPickupDisabledDates(new Callback<DisabledDates>() {
                            @Override
                            public void onError(String error) {

                            }

                            @Override
                            public void onSuccess(DisabledDates dates) {
                                AppUtils.applyDisabledDates(datePicker,dates);
                            }
                        }, storeId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the date field, hides the date, second-divider and time rows, and drops
     * deliveryAttributes, so isSelectionValid fails for pickup until a new choice is made. Views
     * are looked up through activity on each call.
     */
    private void resetDateTimeViews() {
        LinearLayout dateTimeLinearLayout = activity.findViewById(R.id.zapiet_date_time_linearlayout);
        final FontEditText  dateEditText;
        LinearLayout timeLayout;
        dateEditText = activity.findViewById(R.id.date_editText);
        dateEditText.setTypeface(AppConstants.TYPEFACE_DEFAULT);
        dateEditText.setHint(StringFormatter.orDefault(LabelStrings.INSTANCE.getDateHint(),context.getResources().getString(R.string.hint_date)));
        timeLayout = activity.findViewById(R.id.time_layout);
        FrameLayout secondDivider  = activity.findViewById(R.id.second_divider);
        dateEditText.setText("");
        dateTimeLinearLayout.setVisibility(View.GONE);
        secondDivider.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        deliveryAttributes = null;
    }

    /**
     * An empty or null note hides the note view; a non-empty note sets the text but leaves the
     * visibility as it already was.
     */
    private void showExtraNote(){
        try {
            if(extraNote == null || extraNote.isEmpty()){
                extraNoteText.setVisibility(View.GONE);
            }else{
                extraNoteText.setText(extraNote);
            }
        }catch(Exception ex){

            ex.printStackTrace();
        }

    }

    /**
     * The minimum-order notice is drawn in red and the note in the primary text color, both
     * centered.
     */
    private void styleMinimumText(FontTextView minimumText, boolean isMinimumCheckout){
        try {
            if(isMinimumCheckout){
                minimumText.setTextColor(context.getResources().getColor(R.color.red_g));
            }else{
                minimumText.setTextColor(context.getResources().getColor(R.color.primary_text_color));
            }
            minimumText.setGravity(Gravity.CENTER);
        }catch(Exception ex){

            ex.printStackTrace();
        }
    }

    /**
     * Returns at once if a dialog is already showing, so overlapping searches share one dialog;
     * otherwise it builds a new dialog from the progress layout. The dialog cannot be canceled by
     * the user, so every path that shows it must reach hideProgress.
     */
    private void showProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    return;
                }
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.template_progress_popup, null, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setView(layout);
            builder.setCancelable(false);
            progressDialog = builder.create();
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only modes 1 and 2 call this, from isSelectionValid. The message depends on whether local
     * delivery also asks for a date and time.
     */
    private void showInvalidMessage(){
        try{
            String msg = "";
            // For local delivery, the message depends on datetimeLocalDelivery: the date-and-time
            // text when dates are required, the zipcode text when they are not.
            if (deliveryMode == 1) {

                if (datetimeLocalDelivery) {
                    String message = context.getResources().getString(R.string.invalid_zapiet_local_delivery_with_datetime_message);

                    msg = StringFormatter.orDefault(LabelStrings.INSTANCE.getInvalidLocalDeliveryDateTimeMessage(),message);
                } else {
                    String message = context.getResources().getString(R.string.invalid_zapiet_zipcode_message);
                    msg = StringFormatter.orDefault(LabelStrings.INSTANCE.getInvalidZipcodeMessage(),message);
                }
            } else if (deliveryMode == 2) {
                String message = context.getResources().getString(R.string.invalid_zapiet_store_pickup_message);
                msg = StringFormatter.orDefault(LabelStrings.INSTANCE.getInvalidStorePickupMessage(),message);
            }

            new AlertHelper().show(activity,"",msg);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Applies a mode from scratch. It notifies the listener, clears the zipcode text, addressValid
     * and the date section, reloads the minimum-order settings, then shows the views and starts
     * the lookup for that mode and colors the selected tile. It runs on every tap, even for the
     * mode already shown, so a repeat tap discards the current choice.
     */
    private void setDeliveryMode(int mode) {
        deliveryMode = mode;

        // Notify listener if set
        if (modeListener != null) {
            modeListener.onModeChanged(mode);
        }

        // storeList, zipcodeLayout, autoSearchView, minimumValueView, minimumValueText and
        // extraNoteText are stored in fields here so refreshMinimumValue can reach them later.
        storeList = activity.findViewById(R.id.store_lists);

        LinearLayout dateTimeLinearLayout = activity.findViewById(R.id.zapiet_date_time_linearlayout);
        LinearLayout timeLayout = activity.findViewById(R.id.time_layout);
        zipcodeLayout = activity.findViewById(R.id.zapiet_zipcode_layout);
        final ImageView searchImageView = activity.findViewById(R.id.zipsearch);
        final FontEditText zipcodeEditText = activity.findViewById(R.id.zapiet_zipcode_editText);
        zipcodeEditText.setTypeface(AppConstants.TYPEFACE_DEFAULT);
        zipcodeEditText.setHint(StringFormatter.orDefault(LabelStrings.INSTANCE.getZipcodeHint(),context.getResources().getString(R.string.enter_pincode_hint)));
        LinearLayout storePickupLayout, shippingLayout, localDeliveryLayout;
        storePickupLayout = activity.findViewById(R.id.zapiet_store_pickup_layout);
        shippingLayout = activity.findViewById(R.id.zapiet_shipping_layout);
        localDeliveryLayout = activity.findViewById(R.id.zapiet_local_delivery_layout);
        LinearLayout selectedPickupLocationLayout = activity.findViewById(R.id.selected_pickup_location_layout);
        selectedPickupLocationLayout.setVisibility(View.GONE);
        FrameLayout divider = activity.findViewById(R.id.divider);
        FrameLayout secondDivider  = activity.findViewById(R.id.second_divider);
        ImageView shippingImage,localDeliveryImage, storePickupImage;
        shippingImage = activity.findViewById(R.id.zapiet_shipping_image);
        localDeliveryImage = activity.findViewById(R.id.zapiet_local_delivery_image);
        storePickupImage = activity.findViewById(R.id.zapiet_store_pickup_image);
        TextView shippingText, localDeliveryText, storePickupText;
        shippingText = activity.findViewById(R.id.zapiet_shipping_text);
        localDeliveryText = activity.findViewById(R.id.zapiet_local_delivery_text);
        storePickupText = activity.findViewById(R.id.zapiet_store_pickup_text);
        autoSearchView = activity.findViewById(R.id.autoSearchView);
        minimumValueView = activity.findViewById(R.id.zapiet_local_storepickup_minimum_value_view);
        minimumValueText = activity.findViewById(R.id.tv_zapiet_local_storepickup_minimum_values_text);
        extraNoteText = activity.findViewById(R.id.tv_zapiet_ExtraNote);


        // An empty accent, for example from an empty constant, falls back to the app accent color
        // before Color.parseColor uses it.
        if(accentColor.length()==0){
            accentColor = AppConstants.ACCENT_COLOR;
        }

        styleMinimumText(minimumValueText,true);
        styleMinimumText(extraNoteText,false);



        // Order matters: the reset clears earlier choices, and updateAddressAndLoadConfig reloads
        // the minimum values and label texts that the branches below read and rewrite.
        zipcodeEditText.setText("");
        addressValid = false;
        resetDateTimeViews();
        updateAddressAndLoadConfig();

        // Shipping needs no lookup: every mode-specific row is hidden and only the tile colors
        // change.
        if (mode == 0) {
            // Shipping
            currentMode = mode;
            dateTimeLinearLayout.setVisibility(View.GONE);
            storeList.setVisibility(View.GONE);
            zipcodeLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
            autoSearchView.setVisibility(View.GONE);
            minimumValueView.setVisibility(View.GONE);

            shippingLayout.setBackgroundColor(Color.parseColor(accentColor));
            localDeliveryLayout.setBackgroundColor(Color.WHITE);
            storePickupLayout.setBackgroundColor(Color.WHITE);
            // In dark mode the text colors and image tints are left alone; only the tile
            // backgrounds change.
            if (!darkMode) {
                shippingText.setTextColor(Color.WHITE);
                localDeliveryText.setTextColor(Color.parseColor(AppConstants.PRIMARY_TEXT_COLOR));
                storePickupText.setTextColor(Color.parseColor(AppConstants.PRIMARY_TEXT_COLOR));
                shippingImage.setColorFilter(Color.WHITE);
                localDeliveryImage.setColorFilter(null);
                storePickupImage.setColorFilter(null);
            }



        } else if (mode == 1) {
            //Local Delivery

            //hide pincode based on autosearch enabled


                try {
                    // With auto search on, the zipcode row gives way to the places autocomplete
                    // card, which is set up again each time this mode is entered.
                    if(autoSearchEnabled){
                        zipcodeLayout.setVisibility(View.GONE);
                        initPlacesAutocomplete();
                    }else{
                        autoSearchView.setVisibility(View.GONE);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }


            //check minimum cart value enabled and display minimum view
            if(minOrderDeliveryEnabled){
                try{
                    // A minimum of 25 with a cart total of 18 gives 18 < 25, so the notice shows
                    // and the zipcode row and autocomplete card hide; a total of exactly 25
                    // passes.
                    if(CartActivity.cartTotal<minOrderDeliveryValue){
                        minimumValueView.setVisibility(View.VISIBLE);
                        zipcodeLayout.setVisibility(View.GONE);
                        setAutoSearchCardVisibility(autoSearchView,false);
                        // The replace works on the text reloaded above, so the placeholder is
                        // there again after each mode change.
                        minOrderDeliveryText = minOrderDeliveryText.replace(amountPlaceholder, PriceFormat.format(minOrderDeliveryValue));
                        minimumValueText.setText(minOrderDeliveryText);

                        showExtraNote();

                    }else{
                        minimumValueView.setVisibility(View.GONE);
                        setAutoSearchCardVisibility(autoSearchView,true);

                        setZipcodeVisibility(zipcodeLayout);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }else{
                setZipcodeVisibility(zipcodeLayout);
                setAutoSearchCardVisibility(autoSearchView,true);
                minimumValueView.setVisibility(View.GONE);
            }


            currentMode = mode;
            divider.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.GONE);
            dateTimeLinearLayout.setVisibility(View.GONE);
            storeList.setVisibility(View.GONE);
            // The text input type allows postcodes with letters; with the flag off, the field
            // keeps the input type from the layout.
            if(textPincodeEnabled){
                zipcodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            // One busy flag per entry into local delivery, shared by the search button and the
            // keyboard action wired below.
            final AtomicReference isBusy = new AtomicReference<>(false);


                // The zipcode search controls are wired when auto search is on or the zipcode is
                // not hidden. Otherwise a search with an empty zipcode starts at once.
                if (autoSearchEnabled || !hideZipcodeLocalDelivery) {
                    searchImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetDateTimeViews();

                            // The button path resets the date section before searchByZipcode
                            // resets it again; the second reset matters when searchByZipcode is
                            // called from elsewhere.
                            searchByZipcode(activity, zipcodeEditText, isBusy, dateTimeLinearLayout, secondDivider);
                        }
                    });


                    zipcodeEditText.setOnEditorActionListener((v, actionId, event) -> onZipcodeEditorAction(zipcodeEditText, isBusy, dateTimeLinearLayout, secondDivider, v, actionId, event));
                } else {
                    // This search runs as soon as the mode is entered, with no input, and its
                    // result drives the date section the same way a typed zipcode would.
                    zipcodeLayout.setVisibility(View.GONE);
                    resetDateTimeViews();
                    showProgress();
                    isBusy.set(true);
                    cartItems = new JSONArray();
                    try {
                        List<CartItem> enabledItems = CartHelper.getEnabledItems(cartManager, "");
                        for (CartItem cartItem : enabledItems) {
                            JSONObject obj = new JSONObject();
                            obj.put("variant_id", AppUtils.parseVariantId(cartItem.optionString));
                            obj.put("product_id", cartItem.productID);
                            obj.put("sku", cartItem.sku);
                            obj.put("quantity", cartItem.quantity);
                            cartItems.put(obj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An empty string is sent as the zipcode; success and error are handled as in
                    // searchByZipcode.
                    DeliveryApi.searchByZipcode(context, "", new Callback<DeliveryApi.SearchResult>() {
                        @Override
                        public void onSuccess(DeliveryApi.SearchResult result) {
                            try {
                                if (datetimeLocalDelivery) {
                                    dateTimeLinearLayout.setVisibility(View.VISIBLE);
                                } else {
                                    dateTimeLinearLayout.setVisibility(View.GONE);
                                }
                                addressValid = true;
                                if(StringFormatter.orEmpty(LabelStrings.INSTANCE.getValidZipcodeMessage()).length()>0){
                                    new AlertHelper().show(activity,"",StringFormatter.orDefault(LabelStrings.INSTANCE.getValidZipcodeMessage(),context.getString(R.string.zapiet_valid_zipcode_message)));
                                }

                                secondDivider.setVisibility(View.VISIBLE);
                                searchResult = result;
                                zipcodeEditText.clearFocus();
                                isBusy.set(false);
                                DeliveryApi.fetchDeliveryDisabledDates(new Callback<DisabledDates>() {
                                    @Override
                                    public void onSuccess(DisabledDates dates) {
                                        AppUtils.applyDisabledDates(datePicker,dates);
                                        hideProgress();
                                    }

                                    @Override
                                    public void onError(String error) {

                                        hideProgress();
                                    }
                                },result.locationId);

                            } catch (Exception ex) {
                                hideProgress();
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            try {
                                hideProgress();
                                zipcodeEditText.clearFocus();
                                addressValid = false;
                                AlertHelper helper = new AlertHelper();
                                String msg = StringFormatter.orEmpty(LabelStrings.INSTANCE.getZipcodeErrorMessage());
                                if(msg.length()==0){
                                    if(error.equals("generic")){
                                        msg = context.getString(R.string.generic_long_error_message);
                                    }else{
                                        msg = error;
                                    }
                                }
                                helper.show(activity, "",
                                       msg);
                                isBusy.set(false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, cartItems);
                }







            // Backgrounds change in every theme; text colors and tints change only outside dark
            // mode.
            shippingLayout.setBackgroundColor(Color.WHITE);
            localDeliveryLayout.setBackgroundColor(Color.parseColor(accentColor));
            storePickupLayout.setBackgroundColor(Color.WHITE);
            if (!darkMode) {
                shippingText.setTextColor(Color.parseColor(AppConstants.PRIMARY_TEXT_COLOR));
                localDeliveryText.setTextColor(Color.WHITE);
                storePickupText.setTextColor(Color.parseColor(AppConstants.PRIMARY_TEXT_COLOR));
                shippingImage.setColorFilter(null);
                localDeliveryImage.setColorFilter(Color.WHITE);
                storePickupImage.setColorFilter(null);

            }
        } else if (mode == 2) {

            // Pickup never uses the autocomplete card.
            autoSearchView.setVisibility(View.GONE);

            //check minimum cart value enabled and display minimum view
            if(minOrderStorePickupEnabled){

                try{

                    // Below the pickup minimum the stores are never fetched: the tile is
                    // highlighted, the images load and the method returns early. A minimum of 30
                    // with a total of 20 shows the notice with the formatted 30.
                    if(CartActivity.cartTotal<minOrderStorePickupValue){

                        zipcodeLayout.setVisibility(View.GONE);
                        minimumValueView.setVisibility(View.VISIBLE);
                        minOrderStorePickupText = minOrderStorePickupText.replace(amountPlaceholder, PriceFormat.format(minOrderStorePickupValue));
                        minimumValueText.setText(minOrderStorePickupText);
                        showExtraNote();
                        currentMode = mode;

                        shippingLayout.setBackgroundColor(Color.WHITE);
                        localDeliveryLayout.setBackgroundColor(Color.WHITE);
                        storePickupLayout.setBackgroundColor(Color.parseColor(accentColor));
                        if (!darkMode) {
                            shippingText.setTextColor(Color.parseColor(AppConstants.PRIMARY_TEXT_COLOR));
                            localDeliveryText.setTextColor(Color.parseColor(AppConstants.PRIMARY_TEXT_COLOR));
                            storePickupText.setTextColor(Color.WHITE);
                            shippingImage.setColorFilter(null);
                            localDeliveryImage.setColorFilter(null);
                            storePickupImage.setColorFilter(Color.WHITE);

                        }
                        loadModeImages(mode);
                        return;
                    }else{
                        minimumValueView.setVisibility(View.GONE);
                    }

                }catch(Exception ex){
                    ex.printStackTrace();
                }



            }
            // Reached when the minimum is met or turned off; it hides any notice left over from an
            // earlier check.
            minimumValueView.setVisibility(View.GONE);

            currentMode = mode;
            // With separate-page pickup, store choice happens in StoreListActivity, which starts
            // every time this mode is entered. The summary row shows only when that activity
            // already holds a selection, meaning an index other than -1.
            if (storePickupSeparatePage) {
                storeList.setVisibility(View.GONE);
                dateTimeLinearLayout.setVisibility(View.GONE);
                zipcodeLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.GONE);
                context.startActivity(new Intent(context, StoreListActivity.class));
                shippingLayout.setBackgroundColor(Color.WHITE);
                localDeliveryLayout.setBackgroundColor(Color.WHITE);
                storePickupLayout.setBackgroundColor(Color.parseColor(accentColor));
                if (StoreListActivity.selectedStoreIndex == -1) //check index selected
                    selectedPickupLocationLayout.setVisibility(View.GONE);
                else
                    selectedPickupLocationLayout.setVisibility(View.VISIBLE);

                if (!darkMode) {
                    shippingText.setTextColor(Color.parseColor(AppConstants.PRIMARY_TEXT_COLOR));
                    localDeliveryText.setTextColor(Color.parseColor(AppConstants.PRIMARY_TEXT_COLOR));
                    storePickupText.setTextColor(Color.WHITE);
                    shippingImage.setColorFilter(null);
                    localDeliveryImage.setColorFilter(null);
                    storePickupImage.setColorFilter(Color.WHITE);

                }
            } else {
                storeList.setVisibility(View.GONE);
                dateTimeLinearLayout.setVisibility(View.GONE);
                zipcodeLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.GONE);
                // The progress dialog is dismissed by both outcomes of fetchStores.
                showProgress();

                try {
                    cartItems = new JSONArray();
                    List<CartItem> enabledItems = CartHelper.getEnabledItems(cartManager, "");
                    for (CartItem cartItem : enabledItems) {
                        JSONObject obj = new JSONObject();
                        obj.put("variant_id", AppUtils.parseVariantId(cartItem.optionString));
                        obj.put("product_id", cartItem.productID);
                        obj.put("sku", cartItem.sku);
                        obj.put("quantity", cartItem.quantity);
                        cartItems.put(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Fetches the pickup stores for the current cart lines; the callback fills the
                // inline list.
                DeliveryApi.fetchStores(new Callback<DeliveryApi.SearchResult>() {
                    @Override
                    public void onError(String error) {
                        hideProgress();
                        AlertHelper helper = new AlertHelper();

                        if(error.equals("generic")){
                            helper.show(activity,"",context.getString(R.string.generic_long_error_message));

                        }else{
                            helper.show(activity,"", error);

                        }

                    }

                    @Override
                    public void onSuccess(DeliveryApi.SearchResult result) {
                        hideProgress();
                        if (result != null) {
                            searchResult = result;
                            // An empty store list hides the list and leaves selectedIndex and
                            // storeAdapter as they were.
                            if (searchResult.stores.size() == 0) {
                                storeList.setVisibility(View.GONE);
                                return;
                            }
                            divider.setVisibility(View.VISIBLE);
                            storeList.setVisibility(View.VISIBLE);
                            secondDivider.setVisibility(View.VISIBLE);
                            storeAdapter = new StoreAdapter(context, searchResult.stores);
                            // The first store counts as chosen before any tap, so getSelectedStore
                            // and buildCustomerAddress already return it. deliveryAttributes stays
                            // null until a tap runs onStoreChosen and a date or the store
                            // attributes are recorded.
                            selectedIndex = 0;
                            storeList.setAdapter(storeAdapter);
                            AppUtils.fitListViewHeight(storeList);
                        } else {
                            storeList.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                            secondDivider.setVisibility(View.GONE);
                        }
                    }
                },0,cartItems);

                // Set whether or not the fetch succeeds; onStoreItemSelected ignores taps while
                // storeAdapter is still null.
                storeList.setOnItemClickListener((parent, view, position, id) -> onStoreItemSelected(secondDivider, parent, view, position, id));
                shippingLayout.setBackgroundColor(Color.WHITE);
                localDeliveryLayout.setBackgroundColor(Color.WHITE);
                storePickupLayout.setBackgroundColor(Color.parseColor(accentColor));
                if (!darkMode) {
                    shippingText.setTextColor(Color.parseColor(AppConstants.PRIMARY_TEXT_COLOR));
                    localDeliveryText.setTextColor(Color.parseColor(AppConstants.PRIMARY_TEXT_COLOR));
                    storePickupText.setTextColor(Color.WHITE);
                    shippingImage.setColorFilter(null);
                    localDeliveryImage.setColorFilter(null);
                    storePickupImage.setColorFilter(Color.WHITE);

                }
            }
        }
        // Reached by every branch except pickup below its minimum, which loads the images itself
        // before returning.
        loadModeImages(mode);
    }







    /**
     * Shared by the activity and fragment init paths and by onStoreChosen, which rebuilds
     * datePicker from them. calendar holds the moment the manager was initialised.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;
    Calendar calendar;

    /**
     * Fills the time spinner with the slot's times and selects the first entry. It returns false
     * for an empty list or any failure, and the date listener then shows an alert. The selection
     * listener stores the chosen time as Pickup-Time or Delivery-Time, according to the mode at
     * the moment of selection.
     */
    private boolean populateTimeSpinner(final DeliveryApi.TimeSlot ts) {
        try {
            final List<String> times = ts.getTimes();
            if (times.size() == 0) {
                return false;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.custom_simple_spinner_item, times);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The spinner is found through activity, also on the fragment path.
            AppCompatSpinner spinner = activity.findViewById(R.id.time_spinner);
            spinner.setAdapter(adapter);
            spinner.setSelection(0);
            adapter.notifyDataSetChanged();
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                    try {
                        // With the pickup-and-local-delivery flag on, index 0 is never stored, so
                        // the user must move off the first entry for a time to count. With the
                        // flag off, any valid index, including 0, is stored.
                        if(AppConfig.instorePickupLocalDeliveryEnabled){
                            if (index > 0) {
                                selectedTime = times.get(index);
                                // If deliveryAttributes is null at this point, put throws and the
                                // catch drops the time, although selectedTime has already been
                                // set.
                                if (deliveryMode == 2)
                                    deliveryAttributes.put("Pickup-Time", times.get(index));
                                else
                                    deliveryAttributes.put("Delivery-Time", times.get(index));
                            }
                        }else if (index != AdapterView.INVALID_POSITION) {
                            selectedTime = times.get(index);
                            if (deliveryMode == 2)
                                deliveryAttributes.put("Pickup-Time", times.get(index));
                            else
                                deliveryAttributes.put("Delivery-Time", times.get(index));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null instead of throwing when there is no search result or selectedIndex is out of
     * range, for example -1.
     */
    DeliveryApi.Store getSelectedStore() {
        try {
            return searchResult.stores.get(selectedIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Builds an address from the selected store, or returns null when selectedIndex is -1; the
     * check ignores deliveryMode. The phone comes from the current user's default address when one
     * is set, and a failed lookup leaves it unset.
     */
    public Address buildCustomerAddress() {

        if (selectedIndex != -1) {

            Address address = new Address();
            DeliveryApi.Store store = searchResult.stores.get(selectedIndex);
            address.setAddress1(store.getAddress1());
            address.setAddress2(store.getAddress2());
            address.setCity(store.getCity());
            address.setCountry(store.getCountry());
            address.setState(store.getProvince());
            address.setZipcode(store.getZipcode());
            address.setCompany(store.getCompany());
            address.setState(store.getProvince());

            try {
                if(UserSession.getCurrentUser()!=null){
                    if(UserSession.getCurrentUser().defaultAddress.getPhone()!=null){
                        address.setPhone(UserSession.getCurrentUser().defaultAddress.getPhone());
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            return address;
        } else {
            return null;
        }

    }

    /**
     * The autocomplete card shows only when mayShow is true (the local-delivery minimum is met or
     * off) and auto search is enabled. Every other combination hides it.
     */
    void setAutoSearchCardVisibility(CardView cv, boolean mayShow){
        try {
            if(mayShow){
                if(autoSearchEnabled){
                    cv.setVisibility(View.VISIBLE);
                }else{
                    cv.setVisibility(View.GONE);
                }
            }else{
                if(autoSearchEnabled){
                    cv.setVisibility(View.GONE);
                }else{
                    cv.setVisibility(View.GONE);
                }
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * The zipcode row shows only when auto search is off and hidezipcode_local_delivery is false;
     * either flag hides it.
     */
    void setZipcodeVisibility(LinearLayout zipcodeLayout){
        try{
            if(autoSearchEnabled){
                zipcodeLayout.setVisibility(View.GONE);
            }else if(hideZipcodeLocalDelivery){
                zipcodeLayout.setVisibility(View.GONE);
            }else{
                zipcodeLayout.setVisibility(View.VISIBLE);
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard using the zipcode field's window token; the activity argument only
     * supplies the input method service.
     */
    protected void hideKeyboard(Activity activity, FontEditText zipcodeEditText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(zipcodeEditText.getWindowToken(), 0);
    }

    /**
     * Returns false after an alert when the current mode lacks a required choice; shipping always
     * passes. With no attributes, pickup fails, and local delivery fails when it needs a date and
     * time or when no search has succeeded. With attributes present and
     * AppConfig.instorePickupLocalDeliveryEnabled on, the date and time keys for the mode are
     * required; with the flag off, any attributes pass. An exception during the checks gives true.
     */
    public boolean isSelectionValid(){

                    try {
                        if(deliveryAttributes==null){
                            if (deliveryMode == 2) {
                                showInvalidMessage();
                                return false;
                            } else if (deliveryMode == 1) {

                                if (datetimeLocalDelivery) {

                                    showInvalidMessage();
                                    return false;

                                } else {
                                    if (!addressValid) {
                                        showInvalidMessage();
                                        return false;

                                    }
                                }
                            }
                        }else{
                            if(AppConfig.instorePickupLocalDeliveryEnabled){
                                if (deliveryMode == 2) {
                                    if (!deliveryAttributes.has("Pickup-Date") || !deliveryAttributes.has("Pickup-Time")) {
                                        showInvalidMessage();
                                        return false;
                                    }
                                } else if (deliveryMode == 1) {

                                    // For local delivery with dates required, a picked date but no
                                    // chosen time leaves Delivery-Date without Delivery-Time, so
                                    // the check fails.
                                    if (datetimeLocalDelivery) {

                                        if (!deliveryAttributes.has("Delivery-Date") || !deliveryAttributes.has("Delivery-Time")) {

                                            showInvalidMessage();
                                            return false;

                                        }


                                    }
                                }
                            }
                        }


                    }catch(Exception ex){
                        ex.printStackTrace();
                    }



       return true;

    }


    /**
     * Starts the Places SDK with mapApiKey unless it is already running, then configures the
     * autocomplete fragment: hints, an optional country filter and the fields to return. A chosen
     * place's coordinates go to searchByLatLng, and widget errors are ignored. If no fragment with
     * that id exists, nothing is configured.
     */
    void initPlacesAutocomplete(){
        try {
            // Initialisation happens only once per process, so a different mapApiKey loaded later
            // has no effect here.
            if (!Places.isInitialized())
                Places.initialize(activity.getApplicationContext(), this.mapApiKey);
            AutocompleteSupportFragment fragment = null;
            if(fromFragment){
                fragment = 	(AutocompleteSupportFragment)
                        cartFragment.getChildFragmentManager().findFragmentById(R.id.autocomplete_fragment);
            }else{
                fragment = 	(AutocompleteSupportFragment)
                        ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

            }



            if (fragment != null) {


                fragment.setHint(StringFormatter.orDefault(LabelStrings.INSTANCE.getZipcodeHint(),context.getResources().getString(R.string.enter_pincode_hint)));
                // The inner search input is reached by its library view id to set the ellipsis,
                // hint and text size.
                EditText searchText = fragment.getView().findViewById(R.id.places_autocomplete_search_input);
                searchText.setEllipsize(TextUtils.TruncateAt.END);
                searchText.setHint(StringFormatter.orDefault(LabelStrings.INSTANCE.getZipcodeHint(),context.getResources().getString(R.string.enter_pincode_hint)));
                searchText.setTextSize(16);
                if(this.autoSearchCountryCode!=null && !this.autoSearchCountryCode.equals("")){
                    fragment.setCountry(this.autoSearchCountryCode);
                }
                // LAT_LNG must stay in this list, because onPlaceSelected reads getLatLng for the
                // search.
                fragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME,Place.Field.LAT_LNG));

                // Set up a PlaceSelectionListener to handle the response.
                fragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                    @Override
                    public void onPlaceSelected(Place place) {
                        searchByLatLng(place.getLatLng());
                    }

                    @Override
                    public void onError(Status status) {
                    }
                });
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Shows a store picked on the separate store-list page and then continues as if it had been
     * chosen inline, ending in onStoreChosen to load its slots. It acts only in pickup mode with
     * the feature on and separate-page pickup enabled. An index of -1 or a null list hides the
     * summary.
     */
    public void showSelectedStore(DeliveryApi.SearchResult result,int index) {


        try {
            if(deliveryMode!=2){
                return;
            }

            if (!AppConfig.zapietDeliveryOptionsEnabled) {
                return;
            }
            if (!storePickupSeparatePage) {
                return;
            }
            TextView tvAddress1, tvAddress2, tvCity,tvPostalCode, tvCountry, tvChange;

            tvAddress1 = activity.findViewById(R.id.store_address1);
            tvAddress2 = activity.findViewById(R.id.store_address2);
            tvCity = activity.findViewById(R.id.store_city);
            tvPostalCode = activity.findViewById(R.id.store_postal_code);
            tvCountry = activity.findViewById(R.id.store_country);

            LinearLayout selectedPickupLocationLayout = activity.findViewById(R.id.selected_pickup_location_layout);
            selectedPickupLocationLayout.setVisibility(View.GONE);
            tvChange = activity.findViewById(R.id.change_text);
            // The change link reopens the store list, where a new choice can be made.
            tvChange.setOnClickListener(this::openStoreList);

            List<DeliveryApi.Store> stores = result.stores;
            if (stores != null && index != -1) {
                DeliveryApi.Store store = stores.get(index);

                selectedPickupLocationLayout.setVisibility(View.VISIBLE);
                tvAddress1.setText(store.getCompany() + " - " + store.getAddress1());
                if (store.getAddress2().isEmpty()) {
                    tvAddress2.setVisibility(View.GONE);
                } else {
                    tvAddress2.setVisibility(View.VISIBLE);
                }
                tvAddress2.setText(store.getAddress2());
                String city = store.getCity();
                // A non-empty province is appended after a comma, so city A with province B shows
                // A, B.
                if (store.getProvince().length() > 0) {
                    city += ", " + store.getProvince();
                }
                tvCity.setText(city);
                tvPostalCode.setText(store.getZipcode());
                tvCountry.setText(store.getCountry());
                // searchResult and selectedIndex are replaced before onStoreChosen, so later
                // pickup attributes and buildCustomerAddress read this store.
                this.searchResult = result;
                this.selectedIndex = index;


                onStoreChosen(result.stores.get(index));

            } else {
                selectedPickupLocationLayout.setVisibility(View.GONE);
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Search-button path for a typed zipcode. It sends the same request and runs the same
     * callbacks as the keyboard action, but also hides the keyboard on every exit, including the
     * early ones.
     */
    void searchByZipcode(Activity activity, FontEditText zipcodeEditText, AtomicReference<Boolean> isBusy, LinearLayout dateTimeLayout, FrameLayout secondDivider){

            resetDateTimeViews();

            if (zipcodeEditText.getText().length() == 0) {
                hideKeyboard(this.activity, zipcodeEditText);
                return;
            }
            // The busy flag is shared with the keyboard action, so a second press while a search
            // runs only hides the keyboard.
            if (isBusy.get()) {
                hideKeyboard(this.activity, zipcodeEditText);
                return;
            }
            showProgress();
            isBusy.set(true);
            cartItems = new JSONArray();
            try {
                List<CartItem> enabledItems = CartHelper.getEnabledItems(cartManager, "");
                for (CartItem cartItem : enabledItems) {
                    JSONObject obj = new JSONObject();
                    obj.put("variant_id", AppUtils.parseVariantId(cartItem.optionString));
                    obj.put("product_id", cartItem.productID);
                    obj.put("sku", cartItem.sku);
                    obj.put("quantity", cartItem.quantity);
                    cartItems.put(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DeliveryApi.searchByZipcode(context, zipcodeEditText.getText().toString(), new Callback<DeliveryApi.SearchResult>() {
                @Override
                public void onSuccess(DeliveryApi.SearchResult result) {
                    try {
                        if (datetimeLocalDelivery) {
                            dateTimeLayout.setVisibility(View.VISIBLE);
                        } else {
                            dateTimeLayout.setVisibility(View.GONE);
                        }
                        addressValid = true;
                        if(StringFormatter.orEmpty(LabelStrings.INSTANCE.getValidZipcodeMessage()).length()>0){
                            // Alerts use the manager's own activity, not the activity parameter.
                            new AlertHelper().show(DeliveryOptionsManager.this.activity,"",StringFormatter.orDefault(LabelStrings.INSTANCE.getValidZipcodeMessage(),context.getString(R.string.zapiet_valid_zipcode_message)));
                        }

                        secondDivider.setVisibility(View.VISIBLE);
                        searchResult = result;
                        zipcodeEditText.clearFocus();
                        isBusy.set(false);
                        DeliveryApi.fetchDeliveryDisabledDates(new Callback<DisabledDates>() {
                            @Override
                            public void onSuccess(DisabledDates dates) {
                                AppUtils.applyDisabledDates(datePicker,dates);
                                hideProgress();
                            }

                            @Override
                            public void onError(String error) {
                                hideProgress();
                            }
                        },result.locationId);

                    } catch (Exception ex) {
                        hideProgress();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    try {
                        hideProgress();
                        zipcodeEditText.clearFocus();
                        addressValid = false;

                        AlertHelper helper = new AlertHelper();
                        String msg = StringFormatter.orEmpty(LabelStrings.INSTANCE.getZipcodeErrorMessage());
                        if(msg.length()==0){
                            if(error.equals("generic")){
                                msg = context.getString(R.string.generic_long_error_message);
                            }else{
                                msg = error;
                            }
                        }
                        helper.show(DeliveryOptionsManager.this.activity, "",msg
                        );
                        isBusy.set(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, cartItems);

            // Runs right after the request is sent, without waiting for its answer.
            hideKeyboard(this.activity, zipcodeEditText);


    }

    /**
     * Searches local delivery by the coordinates of an autocomplete place. Its busy flag is new on
     * each call, so it never blocks a second search, and overlapping requests each overwrite
     * searchResult when they answer. Unlike the zipcode paths it does not show the second divider.
     */
    void searchByLatLng(LatLng latLng) {


        LinearLayout dateTimeLayout = activity.findViewById(R.id.zapiet_date_time_linearlayout);
        final AtomicReference isBusy = new AtomicReference<>(false);
        resetDateTimeViews();

            showProgress();
            isBusy.set(true);
        cartItems = new JSONArray();
        try {
            List<CartItem> enabledItems = CartHelper.getEnabledItems(cartManager, "");
            for (CartItem cartItem : enabledItems) {
                JSONObject obj = new JSONObject();
                obj.put("variant_id", AppUtils.parseVariantId(cartItem.optionString));
                obj.put("product_id", cartItem.productID);
                obj.put("sku", cartItem.sku);
                obj.put("quantity", cartItem.quantity);
                cartItems.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result is handled as in the zipcode search: the date section shows according to the
        // date flag, and disabled dates load for result.locationId.
        DeliveryApi.searchByLocation(context, latLng, new Callback<DeliveryApi.SearchResult>() {
            @Override
            public void onSuccess(DeliveryApi.SearchResult result) {
                try {
                    if (datetimeLocalDelivery) {
                        dateTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        dateTimeLayout.setVisibility(View.GONE);
                    }
                    addressValid = true;
                    if(StringFormatter.orEmpty(LabelStrings.INSTANCE.getValidZipcodeMessage()).length()>0){
                        new AlertHelper().show(activity,"",StringFormatter.orDefault(LabelStrings.INSTANCE.getValidZipcodeMessage(),context.getString(R.string.zapiet_valid_zipcode_message)));
                    }

                    searchResult = result;
                    isBusy.set(false);
                    DeliveryApi.fetchDeliveryDisabledDates(new Callback<DisabledDates>() {
                        @Override
                        public void onSuccess(DisabledDates dates) {
                            AppUtils.applyDisabledDates(datePicker,dates);
                            hideProgress();
                        }

                        @Override
                        public void onError(String error) {
                            hideProgress();
                        }
                    },result.locationId);

                } catch (Exception ex) {
                    hideProgress();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                try {
                    hideProgress();
                    addressValid = false;
                    AlertHelper helper = new AlertHelper();
                    String msg = StringFormatter.orEmpty(LabelStrings.INSTANCE.getZipcodeErrorMessage());
                    if(msg.length()==0){
                        if(error.equals("generic")){
                            msg = context.getString(R.string.generic_long_error_message);
                        }else{
                            msg = error;
                        }
                    }
                    helper.show(activity, "",msg
                    );
                    isBusy.set(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, cartItems);

    }
    /**
     * Mode last laid out by setDeliveryMode, or null before the first call; while it is null,
     * refreshMinimumValue only runs its final visibility check.
     */
    Integer currentMode;


    /**
     * Re-checks the minimum-order rule for the current mode against CartActivity.cartTotal. It
     * returns true when the notice ends up visible, after clearing the date, time and attributes.
     * Mode 0 hides the notice, and a null currentMode leaves the views unchanged.
     */
    public boolean refreshMinimumValue(){


       if(this.currentMode!=null){
           if(this.currentMode==1){
               //local delivery minimum order check
               if(minOrderDeliveryEnabled){
                   try{
                       // A minimum of 25 and a total that drops to 20 hides the zipcode and date
                       // rows and shows the notice. Once the total reaches 25, the notice hides
                       // and the zipcode row and autocomplete card follow their flags.
                       if(CartActivity.cartTotal<minOrderDeliveryValue){
                           zipcodeLayout.setVisibility(View.GONE);
                           dateTimeLayout.setVisibility(View.GONE);
                           minimumValueView.setVisibility(View.VISIBLE);
                           minOrderDeliveryText = minOrderDeliveryText.replace(amountPlaceholder, PriceFormat.format(minOrderDeliveryValue));
                           minimumValueText.setText(minOrderDeliveryText);
                           showExtraNote();
                           setAutoSearchCardVisibility(autoSearchView,false);
                       }else{
                           minimumValueView.setVisibility(View.GONE);

                           setZipcodeVisibility(zipcodeLayout);
                           setAutoSearchCardVisibility(autoSearchView,true);
                       }
                   }catch(Exception ex){
                       ex.printStackTrace();
                   }
               }else{
                   minimumValueView.setVisibility(View.GONE);
                   setAutoSearchCardVisibility(autoSearchView,true);
                   setZipcodeVisibility(zipcodeLayout);
               }

            //store pickup minimum order check
           }else if(this.currentMode==2){
               if(minOrderStorePickupEnabled){
                   try{
                       // Below the pickup minimum the store list hides behind the notice; the
                       // texts were reset by the last updateAddressAndLoadConfig, so the
                       // placeholder is replaced at most once per mode change.
                       if(CartActivity.cartTotal<minOrderStorePickupValue){
                           storeList.setVisibility(View.GONE);
                           minimumValueView.setVisibility(View.VISIBLE);
                           minOrderStorePickupText = minOrderStorePickupText.replace(amountPlaceholder, PriceFormat.format(minOrderStorePickupValue));
                           minimumValueText.setText(minOrderStorePickupText);
                           showExtraNote();
                       }else if(minimumValueView.getVisibility()==View.VISIBLE){
                           // The notice stood in for the stores, which were never fetched:
                           // pickup is laid out again now that the minimum is reached.
                           setDeliveryMode(2);
                       }else{
                           // Minimum met and no notice showing: the list that setDeliveryMode
                           // already filled is shown again.
                           storeList.setVisibility(View.VISIBLE);
                           minimumValueView.setVisibility(View.GONE);
                       }
                   }catch(Exception ex){
                       ex.printStackTrace();
                   }
               }else{
                   minimumValueView.setVisibility(View.GONE);
               }
           }
           else{
               minimumValueView.setVisibility(View.GONE);
           }
       }



        // minimumValueView is null when setDeliveryMode never ran, for example with the feature
        // disabled, so the method returns false then.
        if (minimumValueView!=null && minimumValueView.getVisibility()==View.VISIBLE) {
            resetDateTimeViews();
            return true;
        }
        return false;
    }

    /**
     * Source of the enabled cart lines sent with each search; both constructors assign it before
     * any search can run.
     */
    CartManager cartManager;

    /**
     * Tile click handlers: each one runs setDeliveryMode again, even when that mode is already
     * selected.
     */
    private void onShippingClick(View v) {
        setDeliveryMode(0);
    }

    private void onLocalDeliveryClick(View v) {
        setDeliveryMode(1);
    }

    private void onStorePickupClick(View v) {
        setDeliveryMode(2);
    }

    /**
     * Handlers wired by initFragmentViews; they behave exactly like the activity ones.
     */
    private void onShippingClickFromFragment(View v) {
        setDeliveryMode(0);
    }

    private void onLocalDeliveryClickFromFragment(View v) {
        setDeliveryMode(1);
    }

    private void onStorePickupClickFromFragment(View v) {
        setDeliveryMode(2);
    }



    /**
     * Reads the minimum-order flags, values and texts from AppConstants.ADD_ON_CONFIG, a different
     * object from the AppConfig.addonConfigJson read by loadConfig. flags and config are fetched
     * with getJSONObject, so a missing one throws; the exception is logged and the later values
     * keep what they held before. It also sets the shared AppConstants.SHOULD_USE_STORE_ADDRESS
     * flag.
     */
    private void updateAddressAndLoadConfig(){
        try{
            if(AppConstants.ADD_ON_CONFIG.has("delivery_options")){
                deliveryOptionsJson = AppConstants.ADD_ON_CONFIG.getJSONObject("delivery_options");
                if(deliveryOptionsJson.getJSONObject("flags").has("min_order_store_pick_up_enabled")){
                    minOrderStorePickupEnabled = deliveryOptionsJson.getJSONObject("flags").getBoolean("min_order_store_pick_up_enabled");
                }
                if(deliveryOptionsJson.getJSONObject("flags").has("should_use_store_address")){
                    AppConstants.SHOULD_USE_STORE_ADDRESS = deliveryOptionsJson.getJSONObject("flags").getBoolean("should_use_store_address");
                }
                if(deliveryOptionsJson.getJSONObject("flags").has("min_order_delivery_enabled")){
                    minOrderDeliveryEnabled = deliveryOptionsJson.getJSONObject("flags").getBoolean("min_order_delivery_enabled");
                }
                if(deliveryOptionsJson.getJSONObject("config").has("min_order_store_pick_up_value")){
                    // The double is narrowed to float to match CartActivity.cartTotal comparisons
                    // in setDeliveryMode and refreshMinimumValue.
                    minOrderStorePickupValue = (float) deliveryOptionsJson.getJSONObject("config").getDouble("min_order_store_pick_up_value");
                }
                if(deliveryOptionsJson.getJSONObject("config").has("min_order_delivery_value")){
                    minOrderDeliveryValue = (float) deliveryOptionsJson.getJSONObject("config").getDouble("min_order_delivery_value");
                }
                // The label texts are reloaded on every call, which restores the {{amount}}
                // placeholder for the mode layout to replace; without a delivery_options block
                // they keep their previous values.
                minOrderStorePickupText = StringFormatter.orEmpty(LabelStrings.INSTANCE.getStorePickupMinimumText());
                minOrderDeliveryText = StringFormatter.orEmpty(LabelStrings.INSTANCE.getDeliveryMinimumText());
                extraNote = StringFormatter.orEmpty(LabelStrings.INSTANCE.getMinimumOrderNote());
            }

        }catch(Exception ex){
            MyApplicationKt.logException(ex, true);
            ex.printStackTrace();
        }
    }

}
