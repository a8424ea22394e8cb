/*
 * Lets the user enter a zipcode in a bordered box, sends it to a view model for checking, and
 * restyles the box, button and status line to match the answer. The constructor inflates the
 * layout and wires the focus, text and click handlers. initViewModel must run before a check,
 * because without a view model no request is sent. A click either starts a check or, after a
 * success, clears the stored zipcode; the shared apiSuccess flag decides which. Each outcome saves
 * either the zipcode or an empty string and reports validity to the listener.
 */
package com.qualaro.robin.kotlin.integration.zipcodevalidator

import a8.ZipcodeRequest
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.arrow22.R
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.exceptionLogger
import com.qualaro.robin.kotlin.data.model.response.ErrorResponse
import com.qualaro.widget.other.FontTextView
import util.AppUtils
import util.StringFormatter
import i9.ZipcodeViewModel
import org.json.JSONObject
import retrofit2.HttpException
import java.lang.reflect.Type
import binding.ZipcodeValidatorBinding
import x7.ZipcodeViewModelFactory
import labels.LabelStrings
import y9.LoadingStrings
import y9.RemoveStrings
import zb.DialogHelper

/**
 * The view's context is cast to Activity when the no-internet dialog is shown and when the
 * keyboard is hidden, so this view must be hosted in an Activity.
 */
class ZipcodeValidator(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs), AppUtils.ZipcodeCheckListener {

