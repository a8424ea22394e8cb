/*
 * Static methods that each return a fixed key string. The key is looked up in the translations
 * map, for example through StringFormatter.fetchTranslation. Screens ask for keys here instead of
 * repeating the literals.
 */
package translations;

/** Translation keys of the write-a-review and order-history screens. */
public class TranslationKeys {
    /**
     * Each value must match a key in the config's translations object exactly. Otherwise translate
     * returns "" and the caller shows its fallback text.
     */
    public static String titleMessage() { return "title_message"; }
    public static String fieldsCantEmpty() { return "fields_cant_empty"; }
    public static String ratingsCantEmpty() { return "ratings_cant_empty"; }
    public static String nameForReview() { return "name_for_review"; }
    public static String emailForReview() { return "email_for_review"; }
    public static String validEmailForReview() { return "valid_email_for_review"; }
    public static String titleForReview() { return "title_for_review"; }
    public static String enterComment() { return "enter_comment"; }
    public static String reviewName() { return "review_name"; }
    public static String email() { return "email"; }
    public static String reviewTitle() { return "review_title"; }
    public static String reviewDescription() { return "review_description"; }
    public static String postButtonTitle() { return "post_button_title"; }
    public static String takePhoto() { return "take_photo"; }
    public static String chooseFromGallery() { return "choose_from_gallery"; }
    public static String addPhoto() { return "add_photo"; }
    /**
     * The methods with a Key suffix work the same way as those above and return plain keys.
     */
    public static String trackOrderKey() { return "track_order"; }
    public static String statusKey() { return "status"; }
    public static String paymentStatusKey() { return "payment_status"; }
    public static String reorderKey() { return "reorder"; }
    public static String orderIdKey() { return "order_id"; }
    public static String dateKey() { return "date"; }
    public static String totalKey() { return "total"; }
}
