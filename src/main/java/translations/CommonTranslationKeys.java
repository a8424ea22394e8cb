/*
 * Returns the config key under which the cancel button's label is looked up.
 */
package translations;

/** Translation keys shared by many screens. */
public class CommonTranslationKeys {
    public static String cancelButtonTitle() { return "cancel_button_title"; }
}