    var binding: ZipcodeValidatorBinding
    var zipcodeValidatorViewModel: ZipcodeViewModel? = null
    var listener: ZipcodeValidatorListener? = null
    /**
     * Only one progress dialog is kept; showProgressDialog builds a new one only when none is
     * showing, so repeated submits do not stack dialogs.
     */
    var dialog: AlertDialog? = null
    /**
     * True only while the last check succeeded and has not been cleared; it turns the button into
     * a remove action and keeps the input locked.
     */
    var apiSuccess = false

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.template_zipcode_validator,
            this,
            true
        )
        setupViews()
        setupListeners()
    }

    /**
     * Any exception is logged and swallowed, so the callbacks that call this always go on to
     * update the views.
     */
    private fun dismissDialog() {
        try {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        } catch (e: Exception) {
            exceptionLogger.logException(e, true)
            e.printStackTrace()
        }
    }

    private fun showProgressDialog() {
        try {
            if (dialog == null || !dialog!!.isShowing) {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.template_progress_popup, null, false)
                val loadingText = view.findViewById<FontTextView>(R.id.loading_textview)
                loadingText.text = StringFormatter.valueOrDefault(
                    LoadingStrings.loadingDetailsText(),
                    resources.getString(R.string.loading_details_text)
                )

                val builder = AlertDialog.Builder(context, R.style.MyDialogTheme)
                builder.setView(view)
                // Not cancelable, so the dialog stays up until a callback of validateZipcode
                // dismisses it.
                builder.setCancelable(false)
                dialog = builder.create()
                dialog!!.show()
            }
        } catch (e: Exception) {
            exceptionLogger.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Sends the request only when the network is available. Any exception here, including a failed
     * Activity cast, is only printed.
     */
    fun startValidation() {
        try {
            if (AppUtils.isNetworkAvailable(context)) {
                submitZipcode()
            } else {
                // Passing this view as the listener lets the dialog call onRecheckRequested, which
                // runs this method again.
                AppUtils.showNoInternetDialog(context as Activity, this, "ValidateZipcode")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the progress dialog first; the request and both callbacks run only after initViewModel
     * has set the view model.
     */
    fun submitZipcode() {
        showProgressDialog()

        zipcodeValidatorViewModel?.let { viewModel ->
            val zipcodeRequest = ZipcodeRequest().apply {
                // The input is trimmed, so " 12345 " is sent, and on success saved, as "12345".
                zipcode = binding.zipcodeInput.text.toString().trim()
                appid = AppConstants.APP_ID
                checktype = "products"
            }

            // Two callbacks follow: the first receives the response body, the second any
            // throwable; both close the progress dialog and restyle the views.
            viewModel.validateZipcode(zipcodeRequest,
                { responseBody ->
                    listener?.onLoadingChanged(true)
                    dismissDialog()
                    DialogHelper.hideKeyboard(context as Activity)

                    try {
                        // A body that is not JSON ends in the catch below: only the dialog and keyboard are closed.
                        val jsonObject = JSONObject(responseBody.string())
                        // Without a status key, the only effect is closing the dialog and
                        // keyboard. Any status other than success, ignoring case, counts as a
                        // failure, so "SUCCESS" passes and "pending" does not.
                        if (jsonObject.has("status")) {
                            binding.statusText.visibility = VISIBLE
                            if (jsonObject.getString("status").equals("success", ignoreCase = true)) {
                                apiSuccess = true
                                AppUtils.saveZipcode(context, binding.zipcodeInput.text.toString().trim())
                                listener?.onValidityChanged(true)
                                binding.statusText.setTextColor(ContextCompat.getColor(context, R.color.zapiet_green_color))
                                binding.checkButton.text = StringFormatter.valueOrDefault(
                                    RemoveStrings.removeButtonTitle(),
                                    resources.getString(R.string.remove_button_title)
                                )
                                binding.checkButton.setTextColor(ContextCompat.getColor(context, R.color.grey))
                                // Locking the input keeps the shown and saved zipcode the same
                                // until the user removes it with the button.
                                binding.zipcodeInput.isEnabled = false
                                setGradientColor(ContextCompat.getColor(context, R.color.grey))
                                setDeliveryStatusDrawable(R.drawable.ic_truck_green)
                            } else {
                                // Clears any previously saved zipcode, so a failed check never
                                // leaves an old one stored.
                                AppUtils.saveZipcode(context, AppConstants.EMPTY_STRING)
                                listener?.onValidityChanged(false)
                                binding.checkButton.text = StringFormatter.valueOrDefault(
                                    LabelStrings.recheckButtonText(),
                                    resources.getString(R.string.cart_page_zipcode_validator_button_recheck)
                                )
                                binding.statusText.setTextColor(ContextCompat.getColor(context, R.color.zapiet_red_color))
                                setGradientColor(ContextCompat.getColor(context, R.color.zapiet_red_color))
                                setDeliveryStatusDrawable(R.drawable.ic_truck_red)
                                apiSuccess = false
                            }
                            // With no message key, the status text keeps its earlier wording,
                            // while its colour and icon already show the new result.
                            if (jsonObject.has("message")) {
                                val message = jsonObject.getString("message")
                                binding.statusText.text = message
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                { throwable ->
                    dismissDialog()
                    listener?.onValidityChanged(false)
                    apiSuccess = false
                    AppUtils.saveZipcode(context, AppConstants.EMPTY_STRING)

                    binding.checkButton.text = StringFormatter.valueOrDefault(
                        LabelStrings.recheckButtonText(),
                        resources.getString(R.string.cart_page_zipcode_validator_button_recheck)
                    )
                    binding.statusText.setTextColor(ContextCompat.getColor(context, R.color.zapiet_red_color))
                    setGradientColor(ContextCompat.getColor(context, R.color.zapiet_red_color))
                    setDeliveryStatusDrawable(R.drawable.ic_truck_red)

                    // The TypeToken tells Gson to parse the error body into ErrorResponse.
                    val type: Type = object : TypeToken<ErrorResponse?>() {}.type
                    val message = if (throwable is HttpException) {
                        val errorResponse: ErrorResponse? = try {
                            // Only a JsonParseException becomes null here; other failures from
                            // reading the body are not caught in this block.
                            Gson().fromJson(throwable.response()?.errorBody()?.charStream(), type)
                        } catch (e: JsonParseException) {
                            null
                        }
                        // A missing or unreadable body or a missing message falls back to the
                        // generic error text.
                        errorResponse?.message ?: resources.getString(R.string.generic_error_message)
                    } else {
                        resources.getString(R.string.generic_error_message)
                    }
                    binding.statusText.visibility = VISIBLE
                    binding.statusText.text = message
                }
            )
        }
    }

    /**
     * Called once from the constructor. It applies the default look: grey border, check label, and
     * a transparent button in the buy-button colour.
     */
    fun setupViews() {
        setGradientColor(ContextCompat.getColor(context, R.color.grey))

        // Config sets the keyboard: free text when textZipcodeEnabled is true, digits only
        // otherwise.
        if (AppConfig.textZipcodeEnabled) {
            binding.zipcodeInput.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            binding.zipcodeInput.inputType = InputType.TYPE_CLASS_NUMBER
        }

        binding.zipcodeInput.hint = StringFormatter.valueOrDefault(
            LabelStrings.pincodeHintText(),
            resources.getString(R.string.enter_pincode_hint)
        )
        binding.zipcodeInput.alpha = 1f
        binding.zipcodeInput.typeface = AppConstants.TYPEFACE_DEFAULT

        binding.checkButton.text = StringFormatter.valueOrDefault(
            LabelStrings.checkButtonText(),
            resources.getString(R.string.cart_page_zipcode_validator_button_check)
        )

        // Gap between the truck icon set by setDeliveryStatusDrawable and the status text.
        binding.statusText.compoundDrawablePadding = 10
        binding.checkButton.setBackgroundColor(Color.TRANSPARENT)
        binding.checkButton.setTextColor(Color.parseColor(AppConstants.BUY_BUTTON_COLOR))
    }

    fun setupListeners() {
        binding.zipcodeInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The border is black while the input has focus and grey once focus leaves.
                setGradientColor(ContextCompat.getColor(context, R.color.black))
            } else {
                setGradientColor(ContextCompat.getColor(context, R.color.grey))
            }
        }

        binding.zipcodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Any edit hides the last status, so a result never stays next to a different zipcode.
            // The border turns black even if the input lacks focus.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setGradientColor(ContextCompat.getColor(context, R.color.black))
                binding.statusText.visibility = GONE
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // After a successful check the button clears the zipcode; otherwise it validates the entered one
        binding.checkButton.setOnClickListener {
            // Removal: reports not loading and not valid, restores the check label and colour, and
            // unlocks and empties the input. Emptying the input also hides the status through the
            // text watcher. The saved zipcode is then cleared.
            if (apiSuccess) {
                listener?.onLoadingChanged(false)
                listener?.onValidityChanged(false)
                binding.checkButton.text = StringFormatter.valueOrDefault(
                    LabelStrings.checkButtonText(),
                    resources.getString(R.string.cart_page_zipcode_validator_button_check)
                )
                binding.checkButton.setTextColor(Color.parseColor(AppConstants.BUY_BUTTON_COLOR))
                binding.zipcodeInput.isEnabled = true
                binding.zipcodeInput.setText(AppConstants.EMPTY_STRING)
                AppUtils.saveZipcode(context, AppConstants.EMPTY_STRING)
                apiSuccess = false
            } else if (binding.zipcodeInput.text.toString().length > 0) {
                startValidation()
            } else {
                AppUtils.showToast(
                    context,
                    StringFormatter.valueOrDefault(
                        LabelStrings.enterZipcodeToastText(),
                        resources.getString(R.string.cart_page_toast_enter_zipcode)
                    )
                )
            }
        }
    }

    /**
     * Places the drawable at the start of the status text at its intrinsic size and removes any
     * other compound drawables.
     */
    fun setDeliveryStatusDrawable(drawableId: Int) {
        val drawable = ResourcesCompat.getDrawable(context.resources, drawableId, context.theme)
        binding.statusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    /**
     * Each call builds a new rounded rectangle with a 2-pixel stroke in the given colour and no
     * fill, and replaces the container background with it.
     */
    fun setGradientColor(color: Int) {
        val gradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 10f
            setStroke(2, color)
        }
        binding.zipcodeContainer.background = gradientDrawable
    }

    /**
     * Uses the owner's ViewModelStore, so the same owner gets back the same ZipcodeViewModel. This
     * must run before submitZipcode, or no request is sent.
     */
    fun initViewModel(storeOwner: ViewModelStoreOwner) {
        val factory = ZipcodeViewModelFactory(context)
        zipcodeValidatorViewModel = ViewModelProvider(storeOwner, factory).get(ZipcodeViewModel::class.java)
    }

    fun setZipcodeValidatorListener(listener: ZipcodeValidatorListener) {
        this.listener = listener
    }

    /**
     * onLoadingChanged receives true when a response body arrives and false when a successful
     * zipcode is removed. onValidityChanged reports each check result and each removal.
     */
    interface ZipcodeValidatorListener {
        fun onLoadingChanged(isLoading: Boolean)
        fun onValidityChanged(isValid: Boolean)
    }

    /**
     * Called from the no-internet dialog. The old zipcode is ignored; the current input is checked
     * again after a new network test.
     */
    override fun onRecheckRequested(oldZipcode: String?) {
        startValidation()
    }
}
