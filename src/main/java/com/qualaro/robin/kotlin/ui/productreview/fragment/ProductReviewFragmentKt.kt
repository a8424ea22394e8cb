/*
 * Runs the write-a-review screen for one product: it fills and themes the form, lets the user
 * attach photos from the camera or gallery, validates the input and posts it through
 * ReviewViewModel. When the view is created, setupViews stores the submit action before
 * setupPostButton attaches it, and setupFormFields then applies colors and translated labels.
 * Picked images go through the activity-result launchers into handleImageResult, are checked
 * against a 2048 KiB limit, placed into selectedBitmaps by addImageBitmap and shown by
 * ImageAdapter. On submit the form is validated and each bitmap is encoded as a base64 PNG data
 * URL. The server reply either closes the activity or shows an alert and resets the post button.
 */
package com.qualaro.robin.kotlin.ui.productreview.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arrow22.R
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.model.AppConfig
import com.qualaro.robin.activity.ProductDetailsActivity
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.customWidget.CustomTextInputEditText
import com.qualaro.robin.kotlin.customWidget.CustomTextInputLayout
import com.qualaro.robin.kotlin.customWidget.RobinLoadingButton
import com.qualaro.robin.kotlin.data.model.response.ReviewResponse
import com.qualaro.robin.kotlin.data.model.response.ErrorResponse
import com.qualaro.widget.other.FontTextView

import util.AppUtils
import util.StringFormatter

import ui.AlertHelper

import trackers.TrackerType

import viewmodels.ReviewViewModel

import logs.LogLevel

import java.io.ByteArrayOutputStream

import adapters.ImageAdapter

import retrofit2.HttpException

import factories.ViewModelFactory

import translations.CommonTranslationKeys
import translations.TranslationKeys
import translations.TranslationKeysExt

import analytics.Analytics
import analytics.AnalyticsEvent

import requests.ReviewRequest

/**
 * Every setup and submit method finds its widgets through requireView(), so they may run only
 * while the fragment's view exists.
 */
