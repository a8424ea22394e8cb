/*
 * Three more key getters, each returning a constant string for translation lookup, in the same way
 * as TranslationKeys.
 */
package translations;

/** Further translation keys of the write-a-review screen. */
public class TranslationKeysExt {
    public static String thanksForReview() { return "thanks_for_review"; }
    public static String alertUploadImage() { return "alert_upload_image"; }
    public static String noteUploadImage() { return "note_upload_image"; }
}