class ProductReviewFragmentKt : Fragment(),LifecycleObserver {
    /**
     * Built on first access with a factory that calls requireContext(), so it must not be read
     * before the fragment is attached; here it is first read in requestLoyaltyPoints or
     * submitReview.
     */
    private val viewModel: ReviewViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(requireContext())).get(ReviewViewModel::class.java)
    }
    /**
     * Set in setupViews from the activity's productID extra and sent in the review request. If the
     * extra is missing the lateinit field stays unset, and reading it in submitReview throws; that
     * method's catch resets the button and reports the exception.
     */
    lateinit var productID: String
    /**
     * Built by setupSubmitAction and handed to the post button with a non-null assertion in
     * setupPostButton, so setupSubmitAction has to run first.
     */
    private var buttonClickAction: (() -> Unit)? = null
    /**
     * Updated from the latest permission result and kept between requests; both flags must be true
     * before the image source dialog opens from that path.
     */
    private var cameraPermissionGranted = false
    private var storagePermissionGranted = false
    /**
     * Null when review images are disabled, so every use goes through a safe call.
     */
    private var imageAdapter : ImageAdapter? =null
    /**
     * Adapter position of the image slot tapped last; addImageBitmap uses it to decide whether a
     * new picture replaces an existing entry or is appended.
     */
    private var selectedImageIndex = 0
    private var selectedHolder: ImageAdapter.ViewHolder? = null

    /**
     * Index 0 is always the camera permission and index 1 the storage permission for this API
     * level, and showImagePickerOrRequestPermissions reads them by those positions. From Android
     * 13, gallery access needs READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE.
     */
    private val permissions: Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }


    /**
     * Images attached to the review, in slot order, and submitReview encodes them in this order.
     * The property cannot be reassigned from outside, but its contents are changed by
     * addImageBitmap and by the adapter's remove callback.
     */
    var selectedBitmaps: MutableList<Bitmap> = ArrayList()
        private set
    /**
     * The three launchers are created as property initializers because registerForActivityResult
     * must be called before the fragment reaches the started state; registering later throws.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grantResults: Map<String, Boolean> ->
            handlePermissionResult(
                grantResults
            )
        }
    private val cameraLauncher: ActivityResultLauncher<Intent> =registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result -> onCameraResult(result)    }

    private val galleryLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onGalleryResult(result)
        }

    /**
     * Calls [RobinLoadingButton.show] on the post button and resets it after one second
     */
    private fun showLoadingThenReset() {
        try {
            // Called from the failure paths, so the button leaves its loading look and becomes
            // usable again a second later.
            requireView().findViewById<RobinLoadingButton>(R.id.tvPostReview).show()

            // Reset the button after 1 second
            Handler(Looper.getMainLooper()).postDelayed({
                resetButtonState()
            }, 1000)
        } catch (e: Exception) {
            MyApplicationKt.reportException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Resets the post button
     * Called one second after [showLoadingThenReset]
     */
    private fun resetButtonState() {
        // The screen may have been left within that second: its button is gone.
        if (view == null) return
        // Replaces the error-state drawable with a transparent one, then calls resume() on the
        // button.
        requireView().findViewById<RobinLoadingButton>(R.id.tvPostReview).errorStateDrawable(requireContext().getDrawable(R.color.transparent))
        requireView().findViewById<RobinLoadingButton>(R.id.tvPostReview).resume()
    }

    private fun hasPermission(permission: String): Boolean {
        try {
            return ContextCompat.checkSelfPermission(
                requireContext(),
                permission
            ) == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            MyApplicationKt.reportException(e, true)
            e.printStackTrace()
        }
        // If the permission check itself throws, the exception is reported and the method answers
        // true, so the caller goes straight to the image source dialog instead of requesting
        // permissions.
        return true
    }

    private fun showImagePickerOrRequestPermissions() {
        try {
            // Both permissions must already be held for the dialog to open directly. If either is
            // missing, both are requested together and handlePermissionResult continues the flow.
            // Below API 23 permissions are granted at install time, so the dialog opens at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val cameraPermission = permissions[0]
                val storagePermission = permissions[1]

                if (hasPermission(cameraPermission) && hasPermission(storagePermission)) {
                    // Permissions are granted
                    showImageSourceDialog()
                } else {
                    // Permissions are not granted. Request them.
                    requestPermissions()
                }
            } else {
                // Permissions are not needed before Marshmallow (API 23)
                showImageSourceDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun requestPermissions() {
        permissionLauncher.launch(permissions)
    }




    private fun handleReviewResponse(response: ReviewResponse) {
        // The status string is compared exactly; any other value, including a different letter
        // case, is treated as a failure.
        if (response.status == "success") {
            // On success the button shows its done state, a translated thank-you toast appears and
            // the hosting activity finishes, which also ends this fragment.
            requireView().findViewById<RobinLoadingButton>(R.id.tvPostReview).done()

            AppUtils.showToast(activity, StringFormatter.fetchTranslation(TranslationKeysExt.thanksForReview(), resources.getString(R.string.thanks_for_review)))
            requireActivity().finish()
        } else {
            // The failure branch resets the post button and builds its message from the response's
            // message_translate_key, with review_error as the default argument. It shows that
            // message in an alert and logs it.
            showLoadingThenReset()

            val errorMessage =
                StringFormatter.fetchTranslation(response.message_translate_key, resources.getString(R.string.review_error))
                    ?: response.message.toString()
            AlertHelper().showAlertDialog(
                activity,
                resources.getString(R.string.title_message_text),
                errorMessage,
                true
            )
            // Records a reviews-feature event carrying the error message at ERROR level for the
            // error tracker; submitReview's error callback makes the same call with the exception
            // message.
            Analytics.logEvent(
                AnalyticsEvent.Feature.REVIEWS.key,
                AppConstants.EMPTY_STRING,
                0,
                true,
                errorMessage,
                AppConstants.EMPTY_STRING,
                AppConstants.EMPTY_STRING,
                AppConstants.EMPTY_STRING,
                AppConstants.EMPTY_STRING,
                AppConstants.EMPTY_STRING,
                LogLevel.ERROR,
                TrackerType.ERROR_TRACKER
            )
        }
    }


    private fun setupPostButton() {
        try {
            // Requires buttonClickAction to be set already; setupViews calls setupSubmitAction
            // just before this method.
            requireView().findViewById<RobinLoadingButton>(R.id.tvPostReview)

                .setRobinLoadingButtonClick(buttonClickAction!!)

            // The two branches differ only in the background. A non-empty
            // PRIMARY_BUTTON_TEXT_COLOR is used as the background color; otherwise the white color
            // resource is used. The title set here is replaced later by the translated title from
            // setupFormFields.
            when {
                AppConstants.PRIMARY_BUTTON_TEXT_COLOR.isNotEmpty() -> {
                    requireView().findViewById<RobinLoadingButton>(R.id.tvPostReview)

                        .elevation(800)
                        .successStateDrawable(
                            AppCompatResources.getDrawable(
                                requireContext(),
                                R.drawable.ic_done
                            )
                        )
                        .errorStateDrawable(
                            AppCompatResources.getDrawable(
                                requireContext(),
                                R.drawable.ic_close
                            )
                        )
                        .buttonTitle(resources.getString(R.string.post_button_title))
                        .textColor(Color.WHITE)
                        .backGroundColor(AppConstants.PRIMARY_BUTTON_TEXT_COLOR)

                }

                else -> {
                    requireView().findViewById<RobinLoadingButton>(R.id.tvPostReview)

                        .elevation(800)
                        .successStateDrawable(
                            AppCompatResources.getDrawable(
                                requireContext(),
                                R.drawable.ic_done
                            )
                        )
                        .errorStateDrawable(
                            AppCompatResources.getDrawable(
                                requireContext(),
                                R.drawable.ic_close
                            )
                        )
                        .buttonTitle(resources.getString(R.string.post_button_title))
                        .textColor(Color.WHITE)
                        .backGroundColorRes(R.color.white)
                }
            }
        } catch (e: Exception) {
            MyApplicationKt.reportException(e, true)
            e.printStackTrace()
        }
    }

    private fun setupFormFields() {
        try {
            // Every field gets the accent color for its box stroke and hint. If ACCENT_COLOR
            // cannot be parsed, parseColor throws and the catch skips all the remaining steps,
            // including the translated hints and the button title.
            requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutName)
                .setBoxStrokeColor(Color.parseColor(AppConstants.ACCENT_COLOR))
            requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutEmail)
                .setBoxStrokeColor(Color.parseColor(AppConstants.ACCENT_COLOR))
            requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutTitle)
                .setBoxStrokeColor(Color.parseColor(AppConstants.ACCENT_COLOR))
            requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutDescription)
                .setBoxStrokeColor(Color.parseColor(AppConstants.ACCENT_COLOR))
            requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutName).setHintTextColor(
                ColorStateList.valueOf(Color.parseColor(AppConstants.ACCENT_COLOR)))
            requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutEmail).setHintTextColor(
                ColorStateList.valueOf(Color.parseColor(AppConstants.ACCENT_COLOR)))
            requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutTitle).setHintTextColor(
                ColorStateList.valueOf(Color.parseColor(AppConstants.ACCENT_COLOR)))
            requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutDescription).setHintTextColor(
                ColorStateList.valueOf(Color.parseColor(AppConstants.ACCENT_COLOR)))
            // Each hint is looked up by translation key with the bundled string resource as the
            // second argument.
            requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutName).hint = StringFormatter.fetchTranslation(
                    TranslationKeys.reviewName(), resources.getString(R.string.review_name))

            requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutEmail)
                .hint = StringFormatter.fetchTranslation(TranslationKeys.email(), resources.getString(R.string.email_text))

            requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutTitle)
                .hint = StringFormatter.fetchTranslation(TranslationKeys.reviewTitle(), resources.getString(R.string.review_title))

            requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutDescription)
                .hint = StringFormatter.fetchTranslation(TranslationKeys.reviewDescription(), resources.getString(R.string.review_description))

            // Runs after setupPostButton, so this translated title replaces the one set there.
            requireView().findViewById<RobinLoadingButton>(R.id.tvPostReview).buttonTitle(StringFormatter.fetchTranslation(
                    TranslationKeys.postButtonTitle(), resources.getString(R.string.post_button_title)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupSubmitAction() {
        try {
            // The action validates first; on failure the button's fail() state is shown and
            // nothing is sent. On success, the loyalty points request for signed-in users with the
            // loyalty program enabled goes out alongside submitReview, and its outcome does not
            // affect the review.
            buttonClickAction = {
                if (validateReviewForm()) {
                    //check signin & loyaltyProgramEnabled
                    if (UserSession.getCurrentUser() != null && AppConfig.loyaltyProgramEnabled) {
                        //get loyalty points
                        requestLoyaltyPoints()
                    }
                    submitReview()
                } else {
                    requireView().findViewById<RobinLoadingButton>(R.id.tvPostReview).fail()
                }
            }
        } catch (e: Exception) {
            MyApplicationKt.reportException(e, true)
            e.printStackTrace()
        }
    }

    private fun setupViews() {
        try {
            setupSubmitAction()
            setupPostButton()

            // The extra is read only when present; see productID for what happens when it is
            // absent.
            if (requireActivity().intent.hasExtra("productID")) {
                productID = requireActivity().intent.getStringExtra("productID")!!

            }

            requireView().findViewById<FontTextView>(R.id.ratingValueTV)
                .setTypeface(AppConstants.TYPEFACE_DEFAULT)

            requireView().findViewById<CustomTextInputEditText>(R.id.commentET)

                .setText(requireView().findViewById<CustomTextInputEditText>(R.id.commentET)
                    .getText().toString())

            // The optional upload note is shown only when review images are enabled, and is
            // limited to three lines.
            if (AppConfig.writeReviewImageEnabled) {
                requireView().findViewById<FontTextView>(R.id.tvNoteOpt).setVisibility(View.VISIBLE)
                requireView().findViewById<FontTextView>(R.id.tvNoteOpt).setText(
                    StringFormatter.fetchTranslation(
                        TranslationKeysExt.noteUploadImage(), resources.getString(R.string.note_upload_image)))
                requireView().findViewById<FontTextView>(R.id.tvNoteOpt).setMaxLines(3)
            }

            try {
                // For a signed-in user the name and email inputs are hidden, but their edit texts
                // are still filled from the session, because validateReviewForm and submitReview
                // read those edit texts.
                if (UserSession.getCurrentUser() != null) {
                    //fill user detail
                    requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutName)
                        .setVisibility(View.GONE)
                    requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutEmail)
                        .setVisibility(View.GONE)
                    requireView().findViewById<CustomTextInputEditText>(R.id.full_name_et)
                        .setText(UserSession.getCurrentUser().name)
                    requireView().findViewById<CustomTextInputEditText>(R.id.cetEmail)
                        .setText(UserSession.getCurrentUser().email)
                } else {
                    requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutName)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<CustomTextInputLayout>(R.id.textInputLayoutEmail)
                        .setVisibility(View.VISIBLE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The star color has its own try block, so an unparsable color only leaves the default
            // tint and does not stop the listener and image list setup below.
            if (AppConstants.REVIEW_STAR_COLOR!= null && AppConstants.REVIEW_STAR_COLOR.isNotEmpty()) {
                try {
                    requireView().findViewById<RatingBar>(R.id.reviewProductRatingBar)
                        .progressTintList = ColorStateList.valueOf(
                        Color.parseColor(
                            AppConstants.REVIEW_STAR_COLOR
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The listener mirrors the rating into ratingValueTV, and submitReview sends that text
            // rather than the RatingBar value.
            requireView().findViewById<RatingBar>(R.id.reviewProductRatingBar)
           
                .setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                    onRatingChanged(
                        ratingBar,
                        rating,
                        fromUser
                    )
                }
            if (AppConfig.writeReviewImageEnabled){
                requireView().findViewById<RecyclerView>(R.id.rvImages)

                    .setVisibility(View.VISIBLE)
                // The first callback fires when an image slot is tapped. It records the slot and
                // opens the picker only while the list holds at most four images, so a fifth image
                // can still be added but a sixth cannot. The second callback removes the image at
                // the given index, clears the adapter's has-images flag when the list becomes
                // empty, then refreshes the adapter.
                imageAdapter = ImageAdapter(
                    requireContext(),
                    { position, holder ->
                        selectedImageIndex = position
                        selectedHolder = holder
                        if (selectedBitmaps.size<=4) {
                            showImagePickerOrRequestPermissions()
                        }
                    }) { index ->
                    selectedBitmaps.removeAt(index)
                    if (selectedBitmaps.size==0){
                        imageAdapter?.setHasImages(false)
                    }
                    imageAdapter?.updateImages(selectedBitmaps)
                }
                // The manager is built reversed and then set to not reversed, so the horizontal
                // list shows the first image first.
                val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, true)
                layoutManager.setReverseLayout(false)
                requireView().findViewById<RecyclerView>(R.id.rvImages)

                    .setLayoutManager(layoutManager)
                requireView().findViewById<RecyclerView>(R.id.rvImages)

                    .setAdapter(imageAdapter)
            }
            else {
                requireView().findViewById<RecyclerView>(R.id.rvImages)

                    .setVisibility(View.GONE)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forces whole-star steps and raises any value below one to one, so after the user changes the
     * bar the rating cannot be zero. A zero rating can then only come from a bar that was never
     * changed.
     */
    private fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        requireView().findViewById<FontTextView>(R.id.ratingValueTV)
            .setText(rating.toString())
        ratingBar.stepSize = 1.0f
        if (rating < 1.0f) {
            ratingBar.rating = 1.0f
        }
    }

    /**
     * Type 1 is a camera result and type 2 a gallery result, as passed by onCameraResult and
     * onGalleryResult; a cancelled or failed activity adds nothing.
     */
    private fun handleImageResult(type: Int, result: ActivityResult) {
        try {
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                var cursor: Cursor? = null

                when (type) {
                    1 -> {
                        // ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns the photo as a Bitmap
                        // in the "data" extra.
                        // A result with no bitmap ends in the catch below and adds nothing.
                        val imageBitmap = data?.extras?.get("data") as Bitmap
                        // For the camera, the limit applies to the decoded bitmap's byteCount. For
                        // example, 1,500,000 bytes gives 1464 KiB after integer division and is
                        // accepted, while 2,097,152 bytes gives 2048 and is rejected with
                        // showUploadImageAlert.
                        val imageByteLength = imageBitmap.byteCount
                        // Only images under 2 MB are accepted
                        if (imageByteLength / 1024 < 2048) {
                            addImageBitmap(imageBitmap)
                            // After the bitmap is added, the adapter is told it has images and is
                            // given the full list to redraw.
                            imageAdapter?.setHasImages(true)
                            imageAdapter?.updateImages(selectedBitmaps)

                        }
                        else{
                            showUploadImageAlert()
                        }
                    }
                    2 -> {
                        // A gallery result must carry a content URI. Its size check uses the
                        // OpenableColumns.SIZE column, the stored file size, rather than the
                        // decoded bitmap size, so the same 2048 KiB bound measures something
                        // different than it does for camera photos.
                        val imageUri = data?.data!!
                        cursor = context?.contentResolver?.query(
                            imageUri,
                            null,
                            null,
                            null,
                            null
                        )
                        val sizeIndex: Int = cursor!!.getColumnIndex(OpenableColumns.SIZE)
                        // Moves the cursor onto the first row before the size column is read.
                        cursor.moveToFirst()
                        val imageFileSize = cursor.getLong(sizeIndex)
                        if (imageFileSize / 1024 < 2048) {

                            // The stream is closed by use once BitmapFactory has decoded it.
                            val bitmap = requireContext().contentResolver.openInputStream(imageUri)!!.use {
                                BitmapFactory.decodeStream(it)
                            }
                            addImageBitmap(bitmap)
                            imageAdapter?.setHasImages(true)

                            imageAdapter?.updateImages(selectedBitmaps)

                        }
                        else{
                            showUploadImageAlert()
                        }
                        cursor.close()
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handlePermissionResult(grantResults: Map<String, Boolean>) {
         // Both storage permission names map to the same flag because only the one matching this
         // API level is requested. The dialog opens only when both flags are true; otherwise a
         // long toast shows the str_live_video_permission text.
         for ((permission, isGranted) in grantResults) {
            when (permission) {
                Manifest.permission.CAMERA -> cameraPermissionGranted = isGranted
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE -> storagePermissionGranted = isGranted
            }
        }
        if (cameraPermissionGranted && storagePermissionGranted) {
            showImageSourceDialog()
        } else {
            Toast.makeText(
                requireContext(),
                getString(R.string.str_live_video_permission),
                Toast.LENGTH_LONG
            ).show()
        }
    }


    /**
     * Sends the signed-in user's email with the leave_review action. The success and error
     * callbacks are empty, so the result is neither shown nor waited for, and any thrown exception
     * is only reported.
     */
    private  fun requestLoyaltyPoints(){
        try {
            //get points
            viewModel.fetchLoyaltyPoints(
                UserSession.getCurrentUser().email
                , "leave_review", { }, { })
        }
        catch (e: Exception) {
            MyApplicationKt.reportException(e, true)
        }
    }

    private fun showImageSourceDialog() {
        try {
            val takePhotoLabel=  StringFormatter.fetchTranslation(TranslationKeys.takePhoto(), resources.getString(R.string.take_photo))

            val chooseFromGalleryLabel=     StringFormatter.fetchTranslation(TranslationKeys.chooseFromGallery(), resources.getString(R.string.choose_from_gallery))
            // The array order must stay camera then gallery, since the click handler below maps
            // index 0 and 1 to those actions.
            val options = arrayOf<CharSequence>(takePhotoLabel, chooseFromGalleryLabel)
            // The cancel lambda captures this variable, which is assigned only after create(), so
            // the cancel button dismisses the dialog that was built.
            var alertDialog: AlertDialog? = null

            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(StringFormatter.fetchTranslation(
                    TranslationKeys.addPhoto(), resources.getString(R.string.add_photo)))
            builder.setItems(options) { _, which ->
                // Options are matched by position so translated labels still work
                if (which == 0) {
                    // No EXTRA_OUTPUT is given, so the camera app returns only the bitmap in the
                    // result extras that handleImageResult reads.
                    val takePictureIntent =
                        Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE
                        )
                    cameraLauncher.launch(takePictureIntent)
                } else if (which == 1) {
                    // ACTION_PICK on the external images collection returns a content URI in the
                    // result's data, which handleImageResult type 2 queries and opens.
                    val photoPickerIntent = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    galleryLauncher.launch(photoPickerIntent)
                }
            }
            builder.setPositiveButton(
                StringFormatter.fetchTranslation(
                    CommonTranslationKeys.cancelButtonTitle(), resources.getString(R.string.cancel_button_title)
                )
            ) { _, _ -> alertDialog?.dismiss() }

            val dialog = builder.create()
            alertDialog = dialog
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    private fun submitReview() {
        try {
            // The button enters its loading state before encoding, since every image is encoded on
            // this thread before the request is handed to the view model.
            requireView().findViewById<RobinLoadingButton>(R.id.tvPostReview).startLoading()
            val imageCount = selectedBitmaps.size
            val images: ArrayList<String> = ArrayList<String>()
            if (imageCount > 0) {
                for (index in 0 until imageCount)
                    // Each image becomes a PNG data URL. Two attached images, for example, give a
                    // list of two strings, each starting with the data:image/png;base64, prefix
                    // followed by the encodeImage output.
                    images.add("data:image/png;base64," + encodeImage(selectedBitmaps[index]))
            }
            // The request fields are, in order: app id, name, email, product id, rating text,
            // title, comment, the product name from ProductDetailsActivity.selectedProduct, then
            // images. The rating is the text of ratingValueTV, such as 4.0 for four stars.
            viewModel.postReview(
                ReviewRequest(
                    AppConstants.APP_ID,
                    requireView().findViewById<CustomTextInputEditText>(R.id.full_name_et)
                        .getText().toString(),
                    requireView().findViewById<CustomTextInputEditText>(R.id.cetEmail)
                        .getText().toString(),
                    productID,
                    requireView().findViewById<FontTextView>(R.id.ratingValueTV)
                        .getText().toString(),
                    requireView().findViewById<CustomTextInputEditText>(R.id.cetTitle)
                        .getText().toString(),
                    requireView().findViewById<CustomTextInputEditText>(R.id.commentET)
                        .getText().toString(),
                    ProductDetailsActivity.selectedProduct.getName(),
                    images
                ), { response ->
                    handleReviewResponse(response)
                },{ ex ->
                    var errorMessage: String?
                    Analytics.logEvent(
                        AnalyticsEvent.Feature.REVIEWS.key,
                        AppConstants.EMPTY_STRING,
                        0,
                        true,
                        ex.message.toString(),
                        AppConstants.EMPTY_STRING,
                        AppConstants.EMPTY_STRING,
                        AppConstants.EMPTY_STRING,
                        AppConstants.EMPTY_STRING,
                        AppConstants.EMPTY_STRING,
                        LogLevel.ERROR,
                        TrackerType.ERROR_TRACKER
                    )
                    // The error callback first logs the exception message, then resets the button
                    // and builds the alert text.
                    showLoadingThenReset()
                    // For an HTTP error the error body is parsed as ErrorResponse. If the body has
                    // a translation key, that key is looked up with review_error as the default
                    // argument; otherwise the body's message is used. A JsonParseException yields
                    // a null response. Any other kind of exception shows the plain review_error
                    // string.
                    errorMessage = if (ex is HttpException) {
                        val errorResponseBody = ex.response()?.errorBody()?.charStream()
                        val gson = Gson()

                        val errorReviewResponse = try {
                            gson.fromJson(
                                errorResponseBody,
                                object : TypeToken<ErrorResponse>() {}.type
                            ) as ErrorResponse?
                        } catch (e: JsonParseException) {
                            null
                        }

                        errorReviewResponse?.messageTranslateKey?.let {
                                StringFormatter.fetchTranslation(
                                    it, resources.getString(R.string.review_error)
                                )
                            }
                            ?: errorReviewResponse?.message.toString()
                    } else {
                        resources.getString(R.string.review_error)


                    }
                    AlertHelper().showAlertDialog(
                        activity,
                        resources.getString(R.string.title_message_text),
                        errorMessage,
                        true
                    )
                }
            )
        } catch (e: Exception) {
            // Any exception thrown while building or sending the request, such as an unset
            // productID, resets the button and is reported.
            showLoadingThenReset()
            MyApplicationKt.reportException(e, true)

        }

    }
    private fun addImageBitmap(bitmap: Bitmap) {
        try {
            // Chooses between replacing and appending from the current list size and
            // selectedImageIndex. With one image, slot 0 replaces it and any other slot appends;
            // with two or three images, an existing index is replaced; an empty list, or one
            // holding four or more, always appends. For example, with three images and index 1 the
            // second image is replaced and the size stays three; with four images and index 0 the
            // picture becomes the fifth.
            if (selectedBitmaps.size == 1) {
                if (selectedImageIndex == 0) {
                    selectedBitmaps[0] = bitmap
                }
                else {
                    selectedBitmaps.add(bitmap)
                }

            } else if (selectedBitmaps.size == 2) {
                when (selectedImageIndex) {
                    0 -> {
                        selectedBitmaps[0] = bitmap
                    }

                    1 -> {
                        selectedBitmaps[1] = bitmap
                    }

                    else -> {
                        selectedBitmaps.add(bitmap)
                    }
                }
            } else if (selectedBitmaps.size == 3) {
                when (selectedImageIndex) {
                    0 -> {
                        selectedBitmaps[0] = bitmap
                    }

                    1 -> {
                        selectedBitmaps[1] = bitmap
                    }

                    2 -> {
                        selectedBitmaps[2] = bitmap
                    }

                    else -> {
                        selectedBitmaps.add(bitmap)
                    }
                }
            } else{
                    selectedBitmaps.add(bitmap)
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shown when a camera or gallery image reaches the 2048 KiB limit; the message is looked up by
     * translation key with alert_upload_image as the default argument.
     */
    fun showUploadImageAlert(){
        AlertHelper().showAlertDialog(
            activity,
            resources.getString(R.string.title_message_text),

                    StringFormatter.fetchTranslation(
                    TranslationKeysExt.alertUploadImage(), resources.getString(R.string.alert_upload_image)),
            false)

    }


    /**
     * Checks in a fixed order and stops at the first failure with a matching alert: everything
     * empty, then a zero rating, blank name, blank email, invalid email, blank title and blank
     * comment. For example, a rating of 3 with both name and email blank shows only the name
     * prompt and returns false. If a lookup throws, the exception is reported and the method
     * returns true.
     */
    private fun validateReviewForm(): Boolean {
        try {
            // This combined case fires only when the rating and all four text fields are empty
            // together, and it gives one general message instead of the rating prompt.
            if (requireView().findViewById<RatingBar>(R.id.reviewProductRatingBar).rating.toDouble() == 0.0 &&
                    requireView().findViewById<CustomTextInputEditText>(R.id.full_name_et)
                        .getText().toString().isBlank()
                 &&
                    requireView().findViewById<CustomTextInputEditText>(R.id.cetEmail)
                        .getText().toString().isBlank()
                 &&
                    requireView().findViewById<CustomTextInputEditText>(R.id.cetTitle)
                        .getText().toString().isBlank()
                 &&
                    requireView().findViewById<CustomTextInputEditText>(R.id.commentET)
                        .getText().toString().isBlank()

            ) {
                AlertHelper().showAlert(
                    activity,  StringFormatter.fetchTranslation(
                            TranslationKeys.titleMessage(), resources.getString(R.string.title_message_text)),
                        StringFormatter.fetchTranslation(
                            TranslationKeys.fieldsCantEmpty(), resources.getString(R.string.fields_cant_empty_text)))
                return false
            } else if (requireView().findViewById<RatingBar>(R.id.reviewProductRatingBar).rating.toDouble() == 0.0) {
                AlertHelper().showAlert(
                    activity,  StringFormatter.fetchTranslation(
                            TranslationKeys.titleMessage(), resources.getString(R.string.title_message_text))
                ,
                    StringFormatter.fetchTranslation(
                            TranslationKeys.ratingsCantEmpty(), resources.getString(R.string.ratings_cant_empty_text)
                    ))
                return false
            } else if (
                    requireView().findViewById<CustomTextInputEditText>(R.id.full_name_et)
                        .getText().toString().isBlank()

            ) {
                AlertHelper().showAlert(
                    activity,  StringFormatter.fetchTranslation(
                            TranslationKeys.titleMessage(), resources.getString(R.string.title_message_text))
                ,
                    StringFormatter.fetchTranslation(
                            TranslationKeys.nameForReview(), resources.getString(R.string.name_for_review)
                    ))
                return false
            } else if (
                    requireView().findViewById<CustomTextInputEditText>(R.id.cetEmail)
                        .getText().toString().isBlank()

            ) {
                AlertHelper().showAlert(
                    activity,  StringFormatter.fetchTranslation(
                            TranslationKeys.titleMessage(), resources.getString(R.string.title_message_text))
                ,
                    StringFormatter.fetchTranslation(
                            TranslationKeys.emailForReview(), resources.getString(R.string.email_for_review)
                    ))
                return false
            } else if (!AppUtils.isValidEmail(
                    requireView().findViewById<CustomTextInputEditText>(R.id.cetEmail)
                        .getText().toString()
                )
            ) {
                AlertHelper().showAlert(
                    activity,  StringFormatter.fetchTranslation(
                            TranslationKeys.titleMessage(), resources.getString(R.string.title_message_text))
                ,
                    StringFormatter.fetchTranslation(
                            TranslationKeys.validEmailForReview(), resources.getString(R.string.validemail_for_review)
                    ))
                return false
            } else if (
                    requireView().findViewById<CustomTextInputEditText>(R.id.cetTitle)
                        .getText().toString().isBlank()

            ) {
                AlertHelper().showAlert(
                    activity,  StringFormatter.fetchTranslation(
                            TranslationKeys.titleMessage(), resources.getString(R.string.title_message_text))
                ,
                    StringFormatter.fetchTranslation(
                            TranslationKeys.titleForReview(), resources.getString(R.string.title_for_review)
                    ))
                return false
            } else if (
                    requireView().findViewById<CustomTextInputEditText>(R.id.commentET)
                        .getText().toString().isBlank()

            ) {
                AlertHelper().showAlert(
                    activity,  StringFormatter.fetchTranslation(
                            TranslationKeys.titleMessage(), resources.getString(R.string.title_message_text))
                ,
                    StringFormatter.fetchTranslation(
                            TranslationKeys.enterComment(), resources.getString(R.string.enter_comment_text)
                    ))
                return false
            }
        } catch (e: Exception) {
            MyApplicationKt.reportException(e, true)
            e.printStackTrace()
        }
        return true
    }
    /**
     * Scales to a fixed 300 by 400 pixels regardless of the source aspect ratio, so a 1000 by 1000
     * photo is stretched taller. PNG is lossless and ignores the quality value of 100.
     * Base64.DEFAULT wraps the encoded output with line breaks.
     */
    fun encodeImage(image: Bitmap): String {
        val previewWidth = 300
        val previewHeight = 400
        val previewBitmap = Bitmap.createScaledBitmap(image, previewWidth, previewHeight, true)
        val byteArrayOutputStream = ByteArrayOutputStream()
        previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val bytes = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the fragment as an observer of its own lifecycle.
        lifecycle.addObserver(this)
    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_product_review_kt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // setupViews must run before setupFormFields, so that the translated button title
            // replaces the one set in setupPostButton.
            setupViews()
            setupFormFields()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onCameraResult(result: ActivityResult) {
        // Code 1 selects the camera branch of handleImageResult; onGalleryResult passes 2 for the
        // gallery branch.
        handleImageResult(1, result)
    }

    private fun onGalleryResult(result: ActivityResult) {
        handleImageResult(2, result)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
